/*
 * Runs the help screen, which has back, next and previous buttons. Each frame it reads the key
 * state and the current touch position from HelpView. A matching press sets that button's flag,
 * starts its animation, plays a sound and records a press time. More than 300 ms later, every
 * flagged action is carried out: back returns to the menu, while previous and next step through
 * tips. Then the press time, touchInProgress and the touch codes are cleared. activated clears all
 * three flags and resets the buttons before the screen is shown again.
 */
package com.taldatec.colorix.menu;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;

import com.taldatec.colorix.TemplateView;
import com.taldatec.colorix.sounds.ColorixSoundPool;
import com.taldatec.colorix.view.HelpView;
import com.taldatec.rainbow.Controller;
import com.taldatec.rainbow.View;

public class HelpController implements Controller {

	private HelpView view;
	private TemplateView appView;
	/**
	 * Pending actions, carried out after the 300 ms delay. backPressed is cleared only in
	 * activated, not in tick.
	 */
	private boolean backPressed, nextPressed, prevPressed;
	private long pressedButtonStart;
	
	private boolean touchInProgress = false;
	
	public HelpController(TemplateView appView) {
		this.appView = appView;
		view = new HelpView();
	}
	
	public View getView() {
		return view;
	}
	
	public void tick(long difference,  Canvas c, Paint p) {
		boolean[] keys = view.getKeyManager().getKeys();
		if (keys[KeyEvent.KEYCODE_MENU] || keys[KeyEvent.KEYCODE_BACK]) {
			touchInProgress = true;
			backPressed = true;
			view.setPaintViewTick(2);
			view.animateBackButton();
			pressedButtonStart = System.currentTimeMillis();
		}
		view.tick(difference, c, p);
		if (view.getTouchManager().isTouched() && !touchInProgress) {
			// Uses the current touch position, not the last down position.
			int x = view.getTouchManager().getCurrX();
			int y = view.getTouchManager().getCurrY();
			if (view.isBackClicked(x, y)) {
				backPressed = true;
				touchInProgress = true;
				view.setPaintViewTick(2);
				view.animateBackButton();
				pressedButtonStart = System.currentTimeMillis();
				ColorixSoundPool.playBackHitted();
			}
			if (view.isNextClicked(x, y)) {
				nextPressed = true;
				touchInProgress = true;
				view.setPaintViewTick(2);
				view.animateNextButton();
				pressedButtonStart = System.currentTimeMillis();
				ColorixSoundPool.playMenuHitted();
			}
			if (view.isPrevClicked(x, y)) {
				prevPressed = true;
				touchInProgress = true;
				view.setPaintViewTick(2);
				view.animatePrevButton();
				pressedButtonStart = System.currentTimeMillis();
				ColorixSoundPool.playMenuHitted();
			}
		}
		// Several flags can be set by the same tap if the button areas overlap, and each one set
		// is handled here in turn.
		if (pressedButtonStart != 0 && 
				(System.currentTimeMillis() - pressedButtonStart) > 300L) {
			if (backPressed) {
				appView.changeToMenuView();
				pressedButtonStart = 0;
				view.finishAnimateBackButton();
				touchInProgress = false;
			} 
			if (prevPressed) {
				prevPressed = false;
				view.prevTip();
				pressedButtonStart = 0;
				view.finishAnimatePrev();
				touchInProgress = false;
			}
			if (nextPressed) {
				nextPressed = false;
				view.nextTip();
				pressedButtonStart = 0;
				view.finishAnimateNext();
				touchInProgress = false;
			}
			// Touch codes are reset after any delayed action, so the same touch is not read again.
			view.getTouchManager().resetCodes();
		}
	}

	/**
	 * This clears backPressed, which tick leaves set after it switches to the menu.
	 */
	public void activated() {
		nextPressed = false;
		prevPressed = false;
		backPressed = false;
		view.resetButtons();
		view.setPopupInHelp();
	}
	
}
