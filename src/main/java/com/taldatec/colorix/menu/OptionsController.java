/*
 * Runs the options screen once per frame: `tick` checks the hardware keys, lets the view draw,
 * turns touches into a back action or drags of the four switches, and after a 300 ms delay returns
 * the app to the menu view. `touchInProgress` blocks further touch handling from the start of the
 * back action until the switch to the menu. `changingToMainStart` is both the start time and the
 * pending flag, with 0 meaning none. `activated` copies the model's settings into the view, and
 * the `...SettingChanged` callbacks write the view's switch changes back to the model.
 */
package com.taldatec.colorix.menu;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;

import com.taldatec.colorix.TemplateView;
import com.taldatec.colorix.model.ColorixModel;
import com.taldatec.colorix.sounds.ColorixSoundPool;
import com.taldatec.colorix.view.OptionsView;
import com.taldatec.rainbow.Controller;
import com.taldatec.rainbow.View;

public class OptionsController implements Controller {
	private boolean touchInProgress = false;
	private OptionsView view = new OptionsView(this);
	private ColorixModel gameModel;
	private TemplateView appView;
	private long changingToMainStart;
	private boolean movingMusicSwitch;
	private boolean movingVibrationSwitch;
	private boolean movingSoundsSwitch;
	private boolean movingTipsSwitch;

	public OptionsController(ColorixModel gameModel, TemplateView appView) {
		this.gameModel = gameModel;
		this.appView = appView;
	}
	
	@Override
	public View getView() {
		return view;
	}

	@Override
	public void tick(long difference, Canvas c, Paint p) {
		boolean[] keys = view.getKeyManager().getKeys();
		// Menu and back keys start the same exit sequence as tapping the back button, only without
		// the sound.
		if(keys[KeyEvent.KEYCODE_MENU] || keys[KeyEvent.KEYCODE_BACK]){
			touchInProgress = true;
			// Each state change asks the view to repaint over the next ticks.
			view.setPaintViewTick(2);
			view.animateBackButton();
			changingToMainStart = System.currentTimeMillis();
		}
		view.tick(difference, c, p);

		// Touches are ignored while an exit is pending.
		if (view.getTouchManager().isTouched() && !touchInProgress) {
			int x = view.getTouchManager().getCurrX();
			int y = view.getTouchManager().getCurrY();

			if (view.isBackClicked(x, y)) {
				touchInProgress = true;
				view.setPaintViewTick(2);
				view.animateBackButton();
				changingToMainStart = System.currentTimeMillis();
				ColorixSoundPool.playBackHitted();
			}
			// A hit only raises a drag flag, and the flag stays set on later frames until the
			// gesture ends. Dragging therefore goes on even after the finger leaves the switch
			// bounds.
			if (view.isMusicSwitchClicked(x, y)) {
				movingMusicSwitch = true;
			}
			if (view.isVibrationSwitchClicked(x, y)) {
				movingVibrationSwitch = true;
			}
			if (view.isSoundsSwitchClicked(x, y)) {
				movingSoundsSwitch = true;
			}
			if (view.isTipsSwitchClicked(x, y)) {
				movingTipsSwitch = true;
			}

			if(movingMusicSwitch){
				// The latest horizontal finger delta is passed to the view negated, and the view
				// turns it into the switch offset.
				int diff = view.getTouchManager().getLastXDiff();
				view.setMusicSwitchDiff(-diff);
				view.setPaintViewTick(2);
			}
			if(movingVibrationSwitch){
				int diff = view.getTouchManager().getLastXDiff();
				view.setVibrationSwitchDiff(-diff);
				view.setPaintViewTick(2);
			}
			if(movingSoundsSwitch){
				int diff = view.getTouchManager().getLastXDiff();
				view.setSoundsSwitchDiff(-diff);
				view.setPaintViewTick(2);
			}
			if(movingTipsSwitch){
				int diff = view.getTouchManager().getLastXDiff();
				view.setTipsSwitchDiff(-diff);
				view.setPaintViewTick(2);
			}

			// When the touch manager reports the gesture's final move, the switches snap to their
			// resting positions and every drag flag clears.
			if (view.getTouchManager().eatLastMove()) {
				moveSwitchesToProperPositions();
				movingMusicSwitch = false;
				movingSoundsSwitch = false;
				movingVibrationSwitch = false;
				movingTipsSwitch = false;
			}
		}

		// With exit started at t, this fires on the first tick after t+300 ms. Resetting the
		// timestamp to 0 makes it fire once, and clearing `touchInProgress` re-enables touches.
		if (changingToMainStart != 0 && System.currentTimeMillis() - changingToMainStart > 300) {
			appView.changeToMenuView();
			changingToMainStart = 0;
			view.finishAnimateBackButton();
			touchInProgress = false;
		}
	}

	private void moveSwitchesToProperPositions() {
		view.moveSwitchesToProperPositions();
	}
	
	public void activated() {
		// Clearing the last move first stops an old gesture end from snapping switches when the
		// screen reopens.
		view.getTouchManager().resetLastMove();
		view.setIsMusicOn(gameModel.isMusicOptionOn());
		view.setIsSoundsOn(gameModel.isSoundsOptionOn());
		view.setIsVibrationOn(gameModel.isVibrationOptionOn());
		view.setIsTipsOn(gameModel.isTipsOptionOn());
	}
	/**
	 * Called by the view when a switch changes; it passes the new value straight to the model.
	 */
	public void musicSettingChanged(boolean isMusicOn) {
		gameModel.musicSettingChanged(isMusicOn);
	}
	public void soundsSettingChanged(boolean isSoundsOn) {
		gameModel.soundsSettingChanged(isSoundsOn);
	}
	public void vibrationSettingChanged(boolean isVibrationOn) {
		gameModel.vibrationSettingChanged(isVibrationOn);
	}
	public void tipsSettingChanged(boolean isTipsOn) {
		gameModel.tipsSettingChanged(isTipsOn);
	}
}
