/*
 * Lifecycle and configuration contract for a runnable audio capture built on an Android
 * AudioRecord.
 */
package com.belmevia.sdk.lib.audio.capture;

import android.media.AudioRecord;

public interface ICapture extends Runnable {

	void start();

	void stop();

	void release();

	void close();

	boolean isInitialized();

	boolean isActive();

	void setActive(boolean isActive);

	AudioRecord getRecord();

	int getAudioSource();

	int getBufferSize();

	int getSampleRate();

	int getChannelConfig();

	int getAudioFormat();

	void stopProcessing();

	void capture();

}
