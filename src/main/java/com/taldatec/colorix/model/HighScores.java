/*
 * Process-wide singleton that keeps a high-score list per type string, ordered by descending score
 * and capped at `MAX_HIGHCORES_ON_LIST`. `addHighScore` edits the in-memory list. `saveHighScores`
 * and `loadHighScores` move one type's list to and from the default shared preferences, using keys
 * made of the type, a letter and an index. On a full list `addHighScore` always drops the lowest
 * entry, so checking `checkIfWillBeOnHighScoreBoard` first keeps a low score from displacing a
 * better one.
 */
package com.taldatec.colorix.model;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.taldatec.colorix.GameSettings;

import java.util.ArrayList;
import java.util.HashMap;

public class HighScores {
	private static final HighScores highScores = new HighScores();
	private HashMap<String, ArrayList<HighScoreEntry>> highScoresMatrix = new HashMap<String, ArrayList<HighScoreEntry>>();
	private int maxNumberOfStoredValues = GameSettings.MAX_HIGHCORES_ON_LIST;

	private HighScores() {
	}

	public static HighScores getInstance() {
		return highScores;
	}

	/**
	 * Returns the live list, or null for a type never loaded or added.
	 */
	public ArrayList<HighScoreEntry> getHighScores(String type) {
		return highScoresMatrix.get(type);
	}

	public void addHighScore(String type, long score, int level, String userName) {
		long date = System.currentTimeMillis();
		
		ArrayList<HighScoreEntry> list = highScoresMatrix.get(type);
		HighScoreEntry entry;
		if(list != null){
			// A full list gives up its last, lowest entry; that same object is removed and reused
			// with the new values.
			if(list.size() == maxNumberOfStoredValues){
				int size = list.size();
				entry = (HighScoreEntry)list.get(size-1); 
				entry.setScore(score);
				entry.setDate(date);
				entry.setLevel(level);
				entry.setUserName(userName);
				list.remove(size-1);
			} else
				entry = new HighScoreEntry(score,level, userName);
			
			// Inserts before the first strictly lower score, so ties go after existing equal
			// scores. With 90, 70, 70, adding 80 goes to index 1 and adding 70 is appended.
			boolean added = false;
			int size = list.size();
			for(int i=0; i < size; i++){
				HighScoreEntry listEntry = (HighScoreEntry)list.get(i);
				if(listEntry.getScore() < score){
					list.add(i,entry);
					added = true;
					break;
				}
			}
			if(!added)
				list.add(entry);
		} else { 
			// A type's first score creates its list.
			list = new ArrayList<HighScoreEntry>(maxNumberOfStoredValues);
			highScoresMatrix.put(type, list);
			entry = new HighScoreEntry(score,level, userName);
			list.add(entry);
		}
	}

	/**
	 * The type must already have a list from add or load. Only level, score and user are stored.
	 * Keys past the new size from a longer earlier list stay behind but are never read, because
	 * load stops at the stored size.
	 */
	public void saveHighScores(String type) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(GameSettings.getContext());
		SharedPreferences.Editor editor = settings.edit();

		ArrayList<HighScoreEntry> list = highScoresMatrix.get(type);
		int size = list.size();
		for(int i = 0; i < size; i++){
			HighScoreEntry entry = (HighScoreEntry)list.get(i);
			
			editor.putInt(type+"L"+i,entry.getLevel());
			editor.putLong(type+"S"+i,entry.getScore());
			editor.putString(type+"U"+i,entry.getUserName());
		}
		
		editor.putInt(type+"HIGHSCORES_SIZE",size);
		editor.commit();
	}

	/**
	 * Replaces the type's in-memory entries with the stored ones, using 0 and the empty string for
	 * missing keys.
	 */
	public void loadHighScores(String type) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(GameSettings.getContext());

		ArrayList<HighScoreEntry> list = highScoresMatrix.get(type);
		if(list == null){
			list = new ArrayList<HighScoreEntry>();
			highScoresMatrix.put(type, list);
		} else 
			list.clear();
		
		int size = settings.getInt(type+"HIGHSCORES_SIZE", 0);
		for(int i = 0; i < size; i++){
			int level = settings.getInt(type+"L"+i, 0);
			long score = settings.getLong(type+"S"+i, 0);
			String user = settings.getString(type+"U"+i, "");
			HighScoreEntry entry = new HighScoreEntry(score,level,user);
			list.add(entry);
		}
	}
	
	public boolean checkIfWillBeOnHighScoreBoard(String type, long score) {
		ArrayList<HighScoreEntry> list = highScoresMatrix.get(type);
		if(list != null && list.size() == maxNumberOfStoredValues){
			int size = list.size();
			// A full list compares against the lowest stored score; any score fits a list that is
			// not full, or a type with no list yet.
			HighScoreEntry entry = (HighScoreEntry)list.get(size-1); 
			return (entry.getScore() < score);
		}
		return true;
	}

	public void addHighScoreExample(String userName, int score, int level, String type) {
	}

	public int getSize(String type) {
		return highScoresMatrix.get(type).size();
	}
}
