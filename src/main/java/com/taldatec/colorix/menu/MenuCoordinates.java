/*
 * Holds a tapped main-menu row and an optional submenu index, where null subMenu means no submenu
 * is selected.
 */
package com.taldatec.colorix.menu;

public class MenuCoordinates {
	
	public Integer mainMenu;
	public Integer subMenu;
	
	public MenuCoordinates(Integer mainMenu, Integer subMenu) {
		this.mainMenu = mainMenu;
		this.subMenu = subMenu;
	}
	
	public boolean isSubMenuSelected() {
		return subMenu != null;
	}

}
