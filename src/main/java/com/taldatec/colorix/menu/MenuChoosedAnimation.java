/*
 * Draws the highlighted version of the menu row the model marks as chosen, on top of
 * BackgroundView, while the model's selection countdown is above zero. When the layer is
 * activated, it computes one painted rectangle around the active button bitmap of that row. When
 * deactivated, it drops the rectangle. Row position and text index use the same formulas as
 * BackgroundView, so the highlight covers the row that the background skipped.
 */
package com.taldatec.colorix.menu;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.taldatec.colorix.GameSettings;
import com.taldatec.colorix.view.BitmapStore;
import com.taldatec.rainbow.ViewPart;

public class MenuChoosedAnimation extends ViewPart {
	
	private MenuModel menuModel;
	
	private Rect[] paintedRect;

	public MenuChoosedAnimation(MenuModel menuModel) {
		this.menuModel = menuModel;
	}
	
	public void wasDisactivated() {
		super.wasDisactivated();
		paintedRect = null;
	}

	public void wasActivated() {
		super.wasActivated();
		paintedRect = new Rect[1];
		// Unboxing the Integer requires a chosen element to be set before activation; null would
		// throw NullPointerException.
		int choosed = menuModel.getMainMenuChoosedElement();
		int x = MenuViewSettings.MAIN_MENU_POSITION_X;
		// For example, chosen row 2 gives y 40 + 2*45 = 130. The rectangle then starts 11 px
		// higher, at 119, and spans the active button's width and height.
		int y = MenuViewSettings.MAIN_MENU_POSITION_Y + (choosed * MenuViewSettings.MAIN_MENU_MOVER_Y);		
		paintedRect[0] = new Rect(
				x, 
				y - 11, 
				x + BitmapStore.getInstance().getMenu_btn_active().getWidth(),
				y - 11 + BitmapStore.getInstance().getMenu_btn_active().getHeight());
	}
	
	public Rect[] getPaintedRectangles() {
		return paintedRect;
	}

	@Override
	public void paint(Canvas c, Paint p) {
		paintPart(c, p, GameSettings.getFullScreenSize());
	}

	@Override
	public boolean paintHasChanged() {
		// Reports a change on every frame of the countdown.
		return menuModel.getMenuSelectedAnimationCount() > 0;
	}

	@Override
	public void paintPart(Canvas c, Paint p, Rect rect) {
		if (menuModel.getMenuSelectedAnimationCount() > 0) {
			int oldColor = p.getColor();
			Typeface oldTypeFace = p.getTypeface();
			p.setColor(Color.WHITE);
			p.setTypeface(BitmapStore.getInstance().getMenuTypeFace());
			int choosed = menuModel.getMainMenuChoosedElement();
			int offset = menuModel.getMenuOffset();
			int x = MenuViewSettings.MAIN_MENU_POSITION_X;
			int y = MenuViewSettings.MAIN_MENU_POSITION_Y + (choosed * MenuViewSettings.MAIN_MENU_MOVER_Y);
			c.drawBitmap(BitmapStore.getInstance().getMenu_btn_active(), x, y - 11, p);
			// The text index adds the menu offset, matching BackgroundView's choice of label for
			// the same row.
			c.drawBitmap(BitmapStore.getInstance().getMenu_Text(choosed + offset), x + 30, y, p);
			p.setColor(oldColor);
			p.setTypeface(oldTypeFace);
		}		
	}

	public void resetPaintedRectangles() {
	}
	

	public void tick() {
	}


	@Override
	public int getPaintedRectanglesCount() {
		return paintedRect == null ? 0 : paintedRect.length;
	}

}
