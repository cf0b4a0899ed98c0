/*
 * Finds straight lines of three or more matching marbles on a 6 by 17 board, recognises special
 * shapes built from those lines, widens the set of cells to remove for each shape found, and turns
 * the result into points. checkScored runs one pass: it clears the per-pass state, scans columns,
 * rows and both diagonal directions with a run counter in which rainbow marbles join neighbouring
 * colours, and fills matrixToRemove plus the length buckets in scored. It then calls checkCombos,
 * which treats each marked cell as a possible anchor of every shape and queues the shapes found;
 * postCombosRemove then marks the extra cells and processMatrix counts the final set.
 * getCurrentScore reads the buckets and shape counters left by the latest checkScored and keeps a
 * running total in lastScored between calls. The apply methods write fixed marble layouts into a
 * caller's board.
 */
package com.taldatec.colorix.model;

import static com.taldatec.colorix.GameSettings.BLACK_MARBLE_MOVER;
import static com.taldatec.colorix.GameSettings.LOG_DEBUG;
import static com.taldatec.colorix.GameSettings.MAX_COMBOS_ON_BOARD;
import static com.taldatec.colorix.GameSettings.RAINBOW_COLOR;

public class ScoreChecker {
    /**
     * Board extents: the first index i (column) runs 0..5 and the second index j (row) runs 0..16;
     * every board passed in must be at least this large, since no method here checks its size.
     */
    private final int MATRIX_COLS = 6;
    private final int MATRIX_ROWS = 17;

    /**
     * Cells chosen for removal in the current pass; checkScored clears each cell only during its
     * first (column) scan, so every later scan and every shape expansion can only add cells.
     * getMatrixToRemove hands out this same array.
     */
    private final boolean[][] matrixToRemove = new boolean[MATRIX_COLS][MATRIX_ROWS];
    /**
     * Number of true cells in matrixToRemove after shape expansion, recomputed by processMatrix at
     * the end of every checkScored.
     */
    private int elementsToRemoveCount;

    /**
     * Points for one scored line of each length; getCurrentScore multiplies each by the count in
     * the matching scored bucket, so two 4-marble lines give 2 * 600 = 1200.
     */
    private final int POINTS_3_MARBLES = 200;
    private final int POINTS_4_MARBLES = 600;
    private final int POINTS_5_MARBLES = 1000;
    private final int POINTS_6_MARBLES = 3000;

    /**
     * Points per match of each shape; getCurrentScore adds these only when a single shape type was
     * found in the pass, with the four V directions sharing one value and the four 90 variants
     * another.
     */
    private final int POINTS_COMBO_RAINBOW_FALL = 1000;
    private final int POINTS_COMBO_90 = 1500;
    private final int POINTS_COMBO_BRIDGE = 2000;
    private final int POINTS_COMBO_ZEBRA = 3000;
    private final int POINTS_COMBO_V = 4000;
    private final int POINTS_COMBO_X = 5000;
    private final int POINTS_COMBO_CROSS = 7000;
    private final int POINTS_COMBO_LADDER = 9000;
    private final int POINTS_COMBO_STAIRS = 12000;
    private final int POINTS_COMBO_TOWER = 15000;
    /**
     * Flat award that replaces all per-shape points when two or more different shape types occur
     * in one pass.
     */
    private final int POINTS_MULTICOMBO = 30000;

    /**
     * Indexes into combosScored, one per shape variant; they must stay within 0..COMBOS_NUMBER-1
     * because combosScored is sized by COMBOS_NUMBER.
     */
    public static final int V_UP = 0;
    public static final int V_DOWN = 1;
    public static final int V_LEFT = 2;
    public static final int V_RIGHT = 3;
    public static final int X = 4;
    public static final int CROSS = 5;
    public static final int TOWER = 6;
    public static final int STAIRS_RISING = 7;
    public static final int BRIDGE = 8;
    public static final int STAIRS_FALLING = 9;
    public static final int LADDER_RISING = 10;
    public static final int LADDER_FALLING = 11;
    public static final int RAINBOW_FALL_H = 12;

    public static final int ZEBRA_L = 13;
    public static final int ZEBRA_R = 14;
    public static final int C90_LU = 15;
    public static final int C90_RU = 16;
    public static final int C90_LD = 17;
    public static final int C90_RD = 18;

    public static final int COMBOS_NUMBER = 19;

    /**
     * Bit flags for the same shapes, each a distinct power of two so one matrixCombos cell can
     * record several shapes at once; each flag equals 1 shifted by the matching index above
     * (COMBO_X = 16 = 1 << X). They also serve as the type codes queued for postRemoveWithCombo.
     */
    private static final int COMBO_V_UP = 1;
    private static final int COMBO_V_DOWN = 2;
    private static final int COMBO_V_LEFT = 4;
    private static final int COMBO_V_RIGHT = 8;
    private static final int COMBO_X = 16;
    private static final int COMBO_CROSS = 32;
    private static final int COMBO_TOWER = 64;
    private static final int COMBO_STAIRS_RISING = 128;
    private static final int COMBO_BRIDGE = 256;
    private static final int COMBO_STAIRS_FALLING = 512;
    private static final int COMBO_LADDER_RISING = 1024;
    private static final int COMBO_LADDER_FALLING = 2048;
    private static final int COMBO_RAINBOW_FALL_H = 4096;

    private static final int COMBO_ZEBRA_L = 8192;
    private static final int COMBO_ZEBRA_R = 16384;

    private static final int COMBO_90_LU = 32768;
    private static final int COMBO_90_RU = 65536;
    private static final int COMBO_90_LD = 131072;
    private static final int COMBO_90_RD = 262144;

    /**
     * Per-cell bitmask of the shapes each cell took part in during this pass, built from the
     * COMBO_ flags; cleared by resetCombos and handed out by getMatrixCombos.
     */
    private final int[][] matrixCombos = new int[MATRIX_COLS][MATRIX_ROWS];
    private final int[] scored = new int[7]; // counts per line length, longer lines share the last slot
    /**
     * Number of matches of each shape index in the current pass; every match from an anchor cell
     * adds one, so the same region can add more than once.
     */
    private final int[] combosScored = new int[COMBOS_NUMBER];
    /**
     * Running total carried between getCurrentScore calls: replaced on iteration 1 or lower, grown
     * by each later result.
     */
    private int lastScored = 0;
    /**
     * Set true whenever a shape is matched and false at the start of checkCombos; isLastWasCombo
     * derives its answer from combosScored rather than from this flag.
     */
    private boolean lastWasCombo = false;

    /**
     * Queue of matched shapes as parallel arrays of type flag and anchor column and row, filled by
     * markComboToPostRemove during checkCombos and replayed by postCombosRemove; slots at or past
     * currentCombosCount hold entries from earlier passes.
     */
    private final int[] toRemoveComboTypes = new int[MAX_COMBOS_ON_BOARD];
    private final int[] toRemoveComboX = new int[MAX_COMBOS_ON_BOARD];
    private final int[] toRemoveComboY = new int[MAX_COMBOS_ON_BOARD];
    /**
     * Number of valid queue entries; reset to zero in checkCombos.
     */
    private int currentCombosCount = 0;

    /**
     * Counts the marked cells once all line and shape marks are in place; it runs last in
     * checkScored so the count includes cells added by postCombosRemove.
     */
    private void processMatrix() {
        elementsToRemoveCount = 0;

        for (int i = 0; i < MATRIX_COLS; i++) {
            for (int j = 0; j < MATRIX_ROWS; j++) {
                if (matrixToRemove[i][j]) {
                    elementsToRemoveCount++;
                }
            }
        }
    }

    /**
     * Tests every marked cell as the anchor of each shape; the queue is replayed only afterwards,
     * so every shape check sees the marks made by lines alone and never those added by another
     * shape's expansion.
     */
    public void checkCombos(int[][] boardArray) {
        lastWasCombo = false;
        // Only the queue is emptied here; matrixCombos and combosScored are cleared by resetCombos
        // in checkScored, so calling this method alone adds onto the previous pass's counts.
        currentCombosCount = 0;

        for (int i = 0; i < MATRIX_COLS; i++) {
            for (int j = 0; j < MATRIX_ROWS; j++) {
                // Only cells already in a scored line can anchor a shape; the other cells of each
                // shape are tested inside checkComboFromScoredField.
                if (matrixToRemove[i][j]) {
                    checkComboFromScoredField(boardArray, i, j);
                }
            }
        }
    }

