/*
 * Draws the scrolling About screen. The background, title, back button and logo stay fixed, and a
 * column of credit lines follows a vertical scroll offset, faded near the top and bottom of the
 * text window. Scrolling keeps two values, both clamped to -405..0. topOffsetHook is the anchor
 * kept between drags, and topOffset is the position currently shown. slideIn starts a translation
 * from -50 to 0, which tick feeds into topOffset. While painting, the baselines of the three link
 * lines are recorded so getUrlClicked can hit-test the last touch-down against them.
 */
package com.taldatec.colorix.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Typeface;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

import com.taldatec.colorix.GameSettings;

public class AboutViewPart extends ColorixViewPart {

	/**
	 * Maximum scroll distance. drawText also treats this value as the lower edge of the text area.
	 */
	private static final int ABOUT_SCREEN_HEIGHT = 405;

	private static final long SLIDE_IN_TIME = 700;

	private static final String LINK_SAMPLE_LAB = "www.samplelab.example";
	private static final String LINK_DEMO_AUDIO = "www.demoaudio.example";
	private static final String LINK_EXAMPLE_GAMES = "www.examplegames.example";

	private static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();

	/**
	 * Touch area of the back button, recomputed on each paint. Before the first paint it is empty,
	 * so isBackClicked returns false.
	 */
	private final Rect backRect = new Rect();

	private boolean bButtAnimated = false;

	/**
	 * topOffset is the shown scroll offset, and topOffsetHook is the anchor that drag deltas are
	 * added to.
	 */
	int topOffset = 0;
	int topOffsetHook = 0;
	int textXOffset = 30;

	/**
	 * Running baseline of the current text line. paintPart resets it and drawText accumulates it.
	 */
	private int offsetToAdd = 0;

	private final Paint textPaint = new Paint();
	private final Paint textLink = new Paint(Paint.UNDERLINE_TEXT_FLAG);
	private final Typeface tfBold = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
	private final Typeface tfNormal = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
	private final Typeface tfItalic = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
	private final int color1 = Color.rgb(255, 255, 255);
	private final int color3 = Color.rgb(246, 233, 165);
	private final int color2 = Color.rgb(255, 175, 226);
	private final int color4 = Color.rgb(180, 248, 255);

	private boolean animationStarted = false;
	/**
	 * Fixed dirty rectangle (30,34)-(270,375), reported on every frame because paintHasChanged
	 * always returns true.
	 */
	private final Rect[] bufferedCachedRect;
	private Bitmap backButtonBitmap;

	private final Transformation tranformation = new Transformation();
	private Matrix m = new Matrix();
	private final float[] mValues = new float[9];

	/**
	 * Moves from y -50 to 0 in absolute pixels. The sizes passed to initialize therefore do not
	 * change the result.
	 */
	private TranslateAnimation t = new TranslateAnimation(0, 0, -50, 0);

	private int awesomeOffset;
	private int moboOffset;
	private int marinoOffset;
	/**
	 * Touch count that already produced a link lookup, so one touch opens a link at most once.
	 */
	private int lastLinkTouch = -1;

	public AboutViewPart() {
		super();
		bufferedCachedRect = new Rect[1];
		t.initialize(100, 100, 320, 480);
		t.setDuration(SLIDE_IN_TIME);
		t.setInterpolator(decelerateInterpolator);
		textPaint.setAntiAlias(true);
		textLink.setAntiAlias(true);
		textLink.setColor(color4);
		textLink.setTextSize(14);
		bufferedCachedRect[0] = new Rect(30, 34, 270, 375);
	}

	@Override
	public Rect[] getPaintedRectangles() {
		return bufferedCachedRect;
	}

	public int getPaintedRectanglesCount() {
		return 1;
	}

	@Override
	public boolean paintHasChanged() {
		return true;
	}

	// Lines near the top or bottom edge of the text area are faded out row by row
	private void drawText(Canvas c, String text, int offsetAdd, Paint p) {
		offsetToAdd += offsetAdd;
		// Bottom band: a baseline above 365 and below 405 is drawn 40 times. Each pass is clipped
		// to one pixel row, from y 332 to 371, with alpha falling 6 per row (255 down to 21). A
		// baseline at 405 or more is not drawn.
		if (offsetToAdd + topOffset > ABOUT_SCREEN_HEIGHT - 40) {
			if (offsetToAdd + topOffset < ABOUT_SCREEN_HEIGHT) {
				for (int i = 0; i < 40; i++) {
					// REPLACE discards the text-window clip set in paintPart. The reset below then
					// leaves a full 320x480 clip.
					c.clipRect(30, 332 + i, 300, 333 + i, Region.Op.REPLACE);
					p.setAlpha(255 - 6 * i);
					c.drawText(text, textXOffset, offsetToAdd + topOffset, p);
				}
				c.clipRect(0, 0, 320, 480, Region.Op.REPLACE);
				p.setAlpha(255);
			}
		} else {
			// Top band: a baseline from 1 to 81 is faded row by row over rows 85 up to 46, and a
			// baseline of 0 or less is not drawn. A baseline from 82 to 365 is drawn plainly; for
			// example, with topOffset 0 the first line at 85 is drawn plainly.
			if (offsetToAdd + topOffset < 82) {
				if (offsetToAdd + topOffset > 0) {
					for (int i = 0; i < 40; i++) {
						c.clipRect(30, 85 - i, 300, 86 - i, Region.Op.REPLACE);
						p.setAlpha(255 - 6 * i);
						c.drawText(text, textXOffset, offsetToAdd + topOffset, p);
					}
					c.clipRect(0, 0, 320, 480, Region.Op.REPLACE);
					p.setAlpha(255);
				}

			} else {
				c.drawText(text, textXOffset, offsetToAdd + topOffset, p);
			}
		}
	}

