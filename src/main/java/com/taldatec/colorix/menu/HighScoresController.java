/*
 * Runs the high-scores screen. The constructor fills table "C" with ten entries if it is empty.
 * Each frame checks for a Menu or Back key, or a tap on the back button. Either one starts the
 * back animation and records a start time. After more than 300 ms the menu view is shown, and the
 * start time and touchInProgress are cleared.
 */
package com.taldatec.colorix.menu;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;

import com.taldatec.colorix.TemplateView;
import com.taldatec.colorix.model.HighScores;
import com.taldatec.colorix.sounds.ColorixSoundPool;
import com.taldatec.colorix.view.HighScoresView;
import com.taldatec.rainbow.Controller;
import com.taldatec.rainbow.View;

public class HighScoresController implements Controller {

	private TemplateView appView;
	private HighScoresView view;
	private HighScores highScores;
	
	private boolean touchInProgress = false;
	private long changingToMainStart;
	
	public HighScoresController(TemplateView appView) {
		this.appView = appView;
		highScores = HighScores.getInstance();
		this.view = new HighScoresView(highScores, true);
		// seed the table with default entries on first use
		if (highScores.getSize("C") == 0) {
			highScores.addHighScore("C", 547916, 15, "Aurelia");
			highScores.addHighScore("C", 307697, 14, "Bruno");
			highScores.addHighScore("C", 209520, 9, "xk47");
			highScores.addHighScore("C", 118700, 15, "Delia");
			highScores.addHighScore("C", 117104, 10, "Edith");
			highScores.addHighScore("C", 89900, 11, "Fiona");
			highScores.addHighScore("C", 80048, 17, "Gaspar Moreno");
			highScores.addHighScore("C", 51801, 9, "Helena");
			highScores.addHighScore("C", 40745, 8, "Ivan");
			highScores.addHighScore("C", 19118, 4, "Jorge");
		}
	}
	
	
	public View getView() {
		return view;
	}
	
	public void tick(long difference,  Canvas c, Paint p) {
		boolean[] keys = view.getKeyManager().getKeys();
		if (keys[KeyEvent.KEYCODE_MENU] || keys[KeyEvent.KEYCODE_BACK]) {
			touchInProgress = true;
			view.setPaintViewTick(2);
			view.animateBackButton();
			changingToMainStart = System.currentTimeMillis();
		}
		view.tick(difference, c, p);
		if (view.getTouchManager().isTouched() && !touchInProgress) {
			// Uses the current touch position; only the back button is checked.
			int x = view.getTouchManager().getCurrX();
			int y = view.getTouchManager().getCurrY();
			if (view.isBackClicked(x, y)) {
				touchInProgress = true;
				view.setPaintViewTick(2);
				view.animateBackButton();
				changingToMainStart = System.currentTimeMillis();
				ColorixSoundPool.playBackHitted();
			}
		}
		// The back animation is shown for at least 300 ms before the menu takes over. The start is
		// reset to 0 so the switch happens once.
		if (changingToMainStart != 0 &&	(System.currentTimeMillis() - changingToMainStart) > 300L) {
			appView.changeToMenuView();
			changingToMainStart = 0;
			view.finishAnimateBackButton();
			touchInProgress = false;
		}
	}

	/**
	 * Nothing is reset on activation. Tick clears touchInProgress when it leaves the screen.
	 */
	public void activated() {
	}
}
