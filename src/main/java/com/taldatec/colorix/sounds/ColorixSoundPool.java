/*
 * Turns game events into sounds and vibration, each gated by the model's sound, music or vibration
 * option. init stores the model and preloads every effect into AudioFX's pool. It must run after
 * AudioFX.initMediaPlayer and before any play method, since play reads the model. Effects are
 * played at fixed volumes through play. Music goes through playBackground, and
 * isBackgroundMusicPlaying tracks whether this class started a track. Ending jingles are throttled
 * using the recorded start time and duration of the last one.
 */
package com.taldatec.colorix.sounds;

import android.content.Context;
import android.os.Vibrator;

import com.taldatec.colorix.GameSettings;
import com.taldatec.colorix.R;
import com.taldatec.colorix.model.ColorixModel;

public class ColorixSoundPool {

	static AudioFX colorful_land;

	private static ColorixModel model; 
	
	
	
	public static void init(ColorixModel md){
		model = md;
		AudioFX.addAudioFX(R.raw.ending1);
		AudioFX.addAudioFX(R.raw.ending2);
		AudioFX.addAudioFX(R.raw.ending3);
		AudioFX.addAudioFX(R.raw.ending4);
		
		AudioFX.addAudioFX(R.raw.bonusb);
		AudioFX.addAudioFX(R.raw.black_explotion);	
		AudioFX.addAudioFX(R.raw.black_tick);	
		AudioFX.addAudioFX(R.raw.excellent);	
		AudioFX.addAudioFX(R.raw.explosion1);	
		AudioFX.addAudioFX(R.raw.falldown);
		AudioFX.addAudioFX(R.raw.great);	
		AudioFX.addAudioFX(R.raw.harmony1);	
		AudioFX.addAudioFX(R.raw.harmony2);	
		AudioFX.addAudioFX(R.raw.harmony3);	
		AudioFX.addAudioFX(R.raw.harmony4);
		AudioFX.addAudioFX(R.raw.harmony5);
		AudioFX.addAudioFX(R.raw.harmony6);	
		AudioFX.addAudioFX(R.raw.harmony7);	
		AudioFX.addAudioFX(R.raw.swissssh1);	
		AudioFX.addAudioFX(R.raw.swissssh3);	
		AudioFX.addAudioFX(R.raw.touchsound1);	
		AudioFX.addAudioFX(R.raw.touchsound2);
		AudioFX.addAudioFX(R.raw.touchsound3);
		AudioFX.addAudioFX(R.raw.ending_level);
	}

	
	
	public static final float MENU_VOLUME = 0.5f; 
	public static final float  FALLDOWN_VOLUME = 0.5f;
	public static final float  CHANGE_ORDER_VOLUME = 0.2f;
	public static final float  CHANGE_LEFT_RIGHT_VOLUME = 0.2f;  
	 
	public static final float ENDING_VOLUME = 0.6f;	
	public static final float  HARMONY_VOLUME = 0.5f;
	public static final float  COMBO_SOUND_VOLUME = 0.5f;
	public static final float  COMBO_SPEACH_VOLUME = 0.5f;
	public static final float BLACK_MARBLE_VOLUME = 0.3f;
	public static final float DIVIDER_BONUS_VOLUME = 0.5f;
	public static final float ENDING_LEVEL_VOLUME  = 0.6f;	
	 
	
	
	/**
	 * Does nothing when sounds are off. A resource that was never preloaded is skipped silently by
	 * playFromSoundPool.
	 */
	private static void play(int resId, float f){
		
		if(model.isSoundsOptionOn()){
			AudioFX.playFromSoundPool(resId, false, f); 
		}
		
	}

	private static void playBackground(int resId){
		if(model.isMusicOptionOn()){
			// The current track is stopped first, so at most one music player is kept in AudioFX.
			stopBgMusic();
		 AudioFX.playWithoutCupCake(resId, true);
		 isBackgroundMusicPlaying = true;
		}
	}
	
	public static void vibrate(){
		vibrate(100);
	}
	
	
	/**
	 * The duration is in milliseconds. Nothing happens when vibration is off.
	 */
	public static void vibrate(int dur){
		if(model.isVibrationOptionOn()){
			Vibrator v = (Vibrator) GameSettings.getContext().getSystemService(Context.VIBRATOR_SERVICE);
			v.vibrate(dur);
		}
	}
	
	public static void playLeft(){
		play(R.raw.swissssh1, CHANGE_LEFT_RIGHT_VOLUME);
	}
	
	public static void playRight(){
		play(R.raw.swissssh1, CHANGE_LEFT_RIGHT_VOLUME);
	}

	public static void playChangeOrder(){
		play(R.raw.swissssh3, CHANGE_ORDER_VOLUME);
	}
	
	
	/**
	 * The level argument is ignored; every level plays ending_level.
	 */
	public static void playNextLevel(int level){
		playEndingLevel(1);
	}
	private static void playEndingLevel(int number){
		double ds = System.currentTimeMillis();
		// Recording the start time here, with end1_duration, makes a playEnding within about 1739
		// ms of this call return without playing.
		timeTillLastEndingPlayed = ds;
		 
		lastEndingDuration = end1_duration;
		play(R.raw.ending_level, ENDING_LEVEL_VOLUME); 
	 
	}
	
