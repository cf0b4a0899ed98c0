/*
 * Models the falling three-marble piece. Each `tick` starts from the committed
 * `activeElementPosition` and builds a candidate in `newActiveElementPosition`, covering
 * colour-order rotation, horizontal movement that snaps to cell edges, and vertical fall that
 * carries fractional pixels and advances the marble rolling frames. Nothing takes effect until
 * `commitPositions` copies the candidate. Cell and move getters compare the committed and
 * candidate points, so callers read them between `tick` and `commitPositions`. Fast-drop scoring
 * counts 10-pixel steps of the candidate's fall.
 */
package com.taldatec.colorix.model;

import android.graphics.Point;

import com.taldatec.colorix.GameSettings;
import com.taldatec.colorix.sounds.ColorixSoundPool;

public class ActiveElementModel extends ModelPart {
	private Point activeElementPosition = new Point(102, 34);
	
	private Point newActiveElementPosition = new Point();
	/**
	 * Colour value per marble; `activeElementRotations` holds each marble's animation frame index,
	 * and `setActiveElement` copies exactly three of each.
	 */
	private int[] activeElement = new int[GameSettings.ACTIVE_ELEMENT_SIZE];
	private int[] activeElementRotations = new int[GameSettings.ACTIVE_ELEMENT_SIZE];

	private int activeElementMoveX = 0;
	private int activeElementLastMoveX = 0;
	
	/**
	 * Millisecond time of the last colour rotation, which spaces rotations at least 200 ms apart.
	 */
	private double lastRotationTime = 0;
	private boolean rotateActiveElementDown = false;
	private boolean rotateActiveElementUp = false;
	
	/**
	 * Pixels of fall per step of the rolling animation.
	 */
	public static final int ROTATION_CHANGE_FRAMES = 3;
	private static final int activeElementSpeedX = 3;
	private float activeElementMoveY = 2;
	/**
	 * Fractional pixel distances carried between ticks, so that slow speeds still add up to
	 * whole-pixel moves.
	 */
	private double restOfLastTimeConstantY = 0;
	private double restOfLastTimeConstantX = 0;
	
	/**
	 * Multiplier on vertical speed, 1 by default.
	 */
	private double slowerYMoveToLetMarbleFallSmooth = 1;
	private double lastScoredPositionY = 0;
	
	int rotation_change_frames_counter = 0;