    /**
     * Adds to matrixToRemove the extra cells a matched shape clears, given its flag and the anchor
     * column i and row j recorded by markComboToPostRemove; only non-empty board cells get marked.
     * The fixed offsets rely on the bounds the matching check already guaranteed for that anchor.
     */
    private void postRemoveWithCombo(int combo, int i, int j, int boardArray[][]) {
        switch (combo) {
            case COMBO_RAINBOW_FALL_H -> {
                // For this shape the queued position is the marble between the two rainbows, so
                // board1 is its value and every cell holding that value anywhere on the board is
                // marked.
                int board1 = boardArray[i][j];

                for (int mi = 0; mi < MATRIX_COLS; mi++) {
                    for (int mj = 0; mj < MATRIX_ROWS; mj++) {
                        // When the enclosed marble is itself a rainbow, every non-empty cell below
                        // BLACK_MARBLE_MOVER is marked instead.
                        if (boardArray[mi][mj] == board1 || (board1 == RAINBOW_COLOR && boardArray[mi][mj] != 0 && boardArray[mi][mj] < BLACK_MARBLE_MOVER)) {
                            matrixToRemove[mi][mj] = true;
                        }
                    }
                }
            }
            // Clears both full rows j and j-1 across all six columns, the two rows the 3 by 2
            // block occupies; j-1 stays in range because the match required j > 0.
            case COMBO_BRIDGE -> {
                for (int mi = 0; mi < MATRIX_COLS; mi++) {
                    if (boardArray[mi][j] != 0) {
                        matrixToRemove[mi][j] = true;
                    }
                    if (boardArray[mi][j - 1] != 0) {
                        matrixToRemove[mi][j - 1] = true;
                    }
                }
            }
            // Extends the zebra's two offset arms: row j from column i+1 to the far edge, and row
            // j-2 from column i-3 down to 0; with i = 2 the second loop starts at -1 and does
            // nothing.
            case COMBO_ZEBRA_L -> {
                for (int mi = i + 1; mi < MATRIX_COLS; mi++) {
                    if (boardArray[mi][j] != 0) {
                        matrixToRemove[mi][j] = true;
                    }
                }
                for (int mi = i - 3; mi >= 0; mi--) {
                    if (boardArray[mi][j - 2] != 0) {
                        matrixToRemove[mi][j - 2] = true;
                    }
                }
            }
            // Mirror of the left zebra, whose upper arm sits on row j+2: row j from column i+1
            // upward and row j+2 from column i-3 down to 0; j+2 is in range because the match
            // required j < MATRIX_ROWS - 2.
            case COMBO_ZEBRA_R -> {
                for (int mi = i + 1; mi < MATRIX_COLS; mi++) {
                    if (boardArray[mi][j] != 0) {
                        matrixToRemove[mi][j] = true;
                    }
                }
                for (int mi = i - 3; mi >= 0; mi--) {
                    if (boardArray[mi][j + 2] != 0) {
                        matrixToRemove[mi][j + 2] = true;
                    }
                }
            }
            // Continues both arms of the corner past the shape: along column i toward lower rows
            // from j-3, and along row j toward higher columns from i+3; the corner's own cells are
            // already marked.
            case COMBO_90_RU -> {
                for (int mj = j - 3; mj >= 0; mj--) {
                    if (boardArray[i][mj] != 0) {
                        matrixToRemove[i][mj] = true;
                    }
                }
                for (int mi = i + 3; mi < MATRIX_COLS; mi++) {
                    if (boardArray[mi][j] != 0) {
                        matrixToRemove[mi][j] = true;
                    }
                }
            }
            // Arms continue along column i toward lower rows from j-3 and along row j toward lower
            // columns from i-3.
            case COMBO_90_LU -> {
                for (int mj = j - 3; mj >= 0; mj--) {
                    if (boardArray[i][mj] != 0) {
                        matrixToRemove[i][mj] = true;
                    }
                }
                for (int mi = i - 3; mi >= 0; mi--) {
                    if (boardArray[mi][j] != 0) {
                        matrixToRemove[mi][j] = true;
                    }
                }
            }
            // Arms continue along column i toward higher rows from j+3 and along row j toward
            // higher columns from i+3.
            case COMBO_90_RD -> {
                for (int mj = j + 3; mj < MATRIX_ROWS; mj++) {
                    if (boardArray[i][mj] != 0) {
                        matrixToRemove[i][mj] = true;
                    }
                }
                for (int mi = i + 3; mi < MATRIX_COLS; mi++) {
                    if (boardArray[mi][j] != 0) {
                        matrixToRemove[mi][j] = true;
                    }
                }
            }
            // Arms continue along column i toward higher rows from j+3 and along row j toward
            // lower columns from i-3.
            case COMBO_90_LD -> {
                for (int mj = j + 3; mj < MATRIX_ROWS; mj++) {
                    if (boardArray[i][mj] != 0) {
                        matrixToRemove[i][mj] = true;
                    }
                }
                for (int mi = i - 3; mi >= 0; mi--) {
                    if (boardArray[mi][j] != 0) {
                        matrixToRemove[mi][j] = true;
                    }
                }
            }
            // Clears the full row j-1 and the full column i, the two lines through the plus
            // shape's centre (i, j-1); j-1 is valid because the match required j > 1.
            case COMBO_CROSS -> {
                for (int mi = 0; mi < MATRIX_COLS; mi++) {
                    if (boardArray[mi][j - 1] != 0) {
                        matrixToRemove[mi][j - 1] = true;
                    }
                }
                for (int m = 0; m < MATRIX_ROWS; m++) {
                    if (boardArray[i][m] != 0) {
                        matrixToRemove[i][m] = true;
                    }
                }
            }
            // The tower clears every non-empty cell on the board.
            case COMBO_TOWER -> {
                for (int ci = 0; ci < MATRIX_COLS; ci++) {
                    for (int cj = 0; cj < MATRIX_ROWS; cj++) {
                        if (boardArray[ci][cj] != 0) {
                            matrixToRemove[ci][cj] = true;
                        }
                    }
                }
            }
            // Extends the two-cell-wide staircase band both ways: from (i+3, j-2) and (i+3, j-3)
            // stepping one column up and one row down, then from (i, j) and (i, j+1) stepping one
            // column down and one row up. Row bounds are tested per cell because the row can leave
            // the board before the column loop ends.
            case COMBO_STAIRS_RISING -> {
                for (int mi = i + 3, mj = j - 2; mi < MATRIX_COLS; mi++, mj--) {
                    if (mj >= 0 && boardArray[mi][mj] != 0) {
                        matrixToRemove[mi][mj] = true;
                    }
                    if (mj - 1 >= 0 && boardArray[mi][mj - 1] != 0) {
                        matrixToRemove[mi][mj - 1] = true;
                    }
                }
                for (int mi = i, mj = j; mi >= 0; mi--, mj++) {
                    if (mj < MATRIX_ROWS && boardArray[mi][mj] != 0) {
                        matrixToRemove[mi][mj] = true;
                    }
                    if (mj + 1 < MATRIX_ROWS && boardArray[mi][mj + 1] != 0) {
                        matrixToRemove[mi][mj + 1] = true;
                    }
                }
            }
            // Same band for the falling staircase: from (i-3, j-2) and (i-3, j-3) toward lower
            // columns and rows, then from (i, j) and (i, j+1) toward higher columns and rows.
            case COMBO_STAIRS_FALLING -> {
                for (int mi = i - 3, mj = j - 2; mi >= 0; mi--, mj--) {
                    if (mj >= 0 && boardArray[mi][mj] != 0) {
                        matrixToRemove[mi][mj] = true;
                    }
                    if (mj - 1 >= 0 && boardArray[mi][mj - 1] != 0) {
                        matrixToRemove[mi][mj - 1] = true;
                    }
                }
                for (int mi = i, mj = j; mi < MATRIX_COLS; mi++, mj++) {
                    if (mj < MATRIX_ROWS && boardArray[mi][mj] != 0) {
                        matrixToRemove[mi][mj] = true;
                    }
                    if (mj + 1 < MATRIX_ROWS && boardArray[mi][mj + 1] != 0) {
                        matrixToRemove[mi][mj + 1] = true;
                    }
                }
            }
            // Ladder band: from (i+3, j-3) and (i+3, j-4) toward higher columns and lower rows,
            // then from (i, j-1) and (i, j) toward lower columns and higher rows. With anchor (0,
            // 16) the first loop marks (3,13), (3,12), (4,12), (4,11), (5,11), (5,10) and the
            // second only (0,15), (0,16).
            case COMBO_LADDER_RISING -> {
                for (int mi = i + 3, mj = j - 3; mi < MATRIX_COLS; mi++, mj--) {
                    if (mj >= 0 && boardArray[mi][mj] != 0) {
                        matrixToRemove[mi][mj] = true;
                    }
                    if (mj - 1 >= 0 && boardArray[mi][mj - 1] != 0) {
                        matrixToRemove[mi][mj - 1] = true;
                    }
                }
                for (int mi = i, mj = j - 1; mi >= 0; mi--, mj++) {
                    if (mj < MATRIX_ROWS && boardArray[mi][mj] != 0) {
                        matrixToRemove[mi][mj] = true;
                    }
                    if (mj + 1 < MATRIX_ROWS && boardArray[mi][mj + 1] != 0) {
                        matrixToRemove[mi][mj + 1] = true;
                    }
                }
            }
            // Falling ladder band: from (i-3, j-3) and (i-3, j-4) toward lower columns and rows,
            // then from (i, j-1) and (i, j) toward higher columns and rows.
            case COMBO_LADDER_FALLING -> {
                for (int mi = i - 3, mj = j - 3; mi >= 0; mi--, mj--) {
                    if (mj >= 0 && boardArray[mi][mj] != 0) {
                        matrixToRemove[mi][mj] = true;
                    }
                    if (mj - 1 >= 0 && boardArray[mi][mj - 1] != 0) {
                        matrixToRemove[mi][mj - 1] = true;
                    }
                }
                for (int mi = i, mj = j - 1; mi < MATRIX_COLS; mi++, mj++) {
                    if (mj < MATRIX_ROWS && boardArray[mi][mj] != 0) {
                        matrixToRemove[mi][mj] = true;
                    }
                    if (mj + 1 < MATRIX_ROWS && boardArray[mi][mj + 1] != 0) {
                        matrixToRemove[mi][mj + 1] = true;
                    }
                }
            }
            // Extends both diagonals through the X's centre (i-1, j-1) beyond its 3 by 3 box: this
            // loop walks toward lower columns from i-3, the next toward higher columns from i+1,
            // and mj1 and mj2 are the two diagonal cells in each column. With anchor (3, 10) the
            // centre is (2, 9) and this loop's only column 0 gets (0, 7) and (0, 11).
            case COMBO_X -> {
                for (int mi = i - 3, mj1 = j - 3, mj2 = j + 1; mi >= 0; mi--, mj1--, mj2++) {
                    if (mj1 >= 0 && boardArray[mi][mj1] != 0) {
                        matrixToRemove[mi][mj1] = true;
                    }
                    if (mj2 < MATRIX_ROWS && boardArray[mi][mj2] != 0) {
                        matrixToRemove[mi][mj2] = true;
                    }
                }
                for (int mi = i + 1, mj1 = j - 3, mj2 = j + 1; mi < MATRIX_COLS; mi++, mj1--, mj2++) {
                    if (mj1 >= 0 && boardArray[mi][mj1] != 0) {
                        matrixToRemove[mi][mj1] = true;
                    }
                    if (mj2 < MATRIX_ROWS && boardArray[mi][mj2] != 0) {
                        matrixToRemove[mi][mj2] = true;
                    }
                }
            }
            // Continues the two arms of the V beyond its tips (i-2, j-2) and (i+2, j-2), both
            // heading toward lower rows; each loop stops at the first board edge it meets.
            case COMBO_V_UP -> {
                for (int mi = i - 3, mj = j - 3; mi >= 0 && mj >= 0; mi--, mj--) {
                    if (boardArray[mi][mj] != 0) {
                        matrixToRemove[mi][mj] = true;
                    }
                }
                for (int mi = i + 3, mj = j - 3; mi < MATRIX_COLS && mj >= 0; mi++, mj--) {
                    if (boardArray[mi][mj] != 0) {
                        matrixToRemove[mi][mj] = true;
                    }
                }
            }
            // Same for the opposite V, whose tips are (i-2, j+2) and (i+2, j+2) and whose arms
            // head toward higher rows.
            case COMBO_V_DOWN -> {
                for (int mi = i + 3, mj = j + 3; mi < MATRIX_COLS && mj < MATRIX_ROWS; mi++, mj++) {
                    if (boardArray[mi][mj] != 0) {
                        matrixToRemove[mi][mj] = true;
                    }
                }
                for (int mi = i - 3, mj = j + 3; mi >= 0 && mj < MATRIX_ROWS; mi--, mj++) {
                    if (boardArray[mi][mj] != 0) {
                        matrixToRemove[mi][mj] = true;
                    }
                }
            }
            // This chevron's point is (i+2, j-2) and its open end is column i, so the arms
            // continue into columns i-1 and lower, at rows j-2 minus and plus mj where mj =
            // i+2-mi. With anchor (3, 6), column 2 has mj 3 and gets (2, 1) and (2, 7).
            case COMBO_V_LEFT -> {
                for (int mi = i - 1, mj = 3; mi >= 0; mi--, mj++) {
                    if (j - mj - 2 >= 0 && boardArray[mi][j - mj - 2] != 0) {
                        matrixToRemove[mi][j - mj - 2] = true;
                    }
                    if (j + mj - 2 < MATRIX_ROWS && boardArray[mi][j + mj - 2] != 0) {
                        matrixToRemove[mi][j + mj - 2] = true;
                    }
                }
            }
            // Mirror chevron with its point at (i-2, j-2): the arms continue into columns i+1 and
            // higher, where mj = mi-i+2.
            case COMBO_V_RIGHT -> {
                for (int mi = i + 1, mj = 3; mi < MATRIX_COLS; mi++, mj++) {
                    if (j - mj - 2 >= 0 && boardArray[mi][j - mj - 2] != 0) {
                        matrixToRemove[mi][j - mj - 2] = true;
                    }
                    if (j + mj - 2 < MATRIX_ROWS && boardArray[mi][j + mj - 2] != 0) {
                        matrixToRemove[mi][j + mj - 2] = true;
                    }
                }
            }
        }
    }

