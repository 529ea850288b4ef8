/*
 * Connects the camera and a native RTP context for one video call. Camera preview frames reach
 * onPreviewFrame, are paced to the target frame rate by handleWaitForFps and go to a
 * NativeVideoEncodingThread. A VideoStreamReaderThread pulls decoded remote frames from the RTP
 * context into a small queue, which consumers read through getFrameProvider. Frame rate, bitrate,
 * quantizer and resolution settings go to a VideoQualityManager, which is reinitialized from
 * GlobalCam's supported resolutions when GlobalCam notifies a camera switch. setRtpContext
 * releases the reader's wait, onStartEncodingThread must run before preview frames are encoded,
 * and dispose stops both threads, tells the master and clears the slave in VideoCallManager.
 */
package com.belmevia.sdk.pub.video;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Build;
import android.view.View;

import com.belmevia.lib.android.nativertp.core.NativeRtpContext;
import com.belmevia.lib.android.nativevideo.core.FrameInfo;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.lib.video.VideoFrame;
import com.belmevia.sdk.lib.backward.video.__Camera;
import com.belmevia.sdk.lib.common.GroupCallStreamInfo;
import com.belmevia.sdk.lib.data.core.C2CallServiceMediator;
import com.belmevia.sdk.lib.data.videocall.VideoCallManager;
import com.belmevia.sdk.lib.util.call.CallStatistics;
import com.belmevia.sdk.lib.util.cam.GlobalCam;
import com.belmevia.sdk.pub.c2callclient.events.FirstVideoFrameReceivedEvent;
import com.belmevia.sdk.pub.common.SCResolution;
import com.belmevia.sdk.pub.common.SCResolutionList;
import com.belmevia.sdk.pub.data.IBlockingDataProvider;
import com.belmevia.sdk.pub.data.IDataChangedListener;
import com.belmevia.sdk.pub.eventbus.events.SCVideoFramerateEvent;
import com.belmevia.sdk.pub.eventbus.events.SCVideoMaxQuantizerEvent;
import com.belmevia.sdk.pub.util.Dimension;
import com.belmevia.sdk.pub.util.SimpleLock;
import com.belmevia.sdk.thirdparty.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Video slave implementation that can be used by the video master.
 */
public class SCVideoSlave implements IVideoSlave
{
	/**
	 * Capture frame rate used until another is set; handleWaitForFps also falls back to it
	 * whenever the target capture rate is 0.
	 */
	public static final int DEFAULT_FRAMERATE = 15;
	
	
	/**
	 * Pulls decoded frames from the RTP context and buffers them for the renderer. It keeps
	 * running while _isActive is set and it is not interrupted, and ends when the context returns
	 * no buffer.
	 */
	private class VideoStreamReaderThread extends Thread implements IBlockingDataProvider<FrameData>
	{
		
		/**
		 * Once finish() sets this, takeData and pollData return null at once instead of reading
		 * the queue; run() does not check it.
		 */
		private boolean _finished = false;
        
        /**
         * Hand-off between run() as producer and takeData/pollData as consumers, bounded at five
         * frames.
         */
        private final ArrayBlockingQueue<FrameData> _processedFrames 
            = new ArrayBlockingQueue<FrameData>(5);

        private final double _avgEncdoingDuration = 0;

        /**
         * Per thread instance, so each reader created by startVideoStreaming fires the first-frame
         * event again.
         */
        private boolean _isFirstFrame = true;
        
