/*
 * Runs one falling-block colour game: it turns key and touch input into moves of the active
 * element, drives the model once per frame, and switches layered view parts on and off as the
 * model reports its phases back through the public callback methods. The tick method has two
 * modes. In the playing mode it sets move, speed and rotation on the model and then updates it.
 * Otherwise it routes one touch at a time to whichever popup its flags select, and acts on the
 * pressed button only after a 300 ms press animation. The callbacks send changed board cells to
 * the board view through one preallocated Point array, so any callback that fills it overwrites
 * the previous contents.
 */
package com.taldatec.colorix;

import static android.view.KeyEvent.KEYCODE_BACK;
import static android.view.KeyEvent.KEYCODE_DPAD_CENTER;
import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static android.view.KeyEvent.KEYCODE_DPAD_LEFT;
import static android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
import static android.view.KeyEvent.KEYCODE_DPAD_UP;
import static android.view.KeyEvent.KEYCODE_MENU;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.preference.PreferenceManager;
import android.util.Log;

import com.taldatec.colorix.model.ColorixModel;
import com.taldatec.colorix.model.HighScores;
import com.taldatec.colorix.model.SaveLoadGame;
import com.taldatec.colorix.sounds.AudioFX;
import com.taldatec.colorix.sounds.ColorixSoundPool;
import com.taldatec.colorix.view.ActiveElementView;
import com.taldatec.colorix.view.BackgroundView;
import com.taldatec.colorix.view.BoardElementView;
import com.taldatec.colorix.view.ColorixViewPart;
import com.taldatec.colorix.view.ComboElementView;
import com.taldatec.colorix.view.ComboNameView;
import com.taldatec.colorix.view.DividerView;
import com.taldatec.colorix.view.ElementsMoveView;
import com.taldatec.colorix.view.ExplotionsElementView;
import com.taldatec.colorix.view.GlowView;
import com.taldatec.colorix.view.HighScoresViewPart;
import com.taldatec.colorix.view.LevelProgressView;
import com.taldatec.colorix.view.LevelView;
import com.taldatec.colorix.view.LiteForceCloseView;
import com.taldatec.colorix.view.NextElementView;
import com.taldatec.colorix.view.PopupGameFinishedHighScoreView;
import com.taldatec.colorix.view.ScoreView;
import com.taldatec.colorix.view.TipView;
import com.taldatec.rainbow.Controller;
import com.taldatec.rainbow.KeyManager;
import com.taldatec.rainbow.TouchManager;
import com.taldatec.rainbow.View;
import com.taldatec.rainbow.ViewPart;

public class ColorixController implements Controller {
	/**
	 * The model also holds a reference to this controller, set in the constructor, so calls run
	 * both ways: tick drives the model and the model calls back into the methods below.
	 */
	private ColorixModel gameModel;
	private ColorixView view;
	/**
	 * Used only to switch back to the menu screen, with a flag saying whether the current game may
	 * be saved.
	 */
	private TemplateView appView;
	
	/**
	 * Each part is added once in the constructor at a fixed layer and afterwards only toggled
	 * active or inactive.
	 */
	private BackgroundView backgroundView;
	private BoardElementView boardElementView;
	private NextElementView nextElementView;
	private ElementsMoveView elementsMoveView;
	private ExplotionsElementView explotionsElementView;
	private GlowView glowView;
	private ActiveElementView activeElementView;
	private ScoreView scoreView;
	private ComboElementView comboElementView;
	private LevelView levelView;
	private LevelProgressView levelProgressView;
	private DividerView dividerView;
	private ComboNameView comboNameView;
	private LiteForceCloseView liteForceCloseView;
	
	private PopupGameFinishedHighScoreView popupGameFinishedHighScore;
	private HighScoresViewPart highScoresViewPart;
	private TipView popupTips;
	
	/**
	 * In the non-playing branch of tick, these flags are tested in the order tips, end-of-game
	 * high score, then forced close. If none is set, touches go to the high score table.
	 */
	private boolean isPopupHighScoreActive;
	private boolean isPopupTipsActive;
	private boolean isPopupLiteForceCloseActive;
	