	@Override
	public void tick(double timeConstant) {

		// The candidate is rebuilt from the committed point on every tick, so any candidate left
		// uncommitted is discarded.
		newActiveElementPosition.x = activeElementPosition.x; 
		newActiveElementPosition.y = activeElementPosition.y;
		
		int minX = 0;
		int maxX = GameSettings.getScreenX(170);

		// Up turns [a,b,c] into [b,c,a]. If both flags are set, this branch updates
		// `lastRotationTime` first, so the down branch fails its 200 ms test in the same tick.
		if(rotateActiveElementUp && System.currentTimeMillis() - lastRotationTime > 200){
			int first = activeElement[0];
			activeElement[0] = activeElement[1];
			activeElement[1] = activeElement[2];
			activeElement[2] = first;
			lastRotationTime = System.currentTimeMillis();
			ColorixSoundPool.playChangeOrder();
		}
		// Down turns [a,b,c] into [c,a,b].
		if(rotateActiveElementDown && System.currentTimeMillis() - lastRotationTime > 200){
			int first = activeElement[0];
			activeElement[0] = activeElement[2];
			activeElement[2] = activeElement[1];
			activeElement[1] = first;
			lastRotationTime = System.currentTimeMillis();
			ColorixSoundPool.playChangeOrder();
		}

		// On a change of direction the carried remainder flips sign, so it adds to the new
		// direction instead of pulling back.
		if (activeElementMoveX != 0) {
			if(activeElementLastMoveX != activeElementMoveX)
				restOfLastTimeConstantX *= -1;
			activeElementLastMoveX = activeElementMoveX;	
		}
		
		// Movement is allowed strictly inside the range, or from an edge heading inward; otherwise
		// the remainder is dropped.
		if ((newActiveElementPosition.x > minX && newActiveElementPosition.x < maxX) || (activeElementPosition.x == minX && activeElementMoveX > 0) || (activeElementPosition.x == maxX && activeElementMoveX < 0)) {
			// The distance is 3 × timeConstant × direction + remainder. With timeConstant 1.5,
			// direction 1 and remainder 0.2 that gives 4.7, so the piece moves 4 pixels and
			// carries 0.7. Only rightward distances are capped at one cell.
			double moveDistanceX = activeElementSpeedX * timeConstant * activeElementMoveX + restOfLastTimeConstantX;
			if(moveDistanceX > GameSettings.BOARD_CELL_SIZE_X)
				moveDistanceX = GameSettings.BOARD_CELL_SIZE_X; //speed can't be greater than 1 cell per frame
			newActiveElementPosition.x += (int) moveDistanceX;
			// The remainder keeps the sign of the move: for -4.7 the cast gives -4 and the
			// remainder is -0.7.
			if(moveDistanceX > 0)
				restOfLastTimeConstantX = moveDistanceX - (int) moveDistanceX;
			else
				restOfLastTimeConstantX = -((int) moveDistanceX - moveDistanceX);
			// Crossing a cell boundary rightward snaps to the start of the new cell. With cells 20
			// wide, 38 moving to 43 lands on 40. Leftward from mid-cell, the piece snaps to the
			// start of the cell it left, so it halts at each cell edge it reaches.
			int activeElementPositionCellXBefore = activeElementPosition.x / GameSettings.BOARD_CELL_SIZE_X;
			int activeElementPositionCellXAfter = newActiveElementPosition.x / GameSettings.BOARD_CELL_SIZE_X;
			if(moveDistanceX > 0){
				if(activeElementPositionCellXBefore != activeElementPositionCellXAfter)
					newActiveElementPosition.x = newActiveElementPosition.x / GameSettings.BOARD_CELL_SIZE_X * GameSettings.BOARD_CELL_SIZE_X;
			} else {
				if(activeElementPositionCellXBefore != activeElementPositionCellXAfter && !GameSettings.isXExaclyAtCell(activeElementPosition.x)){
					newActiveElementPosition.x = activeElementPosition.x / GameSettings.BOARD_CELL_SIZE_X * GameSettings.BOARD_CELL_SIZE_X;
				}
			}
		}  else
			restOfLastTimeConstantX = 0;
		
		// After input stops, the piece keeps gliding in its last direction until it rests on a
		// cell edge. It stops at once if the next step would enter another cell: rightward it goes
		// to that next cell's start, leftward to the current cell's start.
		if (activeElementMoveX == 0 && activeElementLastMoveX != 0 ) {
			if(!GameSettings.isXExaclyAtCell(newActiveElementPosition.x)){
				double moveDistanceX = activeElementSpeedX * timeConstant * activeElementLastMoveX + restOfLastTimeConstantX;
				int currentCellX = GameSettings.getGameXForScreenX(newActiveElementPosition.x);
				int cellAfterMove = GameSettings.getGameXForScreenX(newActiveElementPosition.x + moveDistanceX);
				if(cellAfterMove == currentCellX){
					newActiveElementPosition.x += (int) moveDistanceX;
					if(moveDistanceX > 0)
						restOfLastTimeConstantX = moveDistanceX - (int) moveDistanceX;
					else
						restOfLastTimeConstantX = -((int) moveDistanceX - moveDistanceX);
				} else {
					if(activeElementLastMoveX > 0)
						newActiveElementPosition.x = GameSettings.getScreenXForGameX(cellAfterMove);
					else
						newActiveElementPosition.x = GameSettings.getScreenXForGameX(currentCellX);
					activeElementLastMoveX = 0;
					restOfLastTimeConstantX = 0;
				}
			} else {
				activeElementLastMoveX = 0;
			}
		}
		if (newActiveElementPosition.x < minX)
			newActiveElementPosition.x = minX;
		if (newActiveElementPosition.x > maxX)
			newActiveElementPosition.x = maxX;

		// Vertical distance is factor × timeConstant × speed + remainder.
		double moveDistanceY = slowerYMoveToLetMarbleFallSmooth * timeConstant * activeElementMoveY + restOfLastTimeConstantY;
		restOfLastTimeConstantY = moveDistanceY - (int) moveDistanceY;
		// Whole cells beyond the first are pushed into the remainder, so y advances less than one
		// cell per tick. With cells 20 high, 45.3 becomes a 5-pixel move and carries 40.3.
		while(moveDistanceY >= GameSettings.BOARD_CELL_SIZE_Y){
			moveDistanceY -= GameSettings.BOARD_CELL_SIZE_Y;
			restOfLastTimeConstantY += GameSettings.BOARD_CELL_SIZE_Y;
		}
		newActiveElementPosition.y += (int) moveDistanceY;
		int rotationCount = 0;
		// The compound assignment narrows to int. The loop uses >, so the counter settles between
		// 0 and 3. Example: counter 1 plus a move of 5.3 gives 6, then one frame step, leaving 3.
		rotation_change_frames_counter += moveDistanceY;
		while(rotation_change_frames_counter > ROTATION_CHANGE_FRAMES){
			rotation_change_frames_counter -= ROTATION_CHANGE_FRAMES;
			rotationCount++;
		}
		// Frames advance only on moves over one pixel, and wrap past the image count with a single
		// subtraction.
		if(moveDistanceY > 1){
			for(int rotCounter = 0; rotCounter < GameSettings.ACTIVE_ELEMENT_SIZE; rotCounter++){
				activeElementRotations[rotCounter] += rotationCount;
				if(activeElementRotations[rotCounter] >= GameSettings.NUMBER_OF_MARBLE_ANIMATION_IMAGES)
					activeElementRotations[rotCounter] -= GameSettings.NUMBER_OF_MARBLE_ANIMATION_IMAGES;
			}
		}
	}

