/*
 * Draws the high-score popup: a background and title, one row per stored entry with rank, name,
 * level and score, and buttons that depend on whether the screen was opened from the main menu or
 * from a game. Button hit rectangles are set only while painting, so click checks follow the last
 * drawn frame and return false before the first paint. The animate methods switch a button to its
 * active bitmap, and finishAnimateButton sets all three back to normal.
 */
package com.taldatec.colorix.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.taldatec.colorix.GameSettings;
import com.taldatec.colorix.model.HighScoreEntry;
import com.taldatec.colorix.model.HighScores;

import java.util.ArrayList;

public class HighScoresViewPart extends ColorixViewPart {

    private Rect backRect = new Rect();
    private Rect playRect = new Rect();
    private Rect menuRect = new Rect();

    private boolean bButtAnimated = false;
    private boolean playButtAnimated = false;
    private boolean menuButtAnimated = false;

    private Paint textPaint = new Paint();
    
    private int color1;
    private int color2;
    private int color3;
    private Bitmap backButtonBitmap;
    
    private final Rect[] bufferedCachedRect;

    private HighScores highScores;

    private boolean isFromMainMenu;

    public HighScoresViewPart(HighScores highScores, boolean isFromMainMenu) {
    	
    	// A single rectangle covering the whole 320 x 480 area serves as the painted region.
    	bufferedCachedRect = new Rect[1];
    	
    	// define rectangle
    	bufferedCachedRect[0] = new Rect(0, 0, 320, 480);
    	
        this.highScores = highScores;
        this.isFromMainMenu = isFromMainMenu;

        color1 = Color.rgb(255, 255, 255);
        color2 = Color.rgb(255, 175, 226);
        color3 = Color.rgb(246, 233, 165);

        textPaint.setTextSize(16);
        Typeface tf = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
        textPaint.setTypeface(tf);
        textPaint.setAntiAlias(true);
        textPaint.setFilterBitmap(true);

        // Scores are loaded under the key "C" here and read back under the same key in paintPart.
        highScores.loadHighScores("C");
    }

	@Override
	public Rect[] getPaintedRectangles() {
		return bufferedCachedRect;
	}

	@Override
	public int getPaintedRectanglesCount() {
		return bufferedCachedRect.length;
	}

	@Override
	public boolean paintHasChanged() {
		return false;
	}