        @Override
        public void run() {
            Ln.d("fc_nativertp", "VideoStreamReaderThread.run()");
          
            try
            {
                // The loop ends when dispose clears _isActive, when the thread is interrupted, or
                // when the context returns no buffer.
                _isActive = true;
                while(_isActive && !isInterrupted())
                {
                	if(_rtpContext == null)
                	{
                		Ln.d("fc_nativertp", "VideoStreamReaderThread.run() - waiting for rtp context...");
                		// The lock starts true; both setRtpContext and dispose set it false, so
                		// this wait ends when a context arrives or on shutdown.
                		_rtpContextWaitLock.waitUntilFalse(0);
                		Ln.d("fc_nativertp", "VideoStreamReaderThread.run() - waiting for rtp context... - done");
                	}
                	// Checked again because dispose releases the lock without giving a context;
                	// continue goes back to the loop test, which then sees _isActive cleared.
                	if(_rtpContext == null)
                	{
                		Ln.d("fc_nativertp", "VideoStreamReaderThread.run() - rtp context is still null");
                		continue;
                	}

                	// A fresh FrameInfo per read is filled by the native call with ssrc, size and
                	// orientation; a null buffer ends the thread.
                	FrameInfo frameInfo = new FrameInfo();
                    ByteBuffer buffer = _rtpContext.readDecodedVideoFrame(frameInfo);
                    
                    long ssrc = frameInfo.getSsrc();
                    if(buffer == null)
                    {
                        Ln.x("fc_nativertp", "VideoStreamReaderThread.run() - read -> returned buffer is null!.");
                        break;
                    }
                    
                    int orientation = frameInfo.getOrientation();                    
                    
                    FrameData frame = new FrameData(buffer, frameInfo, orientation);
                    frame.ssrc = ssrc;
                    // Each frame carries the context it came from, next to its ssrc.
                    frame.nativeContext = _rtpContext;
                    
                    // _receiveRes is one object updated in place, so getReceiveResolution always
                    // shows the size of the most recently decoded frame.
                    _receiveRes.width = frameInfo.getWidth();
                    _receiveRes.height = frameInfo.getHeight();
                    
                    CallStatistics.instance().setResolutionIn(_receiveRes.width, _receiveRes.height, false);
                    CallStatistics.instance().setRotationIn(frameInfo.getOrientation(), true);
                    
                    // offer does not wait: with five frames already queued it returns false and
                    // this frame is dropped, so the reader keeps draining the decoder when
                    // consumers fall behind.
                    _processedFrames.offer(frame);
                   
                    if(_isFirstFrame)
                    {
                    	_isFirstFrame = false;
                        Ln.d("fc_nativertp", "VideoStreamReaderThread.run() - fire FirstVideoFrameReceivedEvent");                    	
                        C2CallServiceMediator.instance().fireEvent(new FirstVideoFrameReceivedEvent());
                    }
                }
            }
            catch (Exception e)
            {
                // Any exception ends the reader; it is only printed.
                e.printStackTrace();
            }           
            
            Ln.d("fc_nativertp", "VideoStreamReaderThread.run() - done.");
        }	
        
