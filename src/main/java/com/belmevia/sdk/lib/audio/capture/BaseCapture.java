/*
 * Records microphone audio through an Android AudioRecord whose buffer is the platform minimum
 * scaled by a factor, and leaves the recording loop to subclasses through capture() and
 * synchronizedCapture(). run() picks the loop: synchronizedCapture() when a sync audio control has
 * been set, capture() otherwise. It then calls close() whatever the outcome. Starting and stopping
 * follow the same split: with a sync control they are handed to it, and without one they act on
 * the AudioRecord directly. The loops end when stopProcessing() clears the active flag.
 */
package com.belmevia.sdk.lib.audio.capture;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.telnevex.logger.SipLogger;
import com.telnevex.rtpv2.RTPSession;
import com.telnevex.sip.audio.Capture;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.audio.ISyncAudioControl;
import com.belmevia.sdk.lib.audio.codecs.ICodec;

public abstract class BaseCapture extends Capture implements ICapture
{
	/**
	 * Created in initRecord() and set to null by release(). If the AudioRecord constructor throws,
	 * the exception is only printed and this stays null.
	 */
	private AudioRecord _record;
	/**
	 * Starts true, so a subclass loop runs from its first check until stopProcessing() or
	 * setActive(false) clears it.
	 */
	private boolean _isActive = true;
	private int _audioSource;
	private int _sampleRate;
	private int _channelConfig;
	private int _audioFormat;
	private int _bufferSize;

	private ICodec _codec;
	
	private ISyncAudioControl _syncAudioControl;
	/**
	 * Static lock shared by every instance and held by both initRecord() and run(). A new
	 * capture's constructor therefore blocks until any capture loop that is running has finished
	 * and closed its record.
	 */
	private static Object __captureLock = new Object();

	public BaseCapture(RTPSession rtpSession, int audioSource, int sampleRate, int channelConfig, 
			int audioFormat, int bufferSizeFactor)
	{
		setRtpSession(rtpSession);
		_audioSource = audioSource;
		_sampleRate = sampleRate;
		_channelConfig = channelConfig;
		_audioFormat = audioFormat;

		initBufferSize(bufferSizeFactor);
		initRecord();
	}
	
	/**
	 * Defaults are the microphone source, 8000 Hz, mono and 16-bit PCM.
	 */
	public BaseCapture(RTPSession rtpSession, int bufferSizeFactor)
	{
		this(rtpSession, MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, 
				AudioFormat.ENCODING_PCM_16BIT, bufferSizeFactor);
	}
	
	public BaseCapture(RTPSession rtpSession)
	{
		this(rtpSession, MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, 
				AudioFormat.ENCODING_PCM_16BIT, 1);
	}
	
	public BaseCapture(RTPSession rtpSession, int audioSource, int sampleRate, int channelConfig, 
			int audioFormat)
	{
		this(rtpSession, audioSource, sampleRate, channelConfig, audioFormat,
				1);
	}
	
	/**
	 * Rejects factors below 1. For example, a platform minimum of 640 with factor 2 gives a buffer
	 * of 1280.
	 */
	private void initBufferSize(int bufferSizeFactor) {
		if(bufferSizeFactor < 1) {
			throw new IllegalArgumentException();
		}
		_bufferSize = AudioRecord.getMinBufferSize(_sampleRate, _channelConfig, _audioFormat)
							*bufferSizeFactor;
	}

	private void initRecord()
	{
		synchronized(__captureLock) {
			try {
				Ln.d("AudioCapture", "initRecord()");
				_record = new AudioRecord(getAudioSource(), getSampleRate(),
						getChannelConfig(), getAudioFormat(), getBufferSize());
				setGlobalSilence(false);
	
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Stops only when a record exists and reports STATE_INITIALIZED, so a call after release()
	 * does nothing.
	 */
	public void shutdown()
	{
		if (_record != null && isInitialized()) {
			Ln.d("AudioCapture", "stopRecording()");
			_record.stop();
		}
	}
	
	/**
	 * When a sync control is set, it owns starting and the AudioRecord is not started here.
	 */
	@Override
	public void start()
	{
		Ln.d("AudioCapture", "startReording()");
		if(_syncAudioControl != null) {
			_syncAudioControl.start();
		}
		else {
			_record.startRecording();
		}
	}
	
	@Override
	public void stop()
	{
		if(_syncAudioControl != null) {
			_syncAudioControl.stop();
		}
		else {
			shutdown();
		}
	}
	
	/**
	 * Setting the field to null makes a second release(), and the shutdown() reached through
	 * close(), do nothing.
	 */
	@Override
	public void release() {
		if (_record != null) {
			Ln.d("AudioCapture", "release()");
			_record.release();
			_record = null;
		}
	}
	
	/**
	 * Stops recording before releasing it, because shutdown() skips a record that is already null.
	 */
	@Override
	public void close() {
		Ln.d("AudioCapture", "close()");
		stop();
		release();
	}
	
	@Override
	public boolean isInitialized() {
		return _record.getState() == AudioRecord.STATE_INITIALIZED;
	}
	
	@Override
	public boolean isActive() {
		return _isActive;
	}
	
	@Override
	public void setActive(boolean isActive) {
		Ln.d("AudioCapture", "Set active: %b", isActive);
		_isActive = isActive;
	}
	
	@Override
	public AudioRecord getRecord() {
		return _record;
	}
	
	@Override
	public int getAudioSource() {
		return _audioSource;
	}
	
	@Override
	public int getBufferSize() {
		return _bufferSize;
	}
	
	@Override
	public int getSampleRate() {
		return _sampleRate;
	}
	
	@Override
	public int getChannelConfig() {
		return _channelConfig;
	}
	
	@Override
	public int getAudioFormat() {
		return _audioFormat;
	}
	
	/**
	 * The finally block closes and releases the record, so after run() returns this instance has
	 * no AudioRecord left to record with.
	 */
	@Override
	 public void run()
	{
		 synchronized(__captureLock) {
			 try {
				 Thread.currentThread().setName("CaptureThread");
				Ln.d("AudioCapture", "start capture()");
				if(_syncAudioControl != null) {
					synchronizedCapture();
				}
				else {
					capture();
				}
			} catch (Exception e) {
				SipLogger.error("Capture", e);
			}
			finally {
		
				Ln.d("AudioCapture", "finish capture()");
				close();
				SipLogger.debug("Capture: ...done!");
			}
		 }
	}

	
	@Override
	public void stopProcessing()
	{
		 SipLogger.debug("Capture: StopProcessing...");
		 setActive(false);
	}
	

	/**
	 * Closes as a fallback for instances that were never closed.
	 */
	@Override
	protected void finalize() throws Throwable
	{
		close();
		super.finalize();
	}
	
	public void setCodec(ICodec codec) {
		_codec = codec;
	}
	
	public ICodec getCodec() {
		return _codec;
	}

	/**
	 * The argument must not be null, because it is immediately told about this capture so that it
	 * can drive recording.
	 */
	public void setSyncAudioControl(ISyncAudioControl syncAudioControl) {
		_syncAudioControl = syncAudioControl;
		_syncAudioControl.setCapture(this);
	}
	
	public ISyncAudioControl getSyncAudioControl() {
		return _syncAudioControl;
	}
	
	public abstract void synchronizedCapture();
	
	@Override
	public abstract void capture();
}
