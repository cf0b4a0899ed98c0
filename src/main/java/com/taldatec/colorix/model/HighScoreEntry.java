package com.taldatec.colorix.model;

/**
 * One row of a high-score list: the score, the level reached, the player's name and when it was
 * set.
 */
public class HighScoreEntry {
	private long score;
	private int level;
	private String userName;
	private long date;

	public HighScoreEntry(long score, int level, String userName) {
		this.score = score;
		this.level = level;
		this.userName = userName;
		this.date = System.currentTimeMillis();
	}

	public long getScore() {
		return score;
	}

	public void setScore(long score) {
		this.score = score;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setDate(long date) {
		this.date = date;
	}
}
