/*
 * Coordinates one playback object and one capture object for call audio. It gates writes on a
 * started flag and tracks whether each direction has carried data. A shared instance comes from
 * instance(), while the session constructor builds its own play and capture and links them back to
 * this controller. Play and capture must be set before start(). Frames then move through
 * writeToPlay and readFromCapture, and stop() ends the session.
 */
package com.belmevia.sdk.lib.audio;

import com.telnevex.rtpv2.RTPSession;
import com.telnevex.sip.audio.Capture;
import com.telnevex.sip.audio.Play;
import com.belmevia.enhance.EchoCancellation;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.audio.capture.BaseCapture;
import com.belmevia.sdk.lib.audio.capture.CaptureFactory;
import com.belmevia.sdk.lib.audio.play.BasePlay;
import com.belmevia.sdk.lib.audio.play.PlayFactory;
import com.belmevia.sdk.lib.util.debug.FileDump;
import com.belmevia.sdk.pub.util.Out;

public class SyncAudioControl implements ISyncAudioControl{
	private static ISyncAudioControl __instance;
	/**
	 * Created on the first call and reused afterwards.
	 */
	public static ISyncAudioControl instance() {
		if(__instance == null){
			__instance = new SyncAudioControl();
		}
		return __instance;
	}

	private BasePlay _play;
	private BaseCapture _capture;

	private FileDump _playFileDump;
	private FileDump _captureFileDump;
	private FileDump _aecCaptureFileDump;
	
	/**
	 * Every buffer and the echo-cancellation setup use this 160-sample frame length.
	 */
	private final int _frameSizeInSamples = 160;

	short[] _silence = new short[_frameSizeInSamples];
	short[] _playBuffer = new short[_frameSizeInSamples];
	short[] _captureBuffer = new short[_frameSizeInSamples];
	private boolean _forceAecOff;

	private boolean _isPlayActive = false;
	private boolean _isCaptureActive = false;
	private boolean _isStarted = false;

	private final int _count = 0;

	public SyncAudioControl(){
		openDumpFiles("0");
		// Prepares the shared EchoCancellation with the frame length and 600.
		EchoCancellation.instance().init(_frameSizeInSamples, 600);
		reset();
	}

	/**
	 * Builds play and capture from the session through the factories, then gives each a
	 * back-reference to this controller. After this, isInitialized() returns true.
	 */
	public SyncAudioControl(RTPSession session) {
		this();

		this._play = (BasePlay)PlayFactory.createPlay(session);
		this._capture = (BaseCapture)CaptureFactory.createCapture(session);

		this._play.setSyncAudioControl(this);
		this._capture.setSyncAudioControl(this);
	}

	private void openDumpFiles(String prefix){
	}

	public void closeDumpFiles(){
	}

	/**
	 * True only after both directions have carried data since the last reset. This is separate
	 * from _isStarted, which start() sets.
	 */
	private boolean isStarted() {
		return  _isPlayActive && _isCaptureActive;
	}

	public void reset(){
		_isCaptureActive = false;
		_isPlayActive = false;
		_isStarted = false;
	}

	/**
	 * Before start(), data is logged and dropped. The buffer-level log fires only when the caller
	 * passes the _silence array itself, since == compares identity, not contents.
	 */
	public synchronized void writeToPlay(short[] data, int length){
		if(!_isStarted){
			Ln.d("audio", "writeToPlay() - AudioControl is not started!");
		} else {
			final int written = _play.writeToTrack(data, length);
			if(data == _silence)
				Ln.d("audio", "PlayBuffer Level: %d, written: %d", this._play.getBufferLevel(), written);
			_isPlayActive = true;
		}
	}

	/**
	 * Clears the out flag, then reads up to captureData.length samples from the recorder. The
	 * recorder's count is returned as is.
	 */
	public int readFromCapture(short[] captureData, short[] echoCancelledData, short[] playData, Out<Boolean> outEchoCancelled) {

		outEchoCancelled.value = false;
		int readBytes = this._capture.getRecord().read(captureData, 0,captureData.length);
		this.handlePlayBufferIsEmpty();
		_isCaptureActive = true;
		return readBytes;
	}

	/**
	 * Checks only after playback has carried data. A buffer level below one frame returns true:
	 * for example, 100 is below 160.
	 */
	private boolean handlePlayBufferIsEmpty() {
		boolean isExecuted = false;

		if(_isPlayActive){
			final int playBufferLevel = this._play.getBufferLevel();
			if(playBufferLevel < _frameSizeInSamples) {
				Ln.d("audio", "PlayBuffer is (almost) empty (%d) -> adding silence", playBufferLevel);
				isExecuted = true;
			}
		}
		return isExecuted;
	}

	private void handleEchoCancellation(short[] data, short[] echoCancelledData, Out<Boolean> outEchoCancelled){
	}

	public void dump(short[] playData, short[] captureData, short[] echoCancelledData, int numBytesRead){
	}

	@Override
	public void setPlay(BasePlay play) {
		this._play = play;
	}

	public Play getPlay() {
		return _play;
	}

	@Override
	public void setCapture(BaseCapture capture) {
		this._capture = capture;
	}

	public Capture getCapture() {
		return _capture;
	}

	/**
	 * Calls reset first, so both activity flags start false. Recording starts before playback.
	 * Only after both does _isStarted let writeToPlay pass data through. Play and capture must
	 * already be set.
	 */
	public void start(){
		Ln.d("audio", "SynchronizedAudioControl.start()");
		this.reset();
		this._capture.getRecord().startRecording();
		this._play.initTrackAndStartPlaying();
		_isStarted = true;
	}

	/**
	 * Capture shuts down before play. The flags are left as they are, and a later start() clears
	 * them through reset().
	 */
	public void stop(){
		Ln.d("audio", "Stopping SyncAudioControl...");
		this._capture.shutdown();
		this._play.shutdown();
		this.closeDumpFiles();
		
	}

	@Override
	public boolean isInitialized() {
		// True once both play and capture have been supplied, by the session constructor or by the
		// setters.
		return (_play != null) && (_capture != null);
	}

	@Override
	public void forceAecOff(boolean value){
		this._forceAecOff = value;
	}

}
