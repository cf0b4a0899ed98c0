/*
 * Decodes the game's images once and holds them in a single shared object that drawing code
 * queries by getter. initializeSplash decodes the two loading-screen images; initialize then
 * decodes everything else in a fixed order on the calling thread. Each drawable decode goes
 * through getBitmap, which, while a ResourcesInitializer is set, counts the decode and pushes a
 * capped percentage to that listener. Getters hand out the stored bitmaps and arrays themselves
 * and return null, or throw on indexing, until the matching load has run. loadTip decodes one tip
 * image on demand and recycles the previous one, and recycleSplash frees the splash background
 * once it is no longer drawn.
 */
package com.taldatec.colorix.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;

import com.taldatec.colorix.GameSettings;
import com.taldatec.colorix.R;
import com.taldatec.colorix.ResourcesInitializer;

import java.io.IOException;
import java.io.InputStream;

/**
 * The constructor is private and getInstance is the only way to reach an instance, so every caller
 * loads into and reads from the same fields.
 */
public class BitmapStore {

	/**
	 * Created on the first getInstance call; nothing in this class clears it, so the loaded images
	 * live as long as the class does.
	 */
	private static BitmapStore instance;
	/**
	 * Marble animation frames indexed [marble][frame]; initialize fills rows 0 to 7 from the
	 * marble1 to marble8 drawables and frames 0 to 35 from the _1 to _36 suffixes, so drawable
	 * marble3_10 ends up at [2][9].
	 */
	private Bitmap[][] textures;
	private Bitmap[] backgrounds;
	/**
	 * Explosion frames in slots 0 to 15; the length comes from
	 * GameSettings.EXPLOTION_ANIMATION_COUNT, and initialize writes 16 slots, so that constant
	 * must be at least 16 or loading throws ArrayIndexOutOfBoundsException.
	 */
	private Bitmap[] explotions;
	/**
	 * Glow frames in slots 0 to 19, sized by GameSettings.GLOW_ANIMATION_COUNT, which must be at
	 * least 20 for initialize to fill it.
	 */
	private Bitmap[] glows;
	private Bitmap score;
	private Bitmap next;
	private Bitmap menu;
	private Bitmap button, gamepop_bg;
	private Bitmap logo_small;
	private Bitmap menu_background;
	private Bitmap levelprogress_bg;
	private Bitmap levelprogress_stripe;
	/**
	 * Index d holds the image named score plus d, so a caller can index it by a digit value
	 * directly, for example scoreNumbers[7] is score7.
	 */
	private Bitmap[] scoreNumbers;
	/**
	 * Same layout as scoreNumbers: level0 at index 0 through level9 at index 9.
	 */
	private Bitmap[] levelNumbers;
	/**
	 * Ten rows, one per digit, with nine frames each: row d, slot f holds drawable m{d}_000{f+1},
	 * so row 3, slot 0 is m3_0001 and row 3, slot 8 is m3_0009.
	 */
	private Bitmap[][] numberAnimations;
	/**
	 * Vortex frames in slots 0 to 28, sized by GameSettings.COMBO_ANIMATION_COUNT, which must be
	 * at least 29 for initialize to fill them.
	 */
	private Bitmap[] combos;
	private Bitmap menu_btn;
	private Bitmap menu_btn_active;
	/**
	 * Six menu label images in this order: 0 menu_resumegame, 1 menu_newgame, 2 menu_highscores, 3
	 * menu_options, 4 menu_tipstricks, 5 menu_about; getMenu_Text indexes it with no range check.
	 */
	private Bitmap[] mainMenuTexts;
	/**
	 * Rank images hs_01 at index 0 through hs_10 at index 9, so a zero-based rank picks its own
	 * image.
	 */
	private Bitmap[] highScoreIndices;
	private Bitmap submenu_bg;
	private Bitmap submenutit_options, submenutit_about, submenutit_help,
			submenutit_newGame, submenutit_highscores;
	private Bitmap submenu_sep;
	private Bitmap switch_bg, switch_slider_left;
	private Bitmap submenu_music, submenu_sounds, submenu_vibration;
	/**
	 * Package-private and loaded from the menu_font.ttf asset by initialize; getMenuTypeFace and
	 * getHighScoresTypeFace both return this one object, and it is null before initialize.
	 */
	Typeface menuTypeFace;
	private Bitmap back_btn, back_btn_active;
	/**
	 * Number of decodes made through getBitmap while a listener was set; only getBitmap changes it
	 * after construction and nothing resets it, so it keeps rising with later counted decodes such
	 * as tips.
	 */
	private int progress;
	/**
	 * Allocated with ten slots in the constructor rather than in initialize, so getScoreBigNumbers
	 * returns a non-null array even before loading, but with null elements until then.
	 */
	private Bitmap[] scoreBig;

	/**
	 * Filled from the same seven drawables x2 to x128 as multipliers, each by its own getBitmap
	 * call, so each of those images is decoded and counted twice during initialize.
	 */
	private Bitmap[] dividers;
	private Bitmap arr_next, arr_next_active;
	private Bitmap arr_prev, arr_prev_active;
	/**
	 * Separate from submenu_bg: initialize never assigns it, so getSubmenuBg returns null unless
	 * setSubmenuBg has been called.
	 */
	private Bitmap submenuBg, splash_background, loader_bar;
	/**
	 * Allocated with ten slots in the constructor; initialize puts timenr_d at index d, and the
	 * elements stay null until then.
	 */
	private Bitmap[] time_nr;
	private Bitmap timeColon;
	private Bitmap pop_congratulations;
	private Bitmap pop_gameover;
	private Bitmap pop_highscores;
	private Bitmap poplevel;
	private Bitmap popscore;
	private Bitmap poptime;
	private Bitmap popyougained;
	private Bitmap popyoureached;
	private Bitmap done_btn;
	private Bitmap done_btn_active;
	private Bitmap gmenu_btn;
	private Bitmap gmenu_btn_active;
	private Bitmap hscores_btn, hscores_btn_active;
	private Bitmap play_btn, play_btn_active;
	private Bitmap playsmall_btn, playsmall_btn_active;
	private Bitmap pop_tips;
	private Bitmap show_bg, show_desc;
	private Bitmap show_select;
	private Bitmap submenu_tips;
	private Bitmap start_btn, start_btn_active;
	/**
	 * Allocated with seven slots in the constructor and filled by initialize with the x2 to x128
	 * images in that order.
	 */
	private Bitmap[] multipliers;
	/**
	 * The single tip image loadTip keeps; it is recycled and replaced when a different tip number
	 * is requested.
	 */
	private Bitmap lastTipBitmap;
	/**
	 * Tip number whose image is in lastTipBitmap; starts at -1 so that the first request for any
	 * tip from 0 upward decodes.
	 */
	private int lastTipNumber;
	private Bitmap submenu_tipstricks;
	/**
	 * Popup images read from assets by getAssetBitmap rather than from drawables, so they add
	 * nothing to progress and are null if their asset cannot be read.
	 */
	private Bitmap lite_text, lite_play_btn, lite_play_btn_active, lite_buy_btn,
			lite_buy_btn_active;

	/**
	 * Progress listener; while it is null, getBitmap still decodes but neither counts nor reports.
	 */
	private ResourcesInitializer resourcesInitializer;

	/**
	 * Divisor for the percentage, fixed at construction and matched to the number of getBitmap
	 * calls in initialize.
	 */
	private int total;

	/**
	 * Needs to be set before initialize for the percentage to climb from 0; a listener set midway
	 * only counts the decodes after it, so the percentage stops short of 100, and passing null
	 * stops counting altogether.
	 */
	public void setResourcesInitializer(
			ResourcesInitializer resourcesInitializer) {
		this.resourcesInitializer = resourcesInitializer;
	}

	/**
	 * Private so that instances come only from getInstance; the three arrays allocated here are
	 * the ones initialize fills without allocating, so their identity never changes.
	 */
	private BitmapStore() {
		// Expected number of counted decodes: initialize makes 586 getBitmap calls (the 288 marble
		// frames plus 90 digit frames already come to 378), so the percentage reaches 100 as
		// loading ends.
		total = 586;
		// Starts at zero; because no method resets it, running initialize again with a listener
		// set pushes progress past total and getProgress then stays at 100 throughout.
		progress = 0;
		time_nr = new Bitmap[10];
		multipliers = new Bitmap[7];
		scoreBig = new Bitmap[10];
		// -1 marks that no tip is loaded; a first call loadTip(-1) equals it and returns the
		// still-null lastTipBitmap without decoding.
		lastTipNumber = -1;
	}

	public int getProgress() {
		// Integer math, truncating toward zero. For example, progress 293 gives 293*100/586 = 50,
		// and progress 5 gives 500/586 = 0. The min holds the result at 100 once progress passes
		// total, which tip decodes after initialize do.
		return Math.min(100, progress * 100 / total);
	}

	public Bitmap getSplash_background() {
		// Null before initializeSplash runs and again after recycleSplash.
		return splash_background;
	}

	public Bitmap getLoader_bar() {
		// Set only by initializeSplash; recycleSplash leaves this one in place.
		return loader_bar;
	}

