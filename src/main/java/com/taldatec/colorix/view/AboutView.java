/*
 * A View holding a single AboutViewPart on layer 1. It forwards back-button hit tests, button
 * animation, drag scrolling, slide-in and link lookup to that part, which keeps all of the state.
 */
package com.taldatec.colorix.view;

import com.taldatec.rainbow.View;

public class AboutView extends View {
	
	private AboutViewPart aboutViewPart = new AboutViewPart();
	
	public AboutView() {
		addView(aboutViewPart, 1, true);
	}

	public boolean isBackClicked(int x, int y) {
		return aboutViewPart.isBackClicked(x, y);
	}

	public void animateBackButton() {
		aboutViewPart.animateBackButton();
	}

	public void finishAnimateBackButton() {
		aboutViewPart.finishAnimateButton();
		
	}

	/**
	 * Sets the shown scroll position relative to the stored drag anchor. setOffsetTouchOffset
	 * moves the anchor itself.
	 */
	public void setTouchOffset(int diff) {
		aboutViewPart.setTouchOffset(diff);
	}

	public void setOffsetTouchOffset(int diff) {
		aboutViewPart.setOffsetTouchOffset(diff);
		
	}

	public void slideIn() {
		aboutViewPart.slideIn();
	}

	public String getUrlClicked() {
		return aboutViewPart.getUrlClicked();
		
	}
}