	public ColorixController(ColorixModel model, TemplateView appView) {
		this.appView = appView;

		// Sound is initialised before the model is stored, and the point cache is allocated before
		// this controller registers with the model, so both exist before any callback can run.
		AudioFX.initMediaPlayer();
		ColorixSoundPool.init(model);
		
		cachedReusablePoints = new Point[REUSABLE_POINTS_CACHE_SIZE];
		for(int i = 0; i < REUSABLE_POINTS_CACHE_SIZE; i++){
			cachedReusablePoints[i] = new Point();
		}	
		
	    // Set up the game state
	    this.gameModel = model;
	    model.setGameController(this);
	    
	    // Set up the display
	    this.view = new ColorixView();
	    
	    backgroundView = new BackgroundView();
	    boardElementView = new BoardElementView();
	    nextElementView = new NextElementView();
	    elementsMoveView = new ElementsMoveView();
	    explotionsElementView = new ExplotionsElementView();
	    glowView = new GlowView();
	    activeElementView = new ActiveElementView();
	    scoreView = new ScoreView();
	    comboElementView = new ComboElementView();
	    levelView = new LevelView();
	    levelProgressView = new LevelProgressView();
	    dividerView = new DividerView(this);
	    comboNameView = new ComboNameView();
	    liteForceCloseView = new LiteForceCloseView();

	    // The second argument is the layer. The flag sets whether the part starts active. Combo,
	    // explosion, move, divider and combo name parts start hidden and are switched on by model
	    // callbacks. The popups start hidden until a game end or forced close.
	    view.addView(backgroundView, 0, true);
	    view.addView(boardElementView, 1, true);
	    view.addView(glowView, 2, true);
	    view.addView(activeElementView, 3, true);
	    view.addView(comboElementView, 4, false);
	    view.addView(explotionsElementView, 5, false);
	    view.addView(elementsMoveView, 6, false);
	    view.addView(nextElementView, 7, true);
	    view.addView(scoreView, 8, true);
	    view.addView(levelView, 9, true);
	    view.addView(levelProgressView, 10, true);
	    view.addView(dividerView, 12, false);
	    view.addView(comboNameView, 13, false);
	    popupGameFinishedHighScore = new PopupGameFinishedHighScoreView();
	    view.addView(popupGameFinishedHighScore, 14, false);
	    highScoresViewPart = new HighScoresViewPart(HighScores.getInstance(), false);
	    view.addView(highScoresViewPart, 15, false);
	    view.addView(liteForceCloseView, 16, false);
	    
	    // When tips are on, the game starts in the tips state with the first tip shown on the
	    // topmost layer. Play waits until the popup's play button is handled in tick.
	    isPopupTipsActive = gameModel.isTipsOptionOn();
	    if( isPopupTipsActive){
	    	state = STATE_TIPS;
	    	tipsOnPressed = true;
	    	popupTips = new TipView();
	    	
	    	int tipNumber = 0;
	    	
	    	popupTips.setTipNumber(tipNumber);
	    	popupTips.setIsInGamePop(true);
		    view.addView(popupTips, 17, true);
	    }
	   }

	/**
	 * Set through setIsResumed. When true, gamePlayActivated skips the tips popup and asks the
	 * model to restore its state after a resume.
	 */
	private boolean isResume;
	
	public ColorixModel getGameModel() {
		return gameModel;
	}

	public ColorixView getView() {
		return view;
	}
	
	/**
	 * Set when a popup button is hit and cleared only after the press delay has passed, so further
	 * touches during the animation are ignored.
	 */
	private boolean touchInProgress = false;
	/**
	 * tick tests only for STATE_PLAYING. STATE_MENU and STATE_TIPS both fall to the popup branch
	 * and differ only in which popup flag is set.
	 */
	private static final int STATE_PLAYING = 1;
	private static final int STATE_MENU = 2;
	private static final int STATE_TIPS = 3;
	private int state = STATE_PLAYING;
	
	/**
	 * Last touch count already acted on. An up or down touch, or a tips button, takes effect only
	 * when the manager's count differs from it, so a touch that is still held acts once.
	 */
	private int touchedCount = -1;
	/**
	 * Touch codes, indexed as in TouchManager: MOVE_UP slows the fall and rotates up, MOVE_DOWN
	 * rotates down, MOVE_LEFT and MOVE_RIGHT move, DOUBLE_CLICK drops fast. The array is static,
	 * so all instances share it.
	 */
	private static final boolean[] keysCopy = new boolean[5];
	
	/**
	 * The pressed flags record which button was hit. Its action runs in tick once the press
	 * animation time is over.
	 */
	private boolean playAgainPressed;

	private boolean donePressed;

	private boolean highScoresPressed;

	private boolean menuPressed;
	
	private boolean nextTipPressed;
	private boolean prevTipPressed;
	private boolean tipsOnPressed;
	private boolean buyPressed;
	
	/**
	 * Time of the last button press in milliseconds. Zero means no action is waiting.
	 */
	private long pressAnimationStart;
    /**
     * Holds the distinct colours of one explosion. Only sharedExplotionColorsLength entries are
     * valid, and the array has room for 10.
     */
    private int[] sharedExplotionColors = new int[10];
	private int  sharedExplotionColorsLength = 0;
	
