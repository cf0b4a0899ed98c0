/*
 * View for the options screen, holding one OptionsViewPart that draws the switches and the back
 * button. Hit tests, drag offsets, back-button animation and the initial switch states are passed
 * to the part. The part reports a completed toggle back through the xxxSettingChanged methods,
 * which forward it to the OptionsController. The setIsXxxOn methods only set what the part draws
 * and do not notify the controller.
 */
package com.taldatec.colorix.view;

import com.taldatec.colorix.menu.OptionsController;
import com.taldatec.rainbow.View;

public class OptionsView extends View{

	OptionsController controler;
	private OptionsViewPart optionsViewPart;
	
	public OptionsView(OptionsController controler){
		this.controler = controler;
		this.optionsViewPart = new OptionsViewPart(this);
		addView(optionsViewPart, 1, true);
		
	}
	
	
	public boolean isMusicSwitchClicked(int x, int y) {
		return optionsViewPart.isMusicSwitchClicked(x, y);
	}

	public boolean isSoundsSwitchClicked(int x, int y) {
		return optionsViewPart.isSoundsSwitchClicked(x, y);
	}

	public boolean isVibrationSwitchClicked(int x, int y) {
		return optionsViewPart.isVibrationSwitchClicked(x, y);
	}

	public boolean isTipsSwitchClicked(int x, int y) {
		return optionsViewPart.isTipsSwitchClicked(x, y);
	}

	public boolean isBackClicked(int x, int y) {
		return optionsViewPart.isBackClicked(x, y);
	}

	/**
	 * Shows the pressed back-button bitmap from the next paint on.
	 */
	public void animateBackButton() {
		optionsViewPart.animateBackButton();
	}

	/**
	 * Calls the part's finishAnimateButton, restoring the normal back-button bitmap.
	 */
	public void finishAnimateBackButton() {
		optionsViewPart.finishAnimateButton();
	}

	/**
	 * diff is passed unchanged; the part scales and clamps it into a slider offset, and flips the
	 * setting once the offset reaches its limit.
	 */
	public void setSoundsSwitchDiff(int diff) {
		optionsViewPart.setSoundsSwitchDiff(diff);
	}

	public void setVibrationSwitchDiff(int diff) {
		optionsViewPart.setVibrationSwitchDiff(diff);
	}

	public void setMusicSwitchDiff(int diff) {
		optionsViewPart.setMusicSwitchDiff(diff);
	}

	public void setTipsSwitchDiff(int diff) {
		optionsViewPart.setTipsSwitchDiff(diff);
	}

	/**
	 * The part zeroes the four offsets on its next tick, not here.
	 */
	public void moveSwitchesToProperPositions() {
		optionsViewPart.moveSwitchesToProperPositions();
	}
	
	/**
	 * Called by the part after a drag flips the music switch; the new state goes to the
	 * controller.
	 */
	public void musicSettingChanged(boolean newSetting){
		controler.musicSettingChanged(newSetting);
	}
	
	public void soundsSettingChanged(boolean newSetting){
		controler.soundsSettingChanged(newSetting);
	}
	
	public void vibrationSettingChanged(boolean newSetting){
		controler.vibrationSettingChanged(newSetting);
	}
	
	public void tipsSettingChanged(boolean newSetting){
		controler.tipsSettingChanged(newSetting);
	}


	/**
	 * Sets the drawn state only; the controller receives no callback.
	 */
	public void setIsMusicOn(boolean musicOptionOn) {
		optionsViewPart.setIsMusicOn(musicOptionOn);
	}


	public void setIsSoundsOn(boolean soundsOptionOn) {
		optionsViewPart.setIsSoundsOn(soundsOptionOn);
	}


	public void setIsVibrationOn(boolean vibrationOptionOn) {
		optionsViewPart.setIsVibrationOn(vibrationOptionOn);
	}


	public void setIsTipsOn(boolean tipsOptionOn) {
		optionsViewPart.setIsTipsOn(tipsOptionOn);
	}
	
	
	
}
