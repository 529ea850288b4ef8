/*
 * Declares a controller that runs playback and capture together. It covers attaching both sides,
 * the lifecycle, writing and reading frames, an echo-cancelled flag returned through Out, and
 * dumping frames.
 */
package com.belmevia.sdk.lib.audio;

import com.belmevia.sdk.lib.audio.capture.BaseCapture;
import com.belmevia.sdk.lib.audio.play.BasePlay;
import com.belmevia.sdk.pub.util.Out;

public interface ISyncAudioControl {

	void setPlay(BasePlay play);
	void setCapture(BaseCapture capture);
	void reset();
	void start();
	void stop();
	void writeToPlay(short[] data, int length);
	int readFromCapture(short[] outData, short[] tmpData, short[] playData,
			Out<Boolean> echoCancelled);
	boolean isInitialized();
	void forceAecOff(boolean forceAecOff);
	void closeDumpFiles();
	void dump(short[] playData, short[] captureData, short[] aec,
			int numBytesRead);
}
