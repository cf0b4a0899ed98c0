/*
 * Checks the game model's rules by stepping a ColorixModel directly rather than through the render
 * loop. heldGame starts a real game from the menu with tips off, then pauses the render thread so
 * that only the test advances the model. landAndSettle places a chosen piece and calls update
 * until the board has gained marbles and the state is back to ACTIVE_ELEMENT_RUNNING. The tests
 * then read board cells, level counters, dealt pieces, the state chosen after a resume, the sounds
 * played and the fast-drop score.
 */
package com.taldatec.colorix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taldatec.colorix.model.ActiveElementModel;
import com.taldatec.colorix.model.ColorixModel;
import com.taldatec.colorix.sounds.ColorixSoundPool;

import org.junit.Test;

import java.util.Set;
import java.util.TreeSet;

/** ColorixModel's rules, run on a live game whose render thread is held while the test steps the model. */
public class GameRulesTest extends GameTestBase {

	private ColorixModel heldGame() {
		tipsOff();
		launchToMenu();
		tapMenuRow(0, ColorixController.class);
		// The render thread is paused before the model is handed out, so the game loop does not
		// call update at the same time as the test; the 50 ms wait gives a frame that is already
		// running time to end.
		host.view.getThread().pause();
		host.waitMs(50);
		return model();
	}

	/** Steps the model until the falling piece has landed and the board has settled. */
	private void landAndSettle(ColorixModel model, int[] piece) {
		model.getActiveElementModel().setActiveElement(piece, new int[3]);
		int[][] board = model.getBoardArray();
		int before = count(board);
		// The loop ends once the marble count differs from the count before the drop and the state
		// is ACTIVE_ELEMENT_RUNNING again. It is capped at 2000 steps of 100 ms, so a piece that
		// never lands stops the loop instead of hanging, and the asserts that follow then fail.
		for (int i = 0; i < 2000 && (count(board) == before || model.getState() != ColorixModel.ACTIVE_ELEMENT_RUNNING); i++) {
			model.update(100);
		}
	}

	private static int count(int[][] board) {
		int n = 0;
		// Counts the non-zero cells; a change in this count is how landAndSettle tells that the
		// piece has joined the board.
		for (int[] column : board) for (int cell : column) if (cell != 0) n++;
		return n;
	}

	@Test
	public void blackMarblesCountDownExceptTheOnesJustPlaced() {
		ColorixModel model = heldGame();
		model.getBoardArray()[0][16] = 102;
		landAndSettle(model, new int[] {1, 105, 2});
		assertEquals(101, model.getBoardArray()[0][16]);
		// The piece lands in column 3 with its top at row 14, so its middle marble sits at row 15.
		// That marble keeps 105 for this turn, while the cell set beforehand drops from 102 to
		// 101.
		assertEquals("the piece's own black marble waits a turn", 105, model.getBoardArray()[3][15]);
		landAndSettle(model, new int[] {4, 6, 4});
		assertEquals("explodes at 0", 0, model.getBoardArray()[0][16]);
		assertEquals(104, model.getBoardArray()[3][15]);
	}

	@Test
	public void levelRisesAfterHalfTheLevelPlusSevenPieces() {
		ColorixModel model = heldGame();
		assertEquals(1, model.getLevel());
		assertEquals(7, model.getNextLevelFunctionValue());
		// At level 1 getNextLevelFunctionValue is 7, so the seventh landing raises the level, and
		// the value becomes 8 at level 2. Column 3 is cleared after each piece so that every piece
		// lands at rows 14 to 16 and no three equal marbles line up.
		for (int piece = 0; piece < 7; piece++) {
			assertEquals(1, model.getLevel());
			landAndSettle(model, new int[] {piece % 2 == 0 ? 1 : 2, 4, piece % 2 == 0 ? 6 : 1});
			model.getBoardArray()[3][16] = 0;
			model.getBoardArray()[3][15] = 0;
			model.getBoardArray()[3][14] = 0;
		}
		assertEquals(2, model.getLevel());
		assertEquals(0, model.getProgress());
		assertEquals(8, model.getNextLevelFunctionValue());
	}

	@Test
	public void levelOneDealsFourColoursRainbowsAndShortBlackCountdowns() {
		ColorixModel model = heldGame();
		Set<Integer> seen = new TreeSet<>();
		// The 3000 draws give the level-one dealer room to produce every value it can; the exact
		// set asserted also rules out any value outside it.
		for (int i = 0; i < 3000; i++) {
			model.nextElement();
			for (int marble : model.getNextElement()) seen.add(marble);
		}
		assertEquals(Set.of(1, 2, 4, 6, 5, 101, 102), seen);
	}

	@Test
	public void resumedBoardIsCheckedForExplosionsAndFalls() {
		ColorixModel model = heldGame();
		int[][] board = model.getBoardArray();
		board[0][16] = 1;
		board[1][16] = 1;
		board[2][16] = 1;
		model.setStateAfterResume();
		// Three equal marbles side by side on row 16 make the resume choose the explosion state.
		// After a reset, a lone marble at row 10 with nothing under it makes the resume choose the
		// falling state instead.
		assertEquals(ColorixModel.ELEMENTS_EXPLOTION_RUNNING, model.getState());

		model.resetModel();
		model.getBoardArray()[4][10] = 2;
		model.setStateAfterResume();
		assertEquals(ColorixModel.ELEMENTS_MOVE_RUNNING, model.getState());
	}

	@Test
	public void eachExplodingColourHasItsSound() throws Exception {
		heldGame();
		org.robolectric.shadows.ShadowSoundPool sounds = sounds();
		// Values 1, 4, 8 and 100 are passed with a count of 4; harmony1, harmony3, harmony6 and
		// the black explosion sound must play, and harmony2 must not.
		ColorixSoundPool.playExplotion(new int[] {1, 4, 8, 100}, 4);
		assertTrue(sounds.wasResourcePlayed(R.raw.harmony1));
		assertTrue(sounds.wasResourcePlayed(R.raw.harmony3));
		assertTrue(sounds.wasResourcePlayed(R.raw.harmony6));
		assertTrue(sounds.wasResourcePlayed(R.raw.black_explotion));
		assertFalse(sounds.wasResourcePlayed(R.raw.harmony2));
	}

	@Test
	public void fastDropScoresOnlyTheDistanceFallenFast() {
		ActiveElementModel piece = new ActiveElementModel();
		piece.resetModel();
		for (int i = 0; i < 10; i++) {
			piece.tick(10);
			piece.commitPositions();
		}
		// Ten committed ticks of 10 bring the piece to y 200. A fast move followed by one tick of
		// 4 is then expected to score just 1, so only the stretch fallen fast counts.
		assertEquals(200, piece.getActiveElementPosition().y);
		piece.setActiveElementMoveY(5);
		piece.tick(4);
		assertEquals(1, piece.getScoreForMovingFast());
	}
}
