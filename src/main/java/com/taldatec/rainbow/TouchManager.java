/*
 * Turns Android touch events into discrete gestures, a swipe up, down, left or right or a double
 * tap, each recorded as a flag in keys. onTouchEvent sets flags under the object's lock, and
 * getKeys copies and clears them under the same lock, so each gesture is handed out once. The down
 * and current positions are exposed for drag-style reading, and eatLastMove reports a finished
 * touch once.
 */
package com.taldatec.rainbow;

import android.view.MotionEvent;

public class TouchManager {
	public static final int MOVE_UP = 0;
	public static final int MOVE_DOWN = 1;
	public static final int MOVE_LEFT = 2;
	public static final int MOVE_RIGHT = 3;
	public static final int DOUBLE_CLICK = 4;
	private static final int MOVE_MIN_THRESHOLD_PIXELS_UP_DOWN = 40;
	private static final int MOVE_MIN_THRESHOLD_PIXELS_LEFT_RIGHT = 30;
	private static final int DOUBLE_CLICK_MAX_TIME = 250;
	
	private int lastDownX = -1, lastDownY = -1, lastMoveX = -1;
	private int currX, currY;
	private boolean isTouched = false;
	private boolean wasDoubleClicked = false;
	private boolean lastMoveToEat = false;
	private long lastTouchDownTime;
	private int touchedCount;
	private boolean wasLastMovedEnough;
	private boolean[] keys = new boolean[5];
	
	/**
	 * Returns true once after each ACTION_UP, clearing the stored positions to -1 and the
	 * double-tap state; later calls return false until another release.
	 */
	public boolean eatLastMove() {
		if(lastMoveToEat) {
			lastMoveToEat = false;
			lastDownX = lastDownY = currX = currY = -1;
			wasDoubleClicked = false;
			return true;
		}
		return false; 
	}


	/**
	 * Positive when the finger is above its down point; e.g. down at y=300 and now at y=220 gives
	 * 80.
	 */
	public int getLastYDiff() {
		return lastDownY - currY;
	}
	
	public int getLastXDiff() {
		return lastDownX - currX;
	}
	
	public void resetLastX() {
		this.lastDownX = this.currX;
	}
	
	public void resetCurrent() {
		currX = currY = -1;
	}

	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final long now = event.getEventTime();
		currX = (int) event.getX();
		currY = (int) event.getY();
		isTouched = true;
		
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			touchedCount++;
			// A second down within 250 ms of the previous one counts as a double tap unless the
			// previous touch moved far enough to be a swipe; e.g. downs at 1000 and 1180 give 180
			// < 250. The zero check skips the very first touch. On a double tap the down point is
			// kept, so diffs stay relative to the first press.
			if(!wasDoubleClicked && lastTouchDownTime != 0 && now - lastTouchDownTime < DOUBLE_CLICK_MAX_TIME 
					&& !wasLastMovedEnough) {
				synchronized(this) {
				keys[DOUBLE_CLICK] = true;
				}
				wasDoubleClicked = true;
			} else {
				lastDownX = currX;
				lastDownY = currY;
				wasDoubleClicked = false;
			}
			lastTouchDownTime = event.getEventTime();
			wasLastMovedEnough = false;
			return true; // processed
		case MotionEvent.ACTION_UP:
			lastMoveX = -1;
			lastMoveToEat = true;
			return true; // processed
		case MotionEvent.ACTION_MOVE:
			if (!wasDoubleClicked) {
				// lastMoveX is -1 until the first move after a release, so that move only records
				// a position and detection starts on the next move. Vertical is tested first
				// against 40 px, then horizontal against 30 px; e.g. down at y=100 and a move to
				// y=150 sets MOVE_DOWN. After one swipe, no other is recorded until the next down.
				if(lastMoveX >= 0 && !wasLastMovedEnough) {
					if(Math.abs(currY-lastDownY) > MOVE_MIN_THRESHOLD_PIXELS_UP_DOWN ) {
						// vertical move
						wasLastMovedEnough = true;
						synchronized(this) {
							if(currY > lastDownY)
								keys[MOVE_DOWN]=true;
							else
								keys[MOVE_UP]=true;
						}
					} else if(Math.abs(currX - lastDownX) > MOVE_MIN_THRESHOLD_PIXELS_LEFT_RIGHT) {
						// horizontal move
						wasLastMovedEnough = true;
						synchronized(this) {
							if(currX > lastDownX)
								keys[MOVE_RIGHT]=true;
							else
								keys[MOVE_LEFT]=true;
						}
					}
				}
				
				lastMoveX = currX;
			}
			
			// Blocks the event-delivering thread for 32 ms on every move event.
			try {Thread.sleep(32);} catch(InterruptedException ex) {}
			return true; // processed
		}
		return false; // not processed
	}


	public int getCurrX() {
		return currX;
	}


	public int getCurrY() {
		return currY;
	}


	public int getLastDownX() {
		return lastDownX;
	}


	public int getLastDownY() {
		return lastDownY;
	}


	public boolean isTouched() {
		return isTouched;
	}


	public void resetCodes() {
		// Counts down from DOUBLE_CLICK, the highest code, to clear all five flags.
		for(int counter = DOUBLE_CLICK; counter >= 0; counter--) {
			keys[counter] = false;
		}
		
		isTouched = false;
	}


	public void resetLastMove() {
		lastMoveToEat = false;
	}
	
	/**
	 * The caller's array needs at least five entries.
	 */
	synchronized public void getKeys(boolean[] keysCopy) {
		for(int counter = DOUBLE_CLICK; counter >= 0; counter--) {
			keysCopy[counter] = keys[counter];
		}
		
		resetCodes();
	}


	public int getTouchedCount() {
		return touchedCount;
	}
}
