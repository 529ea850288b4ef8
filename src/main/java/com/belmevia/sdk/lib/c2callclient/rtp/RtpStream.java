/*
 * Buffers incoming RTP packets in timestamp order and hands them one at a time to a blocking
 * reader. Latency is estimated as 20 ms per buffered packet; as it grows, incoming packets are
 * dropped at a rising rate. A read that finds more than 100 queued trims the oldest down to 50. A
 * private lock lets arriving packets and close wake a waiting reader.
 */
package com.belmevia.sdk.lib.c2callclient.rtp;

import com.telnevex.rtpv2.RTPPacket;
import com.telnevex.rtpv2.RTPSession;
import com.telnevex.rtpv2.RTPStreamV2;
import com.belmevia.lib.androidlog.Ln;

import java.util.Collections;
import java.util.Comparator;
import java.util.SortedSet;
import java.util.TreeSet;

public class RtpStream extends RTPStreamV2 {

	private static final int 	__maxBufferSize = 100;
	private SortedSet<RTPPacket> _buffer;
	private long _packetCount;

	private Object				_waitForBufferLock = new Object();
	private boolean _isClosed = false;
	private long				_readPacketCount = 0;
	public RtpStream(RTPSession s) {
		super(s);
		// Packets with equal timestamps compare as equal, so a packet whose timestamp is already
		// buffered counts as a duplicate and is neither added nor counted.
		_buffer = Collections.synchronizedSortedSet(new TreeSet<RTPPacket>(
				new Comparator<RTPPacket>() {
					public int compare(RTPPacket p1, RTPPacket p2) {
						return p1.getTimeStamp() > p2.getTimeStamp() ? 1 : p1
								.getTimeStamp() < p2.getTimeStamp() ? -1 : 0;
					}
				}));
		_isClosed = false;
		_packetCount = 0;
	}

	@Override
	public int available() {
		return _buffer.size();
	}

	public boolean isEmpty() {
		return _buffer.isEmpty();
	}

	@Override
	public void handleRTPEvent(RTPPacket pkt) {
		if (pkt != null && !_buffer.contains(pkt)) {
			// A drop needs a non-empty buffer, so no packet is discarded while the reader has
			// nothing queued. _packetCount grows for kept and dropped packets alike, and it drives
			// the drop cadence.
			boolean dropDelayed = checkDelay() && !_buffer.isEmpty();
			if (!dropDelayed){
				_buffer.add(pkt);
				notifyBuffer();
			}
			else{
				Ln.d("AudioPlay", "dropping packet...");
			}
			
			_packetCount++;
		}
	}

	
	private void waitForBuffer(long timeout){
		synchronized(_waitForBufferLock){
			try {
				_waitForBufferLock.wait(timeout);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void notifyBuffer(){
		synchronized(_waitForBufferLock){
			_waitForBufferLock.notify();
		}	
	}
	
	protected boolean checkDelay() {
		long delayInMs = getCurrentDelay();
		boolean ret = false;
		// Example: 10 buffered packets give 200 ms, so a packet is dropped when the count is a
		// multiple of 30; 80 packets give 1600 ms, and every tenth is dropped.
		if(delayInMs < 100) // less than 100ms
			ret = false; 	// no drop
		else if (delayInMs >= 100 && delayInMs < 250){
			ret = _packetCount % 30 == 0; 
		}
		else if (delayInMs >= 250 && delayInMs < 500){
			ret = _packetCount % 20 == 0; 
		}
		else if (delayInMs >= 500 && delayInMs < 1500){
			ret = _packetCount % 15 == 0; 
		}
		else if (delayInMs >= 1500){
			ret = _packetCount % 10 == 0; 
		}
		
		return ret; 
	}

	@Override
	public synchronized RTPPacket read() throws StreamClosedException {
		
		if(_buffer.isEmpty()){
			// Wakes on a new packet, on close, or after 60 seconds; if the buffer is still empty
			// after waking, read returns null rather than blocking again.
			waitForBuffer(60000);
		}
		if(_isClosed){
			throw new RTPStreamV2.StreamClosedException();
		}
		if (_buffer.isEmpty()){
			Ln.d("AudioPlay", "Buffer is empty!");
			return null;
		}
		
		handleMassiveDelay();
		
		RTPPacket ret = _buffer.first();
		_buffer.remove(ret);
		if(_readPacketCount % 50 == 0){
			Ln.d("AudioPlay", "Delay (Time/Packets): %d / %d", getCurrentDelay(), _buffer.size());
		}
		_readPacketCount++;
		return ret;
	}
	
	private void handleMassiveDelay(){
		int dropCount = 0;
		if (_buffer.size() > __maxBufferSize) {
			synchronized (_buffer) {
				// Example: with 120 queued, the 70 with the earliest timestamps are removed,
				// leaving 50.
				while (_buffer.size() > (__maxBufferSize / 2)) {
					RTPPacket p = _buffer.first();
					_buffer.remove(p);
					dropCount++;
				}
			}
			Ln.d("AudioPlay", "*** handled massive delay and dropped %d packets", dropCount);
		}		
	}

	public long incPacketCount() {
		return ++_packetCount;
	}

	public long getCurrentDelay() {
		return _buffer.size() * 20;
	}

	@Override
	public void close() {
		super.close();
		_isClosed = true;
		synchronized(_waitForBufferLock){
			_waitForBufferLock.notifyAll();
		}
	}
}
