/*
 * Owns the main menu. It builds a View with a BackgroundView at layer 0 and a MenuChoosedAnimation
 * at layer 1, which stay inactive until a row is tapped. A tap is mapped to a row through
 * MenuViewSettings. The model then stores the selection and starts a 20-tick countdown, and the
 * highlight layer is turned on. When the model's tick reaches zero, it calls
 * selectedAnimationFished. That method maps the row and offset to a fixed menu position, switches
 * TemplateView to the matching screen, resets the selection and hides the highlight. A Back key
 * saves slot 1 and ends the process.
 */
package com.taldatec.colorix.menu;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;

import com.taldatec.colorix.GameSettings;
import com.taldatec.colorix.TemplateView;
import com.taldatec.colorix.model.SaveLoadGame;
import com.taldatec.colorix.sounds.ColorixSoundPool;
import com.taldatec.rainbow.Controller;
import com.taldatec.rainbow.View;

public class MenuController implements Controller {
	
	private View menuView;
	private MenuModel menuModel;
	private BackgroundView backgroundView;
	private MenuChoosedAnimation menuChoosedAnimation;

	private TemplateView appView;
	
	private boolean touchInProgress = false;
	
	public MenuController(TemplateView appView) {
		this.appView = appView;
		menuView = new View();
		menuModel = new MenuModel(this);
		backgroundView = new BackgroundView(menuModel);
		menuChoosedAnimation = new MenuChoosedAnimation(menuModel);
		menuView.addView(backgroundView, 0, true);
		menuView.addView(menuChoosedAnimation, 1, false);
	}
	
	@Override
	public void tick(long difference,  Canvas c, Paint p) {
		// The game is saved to slot 1 before System.exit ends the process.
		if (menuView.getKeyManager().getKeys()[KeyEvent.KEYCODE_BACK]) {
			SaveLoadGame saveLoadGame = SaveLoadGame.getInstance();
			saveLoadGame.saveGame(1);
			System.exit(1);
		}
		
		if (this.menuView.getTouchManager().isTouched() && !touchInProgress) {
			// Set before mapping the tap. A miss clears it again; a hit keeps it set until
			// selectedAnimationFished, so taps during the highlight are ignored.
			touchInProgress = true;
			int x = menuView.getTouchManager().getCurrX();
			int y = menuView.getTouchManager().getCurrY();
			if (GameSettings.LOG_DEBUG)
				System.out.println("X=" + x + "   y=" + y);
			MenuCoordinates coordinates = MenuViewSettings.getScreenCoordinatesToMenuCoordinates(menuModel, x, y);
			if (coordinates != null) {
				ColorixSoundPool.playMenuHitted();
				menuModel.setMainMenuChoosedElement(coordinates.mainMenu);
				menuModel.setSubMenuChoosedElement(coordinates.subMenu);
				menuModel.animateSelected();
				this.menuView.setViewIsActive(menuChoosedAnimation, true);
			} else {
				touchInProgress = false;
			}
		} 
		// The model is ticked before the view, so the last countdown tick can finish the selection
		// and hide the highlight before painting.
		menuModel.tick(difference);
		menuView.tick(difference, c, p);
	}
	
	public View getView() {
		return menuView;
	}
	
	private void resetMenuSelection() {
		menuModel.resetMenuSelection();
	}	
	
	public void selectedAnimationFished(Integer mainMenu, int menuOffset, Integer subMenu) {
		if (mainMenu != null) {
			// map the visible index to a fixed position; RESUME is only reachable when the offset is 0
			switch (mainMenu.intValue() - 1 + menuOffset) { 
			case MenuModel.RESUME_POSITION:
				appView.changeToGamePlay(true);
				resetMenuSelection();
				break;
			case MenuModel.PLAY_POSITION: 
				appView.resetGamePlay();
				appView.changeToGamePlay(false);
				resetMenuSelection();
				break;
			case MenuModel.HI_SCORES_POSITION:
				appView.changeToHiScores();
				break;
			case MenuModel.OPTIONS_POSITION:
				appView.changeToOptions();
				resetMenuSelection();
				break;
			case MenuModel.HELP_POSITION:
				appView.changeToHelp();
				resetMenuSelection();
				break;
			case MenuModel.ABOUT_POSITION:
				appView.changeToAbout();
				resetMenuSelection();
				break;
			}
		}
		// Runs on every path, including HI_SCORES and a null row, so the selection and countdown
		// always end cleared.
		menuModel.resetMenuSelection();
		this.menuView.setViewIsActive(menuChoosedAnimation, false);
		touchInProgress = false;
	}

	public MenuModel getMenuModel() {
		return menuModel;
	}


	public void setIsResumeActive(boolean isResume) {
		// Offset 0 shows the Resume row first; offset 1 hides it.
		menuModel.setMenuOffset(isResume ? 0 : 1);
	}

	public void activated() {
		ColorixSoundPool.playLoaderMusic();
	}

}