    /**
     * Appends one shape to the replay queue; once MAX_COMBOS_ON_BOARD entries are queued further
     * shapes are not replayed, although the caller still counts them in combosScored and sets
     * their bits in matrixCombos.
     */
    private void markComboToPostRemove(int combo, int i, int j, int boardArray[][]) {
        if (currentCombosCount < MAX_COMBOS_ON_BOARD) {
            toRemoveComboTypes[currentCombosCount] = combo;
            toRemoveComboX[currentCombosCount] = i;
            toRemoveComboY[currentCombosCount] = j;
            currentCombosCount++;
        }
    }

    /**
     * Tests whether the marked cell (i, j) anchors each shape, with bounds guards that keep every
     * tested offset on the board. The line-based shapes test their other cells in matrixToRemove,
     * while the rainbow patterns read board values. Each match sets lastWasCombo, counts the shape
     * in combosScored, queues it and sets its flag on each of its cells in matrixCombos. The tests
     * are independent, so one anchor can match several shapes, and a rainbow anchor up to four
     * rainbow patterns.
     */
    private void checkComboFromScoredField(int[][] boardArray, int i, int j) {
        // Only a rainbow anchor can start these patterns; the partner rainbow and the marble
        // between are read from the board, so they need not be marked themselves.
        if (boardArray[i][j] == RAINBOW_COLOR) {
            // a marble enclosed by two rainbow marbles: horizontal, vertical and both diagonals
            if ((i - 2 >= 0 && boardArray[i - 2][j] == RAINBOW_COLOR && boardArray[i - 1][j] != 0 && boardArray[i - 1][j] < BLACK_MARBLE_MOVER)) {
                lastWasCombo = true;
                combosScored[RAINBOW_FALL_H]++;
                if (LOG_DEBUG) System.out.println("COMBO RAINBOW FALL");
                // The middle marble, not the anchor, is queued, because postRemoveWithCombo takes
                // its value as the colour to clear.
                markComboToPostRemove(COMBO_RAINBOW_FALL_H, i - 1, j, boardArray);
                // The flag is added only while its bit is clear, so a cell matched again keeps its
                // mask instead of carrying into a higher bit.
                if ((matrixCombos[i][j] & COMBO_RAINBOW_FALL_H) != COMBO_RAINBOW_FALL_H)
                    matrixCombos[i][j] += COMBO_RAINBOW_FALL_H;
                if ((matrixCombos[i - 1][j] & COMBO_RAINBOW_FALL_H) != COMBO_RAINBOW_FALL_H)
                    matrixCombos[i - 1][j] += COMBO_RAINBOW_FALL_H;
                if ((matrixCombos[i - 2][j] & COMBO_RAINBOW_FALL_H) != COMBO_RAINBOW_FALL_H)
                    matrixCombos[i - 2][j] += COMBO_RAINBOW_FALL_H;
            }
            // Same test along the column: partner at (i, j-2), middle at (i, j-1).
            if ((j - 2 >= 0 && boardArray[i][j - 2] == RAINBOW_COLOR && boardArray[i][j - 1] != 0 && boardArray[i][j - 1] < BLACK_MARBLE_MOVER)) {
                lastWasCombo = true;
                combosScored[RAINBOW_FALL_H]++;
                if (LOG_DEBUG) System.out.println("COMBO RAINBOW FALL");
                markComboToPostRemove(COMBO_RAINBOW_FALL_H, i, j - 1, boardArray);
                if ((matrixCombos[i][j] & COMBO_RAINBOW_FALL_H) != COMBO_RAINBOW_FALL_H)
                    matrixCombos[i][j] += COMBO_RAINBOW_FALL_H;
                if ((matrixCombos[i][j - 1] & COMBO_RAINBOW_FALL_H) != COMBO_RAINBOW_FALL_H)
                    matrixCombos[i][j - 1] += COMBO_RAINBOW_FALL_H;
                if ((matrixCombos[i][j - 2] & COMBO_RAINBOW_FALL_H) != COMBO_RAINBOW_FALL_H)
                    matrixCombos[i][j - 2] += COMBO_RAINBOW_FALL_H;
            }
            // Diagonal toward lower column and row: partner at (i-2, j-2), middle at (i-1, j-1).
            if ((j - 2 >= 0 && i - 2 >= 0 && boardArray[i - 2][j - 2] == RAINBOW_COLOR && boardArray[i - 1][j - 1] != 0 && boardArray[i - 1][j - 1] < BLACK_MARBLE_MOVER)) {
                lastWasCombo = true;
                combosScored[RAINBOW_FALL_H]++;
                if (LOG_DEBUG) System.out.println("COMBO RAINBOW FALL");
                markComboToPostRemove(COMBO_RAINBOW_FALL_H, i - 1, j - 1, boardArray);
                if ((matrixCombos[i][j] & COMBO_RAINBOW_FALL_H) != COMBO_RAINBOW_FALL_H)
                    matrixCombos[i][j] += COMBO_RAINBOW_FALL_H;
                if ((matrixCombos[i - 1][j - 1] & COMBO_RAINBOW_FALL_H) != COMBO_RAINBOW_FALL_H)
                    matrixCombos[i - 1][j - 1] += COMBO_RAINBOW_FALL_H;
                if ((matrixCombos[i - 2][j - 2] & COMBO_RAINBOW_FALL_H) != COMBO_RAINBOW_FALL_H)
                    matrixCombos[i - 2][j - 2] += COMBO_RAINBOW_FALL_H;
            }
            // Other diagonal: partner at (i+2, j-2), middle at (i+1, j-1); i+2 < MATRIX_COLS keeps
            // the partner on the board.
            if ((j - 2 >= 0 && i + 2 < MATRIX_COLS && boardArray[i + 2][j - 2] == RAINBOW_COLOR && boardArray[i + 1][j - 1] != 0 && boardArray[i + 1][j - 1] < BLACK_MARBLE_MOVER)) {
                lastWasCombo = true;
                combosScored[RAINBOW_FALL_H]++;
                if (LOG_DEBUG) System.out.println("COMBO RAINBOW FALL");
                markComboToPostRemove(COMBO_RAINBOW_FALL_H, i + 1, j - 1, boardArray);
                if ((matrixCombos[i][j] & COMBO_RAINBOW_FALL_H) != COMBO_RAINBOW_FALL_H)
                    matrixCombos[i][j] += COMBO_RAINBOW_FALL_H;
                if ((matrixCombos[i + 1][j - 1] & COMBO_RAINBOW_FALL_H) != COMBO_RAINBOW_FALL_H)
                    matrixCombos[i + 1][j - 1] += COMBO_RAINBOW_FALL_H;
                if ((matrixCombos[i + 2][j - 2] & COMBO_RAINBOW_FALL_H) != COMBO_RAINBOW_FALL_H)
                    matrixCombos[i + 2][j - 2] += COMBO_RAINBOW_FALL_H;
            }
        }

        // 11
        // 11
        // 11
        // 11
        if (i > 0 && j > 2 && matrixToRemove[i][j - 1] && matrixToRemove[i][j - 2] && matrixToRemove[i][j - 3] &&
                matrixToRemove[i - 1][j] && matrixToRemove[i - 1][j - 1] && matrixToRemove[i - 1][j - 2] && matrixToRemove[i - 1][j - 3]) {
            // A 2 by 4 block of marked cells in columns i-1 and i over rows j-3 to j; i > 0 and j
            // > 2 keep all eight cells on the board.
            lastWasCombo = true;
            combosScored[TOWER]++;
            if (LOG_DEBUG) System.out.println("COMBO TOWER ");
            // The queued anchor is (i, j) itself; for this shape postRemoveWithCombo clears the
            // whole board, so the position is not used there.
            markComboToPostRemove(COMBO_TOWER, i, j, boardArray);
            if ((matrixCombos[i][j] & COMBO_TOWER) != COMBO_TOWER) matrixCombos[i][j] += COMBO_TOWER;
            if ((matrixCombos[i][j - 1] & COMBO_TOWER) != COMBO_TOWER) matrixCombos[i][j - 1] += COMBO_TOWER;
            if ((matrixCombos[i][j - 2] & COMBO_TOWER) != COMBO_TOWER) matrixCombos[i][j - 2] += COMBO_TOWER;
            if ((matrixCombos[i][j - 3] & COMBO_TOWER) != COMBO_TOWER) matrixCombos[i][j - 3] += COMBO_TOWER;
            if ((matrixCombos[i - 1][j] & COMBO_TOWER) != COMBO_TOWER) matrixCombos[i - 1][j] += COMBO_TOWER;
            if ((matrixCombos[i - 1][j - 1] & COMBO_TOWER) != COMBO_TOWER) matrixCombos[i - 1][j - 1] += COMBO_TOWER;
            if ((matrixCombos[i - 1][j - 2] & COMBO_TOWER) != COMBO_TOWER) matrixCombos[i - 1][j - 2] += COMBO_TOWER;
            if ((matrixCombos[i - 1][j - 3] & COMBO_TOWER) != COMBO_TOWER) matrixCombos[i - 1][j - 3] += COMBO_TOWER;
        }
        //  1
        // 111
        //  1
        if (i > 0 && i < 5 && j > 1 && matrixToRemove[i][j - 1] && matrixToRemove[i][j - 2] && matrixToRemove[i + 1][j - 1] && matrixToRemove[i - 1][j - 1]) {
            // Plus shape centred on (i, j-1): the anchor and (i, j-2) in the same column, (i-1,
            // j-1) and (i+1, j-1) beside the centre; 0 < i < 5 keeps both side cells within
            // columns 0..5.
            lastWasCombo = true;
            combosScored[CROSS]++;
            if (LOG_DEBUG) System.out.println("COMBO CROSS");
            markComboToPostRemove(COMBO_CROSS, i, j, boardArray);
            if ((matrixCombos[i + 1][j - 1] & COMBO_CROSS) != COMBO_CROSS)
                matrixCombos[i + 1][j - 1] += COMBO_CROSS;
            if ((matrixCombos[i - 1][j - 1] & COMBO_CROSS) != COMBO_CROSS)
                matrixCombos[i - 1][j - 1] += COMBO_CROSS;
            if ((matrixCombos[i][j - 1] & COMBO_CROSS) != COMBO_CROSS) matrixCombos[i][j - 1] += COMBO_CROSS;
            if ((matrixCombos[i][j - 2] & COMBO_CROSS) != COMBO_CROSS) matrixCombos[i][j - 2] += COMBO_CROSS;
            if ((matrixCombos[i][j] & COMBO_CROSS) != COMBO_CROSS) matrixCombos[i][j] += COMBO_CROSS;
        }
        //   11
        //  11
        // 11
        if (i < 3 && j > 1 && matrixToRemove[i + 1][j] && matrixToRemove[i + 1][j - 1] && matrixToRemove[i + 2][j - 1] && matrixToRemove[i + 2][j - 2] && matrixToRemove[i + 3][j - 2]) {
            // Three two-cell steps climbing toward higher columns and lower rows, anchored at the
            // lowest column; i < 3 keeps column i+3 on the board.
            lastWasCombo = true;
            combosScored[STAIRS_RISING]++;
            if (LOG_DEBUG) System.out.println("COMBO STAIRS RISING");
            markComboToPostRemove(COMBO_STAIRS_RISING, i, j, boardArray);
            if ((matrixCombos[i + 1][j] & COMBO_STAIRS_RISING) != COMBO_STAIRS_RISING)
                matrixCombos[i + 1][j] += COMBO_STAIRS_RISING;
            if ((matrixCombos[i + 1][j - 1] & COMBO_STAIRS_RISING) != COMBO_STAIRS_RISING)
                matrixCombos[i + 1][j - 1] += COMBO_STAIRS_RISING;
            if ((matrixCombos[i + 2][j - 1] & COMBO_STAIRS_RISING) != COMBO_STAIRS_RISING)
                matrixCombos[i + 2][j - 1] += COMBO_STAIRS_RISING;
            if ((matrixCombos[i + 2][j - 2] & COMBO_STAIRS_RISING) != COMBO_STAIRS_RISING)
                matrixCombos[i + 2][j - 2] += COMBO_STAIRS_RISING;
            if ((matrixCombos[i + 3][j - 2] & COMBO_STAIRS_RISING) != COMBO_STAIRS_RISING)
                matrixCombos[i + 3][j - 2] += COMBO_STAIRS_RISING;
            if ((matrixCombos[i][j] & COMBO_STAIRS_RISING) != COMBO_STAIRS_RISING)
                matrixCombos[i][j] += COMBO_STAIRS_RISING;
        }
        // 111
        // 111
        if (i > 1 && j > 0 && matrixToRemove[i - 1][j] && matrixToRemove[i - 2][j] && matrixToRemove[i][j - 1] && matrixToRemove[i - 1][j - 1] && matrixToRemove[i - 2][j - 1]) {
            // 3 by 2 block covering columns i-2 to i on rows j-1 and j.
            lastWasCombo = true;
            combosScored[BRIDGE]++;
            if (LOG_DEBUG) System.out.println("COMBO BRIDGE");
            markComboToPostRemove(COMBO_BRIDGE, i, j, boardArray);
            if ((matrixCombos[i][j] & COMBO_BRIDGE) != COMBO_BRIDGE) matrixCombos[i][j] += COMBO_BRIDGE;
            if ((matrixCombos[i - 1][j] & COMBO_BRIDGE) != COMBO_BRIDGE)
                matrixCombos[i - 1][j] += COMBO_BRIDGE;
            if ((matrixCombos[i - 2][j] & COMBO_BRIDGE) != COMBO_BRIDGE)
                matrixCombos[i - 2][j] += COMBO_BRIDGE;
            if ((matrixCombos[i][j - 1] & COMBO_BRIDGE) != COMBO_BRIDGE)
                matrixCombos[i][j - 1] += COMBO_BRIDGE;
            if ((matrixCombos[i - 1][j - 1] & COMBO_BRIDGE) != COMBO_BRIDGE)
                matrixCombos[i - 1][j - 1] += COMBO_BRIDGE;
            if ((matrixCombos[i - 2][j - 1] & COMBO_BRIDGE) != COMBO_BRIDGE)
                matrixCombos[i - 2][j - 1] += COMBO_BRIDGE;
        }
        // 11
        //  11
        //   11
        if (i > 2 && j > 1 && matrixToRemove[i - 1][j] && matrixToRemove[i - 1][j - 1] && matrixToRemove[i - 2][j - 1] && matrixToRemove[i - 2][j - 2] && matrixToRemove[i - 3][j - 2]) {
            // Mirror staircase stepping toward lower columns and lower rows; i > 2 keeps column
            // i-3 on the board.
            lastWasCombo = true;
            combosScored[STAIRS_FALLING]++;
            if (LOG_DEBUG) System.out.println("COMBO STAIRS FALLING");
            markComboToPostRemove(COMBO_STAIRS_FALLING, i, j, boardArray);
            if ((matrixCombos[i - 1][j] & COMBO_STAIRS_FALLING) != COMBO_STAIRS_FALLING)
                matrixCombos[i - 1][j] += COMBO_STAIRS_FALLING;
            if ((matrixCombos[i - 1][j - 1] & COMBO_STAIRS_FALLING) != COMBO_STAIRS_FALLING)
                matrixCombos[i - 1][j - 1] += COMBO_STAIRS_FALLING;
            if ((matrixCombos[i - 2][j - 1] & COMBO_STAIRS_FALLING) != COMBO_STAIRS_FALLING)
                matrixCombos[i - 2][j - 1] += COMBO_STAIRS_FALLING;
            if ((matrixCombos[i - 2][j - 2] & COMBO_STAIRS_FALLING) != COMBO_STAIRS_FALLING)
                matrixCombos[i - 2][j - 2] += COMBO_STAIRS_FALLING;
            if ((matrixCombos[i - 3][j - 2] & COMBO_STAIRS_FALLING) != COMBO_STAIRS_FALLING)
                matrixCombos[i - 3][j - 2] += COMBO_STAIRS_FALLING;
            if ((matrixCombos[i][j] & COMBO_STAIRS_FALLING) != COMBO_STAIRS_FALLING)
                matrixCombos[i][j] += COMBO_STAIRS_FALLING;
        }
        //   1
        //  11
        // 11
        // 1
        if (i < 4 && j > 2 && matrixToRemove[i][j - 1] && matrixToRemove[i + 1][j - 1] && matrixToRemove[i + 1][j - 2] && matrixToRemove[i + 2][j - 2] && matrixToRemove[i + 2][j - 3]) {
            // Pairs of cells in one column, each pair one column higher and one row lower: (i,
            // j)-(i, j-1), (i+1, j-1)-(i+1, j-2), (i+2, j-2)-(i+2, j-3).
            lastWasCombo = true;
            combosScored[LADDER_RISING]++;
            if (LOG_DEBUG) System.out.println("COMBO LADDER RISING");
            markComboToPostRemove(COMBO_LADDER_RISING, i, j, boardArray);
            if ((matrixCombos[i][j - 1] & COMBO_LADDER_RISING) != COMBO_LADDER_RISING)
                matrixCombos[i][j - 1] += COMBO_LADDER_RISING;
            if ((matrixCombos[i + 1][j - 1] & COMBO_LADDER_RISING) != COMBO_LADDER_RISING)
                matrixCombos[i + 1][j - 1] += COMBO_LADDER_RISING;
            if ((matrixCombos[i + 1][j - 2] & COMBO_LADDER_RISING) != COMBO_LADDER_RISING)
                matrixCombos[i + 1][j - 2] += COMBO_LADDER_RISING;
            if ((matrixCombos[i + 2][j - 2] & COMBO_LADDER_RISING) != COMBO_LADDER_RISING)
                matrixCombos[i + 2][j - 2] += COMBO_LADDER_RISING;
            if ((matrixCombos[i + 2][j - 3] & COMBO_LADDER_RISING) != COMBO_LADDER_RISING)
                matrixCombos[i + 2][j - 3] += COMBO_LADDER_RISING;
            if ((matrixCombos[i][j] & COMBO_LADDER_RISING) != COMBO_LADDER_RISING)
                matrixCombos[i][j] += COMBO_LADDER_RISING;
        }
        // 1
        // 11
        //  11
        //   1
        if (i > 1 && j > 2 && matrixToRemove[i][j - 1] && matrixToRemove[i - 1][j - 1] && matrixToRemove[i - 1][j - 2] && matrixToRemove[i - 2][j - 2] && matrixToRemove[i - 2][j - 3]) {
            // The same pairs stepping toward lower columns: (i-1, j-1)-(i-1, j-2) and (i-2,
            // j-2)-(i-2, j-3).
            lastWasCombo = true;
            combosScored[LADDER_FALLING]++;
            if (LOG_DEBUG) System.out.println("COMBO LADDER FALLING");
            markComboToPostRemove(COMBO_LADDER_FALLING, i, j, boardArray);
            if ((matrixCombos[i][j - 1] & COMBO_LADDER_FALLING) != COMBO_LADDER_FALLING)
                matrixCombos[i][j - 1] += COMBO_LADDER_FALLING;
            if ((matrixCombos[i - 1][j - 1] & COMBO_LADDER_FALLING) != COMBO_LADDER_FALLING)
                matrixCombos[i - 1][j - 1] += COMBO_LADDER_FALLING;
            if ((matrixCombos[i - 1][j - 2] & COMBO_LADDER_FALLING) != COMBO_LADDER_FALLING)
                matrixCombos[i - 1][j - 2] += COMBO_LADDER_FALLING;
            if ((matrixCombos[i - 2][j - 2] & COMBO_LADDER_FALLING) != COMBO_LADDER_FALLING)
                matrixCombos[i - 2][j - 2] += COMBO_LADDER_FALLING;
            if ((matrixCombos[i - 2][j - 3] & COMBO_LADDER_FALLING) != COMBO_LADDER_FALLING)
                matrixCombos[i - 2][j - 3] += COMBO_LADDER_FALLING;
            if ((matrixCombos[i][j] & COMBO_LADDER_FALLING) != COMBO_LADDER_FALLING)
                matrixCombos[i][j] += COMBO_LADDER_FALLING;
        }
        // 1 1
        //  1
        // 1 1
        if (i > 1 && j > 1 && matrixToRemove[i - 2][j] && matrixToRemove[i - 1][j - 1] && matrixToRemove[i - 2][j - 2] && matrixToRemove[i][j - 2]) {
            // X inside the 3 by 3 box from (i-2, j-2) to (i, j): its four corners plus the centre
            // (i-1, j-1).
            lastWasCombo = true;
            combosScored[X]++;
            if (LOG_DEBUG) System.out.println("COMBO X");
            markComboToPostRemove(COMBO_X, i, j, boardArray);
            if ((matrixCombos[i][j] & COMBO_X) != COMBO_X) matrixCombos[i][j] += COMBO_X;
            if ((matrixCombos[i - 1][j - 1] & COMBO_X) != COMBO_X) matrixCombos[i - 1][j - 1] += COMBO_X;
            if ((matrixCombos[i][j - 2] & COMBO_X) != COMBO_X) matrixCombos[i][j - 2] += COMBO_X;
            if ((matrixCombos[i - 2][j - 2] & COMBO_X) != COMBO_X) matrixCombos[i - 2][j - 2] += COMBO_X;
            if ((matrixCombos[i - 2][j] & COMBO_X) != COMBO_X) matrixCombos[i - 2][j] += COMBO_X;
        }
        // 1   1
        //  1 1
        //   1
        if (i > 1 && j > 1 && i < 4 && matrixToRemove[i - 1][j - 1] && matrixToRemove[i + 1][j - 1] && matrixToRemove[i - 2][j - 2] && matrixToRemove[i + 2][j - 2]) {
            // V whose point is the anchor (i, j) and whose tips are (i-2, j-2) and (i+2, j-2); 1 <
            // i < 4 keeps both tips within columns 0..5.
            lastWasCombo = true;
            combosScored[V_UP]++;
            if (LOG_DEBUG) System.out.println("COMBO V V");
            markComboToPostRemove(COMBO_V_UP, i, j, boardArray);
            // COMBO_V_UP is 1, so incrementing sets the same bit that adding the flag would.
            if ((matrixCombos[i][j] & COMBO_V_UP) != COMBO_V_UP) matrixCombos[i][j]++;
            if ((matrixCombos[i - 1][j - 1] & COMBO_V_UP) != COMBO_V_UP) matrixCombos[i - 1][j - 1]++;
            if ((matrixCombos[i + 1][j - 1] & COMBO_V_UP) != COMBO_V_UP) matrixCombos[i + 1][j - 1]++;
            if ((matrixCombos[i - 2][j - 2] & COMBO_V_UP) != COMBO_V_UP) matrixCombos[i - 2][j - 2]++;
            if ((matrixCombos[i + 2][j - 2] & COMBO_V_UP) != COMBO_V_UP) matrixCombos[i + 2][j - 2]++;
        }
        //   1
        //  1 1
        // 1   1
        if (i > 1 && j < MATRIX_ROWS - 2 && i < 4 && matrixToRemove[i - 1][j + 1] && matrixToRemove[i + 1][j + 1] && matrixToRemove[i - 2][j + 2] && matrixToRemove[i + 2][j + 2]) {
            // V pointing the other way: point at (i, j), tips at (i-2, j+2) and (i+2, j+2); j <
            // MATRIX_ROWS - 2 keeps the tips on the board.
            lastWasCombo = true;
            combosScored[V_DOWN]++;
            if (LOG_DEBUG) System.out.println("COMBO V DACH");
            markComboToPostRemove(COMBO_V_DOWN, i, j, boardArray);
            if ((matrixCombos[i][j] & COMBO_V_DOWN) != COMBO_V_DOWN) matrixCombos[i][j] += COMBO_V_DOWN;
            if ((matrixCombos[i - 1][j + 1] & COMBO_V_DOWN) != COMBO_V_DOWN)
                matrixCombos[i - 1][j + 1] += COMBO_V_DOWN;
            if ((matrixCombos[i + 1][j + 1] & COMBO_V_DOWN) != COMBO_V_DOWN)
                matrixCombos[i + 1][j + 1] += COMBO_V_DOWN;
            if ((matrixCombos[i - 2][j + 2] & COMBO_V_DOWN) != COMBO_V_DOWN)
                matrixCombos[i - 2][j + 2] += COMBO_V_DOWN;
            if ((matrixCombos[i + 2][j + 2] & COMBO_V_DOWN) != COMBO_V_DOWN)
                matrixCombos[i + 2][j + 2] += COMBO_V_DOWN;
        }
        //   1
        //  1
        // 1
        //  1
        //   1
        if (i > 1 && j > 3 && matrixToRemove[i - 1][j - 1] && matrixToRemove[i - 2][j - 2] && matrixToRemove[i - 1][j - 3] && matrixToRemove[i][j - 4]) {
            // Chevron along the rows: ends at (i, j) and (i, j-4), point at (i-2, j-2); this match
            // is stored as V_RIGHT.
            lastWasCombo = true;
            combosScored[V_RIGHT]++;
            if (LOG_DEBUG) System.out.println("COMBO <");
            markComboToPostRemove(COMBO_V_RIGHT, i, j, boardArray);
            if ((matrixCombos[i][j] & COMBO_V_RIGHT) != COMBO_V_RIGHT) matrixCombos[i][j] += COMBO_V_RIGHT;
            if ((matrixCombos[i - 1][j - 1] & COMBO_V_RIGHT) != COMBO_V_RIGHT)
                matrixCombos[i - 1][j - 1] += COMBO_V_RIGHT;
            if ((matrixCombos[i - 2][j - 2] & COMBO_V_RIGHT) != COMBO_V_RIGHT)
                matrixCombos[i - 2][j - 2] += COMBO_V_RIGHT;
            if ((matrixCombos[i - 1][j - 3] & COMBO_V_RIGHT) != COMBO_V_RIGHT)
                matrixCombos[i - 1][j - 3] += COMBO_V_RIGHT;
            if ((matrixCombos[i][j - 4] & COMBO_V_RIGHT) != COMBO_V_RIGHT)
                matrixCombos[i][j - 4] += COMBO_V_RIGHT;
        }
        // 1
        //  1
        //   1
        //  1
        // 1
        if (i < 4 && j > 3 && matrixToRemove[i + 1][j - 1] && matrixToRemove[i + 2][j - 2] && matrixToRemove[i + 1][j - 3] && matrixToRemove[i][j - 4]) {
            // Opposite chevron: ends at (i, j) and (i, j-4), point at (i+2, j-2), stored as
            // V_LEFT.
            lastWasCombo = true;
            combosScored[V_LEFT]++;
            if (LOG_DEBUG) System.out.println("COMBO <");
            markComboToPostRemove(COMBO_V_LEFT, i, j, boardArray);
            if ((matrixCombos[i][j] & COMBO_V_LEFT) != COMBO_V_LEFT) matrixCombos[i][j] += COMBO_V_LEFT;
            if ((matrixCombos[i + 1][j - 1] & COMBO_V_LEFT) != COMBO_V_LEFT)
                matrixCombos[i + 1][j - 1] += COMBO_V_LEFT;
            if ((matrixCombos[i + 2][j - 2] & COMBO_V_LEFT) != COMBO_V_LEFT)
                matrixCombos[i + 2][j - 2] += COMBO_V_LEFT;
            if ((matrixCombos[i + 1][j - 3] & COMBO_V_LEFT) != COMBO_V_LEFT)
                matrixCombos[i + 1][j - 3] += COMBO_V_LEFT;
            if ((matrixCombos[i][j - 4] & COMBO_V_LEFT) != COMBO_V_LEFT)
                matrixCombos[i][j - 4] += COMBO_V_LEFT;
        }
        // 11
        //  1
        //  11
        if (i > 1 && j > 1 && matrixToRemove[i - 1][j] && matrixToRemove[i - 1][j - 1] && matrixToRemove[i - 1][j - 2] && matrixToRemove[i - 2][j - 2]) {
            // Zebra: (i, j) and (i-1, j) on row j, column i-1 marked from row j down to j-2, then
            // (i-2, j-2).
            lastWasCombo = true;
            combosScored[ZEBRA_L]++;
            if (LOG_DEBUG) System.out.println("COMBO ZEBRA L");
            markComboToPostRemove(COMBO_ZEBRA_L, i, j, boardArray);
            if ((matrixCombos[i][j] & COMBO_ZEBRA_L) != COMBO_ZEBRA_L) matrixCombos[i][j] += COMBO_ZEBRA_L;
            if ((matrixCombos[i - 1][j] & COMBO_ZEBRA_L) != COMBO_ZEBRA_L) matrixCombos[i - 1][j] += COMBO_ZEBRA_L;
            if ((matrixCombos[i - 1][j - 1] & COMBO_ZEBRA_L) != COMBO_ZEBRA_L)
                matrixCombos[i - 1][j - 1] += COMBO_ZEBRA_L;
            if ((matrixCombos[i - 1][j - 2] & COMBO_ZEBRA_L) != COMBO_ZEBRA_L)
                matrixCombos[i - 1][j - 2] += COMBO_ZEBRA_L;
            if ((matrixCombos[i - 2][j - 2] & COMBO_ZEBRA_L) != COMBO_ZEBRA_L)
                matrixCombos[i - 2][j - 2] += COMBO_ZEBRA_L;
        }
        //  11
        //  1
        // 11
        if (i > 1 && j < MATRIX_ROWS - 2 && matrixToRemove[i - 1][j] && matrixToRemove[i - 1][j + 1] && matrixToRemove[i - 1][j + 2] && matrixToRemove[i - 2][j + 2]) {
            // Mirror zebra built toward higher rows: column i-1 from row j to j+2, plus (i-2,
            // j+2); j < MATRIX_ROWS - 2 keeps row j+2 on the board.
            lastWasCombo = true;
            combosScored[ZEBRA_R]++;
            if (LOG_DEBUG) System.out.println("COMBO ZEBRA R");
            markComboToPostRemove(COMBO_ZEBRA_R, i, j, boardArray);
            if ((matrixCombos[i][j] & COMBO_ZEBRA_R) != COMBO_ZEBRA_R) matrixCombos[i][j] += COMBO_ZEBRA_R;
            if ((matrixCombos[i - 1][j] & COMBO_ZEBRA_R) != COMBO_ZEBRA_R) matrixCombos[i - 1][j] += COMBO_ZEBRA_R;
            if ((matrixCombos[i - 1][j + 1] & COMBO_ZEBRA_R) != COMBO_ZEBRA_R)
                matrixCombos[i - 1][j + 1] += COMBO_ZEBRA_R;
            if ((matrixCombos[i - 1][j + 2] & COMBO_ZEBRA_R) != COMBO_ZEBRA_R)
                matrixCombos[i - 1][j + 2] += COMBO_ZEBRA_R;
            if ((matrixCombos[i - 2][j + 2] & COMBO_ZEBRA_R) != COMBO_ZEBRA_R)
                matrixCombos[i - 2][j + 2] += COMBO_ZEBRA_R;
        }
        // 1
        // 1
        // 111
        if (i < 4 && j > 1 && matrixToRemove[i + 1][j] && matrixToRemove[i + 2][j] && matrixToRemove[i][j - 1] && matrixToRemove[i][j - 2]) {
            // Corner at the anchor with one arm to (i+2, j) and the other to (i, j-2).
            lastWasCombo = true;
            combosScored[C90_RU]++;
            if (LOG_DEBUG) System.out.println("COMBO 90 RU");
            markComboToPostRemove(COMBO_90_RU, i, j, boardArray);
            if ((matrixCombos[i][j] & COMBO_90_RU) != COMBO_90_RU) matrixCombos[i][j] += COMBO_90_RU;
            if ((matrixCombos[i + 1][j] & COMBO_90_RU) != COMBO_90_RU) matrixCombos[i + 1][j] += COMBO_90_RU;
            if ((matrixCombos[i + 2][j] & COMBO_90_RU) != COMBO_90_RU) matrixCombos[i + 2][j] += COMBO_90_RU;
            if ((matrixCombos[i][j - 1] & COMBO_90_RU) != COMBO_90_RU) matrixCombos[i][j - 1] += COMBO_90_RU;
            if ((matrixCombos[i][j - 2] & COMBO_90_RU) != COMBO_90_RU) matrixCombos[i][j - 2] += COMBO_90_RU;
        }
        //   1
        //   1
        // 111
        if (i > 1 && j > 1 && matrixToRemove[i - 1][j] && matrixToRemove[i - 2][j] && matrixToRemove[i][j - 1] && matrixToRemove[i][j - 2]) {
            // Corner at the anchor with arms to (i-2, j) and (i, j-2).
            lastWasCombo = true;
            combosScored[C90_LU]++;
            if (LOG_DEBUG) System.out.println("COMBO 90 LU");
            markComboToPostRemove(COMBO_90_LU, i, j, boardArray);
            if ((matrixCombos[i][j] & COMBO_90_LU) != COMBO_90_LU) matrixCombos[i][j] += COMBO_90_LU;
            if ((matrixCombos[i - 1][j] & COMBO_90_LU) != COMBO_90_LU) matrixCombos[i - 1][j] += COMBO_90_LU;
            if ((matrixCombos[i - 2][j] & COMBO_90_LU) != COMBO_90_LU) matrixCombos[i - 2][j] += COMBO_90_LU;
            if ((matrixCombos[i][j - 1] & COMBO_90_LU) != COMBO_90_LU) matrixCombos[i][j - 1] += COMBO_90_LU;
            if ((matrixCombos[i][j - 2] & COMBO_90_LU) != COMBO_90_LU) matrixCombos[i][j - 2] += COMBO_90_LU;
        }
        // 111
        // 1
        // 1
        if (i < 4 && j < MATRIX_ROWS - 2 && matrixToRemove[i + 1][j] && matrixToRemove[i + 2][j] && matrixToRemove[i][j + 1] && matrixToRemove[i][j + 2]) {
            // Corner at the anchor with arms to (i+2, j) and (i, j+2).
            lastWasCombo = true;
            combosScored[C90_RD]++;
            if (LOG_DEBUG) System.out.println("COMBO 90 RD");
            markComboToPostRemove(COMBO_90_RD, i, j, boardArray);
            if ((matrixCombos[i][j] & COMBO_90_RD) != COMBO_90_RD) matrixCombos[i][j] += COMBO_90_RD;
            if ((matrixCombos[i + 1][j] & COMBO_90_RD) != COMBO_90_RD) matrixCombos[i + 1][j] += COMBO_90_RD;
            if ((matrixCombos[i + 2][j] & COMBO_90_RD) != COMBO_90_RD) matrixCombos[i + 2][j] += COMBO_90_RD;
            if ((matrixCombos[i][j + 1] & COMBO_90_RD) != COMBO_90_RD) matrixCombos[i][j + 1] += COMBO_90_RD;
            if ((matrixCombos[i][j + 2] & COMBO_90_RD) != COMBO_90_RD) matrixCombos[i][j + 2] += COMBO_90_RD;
        }
        // 111
        //   1
        //   1
        if (i > 1 && j < MATRIX_ROWS - 2 && matrixToRemove[i - 1][j] && matrixToRemove[i - 2][j] && matrixToRemove[i][j + 1] && matrixToRemove[i][j + 2]) {
            // Corner at the anchor with arms to (i-2, j) and (i, j+2).
            lastWasCombo = true;
            combosScored[C90_LD]++;
            if (LOG_DEBUG) System.out.println("COMBO 90 LD");
            markComboToPostRemove(COMBO_90_LD, i, j, boardArray);
            if ((matrixCombos[i][j] & COMBO_90_LD) != COMBO_90_LD) matrixCombos[i][j] += COMBO_90_LD;
            if ((matrixCombos[i - 1][j] & COMBO_90_LD) != COMBO_90_LD) matrixCombos[i - 1][j] += COMBO_90_LD;
            if ((matrixCombos[i - 2][j] & COMBO_90_LD) != COMBO_90_LD) matrixCombos[i - 2][j] += COMBO_90_LD;
            if ((matrixCombos[i][j + 1] & COMBO_90_LD) != COMBO_90_LD) matrixCombos[i][j + 1] += COMBO_90_LD;
            if ((matrixCombos[i][j + 2] & COMBO_90_LD) != COMBO_90_LD) matrixCombos[i][j + 2] += COMBO_90_LD;
        }
    }

