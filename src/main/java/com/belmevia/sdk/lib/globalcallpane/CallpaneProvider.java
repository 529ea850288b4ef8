/*
 * Declares what a call pane's data source must offer beyond the generic provider base: whether a
 * call is initiated or running, the last valid status, the call target and interlocutor id, and a
 * start/stop clock with a settable time. All behaviour is left to subclasses.
 */
package com.belmevia.sdk.lib.globalcallpane;

import com.belmevia.sdk.lib.controlfoundation.BaseDataProvider;
import com.belmevia.sdk.pub.common.SCCallStatus;

public abstract class CallpaneProvider extends BaseDataProvider<CallpaneData> {
	public abstract void setLastValidStatus(SCCallStatus status);
	public abstract String getTo();
	public abstract void setTo(String to);
	public abstract boolean isCallRunning();
	public abstract boolean isCallInitiated();
	public abstract SCCallStatus getLastValidStatus();
	public abstract long getTime();
	public abstract void setTime(long time);
	public abstract long start();
	public abstract long stop();
	public abstract boolean isStarted();
	public abstract void setInterlocutorId(String id);
	public abstract String getInterlocutorId();

}