	/**
	 * Places the candidate one cell above the top at x 102 and restores normal fall speed; this
	 * takes effect on the next commit.
	 */
	public void initializeElementPositions() {
		newActiveElementPosition.y = -GameSettings.BOARD_CELL_SIZE_Y;
		newActiveElementPosition.x = 102;
		slowerYMoveToLetMarbleFallSmooth = 1; 
		activeElementMoveY = 2;
	}
	public void commitPositions(){
		activeElementPosition.x = newActiveElementPosition.x;
		activeElementPosition.y = newActiveElementPosition.y;
	}
	public void setActiveElement(int[] newActiveElement, int[] newActiveElementRotations){
		activeElement[0] = newActiveElement[0];
		activeElement[1] = newActiveElement[1];
		activeElement[2] = newActiveElement[2];
		activeElementRotations[0] = newActiveElementRotations[0];
		activeElementRotations[1] = newActiveElementRotations[1];
		activeElementRotations[2] = newActiveElementRotations[2];
	}
	/**
	 * Returns the committed x as a cell. Mid-cell with the candidate further right, it reports the
	 * cell being entered.
	 */
	public int getActiveElementCellX(){
		int out = GameSettings.getGameXForScreenX(activeElementPosition.x);
		if(!GameSettings.isXExaclyAtCell(activeElementPosition.x) && activeElementPosition.x < newActiveElementPosition.x)
			out++;
		return out;
	}
	public int getActiveElementCellY(){
		return GameSettings.getGameYForScreenY(activeElementPosition.y);
	}
	/**
	 * Gives ±1 only on the tick a piece resting on a cell edge starts leaving it; otherwise 0.
	 */
	public int getComputedMoveX(){
		if(GameSettings.isXExaclyAtCell(activeElementPosition.x) && !GameSettings.isXExaclyAtCell(newActiveElementPosition.x))
			return activeElementPosition.x > newActiveElementPosition.x ? -1 : 1;
		else
			return 0;
	}
	public int getComputedMoveY(){
		// Returns the candidate's board row, not a delta.
		return GameSettings.getGameYForScreenY(newActiveElementPosition.y);
	}

