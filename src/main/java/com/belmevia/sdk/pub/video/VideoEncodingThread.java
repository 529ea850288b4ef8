/*
 * Runs a worker thread that encodes raw camera frames into VP8 frames and queues them for sending.
 * processFrame wraps the pixel data into a five-entry input queue; run takes each frame through
 * process, which resizes the working buffer on a size change, encodes at the current bitrate and
 * quantizer, keeps a snapshot of the frame, and puts a VP8Frame into a five-entry output queue
 * read through takeProcessedFrame. After each frame the raw array goes back to the camera as a
 * callback buffer when a camera is set, and statistics feed getFps and getEncodingTime.
 */
package com.belmevia.sdk.pub.video;

import android.hardware.Camera;
import android.os.Process;

import com.belmevia.lib.android.nativevideo.core.FrameType;
import com.belmevia.lib.android.nativevideo.core.NativeVideoContext;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.lib.video.VP8Frame;
import com.belmevia.lib.video.VideoFrame;
import com.belmevia.sdk.lib.util.call.CallStatistics;
import com.belmevia.sdk.lib.util.cam.GlobalCam;
import com.belmevia.sdk.lib.util.extra.BitrateExtra;
import com.belmevia.sdk.lib.util.extra.MemoryExtra;
import com.belmevia.sdk.pub.common.SCResolution;

import java.util.concurrent.ArrayBlockingQueue;

public class VideoEncodingThread extends Thread{

	private final static int __maxPacketSize = 1380;
	
	
	private boolean _isActive = false;
	
	private final ArrayBlockingQueue<VideoFrame> _processedFrames = new ArrayBlockingQueue<VideoFrame>(5); 
	private final ArrayBlockingQueue<RawFrame> _processingQueue = new ArrayBlockingQueue<RawFrame>(5);

	private byte[] _encodedData;
	private int _width;
	private int _height;
	private int _uvPaneSize = 0;
	
	private Camera _cam	= null;
	
	private int _pictureId = 0; 


	private long _statFrameCount = 0;
	private long _statMeasureStart = 0;

	private final NativeVideoContext _videoContext;
	public int _rotation = 0;
	
	private RawFrame _lastFrame = null;
	/**
	 * While false, later frames do not overwrite _lastFrame; releaseLastFrame sets it back so the
	 * next encoded frame is copied.
	 */
	private boolean _isLastFrameDirty = true;
	private long _statEncdoedCount = 0;
	private long _statTotalEncodedBytes = 0;
	private long _statEncodingDuration = 0;
	private final SCResolution _statLastResolution = new SCResolution();
	private int _resolutionIndex = 0;
	private int _bitrate = -1;
	private int _maxQuantizer = 54;
	CallStatistics.Data _statData;
	
	
	public VideoEncodingThread(NativeVideoContext videoContext, int width, int height, int initialBitrate, CallStatistics.Data statData) {
		Ln.d("fc_video", "Encoding dimension: %dx%d", width, height);
		_videoContext = videoContext;
		reset(width, height);
		_statData = statData;
		_bitrate = initialBitrate;
	}
	
	/**
	 * Only a change of width or height reallocates the output array at 1.5 bytes per pixel, e.g.
	 * 640x480 gives 460800 bytes, and advances the resolution index.
	 */
	private void reset(int width, int height){
		if(_width != width || _height != height){
			Ln.d("fc_video", "VideoEncodingThread::reset() - %dx%d", width, height);
			
			_uvPaneSize = width * height / 2;
			int newMaxEncodingSize = (int) (width * height * 1.5);
			MemoryExtra.ensureFreeSpace(newMaxEncodingSize);
			_encodedData = new byte[newMaxEncodingSize];
			_width = width;
			_height = height;
			// The index cycles 0 to 3; the first call from the constructor, when the fields are
			// still 0, already moves it to 1. Each encoded frame carries it, and the decoding
			// thread compares it to detect a size change.
			_resolutionIndex = (_resolutionIndex + 1) % 4;
		}
	}
	
	@Override
	public void run() {	
		Thread.currentThread().setName("VideoEncodingThread");
		Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);

		
		_isActive = true;
		
		try {
			_statMeasureStart = System.currentTimeMillis();
			while(_isActive){
				RawFrame frame = process();
				if(frame == null){
					Ln.d("fc_video", "* * * VideoEncodingThread - received null-frame -> exit");
					break;
				}
				
				// The raw array is returned to the camera for reuse, so no reference to frame.data
				// may be kept past this point; updateLastFrame therefore copies it.
				if(_cam != null)
					GlobalCam.instance().addCallbackBuffer(frame.data);
				
				_pictureId++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			Ln.d("fc_video", "VideoEncodingThread - terminated");
		}
	}

