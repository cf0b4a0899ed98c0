/*
 * Plays real games through DeviceHost to check the falling piece's controls, explosions, chains,
 * combos, black marbles, level-ups, glow, pause and resume, game over with and without a high
 * score, the lite popup and the sound option. Each test starts a game from the menu, uses arrange
 * to place a piece and board cells while the render thread is paused, sends a key or gesture, then
 * polls the model's board, state and score and screen pixels until they match. Board cells are
 * addressed as column, then row, with row 16 at the bottom.
 */
package com.taldatec.colorix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.KeyEvent;
import android.widget.EditText;

import com.taldatec.colorix.menu.MenuController;
import com.taldatec.colorix.model.ActiveElementModel;
import com.taldatec.colorix.model.ColorixModel;
import com.taldatec.colorix.model.HighScoreEntry;
import com.taldatec.colorix.model.HighScores;
import com.taldatec.colorix.model.SaveLoadGame;

import org.junit.Test;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.List;

/** Jobs 3 to 8, 14 and 16 of shared/JOBS.md: a game and its popups. */
public class PlayJobsTest extends GameTestBase {

	/** Starts a new game from the menu, tips off unless asked. */
	private void newGame() {
		// Tips are left as they are here, so callers that want play to start at once call tipsOff
		// first.
		launchToMenu();
		tapMenuRow(0, ColorixController.class);
	}

	/** Sets the falling piece (top to bottom) and cells of the board while the render thread waits. */
	private void arrange(int[] piece, int[]... cells) {
		// The render thread is paused so that the board writes do not race the game loop; after
		// unpause, the short wait lets the loop pick up the new state.
		host.view.getThread().pause();
		host.waitMs(50);
		model().getActiveElementModel().setActiveElement(piece, new int[3]);
		// Each cell is given as a column, row and value triple.
		for (int[] cell : cells) model().getBoardArray()[cell[0]][cell[1]] = cell[2];
		host.view.getThread().unpause();
		host.waitMs(100);
	}

	private boolean landed(int column) {
		// A landing counts once the column's bottom cell is filled and the model is back in
		// ACTIVE_ELEMENT_RUNNING, so any explosions or falls have ended.
		return host.waitFor(() -> model().getBoardArray()[column][16] != 0
				&& model().getState() == ColorixModel.ACTIVE_ELEMENT_RUNNING, TIMEOUT);
	}

	@Test
	public void tipsPopupComesFirstAndPagesTurnsOffAndStarts() {
		launchToMenu();
		tapMenuRow(0, ColorixController.class);
		// Starting a game with tips on advances the stored TIP index to 1, and the piece must not
		// fall while the tip popup covers the board.
		assertTrue("next game shows the next tip", host.waitFor(() -> prefs().getInt("TIP", 0) == 1, TIMEOUT));
		int y = model().getActiveElementModel().getActiveElementPosition().y;
		host.waitMs(500);
		assertEquals("no play under the popup", y, model().getActiveElementModel().getActiveElementPosition().y);
		assertTrue("the tip shows", host.waitFor(() -> near(pixel(271, 162), BUTTON), TIMEOUT));
		assertFalse(near(pixel(49, 162), BUTTON));
		host.tap(271, 162);
		assertTrue("prev arrow shows on tip 2", host.waitFor(() -> near(pixel(49, 162), BUTTON), TIMEOUT));
		host.waitMs(100);
		// The tap at 59, 435 hits the checkbox that turns tips off, and 160, 370 is Start, after
		// which the piece must fall more than 10 px.
		host.tap(59, 435);
		assertTrue("the checkbox turns tips off", host.waitFor(() -> !prefs().getBoolean("TIPS_ON", true), TIMEOUT));
		host.tap(160, 370);
		assertTrue("Start begins play", host.waitFor(
				() -> model().getActiveElementModel().getActiveElementPosition().y > y + 10, TIMEOUT));
	}

