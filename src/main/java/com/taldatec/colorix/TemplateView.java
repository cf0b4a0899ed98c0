/*
 * The game's single SurfaceView: it builds the model and the screen controllers, sends key and
 * touch input to whichever controller is active, and owns the RepaintThread that draws that
 * controller. The splash controller is active first. surfaceCreated starts rendering and a
 * ResourcesInitializer, which loads the bitmaps and then switches to the menu, while the changeTo
 * methods move between the menu, game, options, scores, help and about screens.
 * ResourcesInitializer makes its switch under the surface holder's lock, which the render thread
 * holds while it ticks.
 */
package com.taldatec.colorix;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.taldatec.colorix.menu.AboutController;
import com.taldatec.colorix.menu.HelpController;
import com.taldatec.colorix.menu.HighScoresController;
import com.taldatec.colorix.menu.MenuController;
import com.taldatec.colorix.menu.OptionsController;
import com.taldatec.colorix.model.ColorixModel;
import com.taldatec.colorix.model.SaveLoadGame;
import com.taldatec.colorix.splash.SplashController;
import com.taldatec.colorix.view.BitmapStore;
import com.taldatec.rainbow.Controller;
import com.taldatec.rainbow.KeyManager;
import com.taldatec.rainbow.TouchManager;

public class TemplateView extends SurfaceView implements SurfaceHolder.Callback {
	
	/**
	 * Static, and overwritten by setSurfaceSize whenever the surface changes, so they hold the
	 * last surface size rather than these defaults.
	 */
	public static int W = 300;
	public static int H = 440;
	
	// TODO - move both View Controller to Local reference
	private KeyManager keyManager;
	private TouchManager touchManager;
	
	private ColorixModel model;
	
	private Controller activeController;
	private ColorixController colorixController;
	private OptionsController optionsController;
	private HighScoresController highScoresController;
	private HelpController helpController;
	private AboutController aboutController;
	private MenuController menuController;
	private SplashController splashController;
	
	public SplashController getSplashController() {
		return splashController;
	}


	/**
	 * The input managers come from the controller's own view, so after this call onTouchEvent and
	 * the key handlers feed that view's managers.
	 */
	public void setActiveController(Controller controller){
		keyManager = controller.getView().getKeyManager();
		touchManager = controller.getView().getTouchManager();
		touchManager.resetCodes();
		activeController = controller;
	}

	
	public void changeToMenuView(boolean isResumeActive){
		menuController.setIsResumeActive(isResumeActive);		
		setActiveController(menuController);
		menuController.getView().setPaintViewTick(2);
		menuController.activated();
	}
	
	public void changeToMenuView(){
		setActiveController(menuController);
		menuController.getView().setPaintViewTick(2);
		menuController.activated();
	}
	
	
	/**
	 * Calls recycleSplash first, then builds the text field, and gives the resume flag to both the
	 * menu and game controllers before the game controller becomes active and gamePlayActivated
	 * runs.
	 */
	public void changeToGamePlay(boolean isResumeActive){
		BitmapStore.getInstance().recycleSplash();
		
		// now update elements Views
		colorixController.createTextField();
		
		menuController.setIsResumeActive(isResumeActive);
		colorixController.setIsResumed(isResumeActive);
		
		setActiveController(colorixController);
		colorixController.gamePlayActivated();
	}
	
	public void changeToHiScores(){
		setActiveController(highScoresController);
		highScoresController.activated();
		highScoresController.getView().setPaintViewTick(2);
	}
	
	public void changeToOptions(){
		setActiveController(optionsController);
		optionsController.activated();
		optionsController.getView().setPaintViewTick(2);
	}
	
	public void changeToHelp(){
		BitmapStore.getInstance().recycleSplash();
		
		setActiveController(helpController);
		helpController.activated();
		helpController.getView().setPaintViewTick(2);
	}
	
	public void changeToAbout(){
		setActiveController(aboutController);
		aboutController.activated();
		aboutController.getView().setPaintViewTick(2);
	}
	
