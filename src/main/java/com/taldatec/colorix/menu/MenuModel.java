/*
 * Keeps the main menu's state: the offset that hides or shows the Resume row, the chosen row and
 * submenu entry, and a countdown for the selection highlight. animateSelected starts the countdown
 * at 20, and each tick lowers it by one. When it reaches zero, the controller is called back once
 * with the current selection. refreshMenuOffset sets the offset to 0 only when save slot 1 holds a
 * game.
 */
package com.taldatec.colorix.menu;

import com.taldatec.colorix.model.SaveLoadGame;

public class MenuModel {
	
	/**
	 * Each constant equals the visible row index minus 1 plus the offset. Only Resume is negative,
	 * so it can be reached only with offset 0.
	 */
	public static final int RESUME_POSITION = -1;  
	public static final int PLAY_POSITION = 0; 
	public static final int HI_SCORES_POSITION = 1;
	public static final int OPTIONS_POSITION = 2;
	public static final int HELP_POSITION = 3;
	public static final int ABOUT_POSITION = 4;
	/**
	 * Six slots include Resume, so visible rows number 6 minus the offset: 5 or 6.
	 */
	public static final int MENU_ITEMS_COUNT = 6;
	
	private int menuOffset = 1;
	private MenuController controller;
	
	private int menuSelectedAnimationCount = 0;
	
	private Integer mainMenuChoosedElement = null;
	private Integer subMenuChoosedElement = null;
	
	/**
	 * Only the options slot has submenu labels; the other entries stay null.
	 */
	private String[][] subMenuOptions = new String[MENU_ITEMS_COUNT][];
	
	public MenuModel(MenuController controller) {
		this.controller = controller;		
		
		subMenuOptions[MenuModel.OPTIONS_POSITION] = new String[]{"MUSIC OFF", "SOUNDS OFF"};
	}
	
	public void tick(double difference) {
		if (menuSelectedAnimationCount > 0) {
			menuSelectedAnimationCount--;
			if (menuSelectedAnimationCount == 0) {
				// Runs only on the step from 1 to 0, so the callback fires once per
				// animateSelected call.
				controller.selectedAnimationFished(mainMenuChoosedElement, menuOffset, subMenuChoosedElement);
			}
		}
	}
	
	/**
	 * Used by MenuViewSettings to reject taps below the last visible row.
	 */
	public int getMainMenuLength() {
		return MENU_ITEMS_COUNT - menuOffset;
	}

	public Integer getMainMenuChoosedElement() {
		return mainMenuChoosedElement;
	}

	public void setMainMenuChoosedElement(Integer mainMenuChoosedElement) {
		this.mainMenuChoosedElement = mainMenuChoosedElement;
	}

	public Integer getSubMenuChoosedElement() {
		return subMenuChoosedElement;
	}

	public void setSubMenuChoosedElement(Integer subMenuChoosedElement) {
		this.subMenuChoosedElement = subMenuChoosedElement;
	}

	public void resetMenuSelection() {
		mainMenuChoosedElement = null;
		subMenuChoosedElement = null;
		menuSelectedAnimationCount = 0;
	}

	public int getMenuSelectedAnimationCount() {
		return menuSelectedAnimationCount;
	}

	public void animateSelected() {
		menuSelectedAnimationCount = 20;
	}

	public int getMenuOffset() {
		return menuOffset;
	}

	public void setMenuOffset(int offset) {
		this.menuOffset = offset;
	}

	public void refreshMenuOffset() {
		menuOffset = SaveLoadGame.getInstance().isSavedGame(1) ? 0 : 1;
	}
}