	@Test
	public void pieceMovesChangesOrderDropsAndLands() {
		tipsOff();
		newGame();
		arrange(new int[] {1, 2, 4});
		ActiveElementModel piece = model().getActiveElementModel();
		// The position is read while the thread is paused, so it does not change under the read.
		// After unpause it must change and never be smaller, which shows the pause did not move
		// the piece back.
		host.view.getThread().pause();
		host.waitMs(50);
		int y = piece.getActiveElementPosition().y;
		host.view.getThread().unpause();
		assertTrue(host.waitFor(() -> piece.getActiveElementPosition().y != y, 3000));
		assertTrue("no step back after a pause", piece.getActiveElementPosition().y >= y);
		host.key(KeyEvent.KEYCODE_DPAD_LEFT);
		// One step left moves x from 102 to 68, which is 34 px or one cell, and the swipe right
		// brings it back to 102, column 3.
		assertTrue("D-pad left", host.waitFor(() -> piece.getActiveElementPosition().x == 68, 3000));
		host.swipe(100, 200, 170, 200);
		assertTrue("swipe right", host.waitFor(() -> piece.getActiveElementPosition().x == 102, 3000));
		// DPAD_DOWN moves the bottom marble to the top, so 1, 2, 4 becomes 4, 1, 2; the swipe up
		// then turns it back so that 1 is on top again.
		host.key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertTrue("D-pad down", host.waitFor(
				() -> java.util.Arrays.equals(new int[] {4, 1, 2}, piece.getActiveElement()), 3000));
		host.waitMs(300);
		host.swipe(150, 250, 150, 180);
		assertTrue("swipe up", host.waitFor(() -> piece.getActiveElement()[0] == 1, 3000));
		// DPAD_CENTER drops the piece, which lands as 4 at row 16, 2 at row 15 and 1 at row 14,
		// and scores extra for the fast drop.
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(landed(3));
		int[][] board = model().getBoardArray();
		assertTrue(host.waitFor(() -> board[3][16] == 4 && board[3][15] == 2 && board[3][14] == 1, TIMEOUT));
		assertTrue("extra points for the drop", host.waitFor(() -> model().getScore() > 0, TIMEOUT));
		assertTrue("the next piece shows", host.waitFor(() -> !near(pixel(230, 45), Color.rgb(30, 40, 90)), TIMEOUT));
		// Two quick taps make a double tap, which sets the piece moving fast.
		host.tap(150, 200);
		host.tap(150, 200);
		assertTrue("a double tap drops", host.waitFor(piece::isMovingFast, 3000));
	}

	@Test
	public void threeInAColumnExplodeWithSoundAndVibration() throws Exception {
		// Vibration is turned on before launch so that the explosion's 90 ms buzz can be checked.
		prefs().edit().putBoolean("VIBRATION_ON", true).commit();
		tipsOff();
		newGame();
		ShadowSoundPool sounds = sounds();
		// Two 1s fill rows 15 and 16 of column 3, so the piece stops on top of them with its 1 at
		// row 14, making three in a column. Once the 1s are gone, the 2 and the 4 above them fall
		// to rows 16 and 15.
		arrange(new int[] {4, 2, 1}, new int[] {3, 16, 1}, new int[] {3, 15, 1});
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(host.waitFor(() -> model().getState() == ColorixModel.ELEMENTS_EXPLOTION_RUNNING, TIMEOUT));
		// The sampled pixel is the centre of column 3, row 15: 3 × 34 + 17 across and 15 × 34 − 98
		// + 17 down.
		assertTrue("explosion shows", host.waitFor(
				() -> near(pixel(3 * 34 + 17, 15 * 34 - 98 + 17), Color.rgb(255, 150, 30)), TIMEOUT));
		assertTrue(host.waitFor(() -> model().getBoardArray()[3][14] == 0
				&& model().getState() == ColorixModel.ACTIVE_ELEMENT_RUNNING, TIMEOUT));
		assertTrue("marbles above fall", host.waitFor(
				() -> model().getBoardArray()[3][16] == 2 && model().getBoardArray()[3][15] == 4, TIMEOUT));
		assertTrue(host.waitFor(() -> model().getScore() >= 200, TIMEOUT));
		assertTrue(host.waitFor(() -> sounds.wasResourcePlayed(R.raw.harmony1), TIMEOUT));
		assertTrue(host.waitFor(() -> org.robolectric.Shadows.shadowOf((android.os.Vibrator) host.activity
				.getSystemService(android.content.Context.VIBRATOR_SERVICE)).getMilliseconds() == 90, TIMEOUT));
	}

