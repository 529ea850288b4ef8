/*
 * Runs a worker thread that decodes incoming encoded video frames into direct buffers and hands
 * them on to a consumer. Producers add work through processFrame into a five-entry input queue;
 * run repeatedly calls process, which decodes one item and puts the result, with a copy of its
 * frame info and rotation, into a five-entry output queue. Consumers read that queue through
 * takeData, pollData, takeProcessedFrame or peekProcessedFrame, and finish stops takeData and
 * pollData from returning further frames.
 */
package com.belmevia.sdk.pub.video;

import com.belmevia.lib.android.nativevideo.core.ColorModel;
import com.belmevia.lib.android.nativevideo.core.FrameInfo;
import com.belmevia.lib.android.nativevideo.core.NativeVideoContext;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.lib.video.VP8Frame;
import com.belmevia.lib.video.VideoFrame;
import com.belmevia.sdk.lib.util.call.CallStatistics;
import com.belmevia.sdk.pub.data.IBlockingDataProvider;

import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

public class VideoDecodingThread extends Thread implements IBlockingDataProvider<FrameData>{

	private boolean _isActive = false;
	private CallStatistics.Data _statData = null;
	
	private final ArrayBlockingQueue<FrameData> _processedFrames = new ArrayBlockingQueue<FrameData>(5); 
	private final ArrayBlockingQueue<VideoDecodingData> _processingQueue = new ArrayBlockingQueue<VideoDecodingData>(5);

	private byte[] _encodedData = new byte[1000];
	
	private boolean _finished = false;

	private final FrameInfo _frameInfo = new FrameInfo();
	
	private int _frameCount = 0;
	
	public VideoDecodingThread(CallStatistics.Data statData) {
		_statData = statData;
	}

