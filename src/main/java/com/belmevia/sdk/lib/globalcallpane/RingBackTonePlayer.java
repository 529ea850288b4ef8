/*
 * Plays the raw ringout sound on the voice-call stream as a ringback tone. It plays once per pass,
 * and when a pass ends while still active, a timer schedules a restart after a pause. start and
 * stop toggle the active flag that both the completion listener and the timer task check.
 */
package com.belmevia.sdk.lib.globalcallpane;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.belmevia.sdk.R;

import java.util.Timer;
import java.util.TimerTask;

public class RingBackTonePlayer {

	private boolean _isActive = false;
	private MediaPlayer _mplayer;
	private final Timer _loopInterval = new Timer();
	private long _pauseLength;

	public RingBackTonePlayer(Context context){
		// The default pause between repetitions is 2000 ms.
		this(context, 2000);
	}

	public RingBackTonePlayer(Context context, long pauseLength){
		// If any step here throws, the error is only printed. The player may then be null or
		// unprepared, and the pause stays 0 when the throw comes before its assignment.
		try{
			AssetFileDescriptor mgrFileDesc;
			mgrFileDesc = context.getResources().openRawResourceFd(R.raw.ringout);

			_mplayer = new MediaPlayer(); 
			// Looping is off so that the pause can be inserted between passes by the timer
			// instead.
			_mplayer.setLooping(false);
			_mplayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
			_mplayer.setDataSource(mgrFileDesc.getFileDescriptor(), mgrFileDesc.getStartOffset(), mgrFileDesc.getLength());
			_mplayer.prepare();

			_mplayer.setOnCompletionListener(new OnEndOfSoundReachedListener());
			_pauseLength = pauseLength;
		}
		catch(Exception e){
			e.printStackTrace();
		}
		System.out.println("init ringbacktoneplaye done");
	}

	private class OnEndOfSoundReachedListener implements MediaPlayer.OnCompletionListener{

		@Override
		public void onCompletion(MediaPlayer mp) {
			if(_isActive){
				// The restart runs on the timer's thread. The flag is checked again there, so a
				// stop during the pause prevents the restart.
				_loopInterval.schedule(new TimerTask() {
					public void run() {
						if(_isActive)
							startFromBeginning();
					}
				}, _pauseLength);
			}
		}
	}

	private void startFromBeginning(){
		if(_mplayer != null){
			// Rewinds before starting so that each pass begins from the start.
			_mplayer.seekTo(0);
			if(!_mplayer.isPlaying()){
				_mplayer.start();
			}
		}
	}

	public void start(){
		_isActive = true;
		startFromBeginning();
	}

	public void stop(){
		if(_isActive){
			_isActive = false;
			if(_mplayer != null && _mplayer.isPlaying())
				_mplayer.pause();
		}
	}

}
