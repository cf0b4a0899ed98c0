/*
 * Holds the game's shared static state and layout constants, and converts between screen pixels
 * and board cells. The board is a 6 by 17 grid of 34-pixel cells drawn 98 pixels higher, so its
 * top rows fall above the screen. Every conversion and rect helper uses that same offset and cell
 * size. The Activity and Context stored here are read by other code, for example to start intents,
 * so Colorix and TemplateView must set them first.
 */
package com.taldatec.colorix;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.widget.AbsoluteLayout;

public final class GameSettings {
	public static boolean LOG_DEBUG = false;
	// AbsoluteLayout PARAMETS
	public static AbsoluteLayout absoluteLayout;
	
	public static final int NUMBER_OF_MARBLE_ANIMATION_IMAGES = 36;
	public static final int NUMBER_OF_MARBLES = 8;
	public static final int BACKGROUNDS_COUNT = 9;
	
	// TESTING on emulator
	public static final boolean SHOW_FPS = false;
	public static final boolean TRIAL_VERSION = false;
	public static final int TRIAL_VERSION_DAY_OUT = 20090725;
	public static final int TRIAL_VERSION_DAY_OUT_SECOND = 20090730;
	public static final boolean LITE_VERSION = false;
	public static final boolean TESTING_MENU_ONLY = false;
	public static final boolean DEBUG_STEP_BY_STEP_IS_ON = false;
	public static final boolean USE_ALOGRITHM_FOR_DIFFERENT_COLORS = false;
	
	// FOR TESTING	
	public static final int MAX_COMBOS_ON_BOARD = 100;
	public static final int GLOW_ANIMATION_COUNT=20;
	public static final int EXPLOTION_ANIMATION_COUNT=16;
	public static final int COMBO_ANIMATION_COUNT=29;
	
	public static final int MAX_HIGHCORES_ON_LIST = 10;
	
	// screen : 320:480
	private final static Rect fullScreenSize = new Rect(0, 0, 320, 480);
	public static final int BOARD_TOTAL_SIZE_X = 204;
	/**
	 * Equals the visible rows times the cell height: (17 - 3) * 34 = 476.
	 */
	public static final int BOARD_TOTAL_SIZE_Y = 476;
	
	public static final int BLACK_MARBLE_MOVER = 100;
	/**
	 * Integer division of 204 by 6 gives 34 pixels; BOARD_SIZE_X is declared below, but it is a
	 * compile-time constant, so its value is already known here.
	 */
	public static final int BOARD_CELL_SIZE_X = BOARD_TOTAL_SIZE_X/GameSettings.BOARD_SIZE_X;
	public static final int BOARD_CELL_SIZE_Y = 34;
	
	public static final float ELEMENT_FAST_MOVE_Y = 5;
	
	public static final int NUMBER_OF_HIDDEN_Y_CELLS = 3;
	public static final int BOARD_SIZE_X = 6;	// number of gems in a row
	public static final int BOARD_SIZE_Y = 17;	// number of gems in a column
	public static final int BOARD_MOVE_X = 0;
	/**
	 * 17 rows of 34 pixels span 578; moved up by 98, the last row ends at screen y 480, the bottom
	 * of the 320x480 screen.
	 */
	public static final int BOARD_MOVE_Y = -98;
	
	public static final int BOARD_REPAINT_CELL_SIZE_X = 50;
	public static final int BOARD_REPAINT_CELL_SIZE_Y = 50;
	/**
	 * A repaint cell is 50 pixels square around a 34-pixel cell, so each side grows by (50 - 34) /
	 * 2 = 8 pixels on both axes.
	 */
	public static final int BOARD_REPAINT_MOVER_X = (BOARD_REPAINT_CELL_SIZE_X - BOARD_CELL_SIZE_X)/2;
	public static final int BOARD_REPAINT_MOVER_Y = (BOARD_REPAINT_CELL_SIZE_Y - BOARD_CELL_SIZE_Y)/2;
	
	
	// animation variables
	public static final int GLOW_ANIMATION_MOVER_X = 13;
	public static final int GLOW_ANIMATION_MOVER_Y = 18;
	public static final int GLOW_ANIMATION_SIZE_X = 60;
	public static final int GLOW_ANIMATION_SIZE_Y = 70;
	
	public static final int EXPLOTION_ANIMATION_MOVER_X = (80 - BOARD_CELL_SIZE_X)/2;
	public static final int EXPLOTION_ANIMATION_MOVER_Y = (80 - BOARD_CELL_SIZE_Y)/2;
	public static final int EXPLOTION_ANIMATION_SIZE_X = 80;
	public static final int EXPLOTION_ANIMATION_SIZE_Y = 80;
	
	public static final int COMBO_ANIMATION_MOVER_X = 13;
	/**
	 * Reads COMBO_ANIMATION_SIZE_Y from two lines below; this works because the value is an
	 * inlined constant, giving (60 - 34) / 2 = 13.
	 */
	public static final int COMBO_ANIMATION_MOVER_Y = (GameSettings.COMBO_ANIMATION_SIZE_Y - BOARD_CELL_SIZE_Y)/2;
	public static final int COMBO_ANIMATION_SIZE_X = 60;
	public static final int COMBO_ANIMATION_SIZE_Y = 60;
	
    /**
     * Every call to getSharedRectWithScreeToBoardCoords reuses this Rect, so each call overwrites
     * the Rect an earlier caller got back.
     */
    static Rect sharedRectWithScreeToBoardCoords = new Rect(); 
    
	private static Context mContext;
	private static Activity mActivity;
	
	public static final int BLACK_COLOR = 3;
	public static final int RAINBOW_COLOR = 5;
	