	/**
	 * Called once per frame. Menu or back is handled first, then input for the current state, and
	 * finally the view ticks with the same time and canvas.
	 */
	public void tick(long elapsedTime, Canvas canvas, Paint paint) {
		KeyManager keyManager = view.getKeyManager();
		TouchManager touchManager = view.getTouchManager();
		
		boolean[] keys = keyManager.getKeys();

		// Leaving a running game marks it savable and opens the menu in its resumable form.
		// Leaving from a popup marks it not savable. Resetting the key codes stops the same press
		// from being seen again next frame, and the early return skips drawing this frame.
		if (keys[KEYCODE_MENU] || keys[KEYCODE_BACK]) {
			hidePopupMenuWithField();
			view.setViewIsActive(highScoresViewPart, false);
			if (state == STATE_PLAYING) {
				SaveLoadGame.getInstance().setIsSavable(true);
				appView.changeToMenuView(true);
			}
			else {
				SaveLoadGame.getInstance().setIsSavable(false);
				appView.changeToMenuView(false);
			}
			state = STATE_PLAYING;
			view.setPaintViewTick(2);
			keyManager.resetCodes();
			
			return;
		}
		
		switch (state) {
		// If the game is running, process game keys
		case STATE_PLAYING: {
			gameModel.addTime(elapsedTime);
			touchManager.getKeys(keysCopy);
			
			// Left gives -2 and right gives 2. Right is tested second, so when both are down the
			// move is 2.
			int activeElementMoveX = 0;
			
			if (keys[KEYCODE_DPAD_LEFT] || keysCopy[TouchManager.MOVE_LEFT]) {
				activeElementMoveX = -2;
				
		        //sound
		        ColorixSoundPool.playLeft();
			}
			if (keys[KEYCODE_DPAD_RIGHT] || keysCopy[TouchManager.MOVE_RIGHT]) {
				activeElementMoveX = 2;

		        //sound
		        ColorixSoundPool.playRight();
			}
			
			gameModel.getActiveElementModel().setActiveElementMoveX(activeElementMoveX);
			
			float activeElementMoveY;
			
			// tOk is true only when the touch count has changed since the last consumed touch.
			// touchedCount is updated only when an up or down touch is present, so a left or right
			// touch does not use up the next rotate.
			int tCountTmp = touchManager.getTouchedCount();	
			boolean tOk = false;
			
			if(touchedCount != tCountTmp){
				tOk = true;
				if(keysCopy[TouchManager.MOVE_UP] || keysCopy[TouchManager.MOVE_DOWN]){
					touchedCount = tCountTmp;
				}			
			}
			
			// The normal fall speed is 2, and up halves it to 1. Centre or double click is tested
			// last, so it overrides both with the fast speed.
			activeElementMoveY = 2f;
			
			if (keys[KEYCODE_DPAD_UP] || (keysCopy[TouchManager.MOVE_UP] && tOk) ) {
				activeElementMoveY = 1f;
			}
			if (keys[KEYCODE_DPAD_CENTER] || keysCopy[TouchManager.DOUBLE_CLICK]) {
				activeElementMoveY = GameSettings.ELEMENT_FAST_MOVE_Y;
			}
			gameModel.setActiveElementMoveY(activeElementMoveY);
			
			// The up key both slows the fall and rotates up, because it sets the speed above and
			// the rotate flag here.
			gameModel.getActiveElementModel().setRotateActiveElementDown(keyManager.getKeys()[KEYCODE_DPAD_DOWN] || (keysCopy[TouchManager.MOVE_DOWN] && tOk));
			gameModel.getActiveElementModel().setRotateActiveElementUp(keyManager.getKeys()[KEYCODE_DPAD_UP] || (keysCopy[TouchManager.MOVE_UP] && tOk));
			
	        // The model advances only after this frame's move, speed and rotation have all been
	        // set.
	        gameModel.update(elapsedTime);
			break;
		}

		// Otherwise a popup is shown, process its touch actions
		default:{
			// A touch is read only while no button action is pending. Its coordinates are tested
			// against each button of the selected popup, and a button that is hit starts its
			// animation and records the press time.
			if(view.getTouchManager().isTouched() && !touchInProgress){

				int x = view.getTouchManager().getCurrX();
				int y = view.getTouchManager().getCurrY();
				
				if(isPopupTipsActive){
					// Clearing the tips flag at once means later touches no longer reach the tips
					// buttons. The popup itself is hidden only when the delayed play-again action
					// runs.
					if(popupTips.isPlayAgainClicked(x,y)){
						popupTips.animatePlayAgainButton();
						touchInProgress = true;
						playAgainPressed = true;
						isPopupTipsActive = false;
						pressAnimationStart = System.currentTimeMillis();
					}
					
					// The checkbox does not set touchInProgress, so it is guarded only by the
					// touch count: a held touch toggles it once. The new value goes to the model
					// right away.
					if(popupTips.isCheckboxTipsOnClicked(x,y)){						
						int tCountTmp = touchManager.getTouchedCount();	
						if(touchedCount != tCountTmp){
							touchedCount = tCountTmp;
							
							popupTips.animateTipsOnButton();
							tipsOnPressed = !tipsOnPressed;
							gameModel.tipsSettingChanged(tipsOnPressed);
							pressAnimationStart = System.currentTimeMillis();
						}						
					}
					
					if(popupTips.isNextClicked(x,y)){
						
						int tCountTmp = touchManager.getTouchedCount();						
						if(touchedCount != tCountTmp){
							touchedCount = tCountTmp;
							
							popupTips.animateNextButton();
							
							touchInProgress = true;							
							nextTipPressed = true;
							
							pressAnimationStart = System.currentTimeMillis();
							
					        ColorixSoundPool.playMenuHitted();
						}
					}
					
					if(popupTips.isPrevClicked(x,y)){
						
						int tCountTmp = touchManager.getTouchedCount();						
						if(touchedCount != tCountTmp){
							touchedCount = tCountTmp;

							popupTips.animatePrevButton();
							
							touchInProgress = true;							
							prevTipPressed = true;

							pressAnimationStart = System.currentTimeMillis();
							
					        ColorixSoundPool.playMenuHitted();
						}
					}					
					
				} else if(isPopupHighScoreActive){
					// End-of-game popup: done stores the score, the high scores button opens the
					// table, menu leaves the game and play again restarts it.
					if(popupGameFinishedHighScore.isDoneClicked(x,y)){
						popupGameFinishedHighScore.animateDoneButton();
						touchInProgress = true;
						donePressed = true;
						pressAnimationStart = System.currentTimeMillis();
					}	
					
					if(popupGameFinishedHighScore.isHighScoresClicked(x,y)){
						popupGameFinishedHighScore.animateHighScoresButton();
						touchInProgress = true;
						highScoresPressed = true;
						pressAnimationStart = System.currentTimeMillis();
					}	
					
					if(popupGameFinishedHighScore.isMenuClicked(x,y)){
						popupGameFinishedHighScore.animateMenuButton();
						touchInProgress = true;
						menuPressed = true;
						pressAnimationStart = System.currentTimeMillis();
					}	
					
					if(popupGameFinishedHighScore.isPlayAgainClicked(x,y)){
						popupGameFinishedHighScore.animatePlayAgainButton();
						playAgainPressed = true;
						touchInProgress = true;
						pressAnimationStart = System.currentTimeMillis();
					}	
				} else if(isPopupLiteForceCloseActive) {
					
					// The forced-close popup marks its buttons through setters instead of animate
					// methods, and its buy button starts a market purchase after the delay.
					if(liteForceCloseView.isBuyClicked(x,y)){
						buyPressed = true;
						liteForceCloseView.setBuyClicked(true);
						touchInProgress = true;
						pressAnimationStart = System.currentTimeMillis();
					}	
					
					if(liteForceCloseView.isMenuClicked(x,y)){
						liteForceCloseView.setMenuClicked(true);
						menuPressed = true;
						touchInProgress = true;
						pressAnimationStart = System.currentTimeMillis();
					}	
					
					if(liteForceCloseView.isPlayClicked(x,y)){
						liteForceCloseView.setPlayClicked(true);
						playAgainPressed = true;
						touchInProgress = true;
						pressAnimationStart = System.currentTimeMillis();
					}	
					
				} else {
					if(highScoresViewPart.isPlayAgainClicked(x,y)){
						highScoresViewPart.animatePlayAgainButton();
						playAgainPressed = true;
						touchInProgress = true;
						pressAnimationStart = System.currentTimeMillis();
					}
					
					if(highScoresViewPart.isMenuClicked(x,y)){
						highScoresViewPart.animateMenuButton();
						menuPressed = true;
						touchInProgress = true;
						pressAnimationStart = System.currentTimeMillis();
					}
				}

				// Both the codes and the current position are cleared after every read, hit or
				// miss, so the same touch is not tested again next frame.
				view.getTouchManager().resetCodes();
				view.getTouchManager().resetCurrent();
			}
			
			view.setPaintViewTick(2);
			
			// Example: a press at time t runs its action on the first tick after t + 300 ms.
			// Button animations on all three popups are finished together, whichever one was
			// pressed.
			if(pressAnimationStart != 0){
				if(System.currentTimeMillis() - pressAnimationStart > 300){
					highScoresViewPart.finishAnimateButton();
					pressAnimationStart = 0;
					popupGameFinishedHighScore.finishAnimateButtons();
					liteForceCloseView.cancelAnimations();
					
					// The forced-close popup closes after any of its buttons, before the chosen
					// action runs.
					if(isPopupLiteForceCloseActive){
						isPopupLiteForceCloseActive = false;
						view.setViewIsActive(liteForceCloseView, false);
					}
					
					// Play again marks the game savable, hides every popup including tips, returns
					// to playing and resets model and displays through restartGame.
					if(playAgainPressed){
						playAgainPressed = false;
						SaveLoadGame.getInstance().setIsSavable(true);
						hidePopupMenuWithField();
						if(popupTips != null){
							view.setViewIsActive(popupTips, false);
						}						
						view.setViewIsActive(highScoresViewPart, false);
						state = STATE_PLAYING;
						restartGame();
					}
					
					// The state stays non-playing, and with the high score flag cleared, the next
					// touches go to the table's own buttons in the last branch above.
					if(highScoresPressed){
						highScoresPressed = false;
						SaveLoadGame.getInstance().setIsSavable(false);
						isPopupHighScoreActive = false;
						view.getTouchManager().resetCodes();
						view.setViewIsActive(highScoresViewPart, true);
						hidePopupMenuWithField();
					}
					
					// When the name field is null or empty, the field's hint is used as the name.
					// The entry is added and saved under the key "C" with score and level, and
					// then the table is shown.
					if(donePressed){
						donePressed = false;
						SaveLoadGame.getInstance().setIsSavable(false);
						hideKeyboard();
						
						isPopupHighScoreActive = false;
						HighScores hs = HighScores.getInstance();
						String userName = popupGameFinishedHighScore.getUserText();
						
						if(userName == null || userName.equals("")){
							userName = popupGameFinishedHighScore.getUserTextHint();
						}
						
						hs.addHighScore( "C", gameModel.getScore(), gameModel.getLevel(), userName);
						hs.saveHighScores( "C");
						view.setViewIsActive(highScoresViewPart, true);
						
						hidePopupMenuWithField();
					}
					
					// Menu clears saved game 1, resets the model and opens the menu in its
					// non-resumable form. The state is set to playing so the next visit starts
					// with the game running.
					if(menuPressed){
						menuPressed = false;
						SaveLoadGame.getInstance().setIsSavable(false);
						SaveLoadGame.getInstance().clearSavedGame(1);
						hidePopupMenuWithField();
						view.setViewIsActive(highScoresViewPart, false);
						appView.changeToMenuView(false);
						gameModel.resetModel();
						state = STATE_PLAYING;
					    view.setPaintViewTick(2);
					}	
					
					if(nextTipPressed){
						nextTipPressed = false;
						popupTips.nextTip();
						popupTips.resetButtons();
					    view.setPaintViewTick(2);
					}	
					
					if(prevTipPressed){
						prevTipPressed = false;
						popupTips.prevTip();
						popupTips.resetButtons();
					    view.setPaintViewTick(2);
					}
					
					// The purchase call is made from the tick thread, after the popup has already
					// been closed above.
					if(buyPressed){
						buyPressed = false;
						AndroidMarketAccess.purchaseFromMarket();
					}
					
					// Cleared only inside the delay check, so new touches are accepted again only
					// after the action has run.
					touchInProgress = false;
				}
			}
			
		    view.setPaintViewTick(2);			
			break;
		}
		}

		view.tick(elapsedTime, canvas, paint);
	}