    /**
     * Clears the per-pass shape state; the replay queue is emptied separately in checkCombos.
     */
    private void resetCombos() {
        for (int i = 0; i < MATRIX_COLS; i++) {
            for (int j = 0; j < MATRIX_ROWS; j++) {
                matrixCombos[i][j] = 0;
            }
        }
        // 19 equals COMBOS_NUMBER, so this clears every combosScored entry.
        for (int i = 0; i < 19; i++) {
            combosScored[i] = 0;
        }
    }

    /**
     * Column 3 rows 5..8 get value 1 and column 4 the same rows value 2, the 2 by 4 block the
     * tower test reads from anchor (4, 8).
     */
    public void applyTower(int[][] boardArray) {
        for (int i = 0; i < 4; i++) {
            boardArray[3][i + 5] = 1;
            boardArray[4][i + 5] = 2;
        }
    }

    /**
     * Writes a fixed layout into columns 0..2 over rows 6..12; row 11 holds c2 in all three
     * columns, a three-in-a-row across the columns.
     */
    public void apply32Chain(int[][] boardArray) {
        int y = 12;
        int c1 = 7;
        int c2 = 1, c3 = 2, c4 = 3;

        boardArray[0][y] = 6;
        boardArray[1][y] = 4;
        boardArray[2][y] = c1;

        boardArray[0][y - 1] = c2;
        boardArray[1][y - 1] = c2;
        boardArray[2][y - 1] = c2;

        boardArray[0][y - 2] = c3;
        boardArray[1][y - 2] = c4;
        boardArray[2][y - 2] = c1;

        boardArray[0][y - 3] = c4;
        boardArray[1][y - 3] = c3;
        boardArray[2][y - 3] = c1;

        boardArray[0][y - 3] = c4;
        boardArray[1][y - 3] = c3;
        boardArray[2][y - 3] = c1;

        boardArray[2][y - 4] = c3;
        boardArray[2][y - 5] = 6;
        boardArray[2][y - 6] = c4;
    }

