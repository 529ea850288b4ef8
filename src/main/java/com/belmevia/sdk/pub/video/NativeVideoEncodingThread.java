/*
 * Runs a background loop that takes raw camera frames from a bounded queue, encodes and sends each
 * through a NativeRtpContext, and then returns the frame buffer to the camera and any paired
 * ByteBuffer to the depot. Producers call processFrame, which refuses a frame once five are
 * waiting. updateQuality and setRotation change the bitrate, quantizer cap and rotation used for
 * later frames. setActive(false) ends the loop only after the next frame has been taken.
 */
package com.belmevia.sdk.pub.video;

import android.hardware.Camera;

import com.belmevia.lib.android.nativertp.core.NativeRtpContext;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.lib.video.VideoFrame;
import com.belmevia.sdk.lib.util.cam.GlobalCam;
import com.belmevia.sdk.lib.util.extra.BitrateExtra;
import com.belmevia.sdk.lib.util.storage.ByteBufferDepot;

import java.nio.ByteBuffer;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class NativeVideoEncodingThread extends Thread {

	private boolean 	_isActive = false;
	private int		 	_rotation;

	private final NativeRtpContext 		_context;
	/**
	 * Both queues hold at most five frames.
	 */
	private final ArrayBlockingQueue<VideoFrame> _processedFrames = new ArrayBlockingQueue<VideoFrame>(5);
	private final ArrayBlockingQueue<RawFrame> _processingQueue = new ArrayBlockingQueue<RawFrame>(5);
	private final Queue<ByteBuffer> _section = new ConcurrentLinkedQueue<ByteBuffer>();
	private Camera _cam;
	private int _bitrate;
	private double _avgEncdoingDuration;
	private int _maxQuantizer;

	public NativeVideoEncodingThread(NativeRtpContext context) {
		super();

		_rotation = 0;
		// Quantizer cap used until a change with bit 8 arrives.
		_maxQuantizer = 54;
		_context = context;
	}

	@Override
	public void run() {

		try {
			_isActive = true;

			while(_isActive)
			{
				// Blocks until a frame is queued; an interrupt here leaves the loop through the
				// catch.
				RawFrame toProcess = _processingQueue.take();

				// A bitrate of zero means it is derived from the frame size.
				int bitrate = _bitrate == 0 ?
							BitrateExtra.getBitrate(toProcess.width, toProcess.height) : _bitrate;

				_context.encodeAndSendVideoFrame(toProcess.data, toProcess.width,
						toProcess.height, this._rotation, bitrate, _maxQuantizer, true);

				long lastEncodingTime = _context.getLastEncodingTime();
				updateEncodingDuration(lastEncodingTime);

				// Buffers are returned only after encoding finishes, and one queued section is
				// deposited per frame, in the order they were added.
				GlobalCam.instance().addCallbackBuffer(toProcess.data);
				ByteBuffer section = _section.poll();
				if(section != null){
					ByteBufferDepot.instance().deposit(section);
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

	}

	public double getAvgEncodingDuration(){
		return _avgEncdoingDuration;
	}

	private void updateEncodingDuration(long lastEncodingTime){
		// Exponential average: with an average of 10 and a last time of 20 the new average is 11.
		_avgEncdoingDuration = 0.9 * _avgEncdoingDuration + 0.1 * lastEncodingTime;
	}

	public void updateQuality(VideoQuality videoQuality, int changeMask) {
        if ((changeMask & 4) != 0) {
            Ln.d("fc_vstat", "--- Update Quality (bitrate): %d", videoQuality.getBitrate());
            this._bitrate = videoQuality.getBitrate();
        }
        if ((changeMask & 8) != 0) {
            Ln.d("fc_vstat", "--- Update Quality (max_quantizer): %d", videoQuality.getMaxQuantizer());
            this._maxQuantizer = videoQuality.getMaxQuantizer();
        }
	}

	public void setRotation(int rotation) {

		_rotation = rotation;
	}

	public void setCamera(Camera cam) {
		_cam = cam;
	}

	public boolean processFrame(byte[] frame, int width, int height, ByteBuffer section) {
		boolean result = false;
		try {
			// When the queue is full the frame is not queued and false is returned, so the caller
			// still holds the buffer and section.
			if(_processingQueue.remainingCapacity() != 0) {
				RawFrame frameStruct = new RawFrame(frame, width, height);
				_processingQueue.put(frameStruct);
				if(section != null){
					_section.add(section);
				}
				result = true;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return result;
	}

	public int getAvailableFrameCount() {
		return 0;
	}

	public VideoFrame takeProcessedFrame() {
		VideoFrame result = null;

		try {
			// Blocks until a processed frame is available; returns null if interrupted.
			result = _processedFrames.take();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return result;
	}

	public void setActive(boolean active) {
		_isActive = active;
	}
}