	/**
	 * The change is posted to the activity's UI thread, so the popup is hidden after this call
	 * returns, not during it.
	 */
	private void hidePopupMenuWithField() {
		GameSettings.getActivity().runOnUiThread(new Runnable() {
	        public void run() {
	        	view.setViewIsActive(popupGameFinishedHighScore, false);
	        }
	    });
	}
	
	/**
	 * Called when play is shown. A resumed game never shows tips, and a fresh game shows them only
	 * when the option is on.
	 */
	public void gamePlayActivated(){	
		view.setPaintViewTick(2);
		
		//Check with settings if in app is displayed popup with tips
		isPopupTipsActive = gameModel.isTipsOptionOn() && !isResume;
		
		if(isResume)
		{
			gameModel.setStateAfterResume();
		}
		
		if( isPopupTipsActive){
			state = STATE_TIPS;
			
			// Tips rotate between sessions: the stored index is shown and the next one is saved,
			// wrapping to 0 after the last tip, so each new game shows the following tip.
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(GameSettings.getContext());  
			int tipNumber = prefs.getInt("TIP", 0);
	    	tipsOnPressed = true;
	    	
	    	// The tip view is created and added only once. Later calls reactivate the same part.
	    	if(popupTips == null){
	    		popupTips = new TipView();
	    		view.addView(popupTips, 17, true);
	    	} else {
	    		view.setViewIsActive(popupTips, true);
	    	}
	    	popupTips.setTipNumber(tipNumber);
	    	popupTips.setIsInGamePop(true);
	    	popupTips.resetButtons();
	    	
	    	SharedPreferences.Editor editPrefs = prefs.edit();
	    	editPrefs.putInt("TIP", (tipNumber + 1) % TipView.TIPS_COUNT);
	    	editPrefs.commit();
		}else{
			if(popupTips != null){
				view.setViewIsActive(popupTips, false);
			}
			
			state = STATE_PLAYING;
		}

		// Called whether or not tips are shown, so score, progress and background always match the
		// model before play.
		gameStart();
	    
		ColorixSoundPool.playGamePlayMusic();
	}
	
