/*
 * Shows a divider bitmap over the cells the model marks for removal, chosen by the model's
 * iteration, scaling it up from half size and then fading it out. wasActivated builds the bounding
 * box of the marked cells and centres and clamps the bitmap as the combo label does. It stores the
 * box in cachedRect and builds the animation. paintPart samples the animation on each paint. Once
 * the set reports that it has ended, paintPart asks the controller to deactivate this part, still
 * drawing the current frame on that call.
 */
package com.taldatec.colorix.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;

import com.taldatec.colorix.ColorixController;
import com.taldatec.colorix.GameSettings;

public class DividerView extends ColorixViewPart {

	private Matrix m = new Matrix();

	private final Transformation tranformation = new Transformation();
	/**
	 * Child timings in milliseconds; wasActivated also gives the whole set a duration of 600.
	 */
	private static final int SCALE_ANIMATION_DURATION_1 = 350;
	private static final int ALPHA_ANIMATION_DURATION = 250;
	private static final int ALPHA_ANIMATION_OFFSET = 350;
	private static final int SCALE_ANIMATION_DURATION_2 = 250;

	private static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
	private static final AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
	private AlphaAnimation alphaAnimation;
	private ScaleAnimation scaleAnimation;
	private AnimationSet animationSet;

	private Rect cachedRect;
	private static final Matrix matrixBase = new Matrix();

	/**
	 * Receives unactivateMePlease when the animation has ended.
	 */
	ColorixController controller;
	private int x;
	private int y;
	private Bitmap currentDividerBitmap;
	/**
	 * Read from the model at activation; the divider index is iteration minus 3, so it must be at
	 * least 3 and within the dividers array.
	 */
	private int iteration;
	private Rect[] bufferedCachedRect;

	public DividerView(ColorixController controller) {
		this.controller = controller;
		cachedRect = new Rect();
		bufferedCachedRect = new Rect[1];
		bufferedCachedRect[0] = cachedRect;
	}

	public Rect[] getPaintedRectangles() {
		return bufferedCachedRect;
	}

	public int getPaintedRectanglesCount() {
		return 1;
	}

	public boolean paintHasChanged() {
		return true;
	}

	/**
	 * Requires wasActivated first, since animationSet and the bitmap are set there.
	 */
	public void paintPart(Canvas canvas, Paint paint, Rect rect) {
		if (Rect.intersects(rect, cachedRect)) {
			paint.setFilterBitmap(true); // antyaliasing

			animationSet.getTransformation(AnimationUtils.currentAnimationTimeMillis(), tranformation);
			m = tranformation.getMatrix();
			float alpha = tranformation.getAlpha();

			canvas.concat(m);

			// Paint alpha is put back to 255 below so later users of the same Paint draw opaque.
			paint.setAlpha((int) (alpha * 255));
			// Checked after sampling, so the request comes in the same paint in which the set
			// finished.
			if (animationSet.hasEnded()) {
				controller.unactivateMePlease(this);
			}

			canvas.drawBitmap(currentDividerBitmap, x, y, paint);

			paint.setAlpha(255);

			canvas.setMatrix(matrixBase);// zresetujemy matryce
		}
	}

	public void resetPaintedRectangles() {

	}

	public void tick() {

	}

	@Override
	public void wasActivated() {
		iteration = gameModel.getIteration();
		int centerX;
		int centerY;
		currentDividerBitmap = BitmapStore.getInstance().getDividers()[iteration - 3];

		int w = currentDividerBitmap.getWidth();
		int h = currentDividerBitmap.getHeight();

		int left, right, top, bottom, counterX, counterY;
		// Bounding box of the cells marked for removal; with none marked, left stays BOARD_SIZE_X
		// and right 0.
		boolean[][] matrixToRemove = gameModel.getMatrixToRemove();
		left = GameSettings.BOARD_SIZE_X;
		top = GameSettings.BOARD_SIZE_Y;
		right = 0;
		bottom = 0;
		for (counterY = 0; counterY < GameSettings.BOARD_SIZE_Y; counterY++) {
			for (counterX = 0; counterX < GameSettings.BOARD_SIZE_X; counterX++) {
				if (matrixToRemove[counterX][counterY]) {
					if (counterX < left) {
						left = counterX;
					}
					if (counterX > right) {
						right = counterX;
					}
					if (counterY < top) {
						top = counterY;
					}
					if (counterY > bottom) {
						bottom = counterY;
					}
				}
			}
		}

		// Same parity rule as the combo label: an even sum of edges adds half a cell, an odd sum
		// adds a whole cell.
		x = GameSettings.getScreenXForGameX((left + right) / 2) - w / 2;
		y = GameSettings.getScreenYForGameY((top + bottom) / 2) - h / 2;

		if ((left + right) % 2 == 0) {
			x += GameSettings.BOARD_CELL_SIZE_X / 2;
		} else {
			x += GameSettings.BOARD_CELL_SIZE_X;
		}

		if ((top + bottom) % 2 == 0) {
			y += GameSettings.BOARD_CELL_SIZE_Y / 2;
		} else {
			y += GameSettings.BOARD_CELL_SIZE_Y;
		}

		// Keeps the bitmap inside the board area, with the right and bottom checks applied last.
		if (x < 0)
			x = 0;
		if (y < 0)
			y = 0;
		if (x + w > GameSettings.BOARD_TOTAL_SIZE_X)
			x = GameSettings.BOARD_TOTAL_SIZE_X - w;
		if (y + h > GameSettings.BOARD_TOTAL_SIZE_Y)
			y = GameSettings.BOARD_TOTAL_SIZE_Y - h;

		cachedRect.set(x, y, x + w, y + h);

		centerX = x + w / 2;
		centerY = y + h / 2;

		// Fades from opaque to transparent after the offset, speeding up; scales from half to full
		// size around the centre, slowing down.
		animationSet = new AnimationSet(true);
		alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
		alphaAnimation.setDuration(ALPHA_ANIMATION_DURATION);
		alphaAnimation.setStartOffset(ALPHA_ANIMATION_OFFSET);
		alphaAnimation.setInterpolator(accelerateInterpolator);

		scaleAnimation = new ScaleAnimation(0.5F, 1.0F, 0.5F, 1.0F, Animation.ABSOLUTE, centerX, Animation.ABSOLUTE,
				centerY);
		scaleAnimation.setDuration(SCALE_ANIMATION_DURATION_1);
		scaleAnimation.setInterpolator(decelerateInterpolator);

		scaleAnimation.initialize(w, h, w, h);
		animationSet.addAnimation(scaleAnimation);
		animationSet.addAnimation(alphaAnimation);
		animationSet.setDuration(600);
		// start() makes the first getTransformation call time zero, so timing begins at the first
		// paint.
		animationSet.start();

		super.wasActivated();
	}


}