    /**
     * Fills columns 2..4 on rows 13 and 14 with value 1, the 3 by 2 block the bridge test reads
     * from anchor (4, 14).
     */
    private void applyBridge(int[][] boardArray) {
        boardArray[2][13] = 1;
        boardArray[3][13] = 1;
        boardArray[4][13] = 1;
        boardArray[2][14] = 1;
        boardArray[3][14] = 1;
        boardArray[4][14] = 1;
    }

    /**
     * Three value-1 marbles in columns 2..4 on row 10.
     */
    private void applyLine(int[][] boardArray) {
        boardArray[2][10] = 1;
        boardArray[3][10] = 1;
        boardArray[4][10] = 1;
    }

    /**
     * Places cells at the offsets the right zebra test reads from anchor (3, 9), with value 5 at
     * the far tip (1, 11) and 1 in the other four.
     */
    public void applyZebraR(int[][] boardArray) {
        int y = 9;
        int x = 3;

        boardArray[x - 1][y] = 1;
        boardArray[x - 1][y + 1] = 1;
        boardArray[x - 1][y + 2] = 1;
        boardArray[x - 2][y + 2] = 5;
        boardArray[x][y] = 1;
    }

    /**
     * Same for the left zebra from anchor (4, 12), with value 5 at (2, 10).
     */
    public void applyZebraL(int[][] boardArray) {
        int y = 12;
        int x = 4;

        boardArray[x - 1][y] = 1;
        boardArray[x - 1][y - 1] = 1;
        boardArray[x - 1][y - 2] = 1;
        boardArray[x - 2][y - 2] = 5;
        boardArray[x][y] = 1;
    }

