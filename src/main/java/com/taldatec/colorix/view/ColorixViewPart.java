/*
 * Base for the game's view parts: holds the model shared by subclasses, and paint draws through
 * paintPart clipped to the full screen.
 */
package com.taldatec.colorix.view;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.taldatec.colorix.GameSettings;
import com.taldatec.colorix.model.ColorixModel;
import com.taldatec.rainbow.ViewPart;

abstract public class ColorixViewPart extends ViewPart {
	
	protected ColorixModel gameModel;
	
	/**
	 * Must be set before painting or activation, since subclasses read gameModel there.
	 */
	public void setGameModel(ColorixModel gameModel) {
		this.gameModel = gameModel;
	}
	
	public final void paint(Canvas canvas, Paint paint) {
		paintPart(canvas, paint, GameSettings.getFullScreenSize());
	}
	
}
