/*
 * Singleton listener that closes the SDK three seconds after a call ends. start registers it with
 * the call provider reached through C2CallServiceMediator, and stop removes it. Each update whose
 * status is a termination status schedules its own timer task, which runs
 * C2CallSdk.instance().close(null). onDataChanged is synchronized, so updates are handled one at a
 * time.
 */
package com.belmevia.sdk.lib.globalcallpane;

import com.belmevia.sdk.lib.data.core.C2CallServiceMediator;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.data.IDataChangedListener;

import java.util.Timer;
import java.util.TimerTask;

public class CallListenerForExitAfterCall implements IDataChangedListener<CallpaneData> {
	private static CallListenerForExitAfterCall __instance = new CallListenerForExitAfterCall();
	public static CallListenerForExitAfterCall instance() { return __instance; }
	
	private CallListenerForExitAfterCall()
	{
	}

	@Override
	synchronized public void onDataChanged(CallpaneData data) {
		// Only data marked as carrying a valid status is examined, so updates carrying only other
		// content, such as a duration, are ignored.
		if(data != null && data.isValid(CallpaneData.ValidContent.Status)) {
			if(data.getStatus().isTerminationStatus()) {
				// close the SDK a few seconds after the call has ended
				TimerTask exit = new TimerTask() {
					@Override
					public void run() {
						C2CallSdk.instance().close(null);
					}
				};
				// A fresh Timer runs the task on its own background thread after 3000 ms, not on
				// the thread that delivered the update.
				new Timer().schedule(exit, 3000);
			}
		}
	}

	public void start() {
		// Each link of the mediator chain is checked for null before registering. If any link is
		// missing, start does nothing, and any exception from registering is only printed.
		if(C2CallServiceMediator.instance() != null && C2CallServiceMediator.instance().getEventListener() != null
			&& C2CallServiceMediator.instance().getEventListener().getCallProvider() != null ) {
			try {
				C2CallServiceMediator.instance().getEventListener().getCallProvider().addDataChangedListener(this);
			}
			catch(Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public void stop() {
		// Uses the same null checks as start. If the chain is not available, the listener stays
		// registered with whatever provider it was added to.
		if(C2CallServiceMediator.instance() != null && C2CallServiceMediator.instance().getEventListener() != null
			&& C2CallServiceMediator.instance().getEventListener().getCallProvider() != null ) {
			try {
				C2CallServiceMediator.instance().getEventListener().getCallProvider().removeDataChangedListener(this);
			}
			catch(Exception ex) {
				ex.printStackTrace();
			}
				
		}
	}

	
	
}