    /**
     * Cells of the corner tested as C90_RU from anchor (2, 13); (3, 13) holds 5 and the rest hold
     * 1.
     */
    public void apply_90_RU(int[][] boardArray) {
        int y = 13;
        int x = 2;

        boardArray[x][y] = 1;
        boardArray[x][y - 1] = 1;
        boardArray[x][y - 2] = 1;
        boardArray[x + 1][y] = 5;
        boardArray[x + 2][y] = 1;
    }

    /**
     * Corner tested as C90_LU from anchor (4, 13); (3, 13) holds 5.
     */
    public void apply_90_LU(int[][] boardArray) {
        int y = 13;
        int x = 4;

        boardArray[x][y] = 1;
        boardArray[x][y - 1] = 1;
        boardArray[x][y - 2] = 1;
        boardArray[x - 1][y] = 5;
        boardArray[x - 2][y] = 1;
    }

    /**
     * Corner tested as C90_RD from anchor (2, 9); (3, 9) holds 5.
     */
    public void apply_90_RD(int[][] boardArray) {
        int y = 9;
        int x = 2;

        boardArray[x][y] = 1;
        boardArray[x][y + 1] = 1;
        boardArray[x][y + 2] = 1;
        boardArray[x + 1][y] = 5;
        boardArray[x + 2][y] = 1;
    }

    /**
     * Corner tested as C90_LD from anchor (4, 9); (3, 9) holds 5.
     */
    public void apply_90_LD(int[][] boardArray) {
        int y = 9;
        int x = 4;

        boardArray[x][y] = 1;
        boardArray[x][y + 1] = 1;
        boardArray[x][y + 2] = 1;
        boardArray[x - 1][y] = 5;
        boardArray[x - 2][y] = 1;
    }

    /**
     * Plus shape matching the cross test from anchor (2, 9) with centre (2, 8); (1, 8) holds 5.
     */
    public void applyCross(int[][] boardArray) {
        int i = 6;
        int x = 2;

        boardArray[x][i + 1] = 1;
        boardArray[x][i + 2] = 1;
        boardArray[x][i + 3] = 1;
        boardArray[x - 1][i + 2] = 5;
        boardArray[x + 1][i + 2] = 1;
    }

    /**
     * Staircase matching STAIRS_RISING from anchor (2, 16); the first three cells hold 1 and the
     * last three 5.
     */
    public void applyStairsRising(int[][] boardArray) {
        int y = 16;
        int x = 2;

        boardArray[x][y] = 1;
        boardArray[x + 1][y] = 1;
        boardArray[x + 1][y - 1] = 1;
        boardArray[x + 2][y - 1] = 5;
        boardArray[x + 2][y - 2] = 5;
        boardArray[x + 3][y - 2] = 5;
    }

    /**
     * Staircase matching STAIRS_FALLING from anchor (3, 16), with values split the same way.
     */
    public void applyStairsFalling(int[][] boardArray) {
        int y = 16;
        int x = 3;

        boardArray[x][y] = 1;
        boardArray[x - 1][y] = 1;
        boardArray[x - 1][y - 1] = 1;
        boardArray[x - 2][y - 1] = 5;
        boardArray[x - 2][y - 2] = 5;
        boardArray[x - 3][y - 2] = 5;
    }

    /**
     * Cells matching LADDER_RISING from anchor (0, 16).
     */
    public void applyLadderRising(int[][] boardArray) {
        int y = 16;
        int x = 0;

        boardArray[x][y] = 1;
        boardArray[x][y - 1] = 1;
        boardArray[x + 1][y - 1] = 1;
        boardArray[x + 1][y - 2] = 5;
        boardArray[x + 2][y - 2] = 5;
        boardArray[x + 2][y - 3] = 5;
    }

    /**
     * Cells matching LADDER_FALLING from anchor (5, 16).
     */
    public void applyLadderFalling(int[][] boardArray) {
        int y = 16;
        int x = 5;

        boardArray[x][y] = 1;
        boardArray[x][y - 1] = 1;
        boardArray[x - 1][y - 1] = 1;
        boardArray[x - 1][y - 2] = 5;
        boardArray[x - 2][y - 2] = 5;
        boardArray[x - 2][y - 3] = 5;
    }

    /**
     * X with corners (1, 8), (1, 10), (3, 8), (3, 10) and centre (2, 9), matching anchor (3, 10).
     */
    void applyX(int[][] boardArray) {
        int i = 9;
        int x = 1;

        boardArray[x][i - 1] = 1;
        boardArray[x][i + 1] = 1;
        boardArray[x + 1][i] = 1;
        boardArray[x + 2][i - 1] = 1;
        boardArray[x + 2][i + 1] = 1;
    }

    /**
     * Columns 3, 4 and 5 over rows 5..7, each column holding one value (1, 4 and 2).
     */
    public void applyBox(int[][] boardArray) {
        for (int i = 0; i < 3; i++) {
            boardArray[3][i + 5] = 1;
            boardArray[4][i + 5] = 4;
            boardArray[5][i + 5] = 2;
        }
    }

