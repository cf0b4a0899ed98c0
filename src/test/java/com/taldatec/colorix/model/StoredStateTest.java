/*
 * Runs under Robolectric, where GameSettings is pointed at the test application before each test
 * so that HighScores and SaveLoadGame can store their data. Both are singletons, so their
 * in-memory state outlives a test. Loading list "T" in @Before resets it to what is stored, and
 * the save test puts the savable flag back to true at its end.
 */
package com.taldatec.colorix.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taldatec.colorix.GameSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** What the game keeps in preferences: high scores and the saved game. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = com.taldatec.colorix.host.DeviceSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoredStateTest {
	private final HighScores scores = HighScores.getInstance();

	@Before
	public void context() {
		GameSettings.setContext(RuntimeEnvironment.getApplication());
		// Loading drops entries that were added but never saved, as highScoresSurviveSaveAndLoad
		// shows with the 900.
		scores.loadHighScores("T");
	}

	/**
	 * Lists the entries in stored order as "score name".
	 */
	private List<String> names() {
		List<String> names = new ArrayList<>();
		for (HighScoreEntry entry : scores.getHighScores("T")) names.add(entry.getScore() + " " + entry.getUserName());
		return names;
	}

	@Test
	public void highScoresKeepDescendingOrderTiesLastAndTen() {
		// c and d tie at 200 and stay in insertion order. Seven more entries, 150 to 156, make
		// eleven, so the list is cut to ten and 100 falls out. The lowest left is 150, so a score
		// of 151 qualifies and 150, equal to it, does not.
		scores.addHighScore("T", 100, 1, "a");
		scores.addHighScore("T", 300, 3, "b");
		scores.addHighScore("T", 200, 2, "c");
		scores.addHighScore("T", 200, 2, "d");
		assertEquals(List.of("300 b", "200 c", "200 d", "100 a"), names());
		for (int i = 0; i < 7; i++) scores.addHighScore("T", 150 + i, 1, "e" + i);
		assertEquals(10, scores.getSize("T"));
		assertFalse("the lowest drops out", names().contains("100 a"));
		assertTrue(scores.checkIfWillBeOnHighScoreBoard("T", 151));
		assertFalse(scores.checkIfWillBeOnHighScoreBoard("T", 150));
	}

	@Test
	public void highScoresSurviveSaveAndLoad() {
		scores.addHighScore("T", 500, 7, "Ann");
		scores.addHighScore("T", 400, 6, "Bob");
		scores.saveHighScores("T");
		scores.addHighScore("T", 900, 9, "unsaved");
		scores.loadHighScores("T");
		assertEquals(List.of("500 Ann", "400 Bob"), names());
		assertEquals(7, scores.getHighScores("T").get(0).getLevel());
	}

	@Test
	public void eachTypeKeepsItsOwnCountAndAShortListTakesAnyScore() {
		// T is saved with one entry and U with two, and loading T shows only T's own. Any list
		// shorter than ten accepts any score, whether it is short, empty (E) or never loaded
		// ("none").
		scores.addHighScore("T", 500, 7, "Ann");
		scores.saveHighScores("T");
		scores.addHighScore("U", 300, 3, "Cid");
		scores.addHighScore("U", 200, 2, "Dee");
		scores.saveHighScores("U");
		scores.loadHighScores("T");
		assertEquals(List.of("500 Ann"), names());
		assertTrue("below the lowest of a short list", scores.checkIfWillBeOnHighScoreBoard("T", 10));
		scores.loadHighScores("E");
		assertTrue("an empty list", scores.checkIfWillBeOnHighScoreBoard("E", 10));
		assertTrue("a type with no list", scores.checkIfWillBeOnHighScoreBoard("none", 10));
	}

	@Test
	public void savedGameLoadsBackUntilCleared() {
		SaveLoadGame store = SaveLoadGame.getInstance();
		// Sets two cells, score, level, time, next colours and iteration. getNextColor(1)
		// returning 5 shows that index 1 is the middle value passed to setNextColors.
		ColorixModel saved = new ColorixModel();
		saved.getBoardArray()[2][16] = 4;
		saved.getBoardArray()[5][9] = 103;
		saved.setScore(1234);
		saved.setLevel(3);
		saved.setTime(5000);
		saved.setNextColors(6, 5, 1);
		saved.setIteration(2);
		store.setModel(saved);
		store.setIsSavable(true);
		assertTrue(store.saveGame(1));

		ColorixModel loaded = new ColorixModel();
		assertTrue(store.loadGame(loaded, 1));
		assertEquals(4, loaded.getBoardArray()[2][16]);
		assertEquals(103, loaded.getBoardArray()[5][9]);
		assertEquals(1234, loaded.getScore());
		assertEquals(3, loaded.getLevel());
		assertEquals(5000, loaded.getTime());
		assertEquals(5, loaded.getNextColor(1));
		assertEquals(2, loaded.getIteration());

		// After clearing, slot 1 reports no save and loading from it fails.
		store.clearSavedGame(1);
		assertFalse(store.isSavedGame(1));
		assertFalse(store.loadGame(new ColorixModel(), 1));

		// Turning savability off makes saveGame fail and store nothing. The flag is then set back
		// so the singleton is not left unsavable for later tests.
		store.setIsSavable(false);
		assertFalse("nothing saved when not savable", store.saveGame(1));
		assertFalse(store.isSavedGame(1));
		store.setIsSavable(true);
	}
}
