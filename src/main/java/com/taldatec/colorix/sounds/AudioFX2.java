/*
 * Holds one raw resource id and plays it through a new MediaPlayer on each call, either on the
 * caller's thread or on a ThreadPlayer thread. play stores each new player in mp, so release frees
 * only the most recent one. In threaded loop mode, the thread's completion callback releases the
 * finished player and runs play again.
 */
package com.taldatec.colorix.sounds;

import android.content.Context;
import android.media.MediaPlayer;

import com.taldatec.colorix.GameSettings;

public class AudioFX2
	implements MediaPlayer.OnCompletionListener
{

	private MediaPlayer mp;
	private int resId;


	/**
	 * The context argument is not kept. Only the resource id is stored, and play receives a
	 * context again.
	 */
	public AudioFX2(Context c, int id)
	{
 
		resId = id;
	}

	public MediaPlayer play(Context c, MediaPlayer.OnCompletionListener listener, boolean loop)
	{
		try
		{
			mp = MediaPlayer.create(c, resId);
			if (loop)
			{
				mp.setLooping(true);
			}
			if (listener == null)
			{
				mp.setOnCompletionListener(this);
			}
			else
			{
				mp.setOnCompletionListener(listener);
			}
			mp.start();
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		// If create returns null, the next call throws and is caught, and null is returned.
		return mp;
	}

	public void playInNewThread(Context c)
	{
		ThreadPlayer tp = new ThreadPlayer(c, false);
		tp.start();
	}

	public void playInNewThreadLoop(Context c)
	{
		ThreadPlayer tp = new ThreadPlayer(c, true);
		tp.start();
	}

	private class ThreadPlayer
		extends Thread
		implements MediaPlayer.OnCompletionListener
	{

		private MediaPlayer mp;
		private Context c;

		public boolean isLoop;

		ThreadPlayer(Context c, boolean loop)
		{
			this.c = c;
			isLoop = loop;
		}

		@Override
		public void run()
		{
			// The thread passes itself as the listener, so its onCompletion handles both the
			// release and the restart. A one-shot thread drops its context after starting.
			mp = play(c, this, isLoop);
			if (!isLoop)
				c = null;


		}

		public void onCompletion(MediaPlayer arg0)
		{
			mp.release();
			mp = null;
			if (isLoop)
			{
				if(GameSettings.LOG_DEBUG){
					System.out.println("REEEEEEEEEEEESTART MEDIA PLAYER ");
				}
				// The restart calls run directly on the callback's thread. It does not start a new
				// thread.
				this.run();
			}

		}

	}


	public void onCompletion(MediaPlayer atp)
	{
		atp.release();
	}

	public synchronized void release()
	{
		if (mp != null)
		{
			mp.release();
		}
		mp = null;
	}

}