	public void gameStart() {
		scoreWasChanged();

		levelProgressView.setProgress(gameModel.getProgress());
		
		nextLevel(gameModel.getLevel());
		SaveLoadGame.getInstance().setIsSavable(true);
	}
	
	private Point[] cachedReusablePoints;
	public static final int REUSABLE_POINTS_CACHE_SIZE = 100;
	
	/**
	 * Hides the falling element and sends the board its landing cell and the two cells above it,
	 * all in the same column.
	 */
	public void activeElementOnBoard(){
		//disable active element view
		view.setViewIsActive(activeElementView, false);
		//change board
		cachedReusablePoints[0].set(gameModel.getActiveElementOnBoardX(), gameModel.getActiveElementOnBoardY());
		cachedReusablePoints[1].set(gameModel.getActiveElementOnBoardX(), gameModel.getActiveElementOnBoardY()-1);
		cachedReusablePoints[2].set(gameModel.getActiveElementOnBoardX(), gameModel.getActiveElementOnBoardY()-2);
		
		boardElementView.boardHasChanged(GameSettings.ACTIVE_ELEMENT_SIZE, cachedReusablePoints);
		
        //sound
        ColorixSoundPool.playFallDawn();
	}
	
	/**
	 * The game ends when any column has a filled cell, a value above 0, in the hidden top rows,
	 * those with y below NUMBER_OF_HIDDEN_Y_CELLS. The next element and progress views are
	 * refreshed before this check.
	 */
	public void activeElementOnBoardFinished(){
		//enable active element view
		view.setViewIsActive(activeElementView, true);
		
		//update next element view
		nextElementView.nextElementHasChanged();
		
		//update level progress
		levelProgressView.setProgress(gameModel.getProgress());
		
		//check if this is end of game
		boolean endOfGame = false;
		int[][] boardArray = gameModel.getBoardArray();
		
		for(int counterX = 0; counterX < GameSettings.BOARD_SIZE_X; counterX++){
			for(int counterY = 0; counterY < GameSettings.NUMBER_OF_HIDDEN_Y_CELLS; counterY++){
				if(boardArray[counterX][counterY] > 0){
					endOfGame = true;
				}
			}
		}
		
		if(endOfGame){
			endOfGame();
		}
		
		System.gc();
	}
	
