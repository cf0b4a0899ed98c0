/*
 * Runs a falling-column marble game as a state machine that update advances once per frame. In
 * ACTIVE_ELEMENT_RUNNING, the three-marble active element is moved, and checkCollisions corrects
 * its position against board cells until it lands; its marbles are then written into boardArray
 * and state becomes CHECK_SCORE. ScoreChecker marks matches, after which combo, explosion and fall
 * animations run on tick counters and on temp copies of the board that are committed back when
 * each animation ends. Each chain ends with black marbles counting down, then the next element and
 * possibly a new level. State changes notify ColorixController, so setGameController must be
 * called before update.
 */
package com.taldatec.colorix.model;

import static com.taldatec.colorix.GameSettings.ACTIVE_ELEMENT_SIZE;
import static com.taldatec.colorix.GameSettings.BLACK_MARBLE_MOVER;
import static com.taldatec.colorix.GameSettings.BOARD_CELL_SIZE_Y;
import static com.taldatec.colorix.GameSettings.BOARD_SIZE_X;
import static com.taldatec.colorix.GameSettings.BOARD_SIZE_Y;
import static com.taldatec.colorix.GameSettings.COMBO_ANIMATION_COUNT;
import static com.taldatec.colorix.GameSettings.EXPLOTION_ANIMATION_COUNT;
import static com.taldatec.colorix.GameSettings.GLOW_ANIMATION_COUNT;
import static com.taldatec.colorix.GameSettings.NUMBER_OF_MARBLES;
import static com.taldatec.colorix.GameSettings.NUMBER_OF_MARBLE_ANIMATION_IMAGES;
import static com.taldatec.colorix.GameSettings.RAINBOW_COLOR;

import android.content.SharedPreferences;
import android.graphics.Point;
import android.preference.PreferenceManager;

import com.taldatec.colorix.ColorixController;
import com.taldatec.colorix.GameSettings;
import com.taldatec.colorix.sounds.ColorixSoundPool;

/**
 * Getters return the live arrays, so a caller that writes into them changes the model directly.
 */
public class ColorixModel  {

	/**
	 * Values of state, which update dispatches on. CHECK_SCORE is entered when an element lands
	 * and starts a new chain by resetting iteration to 1; CHECK_SCORE_AFTER_MOVE continues the
	 * same chain after marbles have fallen.
	 */
	public static final int ACTIVE_ELEMENT_RUNNING = 1; 
	public static final int ELEMENTS_EXPLOTION_RUNNING = 2;
	public static final int ELEMENTS_MOVE_RUNNING = 3;
	public static final int CHECK_SCORE=4;
	public static final int CHECK_SCORE_AFTER_MOVE=5;
	public static final int ELEMENTS_COMBO_RUNNING = 6;

	public static final boolean DEFAULT_MUSIC_ON = true;
	public static final boolean DEFAULT_SOUNDS_ON = true;
	public static final boolean DEFAULT_TIPS_ON = true;
	public static final boolean DEFAULT_VIBRATION_ON = false;

	public static final int ITERATION_START = 1;
	
	
	private boolean needsExplosion = false;

	/**
	 * Capacity of marblesChanged; tickBlackMarbles records one Point for each black marble it
	 * decrements, so the number of black marbles on the board must stay within this size.
	 */
	public static final int MARBLES_CHANGED_BUFFER_SIZE = 100;


	/**
	 * Working copy of boardArray for explosions and falls: prepareTempMatrixes fills it from the
	 * board, the animation steps edit it, and commitTempMatrixMove writes it back.
	 */
	private int[][] tempMatrixMove;
	
	/**
	 * Rotation frames matching tempMatrixMove; during a fall, tickElementsMove advances the frames
	 * of moving cells so the marbles appear to roll.
	 */
	private int[][] tempRotationMoveMatrix;
	
	/**
	 * Animation ticks per second; update computes timeConstant = difference * 35 / 1000, so a 40
	 * ms frame gives 1.4 ticks.
	 */
	public static double PHYS_SLEW_SEC = 35;
	private int explotionAnimationTick = 0;
	private int moveAnimationTick = 0;
	private int comboAnimationTick = 0;

	/**
	 * GameState logic is a state machine parameterized by this variable
	 */
	private int state;

	/**
	 * Perhaps Active element is only element which physics is simulated
	 */
	private ActiveElementModel activeElementModel;

	/**
	 * Model is responsible for game board content
	 */
	private int[][] boardArray;
	
	/**
	 * Column and lowest row of the last landed element, -1 until the first landing;
	 * putActiveElementOnBoard fills rows y-2 to y.
	 */
	private int activeElementOnBoardX = -1;
	private int activeElementOnBoardY = -1;
	
	public int getActiveElementOnBoardX() {
		return activeElementOnBoardX;
	}

	public int getActiveElementOnBoardY() {
		return activeElementOnBoardY;
	}

	/**
	 * Model for active element position in game board
	 */
	private int[] activeElementOnBoard;

	public int[] getActiveElementOnBoard() {
		return activeElementOnBoard;
	}

	public int[] getActiveElementOnBoardRotations() {
		return activeElementOnBoardRotations;
	}

	private int[] activeElementOnBoardRotations;

	/**
	 * Model is responsible for rotation of every marble. Same size as BoardArray
	 */
	private int[][] marblesRotationArray;

	/**
	 * Per-cell glow frame, where -1 means the cell is not glowing.
	 */
	private int[][] marblesGlowArray;
	
	/**
	 * Model for track which marbles are needs to be removed from board
	 */
	private boolean[][] matrixToRemove;

	/**
	 * Number of cells marked for removal, set either by ScoreChecker or by expiring black marbles.
	 */
	int elementsToRemoveCount;