    /**
     * Covers rows 7..16 of every column; each of these cells ends up holding 105, the value of the
     * last assignment.
     */
    public void applyFullBoard(int[][] boardArray) {
        for (int i = 0; i < MATRIX_COLS; i++) {
            for (int j = 7; j < MATRIX_ROWS; j++) {
                boardArray[i][j] = (j * 2 + i) % 6 + 3;
                boardArray[i][j] = 105;
            }
        }
    }

    /**
     * Here j is the column and i the row: V with point (2, 8) and tips (0, 10) and (4, 10), the
     * cells V_DOWN tests from anchor (2, 8).
     */
    public void applyV_Down(int[][] boardArray) {
        int i = MATRIX_ROWS / 2;
        int j = 0;

        boardArray[j][i + 2] = 1;
        boardArray[j + 1][i + 1] = 1;
        boardArray[j + 2][i] = 1;
        boardArray[j + 3][i + 1] = 1;
        boardArray[j + 4][i + 2] = 1;
    }

    /**
     * V with point (2, 12) and tips (0, 10) and (4, 10), matching V_UP from anchor (2, 12).
     */
    public void applyV_Up(int[][] boardArray) {
        int x = 0;
        int yy = 12;

        boardArray[x][yy - 2] = 1;
        boardArray[x + 1][yy - 1] = 1;
        boardArray[x + 2][yy] = 1;
        boardArray[x + 3][yy - 1] = 1;
        boardArray[x + 4][yy - 2] = 1;
    }

    /**
     * Chevron with point (5, 4) and ends (3, 2) and (3, 6), the cells V_LEFT tests from anchor (3,
     * 6).
     */
    void applyV_Left(int[][] boardArray) {
        int i = 4;
        int j = MATRIX_COLS - 1;

        boardArray[j - 2][i - 2] = 1;
        boardArray[j - 1][i - 1] = 1;
        boardArray[j][i] = 1;
        boardArray[j - 1][i + 1] = 1;
        boardArray[j - 2][i + 2] = 1;
    }

    /**
     * Chevron with point (0, 6) and ends (2, 4) and (2, 8), the cells V_RIGHT tests from anchor
     * (2, 8).
     */
    void applyV_Right(int[][] boardArray) {
        int i = 6;
        int j = 0;

        boardArray[j + 2][i - 2] = 1;
        boardArray[j + 1][i - 1] = 1;
        boardArray[j][i] = 1;
        boardArray[j + 1][i + 1] = 1;
        boardArray[j + 2][i + 2] = 1;
    }

    /**
     * Runs one detection pass over boardArray and returns whether any straight line of three or
     * more was found; shapes can only add marks around line cells, so the result also tells
     * whether anything at all is marked. Results stay in matrixToRemove, scored, combosScored,
     * matrixCombos and elementsToRemoveCount for the getters and getCurrentScore.
     */
    public boolean checkScored(int[][] boardArray, int iteration) {
        boolean isSomethingToRemove = false;
        resetCombos();
        clearScored();

        // Scan 1: each column i along its rows. Per scan line, lastCol is the previous cell's
        // value (-999 after a gap), lastColNonRainbow the last real colour in the run,
        // theSameCounter the run length including rainbows, and rainbowsCounter the rainbows seen
        // since the last real colour.
        for (int i = 0; i < MATRIX_COLS; i++) {
            int lastCol = -999;
            int lastColNonRainbow = -999;
            int theSameCounter = 1;
            int rainbowsCounter = 0;

            for (int j = 0; j < MATRIX_ROWS; j++) {
                // Clearing happens only here, cell by cell, and each mark in this scan targets an
                // earlier row of the same column, so this scan must stay first.
                matrixToRemove[i][j] = false;

                int b = boardArray[i][j];
                // Empty cells and values from BLACK_MARBLE_MOVER up end any run; a run of 3 or
                // more ending just before this cell is scored and its cells, rows j-1 back to
                // j-theSameCounter, are marked.
                if (b == 0 || b >= BLACK_MARBLE_MOVER) {
                    if (theSameCounter > 2) {
                        addScored(theSameCounter);

                        for (int k = 0; k < theSameCounter; k++) {
                            matrixToRemove[i][j - k - 1] = true;
                            isSomethingToRemove = true;
                        }
                    }
                    lastCol = -999;
                    lastColNonRainbow = -999;
                    theSameCounter = 1;
                    rainbowsCounter = 0;
                } else {
                    int type = b;
                    if (type == RAINBOW_COLOR) rainbowsCounter++;

                    // The run continues when the value repeats, when a rainbow follows any marble,
                    // or when a marble follows rainbows that followed the same colour. Example A,
                    // A, R, B: at B the run A, A, R of 3 is scored and marked, then the new run
                    // starts as R, B with theSameCounter 2, so the rainbow counts in both lines.
                    if (lastCol != type && (lastCol != RAINBOW_COLOR || lastColNonRainbow != type) && (type != RAINBOW_COLOR || lastCol == -999 || lastCol >= BLACK_MARBLE_MOVER)) {
                        if (theSameCounter > 2) {
                            addScored(theSameCounter);

                            for (int k = 0; k < theSameCounter; k++) {
                                matrixToRemove[i][j - k - 1] = true;
                                isSomethingToRemove = true;
                            }
                        }

                        // A run starting on the last cell after rainbows would never be checked,
                        // since no later cell ends it; its length is the trailing rainbows plus
                        // this cell. Example A, R, R, B ending at row 16: A, R, R is scored first,
                        // then this branch scores length 3 and marks rows 16, 15 and 14.
                        if (j == MATRIX_ROWS - 1 && lastCol == RAINBOW_COLOR) {
                            theSameCounter = rainbowsCounter + 1;
                            if (theSameCounter > 2) {
                                addScored(theSameCounter);

                                // k starts at -1 so that the current cell is included.
                                for (int k = -1; k < theSameCounter - 1; k++) {
                                    matrixToRemove[i][j - k - 1] = true;
                                    isSomethingToRemove = true;
                                }
                            }
                        }

                        lastCol = type;
                        // Trailing rainbows carry into the new colour's run; a rainbow only
                        // reaches the else branch after a gap and then starts a run of one.
                        if (type != RAINBOW_COLOR) {
                            lastColNonRainbow = type;
                            theSameCounter = rainbowsCounter + 1;
                            rainbowsCounter = 0;
                        } else theSameCounter = 1;
                    } else {
                        // The cell joins the current run.
                        theSameCounter++;

                        // At the last cell no later cell can end the run, so a qualifying run is
                        // scored here, marking the final theSameCounter cells up to row 16.
                        if (j == MATRIX_ROWS - 1 && theSameCounter > 2) {
                            addScored(theSameCounter);

                            for (int k = 0; k < theSameCounter; k++) {
                                matrixToRemove[i][MATRIX_ROWS - k - 1] = true;
                                isSomethingToRemove = true;
                            }
                        }

                        // A real colour ends the rainbow streak; a rainbow leaves
                        // lastColNonRainbow unchanged so a following marble can still match the
                        // colour before the rainbows.
                        if (type != RAINBOW_COLOR) {
                            rainbowsCounter = 0;
                            lastColNonRainbow = type;
                        }
                        lastCol = type;
                    }
                }
            }
        }
        // Scan 2: each row j across the six columns, with the same run rules; marks step back
        // along columns instead of rows.
        for (int j = 0; j < MATRIX_ROWS; j++) {
            int lastCol = -999;
            int lastColNonRainbow = -999;
            int theSameCounter = 1;
            int rainbowsCounter = 0;

            for (int i = 0; i < MATRIX_COLS; i++) {
                int b = boardArray[i][j];
                if (b == 0 || b >= BLACK_MARBLE_MOVER) {
                    if (theSameCounter > 2) {
                        addScored(theSameCounter);

                        for (int k = 0; k < theSameCounter; k++) {
                            matrixToRemove[i - k - 1][j] = true;
                            isSomethingToRemove = true;
                        }
                    }
                    lastCol = -999;
                    lastColNonRainbow = -999;
                    theSameCounter = 1;
                    rainbowsCounter = 0;
                } else {
                    int type = b;
                    if (type == RAINBOW_COLOR) rainbowsCounter++;

                    if (lastCol != type && (lastCol != RAINBOW_COLOR || lastColNonRainbow != type) && (type != RAINBOW_COLOR || lastCol == -999 || lastCol >= BLACK_MARBLE_MOVER)) {
                        if (theSameCounter > 2) {
                            addScored(theSameCounter);

                            for (int k = 0; k < theSameCounter; k++) {
                                matrixToRemove[i - k - 1][j] = true;
                                isSomethingToRemove = true;
                            }

                        }

                        if (i == MATRIX_COLS - 1 && lastCol == RAINBOW_COLOR) {
                            theSameCounter = rainbowsCounter + 1;
                            if (theSameCounter > 2) {
                                addScored(theSameCounter);

                                for (int k = -1; k < theSameCounter - 1; k++) {
                                    matrixToRemove[i - k - 1][j] = true;
                                    isSomethingToRemove = true;
                                }
                            }
                        }

                        lastCol = type;
                        if (type != RAINBOW_COLOR) {
                            lastColNonRainbow = type;
                            theSameCounter = rainbowsCounter + 1;
                            rainbowsCounter = 0;
                        } else theSameCounter = 1;
                    } else {
                        theSameCounter++;

                        if (i == MATRIX_COLS - 1 && theSameCounter > 2) {
                            addScored(theSameCounter);

                            for (int k = 0; k < theSameCounter; k++) {
                                matrixToRemove[MATRIX_COLS - k - 1][j] = true;
                                isSomethingToRemove = true;
                            }
                        }

                        if (type != RAINBOW_COLOR) {
                            rainbowsCounter = 0;
                            lastColNonRainbow = type;
                        }
                        lastCol = type;
                    }
                }
            }
        }
        // Scan 3: diagonals on which column plus row equals j, for j from 2 to 19, which are
        // exactly the diagonals of at least three cells in this direction; the column rises while
        // the row falls.
        for (int j = 2; j < 20; j++) {
            int lastCol = -999;
            int lastColNonRainbow = -999;
            int theSameCounter = 1;
            int rainbowsCounter = 0;

            int add;
            // add is the first column on the diagonal: 0 while the sum is at most 16, otherwise
            // sum - 16, so the row starts at 16.
            if (j < MATRIX_ROWS) add = 0;
            else add = j - MATRIX_ROWS + 1;
            int rem;
            // rem trims the columns beyond the sum when the sum is below 5, so the row never goes
            // negative; for sum 2 the columns run 0..2.
            if (j < MATRIX_COLS) rem = MATRIX_COLS - j - 1;
            else rem = 0;
            int x = 0;
            // y is the row at column add; each step reads row y - x and then increments x.
            int y = Math.min(j, MATRIX_ROWS - 1);

            for (int i = add; i < MATRIX_COLS - rem; i++) {
                int b = boardArray[i][y - x++];
                if (b == 0 || b >= BLACK_MARBLE_MOVER) {
                    if (theSameCounter > 2) {
                        addScored(theSameCounter);

                        for (int k = 0; k < theSameCounter; k++) {
                            // The read has already advanced x, so the cell k+1 steps behind is
                            // (i-k-1, y-x+k+2). Example sum 5: after (0,5), (1,4), (2,3), a gap at
                            // (3,2) leaves x at 4 and marks (2,3), (1,4) and (0,5).
                            matrixToRemove[i - k - 1][y - x + k + 2] = true;
                            isSomethingToRemove = true;
                        }
                    }
                    lastCol = -999;
                    lastColNonRainbow = -999;
                    theSameCounter = 1;
                    rainbowsCounter = 0;
                } else {
                    int type = b;
                    if (type == RAINBOW_COLOR) rainbowsCounter++;

                    if (lastCol != type && (lastCol != RAINBOW_COLOR || lastColNonRainbow != type) && (type != RAINBOW_COLOR || lastCol == -999 || lastCol >= BLACK_MARBLE_MOVER)) {
                        if (theSameCounter > 2) {
                            addScored(theSameCounter);

                            for (int k = 0; k < theSameCounter; k++) {
                                matrixToRemove[i - k - 1][y - x + k + 2] = true;
                                isSomethingToRemove = true;
                            }
                        }

                        // The last cell of this diagonal is column MATRIX_COLS - rem - 1, not
                        // always column 5.
                        if (i == MATRIX_COLS - rem - 1 && lastCol == RAINBOW_COLOR) {
                            theSameCounter = rainbowsCounter + 1;
                            if (theSameCounter > 2) {
                                addScored(theSameCounter);

                                for (int k = -1; k < theSameCounter - 1; k++) {
                                    matrixToRemove[i - k - 1][y - x + k + 2] = true;
                                    isSomethingToRemove = true;
                                }
                            }
                        }

                        lastCol = type;
                        if (type != RAINBOW_COLOR) {
                            lastColNonRainbow = type;
                            theSameCounter = rainbowsCounter + 1;
                            rainbowsCounter = 0;
                        } else theSameCounter = 1;
                    } else {
                        theSameCounter++;

                        if (i == MATRIX_COLS - rem - 1 && theSameCounter > 2) {
                            addScored(theSameCounter);

                            for (int k = 0; k < theSameCounter; k++) {
                                // At the last cell nothing lies behind the current one, so the
                                // offsets are one smaller: (i-k, y-x+k+1).
                                matrixToRemove[i - k][y - x + k + 1] = true;
                                isSomethingToRemove = true;
                            }
                        }

                        if (type != RAINBOW_COLOR) {
                            rainbowsCounter = 0;
                            lastColNonRainbow = type;
                        }
                        lastCol = type;
                    }
                }
            }
        }
        // Scan 4: diagonals on which row minus column equals j, for j from -3 to 14, again exactly
        // those with at least three cells; column and row rise together.
        for (int j = -3; j < 15; j++) {
            int lastCol = -999;
            int lastColNonRainbow = -999;
            int theSameCounter = 1;
            int rainbowsCounter = 0;

            int add;
            // A negative difference starts at column -j on row 0.
            if (j < 0) add = -j;
            else add = 0;
            int rem;
            // A difference above 11 stops at column 16 - j so the row ends at 16.
            if (j > MATRIX_ROWS - 6) rem = j - MATRIX_ROWS + 6;
            else rem = 0;
            int x = 0;
            int y = Math.max(j, 0);

            for (int i = add; i < MATRIX_COLS - rem; i++) {
                // Reads row y + x and then advances x.
                int b = boardArray[i][y + x++];
                if (b == 0 || b >= BLACK_MARBLE_MOVER) {
                    if (theSameCounter > 2) {
                        addScored(theSameCounter);

                        for (int k = 0; k < theSameCounter; k++) {
                            // The cell k+1 steps behind is (i-k-1, y+x-k-2). Example difference 0:
                            // after (0,0), (1,1), (2,2), a gap at (3,3) leaves x at 4 and marks
                            // (2,2), (1,1) and (0,0).
                            matrixToRemove[i - k - 1][y + x - k - 2] = true;
                            isSomethingToRemove = true;
                        }

                    }
                    lastCol = -999;
                    lastColNonRainbow = -999;
                    theSameCounter = 1;
                    rainbowsCounter = 0;
                } else {
                    int type = b;
                    if (type == RAINBOW_COLOR) rainbowsCounter++;

                    if (lastCol != type && (lastCol != RAINBOW_COLOR || lastColNonRainbow != type) && (type != RAINBOW_COLOR || lastCol == -999 || lastCol >= BLACK_MARBLE_MOVER)) {
                        if (theSameCounter > 2) {
                            addScored(theSameCounter);

                            for (int k = 0; k < theSameCounter; k++) {
                                matrixToRemove[i - k - 1][y + x - k - 2] = true;
                                isSomethingToRemove = true;
                            }
                        }

                        if (i == MATRIX_COLS - rem - 1 && lastCol == RAINBOW_COLOR) {
                            theSameCounter = rainbowsCounter + 1;
                            if (theSameCounter > 2) {
                                addScored(theSameCounter);

                                for (int k = -1; k < theSameCounter - 1; k++) {
                                    matrixToRemove[i - k - 1][y + x - k - 2] = true;
                                    isSomethingToRemove = true;
                                }
                            }
                        }

                        lastCol = type;
                        if (type != RAINBOW_COLOR) {
                            lastColNonRainbow = type;
                            theSameCounter = rainbowsCounter + 1;
                            rainbowsCounter = 0;
                        } else theSameCounter = 1;
                    } else {
                        theSameCounter++;

                        if (i == MATRIX_COLS - rem - 1 && theSameCounter > 2) {
                            addScored(theSameCounter);

                            for (int k = 0; k < theSameCounter; k++) {
                                // Last-cell form with offsets one smaller: (i-k, y+x-k-1).
                                matrixToRemove[i - k][y + x - k - 1] = true;
                                isSomethingToRemove = true;
                            }
                        }

                        if (type != RAINBOW_COLOR) {
                            rainbowsCounter = 0;
                            lastColNonRainbow = type;
                        }
                        lastCol = type;
                    }
                }
            }
        }

        // Order matters: shapes are matched against line marks only, their expansions are added
        // afterwards, and the count is taken last.
        checkCombos(boardArray);
        postCombosRemove(boardArray);
        processMatrix();

        return isSomethingToRemove;
    }