	@Test
	public void chainDoublesAndShowsTheDivider() throws Exception {
		tipsOff();
		newGame();
		ShadowSoundPool sounds = sounds();
		// The 2s beside the bottom cell wait for the chain: after the 1s explode, the 2 that falls
		// to row 16 completes a row of three 2s, and that second explosion lets the 4 fall to the
		// bottom.
		arrange(new int[] {4, 2, 1}, new int[] {3, 16, 1}, new int[] {3, 15, 1}, new int[] {2, 16, 2},
				new int[] {4, 16, 2});
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(host.waitFor(() -> model().getBoardArray()[2][16] == 0 && model().getBoardArray()[3][16] == 4
				&& model().getState() == ColorixModel.ACTIVE_ELEMENT_RUNNING, TIMEOUT));
		// The first run gives 200 and the chained run 2 × 200 + 200, which adds up to 800.
		assertTrue("200 then 2 x 200 + 200", host.waitFor(() -> model().getScore() >= 800, TIMEOUT));
		assertTrue("divider sound", host.waitFor(() -> sounds.wasResourcePlayed(R.raw.bonusb), TIMEOUT));
	}

	@Test
	public void comboShowsItsNameAndScoresItsBonus() throws Exception {
		tipsOff();
		newGame();
		ShadowSoundPool sounds = sounds();
		// The all-1 piece lands as three 1s in column 3, and its bottom 1 also completes a row
		// with the 1s in columns 4 and 5, so two runs meet at a right angle and the model enters
		// the combo state.
		arrange(new int[] {1, 1, 1}, new int[] {4, 16, 1}, new int[] {5, 16, 1});
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(host.waitFor(() -> model().getState() == ColorixModel.ELEMENTS_COMBO_RUNNING, TIMEOUT));
		assertTrue("combo sounds", host.waitFor(() -> sounds.wasResourcePlayed(R.raw.explosion1)
				&& (sounds.wasResourcePlayed(R.raw.excellent) || sounds.wasResourcePlayed(R.raw.great)), TIMEOUT));
		assertTrue(host.waitFor(() -> model().getBoardArray()[3][16] == 0
				&& model().getState() == ColorixModel.ACTIVE_ELEMENT_RUNNING, TIMEOUT));
		// The 1900 points come from the two runs plus the bonus for their meeting at 90 degrees.
		assertTrue("two runs and the 90 degrees bonus", host.waitFor(() -> model().getScore() >= 1900, TIMEOUT));
	}

	@Test
	public void blackMarbleCountsDownAndExplodes() throws Exception {
		tipsOff();
		newGame();
		ShadowSoundPool sounds = sounds();
		// A cell value of 102 at the bottom of column 0 is expected to drop to 101, with a tick
		// sound, after one landing and to explode to 0 after the next.
		arrange(new int[] {1, 2, 4}, new int[] {0, 16, 102});
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(landed(3));
		assertTrue(host.waitFor(() -> model().getBoardArray()[0][16] == 101, TIMEOUT));
		assertTrue(host.waitFor(() -> sounds.wasResourcePlayed(R.raw.black_tick), TIMEOUT));
		arrange(new int[] {6, 7, 8});
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(host.waitFor(() -> model().getBoardArray()[0][16] == 0
				&& model().getState() == ColorixModel.ACTIVE_ELEMENT_RUNNING, TIMEOUT));
		assertTrue(host.waitFor(() -> sounds.wasResourcePlayed(R.raw.black_explotion), TIMEOUT));
	}