	/**
	 * Model for track which marbles are needs to be moved down
	 * 
	 */
	private boolean[][] matrixToMove;

	/**
	 * Model for next marble element
	 */
	private int[] nextElement;

	/**
	 * Model for rotation angles of next element marbles
	 */
	private int[] nextElementRotations;

	public int[][] getTempMatrixMove() {
		return tempMatrixMove;
	}

	/**
	 * Re-checks the board after a restored game and continues with the
	 * explosion or move animation if needed.
	 */
	public void setStateAfterResume() {
		// Uses the iteration restored with setIteration; unlike checkScore, this adds no score and
		// does not advance iteration.
		boolean isScored = scoreChecker.checkScored(boardArray, iteration);
		matrixToRemove = scoreChecker.getMatrixToRemove();
		elementsToRemoveCount = this.getScoreChecker().getElementsToRemoveCount();
		if (isScored) {
			setComboOrExplotionStateAfterCheck();
		}
		else {
			// The temp matrices are refreshed from the board before the fall step reads them; if
			// nothing can fall either, the state is left unchanged.
			prepareTempMatrixes();
			boolean anyMove = markElementsToMoveAfterScore();
			if (anyMove) {
				setElementsMoveRunningState();
			}
		}
	}

	private boolean wasRunLoadSaveNumberOfLaunches = false;

	private void loadSaveNumberOfLaunches() {
		if (wasRunLoadSaveNumberOfLaunches == false) {
			wasRunLoadSaveNumberOfLaunches = true;
		}
	}

	/**
	 * Reads preferences through GameSettings.getContext(), so that context must exist before
	 * construction; every array is allocated before resetModel, which writes into them.
	 */
	public ColorixModel() {
		// board is 6 columns by 17 rows
		tempMatrixMove = new int[BOARD_SIZE_X][BOARD_SIZE_Y];
		tempRotationMoveMatrix = new int[BOARD_SIZE_X][BOARD_SIZE_Y];
		readMusicSettings();
		loadSaveNumberOfLaunches();
		state = ACTIVE_ELEMENT_RUNNING;

		activeElementModel = new ActiveElementModel();
		scoreChecker = new ScoreChecker();

		boardArray = new int[BOARD_SIZE_X][BOARD_SIZE_Y];
		marblesRotationArray = new int[BOARD_SIZE_X][BOARD_SIZE_Y];
		marblesGlowArray = new int[BOARD_SIZE_X][BOARD_SIZE_Y];
		matrixToRemove = new boolean[BOARD_SIZE_X][BOARD_SIZE_Y];

		nextElement = new int[ACTIVE_ELEMENT_SIZE];
		nextElementRotations = new int[ACTIVE_ELEMENT_SIZE];

		activeElementOnBoard = new int[ACTIVE_ELEMENT_SIZE];
		activeElementOnBoardRotations = new int[ACTIVE_ELEMENT_SIZE];

		matrixToMove = new boolean[BOARD_SIZE_X][BOARD_SIZE_Y];

		// Points are allocated once so that tickBlackMarbles can reuse them with set on every
		// turn.
		for (int c = 0; c < MARBLES_CHANGED_BUFFER_SIZE; c++) {
			marblesChanged[c] = new Point();
		}
		// No controller is attached yet; nextLevel checks for null, and nextElement does not use
		// the controller.
		resetModel();
	}

	private ColorixController gameController;

	public void setGameController(ColorixController gameController) {
		this.gameController = gameController;

	}

	/**
	 * The state setters pair the state change with a controller callback; the direct assignments
	 * to state elsewhere notify nothing.
	 */
	private void setElementsMoveRunningState() {
		state = ELEMENTS_MOVE_RUNNING;
		gameController.elementsMoveRunningState();
	}

	private void setActiveElementRunningState() {
		state = ACTIVE_ELEMENT_RUNNING;
		gameController.activeElementRunningState();
	}

	/**
	 * Called after a score check that found matches. A combo is animated first and tickCombos then
	 * starts the explosion. Because checkScore has already incremented iteration, iteration > 2
	 * means this is at least the second scoring pass in the chain: the first pass runs with 1 and
	 * leaves 2.
	 */
	private void setComboOrExplotionStateAfterCheck() {
		if (scoreChecker.isLastWasCombo()) {
			state = ELEMENTS_COMBO_RUNNING;
			gameController.comboState();
		}
		else {
			prepareAndSetExplotionState();
			if (iteration > 2)
				gameController.showDivider();
		}
	}

	/**
	 * Only the temp copy has the matched cells cleared; boardArray keeps them until
	 * commitTempMatrixMove at the end of the explosion, so they can still be drawn while
	 * exploding.
	 */
	private void prepareAndSetExplotionState() {
		prepareTempMatrixes();
		markElementsThatWasRemoved();
		setExplotionState();
	}

	private void setExplotionState() {
		state = ELEMENTS_EXPLOTION_RUNNING;
		gameController.explotionState();
	}

	/**
	 * Fractional ticks are carried from frame to frame so that short frames still add up to whole
	 * animation steps.
	 */
	double restOfExplotionsMove = 0;
	double restOfComboAnimation = 0;
	double restOfElementsMove = 0;
	/**
	 * 1-based count of scoring passes in the current chain; it is passed to ScoreChecker for both
	 * matching and scoring.
	 */
	int iteration;