	int moveYTick = 1;
	/**
	 * While already fast (>2.9), the argument is ignored and speed grows 2% per call: 3.0, 3.06,
	 * 3.1212. Otherwise the argument is taken, and passing `ELEMENT_FAST_MOVE_Y` records the
	 * current y as the scoring start. A fast piece is slowed only by `resetModel` or
	 * `initializeElementPositions`.
	 */
	public void setActiveElementMoveY(float activeElementMoveY) {
		if(this.activeElementMoveY > 2.9F){
			this.activeElementMoveY *= 1.02F;
			moveYTick++;
		} else {
			lastScoredPositionY = 0;
			if(activeElementMoveY == GameSettings.ELEMENT_FAST_MOVE_Y)
				lastScoredPositionY = activeElementPosition.y;
			this.activeElementMoveY = activeElementMoveY;
			moveYTick = 0;
		}
	}
	
	public boolean isMovingFast(){
		return activeElementMoveY > 2.9F;
	}
	
	/**
	 * Returns one point per full 10 pixels and advances the marker so no step counts twice. With
	 * the marker at 100 and candidate y 135, it counts 110, 120 and 130, giving 3.
	 */
	public int getScoreForMovingFast() {
		int out = 0;
		while(lastScoredPositionY < newActiveElementPosition.y - 10){
			lastScoredPositionY += 10;
			out++;
		}
		return out;
	}

	public void setActiveElementMoveX(int activeElementMoveX) {
		this.activeElementMoveX = activeElementMoveX;
	}

	public int getActiveElementMoveX() {
		return activeElementMoveX;
	}

	/**
	 * Returns the internal array itself, so a caller's changes alter the piece.
	 */
	public int[] getActiveElement() {
		return activeElement;
	}
	
	public int[] getActiveElementRotations() {
		return activeElementRotations;
	}

	public Point getNewActiveElementPosition() {
		return newActiveElementPosition;
	}

	public float getActiveElementMoveY() {
		return activeElementMoveY;
	}

	public Point getActiveElementPosition() {
		return activeElementPosition;
	}
	
	public boolean isRotateActiveElementDown() {
		return rotateActiveElementDown;
	}

	public boolean isRotateActiveElementUp() {
		return rotateActiveElementUp;
	}

	public void setRotateActiveElementDown(boolean rotateActiveElement) {
		this.rotateActiveElementDown = rotateActiveElement;
	}

	public void setRotateActiveElementUp(boolean rotateActiveElement) {
		this.rotateActiveElementUp = rotateActiveElement;
	}

	public void setSlowerYMoveToLetMarbleFallSmooth(
			double slowerYMoveToLetLargestMarbleFallSmooth) {
		this.slowerYMoveToLetMarbleFallSmooth = slowerYMoveToLetLargestMarbleFallSmooth;
	}

	/**
	 * Restores movement state and the committed position to x 102, y 0. It leaves the candidate,
	 * colours, frames and `moveYTick` as they are.
	 */
	public void resetModel() {
		activeElementMoveX = 0;
		activeElementLastMoveX = 0;
		
		lastRotationTime = 0;
		rotateActiveElementDown = false;
		rotateActiveElementUp = false;
		
		activeElementMoveY = 2;
		restOfLastTimeConstantY = 0;
		restOfLastTimeConstantX = 0;
		
		slowerYMoveToLetMarbleFallSmooth = 1;
		lastScoredPositionY = 0;
		
		rotation_change_frames_counter = 0;
		
		activeElementPosition.x = 102;
		activeElementPosition.y = 0;
	}

}