	public void paintPart(Canvas c, Paint p, Rect rect) {
		Bitmap bitmap = BitmapStore.getInstance().getMenu_background();
		c.drawBitmap(bitmap, 0, 0, p);
		bitmap = BitmapStore.getInstance().getSubmenu_bg();
		c.drawBitmap(bitmap, 9, 9, p);
		bitmap = BitmapStore.getInstance().getSubmenutit_about();
		// Centres the title within the 320-pixel width.
		int x = (320 - bitmap.getWidth()) / 2;
		c.drawBitmap(bitmap, x, 32, p);

		final int margin = 10;
		// The button is drawn at (118,370), and its touch area extends 10 pixels beyond the bitmap
		// on each side.
		backRect.left = 118 - margin;
		backRect.top = 370 - margin;
		if (bButtAnimated) {
			backButtonBitmap = BitmapStore.getInstance().getBack_btn_active();
		} else {
			backButtonBitmap = BitmapStore.getInstance().getBack_btn();
		}
		c.drawBitmap(backButtonBitmap, backRect.left + margin, backRect.top + margin, p);
		backRect.right = backRect.left + backButtonBitmap.getWidth() + 2 * margin;
		backRect.bottom = backRect.top + backButtonBitmap.getHeight() + 2 * margin;
		
		bitmap = BitmapStore.getInstance().getLogo_small();
		x = ( GameSettings.getFullScreenSize().right - bitmap.getWidth()) / 2;
		c.drawBitmap(bitmap, x, 423, p);

		// Each frame lays out the text again from topOffset, so the link baselines marked below
		// follow the scroll.
		offsetToAdd = 0;

		// Limits the credit lines to the text window from y 60 to 360.
		c.clipRect(0, 60, 320, 360);

		textPaint.setTypeface(tfBold);
		textPaint.setTextSize(18);
		textPaint.setColor(color2);
		// The first baseline is 85 + topOffset, and each later call adds its own step to it.
		drawText(c, "COLORIX V.1.0.1", 85, textPaint);

		textPaint.setColor(color1);
		drawText(c, "Example Games Co.", 22, textPaint);

		textPaint.setTextSize(16);
		textPaint.setColor(color3);
		drawText(c, "Concept", 35, textPaint);

		textPaint.setTextSize(14);
		textPaint.setTypeface(tfNormal);
		textPaint.setColor(color1);
		drawText(c, "Alex Doe", 25, textPaint);
		drawText(c, "Sam Roe", 17, textPaint);
		drawText(c, "SAMPLE LAB LTD.", 17, textPaint);
		drawText(c, LINK_SAMPLE_LAB, 17, textLink);
		// Marked straight after the link is drawn, so the value is that link's baseline.
		markMoboMailOffset();

		textPaint.setTextSize(16);
		textPaint.setTypeface(tfBold);
		textPaint.setColor(color3);
		drawText(c, "Programming", 35, textPaint);

		textPaint.setTextSize(14);
		textPaint.setTypeface(tfNormal);
		textPaint.setColor(color1);
		drawText(c, "Chris Poe", 25, textPaint);
		drawText(c, "Jamie Moe", 17, textPaint);

		textPaint.setTextSize(16);
		textPaint.setColor(color3);
		textPaint.setTypeface(tfBold);
		drawText(c, "Design", 35, textPaint);

		textPaint.setTextSize(14);
		textPaint.setColor(color1);
		textPaint.setTypeface(tfNormal);
		drawText(c, "Pat Roe", 25, textPaint);
		drawText(c, "Robin Koe", 17, textPaint);

		textPaint.setTypeface(tfBold);
		textPaint.setTextSize(16);
		textPaint.setColor(color3);
		drawText(c, "Voices and music", 35, textPaint);

		textPaint.setTypeface(tfNormal);
		textPaint.setTextSize(14);
		textPaint.setColor(color1);
		drawText(c, "Demo Audio", 25, textPaint);
		drawText(c, LINK_DEMO_AUDIO, 17, textLink);
		markMarinoOffset();

		textPaint.setTextSize(16);
		textPaint.setColor(color3);
		textPaint.setTypeface(tfBold);
		drawText(c, "Beta testers", 35, textPaint);

		textPaint.setTextSize(14);
		textPaint.setTypeface(tfNormal);
		textPaint.setColor(color1);
		drawText(c, "Kim Hale", 25, textPaint);
		drawText(c, "Lee Vance", 17, textPaint);
		drawText(c, "Dana Wolfe", 17, textPaint);
		drawText(c, "Casey North", 17, textPaint);

		textPaint.setTypeface(tfItalic);
		drawText(c, "This software is provided without", 35, textPaint);
		drawText(c, "warranty of any kind.", 17, textPaint);
		drawText(c, "Example Games Co. will not be", 17, textPaint);
		drawText(c, "liable for any consequential", 17, textPaint);
		drawText(c, "or incidental damages relating", 17, textPaint);
		drawText(c, "to your use of this software.", 17, textPaint);
		drawText(c, "All use of this software is subject", 17, textPaint);
		drawText(c, "to the terms and conditions", 17, textPaint);
		drawText(c, "of Example Games Co.", 17, textPaint);
		drawText(c, "All rights reserved to", 17, textPaint);
		drawText(c, LINK_EXAMPLE_GAMES, 17, textLink);
		markAwesomeOffset();
	}

