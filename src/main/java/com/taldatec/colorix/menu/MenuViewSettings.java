/*
 * Maps between screen positions and main-menu rows, using a fixed layout that starts at y 40 with
 * rows 45 px apart, all at x 30. The static methods take the model so the row count follows the
 * current offset.
 */
package com.taldatec.colorix.menu;

import android.graphics.Point;

public final class MenuViewSettings {
	
	public static final int MAIN_MENU_POSITION_Y = 40;
	public static final int MAIN_MENU_POSITION_X = 30;

	public static final int MAIN_MENU_MOVER_Y = 45;

	private static MenuViewSettings instance;
	
	private MenuViewSettings() {
		
	}
	
	public static MenuViewSettings getInstance() {
		if (instance == null) {
			instance = new MenuViewSettings();
		}
		return instance;
	}
	
	public static MenuCoordinates getScreenCoordinatesToMenuCoordinates(MenuModel menuModel, int x, int y) {
		// Integer division truncates, so y 130 gives (130 - 40) / 45 = 2. A y from 30 to 39 gives
		// a negative dividend that truncates to row 0.
		Integer main_menu = (y - MAIN_MENU_POSITION_Y) / MAIN_MENU_MOVER_Y;
		if (y < 30)			
			return null;
		// Rows at or past the visible count are rejected. With offset 1 that means row 5 or more.
		if (main_menu >= menuModel.getMainMenuLength())
			return null;
		return new MenuCoordinates(main_menu, null);
	}
	
	/**
	 * Returns the row's base y as used for text, not the button's top, which is 11 px higher.
	 */
	public static Point getMenuCoordinatesToScreenCoordinates(MenuModel model, MenuCoordinates coorinates) {
		int screenX = MAIN_MENU_POSITION_X;
		int screenY = MAIN_MENU_POSITION_Y + (coorinates.mainMenu * MAIN_MENU_MOVER_Y);
		return new Point(screenX, screenY);
	}
}
