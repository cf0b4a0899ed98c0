/*
 * Plays the game's audio from static state. Short effects are loaded into one shared SoundPool,
 * keyed by raw resource id. Background music and one-off tracks go through MediaPlayer instead.
 * initMediaPlayer must run before addAudioFX or playFromSoundPool, because both use the pool and
 * the map that it creates. stopBackgroundMusic saves the music position so that the next
 * background playWithoutCupCake resumes from there, and it also stops the pool stream recorded in
 * bgInstance.
 */
package com.taldatec.colorix.sounds;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.taldatec.colorix.GameSettings;

import java.util.HashMap;

public final class AudioFX
	implements MediaPlayer.OnCompletionListener
{

		private static final boolean IS_CUPCAKE = true;

		private static final int MAX_SIMULATNOUS_SOUNDS_PLAYED = 8;	
 

	
	private static SoundPool soundPool;
	private static HashMap<Integer,Integer> soundPoolMap;
	
	private static MediaPlayer mp;
	private static MediaPlayer backgroundMusic_mp;
	public static boolean isNotMuted = false;
	private static Integer bgInstance;

	private static int currentPlaybackPosition = 0;
  
	
	
	 	
	public static void addAudioFX(int id){
		addAudioFX(id, true);
		
	}
	public static void addAudioFX(int id, boolean pool){
		if(pool){
			// SoundPool.load returns its own sound id, so the map translates a resource id into
			// that id. The priority is 1.
			soundPoolMap.put(id, soundPool.load(GameSettings.getContext(),id, 1));
		}
	}
	
	static{
	 
		 bgInstance = null;
	}
	
	
	public static void initMediaPlayer(){
		
	 
		try{	
			if(soundPool == null){
				soundPoolMap = new HashMap<Integer,Integer>(20);
				// Created only once, so repeated calls keep the already loaded sounds. Up to 8
				// pool streams can play at once, on the music stream.
				soundPool = new SoundPool(MAX_SIMULATNOUS_SOUNDS_PLAYED, AudioManager.STREAM_MUSIC, 100);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	
	public static void playWithoutCupCake(int id, boolean backgroundMU){
		if(backgroundMU){
			backgroundMusic_mp = MediaPlayer.create(GameSettings.getContext(),id);
			// A saved position of 0 means the track starts from the beginning.
			if(currentPlaybackPosition != 0)
				backgroundMusic_mp.seekTo(currentPlaybackPosition);
			backgroundMusic_mp.setVolume(1.0f, 1.0f);
			backgroundMusic_mp.setLooping(true);
			 backgroundMusic_mp.start();
			
		}else{
			mp=MediaPlayer.create(GameSettings.getContext(), id);
			// Each one-off player releases itself when it finishes. The static mp field only
			// points at the latest one.
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			    public void onCompletion(MediaPlayer mp) {
			    	mp.release();
			    }
			});
			mp.start();
		}
	
	}
	
	public static void playFromSoundPool(int id, boolean background, float vol){
		if(soundPoolMap.get(id)!=null) { // must be preloaded!!!
			 
            // A loop count of -1 repeats forever and 0 plays once. Every call overwrites
            // bgInstance, so stopBackgroundMusic stops the most recently started pool stream.
            bgInstance = soundPool.play(soundPoolMap.get(id), vol, vol, 1,  background? -1 : 0, 1f);
        } 
	}
	
	public static void stopBackgroundMusic(){
        if(backgroundMusic_mp != null){
        	// The position is read before stop and release, so it can be used for resuming later.
        	currentPlaybackPosition = backgroundMusic_mp.getCurrentPosition();
        	backgroundMusic_mp.stop();
        	backgroundMusic_mp.release();
        	backgroundMusic_mp = null;
        }
        if(bgInstance != null){
        	soundPool.stop(bgInstance);
        	bgInstance = null;
        }
	}
	

	public void onCompletion(MediaPlayer mp){
		if(mp!=null){
			mp.release(); 
	    }
	}

	/**
	 * Frees both players and clears the fields. The SoundPool and its loaded sounds are left
	 * untouched.
	 */
	public synchronized void release(){
		 
		
		if(mp!=null){
			mp.release(); 
		}
		if(backgroundMusic_mp!=null){
			backgroundMusic_mp.release();
		}
		 mp = null;
		 backgroundMusic_mp = null;
	}


}
