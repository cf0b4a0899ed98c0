/*
 * Draws the end-of-game popup over a 320x480 area: background, a congratulations or game-over
 * title, score, level, elapsed time and the play-again, menu and high-scores buttons. When a name
 * is asked for, it also draws a done button. The flag set through setIsWithUserNameField picks one
 * of two layouts; the name layout moves the score, level, time and play rows down to leave room
 * for an EditText that createTextField adds to the shared absolute layout. paintPart recomputes
 * every button's hit rectangle on each draw, so the is...Clicked checks follow the last painted
 * layout. The animate... methods set pressed flags that swap in active bitmaps until
 * finishAnimateButtons clears them.
 */
package com.taldatec.colorix.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.EditText;

import com.taldatec.colorix.GameSettings;

public class PopupGameFinishedHighScoreView extends ColorixViewPart {

	private Rect menuRect = new Rect();
	private Rect highScoresRect = new Rect();
	private Rect playAgainRect = new Rect();

	private Rect doneRect = new Rect();

	private boolean isPlayPressed;
	private boolean isHighScoresPressed;
	private boolean isMenuPressed;
	private boolean isDonePressed;
	/**
	 * Selects the layout in paintPart and decides whether wasActivated shows the text field.
	 */
	boolean isWithUserNameField;

	int topOffset = 0;
	private Paint textPaint = new Paint();

	private EditText textField;

	/**
	 * A single full-screen rectangle, reported as the dirty area so the whole popup is redrawn
	 * together.
	 */
	private final Rect[] bufferedCachedRect = new Rect[1];

	public PopupGameFinishedHighScoreView() {
		textPaint.setAntiAlias(true);
		bufferedCachedRect[0] = new Rect(0, 0, 320, 480);
	}

	/**
	 * The EditText is built inside a runnable posted to the UI thread, so textField stays null
	 * until that runnable has run. The methods below that touch textField depend on that having
	 * happened.
	 */
	public void createTextField() {
		if (textField == null) {
			GameSettings.getActivity().runOnUiThread(new Runnable() {
				public void run() {
					textField = new EditText(GameSettings.getContext());
					textField.setSingleLine();
					textField.setHint("Player 1");
					// Width 166, height 40, placed at x 30, y 93, which puts the field left of the
					// done button drawn at x 206, y 92.
					AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(166, 40, 30, 85 + 8);
					GameSettings.absoluteLayout.addView(textField, params);
					// The field starts hidden; only wasActivated in the name layout makes it
					// visible.
					textField.setVisibility(View.INVISIBLE);
				}
			});
		}
	}

	@Override
	public Rect[] getPaintedRectangles() {
		return bufferedCachedRect;
	}

