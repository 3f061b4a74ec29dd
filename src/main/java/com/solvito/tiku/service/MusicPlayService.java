/*
 * Plays one audio source through a single MediaPlayer, controlled entirely by broadcast actions to
 * its InnerReceiver. A worker thread broadcasts the playback position once a second while playing
 * and otherwise waits on its own monitor, so play, seekTo and onPrepared notify it after starting
 * playback. The receiver sets currentPath, isFromAnaly, totalDuration and startMills before
 * calling play, and the buffering callback fills currentPrecent, which seekTo uses to cap how far
 * a stream may be sought. In "from analysis" mode playback starts at startMills and the duration
 * comes from the intent instead of the player.
 */
package com.solvito.tiku.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;

public class MusicPlayService extends Service{
	/**
	 * Volatile because the worker thread reads both flags while the main thread changes them.
	 */
	private volatile boolean needUpdate;
	private MediaPlayer player;
	private Thread workThread;
	private InnerReceiver receiver;
	private volatile boolean isLooper;
	private boolean isPause;
	/**
	 * Buffered share of a stream in percent, 0 to 100, reset to 0 whenever a new source is set.
	 */
	private int currentPrecent=0;
	private String currentPath="";
	private int totalDuration=0;
	
	private boolean isFromAnaly=false;//是否来自分析
	private int startMills=0;
	/**
	 * A new source, or any call while not paused, resets the player and loads currentPath; a call
	 * while paused simply resumes. An empty path returns before isPause is cleared and before the
	 * worker is woken.
	 */
	public void play(boolean isNewMedia){
		if(!isPause||isNewMedia){
			try {
				player.reset();
				if(currentPath.equals("")){
					return;
				}else{
					currentPrecent=0;
				}
				player.setDataSource(currentPath);
				player.setAudioStreamType(AudioManager.STREAM_MUSIC);
				// Paths containing "http" are prepared asynchronously and started in onPrepared;
				// any other path is prepared and started here on the calling thread.
				if(currentPath.contains("http")){
					player.prepareAsync();
				}else{
					player.prepare();
					player.start();
				}
			} catch (Exception e) {
                e.printStackTrace();
			}
		}else{
			player.start();
		}
		isPause=false;
		// Wakes the worker so it resumes sending position updates now that playback has started.
		synchronized (workThread) {
			try {
				workThread.notify();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	public void pause(){
		if(player.isPlaying()){
			player.pause();
			isPause=true;
		}
	}
	public void stop(){
		player.stop();
		isPause=false;
	}
    /**
     * Accepts a target only if it lies below the total length and below the buffered point. For
     * example, with totalDuration 60000 and 50 percent buffered, a stream allows seeks below
     * 30000; in analysis mode with startMills 10000 the bounds become 70000 and 35000. For a local
     * path the buffered limit equals the total length, so any position below it is allowed.
     */
    public void seekTo(int proess){
    	int secondaryMills=totalDuration*currentPrecent/100;
    	int maxTotalDuration=totalDuration;
    	if(isFromAnaly){
    		 secondaryMills=(totalDuration+startMills)*currentPrecent/100;
    		 maxTotalDuration=totalDuration+startMills;
    	}
    	if(!(currentPath.contains("http"))){
    		secondaryMills=maxTotalDuration;
    	}
    	if(proess>=0&&proess<maxTotalDuration&&proess<secondaryMills){
    		player.seekTo(proess);
    		// A seek while paused also resumes playback and wakes the worker.
    		if(isPause){
    			player.start();
    			isPause=false;
    			synchronized (workThread) {
    				try {
    					workThread.notify();
    				} catch (Exception e) {
    					e.printStackTrace();
    				}
    			}
    		}
    	}
    }
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		isPause=false;
		player=new MediaPlayer();
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				Intent intent=new Intent("com.solvito.kuaiji.tiku.action.PLAY_STATE");
				intent.putExtra("playState",4);
				sendBroadcast(intent);
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Returning false leaves the error unhandled, so MediaPlayer then calls the
				// completion listener, which broadcasts playState 4.
				return false;
			}
		});
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mp) {
				// In analysis mode the duration was already taken from the PLAY intent, so only
				// the start offset is applied; otherwise the player's own duration is stored and
				// sent along with playState 1.
				if(isFromAnaly){
					player.seekTo(startMills);
				}else{
					totalDuration=player.getDuration();
				}
				player.start();
				synchronized (workThread) {
					try {
						workThread.notify();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				Intent intent=new Intent("com.solvito.kuaiji.tiku.action.PLAY_STATE");
				intent.putExtra("playState",1);
				if(!isFromAnaly){
					intent.putExtra("playduration",totalDuration);
				}
				sendBroadcast(intent);
			}
		});
		player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				// Stored for seekTo's buffered limit and forwarded as the secondary progress
				// value.
				currentPrecent=percent;
				Intent intent=new Intent("com.solvito.kuaiji.tiku.action.CURRENT_MUSIC_CHANGED");
				intent.putExtra("secondaryProgress", percent);
				sendBroadcast(intent);
			}
		});
		needUpdate=true;
		isLooper=true;
		workThread=new Thread(){
			public void run() {
				while(isLooper){
					// Sends the position every second for as long as updates are wanted and the
					// player is playing; a pause or stop ends this inner loop.
					while(needUpdate&&player.isPlaying()){
						Intent intent=new Intent("com.solvito.kuaiji.tiku.action.PLAY_UPDATE_PROGRESS");
						int currentProgress=player.getCurrentPosition();
						intent.putExtra("currentProgress", currentProgress);
						sendBroadcast(intent);
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// This anonymous Thread locks itself, the same object the other methods notify
					// through workThread; the condition is checked again under the lock so a
					// notify sent just before this point is not missed.
					synchronized (this) {
						try {
							if(isLooper&&!(needUpdate&&player.isPlaying()))this.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		};
		workThread.start();
		receiver=new InnerReceiver();
		IntentFilter filter=new IntentFilter();
		filter.addAction("com.solvito.kuaiji.tiku.action.PAUSE");
		filter.addAction("com.solvito.kuaiji.tiku.action.STOP");
		filter.addAction("com.solvito.kuaiji.tiku.action.PLAY");
		filter.addAction("com.solvito.kuaiji.tiku.action.SEEKTO");
		filter.addAction("com.solvito.kuaiji.tiku.action.PLAY_STOP_SERVICE");
		filter.addAction("com.solvito.kuaiji.tiku.action.ACTIVITY_STARTED");
		filter.addAction("com.solvito.kuaiji.tiku.action.ACTIVITY_STOP");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears both loop flags and wakes the worker, then interrupts and joins it, so the thread
		// has ended before the player it polls is released.
		isLooper=false;
		needUpdate=false;
		isPause=false;
		synchronized (workThread) {
			try {
				workThread.notify();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		workThread.interrupt();
		try {
			workThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		player.release();
		unregisterReceiver(receiver);
	}
	private class InnerReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action=intent.getAction();
			if("com.solvito.kuaiji.tiku.action.PLAY".equals(action)){
				// A PLAY without the "newmedia" extra counts as a new source; passing false
				// resumes the current one.
				boolean isNewMedia=intent.getBooleanExtra("newmedia", true);
				if(isNewMedia){
					player.reset();
				}
				if(isNewMedia){
					currentPath=intent.getStringExtra("newmediapath");
					isFromAnaly=intent.getBooleanExtra("fromanaly", false);
					// Analysis mode also takes the total length and a start offset from the
					// intent, which onPrepared and seekTo rely on.
					if(isFromAnaly){
						currentPath=intent.getStringExtra("newmediapath"); 
						totalDuration=intent.getIntExtra("playduration", 0);
						startMills=intent.getIntExtra("playstartmills", 0);
					}
				}
				play(isNewMedia);
				
			}else if("com.solvito.kuaiji.tiku.action.PAUSE".equals(action)){
				pause();
			}else if("com.solvito.kuaiji.tiku.action.STOP".equals(action)){
				stop();
			}else if("com.solvito.kuaiji.tiku.action.SEEKTO".equals(action)){
				int proess=intent.getIntExtra("currentProgress", 0);
				seekTo(proess);
			}else if("com.solvito.kuaiji.tiku.action.PLAY_STOP_SERVICE".equals(action)){
				// Stops position updates before the service is asked to stop.
				needUpdate=false;
				stopSelf();
			}
		}
	}

}