	private void markAwesomeOffset() {
		awesomeOffset = offsetToAdd + topOffset;
	}

	private void markMarinoOffset() {
		marinoOffset = offsetToAdd + topOffset;
	}

	private void markMoboMailOffset() {
		moboOffset = offsetToAdd + topOffset;
	}

	public boolean isBackClicked(int x, int y) {
		return backRect.contains(x, y);
	}

	public void resetPaintedRectangles() {
	}

	public void tick() {
		if (animationStarted) {
			if (!t.hasEnded()) {
				// Reads the animation's current Y translation from its matrix and applies it
				// relative to the anchor. With the anchor at 0, the start value -50 gives
				// topOffset -50, which eases to 0.
				t.getTransformation(AnimationUtils.currentAnimationTimeMillis(), tranformation);
				m = tranformation.getMatrix();
				m.getValues(mValues);
				final int diff = (int) mValues[Matrix.MTRANS_Y];
				setTouchOffset(diff);
			} else {
				// When the animation ends, the offset returns to the anchor.
				setTouchOffset(0);
				animationStarted = false;
			}
		}
	}

	public void animateBackButton() {
		bButtAnimated = true;
	}

	public void finishAnimateButton() {
		bButtAnimated = false;
		// Both offsets return to 0, so the screen starts at the top the next time it is shown.
		topOffsetHook = 0;
		topOffset = 0;
	}

	public void setTouchOffset(int diff) {
		// For example, anchor -100 with diff -400 gives -500, clamped to -405; anchor -100 with
		// diff 150 gives 50, clamped to 0.
		topOffset = Math.max(-ABOUT_SCREEN_HEIGHT, Math.min(0, topOffsetHook + diff));
	}

	public void setOffsetTouchOffset(int diff) {
		// Adds a finished drag to the anchor, clamped to the same range as topOffset.
		topOffsetHook += diff;
		topOffsetHook = Math.max(-ABOUT_SCREEN_HEIGHT, Math.min(0, topOffsetHook));
	}

	public void slideIn() {
		t.startNow();
		animationStarted = true;
	}

	/**
	 * The link under the touch-down point, as a web address, or null. Each link's baseline is the
	 * offset marked right after it was drawn. A touch opens a link once.
	 */
	public String getUrlClicked() {
		int x = getView().getTouchManager().getLastDownX();
		int y = getView().getTouchManager().getLastDownY();
		int touch = getView().getTouchManager().getTouchedCount();
		// Touches outside the text window do not use up the touch count, so they can still be
		// counted later.
		if (y < 60 || y >= 360 || touch == lastLinkTouch) {
			return null;
		}
		// The count is recorded before hit-testing, so a touch that misses every link is also used
		// up.
		lastLinkTouch = touch;
		if (isLinkAt(x, y, moboOffset, LINK_SAMPLE_LAB)) {
			return "http://" + LINK_SAMPLE_LAB;
		}
		if (isLinkAt(x, y, marinoOffset, LINK_DEMO_AUDIO)) {
			return "http://" + LINK_DEMO_AUDIO;
		}
		if (isLinkAt(x, y, awesomeOffset, LINK_EXAMPLE_GAMES)) {
			return "http://" + LINK_EXAMPLE_GAMES;
		}
		return null;
	}

	private boolean isLinkAt(int x, int y, int baseline, String link) {
		// Hit band runs from one text size (14) above the baseline to 4 below it, and across the
		// measured link width starting at x 30. For example, baseline 200 accepts y from 187 to
		// 204.
		return y > baseline - textLink.getTextSize() && y <= baseline + 4 && x >= textXOffset
				&& x <= textXOffset + textLink.measureText(link);
	}

}