	/**
	 * Reused by maskElementsDown and indexed by board coordinates, so both dimensions must be at
	 * least the board size.
	 */
	boolean[][] newMask  = new boolean[34][34]; // prevent from creating this every time.
	
	public void activeElementRunningState(){
		//enable active element view
		view.setViewIsActive(activeElementView, true);
	}
	
	/**
	 * Levels start at 1 and backgrounds cycle. Example: with 4 backgrounds, level 1 uses index 0
	 * and level 5 uses index 0 again.
	 */
	public void nextLevel(int level){
		int levelIndex = (level - 1)%GameSettings.BACKGROUNDS_COUNT;
		backgroundView.changeBackground(levelIndex);
	}
	
	public void nextLevelInGame(int level){
        ColorixSoundPool.playNextLevel(level);
	}
	
	/**
	 * Masks the cells the model will remove, gathers the distinct colours among them with a linear
	 * search, and plays the explosion sound for those colours before showing the explosion layer.
	 */
	public void explotionState(){
    	/*
         * Stores unique colors during one explosion, to get
         * rid of duplicates:
         */
		sharedExplotionColorsLength = 0;

		boolean[][] explotionMatrix;
		
		//ask view to mask exploded fields
		explotionMatrix = gameModel.getMatrixToRemove();
		maskElements(explotionMatrix);
		
		int[][] boardArray = gameModel.getBoardArray();
		
		for (int x = 0; x < GameSettings.BOARD_SIZE_X; ++x)
        	for (int y = 0; y < GameSettings.BOARD_SIZE_Y; ++y)
        		if (explotionMatrix[x][y]) {
        			boolean founded = false;
        			for(int i = 0; !founded && i < sharedExplotionColorsLength; i++){
        				if(sharedExplotionColors[i] == boardArray[x][y])
        					founded = true;
        			}
        			if(!founded){
                    	sharedExplotionColors[sharedExplotionColorsLength++] = boardArray[x][y];
        			}
        			
        		}	                
        ColorixSoundPool.playExplotion(sharedExplotionColors, sharedExplotionColorsLength);
		//enable explotion view
		view.setViewIsActive(explotionsElementView, true);
	}
	