	@Override
	public void run() {
		Thread.currentThread().setName("VideoDecodingThread");
		
		_isActive = true;
		
		try {
			// An interrupt during take() is passed on by process() and ends the loop.
			// setActive(false) ends it only after the next frame arrives.
			while(_isActive){
				process();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			Ln.d("fc_video", "VideoDecodingThread - terminated");
		}
	}

	/**
	 * Zero-length frames, and frames whose resolution index changes without being a key frame, are
	 * dropped; on an accepted key frame the new index is stored on the stream so later frames
	 * match it.
	 */
	private synchronized void process() throws InterruptedException{
		try {
			VideoDecodingData nextData = _processingQueue.take();

			
			if(nextData != null && nextData.isValid()){
				VideoStream stream = (VideoStream)nextData.stream;
				VideoFrame nextFrame = nextData.frame;	
				NativeVideoContext videoContext = nextData.stream.getVideoContext();
				
				
				// Adjust buffer size if necessary
				if(_encodedData.length < nextFrame.getFrameLength()){
					_encodedData = new byte[nextFrame.getFrameLength()];
				}
				
				int frameLength = nextFrame.getFrameLength();
				boolean isKeyFrame = ((VP8Frame)nextFrame).isKeyFrame();
				int frameResolutionIndex = ((VP8Frame)nextFrame).getResolutionIndicator();
								
				// The frame is copied into the reusable array and released before any check, so
				// every path below works only on _encodedData.
				nextFrame.copyFrame(_encodedData);
				nextFrame.release();		
				
				if(frameLength == 0){
					Ln.d("fc_native_video", "*************** ************** ************* Incoming frame is length 0 -> ignore");
					return;
				}
				else {
					if(stream.getResolutionIdx() != frameResolutionIndex){
						Ln.d("fc_native_video", "*************** ************** ************* Resolution index changed: %d", frameResolutionIndex);
						if(!isKeyFrame){
							Ln.d("fc_native_video", "*************** ************** ************* Resolution changed without keyframe! -> ignore");
							return;
						}
						else{
							stream.setResolutionIdx(frameResolutionIndex);
						}
					}
				}
				
				// Logs queue lengths on the 1st, 51st, 101st frame and so on, since the count is
				// read before it is increased.
				if(((_frameCount++) % 50 == 0)){
					Ln.e("fc_native", "Decoding Queue: %d / %d", _processingQueue.size(), _processedFrames.size());
				}
				
				
				int error = videoContext.peekEncodedFrameInfo(_encodedData, frameLength, _frameInfo);		
				int decodedLength;
				
				if(error == 0){
					// Requests 1.5 bytes per pixel, e.g. 640x480 gives 460800 bytes; if peeking
					// fails a fixed 1024 * 1536 = 1572864 bytes is requested.
					decodedLength = (int)(_frameInfo.getWidth() * _frameInfo.getHeight() *1.5);
				}
				else{
					decodedLength = 	1024 * 1536;
				}
		
				if(error != 0){
					Ln.e("fc_video", "* * * Error: peekEncodedFrameInfo() - %d", error);
				}				
				
				ByteBuffer decodedData = VideoDecodingBufferDepot.instance().getBuffer(decodedLength);
				
				// The decoder returns the buffer that holds the result, which replaces the
				// reference taken from the depot.
				decodedData = videoContext.decodeDirectBuffer(ColorModel.None.value(), _encodedData, decodedData, frameLength, _frameInfo);	
								
				// A frame that fails to decode is logged and dropped.
				if(_frameInfo.getError() != 0 || decodedData == null)
				{
					Ln.d("fc_native_video", "************ Decoding failed with error: %d -> ignore frame", _frameInfo.getError());
					return;
				}			
				
				CallStatistics.instance().setResolutionIn(_frameInfo.getWidth(), _frameInfo.getHeight(), true);
			
				_statData.resolutionIn.width = _frameInfo.getWidth();
				_statData.resolutionIn.height = _frameInfo.getHeight();
				
				
				int rotate = 0;
				if(nextFrame instanceof VP8Frame){
					rotate = ((VP8Frame)nextFrame).getRotate();
				}
				
				// _frameInfo is reused for every frame, so each FrameData gets its own copy.
				FrameData frameData = new FrameData(decodedData, new FrameInfo(_frameInfo), rotate);
				frameData.ssrc = nextData.stream.getSsrc();
				// Blocks while five decoded frames wait unread, which stops the loop from taking
				// further input.
				_processedFrames.put(frameData);
			}
		} catch (InterruptedException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}

	
	public FrameData takeProcessedFrame(){
		FrameData frame = null;
		try {
			frame = _processedFrames.take();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return frame;
	}

	@Override
	public FrameData takeData() {
		// After finish this returns null at once; a caller already blocked waits until a frame or
		// the sentinel from finish arrives.
		return _finished ? null : takeProcessedFrame();
	}

	@Override
	public FrameData pollData(long timeout, TimeUnit unit) {
		if(_finished)
			return null;

		FrameData data = null;
		try {
			data = _processedFrames.poll(timeout, unit);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	@Override
	public void finish() {
		Ln.d("fc_video", "VideoDecodingThread::finish() - %d", _processedFrames.size());
		_finished  = true;
		
		// The sentinel is added only when the queue is empty, so a consumer blocked in take wakes
		// up with a FrameData whose buffer is null.
		if(_processedFrames.isEmpty()){
			try {
				_processedFrames.add(new FrameData((ByteBuffer)null, null, 0));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	

	public FrameData peekProcessedFrame(){
		FrameData frame = _processedFrames.peek();
		return frame;
	}

	public int getAvailableFrameCount(){
		return _processedFrames.size();
	}
	
	/**
	 * Returns false without waiting when five items already wait, so the frame is dropped by this
	 * thread.
	 */
	public boolean processFrame(VideoDecodingData frame){		
		boolean result = false;			
		try {
			if(_processingQueue.remainingCapacity() > 0){
				_processingQueue.put(frame);
				result = true;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return result;
	}

	
	
	public void setActive(boolean active){
		_isActive = active;
	}

}