	@Override
	public void paintPart(Canvas c, Paint p, Rect rect) {
		Bitmap bitmap;
		if (isFromMainMenu) {
			bitmap = BitmapStore.getInstance().getSubmenu_bg();
			c.drawBitmap(bitmap, 9, 9, p);

			bitmap = BitmapStore.getInstance().getSubmenutit_highscores();
		} else {
			bitmap = BitmapStore.getInstance().getGamepop_bg();
			c.drawBitmap(bitmap, 9, 9, p);

			bitmap = BitmapStore.getInstance().getPop_highscores();
		}
		// Centres the title on the 320 px width; a 200 px wide title lands at x 60.
		int x = (320 - bitmap.getWidth()) / 2;
		c.drawBitmap(bitmap, x, 32, p);

		// Rows are 28 px apart and shifted up by 8. Row 1, for example, has its separator at y 120
		// and its text baseline at 112.
		int off = -8;
		//draw scores and levels
		ArrayList<HighScoreEntry> entries = highScores.getHighScores("C");
		bitmap = BitmapStore.getInstance().getSubmenu_sep();
		if (entries != null && entries.size() != 0) { 
			for (int i = 0; i < entries.size(); i++) {
				textPaint.setTextSize(16);
				textPaint.setTextAlign(Paint.Align.RIGHT);
				HighScoreEntry entry = entries.get(i);

				// draw separator
				c.drawBitmap(bitmap, 26, 100 + i * 28 + off, p);

				// draw index
				textPaint.setColor(color1);
				Bitmap indexBitmap = BitmapStore.getInstance().getHighScoreIndices()[i];
				// Rank bitmaps are right-aligned to x 51, whatever their width.
				c.drawBitmap(indexBitmap, 51 - indexBitmap.getWidth(), 79 + i * 28 + off, p);

				// draw username
				textPaint.setTextAlign(Paint.Align.LEFT);
				String userName = entry.getUserName();

				// truncate name
				int end = userName.length();
				int nameWidth = (int) textPaint.measureText(userName, 0, userName.length());
				String toAdd = "";
				// A name wider than 115 px is cut one character at a time until it fits in 102 px,
				// which leaves 13 px for the "..." suffix. end grows by 3 so that drawText
				// includes the suffix.
				if (nameWidth > 115) { 
					while (nameWidth > (115 - 13)) {
						nameWidth = (int) textPaint.measureText(userName, 0, --end);
					}
					toAdd = "...";
					userName = userName.substring(0, end);
					end += 3;
				}
				c.drawText(userName + toAdd, 0, end, 58, 92 + i * 28 + off, textPaint);

				// draw level
				textPaint.setColor(color2);
				textPaint.setTextAlign(Paint.Align.RIGHT);
				textPaint.setTextSize(18);


				String lev;
				// Levels under 10 get a leading zero, so 7 shows as "07".
				if (entry.getLevel() < 10) {
					lev = "0" + entry.getLevel();
				} else {
					lev = entry.getLevel() + "";
				}

				// The width is measured at 18 px, before the size drops to 10. The small "L."
				// label therefore ends just left of the level text, which is right-aligned at 207.
				int levelWidth = (int) textPaint.measureText(lev, 0, lev.length());
				// draw level
				c.drawText(lev, 205 + 2, 92 + i * 28 + off, textPaint);
				textPaint.setTextSize(10);
				c.drawText("L.", 205 - levelWidth, 92 + i * 28 + off, textPaint);
				textPaint.setTextAlign(Paint.Align.LEFT);

				// draw score
				textPaint.setColor(color3);
				textPaint.setTextSize(16);
				textPaint.setTextAlign(Paint.Align.RIGHT);
				c.drawText(entry.getScore() + "", 290, 92 + i * 28 + off, textPaint);

				String score = entry.getScore() + "";
				// Measured at 16 px, before the size change, so "S." ends 2 px left of where the
				// score text begins.
				int scoreWidth = (int) textPaint.measureText(score, 0, score.length());
				textPaint.setTextSize(10);
				c.drawText("S.", 288 - scoreWidth, 92 + i * 28 + off, textPaint);
			}
		}

		// The back rectangle is rebuilt from the bitmap drawn this frame, so its size follows
		// whichever of the active or normal bitmaps is shown.
		if (isFromMainMenu) {
			backRect.left = 118;
			backRect.top = 370;
			if (bButtAnimated) {
				backButtonBitmap = BitmapStore.getInstance().getBack_btn_active();
			} else {
				backButtonBitmap = BitmapStore.getInstance().getBack_btn();
			}
			c.drawBitmap(backButtonBitmap, backRect.left, backRect.top, p);
			backRect.right = backRect.left + backButtonBitmap.getWidth();
			backRect.bottom = backRect.top + backButtonBitmap.getHeight();

			bitmap = BitmapStore.getInstance().getLogo_small();
			// Centres the small logo on the full screen width.
			int xx = (GameSettings.getFullScreenSize().right - bitmap.getWidth()) / 2;
			c.drawBitmap(bitmap, xx, 423, p);
		} else {
			// In-game mode shows the menu and play buttons side by side at y 414; their hit
			// rectangles follow the sizes of the drawn bitmaps.
			if (menuButtAnimated) {
				bitmap = BitmapStore.getInstance().getGmenu_btn_active();
			} else {
				bitmap = BitmapStore.getInstance().getGmenu_btn();
			}
			menuRect.left = 30;
			menuRect.top = 414;
			menuRect.right = menuRect.left + bitmap.getWidth();
			menuRect.bottom = menuRect.top + bitmap.getHeight();
			c.drawBitmap(bitmap, menuRect.left, menuRect.top, p);

			if (playButtAnimated) {
				bitmap = BitmapStore.getInstance().getPlaysmall_btn_active();
			} else {
				bitmap = BitmapStore.getInstance().getPlaysmall_btn();
			}
			playRect.left = 163;
			playRect.top = 414;
			playRect.right = playRect.left + bitmap.getWidth();
			playRect.bottom = playRect.top + bitmap.getHeight();
			c.drawBitmap(bitmap, playRect.left, playRect.top, p);
		}
	}

	public boolean isMenuClicked(int x, int y) {
		if (menuRect.contains(x, y)) {
			return true;
		}
		return false;
	}

	public boolean isPlayAgainClicked(int x, int y) {
		if (playRect.contains(x, y)) {
			return true;
		}
		return false;
	}

	public boolean isBackClicked(int x, int y) {
		if (backRect.contains(x, y)) {
			return true;
		}
		return false;
	}

	@Override
	public void resetPaintedRectangles() {
		
		
	}

	@Override
	public void tick() {
		
	}

	public void animateBackButton() {
		bButtAnimated = true;
	}

	/**
	 * Clears all three active states together, so any pressed button reverts on the next paint.
	 */
	public void finishAnimateButton() {
		bButtAnimated = false;
		playButtAnimated = false;
		menuButtAnimated = false;
	}

	public void animatePlayAgainButton() {
		playButtAnimated = true;
	}

	public void animateMenuButton() {
		menuButtAnimated = true;
	}

}