	/**
	 * Handles only the current state on each call; a transition made during one call takes effect
	 * on the next call.
	 */
	public void update(long difference) {
		double timeConstant = (difference * PHYS_SLEW_SEC) / 1000;

		if (state == ACTIVE_ELEMENT_RUNNING) {

			// Cleared here so that black marbles count down once per landed element, even though
			// checkingScoreFinished can call tickBlackMarbles again at the end of each chain.
			blackMarblesWasTicked = false;

			activeElementModel.tick(timeConstant);

			if (activeElementModel.isMovingFast()) {
				int score = activeElementModel.getScoreForMovingFast();
				if (score != 0) {
					this.score += score;
					gameController.scoreWasChanged();
				}
			}

			// Order matters: tick computes a proposed position, checkCollisions pulls it back or
			// lands the element, and commitPositions then accepts what is left.
			checkCollisions(difference);

			tickGlows(difference);
			
			activeElementModel.commitPositions();
		}
		else if (state == CHECK_SCORE) {
			// A fresh landing starts a new chain.
			iteration = 1;
			resetGlows();
			if (checkScore()) {
				setComboOrExplotionStateAfterCheck();
			}
			else {
				// No match, so the black marbles get their turn. If none of them expired, the turn
				// ends here; state is assigned directly, so activeElementRunningState is not sent
				// on this path.
				if (!tickBlackMarbles()) {
					activeElementOnBoardFinished();
					state = ACTIVE_ELEMENT_RUNNING;
				}
			}
		}
		else if (state == ELEMENTS_COMBO_RUNNING) {
			tickCombos(timeConstant);
		}
		else if (state == ELEMENTS_EXPLOTION_RUNNING) {
			tickExplotions(timeConstant);
		}
		else if (state == ELEMENTS_MOVE_RUNNING) {
			tickElementsMove(timeConstant);
		}
		else if (state == CHECK_SCORE_AFTER_MOVE) {
			if (checkScore()) {
				setComboOrExplotionStateAfterCheck();
			}
			else {
				checkingScoreFinished();
			}
		}
	}

	private void resetGlows() {
		for (int i = 0; i < BOARD_SIZE_X; i++)
			for (int j = 0; j < BOARD_SIZE_Y; j++)
			{
				marblesGlowArray[i][j] = -1;
			}
	}
	
	int glowCounter;
	
	/**
	 * A non-glowing occupied cell starts glowing with odds of about 1 in 1000 per call, since
	 * (int)(random*1000) is 1 only for random in [0.001, 0.002). A glowing cell advances one frame
	 * per call until GLOW_ANIMATION_COUNT and then goes back to -1. The controller hears only when
	 * the number of glowing cells changes.
	 */
	private void tickGlows(long difference) {
		int oldGlowCounter = glowCounter;
		glowCounter = 0;
		for (int i = 0; i < BOARD_SIZE_X; i++)
			for (int j = 0; j < BOARD_SIZE_Y; j++) {
				if (boardArray[i][j] > 0) {
					if (marblesGlowArray[i][j] > -1) {
						marblesGlowArray[i][j]++;
						if (marblesGlowArray[i][j] >= GLOW_ANIMATION_COUNT) {
							marblesGlowArray[i][j] = -1;
						}
						else {
							glowCounter++;							
						}
					}
					else {
						if ((int)(Math.random()*1000) == 1)
						{
							marblesGlowArray[i][j] = 0;
							glowCounter++;
						}
					}
				}
            }
		
		if (oldGlowCounter != glowCounter) {
			gameController.glowsCountHasChanged();
		}
	}

	public int getGlowCounter() {
		return glowCounter;
	}

	public int[][] getMarblesGlowArray() {
		return marblesGlowArray;
	}

	/**
	 * Number of valid entries in marblesChanged after the last tickBlackMarbles.
	 */
	int marblesChangedCounter;

	boolean blackMarblesWasTicked = false;

