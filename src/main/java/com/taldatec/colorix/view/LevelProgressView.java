/*
 * Draws the level progress bar: first the full background strip, then the stripe bitmap over a
 * share of the 105 px width given by a percentage. setProgress stores the value and raises
 * wasChanged so the painter redraws the fixed bar rectangle. tick and paintPart both recompute the
 * stripe's source and target widths from the stored percentage.
 */
package com.taldatec.colorix.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.taldatec.colorix.GameSettings;

public class LevelProgressView extends ColorixViewPart {
	
	public static final int PROGRESS_WIDTH = 105;

	public static final int PROGRESS_BAR_LEFT = 210;
	public static final int PROGRESS_BAR_RIGHT = PROGRESS_BAR_LEFT + PROGRESS_WIDTH;
	public static final int PROGRESS_BAR_TOP = 310;
	public static final int PROGRESS_BAR_BOTTOM = PROGRESS_BAR_TOP + 13;

	/**
	 * These static rectangles are shared by every instance, and cachedRect holds the same object
	 * as progressScreenRect.
	 */
	private static final Rect progressScreenRect = new Rect(PROGRESS_BAR_LEFT, PROGRESS_BAR_TOP, PROGRESS_BAR_RIGHT, PROGRESS_BAR_BOTTOM);
	private static final Rect progressRect = new Rect(0, 0, PROGRESS_WIDTH, 13);
	private int progress;

	boolean wasChanged = false;
	
	Rect[] cachedRect = new Rect[1];

	Rect src;
	Rect lastRect;
	
	public LevelProgressView() {
		cachedRect[0] = progressScreenRect;
		src = new Rect(0, 0, 0, 13);
		lastRect = new Rect(PROGRESS_BAR_LEFT, PROGRESS_BAR_TOP, PROGRESS_BAR_LEFT, PROGRESS_BAR_BOTTOM);
	}
	
	public void setProgress(int progress) {
		wasChanged = true;
		this.progress = progress;
		
		if (GameSettings.LOG_DEBUG)
			System.out.println("PROGRESS: " + progress);
	}

	@Override
	public Rect[] getPaintedRectangles() {
		return cachedRect;
	}

	@Override
	public boolean paintHasChanged() {
		return wasChanged;
	}

	@Override
	public void paintPart(Canvas c, Paint p, Rect rect) {
		if (Rect.intersects(progressScreenRect, rect)) {
			// Maps the percentage to pixels with integer division. Example: 50 gives 52 px, so the
			// first 52 px of the stripe bitmap are drawn from x 210 to 262.
			src.right =  progress * PROGRESS_WIDTH / 100;
			lastRect.right = (progress * PROGRESS_WIDTH / 100) + PROGRESS_BAR_LEFT;
			
			Bitmap progressBitmap = BitmapStore.getInstance().getLevelprogress_stripe();
			Bitmap progressBackground = BitmapStore.getInstance().getLevelprogress_bg();
			// The full background is drawn before the stripe, so a stripe wider than the current
			// one is painted over.
			c.drawBitmap(progressBackground, progressRect, progressScreenRect, p);

			c.drawBitmap(progressBitmap, src, lastRect, p);			
		}

	}

	@Override
	public void resetPaintedRectangles() {

	}
	
	@Override
	public void tick() {
		src.right =  progress * PROGRESS_WIDTH / 100;
		lastRect.right = (progress * PROGRESS_WIDTH / 100) + PROGRESS_BAR_LEFT;
	}

	@Override
	public int getPaintedRectanglesCount() {
		return cachedRect == null ? 0 : cachedRect.length;
	}

	public void progressWasChaged() {
		wasChanged = true;
	}

}