	private RawFrame process() throws InterruptedException{
		RawFrame rawFrame = null;
		try {
			// An InterruptedException from take is handled by the catch below, leaving rawFrame
			// null so run leaves its loop.
			rawFrame = _processingQueue.take();
			
			reset(rawFrame.width, rawFrame.height);
			long start = System.currentTimeMillis();
			// A positive bitrate from the constructor or updateQuality wins; otherwise it is
			// derived from the frame size.
			int bitrate = _bitrate > 0 ? _bitrate : BitrateExtra.getBitrate(rawFrame.width, rawFrame.height);

			int encodingLength = _videoContext.encode(rawFrame.data, _encodedData, rawFrame.width, rawFrame.height, bitrate, _maxQuantizer, true);
			// A negative result skips output and statistics, but the frame still goes back to the
			// camera and the picture id still advances.
			if(encodingLength < 0)
				return rawFrame;
			
			long duration = (System.currentTimeMillis() - start);
			// Exponential average of encode time, e.g. an average of 20 ms and a 30 ms frame give
			// 21 ms.
			float encodingDuration = (float)(0.9 * _statEncodingDuration + 0.1 * duration);
			_statEncodingDuration = Math.round(encodingDuration); 			
			_statEncodingDuration = (long)encodingDuration;
			updateLastFrame(rawFrame);
			
			if((_statFrameCount % 30) == 0){
				Ln.d("fc_video", "Encoding: Duration/AvgDuration - QueueLength: %d/%d - %d/%d", duration, _statEncodingDuration, _processingQueue.size(), _processedFrames.size());			
			}
			
			if(encodingLength > 0){
				FrameType frameType = _videoContext.getLastEncodedFrameType();
				boolean isKeyFrame = frameType == FrameType.KeyFrame;
				VideoFrame videoFrame = new VP8Frame(_pictureId, _encodedData, encodingLength, isKeyFrame, __maxPacketSize, _rotation, _resolutionIndex);
				_processedFrames.put(videoFrame);
				handleStatistics(encodingLength, rawFrame);
			}
			else
				Ln.d("fc_video", "* * * *encoding Error: %d", encodingLength);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rawFrame;
	}
	
	
	private synchronized void updateLastFrame(RawFrame nextFrame){
		if(_isLastFrameDirty){
			_isLastFrameDirty = false;
			if(_lastFrame==null){
				_lastFrame = new RawFrame();
			}
			
			if(_lastFrame.data == null || _lastFrame.data.length < nextFrame.data.length){
				_lastFrame.data = new byte[nextFrame.data.length];
			}
			
			System.arraycopy(nextFrame.data, 0, _lastFrame.data, 0, nextFrame.data.length);
			_lastFrame.width = nextFrame.width;
			_lastFrame.height = nextFrame.height;
		}
	}
	
	/**
	 * Frames counted by handleStatistics since the last call, divided by the elapsed seconds; e.g.
	 * 45 frames in 3 s give 15. Each call starts a new window.
	 */
	public float getFps(){
		float timeDiff = (float)(System.currentTimeMillis() - _statMeasureStart) / 1000.0f;
		float result = _statFrameCount / timeDiff;
		_statFrameCount = 0;
		_statMeasureStart = System.currentTimeMillis();
		return result;		
	}
	
	private void handleStatistics(int encodeLength, RawFrame frame){
		_statData.resolutionOut.width = frame.width;
		_statData.resolutionOut.height = frame.height;
		
		_statTotalEncodedBytes += encodeLength;
		// Byte and frame counters restart whenever the resolution differs from the previous frame.
		if(frame.width ==  _statLastResolution.width && frame.height ==  _statLastResolution.height){
			_statEncdoedCount++;
			if((_statFrameCount % 30)==0){
				long avgBytesPerFrame = _statTotalEncodedBytes / _statEncdoedCount;
			}
		}
		else{
			_statEncdoedCount = 1;
			_statTotalEncodedBytes = 0;	
		}
		
		_statLastResolution.width = frame.width;
		_statLastResolution.height = frame.height;
		_statFrameCount++;		
	}
	
	public VideoFrame takeProcessedFrame(){
		VideoFrame frame = null;
		try {
			frame = _processedFrames.take();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return frame;
	}
	
	public VideoFrame peekProcessedFrame(){
		VideoFrame frame = _processedFrames.peek();
		return frame;
	}
	
	public int getAvailableFrameCount(){
		return _processedFrames.size();
	}
	
	/**
	 * Returns false without waiting when five frames already wait; the frame is then not queued
	 * and its array is not handed back to the camera by this thread.
	 */
	public boolean processFrame(byte[] data, int width, int height){		
		boolean result = false;			
		try {
			if(_processingQueue.remainingCapacity() > 0){
				RawFrame frame = new RawFrame(data, width, height);
				_processingQueue.put(frame);
				result = true;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return result;
	}
	

	public RawFrame getLastFrame(){
		return _lastFrame;
		
	}
	
	public void releaseLastFrame(){
		_isLastFrameDirty = true;
	}
	
	public void setActive(boolean active){
		_isActive = active;
	}
	
	public void setCamera(Camera cam){
		_cam = cam;
	}
	
	public void setRotation(int rotation){
		_rotation = rotation;
	}
	
	public float getEncodingTime(){
		return _statEncodingDuration;
	}
	
	public void updateQuality(VideoQuality videoQuality, int changeMask){
		// bit 4: bitrate changed
		if((changeMask & 4) != 0){
			Ln.d("fc_vstat", "--- Update Quality (bitrate): %d", videoQuality.getBitrate());
			_bitrate = videoQuality.getBitrate();
		}
		
		// bit 8: max quantizer changed
		if((changeMask & 8) != 0){
			Ln.d("fc_vstat", "--- Update Quality (max_quantizer): %d", videoQuality.getMaxQuantizer());
			_maxQuantizer = (videoQuality.getMaxQuantizer());
		}
	}
}