	public void scoreWasChanged(){
		scoreView.scoreWasChaged();
	}
	
	/**
	 * Every removed cell is sent to the board as changed. The point cache holds 100 entries, which
	 * bounds how many cells one call can report.
	 */
	public void explotionsFinished(){
		if(GameSettings.LOG_DEBUG) Log.v("controller", "explotionsFinished()");
		
		boolean[][] explotionMatrix = gameModel.getMatrixToRemove();
		
		int elementsCounter = 0;
		
		for (int x = 0; x < GameSettings.BOARD_SIZE_X; x++)
	    	for (int y = 0; y < GameSettings.BOARD_SIZE_Y; y++)
	    		if (explotionMatrix[x][y]){
	    			//set changed fields
	    			cachedReusablePoints[elementsCounter].set(x, y);
	    			elementsCounter++;
	    		}
		
		boardElementView.boardHasChanged(elementsCounter, cachedReusablePoints);
		
		//disable explotion view
		view.setViewIsActive(explotionsElementView, false);
		
		//ask view to unmask fields
		unmaskElements();
	}
	
	/**
	 * Same pattern as explotionsFinished, using the cells the model marked to move.
	 */
	public void elementsMoveFinished(){
		if(GameSettings.LOG_DEBUG) Log.v("controller", "elementsMoveFinished()");
		
		boolean[][] moveMatrix;		
		moveMatrix = gameModel.getMatrixToMove();
		
		int elementsCounter = 0;
		
		for (int x = 0; x < GameSettings.BOARD_SIZE_X; x++){
        	for (int y = 0; y < GameSettings.BOARD_SIZE_Y; y++){
        		if (moveMatrix[x][y]){
        			//set changed fields
	    			cachedReusablePoints[elementsCounter].set(x, y);
	    			elementsCounter++;
        		}
           	}
		}
		
		boardElementView.boardHasChanged(elementsCounter, cachedReusablePoints);
		
		//disable move view
		view.setViewIsActive(elementsMoveView, false);
		
		//ask view to unmask fields
		unmaskElements();
	}
	
	/**
	 * Uses the model's own point array and count instead of the shared cache.
	 */
	public void blackMarblesChanged(){
		Point[] changedMatrix = gameModel.getMarblesChanged();
		boardElementView.boardHasChanged(gameModel.getMarblesChangedCounter(), changedMatrix);
		
		//sound
		ColorixSoundPool.playBlackTick();
	}
	
	public void checkingScoreFinished(){
		if(GameSettings.LOG_DEBUG) Log.v("controller", "checkingScoreFinished()");
	}
	
	/**
	 * Masks each moving cell and the cell above it, shows the move layer, and reports each moving
	 * cell shifted up one row. The count passed to the board comes from the model, not from the
	 * loop.
	 */
	public void elementsMoveRunningState(){
		if(GameSettings.LOG_DEBUG) Log.v("controller", "elementsMoveRunningState()");
		
		boolean[][] moveMatrix;
		
		moveMatrix = gameModel.getMatrixToMove();
				
		//ask view to mask fields that actually will be moved
		maskElementsDown(moveMatrix);
		
		//enable move view
		view.setViewIsActive(elementsMoveView, true);
		   	
		
		int length = gameModel.getElementsToMoveCount();
		
		int elementsCounter = 0;
		
		for (int x = 0; x < GameSettings.BOARD_SIZE_X; x++){
        	for (int y = 0; y < GameSettings.BOARD_SIZE_Y; y++){
        		if (moveMatrix[x][y]){
        			//set changed fields
	    			cachedReusablePoints[elementsCounter].set(x, y-1);
	    			elementsCounter++;
        		}
           	}
		}
		
		boardElementView.boardHasChanged(length, cachedReusablePoints);	
	}
	
	private void unmaskElements() {
		boardElementView.unmaskFields();
	}

	/**
	 * Packs the true cells into the shared cache in column-then-row order and passes the count, so
	 * entries past that count are stale.
	 */
	private void maskElements(boolean[][] mask) {
		int length = 0;
	    for (int counterX = 0; counterX < GameSettings.BOARD_SIZE_X; counterX++) {
            for (int counterY = 0; counterY < GameSettings.BOARD_SIZE_Y; counterY++) {
                if (!mask[counterX][counterY]) continue;
                cachedReusablePoints[length].set(counterX, counterY);
                length++;
            }
        }
		
		boardElementView.maskElements(length, cachedReusablePoints);
	}