	@Test
	public void levelRisesWithSoundAndNextBackground() throws Exception {
		tipsOff();
		newGame();
		ShadowSoundPool sounds = sounds();
		assertTrue(host.waitFor(() -> near(pixel(100, 200), Color.rgb(30, 40, 90)), TIMEOUT));
		host.view.getThread().pause();
		// The counter is set so that one more landing completes level 1's 7 pieces and raises the
		// level to 2.
		model().setNextLevelCounter(6);
		host.view.getThread().unpause();
		arrange(new int[] {1, 2, 4});
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(host.waitFor(() -> model().getLevel() == 2, TIMEOUT));
		assertTrue(host.waitFor(() -> sounds.wasResourcePlayed(R.raw.ending_level), TIMEOUT));
		// The background colour at 100, 200 changes from the first level's placeholder to the
		// second's.
		assertTrue("second background", host.waitFor(() -> near(pixel(100, 200), Color.rgb(20, 70, 60)), TIMEOUT));
	}

	@Test
	public void restingMarblesGlowDownToTheBottomRow() {
		tipsOff();
		newGame();
		host.view.getThread().pause();
		host.waitMs(50);
		model().getBoardArray()[5][16] = 2;
		// A marble is placed at column 5, row 16 with its glow entry set to 0 while the thread is
		// paused; the game is then expected to draw the glow colour near that cell.
		model().getMarblesGlowArray()[5][16] = 0;
		host.view.getThread().unpause();
		assertTrue("glow at column 5, row 16", host.waitFor(() -> near(pixel(165, 463), Color.rgb(136, 139, 132)), TIMEOUT));
	}

	@Test
	public void backPausesAndResumeContinuesTheSameGame() {
		tipsOff();
		newGame();
		arrange(new int[] {1, 2, 4});
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(landed(3));
		// The score after the landing is kept so the resumed game can be compared with it.
		long score = model().getScore();
		host.key(KeyEvent.KEYCODE_BACK);
		assertTrue(host.waitForController(MenuController.class, TIMEOUT));
		// Menu offset 0 shows the Resume row, so row 0 now resumes the game instead of starting a
		// new one.
		assertTrue("Resume shows", host.waitFor(
				() -> ((MenuController) host.view.getActiveController()).getMenuModel().getMenuOffset() == 0, TIMEOUT));
		host.waitMs(200);
		tapMenuRow(0, ColorixController.class);
		assertTrue(host.waitFor(() -> model().getBoardArray()[3][16] == 4 && model().getScore() == score, TIMEOUT));
	}

	/** Fills column 3 below row 3 so that the next piece lands in the top rows. */
	private void fillToTheTop(long score) {
		int[][] cells = new int[14][];
		// Rows 3 to 16 of column 3 get 6 and 7 in turn, which never makes three alike, so the
		// column stays full and the next piece lands in the top rows.
		for (int row = 3; row < 17; row++) cells[row - 3] = new int[] {3, row, row % 2 == 0 ? 6 : 7};
		arrange(new int[] {1, 2, 4}, cells);
		// The score is set after arranging, so game over uses it: 1000000 enters the high-score
		// list and 0 does not.
		model().setScore(score);
	}

	@Test
	public void gameOverWithHighScoreStoresTheTypedName() {
		tipsOff();
		newGame();
		fillToTheTop(1000000);
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(host.waitFor(() -> host.textField() != null, TIMEOUT));
		EditText field = host.textField();
		// The hint Player 1 is the default name that the field offers.
		assertTrue(host.waitFor(() -> field.getHint() != null && "Player 1".equals(field.getHint().toString()), TIMEOUT));
		assertTrue(host.type("Ann"));
		host.waitMs(300);
		// The tap at 240, 110 confirms the name, which is then stored as the top entry under CU0,
		// with the game's score first in the list of ten.
		host.tap(240, 110);
		assertTrue(host.waitFor(() -> "Ann".equals(prefs().getString("CU0", null)), TIMEOUT));
		List<HighScoreEntry> entries = HighScores.getInstance().getHighScores("C");
		assertEquals(10, entries.size());
		assertEquals(model().getScore(), entries.get(0).getScore());
		assertTrue("the field hides", host.waitFor(() -> host.textField() == null, TIMEOUT));
		// 90, 434 is the popup's Menu button; leaving through it also clears saved slot 1.
		host.tap(90, 434);
		assertTrue("Menu returns", host.waitForController(MenuController.class, TIMEOUT));
		assertTrue("the saved game is cleared", host.waitFor(() -> !SaveLoadGame.getInstance().isSavedGame(1), TIMEOUT));
	}

