/*
 * Gathers paired recorded and played samples into two fixed-size buffers. Each time they fill, it
 * estimates the echo delay between them on a new background thread and passes the result to a
 * listener. Callers feed equal-length chunks. When the write position reaches the size, both
 * buffers are cloned for the worker and feeding restarts at position zero.
 */
package com.belmevia.sdk.lib.audio;

import com.belmevia.enhance.EchoCancellation;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.echo.EchoMetrics;
import com.belmevia.sdk.lib.util.extra.MathExtra;
import com.belmevia.sdk.pub.data.IDataChangedListener;

public class EchoDelayTracer {
	
	public interface OnDelayUpdateListener extends IDataChangedListener<Integer> {
		 
	}
	
	private EchoMetrics _echoMetrics;
	private int _sizeInSamples = 0;
	private int _currentPos = 0;
	private OnDelayUpdateListener _listener;
	private short[] _recordBuffer;
	private short[] _playBuffer;
	private int _lastDelay;
	
	public EchoDelayTracer(int sizeInSamples, OnDelayUpdateListener listener){
		
		// The size must be a power of two: 1024 is accepted, 1000 throws.
		if(!MathExtra.isPowerOfTwo(sizeInSamples))
			throw new IllegalArgumentException();
		
		// Also sets up the shared EchoCancellation delay stage with the same size as the local
		// buffers.
		EchoCancellation.instance().initEchoDelay(sizeInSamples);
		this._echoMetrics = new EchoMetrics(sizeInSamples);
		this._sizeInSamples = sizeInSamples;
		this._listener = listener;
		this._recordBuffer = new short[sizeInSamples];
		this._playBuffer = new short[sizeInSamples];
	}
	
	
	public synchronized void feed(short[] record, short[] play){
		// A chunk may not exceed the whole buffer, and both arrays must be the same length so
		// their samples stay paired by index.
		if(record.length != play.length || record.length > _sizeInSamples)
			throw new IllegalArgumentException();
		
		final int spaceLeft = _recordBuffer.length - _currentPos;
		// Copies only what fits. With size 1024, position 960 and a 160-sample chunk, 64 samples
		// are copied, position reaches 1024, and the buffers are processed. The remaining 96
		// samples of that chunk are not carried into the next round.
		final int len = Math.min(record.length, spaceLeft);
		System.arraycopy(record, 0, _recordBuffer, _currentPos, len 	);
		System.arraycopy(play, 0, _playBuffer, _currentPos, len);
		_currentPos += len;
		if(_currentPos >= _sizeInSamples){
			this.handleBufferIsFull();
		}
	}
	
	private synchronized void handleBufferIsFull(){
		_currentPos = 0;
		// The copies give the worker a fixed snapshot. Without them, the next feed would overwrite
		// samples while getDelay reads them.
		final short[] recordCopy = _recordBuffer.clone();
		final short[] playCopy = _playBuffer.clone();
		
		// A new thread is started for every full buffer, so the delay is reported later, on that
		// thread rather than the caller's.
		Thread t = new Thread(){
			@Override
			public void run() {
				long t = System.currentTimeMillis();
				_lastDelay = _echoMetrics.getDelay(recordCopy, playCopy);
				Ln.d("echo", "getDelay() duration: %d", System.currentTimeMillis() - t);
				fireUpdateEvent(_lastDelay);
			}
		};
		
		t.start();
	}
	
	/**
	 * Only rewinds the write position. Old samples stay in the buffers until they are overwritten.
	 */
	public void reset(){
		_currentPos = 0;
	}
	
	/**
	 * Runs on the worker thread while holding the tracer's lock, so feed waits until the listener
	 * returns.
	 */
	public synchronized void fireUpdateEvent(int delay){
		_listener.onDataChanged(delay);
	}
}
