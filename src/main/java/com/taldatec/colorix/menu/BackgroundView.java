/*
 * Paints the main menu's static layer. It draws the background bitmap, then a button and a text
 * bitmap for each visible menu row, and then a small logo centred horizontally. The row the model
 * marks as chosen is skipped, and MenuChoosedAnimation paints that row instead. No rectangles are
 * reported and paintHasChanged is always false. When the layer is activated, it asks the model to
 * recompute its menu offset from saved-game state, which decides whether the extra first row is
 * shown.
 */
package com.taldatec.colorix.menu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.taldatec.colorix.GameSettings;
import com.taldatec.colorix.view.BitmapStore;
import com.taldatec.rainbow.ViewPart;

public class BackgroundView extends ViewPart {

	private MenuModel model;
	
	/**
	 * Counts the rows visited in the current paint pass. It is reset before the loop and raised
	 * once per iteration, so it always equals the loop index.
	 */
	private int tempMenuPosCounter = 0;
	
	public BackgroundView(MenuModel model) {
		this.model = model;
	}

	public Rect[] getPaintedRectangles() {
		return null;
	}

	public void paint(Canvas c, Paint p) {
		paintPart(c, p, GameSettings.getFullScreenSize());
	}

	public boolean paintHasChanged() {
		return false;
	}

	public void resetPaintedRectangles() {
	}
	
	public void tick() {
	}

	@Override
	public void wasActivated() {
		model.refreshMenuOffset();
	}

	public void paintPart(Canvas c, Paint p, Rect rect) {
		c.drawBitmap(BitmapStore.getInstance().getMenu_background(), rect, rect, p);
		
		// Colour and typeface are restored at the end, but the text size and anti-alias settings
		// stay changed on the shared Paint.
		p.setTextSize(21);
		p.setAntiAlias(true);
		int oldColor = p.getColor();
		Typeface oldTypeFace = p.getTypeface();
		p.setColor(Color.WHITE);
		p.setTypeface(BitmapStore.getInstance().getMenuTypeFace());
		resetNextMenuPosition();
		int shift = model.getMenuOffset();
		// With offset 1 the loop paints 5 rows, and row cn shows text index cn+1. With offset 0 it
		// paints all 6 rows, starting at text index 0.
		for (int cn=0;cn < MenuModel.MENU_ITEMS_COUNT - shift; cn++) {
			// the selected entry is drawn by MenuChoosedAnimation instead
			if ((model.getMainMenuChoosedElement() == null || cn != model.getMainMenuChoosedElement().intValue())) {
				paintNextMenuPosition(cn, shift, rect, c, p);
			}
			tempMenuPosCounter++;
		}
		paintBitmap(BitmapStore.getInstance().getLogo_small(), 423, rect, c, p);
		p.setColor(oldColor);
		p.setTypeface(oldTypeFace);
	}
	
	private void resetNextMenuPosition() {
		tempMenuPosCounter = 0;
	}
	
	private void paintNextMenuPosition(int index, int shift, Rect rect, Canvas c, Paint p) {
		// The row's y is 40 + counter * 45, so row 2 sits at y 130.
		paintMainMenuLabel(index, shift, MenuViewSettings.MAIN_MENU_POSITION_X, MenuViewSettings.MAIN_MENU_POSITION_Y + (tempMenuPosCounter * MenuViewSettings.MAIN_MENU_MOVER_Y), rect, c , p);
	}
	
	private void paintMainMenuLabel(int index, int shift, int x, int y, Rect rect, Canvas c, Paint p) {
		// The button bitmap is drawn 11 px above the row's y, and the text bitmap 30 px to the
		// right of the button's x.
		paintBitmap(BitmapStore.getInstance().getMenu_btn(), x, y - 11, rect, c, p);
		paintBitmap(BitmapStore.getInstance().getMenu_Text(index + shift), x + 30, y, rect, c, p);
	}
	
	private void paintBitmap(Bitmap bitmap, int x, int y, Rect rect, Canvas c, Paint p) {
		c.drawBitmap(bitmap, x, y, p);
	}
	
	private void paintBitmap(Bitmap bitmap, int y, Rect rect, Canvas c, Paint p) {
		// Centres using the screen's right edge: a right edge of 480 and a bitmap width of 100
		// give x 190.
		int x = (GameSettings.getFullScreenSize().right - bitmap.getWidth())/2;
		c.drawBitmap(bitmap, x, y, p);
	}	

	@Override
	public int getPaintedRectanglesCount() {
		return 0;
	}

}