	// Gems in action_count to be in the row without shuffle
	public static final int ACTIVE_ELEMENT_SIZE = 3;
	
	public static final int GAME_MODE_CLASSIC = 1;
	public static final int GAME_MODE_SPECIAL = 2;
	public static final int GAME_MODE_TRAINING = 3;
	
	private static GameSettings instance;
	
	private GameSettings(){
	}
	
	/**
	 * Creates the one instance lazily, with no locking; the instance carries no state, because
	 * every field of the class is static.
	 */
	public static GameSettings getInstance(){
		if(null == instance){
			instance = new GameSettings();
		}
		return instance;
	}
	
	public static void setContext(Context context){
		mContext = context;
	}
	
	public static Context getContext(){
		return mContext;
	}
	
	public static Activity getActivity() {
		return mActivity;
	}

	public static void setActivity(Activity activity) {
		GameSettings.mActivity = activity;
	}

	public static Rect getFullScreenSize(){
		return fullScreenSize;
	}
	
	// Get the rect on the Board containing rectToConvert on the screen
	public static Rect getSharedRectWithScreeToBoardCoords(Rect rectToConvert){
		// Turns the rect into an inclusive range of cells, using the last pixel inside the rect
		// for right and bottom. Example: screen top 0 and bottom 34 give top (0+98)/34 = 2 and
		// bottom (33+98)/34 = 3. diffY is then 132, whose remainder 30 moves bottom to 4 before it
		// is clamped to the grid.
		int left = getGameXForScreenX(rectToConvert.left);
		int top = getGameYForScreenY(rectToConvert.top);
		
		int right = getGameXForScreenX(rectToConvert.right-1);
		int bottom = getGameYForScreenY(rectToConvert.bottom-1);
		
		int diffY = rectToConvert.bottom-GameSettings.BOARD_MOVE_Y;
		if(diffY%GameSettings.BOARD_CELL_SIZE_Y>0){
			bottom++;
		}
		
		// Integer division truncates toward zero, so a point less than one cell left of or above
		// the board already maps to 0; these clamps only change points further out.
		if(left<0){
			left=0;
		}
		if(top<0){
			top=0;
		}
		if(right>=GameSettings.BOARD_SIZE_X){
			right=BOARD_SIZE_X-1;
		}
		if(bottom>=GameSettings.BOARD_SIZE_Y){
			bottom=BOARD_SIZE_Y-1;
		}
		sharedRectWithScreeToBoardCoords.set(left, top, right, bottom);
		return sharedRectWithScreeToBoardCoords;
	}
	
	/**
	 * Returns a new Rect per call; cell (1, 3) gives left 34 and top 3*34 - 98 = 4, so Rect(34, 4,
	 * 68, 38).
	 */
	public static Rect getRectForCoords(int boardX, int boardY){
		int x = getScreenX(boardX*GameSettings.BOARD_CELL_SIZE_X);
		int y = getScreenY(boardY*GameSettings.BOARD_CELL_SIZE_Y);
		return new Rect(x, y, 
				x+GameSettings.BOARD_CELL_SIZE_X, y+GameSettings.BOARD_CELL_SIZE_Y);
	}

	/**
	 * Writes outRects from startIndex on, one 50x50 repaint rect per board point, while reading
	 * palyBoardCoords from index 0. The out Rects must already exist, and both arrays must hold
	 * boardPointsNumber entries past their start.
	 */
	public static void applyRepaintRectForCoords(Point[] palyBoardCoords, Rect[] outRects, int startIndex, int boardPointsNumber) {
		for (int i = startIndex; i < startIndex+boardPointsNumber; i++) {
			int x = getScreenX(palyBoardCoords[i-startIndex].x*GameSettings.BOARD_CELL_SIZE_X);
			int y = getScreenY(palyBoardCoords[i-startIndex].y*GameSettings.BOARD_CELL_SIZE_Y);
			
			outRects[i].left = x-GameSettings.BOARD_REPAINT_MOVER_X;
			outRects[i].top = y-GameSettings.BOARD_REPAINT_MOVER_Y;
			outRects[i].right = x+GameSettings.BOARD_CELL_SIZE_X+GameSettings.BOARD_REPAINT_MOVER_X;
			outRects[i].bottom = y+GameSettings.BOARD_CELL_SIZE_Y+GameSettings.BOARD_REPAINT_MOVER_Y;
		}
	}
	
	public static int getScreenX(int x){
		return x+BOARD_MOVE_X;
	}
	
	public static int getScreenY(int y){
		return y+BOARD_MOVE_Y;
	}
	
	public static int getScreenXForGameX(int x){
		return getScreenX(x*BOARD_CELL_SIZE_X);
	}
	
	public static int getScreenYForGameY(int y){
		return getScreenY(y*BOARD_CELL_SIZE_Y);
	}
	
	public static int getGameXForScreenX(double x){
		return (int)((x-BOARD_MOVE_X)/BOARD_CELL_SIZE_X);
	}
	
	public static int getGameYForScreenY(int y){
		return (y-BOARD_MOVE_Y)/BOARD_CELL_SIZE_Y;
	}
	
	public static boolean isXExaclyAtCell(int x){
		return (x-BOARD_MOVE_X)%BOARD_CELL_SIZE_X == 0;
	}
	
	/**
	 * True when y lies on a cell edge; for example, -30 is 68 pixels below the board's top and 68
	 * % 34 = 0, so it is row 2's top edge.
	 */
	public static boolean isYExaclyAtCell(int y){
		return (y-BOARD_MOVE_Y)%BOARD_CELL_SIZE_Y == 0;
	}
	
}