	/**
	 * Black marbles are stored as BLACK_MARBLE_MOVER plus the turns left. Once per landed element,
	 * this decrements every black marble on the board except those in the element just placed. A
	 * marble that reaches exactly BLACK_MARBLE_MOVER is marked for removal, so a value of
	 * BLACK_MARBLE_MOVER + 2 expires on the second turn after it was placed. Returns true only
	 * when such an expiry started an explosion.
	 */
	private boolean tickBlackMarbles() {
		if (blackMarblesWasTicked == false) {
			blackMarblesWasTicked = true;

			boolean shouldBeMoved = false;
			boolean wasChanged = false;
			// matrixToRemove is rebuilt below so that it holds only the expiring black marbles.
			elementsToRemoveCount = 0;
			marblesChangedCounter = 0;
			// count black marbles in the element just placed on board
			int blackMarblesInActiveElementCount = 0;
			for (int c = 0; c < ACTIVE_ELEMENT_SIZE; c++) {
				if (activeElementOnBoard[c] > BLACK_MARBLE_MOVER) {
					blackMarblesInActiveElementCount++;
				}
			}

			// The search starts at the element's top row. Each black cell found moves the start
			// below it, so the c-th black cell found from there is taken as the element's c-th
			// black marble. For example, if an element lands at Y=10 with a black middle marble,
			// the search starts at row 8 and finds row 9.
			int lastBlackIndex = activeElementOnBoardY - 2;
			for (int c = 0; c < blackMarblesInActiveElementCount; c++) {
				for (int j = lastBlackIndex; j < BOARD_SIZE_Y; j++) {
					if (boardArray[activeElementOnBoardX][j] > BLACK_MARBLE_MOVER) {
						lastBlackIndex = j + 1;
						blackMarblesInActiveElementPositions[c] = j;
						break;
					}
				}
			}

			for (int i = 0; i < BOARD_SIZE_X; i++) {
				for (int j = 0; j < BOARD_SIZE_Y; j++) {
					matrixToRemove[i][j] = false;
					if (boardArray[i][j] > BLACK_MARBLE_MOVER) {
						boolean willPass = true;
						if (i == activeElementOnBoardX) {
							for (int c = 0; c < blackMarblesInActiveElementCount; c++) {
								if (j == blackMarblesInActiveElementPositions[c]) {
									willPass = false;
									break;
								}
							}
						}
						if (willPass) {
							wasChanged = true;
							boardArray[i][j]--;
							// These recorded cells are what the controller reads through
							// getMarblesChanged after blackMarblesChanged.
							marblesChanged[marblesChangedCounter].set(i, j);
							marblesChangedCounter++;
							if (boardArray[i][j] == BLACK_MARBLE_MOVER) {
								shouldBeMoved = true;
								elementsToRemoveCount++;
								matrixToRemove[i][j] = true;
							}
						}
					}
				}
			}
			if (wasChanged)
				gameController.blackMarblesChanged();
			if (shouldBeMoved) {
				// Undoes the increment made by the last checkScore that found nothing, so the
				// score check after these marbles fall runs with the same iteration.
				iteration--;
				prepareAndSetExplotionState();
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * Rows of the new element's black marbles in its landing column, filled by tickBlackMarbles.
	 */
	int[] blackMarblesInActiveElementPositions = new int[ACTIVE_ELEMENT_SIZE];

	/**
	 * Promotes the next element and counts landed elements. After getNextLevelFunctionValue of
	 * them, the counter resets and the level rises: 7 elements at level 1, 9 at level 4. From
	 * level 1000 on, the level stays put but levelHasChanged still fires.
	 */
	private void activeElementOnBoardFinished() {
		nextElement();
		nextLevelCounter++;
		if (nextLevelCounter >= getNextLevelFunctionValue()) {
			nextLevelCounter = 0;
			if (level < 1000) {
				nextLevel();
				gameController.nextLevelInGame(level);
			}
			gameController.levelHasChanged();
		}
		gameController.activeElementOnBoardFinished();
	}
	public int getNextLevelFunctionValue() {
		return (level / 2) + 7;
	}
	
	/**
	 * Integer percent toward the next level; 3 of 7 elements gives 300 / 7 = 42.
	 */
	public int getProgress() {
		return nextLevelCounter * 100 / getNextLevelFunctionValue();
	}
	public static float LUIS_FACTOR = 1.5f;
	
	/**
	 * Derives difficulty from level using integer division. At level 1 there are 4 normal colours,
	 * black marbles last up to 2 turns, and rainbow and black odds are both 0.06. At level 4 there
	 * are 6 colours, up to 8 turns, 0.04 rainbow and 0.08 black. From level 10 the colours stay at
	 * 6, the turns at 9 and the black odds at 0.11, and the rainbow odds have fallen to their
	 * floor of 0.01.
	 */
	private void nextLevel() {
		int NUMBER_OF_MARBLES_ON_FIRST_LEVEL = 4;
		level++;
		NORMAL_MARBLES_COUNT = (level / 2) + NUMBER_OF_MARBLES_ON_FIRST_LEVEL;
		if (NORMAL_MARBLES_COUNT > 6) {
			NORMAL_MARBLES_COUNT = 6;
		}
		BLACK_MARBLE_MAX_TURNS = (level * 2);
		if (BLACK_MARBLE_MAX_TURNS > 9) {
			BLACK_MARBLE_MAX_TURNS = 9;
		}
		
		CHANCES_FOR_NORMAL_MARBLE = 0.88d;
		CHANCES_FOR_RAINBOW_MARBLE = Math.max(0.06d-((level/2)*0.01d), 0.01d); 
		CHANCES_FOR_BLACK_MARBLE = Math.min(((level/2)*0.01d)+0.06d, 0.11d);
		
		CHANCES_FOR_1_MARBLE = 0.5d+(level*0.02d);
		CHANCES_FOR_2_MARBLES = 0.4d-(level*0.01d);
		CHANCES_FOR_3_MARBLES = 0.1d-(level*0.01d);
		
		if (gameController != null) {
			gameController.nextLevel(level);
		}
	}

	private void explotionsFinished() {
		gameController.explotionsFinished();
	}

	private void elementsMoveFinished() {
		gameController.elementsMoveFinished();
	}

	/**
	 * Ends a chain. If the black-marble turn starts another explosion, this runs again at the end
	 * of that chain, and tickBlackMarbles then returns false, so the turn finishes.
	 */
	private void checkingScoreFinished() {
		gameController.checkingScoreFinished();
		if (!tickBlackMarbles()) {
			activeElementOnBoardFinished();
			setActiveElementRunningState();
		}
	}

	public int getExplotionAnimationTick() {
		return explotionAnimationTick;
	}

	/**
	 * Adds whole ticks and keeps the fraction: timeConstant 1.4 plus a carried 0.8 gives 2.2,
	 * which adds 2 ticks and keeps 0.2. After the commit, board and temp are equal, so the first
	 * fall step can be computed on temp without prepareTempMatrixes.
	 */
	public void tickExplotions(double timeConstant) {
		double explotionDistance = timeConstant + restOfExplotionsMove;
		restOfExplotionsMove = explotionDistance - (int) (explotionDistance);
		explotionAnimationTick += (int) (explotionDistance);
		if (explotionAnimationTick >= EXPLOTION_ANIMATION_COUNT) {
			commitTempMatrixMove();
			explotionsFinished();
			explotionAnimationTick = 0;
			boolean anyMove = markElementsToMoveAfterScore();
			if (anyMove) {
				setElementsMoveRunningState();
			}
			else {
				checkingScoreFinished();
			}
		}
	}

	/**
	 * Runs at half the speed of the explosion, then hands over to the explosion exactly as
	 * setComboOrExplotionStateAfterCheck does.
	 */
	public void tickCombos(double timeConstant) {
		double comboDistance = (timeConstant / 2) + restOfComboAnimation;
		restOfComboAnimation = comboDistance - (int) (comboDistance);
		comboAnimationTick += (int) (comboDistance);
		if (comboAnimationTick >= COMBO_ANIMATION_COUNT) {
			comboAnimationTick = 0;
			gameController.endOfcomboState();
			// and then same as on explotion finished
			prepareAndSetExplotionState();
			if (iteration > 2)
				gameController.showDivider();
		}
	}

	/**
	 * moveAnimationTick is the offset of falling marbles within one cell, in the units of
	 * BOARD_CELL_SIZE_Y. At 40 ms, timeConstant 1.4 gives 9.8, so 9 is added and 0.8 is carried.
	 * Once the offset passes one cell, the one-row step is committed and the next step is
	 * computed, so a gap of several rows is crossed one row at a time.
	 */
	public void tickElementsMove(double timeConstant) {
		double moveDistance = 7.0 * timeConstant + restOfElementsMove;
		restOfElementsMove = moveDistance - (int) (moveDistance);

		for (int i = 0; i < BOARD_SIZE_X; i++) {
			for (int j = 0; j < BOARD_SIZE_Y; j++) {
				if (matrixToMove[i][j]) {
					// Each moving marble advances one rotation frame per call, wrapping to 0 after
					// the last image.
					tempRotationMoveMatrix[i][j]++;
					if (tempRotationMoveMatrix[i][j] >= NUMBER_OF_MARBLE_ANIMATION_IMAGES) {
						tempRotationMoveMatrix[i][j] = 0;
					}
				}
			}
		}

		moveAnimationTick += (int) moveDistance;
		if (moveAnimationTick > BOARD_CELL_SIZE_Y) {
			// change marbles to the model
			elementsMoveFinished();
			// copy positions
			commitTempMatrixMove();
			prepareTempMatrixes();
			moveAnimationTick = 0;
			restOfElementsMove = 0;

			// check again for elements to move, if any go back to moving mode
			if (markElementsToMoveAfterScore()) {
				elementsMoveFinished();
				setElementsMoveRunningState();
			}
			else
				state = CHECK_SCORE_AFTER_MOVE;
		}
	}

	/**
	 * Compares the element's current cell with the cell of its proposed position; getComputedMoveX
	 * is a column delta, while getComputedMoveY is an absolute row. A sideways step into an
	 * occupied cell, or one made once the element is past the bottom row, is undone. A downward
	 * step into an occupied cell or past the bottom either holds y, while the element is between
	 * columns, or lands it.
	 */
	public void checkCollisions(long difference) {
		boolean xHasChanged;
		int cellXBefore = activeElementModel.getActiveElementCellX();
		int cellXAfter = cellXBefore + activeElementModel.getComputedMoveX();
		xHasChanged = cellXBefore != cellXAfter;

		// Keeps the target column inside the right edge of the board.
		if (cellXAfter >= BOARD_SIZE_X) {
			cellXAfter = BOARD_SIZE_X - 1;
		}
		
		boolean yHasChanged;
		int cellYBefore = activeElementModel.getActiveElementCellY();
		int cellYAfter = activeElementModel.getComputedMoveY();
		yHasChanged = cellYBefore != cellYAfter;

		if (xHasChanged) {
			// synchronize y with x
			if (cellYAfter >= BOARD_SIZE_Y) {
				activeElementModel.getNewActiveElementPosition().x = GameSettings.getScreenXForGameX(cellXBefore);
				cellXAfter = cellXBefore;
			}
			else {
				if (GameSettings.LOG_DEBUG) {
					System.out.println("RUCH: active: " + activeElementModel.getNewActiveElementPosition() + "   X: " + cellXBefore + " --> " + cellXAfter
						+ " Y: " + cellYBefore + " --> " + cellYAfter + " board="
						+ boardArray[cellXAfter][cellYAfter]);
				}
				// Rows above the board hold nothing, so a sideways move there is not blocked.
				if (cellYAfter >= 0) {
					if (boardArray[cellXAfter][cellYAfter] > 0) {
						activeElementModel.getNewActiveElementPosition().x = activeElementModel.getActiveElementPosition().x;
						cellXAfter = cellXBefore;
					}
				}
			}
		}

		{
			if (GameSettings.LOG_DEBUG) {
				System.out.println("BOARD ACTIVE ELEMENT POSITIONS ----> before: " + cellXBefore + ", "
						+ cellYBefore + "  after: " + cellXAfter + ", " + cellYAfter);
				
				int newX = GameSettings.getGameXForScreenX(activeElementModel.getNewActiveElementPosition().x);
				int newY = GameSettings.getGameXForScreenX(activeElementModel.getNewActiveElementPosition().y);
				int oldX = GameSettings.getGameXForScreenX(activeElementModel.getActiveElementPosition().x);
				int oldY = GameSettings.getGameXForScreenX(activeElementModel.getActiveElementPosition().y);
				
				System.out.println("ACTIVE ELEMENT POSITIONS----> before: " + oldX + ", "
						+ oldY + "  after: " + newX + ", " + newY);
			
				if (cellXBefore >= 0 && cellYAfter >= 0 && cellXBefore < BOARD_SIZE_X
						&& cellYAfter < BOARD_SIZE_Y)
					System.out.println(cellXBefore + "," + cellYAfter + " = "
						+ boardArray[cellXBefore][cellYAfter]);
				else
					System.out.println(cellXBefore + "," + cellYAfter + " = N/A");
			}
		}
		
		// coś jest naniesione na rząd gemów
		if (!GameSettings.isXExaclyAtCell(activeElementModel.getNewActiveElementPosition().x)) {
			// Between columns, the element overlaps two of them. When the cell index has not
			// changed, differenceX shows the direction of travel, and the neighbouring column it
			// is leaving is checked as well. A marble there at the target row holds y for this
			// frame.
			int differenceX = activeElementModel.getNewActiveElementPosition().x - activeElementModel.getActiveElementPosition().x;
			if (cellXBefore >= 0 && cellYAfter >= 0 && cellXBefore < BOARD_SIZE_X
					&& cellYAfter < BOARD_SIZE_Y) {
				if (cellXBefore == cellXAfter) {
					if (differenceX > 0) {
						cellXBefore--;
					}
					else if (differenceX < 0) {
						cellXBefore++;
					}
				}
				if (boardArray[cellXBefore][cellYAfter] > 0)
				{
					if (GameSettings.LOG_DEBUG) {
						System.out.println("SMOOTH NAKLADANIE newY=" + activeElementModel.getNewActiveElementPosition().y
							+ " oldY=" + activeElementModel.getActiveElementPosition().y);
					}
					activeElementModel.getNewActiveElementPosition().y = activeElementModel.getActiveElementPosition().y;
				}
			}
		}
		
		if (yHasChanged) {
			boolean hitBorderOfBoard;
			hitBorderOfBoard = cellYAfter >= BOARD_SIZE_Y;
			if (GameSettings.LOG_DEBUG) {
				System.out.println("Xbefore=" + cellXBefore + "   Xafter=" + cellXAfter + "   yAfter=" + cellYAfter
					+ "   board: " + (hitBorderOfBoard ? "NONE" : boardArray[cellXAfter][cellYAfter]));
			}
			// The element lands in cellYBefore, the last free row it occupied, not in the blocked
			// row: with 17 rows, moving from row 16 to 17 hits the border and fills rows 14 to 16.
			if (hitBorderOfBoard || cellYAfter > BOARD_SIZE_Y
					|| (cellYBefore < BOARD_SIZE_Y && boardArray[cellXAfter][cellYAfter] > 0)) {
				boolean smoothPass = false;

				if ((hitBorderOfBoard || cellYAfter > BOARD_SIZE_Y
						|| boardArray[cellXAfter][cellYAfter] > 0)
						&& !GameSettings.isXExaclyAtCell(activeElementModel.getNewActiveElementPosition().x)) {
					activeElementModel.getNewActiveElementPosition().y = activeElementModel.getActiveElementPosition().y;
					smoothPass = true;
				}

				if (!smoothPass) {
					// detect end game
					// beacuse beam can be out of board already we need to
					// check_not_ first two, but first marble  only
					if (cellYBefore - 2 < 0) {
						// The top marble would sit above row 0, so the element cannot be placed.
						gameController.endOfGame();
					}
					else {
						putActiveElementOnBoard(cellXAfter, cellYBefore);
						gameController.activeElementOnBoard();
						// Assigned directly, so no state callback fires; activeElementOnBoard is
						// the notification.
						state = CHECK_SCORE;
					}
				}
			}
		}
	}

	/**
	 * Adds the points for this iteration only when something matched, but always increments
	 * iteration and takes ScoreChecker's removal matrix and count.
	 */
	private boolean checkScore() {
		boolean isScored = scoreChecker.checkScored(boardArray, iteration);
		if (isScored) {
			score += scoreChecker.getCurrentScore(iteration);
			gameController.scoreWasChanged();
		}
		iteration++;
		matrixToRemove = scoreChecker.getMatrixToRemove();
		elementsToRemoveCount = this.getScoreChecker().getElementsToRemoveCount();
		return isScored;
	}

	private void commitTempMatrixMove() {
		for (int i = 0; i < BOARD_SIZE_X; i++)
			for (int j = 0; j < BOARD_SIZE_Y; j++) {
				boardArray[i][j] = tempMatrixMove[i][j];
				marblesRotationArray[i][j] = tempRotationMoveMatrix[i][j];
			}
	}

	public int[][] getTempRotationMoveMatrix() {
		return tempRotationMoveMatrix;
	}

	private void prepareTempMatrixes() {
		for (int i = 0; i < BOARD_SIZE_X; i++)
			for (int j = 0; j < BOARD_SIZE_Y; j++) {
				tempMatrixMove[i][j] = boardArray[i][j];
				tempRotationMoveMatrix[i][j] = marblesRotationArray[i][j];
			}
	}

	/**
	 * Clears matched cells in temp only; see prepareAndSetExplotionState.
	 */
	private void markElementsThatWasRemoved() {
		for (int i = 0; i < BOARD_SIZE_X; i++)
			for (int j = 0; j < BOARD_SIZE_Y; j++) {
				if (matrixToRemove[i][j])
					tempMatrixMove[i][j] = 0;
			}
	}

	int elementsToMoveCount;

	public int getElementsToMoveCount() {
		return elementsToMoveCount;
	}

	/**
	 * Computes one fall step on temp. Each column is scanned from the bottom up, and any marble
	 * with an empty cell directly below moves down one row. Because the vacated cell is then
	 * compared with the one above it, a stack over a gap moves together: with A at row 3, B at row
	 * 4 and row 5 empty, B moves to 5 and then A moves to 4. Each marble moves at most one row per
	 * call, and matrixToMove marks the destination cells.
	 */
	private boolean markElementsToMoveAfterScore() {
		elementsToMoveCount = 0;
		boolean out = false;
		for (int i = 0; i < BOARD_SIZE_X; i++)
			for (int j = BOARD_SIZE_Y - 1; j > 0; j--) {
				matrixToMove[i][j] = false;
				if (tempMatrixMove[i][j] == 0 && tempMatrixMove[i][j - 1] > 0) {
					tempMatrixMove[i][j] = tempMatrixMove[i][j - 1];
					tempMatrixMove[i][j - 1] = 0;

					tempRotationMoveMatrix[i][j] = tempRotationMoveMatrix[i][j - 1];

					matrixToMove[i][j] = true;
					elementsToMoveCount++;
					out = true;
				}
			}
		return out;
	}

	/**
	 * Level is set to 0 so that nextLevel raises it to 1 and sets the odds for level 1.
	 * nextElement runs twice so that the next-element arrays are filled with fresh marbles both
	 * before and after being handed to activeElementModel.
	 */
	public void resetModel() {
		iteration = 1;
		
		activeElementModel.resetModel();
		score = 0;
		level = 0;
		nextLevelCounter = 0;
		time = 0;

		state = ACTIVE_ELEMENT_RUNNING;
		
		marblesChangedCounter = 0;
		// initialize board
		for (int i = 0; i < BOARD_SIZE_X; i++)
			for (int j = 0; j < BOARD_SIZE_Y; j++) {
				boardArray[i][j] = 0;
			}
		nextLevel();
		nextElement();
		nextElement();
		resetGlows();
	}

	Point[] marblesChanged = new Point[MARBLES_CHANGED_BUFFER_SIZE];
	
	/**
	 * Starting values; resetModel, called from the constructor, replaces them through nextLevel.
	 */
	private int NORMAL_MARBLES_COUNT = 3;
	private int BLACK_MARBLE_MAX_TURNS = 5;

	private double CHANCES_FOR_NORMAL_MARBLE = 0.93d;
	
	private double CHANCES_FOR_RAINBOW_MARBLE = 0.02d;
	private double CHANCES_FOR_BLACK_MARBLE = 0.05d;

	// marble appearance
	private double CHANCES_FOR_1_MARBLE = 0.65d;
	private double CHANCES_FOR_2_MARBLES = 0.3d;
	private double CHANCES_FOR_3_MARBLES = 0.05d;
	
	/**
	 * Splits [0,1) into ranges. At level 1, values up to 0.88 give normal, (0.88, 0.94] give
	 * rainbow and (0.94, 1.00] give black; anything above the black range also falls through to
	 * normal. A black marble gets 1 to BLACK_MARBLE_MAX_TURNS turns.
	 */
	private int getRandomMarble() {
		double RAINBOW_MARBLE_RANGE = CHANCES_FOR_NORMAL_MARBLE;
		
		double BLACK_MARBLE_RANGE = CHANCES_FOR_NORMAL_MARBLE + CHANCES_FOR_RAINBOW_MARBLE;
		
		double END_OF_MARBLE_RANGE = BLACK_MARBLE_RANGE + CHANCES_FOR_BLACK_MARBLE;
		
		double random = Math.random();
		
		if (GameSettings.LOG_DEBUG) {
			System.out.println("random: " + random);
		}
		
		int randomNormalMarble;

		if (random > RAINBOW_MARBLE_RANGE
				&& random <= BLACK_MARBLE_RANGE) {
			// The rainbow marble
			return RAINBOW_COLOR;
		} else if (random > BLACK_MARBLE_RANGE
				&& random <= END_OF_MARBLE_RANGE) {
			// black marble, value above 100 is the number of turns left
			randomNormalMarble = (int) (Math.random() * BLACK_MARBLE_MAX_TURNS) + 1;
			return randomNormalMarble + BLACK_MARBLE_MOVER;
		}
		// only normal marbles
		else {
			// Picks the k-th id from 1 to NUMBER_OF_MARBLES, skipping ids 3 and 5. For k = 2, ids
			// 1 and 2 use up k, id 3 is skipped, and 4 is returned. If k runs past the usable ids,
			// 0 is returned.
			randomNormalMarble = (int) (Math.random() * NORMAL_MARBLES_COUNT);

			for (int counter = 0; counter < NUMBER_OF_MARBLES; counter++) {
				// skip special marble ids
				if (counter != 2 && counter != 4) {
					if (randomNormalMarble == 0)
						return counter + 1;

					randomNormalMarble--;
				}
			}
			return 0;
		}
	}

	public void nextElement() {
		// move next to active
		activeElementModel.setActiveElement(nextElement, nextElementRotations);
		nextElement[0] = getRandomMarble();
		nextElement[1] = getRandomMarble();
		nextElement[2] = getRandomMarble();
		// Each marble gets a random starting rotation frame.
		nextElementRotations[0] = (int) (Math.random() * NUMBER_OF_MARBLE_ANIMATION_IMAGES);
		nextElementRotations[1] = (int) (Math.random() * NUMBER_OF_MARBLE_ANIMATION_IMAGES);
		nextElementRotations[2] = (int) (Math.random() * NUMBER_OF_MARBLE_ANIMATION_IMAGES);
	}

	/**
	 * y is the lowest row, and element index 0 is the top marble; y >= 2 is ensured by the
	 * end-of-game check in checkCollisions. The kept copies are read by the view and by
	 * tickBlackMarbles.
	 */
	private void putActiveElementOnBoard(int x, int y) {

		int[] activeElement = activeElementModel.getActiveElement();
		int[] activeElementRotations = activeElementModel.getActiveElementRotations();
		boardArray[x][y] = activeElement[2];
		boardArray[x][y - 1] = activeElement[1];
		boardArray[x][y - 2] = activeElement[0];
		marblesRotationArray[x][y] = activeElementRotations[2];
		marblesRotationArray[x][y - 1] = activeElementRotations[1];
		marblesRotationArray[x][y - 2] = activeElementRotations[0];
		// next element is for visualisation of marbles rolling down
		activeElementOnBoard[0] = activeElement[0];
		activeElementOnBoard[1] = activeElement[1];
		activeElementOnBoard[2] = activeElement[2];
		activeElementOnBoardRotations[0] = activeElementRotations[0];
		activeElementOnBoardRotations[1] = activeElementRotations[1];
		activeElementOnBoardRotations[2] = activeElementRotations[2];

		activeElementOnBoardX = x;
		activeElementOnBoardY = y;
		
		activeElementModel.initializeElementPositions();
	}

	public ActiveElementModel getActiveElementModel() {
		return activeElementModel;
	}

	public int[][] getBoardArray() {
		return boardArray;
	}

	public int[] getNextElement() {
		return nextElement;
	}

	public int[][] getMarblesRotationArray() {
		return marblesRotationArray;
	}

	public int[] getNextElementRotations() {
		return nextElementRotations;
	}

	public int getMoveAnimationTick() {
		return moveAnimationTick;
	}

	public int getState() {
		return state;
	}

	public boolean[][] getMatrixToMove() {
		return matrixToMove;
	}

	/**
	 * Reads from scoreChecker, not from the matrixToRemove field.
	 */
	public boolean[][] getMatrixToRemove() {
		return scoreChecker.getMatrixToRemove();
	}

	private ScoreChecker scoreChecker;

	public ScoreChecker getScoreChecker() {
		return scoreChecker;
	}

	public Point[] getMarblesChanged() {
		return marblesChanged;
	}

	public int getElementsToRemoveCount() {
		return elementsToRemoveCount;
	}

	public long getScore() {
		return score;
	}

	public int[][] getMarblesComboArray() {
		return scoreChecker.getMatrixCombos();
	}

	/**
	 * Counts cells with a positive combo value.
	 */
	public int getComboCounter() {
		int[][] marblesComboArray = scoreChecker.getMatrixCombos();
		int counter = 0;
		for (int x = 0; x < BOARD_SIZE_X; x++)
			for (int y = 0; y < BOARD_SIZE_Y; y++) {
				if (marblesComboArray[x][y] > 0)
					counter++;
			}
		return counter;
	}

	private long score;

	/**
	 * The constructor's resetModel replaces this value with 1.
	 */
	private int level = 99;

	private int nextLevelCounter = 0;

	private long time;

	private boolean isMusicOn;
	private boolean isSoundsOn;
	private boolean isTipsOn;
	private boolean isVibrationOn;

	/**
	 * Each setting falls back to its DEFAULT_ constant when no value is stored under its key.
	 */
	private void readMusicSettings() {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(GameSettings.getContext());

		isVibrationOn = settings
				.getBoolean("VIBRATION_ON", DEFAULT_VIBRATION_ON);
		isMusicOn = settings.getBoolean("MUSIC_ON",
				DEFAULT_MUSIC_ON);
		isSoundsOn = settings.getBoolean("SOUND_ON",
				DEFAULT_SOUNDS_ON);
		isTipsOn = settings
				.getBoolean("TIPS_ON", DEFAULT_TIPS_ON);

	}

	public boolean isSoundsOptionOn() {
		return isSoundsOn;
	}

	public boolean isTipsOptionOn() {
		return isTipsOn;
	}

	public boolean isVibrationOptionOn() {
		return isVibrationOn;
	}

	public boolean isMusicOptionOn() {

		return isMusicOn;
	}

	public int getComboAnimationTick() {
		return comboAnimationTick;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setScore(long score) {
		this.score = score;
	}

	public long getTime() {
		return time;
	}

	public int getNextLevelCounter() {
		return nextLevelCounter;
	}

	public void setNextLevelCounter(int counter) {
		nextLevelCounter = counter;
	}

	public int getMarblesChangedCounter() {
		return marblesChangedCounter;
	}

	
	/**
	 * commit writes the setting synchronously before the field and the music are switched.
	 */
	public void musicSettingChanged(boolean isMusicOn) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(GameSettings.getContext());
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("MUSIC_ON", isMusicOn);
		editor.commit();
		this.isMusicOn = isMusicOn;

		if (isMusicOn)
			ColorixSoundPool.playLoaderMusic();
		else
			ColorixSoundPool.stopBgMusic();
	}

	public void soundsSettingChanged(boolean isSoundsOn) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(GameSettings.getContext());
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("SOUND_ON", isSoundsOn);
		editor.commit();
		this.isSoundsOn = isSoundsOn;
	}

	public void vibrationSettingChanged(boolean isVibrationOn) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(GameSettings.getContext());
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("VIBRATION_ON", isVibrationOn);
		editor.commit();
		this.isVibrationOn = isVibrationOn;

		if (isVibrationOn) {
			// Vibrates once when the setting is switched on.
			ColorixSoundPool.vibrate();
		}
	}
	
	public void tipsSettingChanged(boolean isTipsOn) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(GameSettings.getContext());
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("TIPS_ON", isTipsOn);
		editor.commit();
		this.isTipsOn = isTipsOn;
	}

	public void addTime(long difference) {
		time += difference;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getNextColor(int i) {
		return nextElement[i];
	}

	/**
	 * Only the colours are set; nextElementRotations keeps its current frames.
	 */
	public void setNextColors(int el1, int el2, int el3) {
		nextElement[0] = el1;
		nextElement[1] = el2;
		nextElement[2] = el3;
	}

	/**
	 * Ignored outside ACTIVE_ELEMENT_RUNNING, so input during animations does not reach the
	 * waiting element.
	 */
	public void setActiveElementMoveY(float activeElementMoveY) {
		if (state == ACTIVE_ELEMENT_RUNNING)
			activeElementModel.setActiveElementMoveY(activeElementMoveY);
	}

	public int getIteration() {
		return iteration;
	}

	public void setNeedsExplosionFirst() {
		needsExplosion = true;
	}

	/**
	 * Used with setStateAfterResume so that a restored chain scores with its saved iteration.
	 */
	public void setIteration(int iteration) {
		this.iteration = iteration;
	}

}
