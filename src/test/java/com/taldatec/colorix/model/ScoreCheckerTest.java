/*
 * Checks ScoreChecker's rules by filling a 6-column by 17-row board, calling checkScored with a
 * chain step, and reading what it leaves behind: cells to remove, their count, combo counts per
 * type and the score for that step. Cell codes are plain ints, with 0 as empty and, going by the
 * test labels, 5 as rainbow and 104 as black. Several tests reuse one checker for more than one
 * call, so each assertion reads the result of the latest call only.
 */
package com.taldatec.colorix.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.function.Consumer;

/** The scoring rules: runs, rainbow and black marbles, combo shapes and their expansion, chains. */
public class ScoreCheckerTest {
	/**
	 * JUnit makes a new instance for each test method, so every test starts with a fresh checker
	 * and an all-zero board.
	 */
	private final ScoreChecker checker = new ScoreChecker();
	/**
	 * Indexed as [column][row], with columns 0 to 5 and rows 0 to 16.
	 */
	private final int[][] board = new int[6][17];

	/**
	 * Takes (column, row) pairs: put(1, 0,14, 0,15, 0,16) fills rows 14 to 16 of column 0. An odd
	 * count of coordinates throws on the unpaired last one.
	 */
	private void put(int value, int... columnRowPairs) {
		for (int k = 0; k < columnRowPairs.length; k += 2) board[columnRowPairs[k]][columnRowPairs[k + 1]] = value;
	}

	private boolean removed(int column, int row) {
		return checker.getMatrixToRemove()[column][row];
	}

	@Test
	public void runsOfThreeScoreInRowsColumnsAndBothDiagonals() {
		// Four runs of three: down column 0, across row 16, the diagonal (1,2)(2,1)(3,0) and the
		// diagonal (3,10)(4,11)(5,12). That gives 4 × 3 = 12 cells and 4 × 200 points.
		put(1, 0, 14, 0, 15, 0, 16);
		put(2, 3, 16, 4, 16, 5, 16);
		put(4, 1, 2, 2, 1, 3, 0);
		put(6, 3, 10, 4, 11, 5, 12);
		assertTrue(checker.checkScored(board, 1));
		assertEquals(12, checker.getElementsToRemoveCount());
		assertEquals(4 * 200, checker.getCurrentScore(1));
		assertTrue(removed(5, 16) && removed(3, 0) && removed(5, 12));
	}

	@Test
	public void longerRunsScoreMore() {
		// The board keeps growing between checks, so the same run is scored at 4, 5 and 6 long:
		// 600, then 1000, then 3000.
		put(2, 0, 16, 1, 16, 2, 16, 3, 16);
		checker.checkScored(board, 1);
		assertEquals(600, checker.getCurrentScore(1));
		put(2, 4, 16);
		checker.checkScored(board, 1);
		assertEquals(1000, checker.getCurrentScore(1));
		put(2, 5, 16);
		checker.checkScored(board, 1);
		assertEquals(3000, checker.getCurrentScore(1));
	}

	@Test
	public void twoOrAnEmptyOrABlackBreakARun() {
		// Only pairs and broken lines: column 0 holds two 1s and two 2s, row 16 has 4s at columns
		// 1, 2 and 4 with column 3 empty, and column 2 reads 6 6 103 6.
		put(1, 0, 15, 0, 16);
		put(2, 0, 16 - 4, 0, 16 - 5);
		put(4, 1, 16, 2, 16, 4, 16);
		put(6, 2, 10, 2, 11);
		put(103, 2, 12);
		put(6, 2, 13);
		assertFalse(checker.checkScored(board, 1));
		assertEquals(0, checker.getElementsToRemoveCount());
	}

	@Test
	public void rainbowJoinsAnyColourButBlack() {
		put(1, 0, 16, 2, 16);
		put(5, 1, 16);
		assertTrue("1 R 1", checker.checkScored(board, 1));

		board[2][16] = 2;
		assertFalse("1 R 2", checker.checkScored(board, 1));

		// Row 16 becomes 1 1 R 2 2. The rainbow completes both 1 1 R and R 2 2, which makes two
		// runs at 200 each, 400 in all.
		put(1, 0, 16, 1, 16);
		put(5, 2, 16);
		put(2, 3, 16, 4, 16);
		assertTrue("1 1 R 2 2 scores twice", checker.checkScored(board, 1));
		assertEquals(400, checker.getCurrentScore(1));

		int[][] black = new int[6][17];
		black[0][16] = 104;
		black[1][16] = 5;
		black[2][16] = 104;
		assertFalse("B R B", checker.checkScored(black, 1));
	}