	/**
	 * Each marked cell also marks the cell above it. Rows are scanned upward in index, so an
	 * unmarked row is cleared first and may then be set by the marked cell below it. Example: with
	 * (2,4) unmarked and (2,5) marked, both end up masked.
	 */
	private void maskElementsDown(boolean[][] mask) {
		for (int counterX = 0; counterX < GameSettings.BOARD_SIZE_X; ++counterX) {
			for (int counterY = 0; counterY < GameSettings.BOARD_SIZE_Y; ++counterY) {
				if (mask[counterX][counterY]) {
					newMask[counterX][counterY] = true;
					if (counterY > 0) newMask[counterX][counterY - 1] = true;
				}
				else newMask[counterX][counterY] = false;
			}
		}
		
		maskElements(newMask);
	}
	
	/**
	 * The popup shows a name field only when the score will make the high score table. It is shown
	 * on the UI thread, and the state change sends touches to its buttons from the next tick.
	 */
	public void endOfGame() {
		HighScores hs = HighScores.getInstance();
		boolean result = hs.checkIfWillBeOnHighScoreBoard("C", gameModel.getScore());
		view.gameEnd(result, gameModel.getScore());
		state = STATE_MENU;
		SaveLoadGame.getInstance().setIsSavable(false);
		isPopupHighScoreActive = true;
		view.setPaintViewTick(2);
		popupGameFinishedHighScore.setIsWithUserNameField(result);
		
		GameSettings.getActivity().runOnUiThread(new Runnable() {
	        public void run() {
	        	view.setViewIsActive(popupGameFinishedHighScore, true);
	        }
	    });
	}

	/**
	 * Restarts in place: the model is reset and score, level and progress views are refreshed,
	 * with progress set to 0.
	 */
	public void restartGame() {
		view.getTouchManager().resetCodes();
		gameModel.resetModel();
		scoreWasChanged();
		levelHasChanged();
		levelProgressView.setProgress(0);
	}
	
	/**
	 * Resets the model and restores each game part to its starting active flag from the
	 * constructor. The tips and forced-close popups are left unchanged.
	 */
	public void resetGamePlay(){
		gameModel.resetModel();
		
		view.setViewIsActive(backgroundView, true);
		view.setViewIsActive(boardElementView, true);
		view.setViewIsActive(glowView, true);
		view.setViewIsActive(activeElementView, true);
		view.setViewIsActive(comboElementView, false);
		view.setViewIsActive(explotionsElementView, false);
		view.setViewIsActive(elementsMoveView, false);
		view.setViewIsActive(nextElementView, true);
		view.setViewIsActive(scoreView, true);
		view.setViewIsActive(levelView, true);
		view.setViewIsActive(levelProgressView, true);
		view.setViewIsActive(dividerView, false);
		view.setViewIsActive(comboNameView, false);
		view.setViewIsActive(popupGameFinishedHighScore, false);
		view.setViewIsActive(highScoresViewPart, false);
	}
	
	public void comboState(){
		view.setViewIsActive(comboElementView, true);
		view.setViewIsActive(comboNameView, true);
		
        //sound
        ColorixSoundPool.playCombo();
	}
	
	public void endOfcomboState(){
		view.setViewIsActive(comboElementView, false);
		view.setViewIsActive(comboNameView, false);
	}
	
	public void levelHasChanged(){
		levelView.levelWasChaged();
	}
	
	public void levelProgressHasChanged(){
		levelProgressView.progressWasChaged();
	}
	
	public void glowsCountHasChanged(){
		glowView.glowCountHasChanged();
	}
	
	public void createTextField(){
		popupGameFinishedHighScore.createTextField();
	}
	
	public void hideKeyboard(){
		popupGameFinishedHighScore.hideKeyboard();
	}
	
	public void showDivider(){
		view.setViewIsActive(dividerView, true);
		
        //sound
        ColorixSoundPool.playDividerIncreased(gameModel.getIteration());
	}
	
	/**
	 * Lets a view part switch itself off. The divider view receives this controller when it is
	 * built.
	 */
	public void unactivateMePlease(ViewPart viewPart){
		view.setViewIsActive(viewPart, false);
	}
	
	/**
	 * Adds each part as the base view does, and also gives it the game model when it is a
	 * ColorixViewPart. gameEnd has no effect here.
	 */
	public class ColorixView extends View {
		public int addView(ViewPart view, int layerNumber, boolean isActive){
			int index = super.addView(view, layerNumber, isActive);
			
			if (view instanceof ColorixViewPart) {
				((ColorixViewPart)view).setGameModel(gameModel);
			}
			
			return index;
		}

		public void gameEnd(boolean willBeOnHighScoresBoard, long score) {
		}
	}
	
	public void setIsResumed(boolean isResumed){
		isResume = isResumed;
	}
	
	/**
	 * Switches to the popup state with the forced-close popup shown, so tick stops advancing the
	 * game and routes touches to that popup.
	 */
	public void liteVersionForceFinish(){
		isPopupLiteForceCloseActive = true;
		state = STATE_MENU;
		view.setViewIsActive(liteForceCloseView, true);
	}
}
