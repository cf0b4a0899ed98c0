/*
 * Shows one label bitmap naming the scored combo, growing and fading in over the board.
 * wasActivated picks the bitmap from the scorer's combo list and centres it on the bounding box of
 * the combo cells. It then clamps the label inside the board area, stores its box in cachedRect
 * and starts a scale-and-alpha animation. paintPart samples that animation at the current
 * animation time, so each paint draws a later frame. It applies the resulting matrix to the canvas
 * and resets the canvas afterwards. The single rectangle is always reported as changed, so the
 * animation keeps being repainted.
 */
package com.taldatec.colorix.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;

import com.taldatec.colorix.GameSettings;

public class ComboNameView extends ColorixViewPart {

	/**
	 * Replaced by the transformation's matrix on every paint.
	 */
	private Matrix m = new Matrix();

	private final Transformation tranformation = new Transformation();
	private static final int SCALE_ANIMATION_DURATION = 350;
	private static final int ALPHA_ANIMATION_DURATION = 350;

	private static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
	private AlphaAnimation alphaAnimation;
	private ScaleAnimation scaleAnimation;
	private AnimationSet animationSet;

	private Rect cachedRect;
	/**
	 * Identity matrix used to reset the canvas after the label is drawn.
	 */
	private static final Matrix matrixBase = new Matrix();

	private int x;
	private int y;
	private Bitmap currentComboBitmap;
	/**
	 * One-element array wrapping cachedRect, so changes made in wasActivated show through
	 * getPaintedRectangles without reallocating.
	 */
	private Rect[] bufferedCachedRect;

	public ComboNameView() {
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
	 * Draws only when the clip touches the label's box; animationSet exists only after
	 * wasActivated has run.
	 */
	public void paintPart(Canvas canvas, Paint paint, Rect rect) {
		if (Rect.intersects(rect, cachedRect)) {
			paint.setFilterBitmap(true); // antyaliasing
			animationSet.getTransformation(AnimationUtils.currentAnimationTimeMillis(), tranformation);
			m = tranformation.getMatrix();
			float alpha = tranformation.getAlpha();

			// Scales the canvas around the label centre by the current animation scale.
			canvas.concat(m);

			// Alpha in 0..1 becomes 0..255; it is set back to 255 afterwards so later drawing with
			// the same Paint is opaque.
			paint.setAlpha((int) (alpha * 255));
			canvas.drawBitmap(currentComboBitmap, x, y, paint);

			paint.setAlpha(255);

			// Replaces the canvas matrix with identity rather than undoing only the concat above.
			canvas.setMatrix(matrixBase);// zresetujemy matryce
		}
	}

	public void resetPaintedRectangles() {

	}

	public void tick() {

	}

	@Override
	public void wasActivated() {
		int centerX;
		int centerY;

		// Scans the first 19 slots: comboNr ends as the only scored index, 255 once a second
		// scored index is found, or -1 when nothing scored.
		int[] combosArr = gameModel.getScoreChecker().getCombosScored();
		boolean multiCombo = false;
		int comboNr = -1;
		for (int c = 0; c < 19; c++) {
			if (combosArr[c] > 0) {
				if (comboNr == -1) {
					comboNr = c;
				} else {
					multiCombo = true;
					break;
				}
			}
		}

		if (multiCombo) {
			comboNr = 255;
		}
		// -1 and any index not listed fall to the default bitmap.
		switch (comboNr) {
		case 0:
		case 1:
		case 2:
		case 3:
			currentComboBitmap = BitmapStore.getInstance().getComboV();
			break;
		case 4:
			currentComboBitmap = BitmapStore.getInstance().getComboX();
			break;

		case 5:
			currentComboBitmap = BitmapStore.getInstance().getComboCross();
			break;
		case 6:
			currentComboBitmap = BitmapStore.getInstance().getComboTower();
			break;
		case 7:
		case 9:
			currentComboBitmap = BitmapStore.getInstance().getComboStairs();
			break;
		case 8:
			currentComboBitmap = BitmapStore.getInstance().getComboBridge();
			break;
		case 10:
		case 11:
			currentComboBitmap = BitmapStore.getInstance().getComboLadder();
			break;
		case 12:
			currentComboBitmap = BitmapStore.getInstance().getComboRainbow();
			break;
		case 13:
		case 14:
			currentComboBitmap = BitmapStore.getInstance().getComboZebra();
			break;
		case 15:
		case 16:
		case 17:
		case 18:
			currentComboBitmap = BitmapStore.getInstance().getCombo90();
			break;
		case 255:
			currentComboBitmap = BitmapStore.getInstance().getComboMulti();
			break;
		default:
			currentComboBitmap = BitmapStore.getInstance().getComboX();
			break;
		}

		int w = currentComboBitmap.getWidth();
		int h = currentComboBitmap.getHeight();

		int left, right, top, bottom, counterX, counterY;
		int[][] comboArray = gameModel.getMarblesComboArray();
		left = GameSettings.BOARD_SIZE_X;
		top = GameSettings.BOARD_SIZE_Y;
		right = 0;
		bottom = 0;
		// Bounding box in cells; with no positive cell, left stays BOARD_SIZE_X and right stays 0.
		for (counterY = 0; counterY < GameSettings.BOARD_SIZE_Y; counterY++) {
			for (counterX = 0; counterX < GameSettings.BOARD_SIZE_X; counterX++) {
				if (comboArray[counterX][counterY] > 0) {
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
		// For columns 2 to 4 the sum 6 is even, so x starts from cell 3 plus half a cell width;
		// for 2 to 5 the sum 7 is odd, 7/2 truncates to 3, and a whole cell width is added
		// instead.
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

		if (GameSettings.LOG_DEBUG) {
			System.out.println(">>>>> COMBO: x=" + x + " y=" + y + "  |||   l=" + left + " t=" + top + " r=" + right
					+ " b=" + bottom);
		}

		// The right and bottom checks run after the left and top ones, so they win when the bitmap
		// is larger than the board.
		if (x < 0)
			x = 0;
		if (y < 0)
			y = 0;
		if (x + w > GameSettings.BOARD_TOTAL_SIZE_X)
			x = GameSettings.BOARD_TOTAL_SIZE_X - w;
		if (y + h > GameSettings.BOARD_TOTAL_SIZE_Y)
			y = GameSettings.BOARD_TOTAL_SIZE_Y - h;

		cachedRect.set(x, y, x + w, y + h);

		// The centre is the pivot of the scale animation.
		centerX = x + w / 2;
		centerY = y + h / 2;

		// Scale goes from 0.3 to full size around the label centre, and alpha goes from
		// transparent to opaque, each over 350 ms.
		animationSet = new AnimationSet(true);
		alphaAnimation = new AlphaAnimation(0.0F, 1.F);
		alphaAnimation.setDuration(ALPHA_ANIMATION_DURATION);
		float fromScale = 0.3F;
		scaleAnimation = new ScaleAnimation(fromScale, 1.0F, fromScale, 1.0F, Animation.ABSOLUTE, centerX,
				Animation.ABSOLUTE, centerY);
		scaleAnimation.setDuration(SCALE_ANIMATION_DURATION);

		scaleAnimation.setInterpolator(decelerateInterpolator);
		alphaAnimation.setInterpolator(decelerateInterpolator);

		animationSet.addAnimation(scaleAnimation);
		animationSet.addAnimation(alphaAnimation);
		scaleAnimation.initialize(w, h, w, h);

		// startNow takes the current animation time as time zero, so the first paint begins at the
		// first frame.
		animationSet.startNow();

		super.wasActivated();

	}
}