	@Test
	public void gameOverWithoutHighScorePlaysAgain() {
		tipsOff();
		newGame();
		fillToTheTop(0);
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue("game over popup", host.waitFor(() -> near(pixel(20, 200), Color.rgb(70, 20, 40)), TIMEOUT));
		assertNull("no name field", host.textField());
		// The tap at 228, 434 shows the high-score list inside the popup, and 225, 434 then plays
		// again with an empty board and a score of 0.
		host.tap(228, 434);
		assertTrue("High scores shows the list", host.waitFor(() -> near(pixel(100, 120), Color.rgb(180, 180, 200)), TIMEOUT));
		host.tap(225, 434);
		assertTrue("Play again starts a fresh game", host.waitFor(
				() -> model().getBoardArray()[3][16] == 0 && model().getScore() == 0, TIMEOUT));
	}

	private boolean buyShows() {
		// The green at 160, 362 marks the lite popup's Buy button.
		return host.waitFor(() -> near(pixel(160, 362), Color.rgb(30, 150, 60)), TIMEOUT);
	}

	@Test
	public void litePopupBuysAndPlays() {
		tipsOff();
		newGame();
		game().liteVersionForceFinish();
		assertTrue("Buy shows", buyShows());
		host.tap(160, 362);
		assertOneViewStarted("http://market.android.com/search?q=pname:com.taldatec.colorix");
		// A non-zero score is set before the second popup so that Play can be seen resetting it to
		// 0.
		model().setScore(500);
		game().liteVersionForceFinish();
		assertTrue(buyShows());
		host.tap(223, 431);
		assertTrue("Play starts again", host.waitFor(() -> model().getScore() == 0, TIMEOUT));
		game().liteVersionForceFinish();
		assertTrue(buyShows());
		host.tap(90, 433);
		assertTrue("Menu returns", host.waitForController(MenuController.class, TIMEOUT));
	}

	@Test
	public void soundsPlayOnlyWithTheSoundsOption() throws Exception {
		tipsOff();
		// Both options are turned off before launch, so no music player is created and moving a
		// piece plays no swoosh; the second half turns them on and expects both.
		prefs().edit().putBoolean("SOUND_ON", false).putBoolean("MUSIC_ON", false).commit();
		launchToMenu();
		assertNull("no music", MusicProbe.player());
		tapMenuRow(0, ColorixController.class);
		ShadowSoundPool sounds = sounds();
		host.key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertTrue(host.waitFor(() -> model().getActiveElementModel().getActiveElementPosition().x == 68, TIMEOUT));
		assertFalse(sounds.wasResourcePlayed(R.raw.swissssh1));
		host.close();
		prefs().edit().putBoolean("SOUND_ON", true).putBoolean("MUSIC_ON", true).commit();
		launchToMenu();
		assertTrue("music", host.waitFor(() -> MusicProbe.player() != null, TIMEOUT));
		tapMenuRow(0, ColorixController.class);
		// The shadow is fetched again after the relaunch so that it matches the current pool and
		// starts with no recorded plays.
		sounds = sounds();
		host.key(KeyEvent.KEYCODE_DPAD_LEFT);
		// The copy is effectively final, which the lambda needs, because sounds was reassigned.
		ShadowSoundPool played = sounds;
		assertTrue(host.waitFor(() -> played.wasResourcePlayed(R.raw.swissssh1), TIMEOUT));
	}
}