	public Bitmap getMenu_background() {
		// Null until initialize has run; it is decoded from splash_h, not from the splash_bg that
		// initializeSplash uses.
		return menu_background;
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call, so
	 * the loading methods and the getters all act on one set of fields.
	 */
	public static BitmapStore getInstance() {
		if (instance == null) {
			instance = new BitmapStore();
		}
		return instance;
	}

	// Decodes a drawable and reports the loading progress, if a listener is set.
	private Bitmap getBitmap(int bitmapID) {
		// The Resources come from GameSettings.getContext on each call, so a context must be
		// available before any load; BitmapFactory.decodeResource returns null when the data
		// cannot be decoded, and that null is stored and still counted.
		Bitmap bitmap = BitmapFactory.decodeResource(GameSettings.getContext()
				.getResources(), bitmapID);
		if (resourcesInitializer != null) {
			// Counted before reporting, so with total 586 the first counted decode reports 100/586
			// = 0 and the sixth reports 600/586 = 1.
			progress++;
			resourcesInitializer.progressChanged(getProgress());
		}
		return bitmap;
	}

	private Bitmap getAssetBitmap(String name) {
		// Opens the named file from the app's assets and decodes it with
		// BitmapFactory.decodeStream; an IOException from opening or closing is caught and becomes
		// a null result, so callers of the lite getters must expect null.
		try {
			InputStream in = GameSettings.getContext().getAssets().open(name);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				// Closed in finally so the stream is released whether decoding returns or throws;
				// if close itself throws, that IOException replaces the pending return and the
				// method yields null even though decoding succeeded.
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	public Bitmap getMarbleBitmap(int marbleNo, int animationFrame) {
		// marbleNo picks the row and animationFrame the frame, 0 to 35 for the frames initialize
		// loads; before initialize the outer array is null and this throws NullPointerException.
		return textures[marbleNo][animationFrame];
	}

	public Bitmap getBackgroundBitmap(int backgroundNo) {
		// Indices 0 to 8 map to bg01 to bg09; before initialize the array is null and the lookup
		// throws NullPointerException.
		return backgrounds[backgroundNo];
	}

	public Bitmap getExplotionBitmap(int explotionNo) {
		// Frames 0 to 15 map to marble_explosion_android0001 to 0016; out-of-range numbers throw
		// ArrayIndexOutOfBoundsException.
		return explotions[explotionNo];
	}

	public Bitmap getGlowBitmap(int glowNo) {
		// Frames 0 to 19 map to glow_android0001 to 0020.
		return glows[glowNo];
	}

	public Bitmap getLogo_small() {
		return logo_small;
	}

	public Bitmap getScore() {
		return score;
	}

	public Bitmap getNext() {
		return next;
	}

	public Bitmap getMenu() {
		return menu;
	}

	public Bitmap getButton() {
		return button;
	}

	public Bitmap getGamepop_bg() {
		// Loaded by initialize as part of the popup group; null before that.
		return gamepop_bg;
	}

	/**
	 * Decodes only the two images a loading screen draws, so it can run ahead of the long
	 * initialize; its decodes are counted only if a listener is already set, which adds two steps
	 * to the 586 and so brings the percentage to 100 two decodes early.
	 */
	public void initializeSplash() {
		splash_background = getBitmap(R.drawable.splash_bg);
		loader_bar = getBitmap(R.drawable.loader_bar);

	}

	/**
	 * Decodes every remaining image synchronously, one getBitmap call each, so it blocks its
	 * thread for the whole load. Each counted call raises the percentage by roughly 100/586.
	 */
	public void initialize() {

		// Adding or removing any getBitmap call in this method changes the number of counted
		// decodes, so the 586 in the constructor has to change with it or the percentage reaches
		// 100 early or never.
		menu_background = getBitmap(R.drawable.splash_h);
		menu_btn = getBitmap(R.drawable.menu_btn);
		menu_btn_active = getBitmap(R.drawable.menu_btn_active);
		// submenu_bg is decoded here and again further down; the later result replaces this one,
		// and both decodes count toward the 586.
		submenu_bg = getBitmap(R.drawable.submenu_bg);
		submenu_music = getBitmap(R.drawable.submenu_music);
		submenu_sounds = getBitmap(R.drawable.submenu_sounds);
		submenu_vibration = getBitmap(R.drawable.submenu_vibration);
		switch_bg = getBitmap(R.drawable.switch_bg);
		switch_slider_left = getBitmap(R.drawable.switch_slider_left);

		// The typeface is read through the asset manager rather than getBitmap, so it does not
		// advance progress.
		menuTypeFace = Typeface.createFromAsset(GameSettings.getContext()
				.getAssets(), "menu_font.ttf");
		logo_small = getBitmap(R.drawable.logo_small);
		levelprogress_bg = getBitmap(R.drawable.levelprogress_bg);
		levelprogress_stripe = getBitmap(R.drawable.levelprogress_stripe);
		// Each digit array below is allocated here rather than in the constructor, so
		// getScoreNumbers and getLevelNumbers return null before initialize.
		scoreNumbers = new Bitmap[10];
		scoreNumbers[0] = getBitmap(R.drawable.score0);
		scoreNumbers[1] = getBitmap(R.drawable.score1);
		scoreNumbers[2] = getBitmap(R.drawable.score2);
		scoreNumbers[3] = getBitmap(R.drawable.score3);
		scoreNumbers[4] = getBitmap(R.drawable.score4);
		scoreNumbers[5] = getBitmap(R.drawable.score5);
		scoreNumbers[6] = getBitmap(R.drawable.score6);
		scoreNumbers[7] = getBitmap(R.drawable.score7);
		scoreNumbers[8] = getBitmap(R.drawable.score8);
		scoreNumbers[9] = getBitmap(R.drawable.score9);
		levelNumbers = new Bitmap[10];
		levelNumbers[0] = getBitmap(R.drawable.level0);
		levelNumbers[1] = getBitmap(R.drawable.level1);
		levelNumbers[2] = getBitmap(R.drawable.level2);
		levelNumbers[3] = getBitmap(R.drawable.level3);
		levelNumbers[4] = getBitmap(R.drawable.level4);
		levelNumbers[5] = getBitmap(R.drawable.level5);
		levelNumbers[6] = getBitmap(R.drawable.level6);
		levelNumbers[7] = getBitmap(R.drawable.level7);
		levelNumbers[8] = getBitmap(R.drawable.level8);
		levelNumbers[9] = getBitmap(R.drawable.level9);
		dividers = new Bitmap[7];
		// Slot i holds the x(2^(i+1)) image, so slot 0 is x2 and slot 6 is x128; multipliers later
		// gets the same mapping.
		dividers[0] = getBitmap(R.drawable.x2);
		dividers[1] = getBitmap(R.drawable.x4);
		dividers[2] = getBitmap(R.drawable.x8);
		dividers[3] = getBitmap(R.drawable.x16);
		dividers[4] = getBitmap(R.drawable.x32);
		dividers[5] = getBitmap(R.drawable.x64);
		dividers[6] = getBitmap(R.drawable.x128);

		// The length is GameSettings.BACKGROUNDS_COUNT while nine slots are written, so that
		// constant must be at least 9; any extra slots stay null.
		backgrounds = new Bitmap[GameSettings.BACKGROUNDS_COUNT];
		backgrounds[0] = getBitmap(R.drawable.bg01);
		backgrounds[1] = getBitmap(R.drawable.bg02);
		backgrounds[2] = getBitmap(R.drawable.bg03);
		backgrounds[3] = getBitmap(R.drawable.bg04);
		backgrounds[4] = getBitmap(R.drawable.bg05);
		backgrounds[5] = getBitmap(R.drawable.bg06);
		backgrounds[6] = getBitmap(R.drawable.bg07);
		backgrounds[7] = getBitmap(R.drawable.bg08);
		backgrounds[8] = getBitmap(R.drawable.bg09);

		// numberIndx selects the digit row and is advanced after each block of nine, so the blocks
		// must stay in digit order 0 to 9 to keep row d holding the m{d} frames.
		int numberIndx = 0;
		// Fixed at 10 rows by 9 frames to match the ten blocks of nine writes below; a new frame
		// needs both the size and a write changed.
		numberAnimations = new Bitmap[10][9];
		numberAnimations[numberIndx][0] = getBitmap(R.drawable.m0_0001);
		numberAnimations[numberIndx][1] = getBitmap(R.drawable.m0_0002);
		numberAnimations[numberIndx][2] = getBitmap(R.drawable.m0_0003);
		numberAnimations[numberIndx][3] = getBitmap(R.drawable.m0_0004);
		numberAnimations[numberIndx][4] = getBitmap(R.drawable.m0_0005);
		numberAnimations[numberIndx][5] = getBitmap(R.drawable.m0_0006);
		numberAnimations[numberIndx][6] = getBitmap(R.drawable.m0_0007);
		numberAnimations[numberIndx][7] = getBitmap(R.drawable.m0_0008);
		numberAnimations[numberIndx][8] = getBitmap(R.drawable.m0_0009);

		numberIndx++;
		numberAnimations[numberIndx][0] = getBitmap(R.drawable.m1_0001);
		numberAnimations[numberIndx][1] = getBitmap(R.drawable.m1_0002);
		numberAnimations[numberIndx][2] = getBitmap(R.drawable.m1_0003);
		numberAnimations[numberIndx][3] = getBitmap(R.drawable.m1_0004);
		numberAnimations[numberIndx][4] = getBitmap(R.drawable.m1_0005);
		numberAnimations[numberIndx][5] = getBitmap(R.drawable.m1_0006);
		numberAnimations[numberIndx][6] = getBitmap(R.drawable.m1_0007);
		numberAnimations[numberIndx][7] = getBitmap(R.drawable.m1_0008);
		numberAnimations[numberIndx][8] = getBitmap(R.drawable.m1_0009);

		numberIndx++;
		numberAnimations[numberIndx][0] = getBitmap(R.drawable.m2_0001);
		numberAnimations[numberIndx][1] = getBitmap(R.drawable.m2_0002);
		numberAnimations[numberIndx][2] = getBitmap(R.drawable.m2_0003);
		numberAnimations[numberIndx][3] = getBitmap(R.drawable.m2_0004);
		numberAnimations[numberIndx][4] = getBitmap(R.drawable.m2_0005);
		numberAnimations[numberIndx][5] = getBitmap(R.drawable.m2_0006);
		numberAnimations[numberIndx][6] = getBitmap(R.drawable.m2_0007);
		numberAnimations[numberIndx][7] = getBitmap(R.drawable.m2_0008);
		numberAnimations[numberIndx][8] = getBitmap(R.drawable.m2_0009);

		numberIndx++;
		numberAnimations[numberIndx][0] = getBitmap(R.drawable.m3_0001);
		numberAnimations[numberIndx][1] = getBitmap(R.drawable.m3_0002);
		numberAnimations[numberIndx][2] = getBitmap(R.drawable.m3_0003);
		numberAnimations[numberIndx][3] = getBitmap(R.drawable.m3_0004);
		numberAnimations[numberIndx][4] = getBitmap(R.drawable.m3_0005);
		numberAnimations[numberIndx][5] = getBitmap(R.drawable.m3_0006);
		numberAnimations[numberIndx][6] = getBitmap(R.drawable.m3_0007);
		numberAnimations[numberIndx][7] = getBitmap(R.drawable.m3_0008);
		numberAnimations[numberIndx][8] = getBitmap(R.drawable.m3_0009);

		numberIndx++;
		numberAnimations[numberIndx][0] = getBitmap(R.drawable.m4_0001);
		numberAnimations[numberIndx][1] = getBitmap(R.drawable.m4_0002);
		numberAnimations[numberIndx][2] = getBitmap(R.drawable.m4_0003);
		numberAnimations[numberIndx][3] = getBitmap(R.drawable.m4_0004);
		numberAnimations[numberIndx][4] = getBitmap(R.drawable.m4_0005);
		numberAnimations[numberIndx][5] = getBitmap(R.drawable.m4_0006);
		numberAnimations[numberIndx][6] = getBitmap(R.drawable.m4_0007);
		numberAnimations[numberIndx][7] = getBitmap(R.drawable.m4_0008);
		numberAnimations[numberIndx][8] = getBitmap(R.drawable.m4_0009);

		numberIndx++;
		numberAnimations[numberIndx][0] = getBitmap(R.drawable.m5_0001);
		numberAnimations[numberIndx][1] = getBitmap(R.drawable.m5_0002);
		numberAnimations[numberIndx][2] = getBitmap(R.drawable.m5_0003);
		numberAnimations[numberIndx][3] = getBitmap(R.drawable.m5_0004);
		numberAnimations[numberIndx][4] = getBitmap(R.drawable.m5_0005);
		numberAnimations[numberIndx][5] = getBitmap(R.drawable.m5_0006);
		numberAnimations[numberIndx][6] = getBitmap(R.drawable.m5_0007);
		numberAnimations[numberIndx][7] = getBitmap(R.drawable.m5_0008);
		numberAnimations[numberIndx][8] = getBitmap(R.drawable.m5_0009);

		numberIndx++;
		numberAnimations[numberIndx][0] = getBitmap(R.drawable.m6_0001);
		numberAnimations[numberIndx][1] = getBitmap(R.drawable.m6_0002);
		numberAnimations[numberIndx][2] = getBitmap(R.drawable.m6_0003);
		numberAnimations[numberIndx][3] = getBitmap(R.drawable.m6_0004);
		numberAnimations[numberIndx][4] = getBitmap(R.drawable.m6_0005);
		numberAnimations[numberIndx][5] = getBitmap(R.drawable.m6_0006);
		numberAnimations[numberIndx][6] = getBitmap(R.drawable.m6_0007);
		numberAnimations[numberIndx][7] = getBitmap(R.drawable.m6_0008);
		numberAnimations[numberIndx][8] = getBitmap(R.drawable.m6_0009);

		numberIndx++;
		numberAnimations[numberIndx][0] = getBitmap(R.drawable.m7_0001);
		numberAnimations[numberIndx][1] = getBitmap(R.drawable.m7_0002);
		numberAnimations[numberIndx][2] = getBitmap(R.drawable.m7_0003);
		numberAnimations[numberIndx][3] = getBitmap(R.drawable.m7_0004);
		numberAnimations[numberIndx][4] = getBitmap(R.drawable.m7_0005);
		numberAnimations[numberIndx][5] = getBitmap(R.drawable.m7_0006);
		numberAnimations[numberIndx][6] = getBitmap(R.drawable.m7_0007);
		numberAnimations[numberIndx][7] = getBitmap(R.drawable.m7_0008);
		numberAnimations[numberIndx][8] = getBitmap(R.drawable.m7_0009);

		numberIndx++;
		numberAnimations[numberIndx][0] = getBitmap(R.drawable.m8_0001);
		numberAnimations[numberIndx][1] = getBitmap(R.drawable.m8_0002);
		numberAnimations[numberIndx][2] = getBitmap(R.drawable.m8_0003);
		numberAnimations[numberIndx][3] = getBitmap(R.drawable.m8_0004);
		numberAnimations[numberIndx][4] = getBitmap(R.drawable.m8_0005);
		numberAnimations[numberIndx][5] = getBitmap(R.drawable.m8_0006);
		numberAnimations[numberIndx][6] = getBitmap(R.drawable.m8_0007);
		numberAnimations[numberIndx][7] = getBitmap(R.drawable.m8_0008);
		numberAnimations[numberIndx][8] = getBitmap(R.drawable.m8_0009);

		numberIndx++;
		numberAnimations[numberIndx][0] = getBitmap(R.drawable.m9_0001);
		numberAnimations[numberIndx][1] = getBitmap(R.drawable.m9_0002);
		numberAnimations[numberIndx][2] = getBitmap(R.drawable.m9_0003);
		numberAnimations[numberIndx][3] = getBitmap(R.drawable.m9_0004);
		numberAnimations[numberIndx][4] = getBitmap(R.drawable.m9_0005);
		numberAnimations[numberIndx][5] = getBitmap(R.drawable.m9_0006);
		numberAnimations[numberIndx][6] = getBitmap(R.drawable.m9_0007);
		numberAnimations[numberIndx][7] = getBitmap(R.drawable.m9_0008);
		numberAnimations[numberIndx][8] = getBitmap(R.drawable.m9_0009);

		// Sized from GameSettings constants that must allow at least 8 marbles and 36 frames for
		// the writes below; any extra slots stay null and would be returned as null by
		// getMarbleBitmap.
		textures = new Bitmap[GameSettings.NUMBER_OF_MARBLES][GameSettings.NUMBER_OF_MARBLE_ANIMATION_IMAGES];
		// marbleIndx runs from 0 to 7 and is advanced between blocks; the last block has no
		// increment after it, so adding a marble means adding one.
		int marbleIndx = 0;
		textures[marbleIndx][0] = getBitmap(R.drawable.marble1_1);
		textures[marbleIndx][1] = getBitmap(R.drawable.marble1_2);
		textures[marbleIndx][2] = getBitmap(R.drawable.marble1_3);
		textures[marbleIndx][3] = getBitmap(R.drawable.marble1_4);
		textures[marbleIndx][4] = getBitmap(R.drawable.marble1_5);
		textures[marbleIndx][5] = getBitmap(R.drawable.marble1_6);
		textures[marbleIndx][6] = getBitmap(R.drawable.marble1_7);
		textures[marbleIndx][7] = getBitmap(R.drawable.marble1_8);
		textures[marbleIndx][8] = getBitmap(R.drawable.marble1_9);
		textures[marbleIndx][9] = getBitmap(R.drawable.marble1_10);
		textures[marbleIndx][10] = getBitmap(R.drawable.marble1_11);
		textures[marbleIndx][11] = getBitmap(R.drawable.marble1_12);
		textures[marbleIndx][12] = getBitmap(R.drawable.marble1_13);
		textures[marbleIndx][13] = getBitmap(R.drawable.marble1_14);
		textures[marbleIndx][14] = getBitmap(R.drawable.marble1_15);
		textures[marbleIndx][15] = getBitmap(R.drawable.marble1_16);
		textures[marbleIndx][16] = getBitmap(R.drawable.marble1_17);
		textures[marbleIndx][17] = getBitmap(R.drawable.marble1_18);
		textures[marbleIndx][18] = getBitmap(R.drawable.marble1_19);
		textures[marbleIndx][19] = getBitmap(R.drawable.marble1_20);
		textures[marbleIndx][20] = getBitmap(R.drawable.marble1_21);
		textures[marbleIndx][21] = getBitmap(R.drawable.marble1_22);
		textures[marbleIndx][22] = getBitmap(R.drawable.marble1_23);
		textures[marbleIndx][23] = getBitmap(R.drawable.marble1_24);
		textures[marbleIndx][24] = getBitmap(R.drawable.marble1_25);
		textures[marbleIndx][25] = getBitmap(R.drawable.marble1_26);
		textures[marbleIndx][26] = getBitmap(R.drawable.marble1_27);
		textures[marbleIndx][27] = getBitmap(R.drawable.marble1_28);
		textures[marbleIndx][28] = getBitmap(R.drawable.marble1_29);
		textures[marbleIndx][29] = getBitmap(R.drawable.marble1_30);
		textures[marbleIndx][30] = getBitmap(R.drawable.marble1_31);
		textures[marbleIndx][31] = getBitmap(R.drawable.marble1_32);
		textures[marbleIndx][32] = getBitmap(R.drawable.marble1_33);
		textures[marbleIndx][33] = getBitmap(R.drawable.marble1_34);
		textures[marbleIndx][34] = getBitmap(R.drawable.marble1_35);
		textures[marbleIndx][35] = getBitmap(R.drawable.marble1_36);

		marbleIndx++;
		textures[marbleIndx][0] = getBitmap(R.drawable.marble2_1);
		textures[marbleIndx][1] = getBitmap(R.drawable.marble2_2);
		textures[marbleIndx][2] = getBitmap(R.drawable.marble2_3);
		textures[marbleIndx][3] = getBitmap(R.drawable.marble2_4);
		textures[marbleIndx][4] = getBitmap(R.drawable.marble2_5);
		textures[marbleIndx][5] = getBitmap(R.drawable.marble2_6);
		textures[marbleIndx][6] = getBitmap(R.drawable.marble2_7);
		textures[marbleIndx][7] = getBitmap(R.drawable.marble2_8);
		textures[marbleIndx][8] = getBitmap(R.drawable.marble2_9);
		textures[marbleIndx][9] = getBitmap(R.drawable.marble2_10);
		textures[marbleIndx][10] = getBitmap(R.drawable.marble2_11);
		textures[marbleIndx][11] = getBitmap(R.drawable.marble2_12);
		textures[marbleIndx][12] = getBitmap(R.drawable.marble2_13);
		textures[marbleIndx][13] = getBitmap(R.drawable.marble2_14);
		textures[marbleIndx][14] = getBitmap(R.drawable.marble2_15);
		textures[marbleIndx][15] = getBitmap(R.drawable.marble2_16);
		textures[marbleIndx][16] = getBitmap(R.drawable.marble2_17);
		textures[marbleIndx][17] = getBitmap(R.drawable.marble2_18);
		textures[marbleIndx][18] = getBitmap(R.drawable.marble2_19);
		textures[marbleIndx][19] = getBitmap(R.drawable.marble2_20);
		textures[marbleIndx][20] = getBitmap(R.drawable.marble2_21);
		textures[marbleIndx][21] = getBitmap(R.drawable.marble2_22);
		textures[marbleIndx][22] = getBitmap(R.drawable.marble2_23);
		textures[marbleIndx][23] = getBitmap(R.drawable.marble2_24);
		textures[marbleIndx][24] = getBitmap(R.drawable.marble2_25);
		textures[marbleIndx][25] = getBitmap(R.drawable.marble2_26);
		textures[marbleIndx][26] = getBitmap(R.drawable.marble2_27);
		textures[marbleIndx][27] = getBitmap(R.drawable.marble2_28);
		textures[marbleIndx][28] = getBitmap(R.drawable.marble2_29);
		textures[marbleIndx][29] = getBitmap(R.drawable.marble2_30);
		textures[marbleIndx][30] = getBitmap(R.drawable.marble2_31);
		textures[marbleIndx][31] = getBitmap(R.drawable.marble2_32);
		textures[marbleIndx][32] = getBitmap(R.drawable.marble2_33);
		textures[marbleIndx][33] = getBitmap(R.drawable.marble2_34);
		textures[marbleIndx][34] = getBitmap(R.drawable.marble2_35);
		textures[marbleIndx][35] = getBitmap(R.drawable.marble2_36);
		marbleIndx++;

		textures[marbleIndx][0] = getBitmap(R.drawable.marble3_1);
		textures[marbleIndx][1] = getBitmap(R.drawable.marble3_2);
		textures[marbleIndx][2] = getBitmap(R.drawable.marble3_3);
		textures[marbleIndx][3] = getBitmap(R.drawable.marble3_4);
		textures[marbleIndx][4] = getBitmap(R.drawable.marble3_5);
		textures[marbleIndx][5] = getBitmap(R.drawable.marble3_6);
		textures[marbleIndx][6] = getBitmap(R.drawable.marble3_7);
		textures[marbleIndx][7] = getBitmap(R.drawable.marble3_8);
		textures[marbleIndx][8] = getBitmap(R.drawable.marble3_9);
		textures[marbleIndx][9] = getBitmap(R.drawable.marble3_10);
		textures[marbleIndx][10] = getBitmap(R.drawable.marble3_11);
		textures[marbleIndx][11] = getBitmap(R.drawable.marble3_12);
		textures[marbleIndx][12] = getBitmap(R.drawable.marble3_13);
		textures[marbleIndx][13] = getBitmap(R.drawable.marble3_14);
		textures[marbleIndx][14] = getBitmap(R.drawable.marble3_15);
		textures[marbleIndx][15] = getBitmap(R.drawable.marble3_16);
		textures[marbleIndx][16] = getBitmap(R.drawable.marble3_17);
		textures[marbleIndx][17] = getBitmap(R.drawable.marble3_18);
		textures[marbleIndx][18] = getBitmap(R.drawable.marble3_19);
		textures[marbleIndx][19] = getBitmap(R.drawable.marble3_20);
		textures[marbleIndx][20] = getBitmap(R.drawable.marble3_21);
		textures[marbleIndx][21] = getBitmap(R.drawable.marble3_22);
		textures[marbleIndx][22] = getBitmap(R.drawable.marble3_23);
		textures[marbleIndx][23] = getBitmap(R.drawable.marble3_24);
		textures[marbleIndx][24] = getBitmap(R.drawable.marble3_25);
		textures[marbleIndx][25] = getBitmap(R.drawable.marble3_26);
		textures[marbleIndx][26] = getBitmap(R.drawable.marble3_27);
		textures[marbleIndx][27] = getBitmap(R.drawable.marble3_28);
		textures[marbleIndx][28] = getBitmap(R.drawable.marble3_29);
		textures[marbleIndx][29] = getBitmap(R.drawable.marble3_30);
		textures[marbleIndx][30] = getBitmap(R.drawable.marble3_31);
		textures[marbleIndx][31] = getBitmap(R.drawable.marble3_32);
		textures[marbleIndx][32] = getBitmap(R.drawable.marble3_33);
		textures[marbleIndx][33] = getBitmap(R.drawable.marble3_34);
		textures[marbleIndx][34] = getBitmap(R.drawable.marble3_35);
		textures[marbleIndx][35] = getBitmap(R.drawable.marble3_36);
		marbleIndx++;

		textures[marbleIndx][0] = getBitmap(R.drawable.marble4_1);
		textures[marbleIndx][1] = getBitmap(R.drawable.marble4_2);
		textures[marbleIndx][2] = getBitmap(R.drawable.marble4_3);
		textures[marbleIndx][3] = getBitmap(R.drawable.marble4_4);
		textures[marbleIndx][4] = getBitmap(R.drawable.marble4_5);
		textures[marbleIndx][5] = getBitmap(R.drawable.marble4_6);
		textures[marbleIndx][6] = getBitmap(R.drawable.marble4_7);
		textures[marbleIndx][7] = getBitmap(R.drawable.marble4_8);
		textures[marbleIndx][8] = getBitmap(R.drawable.marble4_9);
		textures[marbleIndx][9] = getBitmap(R.drawable.marble4_10);
		textures[marbleIndx][10] = getBitmap(R.drawable.marble4_11);
		textures[marbleIndx][11] = getBitmap(R.drawable.marble4_12);
		textures[marbleIndx][12] = getBitmap(R.drawable.marble4_13);
		textures[marbleIndx][13] = getBitmap(R.drawable.marble4_14);
		textures[marbleIndx][14] = getBitmap(R.drawable.marble4_15);
		textures[marbleIndx][15] = getBitmap(R.drawable.marble4_16);
		textures[marbleIndx][16] = getBitmap(R.drawable.marble4_17);
		textures[marbleIndx][17] = getBitmap(R.drawable.marble4_18);
		textures[marbleIndx][18] = getBitmap(R.drawable.marble4_19);
		textures[marbleIndx][19] = getBitmap(R.drawable.marble4_20);
		textures[marbleIndx][20] = getBitmap(R.drawable.marble4_21);
		textures[marbleIndx][21] = getBitmap(R.drawable.marble4_22);
		textures[marbleIndx][22] = getBitmap(R.drawable.marble4_23);
		textures[marbleIndx][23] = getBitmap(R.drawable.marble4_24);
		textures[marbleIndx][24] = getBitmap(R.drawable.marble4_25);
		textures[marbleIndx][25] = getBitmap(R.drawable.marble4_26);
		textures[marbleIndx][26] = getBitmap(R.drawable.marble4_27);
		textures[marbleIndx][27] = getBitmap(R.drawable.marble4_28);
		textures[marbleIndx][28] = getBitmap(R.drawable.marble4_29);
		textures[marbleIndx][29] = getBitmap(R.drawable.marble4_30);
		textures[marbleIndx][30] = getBitmap(R.drawable.marble4_31);
		textures[marbleIndx][31] = getBitmap(R.drawable.marble4_32);
		textures[marbleIndx][32] = getBitmap(R.drawable.marble4_33);
		textures[marbleIndx][33] = getBitmap(R.drawable.marble4_34);
		textures[marbleIndx][34] = getBitmap(R.drawable.marble4_35);
		textures[marbleIndx][35] = getBitmap(R.drawable.marble4_36);
		marbleIndx++;

		textures[marbleIndx][0] = getBitmap(R.drawable.marble5_1);
		textures[marbleIndx][1] = getBitmap(R.drawable.marble5_2);
		textures[marbleIndx][2] = getBitmap(R.drawable.marble5_3);
		textures[marbleIndx][3] = getBitmap(R.drawable.marble5_4);
		textures[marbleIndx][4] = getBitmap(R.drawable.marble5_5);
		textures[marbleIndx][5] = getBitmap(R.drawable.marble5_6);
		textures[marbleIndx][6] = getBitmap(R.drawable.marble5_7);
		textures[marbleIndx][7] = getBitmap(R.drawable.marble5_8);
		textures[marbleIndx][8] = getBitmap(R.drawable.marble5_9);
		textures[marbleIndx][9] = getBitmap(R.drawable.marble5_10);
		textures[marbleIndx][10] = getBitmap(R.drawable.marble5_11);
		textures[marbleIndx][11] = getBitmap(R.drawable.marble5_12);
		textures[marbleIndx][12] = getBitmap(R.drawable.marble5_13);
		textures[marbleIndx][13] = getBitmap(R.drawable.marble5_14);
		textures[marbleIndx][14] = getBitmap(R.drawable.marble5_15);
		textures[marbleIndx][15] = getBitmap(R.drawable.marble5_16);
		textures[marbleIndx][16] = getBitmap(R.drawable.marble5_17);
		textures[marbleIndx][17] = getBitmap(R.drawable.marble5_18);
		textures[marbleIndx][18] = getBitmap(R.drawable.marble5_19);
		textures[marbleIndx][19] = getBitmap(R.drawable.marble5_20);
		textures[marbleIndx][20] = getBitmap(R.drawable.marble5_21);
		textures[marbleIndx][21] = getBitmap(R.drawable.marble5_22);
		textures[marbleIndx][22] = getBitmap(R.drawable.marble5_23);
		textures[marbleIndx][23] = getBitmap(R.drawable.marble5_24);
		textures[marbleIndx][24] = getBitmap(R.drawable.marble5_25);
		textures[marbleIndx][25] = getBitmap(R.drawable.marble5_26);
		textures[marbleIndx][26] = getBitmap(R.drawable.marble5_27);
		textures[marbleIndx][27] = getBitmap(R.drawable.marble5_28);
		textures[marbleIndx][28] = getBitmap(R.drawable.marble5_29);
		textures[marbleIndx][29] = getBitmap(R.drawable.marble5_30);
		textures[marbleIndx][30] = getBitmap(R.drawable.marble5_31);
		textures[marbleIndx][31] = getBitmap(R.drawable.marble5_32);
		textures[marbleIndx][32] = getBitmap(R.drawable.marble5_33);
		textures[marbleIndx][33] = getBitmap(R.drawable.marble5_34);
		textures[marbleIndx][34] = getBitmap(R.drawable.marble5_35);
		textures[marbleIndx][35] = getBitmap(R.drawable.marble5_36);
		marbleIndx++;

		textures[marbleIndx][0] = getBitmap(R.drawable.marble6_1);
		textures[marbleIndx][1] = getBitmap(R.drawable.marble6_2);
		textures[marbleIndx][2] = getBitmap(R.drawable.marble6_3);
		textures[marbleIndx][3] = getBitmap(R.drawable.marble6_4);
		textures[marbleIndx][4] = getBitmap(R.drawable.marble6_5);
		textures[marbleIndx][5] = getBitmap(R.drawable.marble6_6);
		textures[marbleIndx][6] = getBitmap(R.drawable.marble6_7);
		textures[marbleIndx][7] = getBitmap(R.drawable.marble6_8);
		textures[marbleIndx][8] = getBitmap(R.drawable.marble6_9);
		textures[marbleIndx][9] = getBitmap(R.drawable.marble6_10);
		textures[marbleIndx][10] = getBitmap(R.drawable.marble6_11);
		textures[marbleIndx][11] = getBitmap(R.drawable.marble6_12);
		textures[marbleIndx][12] = getBitmap(R.drawable.marble6_13);
		textures[marbleIndx][13] = getBitmap(R.drawable.marble6_14);
		textures[marbleIndx][14] = getBitmap(R.drawable.marble6_15);
		textures[marbleIndx][15] = getBitmap(R.drawable.marble6_16);
		textures[marbleIndx][16] = getBitmap(R.drawable.marble6_17);
		textures[marbleIndx][17] = getBitmap(R.drawable.marble6_18);
		textures[marbleIndx][18] = getBitmap(R.drawable.marble6_19);
		textures[marbleIndx][19] = getBitmap(R.drawable.marble6_20);
		textures[marbleIndx][20] = getBitmap(R.drawable.marble6_21);
		textures[marbleIndx][21] = getBitmap(R.drawable.marble6_22);
		textures[marbleIndx][22] = getBitmap(R.drawable.marble6_23);
		textures[marbleIndx][23] = getBitmap(R.drawable.marble6_24);
		textures[marbleIndx][24] = getBitmap(R.drawable.marble6_25);
		textures[marbleIndx][25] = getBitmap(R.drawable.marble6_26);
		textures[marbleIndx][26] = getBitmap(R.drawable.marble6_27);
		textures[marbleIndx][27] = getBitmap(R.drawable.marble6_28);
		textures[marbleIndx][28] = getBitmap(R.drawable.marble6_29);
		textures[marbleIndx][29] = getBitmap(R.drawable.marble6_30);
		textures[marbleIndx][30] = getBitmap(R.drawable.marble6_31);
		textures[marbleIndx][31] = getBitmap(R.drawable.marble6_32);
		textures[marbleIndx][32] = getBitmap(R.drawable.marble6_33);
		textures[marbleIndx][33] = getBitmap(R.drawable.marble6_34);
		textures[marbleIndx][34] = getBitmap(R.drawable.marble6_35);
		textures[marbleIndx][35] = getBitmap(R.drawable.marble6_36);
		marbleIndx++;

		textures[marbleIndx][0] = getBitmap(R.drawable.marble7_1);
		textures[marbleIndx][1] = getBitmap(R.drawable.marble7_2);
		textures[marbleIndx][2] = getBitmap(R.drawable.marble7_3);
		textures[marbleIndx][3] = getBitmap(R.drawable.marble7_4);
		textures[marbleIndx][4] = getBitmap(R.drawable.marble7_5);
		textures[marbleIndx][5] = getBitmap(R.drawable.marble7_6);
		textures[marbleIndx][6] = getBitmap(R.drawable.marble7_7);
		textures[marbleIndx][7] = getBitmap(R.drawable.marble7_8);
		textures[marbleIndx][8] = getBitmap(R.drawable.marble7_9);
		textures[marbleIndx][9] = getBitmap(R.drawable.marble7_10);
		textures[marbleIndx][10] = getBitmap(R.drawable.marble7_11);
		textures[marbleIndx][11] = getBitmap(R.drawable.marble7_12);
		textures[marbleIndx][12] = getBitmap(R.drawable.marble7_13);
		textures[marbleIndx][13] = getBitmap(R.drawable.marble7_14);
		textures[marbleIndx][14] = getBitmap(R.drawable.marble7_15);
		textures[marbleIndx][15] = getBitmap(R.drawable.marble7_16);
		textures[marbleIndx][16] = getBitmap(R.drawable.marble7_17);
		textures[marbleIndx][17] = getBitmap(R.drawable.marble7_18);
		textures[marbleIndx][18] = getBitmap(R.drawable.marble7_19);
		textures[marbleIndx][19] = getBitmap(R.drawable.marble7_20);
		textures[marbleIndx][20] = getBitmap(R.drawable.marble7_21);
		textures[marbleIndx][21] = getBitmap(R.drawable.marble7_22);
		textures[marbleIndx][22] = getBitmap(R.drawable.marble7_23);
		textures[marbleIndx][23] = getBitmap(R.drawable.marble7_24);
		textures[marbleIndx][24] = getBitmap(R.drawable.marble7_25);
		textures[marbleIndx][25] = getBitmap(R.drawable.marble7_26);
		textures[marbleIndx][26] = getBitmap(R.drawable.marble7_27);
		textures[marbleIndx][27] = getBitmap(R.drawable.marble7_28);
		textures[marbleIndx][28] = getBitmap(R.drawable.marble7_29);
		textures[marbleIndx][29] = getBitmap(R.drawable.marble7_30);
		textures[marbleIndx][30] = getBitmap(R.drawable.marble7_31);
		textures[marbleIndx][31] = getBitmap(R.drawable.marble7_32);
		textures[marbleIndx][32] = getBitmap(R.drawable.marble7_33);
		textures[marbleIndx][33] = getBitmap(R.drawable.marble7_34);
		textures[marbleIndx][34] = getBitmap(R.drawable.marble7_35);
		textures[marbleIndx][35] = getBitmap(R.drawable.marble7_36);
		marbleIndx++;

		textures[marbleIndx][0] = getBitmap(R.drawable.marble8_1);
		textures[marbleIndx][1] = getBitmap(R.drawable.marble8_2);
		textures[marbleIndx][2] = getBitmap(R.drawable.marble8_3);
		textures[marbleIndx][3] = getBitmap(R.drawable.marble8_4);
		textures[marbleIndx][4] = getBitmap(R.drawable.marble8_5);
		textures[marbleIndx][5] = getBitmap(R.drawable.marble8_6);
		textures[marbleIndx][6] = getBitmap(R.drawable.marble8_7);
		textures[marbleIndx][7] = getBitmap(R.drawable.marble8_8);
		textures[marbleIndx][8] = getBitmap(R.drawable.marble8_9);
		textures[marbleIndx][9] = getBitmap(R.drawable.marble8_10);
		textures[marbleIndx][10] = getBitmap(R.drawable.marble8_11);
		textures[marbleIndx][11] = getBitmap(R.drawable.marble8_12);
		textures[marbleIndx][12] = getBitmap(R.drawable.marble8_13);
		textures[marbleIndx][13] = getBitmap(R.drawable.marble8_14);
		textures[marbleIndx][14] = getBitmap(R.drawable.marble8_15);
		textures[marbleIndx][15] = getBitmap(R.drawable.marble8_16);
		textures[marbleIndx][16] = getBitmap(R.drawable.marble8_17);
		textures[marbleIndx][17] = getBitmap(R.drawable.marble8_18);
		textures[marbleIndx][18] = getBitmap(R.drawable.marble8_19);
		textures[marbleIndx][19] = getBitmap(R.drawable.marble8_20);
		textures[marbleIndx][20] = getBitmap(R.drawable.marble8_21);
		textures[marbleIndx][21] = getBitmap(R.drawable.marble8_22);
		textures[marbleIndx][22] = getBitmap(R.drawable.marble8_23);
		textures[marbleIndx][23] = getBitmap(R.drawable.marble8_24);
		textures[marbleIndx][24] = getBitmap(R.drawable.marble8_25);
		textures[marbleIndx][25] = getBitmap(R.drawable.marble8_26);
		textures[marbleIndx][26] = getBitmap(R.drawable.marble8_27);
		textures[marbleIndx][27] = getBitmap(R.drawable.marble8_28);
		textures[marbleIndx][28] = getBitmap(R.drawable.marble8_29);
		textures[marbleIndx][29] = getBitmap(R.drawable.marble8_30);
		textures[marbleIndx][30] = getBitmap(R.drawable.marble8_31);
		textures[marbleIndx][31] = getBitmap(R.drawable.marble8_32);
		textures[marbleIndx][32] = getBitmap(R.drawable.marble8_33);
		textures[marbleIndx][33] = getBitmap(R.drawable.marble8_34);
		textures[marbleIndx][34] = getBitmap(R.drawable.marble8_35);
		textures[marbleIndx][35] = getBitmap(R.drawable.marble8_36);

		// The 16 explosion frames are written with literal indices, so frame order here is the
		// playback index that getExplotionBitmap callers use.
		explotions = new Bitmap[GameSettings.EXPLOTION_ANIMATION_COUNT];
		explotions[0] = getBitmap(R.drawable.marble_explosion_android0001);
		explotions[1] = getBitmap(R.drawable.marble_explosion_android0002);
		explotions[2] = getBitmap(R.drawable.marble_explosion_android0003);
		explotions[3] = getBitmap(R.drawable.marble_explosion_android0004);
		explotions[4] = getBitmap(R.drawable.marble_explosion_android0005);
		explotions[5] = getBitmap(R.drawable.marble_explosion_android0006);
		explotions[6] = getBitmap(R.drawable.marble_explosion_android0007);
		explotions[7] = getBitmap(R.drawable.marble_explosion_android0008);
		explotions[8] = getBitmap(R.drawable.marble_explosion_android0009);
		explotions[9] = getBitmap(R.drawable.marble_explosion_android0010);
		explotions[10] = getBitmap(R.drawable.marble_explosion_android0011);
		explotions[11] = getBitmap(R.drawable.marble_explosion_android0012);
		explotions[12] = getBitmap(R.drawable.marble_explosion_android0013);
		explotions[13] = getBitmap(R.drawable.marble_explosion_android0014);
		explotions[14] = getBitmap(R.drawable.marble_explosion_android0015);
		explotions[15] = getBitmap(R.drawable.marble_explosion_android0016);

		glows = new Bitmap[GameSettings.GLOW_ANIMATION_COUNT];
		glows[0] = getBitmap(R.drawable.glow_android0001);
		glows[1] = getBitmap(R.drawable.glow_android0002);
		glows[2] = getBitmap(R.drawable.glow_android0003);
		glows[3] = getBitmap(R.drawable.glow_android0004);
		glows[4] = getBitmap(R.drawable.glow_android0005);
		glows[5] = getBitmap(R.drawable.glow_android0006);
		glows[6] = getBitmap(R.drawable.glow_android0007);
		glows[7] = getBitmap(R.drawable.glow_android0008);
		glows[8] = getBitmap(R.drawable.glow_android0009);
		glows[9] = getBitmap(R.drawable.glow_android0010);
		glows[10] = getBitmap(R.drawable.glow_android0011);
		glows[11] = getBitmap(R.drawable.glow_android0012);
		glows[12] = getBitmap(R.drawable.glow_android0013);
		glows[13] = getBitmap(R.drawable.glow_android0014);
		glows[14] = getBitmap(R.drawable.glow_android0015);
		glows[15] = getBitmap(R.drawable.glow_android0016);
		glows[16] = getBitmap(R.drawable.glow_android0017);
		glows[17] = getBitmap(R.drawable.glow_android0018);
		glows[18] = getBitmap(R.drawable.glow_android0019);
		glows[19] = getBitmap(R.drawable.glow_android0020);

		// Eleven still combo images, each in its own field with its own getter; combo_multi30 is
		// the drawable behind comboMulti.
		comboCross = getBitmap(R.drawable.combo_cross);
		comboLadder = getBitmap(R.drawable.combo_ladder);
		comboRainbow = getBitmap(R.drawable.combo_rainbow);
		comboStairs = getBitmap(R.drawable.combo_stairs);
		comboTower = getBitmap(R.drawable.combo_tower);
		comboV = getBitmap(R.drawable.combo_v);
		comboX = getBitmap(R.drawable.combo_x);
		comboBridge = getBitmap(R.drawable.combo_bridge);
		comboMulti = getBitmap(R.drawable.combo_multi30);
		comboZebra = getBitmap(R.drawable.combo_zebra);
		combo90 = getBitmap(R.drawable.combo_90);

		// Frames 0 to 28 come from combo_vortex0001 to 0029; getComboBitmap and getCombos both
		// read this array.
		combos = new Bitmap[GameSettings.COMBO_ANIMATION_COUNT];
		combos[0] = getBitmap(R.drawable.combo_vortex0001);
		combos[1] = getBitmap(R.drawable.combo_vortex0002);
		combos[2] = getBitmap(R.drawable.combo_vortex0003);
		combos[3] = getBitmap(R.drawable.combo_vortex0004);
		combos[4] = getBitmap(R.drawable.combo_vortex0005);
		combos[5] = getBitmap(R.drawable.combo_vortex0006);
		combos[6] = getBitmap(R.drawable.combo_vortex0007);
		combos[7] = getBitmap(R.drawable.combo_vortex0008);
		combos[8] = getBitmap(R.drawable.combo_vortex0009);
		combos[9] = getBitmap(R.drawable.combo_vortex0010);
		combos[10] = getBitmap(R.drawable.combo_vortex0011);
		combos[11] = getBitmap(R.drawable.combo_vortex0012);
		combos[12] = getBitmap(R.drawable.combo_vortex0013);
		combos[13] = getBitmap(R.drawable.combo_vortex0014);
		combos[14] = getBitmap(R.drawable.combo_vortex0015);
		combos[15] = getBitmap(R.drawable.combo_vortex0016);
		combos[16] = getBitmap(R.drawable.combo_vortex0017);
		combos[17] = getBitmap(R.drawable.combo_vortex0018);
		combos[18] = getBitmap(R.drawable.combo_vortex0019);
		combos[19] = getBitmap(R.drawable.combo_vortex0020);
		combos[20] = getBitmap(R.drawable.combo_vortex0021);
		combos[21] = getBitmap(R.drawable.combo_vortex0022);
		combos[22] = getBitmap(R.drawable.combo_vortex0023);
		combos[23] = getBitmap(R.drawable.combo_vortex0024);
		combos[24] = getBitmap(R.drawable.combo_vortex0025);
		combos[25] = getBitmap(R.drawable.combo_vortex0026);
		combos[26] = getBitmap(R.drawable.combo_vortex0027);
		combos[27] = getBitmap(R.drawable.combo_vortex0028);
		combos[28] = getBitmap(R.drawable.combo_vortex0029);

		// Allocated here but filled only after the high score ranks, so its six label decodes come
		// later in the progress sequence.
		mainMenuTexts = new Bitmap[6];
		highScoreIndices = new Bitmap[10];
		highScoreIndices[0] = getBitmap(R.drawable.hs_01);
		highScoreIndices[1] = getBitmap(R.drawable.hs_02);
		highScoreIndices[2] = getBitmap(R.drawable.hs_03);
		highScoreIndices[3] = getBitmap(R.drawable.hs_04);
		highScoreIndices[4] = getBitmap(R.drawable.hs_05);
		highScoreIndices[5] = getBitmap(R.drawable.hs_06);
		highScoreIndices[6] = getBitmap(R.drawable.hs_07);
		highScoreIndices[7] = getBitmap(R.drawable.hs_08);
		highScoreIndices[8] = getBitmap(R.drawable.hs_09);
		highScoreIndices[9] = getBitmap(R.drawable.hs_10);

		// The index order here is the one getMenu_Text callers rely on; reordering these lines
		// changes which label each index shows.
		mainMenuTexts[0] = getBitmap(R.drawable.menu_resumegame);
		mainMenuTexts[1] = getBitmap(R.drawable.menu_newgame);
		mainMenuTexts[2] = getBitmap(R.drawable.menu_highscores);
		mainMenuTexts[3] = getBitmap(R.drawable.menu_options);
		mainMenuTexts[4] = getBitmap(R.drawable.menu_tipstricks);
		mainMenuTexts[5] = getBitmap(R.drawable.menu_about);
		submenu_bg = getBitmap(R.drawable.submenu_bg);
		submenutit_options = getBitmap(R.drawable.submenutit_options);
		submenutit_about = getBitmap(R.drawable.submenutit_about);
		submenutit_help = getBitmap(R.drawable.submenutit_help);
		submenutit_highscores = getBitmap(R.drawable.submenutit_highscores);
		submenutit_newGame = getBitmap(R.drawable.submenutit_newgame);
		submenu_sep = getBitmap(R.drawable.submenu_sep);
		back_btn = getBitmap(R.drawable.back_btn);
		back_btn_active = getBitmap(R.drawable.back_btn_active);

		// These writes fill the array allocated in the constructor, so a reference from an earlier
		// getScoreBigNumbers call sees the new images.
		scoreBig[0] = getBitmap(R.drawable.scorebig0);
		scoreBig[1] = getBitmap(R.drawable.scorebig1);
		scoreBig[2] = getBitmap(R.drawable.scorebig2);
		scoreBig[3] = getBitmap(R.drawable.scorebig3);
		scoreBig[4] = getBitmap(R.drawable.scorebig4);
		scoreBig[5] = getBitmap(R.drawable.scorebig5);
		scoreBig[6] = getBitmap(R.drawable.scorebig6);
		scoreBig[7] = getBitmap(R.drawable.scorebig7);
		scoreBig[8] = getBitmap(R.drawable.scorebig8);
		scoreBig[9] = getBitmap(R.drawable.scorebig9);

		pop_congratulations = getBitmap(R.drawable.pop_congratulations);
		pop_gameover = getBitmap(R.drawable.pop_gameover);
		pop_highscores = getBitmap(R.drawable.pop_highscores);
		poplevel = getBitmap(R.drawable.poplevel);
		popscore = getBitmap(R.drawable.popscore);
		poptime = getBitmap(R.drawable.poptime);
		popyougained = getBitmap(R.drawable.popyougained);
		popyoureached = getBitmap(R.drawable.popyoureached);
		gamepop_bg = getBitmap(R.drawable.gamepop_bg);
		done_btn = getBitmap(R.drawable.done_btn);
		done_btn_active = getBitmap(R.drawable.done_btn_active);
		gmenu_btn = getBitmap(R.drawable.gmenu_btn);
		gmenu_btn_active = getBitmap(R.drawable.gmenu_btn_active);
		hscores_btn = getBitmap(R.drawable.hscores_btn);
		hscores_btn_active = getBitmap(R.drawable.hscores_btn_active);
		pop_tips = getBitmap(R.drawable.pop_tips);
		show_bg = getBitmap(R.drawable.show_bg);
		show_desc = getBitmap(R.drawable.show_desc);
		show_select = getBitmap(R.drawable.show_select);
		submenu_tips = getBitmap(R.drawable.submenu_tips);
		play_btn = getBitmap(R.drawable.play_btn);
		play_btn_active = getBitmap(R.drawable.play_btn_active);
		playsmall_btn = getBitmap(R.drawable.playsmall_btn);
		playsmall_btn_active = getBitmap(R.drawable.playsmall_btn_active);
		timeColon = getBitmap(R.drawable.timenr_colon);
		// Index d holds timenr_d so a clock digit value indexes it directly; the colon is the
		// separate timeColon image.
		time_nr[0] = getBitmap(R.drawable.timenr_0);
		time_nr[1] = getBitmap(R.drawable.timenr_1);
		time_nr[2] = getBitmap(R.drawable.timenr_2);
		time_nr[3] = getBitmap(R.drawable.timenr_3);
		time_nr[4] = getBitmap(R.drawable.timenr_4);
		time_nr[5] = getBitmap(R.drawable.timenr_5);
		time_nr[6] = getBitmap(R.drawable.timenr_6);
		time_nr[7] = getBitmap(R.drawable.timenr_7);
		time_nr[8] = getBitmap(R.drawable.timenr_8);
		time_nr[9] = getBitmap(R.drawable.timenr_9);
		// Filled with the same x2 to x128 mapping as dividers, slot 3 being x16, but into the
		// array allocated in the constructor.
		multipliers[0] = getBitmap(R.drawable.x2);
		multipliers[1] = getBitmap(R.drawable.x4);
		multipliers[2] = getBitmap(R.drawable.x8);
		multipliers[3] = getBitmap(R.drawable.x16);
		multipliers[4] = getBitmap(R.drawable.x32);
		multipliers[5] = getBitmap(R.drawable.x64);
		multipliers[6] = getBitmap(R.drawable.x128);
		start_btn = getBitmap(R.drawable.start_btn);
		start_btn_active = getBitmap(R.drawable.start_btn_active);
		arr_next = getBitmap(R.drawable.arr_next);
		arr_next_active = getBitmap(R.drawable.arr_next_active);
		arr_prev = getBitmap(R.drawable.arr_prev);
		arr_prev_active = getBitmap(R.drawable.arr_prev_active);
		submenu_tipstricks = getBitmap(R.drawable.submenu_tipstricks);
		// The lite popup's images have no drawable id; they ship as assets.
		lite_text = getAssetBitmap("lite_text.png");
		// Each of these asset reads is independent, so one missing file leaves only its own field
		// null.
		lite_buy_btn = getAssetBitmap("lite_buy_btn.png");
		lite_buy_btn_active = getAssetBitmap("lite_buy_btn_active.png");
		lite_play_btn = getAssetBitmap("lite_play_btn.png");
		lite_play_btn_active = getAssetBitmap("lite_play_btn_active.png");

	}

	public Bitmap getSubmenu_tipstricks() {
		// Null before initialize, like every image this method-free group of getters returns.
		return submenu_tipstricks;
	}

	public Bitmap getArr_next() {
		return arr_next;
	}

	public Bitmap getArr_next_active() {
		return arr_next_active;
	}

	public Bitmap getArr_prev() {
		return arr_prev;
	}

	public Bitmap getArr_prev_active() {
		return arr_prev_active;
	}

	public Bitmap getStart_btn() {
		return start_btn;
	}

	public Bitmap getStart_btn_active() {
		return start_btn_active;
	}

	public Bitmap getPop_tips() {
		return pop_tips;
	}

	public Bitmap getShow_bg() {
		return show_bg;
	}

	public Bitmap getShow_desc() {
		return show_desc;
	}

	public Bitmap getShow_select() {
		return show_select;
	}

	public Bitmap getSubmenu_tips() {
		return submenu_tips;
	}

	public Bitmap[] getMultipliers() {
		// Returns the internal array itself, so a caller that writes into it changes what every
		// other caller sees; the same holds for the other array getters here.
		return multipliers;
	}

	public Bitmap[] getTimeNr() {
		// Non-null even before initialize because the constructor allocates it, but its ten
		// elements are null until then.
		return time_nr;
	}

	public Bitmap getTimeColon() {
		return timeColon;
	}

	public Bitmap[] getScoreBigNumbers() {
		// Same object across calls; index d is the image for digit d.
		return scoreBig;
	}

	public Bitmap[] getHighScoreIndices() {
		// Ten rank images, index 0 for the first place.
		return highScoreIndices;
	}

	public void setSubmenu_sep(Bitmap submenu_sep) {
		// Replaces the shared image for all later callers; the previous bitmap is not recycled
		// here, and the same holds for the other setters in this class.
		this.submenu_sep = submenu_sep;
	}

	public Bitmap getSubmenu_sep() {
		return submenu_sep;
	}

	public void setSubmenu_sounds(Bitmap submenu_sounds) {
		// Overrides what getSubmenu_Sounds returns; a later initialize would overwrite it again.
		this.submenu_sounds = submenu_sounds;
	}

	public Bitmap getSubmenuBg() {
		// Returns the field that only setSubmenuBg assigns, not the submenu_bg that initialize
		// loads.
		return submenuBg;
	}

	public void setSubmenuBg(Bitmap submenuBg) {
		this.submenuBg = submenuBg;
	}

	public void setSubmenu_bg(Bitmap submenu_bg) {
		// Overrides the submenu_bg loaded by initialize; a later initialize replaces it again.
		this.submenu_bg = submenu_bg;
	}

	public void setSwitch_bg(Bitmap switch_bg) {
		this.switch_bg = switch_bg;
	}

	public void setSwitch_slider_left(Bitmap switch_slider_left) {
		this.switch_slider_left = switch_slider_left;
	}

	public Typeface getMenuTypeFace() {
		return menuTypeFace;
	}

	public Typeface getHighScoresTypeFace() {
		// Returns the same menu typeface object; there is no separate high score font.
		return menuTypeFace;
	}

	public Bitmap[] getScoreNumbers() {
		return scoreNumbers;
	}

	public Bitmap[][] getNumberAnimations() {
		// The [digit][frame] table itself, ten rows of nine frames, null before initialize.
		return numberAnimations;
	}

	public Bitmap getComboBitmap(int comboNo) {
		// comboNo 0 to 28 selects a vortex frame; any other value throws
		// ArrayIndexOutOfBoundsException, and before initialize the array is null.
		return combos[comboNo];
	}

	public Bitmap[] getLevelNumbers() {
		return levelNumbers;
	}

	public Bitmap getLevelprogress_bg() {
		return levelprogress_bg;
	}

	public Bitmap getLevelprogress_stripe() {
		return levelprogress_stripe;
	}

	public Bitmap getMenu_btn() {
		return menu_btn;
	}

	public Bitmap getMenu_btn_active() {
		return menu_btn_active;
	}

	public Bitmap getSubmenu_bg() {
		// Returns whichever submenu_bg decode or setSubmenu_bg call happened last.
		return submenu_bg;
	}

	public Bitmap getSubmenu_Music() {
		return submenu_music;
	}

	public Bitmap getSubmenu_Sounds() {
		return submenu_sounds;
	}

	public Bitmap getSubmenu_Vibration() {
		return submenu_vibration;
	}

	public Bitmap getSwitch_bg() {
		return switch_bg;
	}

	public Bitmap getSwitch_slider_left() {
		return switch_slider_left;
	}

	public Bitmap getMenu_Text(int index) {
		// index must be 0 to 5 in the order listed on mainMenuTexts; there is no range check.
		return mainMenuTexts[index];
	}

	public Bitmap getSubmenutit_options() {
		return submenutit_options;
	}

	public void setSubmenutit_options(Bitmap submenutit_options) {
		this.submenutit_options = submenutit_options;
	}

	public Bitmap getSubmenutit_about() {
		return submenutit_about;
	}

	public void setSubmenutit_about(Bitmap submenutit_about) {
		this.submenutit_about = submenutit_about;
	}

	public Bitmap getSubmenutit_help() {
		return submenutit_help;
	}

	public void setSubmenutit_help(Bitmap submenutit_help) {
		this.submenutit_help = submenutit_help;
	}

	public Bitmap getSubmenutit_highscores() {
		return submenutit_highscores;
	}

	public void setSubmenutit_highscores(Bitmap submenutit_highscores) {
		this.submenutit_highscores = submenutit_highscores;
	}

	public Bitmap getSubmenutit_newGame() {
		return submenutit_newGame;
	}

	public void setSubmenutit_newGame(Bitmap submenutit_newGame) {
		this.submenutit_newGame = submenutit_newGame;
	}

	public Bitmap getBack_btn() {
		return back_btn;
	}

	public Bitmap getBack_btn_active() {
		return back_btn_active;
	}

	public Bitmap getPop_congratulations() {
		return pop_congratulations;
	}

	public Bitmap getPop_gameover() {
		return pop_gameover;
	}

	public Bitmap getPop_highscores() {
		return pop_highscores;
	}

	public Bitmap getPoplevel() {
		return poplevel;
	}

	public Bitmap getPopscore() {
		return popscore;
	}

	public Bitmap getPoptime() {
		return poptime;
	}

	public Bitmap getPopyougained() {
		return popyougained;
	}

	public Bitmap getPopyoureached() {
		return popyoureached;
	}

	public Bitmap getDone_btn() {
		return done_btn;
	}

	public Bitmap getDone_btn_active() {
		return done_btn_active;
	}

	public Bitmap getGmenu_btn() {
		return gmenu_btn;
	}

	public Bitmap getGmenu_btn_active() {
		return gmenu_btn_active;
	}

	public Bitmap getHscores_btn() {
		return hscores_btn;
	}

	public Bitmap getHscores_btn_active() {
		return hscores_btn_active;
	}

	public Bitmap getPlay_btn() {
		return play_btn;
	}

	public Bitmap getPlay_btn_active() {
		return play_btn_active;
	}

	public Bitmap getPlaysmall_btn() {
		return playsmall_btn;
	}

	public Bitmap getPlaysmall_btn_active() {
		return playsmall_btn_active;
	}

	// Only one tip bitmap is kept in memory; the previous one is recycled.
	public Bitmap loadTip(int tipNumber) {
		// A repeat of the last number returns the cached bitmap without decoding; a different
		// number recycles the old one first, so any bitmap returned by an earlier call must no
		// longer be drawn once another tip has been requested.
		if (lastTipNumber != tipNumber) {
			// Null on the first load, so nothing is recycled then.
			if (lastTipBitmap != null) {
				lastTipBitmap.recycle();
			}
			// Numbers 0 to 14 select tip01 to tip15, for example 3 gives tip04; every other value,
			// including negatives and anything from 15 up, falls to tip16.
			switch (tipNumber) {
			case 0:
				// Tip decodes go through getBitmap, so they count toward progress if a listener is
				// still set.
				lastTipBitmap = getBitmap(R.drawable.tip01);
				break;
			case 1:
				lastTipBitmap = getBitmap(R.drawable.tip02);
				break;
			case 2:
				lastTipBitmap = getBitmap(R.drawable.tip03);
				break;
			case 3:
				lastTipBitmap = getBitmap(R.drawable.tip04);
				break;
			case 4:
				lastTipBitmap = getBitmap(R.drawable.tip05);
				break;
			case 5:
				lastTipBitmap = getBitmap(R.drawable.tip06);
				break;
			case 6:
				lastTipBitmap = getBitmap(R.drawable.tip07);
				break;
			case 7:
				lastTipBitmap = getBitmap(R.drawable.tip08);
				break;
			case 8:
				lastTipBitmap = getBitmap(R.drawable.tip09);
				break;
			case 9:
				lastTipBitmap = getBitmap(R.drawable.tip10);
				break;
			case 10:
				lastTipBitmap = getBitmap(R.drawable.tip11);
				break;
			case 11:
				lastTipBitmap = getBitmap(R.drawable.tip12);
				break;
			case 12:
				lastTipBitmap = getBitmap(R.drawable.tip13);
				break;
			case 13:
				lastTipBitmap = getBitmap(R.drawable.tip14);
				break;
			case 14:
				lastTipBitmap = getBitmap(R.drawable.tip15);
				break;
			default:
				lastTipBitmap = getBitmap(R.drawable.tip16);
				break;
			}
			// Only the number is compared on the next call, so two different out-of-range numbers
			// such as 20 then 25 each decode tip16 again even though the image is the same.
			lastTipNumber = tipNumber;
		}
		return lastTipBitmap;
	}

	public Bitmap[] getDividers() {
		// Same seven multiplier images as getMultipliers, held in a separate array.
		return dividers;
	}

	public Bitmap[] getCombos() {
		// The array getComboBitmap reads from, returned by reference.
		return combos;
	}

	public Bitmap getComboCross() {
		return comboCross;
	}

	public Bitmap getComboLadder() {
		return comboLadder;
	}

	public Bitmap getComboRainbow() {
		return comboRainbow;
	}

	public Bitmap getComboStairs() {
		return comboStairs;
	}

	public Bitmap getComboTower() {
		return comboTower;
	}

	public Bitmap getComboV() {
		return comboV;
	}

	public Bitmap getComboX() {
		return comboX;
	}

	public Bitmap getComboBridge() {
		return comboBridge;
	}

	public Bitmap getComboZebra() {
		return comboZebra;
	}

	public Bitmap getCombo90() {
		return combo90;
	}

	public Bitmap getComboMulti() {
		return comboMulti;
	}

	/**
	 * Declared after the methods but still ordinary instance fields; initialize assigns each once,
	 * and they are null before that.
	 */
	private Bitmap comboCross, comboLadder, comboRainbow, comboStairs,
			comboTower, comboV, comboX, comboBridge, comboMulti, comboZebra,
			combo90;

	/**
	 * Frees the splash background's pixel memory and drops the reference, so getSplash_background
	 * returns null afterward and any caller still holding the old bitmap must stop drawing it.
	 */
	public void recycleSplash() {
		// The null check makes a second call a no-op instead of recycling twice.
		if (splash_background != null) {
			splash_background.recycle();
			splash_background = null;
		}
	}

	public Bitmap getLite_text() {
		// Null before initialize, or if lite_text.png could not be read from assets.
		return lite_text;
	}

	public Bitmap getLite_play_btn() {
		// Null before initialize, or if its asset could not be read; the other lite getters behave
		// the same way.
		return lite_play_btn;
	}

	public Bitmap getLite_play_btn_active() {
		return lite_play_btn_active;
	}

	public Bitmap getLite_buy_btn() {
		return lite_buy_btn;
	}

	public Bitmap getLite_buy_btn_active() {
		return lite_buy_btn_active;
	}

}
