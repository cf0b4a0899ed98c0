/*
 * Singleton that persists one game per `gameType` in the default shared preferences. It writes the
 * board cells, level, score, progress, time, three next colours and explosion iteration under keys
 * ending in the type, plus an `ISSAVEDGAME` flag. `saveGame` reads from the model given to
 * `setModel`, while `loadGame` writes into the model passed to it. `clearSavedGame` only lowers
 * the flag, and `loadGame` checks the flag first, so the old values stay stored but are ignored.
 */
package com.taldatec.colorix.model;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.taldatec.colorix.GameSettings;

public class SaveLoadGame {

	private static SaveLoadGame saveLoadGame = new SaveLoadGame();
	/**
	 * Set through `setModel`; `saveGame` reads from it.
	 */
	ColorixModel model;
	private boolean isSavable = true;

	public static SaveLoadGame getInstance() {
		return saveLoadGame;
	}
	
	public boolean saveGame(int gameType) {
		// With isSavable false, or no model set, nothing is written and the method returns false.
		if (isSavable && model != null) {
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(GameSettings.getContext());
			SharedPreferences.Editor editor = settings.edit();

			if (model != null) {
				int[][] board = model.getBoardArray();

				// One key per cell, "BOARDXY:type:i:j", covering `BOARD_SIZE_X` by `BOARD_SIZE_Y`
				// cells.
				for (int i = 0; i < GameSettings.BOARD_SIZE_X; i++)
					for (int j = 0; j < GameSettings.BOARD_SIZE_Y; j++) {
						editor.putInt("BOARDXY:" + gameType + ":" + i + ":" + j, board[i][j]);
					}

				editor.putInt("LEVEL:" + gameType, model.getLevel());
				editor.putLong("SCORE:" + gameType, model.getScore());
				editor.putInt("PROGRESS:" + gameType, model.getNextLevelCounter());
				editor.putLong("TIME:" + gameType, model.getTime());
				editor.putInt("NEXT1:" + gameType, model.getNextColor(0));
				editor.putInt("NEXT2:" + gameType, model.getNextColor(1));
				editor.putInt("NEXT3:" + gameType, model.getNextColor(2));
				editor.putInt("EXPLOSIONITERATION:" + gameType, model.getIteration());
			}
			editor.putBoolean("ISSAVEDGAME:" + gameType, true);
			// `commit` writes synchronously and reports whether the write succeeded.
			return editor.commit();
		}
		return false;
	}
	
	public boolean clearSavedGame(int gameType) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(GameSettings.getContext());
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("ISSAVEDGAME:" + gameType, false);
		return editor.commit();
	}
	
	public void setModel(ColorixModel model){
		this.model = model;
	}

	public boolean isSavedGame(int gameType){
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(GameSettings.getContext());
		return settings.getBoolean("ISSAVEDGAME:" + gameType, false);
	}
	
	public boolean loadGame(ColorixModel model, int gameType) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(GameSettings.getContext());
		if(settings.getBoolean("ISSAVEDGAME:" + gameType, false) == true){

			if (model != null) {
				// Stored cells are written into the array returned by `getBoardArray`.
				int[][] board = model.getBoardArray();
	
				for (int i = 0; i < GameSettings.BOARD_SIZE_X; i++)
					for (int j = 0; j < GameSettings.BOARD_SIZE_Y; j++) {
						board[i][j] = settings.getInt("BOARDXY:" + gameType + ":" + i + ":" + j, 0);
					}
			}
			
			// Missing keys default to level 1, next colours and iteration 1, and all other values
			// 0.
			model.setLevel(settings.getInt("LEVEL:" + gameType, 1));
			model.setScore(settings.getLong("SCORE:" + gameType, 0));
			model.setNextLevelCounter(settings.getInt("PROGRESS:" + gameType, 0));
			model.setTime(settings.getLong("TIME:" + gameType, 0L));
			model.setNextColors(settings.getInt("NEXT1:" + gameType, 1), settings.getInt("NEXT2:" + gameType, 1), settings.getInt("NEXT3:" + gameType, 1));
			model.setIteration(settings.getInt("EXPLOSIONITERATION:" + gameType, 1));
			
			return true;
		}
		return false;
	}

	/**
	 * When false, `saveGame` writes nothing and returns false until this is set true again.
	 */
	public void setIsSavable(boolean isSavable) {
		this.isSavable = isSavable;
		
	}	
	
}
