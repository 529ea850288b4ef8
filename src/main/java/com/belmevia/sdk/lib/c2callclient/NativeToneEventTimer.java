/*
 * Plays a tone through the native RTP context for a fixed time, then plays tones queued with
 * addEvent in the order added, each for the same time. When the queue is empty it marks itself
 * inactive. The queue is locked by both the running thread and addEvent callers.
 */
package com.belmevia.sdk.lib.c2callclient;

import com.belmevia.lib.android.nativertp.core.NativeRtpContext;

import java.util.LinkedList;

public class NativeToneEventTimer implements Runnable{
	protected NativeRtpContext context;
	protected long timer;
	protected int tone;
	protected LinkedList<Integer> eventList;
	protected boolean active = true;
	public NativeToneEventTimer(NativeRtpContext context, int event, long timer) {
		super();
		this.context = context;
		this.tone = event;
		this.timer = timer;
		eventList = new LinkedList<Integer>();
	}
	
	public void addEvent(int event) {
		synchronized (eventList) {
			eventList.addLast( event);
		}
	}
	
	public void run() {
		boolean next = false;
		do {
			context.startToneEvent( tone );
			try {
				// An interrupt only cuts the current tone short; the loop still moves on to any
				// queued tones.
				Thread.sleep(timer);
			} catch (InterruptedException e) {
			}
			context.stopToneEvent();
			next = false;
			synchronized (eventList) {
				if(!eventList.isEmpty()) {
					tone = eventList.removeFirst();
					next = true;
				}
				
			}
		}while(next);
		active = false;
		return;
	}

	public boolean isActive() {
		return active;
	}
	
	

}
