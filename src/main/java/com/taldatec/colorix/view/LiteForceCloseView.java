/*
 * Draws a full-screen popup with a background, a game-over title, a text bitmap and three buttons
 * (buy, play, menu), and answers hit tests for those buttons. Each paintPart stores where each
 * button was drawn in buyRect, playRect and menuRect. Before the first paint these rectangles are
 * empty, so the isXxxClicked checks return false. The setXxxClicked flags pick the pressed bitmap
 * on the next paint, and cancelAnimations clears all three. The part always reports itself
 * changed, with the whole screen as its one dirty rectangle.
 */
package com.taldatec.colorix.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.taldatec.colorix.GameSettings;

public class LiteForceCloseView extends ColorixViewPart {

	private Rect buyRect = new Rect();
	private Rect menuRect = new Rect();
	private Rect playRect = new Rect();
	private boolean buyClicked = false;
	private boolean menuClicked = false;
	private boolean playClicked = false;
	
	/**
	 * Holds one rectangle, copied from the full screen size at construction;
	 * resetPaintedRectangles leaves it in place.
	 */
	Rect[] cachedRects = new Rect[1];
	
	public LiteForceCloseView(){
		cachedRects[0] = new Rect(GameSettings.getFullScreenSize());
	}
	
	@Override
	public Rect[] getPaintedRectangles() {
		return cachedRects;
	}

	@Override
	public int getPaintedRectanglesCount() {
		return 1;
	}

	@Override
	public boolean paintHasChanged() {
		return true;
	}
	
	/**
	 * Left x that centres b on the full screen using integer division; for example, screen right
	 * 320 and width 100 give 160 - 50 = 110.
	 */
	private int getCenterX(Bitmap b){
		return GameSettings.getFullScreenSize().right/2 - b.getWidth()/2;
	}

	@Override
	public void paintPart(Canvas c, Paint p, Rect damagedRect) {
		
		Bitmap bitmap = BitmapStore.getInstance().getGamepop_bg();
		int x = 9;
		int y = 9;
		c.drawBitmap(bitmap, x, y, p);
		
		Bitmap game_over_bitmap = BitmapStore.getInstance().getPop_gameover();
		c.drawBitmap(game_over_bitmap, getCenterX(game_over_bitmap), 28, p);
		
		Bitmap lite_text = BitmapStore.getInstance().getLite_text();
		c.drawBitmap(lite_text, getCenterX(lite_text), 55, p);
	
		
		Bitmap lite_buy_btn;
		if (buyClicked) {
			lite_buy_btn = BitmapStore.getInstance().getLite_buy_btn_active();
		} else {
			lite_buy_btn = BitmapStore.getInstance().getLite_buy_btn();
		}
		// Only the buy button is centred; the play and menu buttons sit at fixed coordinates.
		int lite_buy_btnX = getCenterX(lite_buy_btn);
		int lite_buy_btnY = 337;
		c.drawBitmap(lite_buy_btn, lite_buy_btnX, lite_buy_btnY, p);
		// The hit rectangle is refreshed on every paint to match the bitmap's exact bounds, so it
		// follows the current pressed or normal bitmap.
		buyRect.set(lite_buy_btnX, lite_buy_btnY, lite_buy_btnX
				+ lite_buy_btn.getWidth(), lite_buy_btnY
				+ lite_buy_btn.getHeight());

		int lite_play_btnX = 161;
		int lite_play_btnY = 411;
		Bitmap lite_play_btn;
		if(playClicked){
			lite_play_btn = BitmapStore.getInstance().getLite_play_btn_active();
		} else {
			lite_play_btn = BitmapStore.getInstance().getLite_play_btn();
		}
		c.drawBitmap(lite_play_btn, lite_play_btnX, lite_play_btnY, p);
		playRect.set( lite_play_btnX, lite_play_btnY, lite_play_btnX + lite_play_btn.getWidth(), lite_play_btnY + lite_play_btn.getHeight());

		int menu_btnX = 30;
		int menu_btnY = 413;
		Bitmap menu_btn;
		if (menuClicked) {
			menu_btn = BitmapStore.getInstance().getGmenu_btn_active();
		} else {
			menu_btn = BitmapStore.getInstance().getGmenu_btn();
		}
		c.drawBitmap(menu_btn, menu_btnX, menu_btnY, p);
		menuRect.set(menu_btnX, menu_btnY, menu_btnX + menu_btn.getWidth(),
				menu_btnY + menu_btn.getHeight());

	}

	@Override
	public void resetPaintedRectangles() {
	}

	@Override
	public void tick() {
	}
	
	/**
	 * Uses the rectangle from the latest paint.
	 */
	public boolean isBuyClicked(int x, int y){
		return buyRect.contains(x, y);
	}
	
	public boolean isMenuClicked(int x, int y){
		return menuRect.contains(x, y);
	}
	
	public boolean isPlayClicked(int x, int y){
		return playRect.contains(x, y);
	}
	
	public void setBuyClicked(boolean buyClicked){
		this.buyClicked = buyClicked;
	}
	
	public void setMenuClicked(boolean menuClicked){
		this.menuClicked = menuClicked;
	}

	public void setPlayClicked(boolean playClicked){
		this.playClicked = playClicked;
	}
	
	
	/**
	 * Clears the pressed look of all three buttons; the change shows on the next paint.
	 */
	public void cancelAnimations() {
		buyClicked = false;
		menuClicked = false;
		playClicked = false;
	}
}