    /**
     * Replays the queued shapes in the order they were found; each one only adds marks, so the
     * order does not change the final set.
     */
    private void postCombosRemove(int[][] boardArray) {
        for (int i = 0; i < currentCombosCount; i++) {
            postRemoveWithCombo(toRemoveComboTypes[i], toRemoveComboX[i], toRemoveComboY[i], boardArray);
        }
    }

    /**
     * i is a line length; it lands in scored[i], with anything past the last bucket clamped into
     * it.
     */
    private void addScored(int i) {
        scored[Math.min(scored.length - 1, i)]++;
    }

    /**
     * Empties every length bucket at the start of a pass.
     */
    private void clearScored() {
        for (int i = 0; i < scored.length; i++) {
            scored[i] = 0;
        }
    }

    /**
     * True when any line of any length was recorded in the current pass.
     */
    private boolean wasScored() {
        for (int i = 0; i < scored.length; i++) {
            if (scored[i] > 0) return true;
        }
        return false;
    }

    /**
     * Counts distinct shape types with at least one match: two towers are one type, a tower plus a
     * bridge are two.
     */
    private boolean isMulticombo() {
        int nrOfCombos = 0;
        for (int i = 0; i < COMBOS_NUMBER; i++) {
            if (combosScored[i] > 0) nrOfCombos++;
        }
        return nrOfCombos > 1;
    }

    /**
     * Computes the points for the latest checkScored pass and updates lastScored; an iteration of
     * 1 or lower starts a new running total.
     */
    public int getCurrentScore(int iteration) {
        int ret = 0;

        // Line points: bucket counts times the per-length values, so one 3-line and one 5-line
        // give 200 + 1000 = 1200.
        ret += scored[3] * POINTS_3_MARBLES;
        ret += scored[4] * POINTS_4_MARBLES;
        ret += scored[5] * POINTS_5_MARBLES;
        ret += scored[6] * POINTS_6_MARBLES;

        // With several shape types only the flat award is added: one tower and one bridge give
        // 30000, not 15000 + 2000.
        if (isMulticombo()) {
            ret += POINTS_MULTICOMBO;
        } else {
            ret += combosScored[V_RIGHT] * POINTS_COMBO_V;
            ret += combosScored[V_LEFT] * POINTS_COMBO_V;
            ret += combosScored[V_UP] * POINTS_COMBO_V;
            ret += combosScored[V_DOWN] * POINTS_COMBO_V;
            ret += combosScored[X] * POINTS_COMBO_X;
            ret += combosScored[CROSS] * POINTS_COMBO_CROSS;
            ret += combosScored[TOWER] * POINTS_COMBO_TOWER;
            ret += combosScored[STAIRS_FALLING] * POINTS_COMBO_STAIRS;
            ret += combosScored[STAIRS_RISING] * POINTS_COMBO_STAIRS;
            ret += combosScored[LADDER_FALLING] * POINTS_COMBO_LADDER;
            ret += combosScored[LADDER_RISING] * POINTS_COMBO_LADDER;
            ret += combosScored[RAINBOW_FALL_H] * POINTS_COMBO_RAINBOW_FALL;
            ret += combosScored[BRIDGE] * POINTS_COMBO_BRIDGE;
            ret += combosScored[C90_LD] * POINTS_COMBO_90;
            ret += combosScored[C90_LU] * POINTS_COMBO_90;
            ret += combosScored[C90_RD] * POINTS_COMBO_90;
            ret += combosScored[C90_RU] * POINTS_COMBO_90;
            ret += combosScored[ZEBRA_L] * POINTS_COMBO_ZEBRA;
            ret += combosScored[ZEBRA_R] * POINTS_COMBO_ZEBRA;
        }

        // Worked chain: iteration 1 with one 3-line returns 200 and sets lastScored to 200;
        // iteration 2 with one 3-line returns 200 * 2 + 200 = 600, lastScored 800; iteration 3
        // with one 4-line returns 600 * 4 + 800 = 3200, lastScored 4000.
        if (iteration > 1) {
            int pot = 1;
            // pot ends as 2 to the power iteration - 1.
            for (int i = 1; i < iteration; i++) pot *= 2;
            ret *= pot;
            ret += lastScored;
            if (LOG_DEBUG) System.out.println("ITERATION " + iteration + " SCORE x2: " + ret);
            lastScored += ret;
            return ret;
        } else {
            if (LOG_DEBUG) System.out.println("ITERATION " + iteration + " SCORE: " + ret);
            lastScored = ret;
            return ret;
        }
    }

    /**
     * Marked-cell count from the latest checkScored.
     */
    public int getElementsToRemoveCount() {
        return elementsToRemoveCount;
    }

    /**
     * Returns the internal array itself, so the caller sees later passes and any change it makes
     * stays until the next checkScored rewrites it.
     */
    public boolean[][] getMatrixToRemove() {
        return matrixToRemove;
    }

    /**
     * Returns the internal bitmask array itself; it is cleared at the start of each checkScored.
     */
    public int[][] getMatrixCombos() {
        return matrixCombos;
    }

    /**
     * Returns the internal counter array itself, indexed by the public shape constants.
     */
    public int[] getCombosScored() {
        return combosScored;
    }

    /**
     * True when any shape counter from the latest pass is non-zero, computed from combosScored.
     */
    public boolean isLastWasCombo() {
        for (int c = 0; c < COMBOS_NUMBER; c++) {
            if (combosScored[c] > 0) return true;
        }
        return false;
    }
}
