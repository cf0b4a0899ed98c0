/*
 * Draws the current level as up to three digit bitmaps in a fixed screen area. levelWasChaged sets
 * the change flag and stores the level area as the single dirty rectangle. The next paintPart
 * whose damaged rect meets that area reads the level from gameModel, draws the digits, and clears
 * both the flag and the cached rectangle.
 */
package com.taldatec.colorix.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class LevelView extends ColorixViewPart {

	private static final int LEVEL_POSITION_LEFT = 209+1;
	private static final int LEVEL_POSITION_RIGHT = 414;
	private static final int LEVEL_POSITION_TOP = 261-1;
	private static final int LEVEL_POSITION_BOTTOM = 350;
	/**
	 * Hit area for repaints; it is the same rectangle that levelWasChaged reports as dirty.
	 */
	private static final Rect levelRect = new Rect(LEVEL_POSITION_LEFT, LEVEL_POSITION_TOP, LEVEL_POSITION_RIGHT, LEVEL_POSITION_BOTTOM);
	
	private boolean hasChanged = false;
	private Rect[] cachedRect;
	
	@Override
	public Rect[] getPaintedRectangles() {
		return cachedRect;
	}

	@Override
	public int getPaintedRectanglesCount() {
		if(cachedRect == null)
			return 0;
		else return cachedRect.length;
	}

	@Override
	public boolean paintHasChanged() {
		
		return hasChanged;
	}

	@Override
	public void paintPart(Canvas c, Paint p, Rect rect) {
		// Nothing is drawn unless the damaged region overlaps the level area, so the change flag
		// stays set until such a paint happens.
		if(Rect.intersects(rect, levelRect)){
			int level = gameModel.getLevel();
			
			// Level 0 is shown as 1, and values of 1000 or more are capped at 999, so the hundreds
			// digit stays within 0..9.
			if(level==0){
				level=1;
			}

			if(level>=1000){
				level = 999;
			}
			
			// Example: level 47 gives ones 7, tens 4, hundreds 0. Because 47 is below 100, no
			// hundreds bitmap is drawn and the tens digit starts at the left edge. The tens digit
			// is always drawn, so level 7 shows as 07.
			int onesDigit = level%10;
			int tensDigit = (level/10)%10;
			int hundredsDigit = level/100;
			int lOffset = 0;
			if(level>=100){
			Bitmap bitmap3 = BitmapStore.getInstance().getLevelNumbers()[hundredsDigit];
			c.drawBitmap(bitmap3, LEVEL_POSITION_LEFT, LEVEL_POSITION_TOP, p);
			lOffset = bitmap3.getWidth();
			}
			
			Bitmap bitmap = BitmapStore.getInstance().getLevelNumbers()[tensDigit];	
			c.drawBitmap(bitmap, LEVEL_POSITION_LEFT+lOffset, LEVEL_POSITION_TOP, p);
		
			Bitmap bitmap2 = BitmapStore.getInstance().getLevelNumbers()[onesDigit];		
			// The ones digit is pulled 3 pixels left, overlapping the tens digit.
			c.drawBitmap(bitmap2, LEVEL_POSITION_LEFT+lOffset+bitmap.getWidth()-3, LEVEL_POSITION_TOP, p);
			hasChanged = false;	
			cachedRect = null;
		}
	}

	@Override
	public void resetPaintedRectangles() {
		cachedRect = null;	
	}

	@Override
	public void tick() {
	}
	
	public void levelWasChaged() {
		hasChanged = true;
		cachedRect = new Rect[1];
		cachedRect[0] = new Rect(LEVEL_POSITION_LEFT, LEVEL_POSITION_TOP, LEVEL_POSITION_RIGHT, LEVEL_POSITION_BOTTOM);
		
	}
}
