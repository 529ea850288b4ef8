package com.belmevia.sdk.lib.audio.callbackinterface;

import android.content.Context;

public class AudioHandler {

	private static AbstractAudioWrapper _audioWrapper = null;
	
	public synchronized static void startAudio(Context context, AbstractAudioWrapper audioWrapper){
		if(audioWrapper == null){
			throw new IllegalStateException("audio not initialized");
		}
        _audioWrapper = audioWrapper;
        _audioWrapper.start(context);
        // restart the audio thread once by stop followed by start
        _audioWrapper.stop();
        _audioWrapper.start(context);        
	}
	
	public static int getPlayBufferLevel(){
		// Not synchronized; throws NullPointerException when no wrapper is set.
		return _audioWrapper.getPlayBufferLevel();
	}
	
	public synchronized static void stopAudio(){
		// A wrapper is released and cleared even when its thread already ended.
		if(_audioWrapper != null){
			_audioWrapper.release();
			_audioWrapper = null;
		}
	}
	
	public synchronized static boolean isRunning(){
		return _audioWrapper != null && _audioWrapper.isRunning();
	}
}
