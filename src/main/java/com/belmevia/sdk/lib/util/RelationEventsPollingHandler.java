/*
 * Refreshes relation events repeatedly on one background thread for a limited time after start.
 * The thread waits on a shared mutex between refreshes. setActive notifies that mutex, so stop, or
 * another start, wakes the thread without waiting out the whole interval.
 */
package com.belmevia.sdk.lib.util;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.data.core.C2CallServiceMediator;

public class RelationEventsPollingHandler {
	/**
	 * Interval 10000 ms and duration 60000 ms. If every wait runs its full time, refreshes happen
	 * at 0, 10, 20, 30, 40 and 50 s, six in all, then the loop ends at 60 s.
	 */
	private static RelationEventsPollingHandler __instance = new RelationEventsPollingHandler(10000, 60000);

	public static RelationEventsPollingHandler instance() {
		return __instance;
	}

	private final long _interval;
	private final long _duration;
	private long _startTime;
	private final Object _mutex = new Object();

	private boolean _isActive = false;
	private PollingThread _thread = null;

	private RelationEventsPollingHandler(final long interval, final long duration) {
		_interval = interval;
		_duration = duration;
	}

	public synchronized void start() {
		Ln.d("fc_tmp", "------ RelationEventsPollingHandler.start()");	
		setActive(true);	
		try {
			// A thread that is still running is reused and keeps its original start time, so
			// calling start again does not extend the 60 s window. It only wakes the thread for an
			// early refresh.
			if(_thread == null || !_thread.isAlive()) {
				_thread = new PollingThread();
				_thread.start();
			}
			Ln.d("fc_tmp", "------ RelationEventsPollingHandler.start() - done.");

		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}



	public void stop() {
		Ln.d("fc_tmp", "------ RelationEventsPollingHandler.stop()");
		setActive(false);
	}
	
	public boolean isActive() {
		return _isActive;
	}

	/**
	 * The flag is written before notify so a woken thread reads the new value. Calling this with
	 * true while running makes the thread refresh right away.
	 */
	public void setActive(final boolean value) {
		Ln.d("fc_tmp", "------ RelationEventsPollingHandler.setActive() - %b", value);
		_isActive = value;
		synchronized (_mutex) {
			_mutex.notify();
		}
	}

	private class PollingThread extends Thread {
		@Override
		public void run() {
			try {
				_startTime = System.currentTimeMillis();			
				// Set again inside the thread, so the thread is active even if stop was called
				// between start and the thread beginning to run.
				_isActive = true;
				Ln.d("fc_tmp", "------ RelationEventsPollingHandler.run()...");
				while(_isActive && System.currentTimeMillis() - _startTime < _duration) {
					Ln.d("fc_tmp", "------  RelationEventsPollingHandler.run() - refreshRelationEvents...");
					C2CallServiceMediator.instance().refreshRelationEvents();
					Ln.d("fc_tmp", "------  RelationEventsPollingHandler.run() - refreshRelationEvents... - done");
					synchronized (_mutex) {
						// Returns after the interval or on notify, whichever comes first. A
						// spurious wakeup just causes an early refresh.
						_mutex.wait(_interval);
					}
					// Checked again right after waking so a stop does not cause one more refresh
					// before the loop condition runs.
					if(!_isActive || System.currentTimeMillis() - _startTime > _duration)
						break;

				}
				Ln.d("fc_tmp", "------ RelationEventsPollingHandler.run()... - done.");
			}
			catch(Exception ex) {
				ex.printStackTrace();
			}
		}
	}


}
