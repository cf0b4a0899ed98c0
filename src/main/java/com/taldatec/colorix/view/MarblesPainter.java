/*
 * Singleton that draws one marble bitmap 8 pixels inset from a given position. For values at or
 * above BLACK_MARBLE_MOVER, it draws the black marble plus an animated number for the excess.
 * Marble values are 1-based indexes into BitmapStore's marble bitmaps, hence the subtraction of 1.
 */
package com.taldatec.colorix.view;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.taldatec.colorix.GameSettings;

public class MarblesPainter {
	private static MarblesPainter instance;
	
	private MarblesPainter(){
	}
	
	public static MarblesPainter getInstance(){
		if(instance==null){
			instance = new MarblesPainter();
		}
		return instance;
	}

	public void paintMarble(int positionX, int positionY, int value, int rotationFrame,
			Canvas canvas, Paint paint) {
		// Example: a value of BLACK_MARBLE_MOVER + 3 draws the BLACK_COLOR marble and then the
		// number animation at index 3. An excess of 0 draws no number.
		int bitmapIndex = value>=GameSettings.BLACK_MARBLE_MOVER?GameSettings.BLACK_COLOR:value;
		canvas.drawBitmap(BitmapStore.getInstance().getMarbleBitmap(bitmapIndex-1, rotationFrame), positionX + 8, positionY + 8, paint);
		if(value>=GameSettings.BLACK_MARBLE_MOVER){
			int leftCount = value -GameSettings.BLACK_MARBLE_MOVER;
			if(leftCount>0){
				// The number animation is stepped with the rotation frame modulo 9.
				int rotFrame = rotationFrame%9;
				canvas.drawBitmap(BitmapStore.getInstance().getNumberAnimations()[leftCount][rotFrame], positionX + 8, positionY + 8, paint);
			}
		}
	}

	/**
	 * Draws exactly as paintMarble does.
	 */
	public void paintMarbleWhileMoving(int positionX, int positionY, int value,
			int rotationFrame, Canvas canvas, Paint paint) {
		paintMarble(positionX, positionY, value, rotationFrame, canvas, paint);
	}
	
	
}