	@Test
	public void eachComboShapeIsFoundAndAddsItsBonus() {
		// Each row holds the method that plants a shape, that shape's index in getCombosScored,
		// and the expected score, which is the runs' base plus the shape's bonus: 1200 + 15000 for
		// the tower.
		Object[][] shapes = {
				{(Consumer<int[][]>) checker::applyTower, ScoreChecker.TOWER, 1200 + 15000},
				{(Consumer<int[][]>) checker::applyCross, ScoreChecker.CROSS, 400 + 7000},
				{(Consumer<int[][]>) checker::applyStairsRising, ScoreChecker.STAIRS_RISING, 400 + 12000},
				{(Consumer<int[][]>) checker::applyStairsFalling, ScoreChecker.STAIRS_FALLING, 400 + 12000},
				{(Consumer<int[][]>) checker::applyLadderRising, ScoreChecker.LADDER_RISING, 400 + 9000},
				{(Consumer<int[][]>) checker::applyLadderFalling, ScoreChecker.LADDER_FALLING, 400 + 9000},
				{(Consumer<int[][]>) checker::applyX, ScoreChecker.X, 400 + 5000},
				{(Consumer<int[][]>) checker::applyV_Up, ScoreChecker.V_UP, 400 + 4000},
				{(Consumer<int[][]>) checker::applyV_Down, ScoreChecker.V_DOWN, 400 + 4000},
				{(Consumer<int[][]>) checker::applyV_Left, ScoreChecker.V_LEFT, 400 + 4000},
				{(Consumer<int[][]>) checker::applyV_Right, ScoreChecker.V_RIGHT, 400 + 4000},
				{(Consumer<int[][]>) checker::applyZebraL, ScoreChecker.ZEBRA_L, 400 + 3000},
				{(Consumer<int[][]>) checker::applyZebraR, ScoreChecker.ZEBRA_R, 400 + 3000},
				{(Consumer<int[][]>) checker::apply_90_RU, ScoreChecker.C90_RU, 400 + 1500},
				{(Consumer<int[][]>) checker::apply_90_LU, ScoreChecker.C90_LU, 400 + 1500},
				{(Consumer<int[][]>) checker::apply_90_RD, ScoreChecker.C90_RD, 400 + 1500},
				{(Consumer<int[][]>) checker::apply_90_LD, ScoreChecker.C90_LD, 400 + 1500},
		};
		for (Object[] shape : shapes) {
			// Each shape gets a new board, but the checker is shared, so the exact counts also
			// show that checkScored does not carry over counts from the previous shape.
			int[][] fresh = new int[6][17];
			@SuppressWarnings("unchecked")
			Consumer<int[][]> apply = (Consumer<int[][]>) shape[0];
			apply.accept(fresh);
			assertTrue(checker.checkScored(fresh, 1));
			int[] found = checker.getCombosScored();
			for (int type = 0; type < found.length; type++) {
				assertEquals("shape " + shape[1] + ", type " + type, type == (int) shape[1] ? 1 : 0, found[type]);
			}
			assertEquals("shape " + shape[1], shape[2], checker.getCurrentScore(1));
			assertTrue(checker.isLastWasCombo());
		}
	}

	@Test
	public void bridgeAndRainbowFallAreFound() {
		// A 3×2 block of 1s in columns 2 to 4, rows 13 and 14, plus a 7 at (0,14) on one of those
		// rows. Seven cells go, the six 1s and the 7, because empty cells on the cleared rows are
		// not counted.
		put(1, 2, 13, 3, 13, 4, 13, 2, 14, 3, 14, 4, 14);
		put(7, 0, 14);
		checker.checkScored(board, 1);
		assertEquals(1, checker.getCombosScored()[ScoreChecker.BRIDGE]);
		assertEquals(400 + 2000, checker.getCurrentScore(1));
		assertTrue("the bridge clears its rows", removed(0, 14));
		assertEquals("but no empty cell", 7, checker.getElementsToRemoveCount());

		// Rainbows at both ends of row 16 enclose a 2, and the 2 at (4,10) is cleared with it,
		// while the 4 at (5,3) stays.
		int[][] fall = new int[6][17];
		fall[0][16] = 5;
		fall[1][16] = 2;
		fall[2][16] = 5;
		fall[4][10] = 2;
		fall[5][3] = 4;
		checker.checkScored(fall, 1);
		assertEquals(1, checker.getCombosScored()[ScoreChecker.RAINBOW_FALL_H]);
		assertTrue("every marble of the enclosed colour goes", checker.getMatrixToRemove()[4][10]);
		assertFalse(checker.getMatrixToRemove()[5][3]);
	}

	@Test
	public void comboExplosionWidensToItsLines() {
		// The expected results place (2,0) on the cross's column and (5,8) on its row, with (5,9)
		// on neither line.
		checker.applyCross(board);
		put(6, 2, 0);
		put(7, 5, 8);
		put(8, 5, 9);
		checker.checkScored(board, 1);
		assertTrue("the cross clears its column", removed(2, 0));
		assertTrue("and its row", removed(5, 8));
		assertFalse(removed(5, 9));
	}

	@Test
	public void twoDifferentCombosScoreTheMulticomboInstead() {
		// The box scores three runs at 200 plus 30000 in place of its separate combo bonuses.
		checker.applyBox(board);
		checker.checkScored(board, 1);
		assertEquals(3 * 200 + 30000, checker.getCurrentScore(1));

		int[][] towers = new int[6][17];
		// Columns 0 and 1 each get five marbles in rows 8 to 12, two towers of one type: 2 × 1000
		// for the runs plus 2 × 15000 in bonuses.
		for (int row = 8; row < 13; row++) {
			towers[0][row] = 1;
			towers[1][row] = 2;
		}
		checker.checkScored(towers, 1);
		assertEquals("one type twice is no multicombo", 2, checker.getCombosScored()[ScoreChecker.TOWER]);
		assertEquals(2 * 1000 + 2 * 15000, checker.getCurrentScore(1));
	}

	@Test
	public void chainStepsDoubleAndAddTheRunningTotal() {
		// The same run is scored at chain steps 1, 2 and 3, where the base 200 doubles each step.
		// The expected totals are 200, then 400 + 200 = 600, then 800 + 800 = 1600.
		put(1, 0, 16, 1, 16, 2, 16);
		checker.checkScored(board, 1);
		assertEquals(200, checker.getCurrentScore(1));
		checker.checkScored(board, 2);
		assertEquals(200 * 2 + 200, checker.getCurrentScore(2));
		checker.checkScored(board, 3);
		assertEquals(200 * 4 + 800, checker.getCurrentScore(3));
	}
}
