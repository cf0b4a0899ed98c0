/*
 * Help screen made of a plain background with a tip popup laid over it; every button check, button
 * animation and tip navigation call is passed straight to the popup.
 */
package com.taldatec.colorix.view;

import com.taldatec.rainbow.View;

public class HelpView extends View {

	private BackgroundViewSimple backgroundView = new BackgroundViewSimple();
	private TipView popupTips;

	public HelpView() {
		addView(backgroundView, 0, true);
		
		// The popup starts at tip 0 in help mode rather than in-game mode.
		popupTips = new TipView();
		popupTips.setTipNumber(0);
		popupTips.setIsInGamePop(false);
		addView(popupTips, 1, true);
	}

	public void setPopupInHelp() {
		popupTips.setIsInGamePop(false);
	}
	
	public boolean isBackClicked(int x, int y) {
		return popupTips.isBackClicked(x, y);
	}
	
	public boolean isNextClicked(int x, int y) {
		return popupTips.isNextClicked(x, y);
	}

	public boolean isPrevClicked(int x, int y) {
		return popupTips.isPrevClicked(x, y);
	}
	
	public void animateBackButton() {
		popupTips.animateBackButton();
	}
	
	public void finishAnimateBackButton() {
		popupTips.finishAnimateButton();
	}

	public void animateNextButton() {
		popupTips.animateNextButton();
	}

	public void animatePrevButton() {
		popupTips.animatePrevButton();
	}
	
	public void nextTip() {
		popupTips.nextTip();
	}
	
	public void prevTip() {
		popupTips.prevTip();
	}

	public void resetButtons() {
		popupTips.resetButtons();
	}
	
	/**
	 * finishAnimatePrev and finishAnimateNext both call the popup's finishAnimateButtons, while
	 * finishAnimateBackButton calls finishAnimateButton.
	 */
	public void finishAnimatePrev() {
		popupTips.finishAnimateButtons();
	}
	
	public void finishAnimateNext() {
		popupTips.finishAnimateButtons();
	}
}
