/*
 * Merges several VStreams into a single queue of frames to decode. add registers a stream under
 * its ssrc and starts a reader thread that pulls VP8 frames and queues each with its stream, and
 * read blocks on that queue. lock and unlock set a SimpleLock that add, remove, dispose and
 * getFirstStream wait on before acting. dispose disposes every stream, stops the readers and
 * queues an invalid marker.
 */
package com.belmevia.sdk.pub.video;

import com.belmevia.lib.video.VP8Frame;
import com.belmevia.lib.video.VStream;
import com.belmevia.sdk.pub.util.SimpleLock;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

public class MetaVideoStream {
	private final SimpleLock _lock = new SimpleLock();
	private boolean _isActive = true;
	private final Map<Long, VStream> _streams = Collections.synchronizedMap(new HashMap<Long, VStream>());
	private final LinkedBlockingQueue<VideoDecodingData> _processingQueue = new LinkedBlockingQueue<VideoDecodingData>();

	public void lock() {
		_lock.setValue(true);
	}
	
	public void unlock() {
		_lock.setValue(false);
	}
	
	public Collection<VStream> getStreams() {
		return _streams.values();
	}
	
	public synchronized void add(VStream stream) {		
		_lock.waitUntilFalse(0);		
		// Adding an ssrc that is already present replaces the map entry and starts a second
		// reader, while the earlier reader keeps reading the old stream.
		_streams.put(stream.getSsrc(), stream);
		(new SingleReadThread(stream)).start();
	}

	public synchronized void remove(long ssrc) {
		_lock.waitUntilFalse(0);
		_streams.remove(ssrc);
	}

	public synchronized void dispose() {
		_lock.waitUntilFalse(0);
		for(VStream cur : _streams.values()) {
			cur.dispose();
		}
		_isActive = false;
		_streams.clear();
		// The marker lets a read() blocked in take() return.
		_processingQueue.add(VideoDecodingData.invalidInstance());
	}
	
	public synchronized VStream getFirstStream() {
		_lock.waitUntilFalse(0);		
		// "First" follows HashMap iteration order, not insertion order.
		return _streams.isEmpty() ? null : _streams.values().iterator().next();
	}	

	public void setActive(boolean value) {
		_isActive = value;
	}
	
	public VStream getStream(Long ssrc) {
		return _streams.get(ssrc);
	}
	
	private class SingleReadThread extends Thread {
		private final VStream _stream;
		public SingleReadThread(VStream stream) {
			_stream = stream;
		}
		
		public void run() {
			try {
				while(_isActive) {
					VP8Frame frame = _stream.getVideoStream().readFrame();
					// A reader ends when its stream returns a null frame, when the instance goes
					// inactive, or on an exception.
					if(frame == null)
						return;
					VideoDecodingData data = new VideoDecodingData(frame, _stream);
					_processingQueue.add(data);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	public VideoDecodingData read() {
		VideoDecodingData data = null; 
		try {
			// take blocks until an item arrives; if it is interrupted, null is returned.
			data = _processingQueue.take();
		} catch (Exception e) {
		}
		
		return data;
	}
}