	@Override
	public void wasActivated() {
		if (isWithUserNameField) {
			textField.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void wasDisactivated() {
		// Hidden whatever the layout, so the field never stays over the next screen.
		textField.setVisibility(View.INVISIBLE);
	}

	@Override
	public int getPaintedRectanglesCount() {
		return 1;
	}

	/**
	 * Draws digits right-aligned so the last one ends at x, taking the lowest digit first and
	 * stepping left by each glyph's width minus 2, which overlaps neighbours by 2 px. For example,
	 * 305 draws 5, then 0, then 3. Zero needs its own branch because the loop would draw nothing
	 * for it.
	 */
	protected void paintScoreBig(Canvas canvas, Paint paint, Rect clipRect, int x, int y,
			long score) {
		if (score == 0) {
			Bitmap number = BitmapStore.getInstance().getScoreBigNumbers()[0];
			canvas.drawBitmap(number, x - number.getWidth(), y, paint);
		} else {
			long tempScore = score;
			int offset = 2;
			int currLeft = x;
			while (tempScore != 0) {
				int s = (int) (tempScore % 10);
				Bitmap number = BitmapStore.getInstance().getScoreBigNumbers()[s];
				currLeft -= (number.getWidth() - offset);
				canvas.drawBitmap(number, currLeft, y, paint);
				tempScore /= 10;
			}
		}
	}

	@Override
	public boolean paintHasChanged() {
		return false;
	}

	@Override
	public void paintPart(Canvas canvas, Paint paint, Rect clipRect) {

		Bitmap bitmap = BitmapStore.getInstance().getGamepop_bg();
		canvas.drawBitmap(bitmap, 9, 9, paint);

		if (isWithUserNameField) {
			bitmap = BitmapStore.getInstance().getPop_congratulations();
		} else {
			bitmap = BitmapStore.getInstance().getPop_gameover();
		}
		// Centres the title in the 320 px width: a 200 px bitmap lands at x 60.
		int x = (320 - bitmap.getWidth()) / 2;
		canvas.drawBitmap(bitmap, x, 32, paint);

		// Every later draw in this method is clipped to rows 50 to 460, which keeps them clear of
		// the popup's top edge.
		canvas.clipRect(0, 50, 320, 460);

		if (isWithUserNameField) {
			bitmap = BitmapStore.getInstance().getPopyougained();
		} else {
			bitmap = BitmapStore.getInstance().getPopyoureached();
		}
		x = (320 - bitmap.getWidth()) / 2;
		canvas.drawBitmap(bitmap, x, 57, paint);

		bitmap = BitmapStore.getInstance().getPopscore();
		if (isWithUserNameField) {
			canvas.drawBitmap(bitmap, 30, 132 + 48, paint);
		} else {
			canvas.drawBitmap(bitmap, 30, 128, paint);
		}

		if (isWithUserNameField) {
			if (!isDonePressed) {
				bitmap = BitmapStore.getInstance().getDone_btn();
			} else {
				bitmap = BitmapStore.getInstance().getDone_btn_active();
			}
			doneRect.left = 206;
			doneRect.top = 92;
			doneRect.right = doneRect.left + bitmap.getWidth();
			doneRect.bottom = doneRect.top + bitmap.getHeight();
			canvas.drawBitmap(bitmap, doneRect.left, doneRect.top, paint);
		} else {
			// An all -1 rectangle is empty, so Rect.contains returns false and isDoneClicked
			// cannot fire in the game-over layout.
			doneRect.left = -1;
			doneRect.top = -1;
			doneRect.right = -1;
			doneRect.bottom = -1;
		}

		bitmap = BitmapStore.getInstance().getPoplevel();
		if (isWithUserNameField) {
			canvas.drawBitmap(bitmap, 30, 187 + 53, paint);
		} else {
			canvas.drawBitmap(bitmap, 30, 187, paint);
		}
		bitmap = BitmapStore.getInstance().getPoptime();
		if (isWithUserNameField) {
			canvas.drawBitmap(bitmap, 30, 245 + 53, paint);
		} else {
			canvas.drawBitmap(bitmap, 30, 245, paint);
		}
		bitmap = BitmapStore.getInstance().getSubmenu_sep();
		if (isWithUserNameField) {
			canvas.drawBitmap(bitmap, 26, 202, paint);
			canvas.drawBitmap(bitmap, 26, 262, paint);
			canvas.drawBitmap(bitmap, 26, 322, paint);
		} else {
			canvas.drawBitmap(bitmap, 26, 209 - 57, paint);
			canvas.drawBitmap(bitmap, 26, 209, paint);
			canvas.drawBitmap(bitmap, 26, 269, paint);
		}

		// The level is kept in the range 1 to 999 so that it fits three digit bitmaps. Level 0 is
		// shown as 1, and 1000 or more is shown as 999.
		int level = gameModel.getLevel();
		if (level == 0) {
			level = 1;
		}
		if (level >= 1000) {
			level = 999;
		}
		// Splits the level into digits: 47 gives l1 7, l2 4, l3 0. The tens digit is always drawn,
		// so level 7 shows as "07", while the hundreds digit appears only when it is non-zero.
		int l1 = level % 10;
		int l2 = (level / 10) % 10;
		int l3 = (level / 100);
		int y;
		if (isWithUserNameField) {
			y = 213;
		} else {
			y = 162;
		}
		Bitmap levelBitmapL1 = BitmapStore.getInstance().getLevelNumbers()[l1];
		canvas.drawBitmap(levelBitmapL1, 288 - levelBitmapL1.getWidth(), y, paint);
		bitmap = BitmapStore.getInstance().getLevelNumbers()[l2];
		// The ones digit ends at x 288, and the tens digit sits to its left with a 3 px overlap.
		canvas.drawBitmap(bitmap, 288 - levelBitmapL1.getWidth() - bitmap.getWidth() + 3, y, paint);

		if (l3 > 0) {
			Bitmap l3Bitmap = BitmapStore.getInstance().getLevelNumbers()[l3];
			// The hundreds digit's right edge sits 3 px inside the tens digit, matching the
			// tens-to-ones overlap.
			canvas.drawBitmap(l3Bitmap, 288 - levelBitmapL1.getWidth() - bitmap.getWidth() + 6
					- l3Bitmap.getWidth(), y, paint);
		}

		if (isWithUserNameField) {
			y = 155;
		} else {
			y = 103;
		}

		// The score's right edge lines up with the other values, near x 286.
		paintScoreBig(canvas, paint, clipRect, 286, y, gameModel.getScore());

		if (!isPlayPressed) {
			bitmap = BitmapStore.getInstance().getPlay_btn();
		} else {
			bitmap = BitmapStore.getInstance().getPlay_btn_active();
		}
		if (isWithUserNameField) {
			playAgainRect.left = 66;
			playAgainRect.top = 345;
		} else {
			playAgainRect.left = 66;
			playAgainRect.top = 360 - 43;
		}
		playAgainRect.right = playAgainRect.left + bitmap.getWidth();
		playAgainRect.bottom = playAgainRect.top + bitmap.getHeight();
		canvas.drawBitmap(bitmap, playAgainRect.left, playAgainRect.top, paint);

		if (!isMenuPressed) {
			bitmap = BitmapStore.getInstance().getGmenu_btn();
		} else {
			bitmap = BitmapStore.getInstance().getGmenu_btn_active();
		}
		if (isWithUserNameField) {
			menuRect.left = 28;
			menuRect.top = 414;
		} else {
			menuRect.left = 28;
			menuRect.top = 414;
		}
		menuRect.right = menuRect.left + bitmap.getWidth();
		menuRect.bottom = menuRect.top + bitmap.getHeight();
		canvas.drawBitmap(bitmap, menuRect.left, menuRect.top, paint);

		if (!isHighScoresPressed) {
			bitmap = BitmapStore.getInstance().getHscores_btn();
		} else {
			bitmap = BitmapStore.getInstance().getHscores_btn_active();
		}
		if (isWithUserNameField) {
			highScoresRect.left = 166;
			highScoresRect.top = 414;
		} else {
			highScoresRect.left = 166;
			highScoresRect.top = 414;
		}
		highScoresRect.right = highScoresRect.left + bitmap.getWidth();
		highScoresRect.bottom = highScoresRect.top + bitmap.getHeight();
		canvas.drawBitmap(bitmap, highScoresRect.left, highScoresRect.top, paint);

		// The model's time is in milliseconds. For example, 3725000 ms is 3725 s, which gives hour
		// 1, minute 2, second 5, drawn as "01:02:05".
		long seconds = gameModel.getTime() / 1000;
		int second = (int) (seconds % 60);
		int minute = (int) (seconds / 60) % 60;
		int hour = (int) (seconds / 3600);

		x = 286;

		// second
		int sec = second % 10;
		int colonOffset = 2;
		Bitmap colonBitmap = BitmapStore.getInstance().getTimeColon();
		Bitmap sbitmap = BitmapStore.getInstance().getTimeNr()[sec];
		// Glyphs are laid out from right to left. The first seconds digit ends at x 284, and each
		// following glyph moves left by its width minus 2.
		int currLeft = x - sbitmap.getWidth() - colonOffset;
		int top;
		if (isWithUserNameField) {
			top = 288;
		} else {
			// In the game-over layout the time row sits at y 232, 56 px above the name-layout row.
			top = 288 - 54 - 2;
		}

		canvas.drawBitmap(sbitmap, currLeft, top, paint);

		sec = (second / 10);
		sbitmap = BitmapStore.getInstance().getTimeNr()[sec];
		currLeft -= (sbitmap.getWidth() - colonOffset);

		canvas.drawBitmap(sbitmap, currLeft, top, paint);

		currLeft -= (colonBitmap.getWidth() - colonOffset);
		canvas.drawBitmap(colonBitmap, currLeft, top, paint);

		// minute
		sec = minute % 10;
		sbitmap = BitmapStore.getInstance().getTimeNr()[sec];
		currLeft -= (sbitmap.getWidth() - colonOffset);

		canvas.drawBitmap(sbitmap, currLeft, top, paint);

		sec = minute / 10;
		sbitmap = BitmapStore.getInstance().getTimeNr()[sec];
		currLeft -= (sbitmap.getWidth() - colonOffset);

		canvas.drawBitmap(sbitmap, currLeft, top, paint);

		currLeft -= (colonBitmap.getWidth() - colonOffset);
		canvas.drawBitmap(colonBitmap, currLeft, top, paint);

		// hour
		sec = hour % 10;
		sbitmap = BitmapStore.getInstance().getTimeNr()[sec];
		currLeft -= (sbitmap.getWidth() - colonOffset);

		canvas.drawBitmap(sbitmap, currLeft, top, paint);

		sec = hour / 10;
		sbitmap = BitmapStore.getInstance().getTimeNr()[sec];
		currLeft -= (sbitmap.getWidth() - colonOffset);

		canvas.drawBitmap(sbitmap, currLeft, top, paint);

	}

	/**
	 * Each hit test uses the rectangle from the latest paintPart. Before the first paint the
	 * rectangles are empty, so every test returns false.
	 */
	public boolean isMenuClicked(int x, int y) {
		return menuRect.contains(x, y);
	}

	public boolean isPlayAgainClicked(int x, int y) {
		return playAgainRect.contains(x, y);
	}

	public boolean isHighScoresClicked(int x, int y) {
		return highScoresRect.contains(x, y);
	}

	public boolean isDoneClicked(int x, int y) {
		return doneRect.contains(x, y);
	}

	@Override
	public void tick() {

	}

	@Override
	public void resetPaintedRectangles() {
	}

	/**
	 * The pressed flag only changes what the next paintPart draws; finishAnimateButtons resets all
	 * four flags.
	 */
	public void animateDoneButton() {
		isDonePressed = true;
	}

	public void animateMenuButton() {
		isMenuPressed = true;
	}

	public void animateHighScoresButton() {
		isHighScoresPressed = true;
	}

	public void animatePlayAgainButton() {
		isPlayPressed = true;
	}

	public void finishAnimateButtons() {
		isPlayPressed = false;
		isHighScoresPressed = false;
		isMenuPressed = false;
		isDonePressed = false;
	}

	/**
	 * Returns whatever the player typed into the EditText built by createTextField.
	 */
	public String getUserText() {
		return textField.getText().toString();
	}

	public void setIsWithUserNameField(boolean isIt) {
		this.isWithUserNameField = isIt;
	}

	/**
	 * Asks the input method service to hide any soft keyboard opened for the text field's window.
	 */
	public void hideKeyboard() {
		InputMethodManager inputManager = (InputMethodManager) GameSettings.getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(textField.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Returns the hint set in createTextField.
	 */
	public String getUserTextHint() {
		return textField.getHint().toString();
	}

}
