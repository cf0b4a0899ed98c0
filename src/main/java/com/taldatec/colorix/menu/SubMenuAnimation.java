/*
 * Inert view part: it reports no painted rectangles and no change, and `paint` only forwards the
 * full screen rectangle to an empty `paintPart`, so nothing is ever drawn.
 */
package com.taldatec.colorix.menu;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.taldatec.colorix.GameSettings;
import com.taldatec.rainbow.ViewPart;

public class SubMenuAnimation extends ViewPart {

	@Override
	public Rect[] getPaintedRectangles() {
		return null;
	}

	@Override
	public int getPaintedRectanglesCount() {
		return 0;
	}

	@Override
	public void paint(Canvas c, Paint p) {
		paintPart(c, p, GameSettings.getFullScreenSize());
	}

	@Override
	public boolean paintHasChanged() {
		return false;
	}

	@Override
	public void paintPart(Canvas c, Paint p, Rect rect) {
	}

	@Override
	public void resetPaintedRectangles() {
	}

	@Override
	public void tick() {
	}

}
