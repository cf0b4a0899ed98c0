/*
 * A static full-screen layer that draws the menu background bitmap. It reports no dirty rectangles
 * and no changes, so it adds nothing to partial repaints. paint covers the full screen, and
 * paintPart copies the requested region to the same coordinates.
 */
package com.taldatec.colorix.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.taldatec.colorix.GameSettings;
import com.taldatec.rainbow.ViewPart;

public class BackgroundViewSimple extends ViewPart {
	@Override
	public Rect[] getPaintedRectangles() {
		return null;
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
    	c.drawBitmap(BitmapStore.getInstance().getMenu_background(), rect, rect, p);		
	}

	@Override
	public void resetPaintedRectangles() {
	}

	@Override
	public void tick() {
	}

	@Override
	public int getPaintedRectanglesCount() {
		return 0;
	}
}