        /**
         * Blocks until a frame is queued and returns null if the waiting thread is interrupted.
         * After finish() it can hand out the placeholder frame whose buffer is null.
         */
        public FrameData takeProcessedFrame()
        {
            FrameData ret = null;
            
			try
			{
				ret = _processedFrames.take();
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
            
            return ret;
        }

		/* (non-Javadoc)
		 * @see com.belmevia.sdk.pub.data.IBlockingDataProvider#takeData()
		 */
		@Override
		public FrameData takeData()
		{
			// Checked only before blocking; a consumer already waiting in take() is released by
			// the placeholder that finish() enqueues.
			if(_finished)
				return null;
			return takeProcessedFrame();
		}

		/* (non-Javadoc)
		 * @see com.belmevia.sdk.pub.data.IBlockingDataProvider#pollData(long, java.util.concurrent.TimeUnit)
		 */
		@Override
		public FrameData pollData(long timeout, TimeUnit unit)
		{
			FrameData ret = null;
			if(_finished)
				return ret;
			
			try
			{
				// Waits at most timeout in unit and yields null on timeout or on any exception.
				ret = _processedFrames.poll(timeout, unit);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return ret;
		}

		@Override
		public void finish()
		{
			Ln.d("fc_video", "VideoStreamReaderThread::finish() - %d", _processedFrames.size());
			
			// Only affects later takeData/pollData calls; the reader loop keeps running.
			_finished = true;
			
			
			// this is a hack: in case we've been blocked waiting data that will never arrive
			if(_processedFrames.isEmpty())
			{
				try
				{
					// The placeholder has a null buffer, null info and orientation 0, so consumers
					// must check for a null buffer; a failing add is caught and printed.
					_processedFrames.add(new FrameData((ByteBuffer)null, null, 0));
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}    
		
	}



	/**
	 * Handles GlobalCam notifications by forcing the quality manager to reinitialize; an Integer
	 * argument chooses the starting resolution index.
	 */
	private class GlobalCamObserver implements Observer
	{

		/* (non-Javadoc)
		 * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
		 */
		@Override
		public void update(Observable observable, Object data)
		{
			Ln.d("fc_video",  "%%%%% GlobalCam switch %%%%%%");
			int initialResIdx = -1;
			
			if(data != null && data instanceof Integer)
			{
				initialResIdx = ((Integer)data).intValue();
			}

			 // With -1 (null or a non-Integer argument) initQualityManager asks GlobalCam for its
			 // default index.
			 initQualityManager(true, initialResIdx);
		}
		
	}
	
	// ///////////////////////////////////////////////////////////////////
	// Fields
	// ///////////////////////////////////////////////////////////////////
	private WeakReference<IVideoMaster> _videoMaster = new WeakReference<IVideoMaster>(null);
	/**
	 * Set by the reader thread when it starts and cleared by dispose; it stops the reader loop and
	 * lets onPreviewFrame drop the preview callback.
	 */
	private boolean _isActive;
	private boolean _hasCaptureStarted;
	/**
	 * Counts every preview callback, skipped and failed ones included, because onPreviewFrame
	 * increments it in finally; dispose resets it.
	 */
	private long _previewFrameCount;
	/**
	 * 0 counts as unset and is replaced by DEFAULT_FRAMERATE in handleWaitForFps.
	 */
	private int _targetCaptureFrameRate = DEFAULT_FRAMERATE;
	/**
	 * Used by handleWaitForFps instead of the capture rate while the state is screen sharing.
	 */
	private int _targetScreenShareFrameRate = 3;
	private long _receivedFrameCount;
	/**
	 * Chooses in onPreviewFrame between encoding camera frames (playing) and capturing a view.
	 */
	private IVideoSlave.State _videoSlaveState = IVideoSlave.State.PlayAndCapture;
	/**
	 * Replaced by startVideoStreaming and cleared by dispose; getFrameProvider returns it as is,
	 * so it is null before streaming starts.
	 */
	private VideoStreamReaderThread _videoStreamReaderThread;
	/**
	 * Created by onStartEncodingThread; while null, preview buffers go back to the camera
	 * unencoded.
	 */
	private NativeVideoEncodingThread _videoEncodingThread;
	/**
	 * One RawFrame reused for each accepted preview buffer; its data points at the camera's array.
	 */
	private RawFrame _lastCapturedFrame;
	private boolean _isLastCapturedFrameDirty;
	/**
	 * Null until setVideoQualityManager; the setters below do nothing while it is null.
	 */
	private VideoQualityManager _qualityManager = null;
	private boolean _isGroupCall;
	private Map<Long, GroupCallStreamInfo> _groupCallInfos;
	private long _ownSsrc;
	private boolean _isVideoQualityManagerStarted;
	/**
	 * Set by setRtpContext; read by the reader thread, the quality manager and each new encoding
	 * thread.
	 */
	private NativeRtpContext _rtpContext;
	/**
	 * Both resolution objects are updated in place, so references from the getters stay current.
	 */
	private final SCResolution _receiveRes = new SCResolution();
	private final SCResolution _sendRes = new SCResolution();
	private final SimpleLock _rtpContextWaitLock = new SimpleLock(true);
	private Dimension _previewDimen = new Dimension();
	/**
	 * Time of the last frame accepted by handleWaitForFps; 0 means none yet.
	 */
	private long _lastFrameTime;
	/**
	 * While true, onPreviewFrame hands every buffer back to the camera without processing it.
	 */
	private boolean _prepareResolutionSwitch;
	private final GlobalCamObserver _globalCamObserver = new GlobalCamObserver();
	
	/**
	 * Lateness in ms, held between 0 and 100, that handleWaitForFps lets later frames make up by
	 * arriving early.
	 */
	private long _fpsOverhead;

	/**
	 * View captured during screen sharing; set by startScreenCapture and cleared by
	 * stopScreenCapture.
	 */
	private View _view;
	/**
	 * Reused converter that renders _view into an NV12 buffer.
	 */
	private final CaptureView _captureView;
	private Bitmap _glBitmap;
	/**
	 * Typed as Object and cast to VideoRecoder only inside the SDK level 18 checks.
	 */
	private Object _recoder;


	public SCVideoSlave()
	{
		// Camera switches then reinitialize quality; dispose removes the observer again.
		GlobalCam.instance().addObserver(_globalCamObserver);		
		
		_captureView = new CaptureView();
	}

	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.video.IVideoSlave#setRtpContext(com.belmevia.lib.android.nativertp.core.NativeRtpContext)
	 */
	@Override
	public void setRtpContext(NativeRtpContext rtpContext) 
	{
		_rtpContext = rtpContext;
		// The context is stored before the lock is released, so a woken reader finds it set.
		_rtpContextWaitLock.setValue(false);
	}
	
	
	
	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.video.IVideoSlave#setVideoQualityManager(com.belmevia.sdk.pub.video.VideoQualityManager)
	 */
	@Override
	public void setVideoQualityManager(VideoQualityManager qualityManager)
	{
		_qualityManager = qualityManager;
		// The master passed on may be null if none has been set yet or it has been collected;
		// setVideoMaster passes later ones.
		_qualityManager.setVideoMaster(_videoMaster.get());
	}
	
	/**
	 * Initializes the quality manager with the camera's supported resolutions,
	 * unless it is already initialized and no re-initialization is forced.
	 */
	private void initQualityManager(boolean force, int initialResIdx)
	{
		// Without force this runs only until the manager reports itself initialized, so the call
		// made for each preview frame costs little afterwards.
		if(_rtpContext != null && (force || !_qualityManager.isInitialized()))
		{
	    	final SCResolutionList resolutions = GlobalCam.instance().getSupportedResolutions();
	    	// A null or empty list leaves the manager uninitialized, so onPreviewFrame tries again
	    	// on its next frame.
	    	if(resolutions != null && !resolutions.isEmpty())
	    	{
	    		int resIdx = 0;
	    		
	    		// For example, observer data 2 starts at index 2, while -1 uses GlobalCam's
	    		// default for a group or one-to-one call.
	    		if(initialResIdx >= 0)
	    			resIdx = initialResIdx;
	    		else
	    			resIdx = GlobalCam.instance().getDefaultResolutionIdx(_isGroupCall);
	    		
	    		_qualityManager.initVideoQuality(_rtpContext, resolutions, resIdx);
	    	}
		}
	}

	/**
	 * Return the supported camera resolutions <br/>
	 * NOTE: This returns null as long as no quality manager has been set.
	 */
	@Override
	public SCResolutionList getCamResolutions()
	{
		return _qualityManager == null ? null : _qualityManager.getResolutions(); 
	}

	
	
	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.video.IVideoSlave#getVideoMaster()
	 */
	@Override
	public IVideoMaster getVideoMaster()
	{
		return _videoMaster.get();
	}

	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.video.IVideoSlave#setFrameProviderChangedListener(com.belmevia.sdk.pub.data.IDataChangedListener)
	 */
	@Override
	public void setFrameProviderChangedListener(IDataChangedListener<IBlockingDataProvider<FrameData>> listener)
	{
	}

	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.video.IVideoSlave#getFrameProvider()
	 */
	@Override
	public IBlockingDataProvider<FrameData> getFrameProvider()
	{
		return _videoStreamReaderThread;
	}

	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.video.IVideoSlave#setVideoMaster(com.belmevia.sdk.pub.video.IVideoMaster)
	 */
	@Override
	public void setVideoMaster(IVideoMaster master)
	{
		Ln.d("fc_video", "SCVideoSlave.setVideoMaster() - %s", master);
		
		// Held weakly, so the slave does not keep the master alive; each get() may return null.
		_videoMaster = new WeakReference<IVideoMaster>(master);
		if(_qualityManager != null)
			_qualityManager.setVideoMaster(master);
	}

	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.video.IVideoSlave#setRotation(int)
	 */
	@Override
	public void setRotation(int rotation)
	{
		Ln.d("fc_video", "SCVideoSlave.setRotation() - %d", rotation);
		
		// Before onStartEncodingThread or after dispose the rotation is dropped, not stored.
		if(_videoEncodingThread != null)
			_videoEncodingThread.setRotation(rotation);
		
		Ln.d("fc_video", "SCVideoSlave.setRotation() - done");
	}

	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.video.IVideoSlave#getReceivedFrameCount()
	 */
	@Override
	public long getReceivedFrameCount()
	{
		return _receivedFrameCount;
	}

	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.video.IVideoSlave#setVideoState(com.belmevia.sdk.pub.video.IVideoSlave.State)
	 */
	@Override
	public void setVideoState(State state)
	{
		_videoSlaveState = state;
	}

	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.video.IVideoSlave#getTargetCaptureFrameRate()
	 */
	@Override
	public int getTargetCaptureFrameRate()
	{
		return _targetCaptureFrameRate;
	}

	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.video.IVideoSlave#setTargetCaptureFrameRate(int)
	 */
	@Override
	public void setTargetCaptureFrameRate(int value)
	{
		if(_qualityManager != null)
		{
			// With no quality manager the whole call is ignored and the stored rate stays the
			// same, so handleWaitForFps keeps the old interval.
			_qualityManager.setTargetFramerate(value, true);
			
			_targetCaptureFrameRate = value;
			
			/** video log **/
			EventBus.getDefault().post(new SCVideoFramerateEvent(value));
			
		}
	}
	
	
	
	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.video.IVideoSlave#setTargetBitrate(int, boolean)
	 */
	@Override
	public void setTargetBitrate(int bitrate, boolean notify)
	{
		if(_qualityManager != null)
		{
			_qualityManager.setTargetBitrate(bitrate, notify);
		}
	}
	
	
	
	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.video.IVideoSlave#setMaxQuantizer(int, boolean)
	 */
	@Override
	public void setMaxQuantizer(int maxQuantizer, boolean notify)
	{
		if(_qualityManager != null)
		{
			_qualityManager.setMaxQuantizer(maxQuantizer, notify); 
			//video log
			EventBus.getDefault().post(new SCVideoMaxQuantizerEvent(maxQuantizer));
		}
	}


	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.video.IVideoSlave#setTargetScreenShareFrameRate(int)
	 */
	@Override
	public void setTargetScreenShareFrameRate(int value)
	{
		_targetScreenShareFrameRate = value;
	}

	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.video.IVideoSlave#getLastCapturedFrame()
	 */
	@Override
	public RawFrame getLastCapturedFrame()
	{
		// Returns the shared RawFrame that onPreviewFrame keeps refilling, not a copy.
		return _lastCapturedFrame;
	}


	@Override
	public void setGroupCall(boolean isGroupCall)
	{
		_isGroupCall = isGroupCall;
	}
	
	@Override
	public boolean isGroup()
	{
		return _isGroupCall;
	}

	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.video.IVideoSlave#releaseLastCapturedFrame()
	 */
	@Override
	public void releaseLastCapturedFrame()
	{
		_isLastCapturedFrameDirty = true;
	}

	@Override
	public void deleteLastCapturedFrame() {
		// The next frame the encoder accepts then allocates a new RawFrame.
		_lastCapturedFrame = null;
	}
	
	

	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.video.IVideoSlave#setResolutionIdx(int, boolean)
	 */
	@Override
	public void setResolutionIdx(int idx, boolean notify)
	{
		if(_qualityManager != null)
		{
			_qualityManager.setResolutionIdx(idx, notify);
		}
		
	}

	@Override
	public void activateVideoQualityManager(boolean activitate)
	{
		if(_qualityManager != null)
		{
			// Forwarded only if the manager has been marked as started.
			if(_isVideoQualityManagerStarted)
				_qualityManager.activate(activitate);
		}
	}

	@Override
	public void forceDisableVideoQualityManager(boolean disable)
	{
		Ln.d("fc_video", "SCVideoSlave.forceDisableVideoQualityManager() - disable: %b, qualityManagerStarted: %b", 
				disable, _isVideoQualityManagerStarted);
		
		if(_qualityManager == null)
		{
			Ln.w("fc_video", "* * * WarningSCVideoSlave.forceDisableVideoQualityManager() - _qualityManager is null!");
			return;
		}
		// Unlike activateVideoQualityManager, this does not depend on the started flag.
		_qualityManager.setForceDisabled(disable);
	}

	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.video.IVideoSlave#setGroupCallInfos(java.util.Map)
	 */
	@Override
	public void setGroupCallInfos(Map<Long, GroupCallStreamInfo> groupCallInfos)
	{
		_groupCallInfos = groupCallInfos;
	}

	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.video.IVideoSlave#getGroupCallInfos()
	 */
	@Override
	public Map<Long, GroupCallStreamInfo> getGroupCallInfos()
	{
		return _groupCallInfos;
	}

	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.video.IVideoSlave#getOwnSscr()
	 */
	@Override
	public long getOwnSscr()
	{
		return _ownSsrc;
	}

	@Override
	public void prepareResolutionSwitch()
	{
		// Between this and commitResolutionSwitch, preview frames are returned to the camera
		// unused.
		_prepareResolutionSwitch = true;
	}
	
	@Override
	public void commitResolutionSwitch()
	{
		_prepareResolutionSwitch = false;
	}
	
	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.video.IVideoSlave#onPreviewFrame(byte[], android.hardware.Camera)
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera cam)
	{
		try
		{
			// The buffer goes straight back so the camera can reuse it while the switch is
			// pending.
			if(_prepareResolutionSwitch)
			{
				Ln.d("fc_video", "SCVideoSlave.onPreviewFrame() -- resolutionSwitch in progress...");
				GlobalCam.instance().addCallbackBuffer(data);  
				return;
			}
			
			// The preview callback is removed once the slave is inactive after capture started,
			// but this frame still goes through the steps below.
			if(!_isActive && _hasCaptureStarted)
			{
				Ln.x("fc_nativertp", "onPreviewFrame() -- isActive == false -> releasing cam -- this: %s", this);
				
				__Camera.setPreviewCallbackWithBuffer(cam, null);
			}

			// A null array has nothing to give back, so it is simply dropped.
			if(data == null)
			{
				Ln.x("fc_nativertp", "onPreviewFrame() -- data is null (Resolution changed?) -> ignore");
				
				return;
			}
			// When not playing, the buffer is returned at once, and in screen-sharing state the
			// view is captured, paced at the screen-share rate.
			if(!_videoSlaveState.isPlaying())
			{
				GlobalCam.instance().addCallbackBuffer(data);
				
				boolean ignore = handleWaitForFps();
				if(ignore)
				return;
					
				if(_videoSlaveState.isScreenSharing())
					screenCapture();
				
				return;
			}
			
			initQualityManager(false, -1);
			
			// Skipped frames are returned with addCallbackBuffer so the camera's buffer queue does
			// not run out.
			boolean ignore = handleWaitForFps();
			if(ignore)
			{
				GlobalCam.instance().addCallbackBuffer(data);
				return;
			}

			// Size is taken from GlobalCam's current resolution, not from the buffer.
			int width = GlobalCam.instance().getResolution().width;
			int height = GlobalCam.instance().getResolution().height;

			if(_videoEncodingThread != null)
			{
				_videoEncodingThread.setCamera(cam);
				
				// Check incoming byte buffer size
				final int correctSize = (int) (width * height * 1.5);
				// At 12 bits per pixel a 640x480 frame needs 460800 bytes; shorter buffers are
				// dropped without being returned to the camera.
				if(data.length < correctSize)
				{
					Ln.d("fc_tmp", "SCVideoSlave.onPreviewFrame() - wrong buffer size: %d / %d", data.length, correctSize);
					return;
				}
				
				_sendRes.width = width;
				_sendRes.height = height;
				// If the encoder refuses the frame the buffer goes back to the camera; if it
				// accepts, the buffer is kept and recorded as the last captured frame.
				if(!_videoEncodingThread.processFrame(data, width,  height, null))
				{
					GlobalCam.instance().addCallbackBuffer(data);
				}
				else
				{
					// Allocated once and then refilled, so it refers to the newest accepted
					// buffer.
					if(_lastCapturedFrame == null)
						_lastCapturedFrame = new RawFrame(data, width, height);
					_lastCapturedFrame.data = data;
					_lastCapturedFrame.width = width;
					_lastCapturedFrame.height = height;
				}
			}		
			else
				GlobalCam.instance().addCallbackBuffer(data);

		}
		catch(Exception ex)
		{
			// Errors are only printed, so one bad frame does not break the camera callback.
			ex.printStackTrace();
		}
		finally
		{
			_previewFrameCount++;
		}
	}

	
	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.video.IVideoSlave#onPreStop()
	 */
	@Override
	public void onPreStop()
	{
		Ln.d("fc_nativertp", "SCVideoSlave.onPreStop()");
		
		try
		{
			 if(_videoMaster.get() != null)
				 _videoMaster.get().onVideoPreStop();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns true if the current frame should be skipped to keep the target frame rate.
	 */
	private boolean handleWaitForFps()
	{
		boolean ret = false;
		
		// Replaces an unset capture rate so the divisor below is not 0.
		if(_targetCaptureFrameRate == 0)
			_targetCaptureFrameRate = DEFAULT_FRAMERATE;
		
		int fps = 0;
		if(_videoSlaveState.isScreenSharing())
			fps = _targetScreenShareFrameRate;
		else
			fps = _targetCaptureFrameRate;
		
		// Integer division: 15 fps gives 66 ms, 3 fps gives 333 ms.
		long frameIntervalMs = 1000/fps;
		
		
		if(_lastFrameTime == 0)
		{
			// Backdating by one interval makes the first frame pass with diff equal to the
			// interval.
			_lastFrameTime = System.currentTimeMillis() - frameIntervalMs;
		}
		
		long diff = System.currentTimeMillis() - _lastFrameTime;
		
		// A frame is skipped if it comes earlier than the interval minus the overhead; at 15 fps
		// with 14 ms overhead, frames from 52 ms on pass.
		if(diff < frameIntervalMs - _fpsOverhead)
		{
			ret = true;
		}
		else
		{
			// An accepted early frame uses up overhead. For example, diff 55 with frameIntervalMs 66 reduces
			// it by 11.
			if (diff < frameIntervalMs)
			{
				_fpsOverhead -= (frameIntervalMs - diff);
			}

			
			_lastFrameTime = System.currentTimeMillis();

			// A late frame adds its lateness, so the following frames may come early. For example,
			// diff 80 with frameIntervalMs 66 adds 14.
			if(diff > frameIntervalMs)
				_fpsOverhead += diff - frameIntervalMs;
			
			// The clamp keeps a long stall from letting a long run of early frames through.
			if(_fpsOverhead < 0)
				_fpsOverhead = 0;

			if(_fpsOverhead > 100)
				_fpsOverhead = 100;
			
			
			ret = false;
		}

		return ret;
	}

	
	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.video.IVideoSlave#getCaptureVideoFrame()
	 */
	@Override
	public VideoFrame getCaptureVideoFrame()
	{
		VideoFrame ret = null;

		if(_videoEncodingThread == null)
		{
			Ln.e("fc_video", "* * * Error: getCaptureVideoFrame() - _videoEncodingThread is null!");
		}
		else
		{
			// Hands out whatever the encoding thread provides; without an encoding thread the
			// result is null.
			ret = _videoEncodingThread.takeProcessedFrame(); 
		}
		
		return ret;
	}

	
	
	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.video.IVideoSlave#isCaptureFrameAvailable()
	 */
	@Override
	public boolean isCaptureFrameAvailable()
	{
		return _videoEncodingThread != null && _videoEncodingThread.getAvailableFrameCount() > 0;
	}


	@Override
	public void onStartEncodingThread()
	{
		// Uses the context present at this moment; a new call replaces the reference without
		// stopping the previous thread.
		_videoEncodingThread = new NativeVideoEncodingThread(_rtpContext);
		_videoEncodingThread.start();
	}

	
	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.video.IVideoSlave#getAvgEncodingDuration()
	 */
	@Override
	public double getAvgEncodingDuration()
	{
		return _videoEncodingThread != null ? _videoEncodingThread.getAvgEncodingDuration() : 0.0; 
	}

	@Override
	public void updateQuality(VideoQuality quality, int changeMask)
	{
		if(_videoEncodingThread != null)
			_videoEncodingThread.updateQuality(quality, changeMask);
	}

	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.video.IVideoSlave#dispose()
	 */
	@Override
	public void dispose()
	{
		Ln.x("fc_nativertp", "SCVideoSlave.dispose()");
		
		try
		{
			// Without video it returns early, skipping observer removal and thread shutdown; only
			// the finally block runs.
			if(!VideoManager.isVideoAvailable())
			{
				Ln.x("fc_nativertp", "dispose() - there is no video available on this device.");
				return;
			}
			GlobalCam.instance().deleteObserver(_globalCamObserver); 

			_isActive = false;
			
			// Releasing the lock with no context lets a reader waiting for one wake, find it still
			// null and leave the loop, since _isActive is already false.
			_rtpContextWaitLock.setValue(false);
			synchronized (_rtpContextWaitLock)
			{
				// Also notifies waiters on the lock's own monitor, which requires holding it.
				_rtpContextWaitLock.notifyAll();
			}
			
			if(_videoEncodingThread != null)
			{
				// The encoder is told to stop and also interrupted in case it is blocked.
				_videoEncodingThread.setActive(false);
				_videoEncodingThread.interrupt();
				_videoEncodingThread = null;
			}
			
			if(_videoStreamReaderThread != null)
			{
				_videoStreamReaderThread.interrupt();
				// Dropped after the interrupt, so getFrameProvider returns null from now on.
				_videoStreamReaderThread =null;
			}
			
			if(_videoMaster.get() != null)
			{
				Ln.x("fc_nativertp", "SCVideoSlave.dispose() - Calling master.onVideoStopped");
				Ln.x("fc_test", "SCVideoSlave.dispose() - Calling master.onVideoStopped 1 -- %s", _videoMaster);
				Ln.x("fc_test", "SCVideoSlave.dispose() - Calling master.onVideoStopped 2 -- %s", _videoMaster.get());
				// The master hears about the stop only after both threads have been signalled.
				_videoMaster.get().onVideoStopped();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Runs even after the early return or an error: state is reset and VideoCallManager no
			// longer holds this slave.
			_isActive = false;
			_previewFrameCount = 0;			
			VideoCallManager.instance().setVideoSlave(null);
		}
	}
	

	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.video.IVideoSlave#startVideoStreaming()
	 */
	@Override
	public void startVideoStreaming()
	{
		Ln.x("fc_nativertp", "SCVideoSlave.startVideoStreaming()");
	
		// A running reader is interrupted and replaced; the new one starts with an empty queue and
		// fires the first-frame event again.
		if(_videoStreamReaderThread != null)
		{
			_videoStreamReaderThread.interrupt();
			_videoStreamReaderThread =null;
		}
		
		_videoStreamReaderThread = new VideoStreamReaderThread();
		_videoStreamReaderThread.start();
	}

	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.video.IVideoSlave#getPreviewDimen()
	 */
	@Override
	public Dimension getPreviewDimen()
	{
		return _previewDimen;
	}

	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.video.IVideoSlave#setPreviewDimen(com.belmevia.sdk.pub.util.Dimension)
	 */
	@Override
	public void setPreviewDimen(Dimension dimen)
	{
		_previewDimen = dimen;
		
	}

	
	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.video.IVideoSlave#startScreenCapture(android.view.View)
	 */
	@Override
	public void startScreenCapture(View view)
	{
		_view = view;
		
		// onPreviewFrame now captures this view instead of encoding camera frames, so capture is
		// paced by camera callbacks.
		_videoSlaveState = State.ScreenSharing;
	}

	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.video.IVideoSlave#stopScreenCapture()
	 */
	@Override
	public void stopScreenCapture()
	{
		_view = null;
		// Returns to camera capture, overwriting any state set earlier through setVideoState.
		_videoSlaveState = State.PlayAndCapture;
	}
	
	 
	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.video.IVideoSlave#startScreenRecorder(android.app.Activity, android.view.View, java.lang.String, java.lang.String)
	 */
	@Override
	public void startScreenRecorder(Activity activity, View view, String filePath, String fileName)
	{

		// VideoRecoder is used only on API 18 and later; below that both recorder methods throw.
		if(Build.VERSION.SDK_INT >= 18)
		{
			// A start while a recorder is already held is ignored.
			if(_recoder == null)
			{
				_recoder = new VideoRecoder(activity, view, filePath, fileName);
				((VideoRecoder)_recoder).start();
			}
		}
		else
			throw new UnsupportedOperationException("This method is only available for Androdid SDK Level 18+");
	}

	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.video.IVideoSlave#stopScreenRecorder()
	 */
	@Override
	public void stopScreenRecorder()
	{
		if(Build.VERSION.SDK_INT >= 18)
		{
			if(_recoder != null)
			{
				((VideoRecoder)_recoder).stopRecoder();
				_recoder = null;
			}
		}
		else
			throw new UnsupportedOperationException("This method is only available for Androdid SDK Level 18+");		
	}
	

	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.video.IVideoSlave#setGlImage(android.graphics.Bitmap)
	 */
	@Override
	public void setGlImage(Bitmap bitmap)
	{
		_glBitmap = bitmap;
	}

	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.video.IVideoSlave#getGlImage()
	 */
	@Override
	public Bitmap getGlImage()
	{
		return _glBitmap;
	}
	
	
	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.video.IVideoSlave#getSendResolution()
	 */
	@Override
	public SCResolution getSendResolution()
	{
		return _sendRes;
	}
	
	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.video.IVideoSlave#getReceiveResolution()
	 */
	@Override
	public SCResolution getReceiveResolution()
	{
		return _receiveRes;
	}

	private void screenCapture()
	{
		// A zero width or height means the view has not been laid out, so nothing is captured.
		if(_view == null || _view.getWidth() == 0 || _view.getHeight() == 0)
			return;

		// The NV12 frame's size comes from CaptureView, not from the view.
		ByteBuffer buffer = _captureView.capture(_view, CaptureView.OutputFormat.NV12);

		// Relies on onStartEncodingThread having run, because the encoding thread is used without
		// a null check.
		if(buffer != null)
			_videoEncodingThread.processFrame(buffer.array(), _captureView.getWidth(), _captureView.getHeight(), buffer);
	}

	
}