	/**
	 * Clip lengths in milliseconds, used to decide how long each ending blocks the next one.
	 */
	private static double end1_duration = 1739;
	private static double end2_duration = 2646;
	private static double end3_duration = 1799;
	private static double end4_duration = 3006;
	
	
	
	private static double timeTillLastEndingPlayed = 0;
	private static double lastEndingDuration = 0;
	
	private static void playEnding(int number){
		
		// Numbers other than 1 to 4 still pass the throttle and reset the start time, but play
		// nothing.
		if(number == 0)
			return;
		
		
		
		double ds = System.currentTimeMillis();
		
		// Example: a previous ending started at 10000 with duration 2646, and a call arrives at
		// 12000. That gives 12000-10000-2646 = -646, so the call is skipped. Because the start
		// time is updated before this check, a call at 13000 gives 13000-12000-2646 = -1646 and is
		// skipped too.
		double last = (ds -timeTillLastEndingPlayed-lastEndingDuration);
		
		timeTillLastEndingPlayed = ds;
		
		
		// skip while the previous ending is still playing
		if(last < 0)
			return;
		
		
		
		if(number == 1){
			lastEndingDuration = end1_duration;
			play(R.raw.ending1, ENDING_VOLUME);
		}else if(number == 2){
			lastEndingDuration = end2_duration;
			play(R.raw.ending2, ENDING_VOLUME);
		}else if(number == 3){
			lastEndingDuration = end3_duration;
			play(R.raw.ending3, ENDING_VOLUME);
		}else if(number == 4){
			lastEndingDuration = end4_duration;
			play(R.raw.ending4, ENDING_VOLUME);
		}
		
	}
	
	/**
	 * Every iteration value plays the same bonus sound.
	 */
	public static void playDividerIncreased(int iteration){
		if(iteration == 0){
			play(R.raw.bonusb, DIVIDER_BONUS_VOLUME);
		}else if(iteration == 1){
			play(R.raw.bonusb, DIVIDER_BONUS_VOLUME);
		}else if(iteration == 2){
			play(R.raw.bonusb, DIVIDER_BONUS_VOLUME);
		}else {
			play(R.raw.bonusb, DIVIDER_BONUS_VOLUME);
		}
		
	}
	
	public static void playMenuHitted(){
		play(R.raw.touchsound1, MENU_VOLUME);
	}
	
	public static void playBackHitted(){
		play(R.raw.touchsound2, MENU_VOLUME);
	}
	
	public static void playFallDawn(){
		play(R.raw.falldown, FALLDOWN_VOLUME);
		
	}
	
	/**
	 * Starts up to three pool streams together. Math.random()*2 truncates to 0 or 1 with equal
	 * odds, choosing between excellent and great.
	 */
	public static void playCombo(){
		play(R.raw.ending2, ENDING_VOLUME);
		play(R.raw.explosion1, COMBO_SOUND_VOLUME);
		int where = (int) (Math.random() * 2);
		if(where  == 0){
			play(R.raw.excellent, COMBO_SPEACH_VOLUME);
		}else{
			play(R.raw.great, COMBO_SPEACH_VOLUME);
		}
	}


	public static void playBlackTick() {
		play(R.raw.black_tick, 0.5f);
		
	}
	
	/**
	 * Plays one sound for each of the first length entries, so length must not exceed the array
	 * size. Values that match no branch are silent. The 90 ms vibration happens once after the
	 * loop, even when length is 0.
	 */
	public static void playExplotion(int [] allMarbles, int length){ 
		for(int count = 0; count < length; count++){
			 int t = allMarbles[count];
			 if(t == 1){
				play(R.raw.harmony1, HARMONY_VOLUME);
			}else if(t == 2){
				play(R.raw.harmony2, HARMONY_VOLUME);
			}else if(t == GameSettings.BLACK_MARBLE_MOVER){
				if(GameSettings.LOG_DEBUG){
					System.out.println("PLAYING BLACK!!!");
				}
				play(R.raw.black_explotion, BLACK_MARBLE_VOLUME);
			}else if(t == 4){
				play(R.raw.harmony3, HARMONY_VOLUME);
			}else if(t == 6){
				play(R.raw.harmony4, HARMONY_VOLUME);
			}else if(t == 7){
				play(R.raw.harmony5, HARMONY_VOLUME);
			}else if(t==8){
				play(R.raw.harmony6, HARMONY_VOLUME);
			}else if(t == 9){
				play(R.raw.harmony7, HARMONY_VOLUME);
			}
		}
		vibrate(90);
	} 
		
	
	
	private static boolean isBackgroundMusicPlaying = false;
	
	public static void playMenuMusic(){
		
	}
	
	
	/**
	 * The guard keeps an already running track going instead of restarting it from the saved
	 * position.
	 */
	public static void playLoaderMusic(){
		if(!isBackgroundMusicPlaying)
			 playBackground(R.raw.music2);
	}
	

	/**
	 * Gameplay starts no music of its own; it only stops the current track.
	 */
	public static void playGamePlayMusic(){
		stopBgMusic();
	}
	
 
	
	/**
	 * Calls AudioFX only when this class started the music. Clearing the flag lets the next
	 * playLoaderMusic start again.
	 */
	public static void stopBgMusic(){ 
		if(isBackgroundMusicPlaying){
			AudioFX.stopBackgroundMusic();
			isBackgroundMusicPlaying = false;
		}
			
	}
	
}