	public TemplateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		GameSettings.setContext(context);
		
		// The model exists before any controller is built, and the saved classic game is loaded
		// into it before the menu controller is created; a successful load marks that an explosion
		// must run first.
		model = new ColorixModel();
		
		colorixController = new ColorixController(model, this);
		optionsController = new OptionsController(model, this);			
		highScoresController = new HighScoresController(this);
		helpController = new HelpController(this);
		aboutController = new AboutController(this);
		
		//GAME-LOAD
		SaveLoadGame.getInstance().setModel(model);
		if(SaveLoadGame.getInstance().loadGame(model, GameSettings.GAME_MODE_CLASSIC))
			model.setNeedsExplosionFirst();
		
		menuController = new MenuController(this);
		
		splashController = new SplashController();
		// Input and drawing go to the splash controller until the resources finish loading.
		setActiveController(splashController);
		
		// register our interest in hearing about changes to our surface
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		
		createPaint();
		
		// Only built here; the thread starts in surfaceCreated, once a surface exists.
		repaintThread = new RepaintThread(this);
		
		
		setFocusable(true); // make sure we get key events
		setFocusableInTouchMode(true);
	}
	
	public Controller getActiveController(){
		return activeController;
	}
	
	private Paint paint;
	public void createPaint(){
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
	}
	
	public Paint getPaint(){
		return paint;
	}
	
	public RepaintThread repaintThread;
	
	public RepaintThread getThread() {
		return repaintThread;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(touchManager != null){
			return touchManager.onTouchEvent(event);
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// volume keys are left to the system
		if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP) || (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
        	return super.onKeyDown(keyCode, event);
		}
		// With no key manager yet, the key is still reported as handled.
		return keyManager!=null ? keyManager.onKeyDown(keyCode, event) : true; 
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return keyManager!=null ? keyManager.onKeyUp(keyCode, event) : true; 
	}
	
	
	/** Standard window-focus override. Notice focus lost so we can pause on lost focus. */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		// Losing focus stops the ticks; regaining it resets the clock, so the paused time is not
		// counted as elapsed.
		if (!hasWindowFocus) 
			repaintThread.pause();
		else repaintThread.unpause();			
	}
	
	/* Callback invoked when the surface dimensions change. */
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		repaintThread.setSurfaceSize(width, height);
	}
	
	/*
	 * Callback invoked when the Surface has been created and is ready to be
	 * used.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		// A surface created again, after the activity comes back, gets a new render thread; the
		// bitmaps loaded the first time stay, and so does the active screen.
		boolean createdAgain = repaintThread.getState() != Thread.State.NEW;
		// Thread.start throws on a thread that has already run, hence this check on its state.
		if (createdAgain)
			repaintThread = new RepaintThread(this);
		repaintThread.setRunning(true);
		repaintThread.start();
		if (createdAgain)
			return;
		
		// TODO - remove it after it will be initialized from splash view
		ResourcesInitializer resourcesInitializer = new ResourcesInitializer(this);
		BitmapStore.getInstance().setResourcesInitializer(resourcesInitializer);
		// Loads the bitmaps on its own thread and then switches to the menu under the holder's
		// lock, so the splash keeps drawing in the meantime.
		resourcesInitializer.start();
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		if(GameSettings.LOG_DEBUG)
			Log.v("shutdown", "Destruction surface");
		boolean retry = true;
		repaintThread.setRunning(false);
		// join is retried after an interrupt, so this callback returns only once the render loop
		// has stopped drawing to the surface.
		while (retry) {
			if(GameSettings.LOG_DEBUG)
				Log.v("shutdown", "Waiting for repaintThread finish...");
			try {
				repaintThread.join();
				retry = false;
			} catch (InterruptedException e) {
			}
		}
	}

	public void setResumeAvailable(boolean isResumeActive){
			menuController.setIsResumeActive(isResumeActive);
	}
	
	public void resetGamePlay(){
		colorixController.resetGamePlay();
	}
	
}
