/*
 * Tracks the running call for the call bar. start records the start time, stops HangupGuard, takes
 * wake locks and launches a DurationTicker. The ticker publishes the elapsed milliseconds through
 * setData once per second. stop cancels the ticker, releases the locks and clears the interlocutor
 * and target ids. Whether a call is initiated or running is derived from the last valid status and
 * the mediator's connection state.
 */
package com.belmevia.sdk.lib.globalcallpane;

import com.belmevia.sdk.lib.data.core.C2CallServiceMediator;
import com.belmevia.sdk.lib.util.extra.WakeLockExtra;
import com.belmevia.sdk.pub.common.SCCallStatus;

import java.util.Timer;
import java.util.TimerTask;

public class CallbarProvider extends CallpaneProvider {
	private static boolean __isActiveCallNotificationShown = false;

	private Timer 		_durationTickerTimer;

	private long 		_startTime;
	private long 		_time;
	private boolean 	_isStarted 			= false;
	private SCCallStatus _lastValidStatus 	= SCCallStatus.None;
	private String 		_interlocutorId 	= null;
	private String 		_to 				= null;


	public CallbarProvider() {

	}

	@Override
	synchronized public long start() {
		// Repeated start calls are no-ops that return the first start time, so only one ticker
		// runs per started call.
		if(_isStarted) {
			return _startTime;
		}
		HangupGuard.instance().stop();
		_startTime = System.currentTimeMillis();
		_durationTickerTimer = new Timer();
		// The first tick comes after 1000 ms and then every 1000 ms. For example, 5.2 s after
		// start the last published duration is about 5000 ms.
		_durationTickerTimer.scheduleAtFixedRate(new DurationTicker(), 1000, 1000 );
		WakeLockExtra.instance().acquireProximityLock();
		WakeLockExtra.instance().acquireWifiHighPref();
		WakeLockExtra.instance().acquirePartial();
		_isStarted = true;
		return _startTime;
	}

	@Override
	synchronized public long stop() {
		long now = 0;
		try {
			// -1 means the provider was never started. The timer is not cleared afterwards, so a
			// later stop cancels it again and returns the current time instead of -1.
			if(_durationTickerTimer == null) {
				return -1;
			}
			
			_durationTickerTimer.cancel();
			_isStarted = false;
			WakeLockExtra.instance().releaseProximityLock();
			WakeLockExtra.instance().releaseWifiHighPref();
			WakeLockExtra.instance().releasePartial();
			WakeLockExtra.instance().releaseFull();
			_interlocutorId = null;
			_to = null;
			
			now = System.currentTimeMillis();
		}
		catch(Exception ex) {
			ex.printStackTrace();
			now = System.currentTimeMillis();
		}
		
		return now;
	}

	@Override
	public boolean isStarted() {
		return _isStarted;
	}

	@Override
	public SCCallStatus getLastValidStatus() {
			return _lastValidStatus;
	}

	@Override
	public void setLastValidStatus(SCCallStatus status) {
		_lastValidStatus = status;
	}

	@Override
	public boolean isCallRunning() {
		SCCallStatus callstatus = getLastValidStatus();
		// Counts as running only when the mediator is connected and the last valid status is
		// Connected.
		return C2CallServiceMediator.instance().isConnected() && callstatus == SCCallStatus.Connected;
	}

	@Override
	public boolean isCallInitiated() {
		SCCallStatus callstatus = getLastValidStatus();
		// Ringing counts as initiated even without a connection, so an outgoing call that has not
		// been answered is covered.
		return callstatus == SCCallStatus.Ringing || isCallRunning();
	}
	
	@Override
	public void setInterlocutorId(String id) {
		_interlocutorId = id;
	}

	@Override
	public String getInterlocutorId() {
		return _interlocutorId;
	}

	@Override
	public String getTo() {
		return _to;
	}

	@Override
	public void setTo(String to) {
		_to = to;
	}

	@Override
	public void setTime(long value) {
		_time = value;
	}
	
	@Override
	public long getTime() {
		return _time;
	}
	
	// publishes the running call duration once per second
	private class DurationTicker extends TimerTask {
		/**
		 * The same CallpaneData object is reused on every tick, so listeners get the same instance
		 * each second with only the duration changed. The duration is measured from the enclosing
		 * provider's _startTime.
		 */
		private final CallpaneData _data = new CallpaneData();

		@Override
		public void run() {
			long curDuration = System.currentTimeMillis() - _startTime;
			_data.setDuration(curDuration);
			setData(_data);
		}
	}	

}
