/*
 * An OpenGL ES 2 view that takes frames for display from the current video slave's frame provider
 * on a background thread and queues them into a GlRenderer. The provider is looked up through
 * VideoCallManager on every pass of the loop. While there is none, the thread waits on
 * _frameProviderLock, and _videoManagerObserver clears that lock once a slave with a provider
 * exists. A paused flag, set by onPause and cleared by onResume or getRenderer, makes the thread
 * drop frames. onVideoStopped and onActivityDestroyed stop the thread and release the global
 * camera.
 */
package com.belmevia.sdk.pub.video;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.belmevia.sdk.lib.util.LOG;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.backward.video.__GlSurfaceView;
import com.belmevia.sdk.lib.data.videocall.VideoCallManager;
import com.belmevia.sdk.lib.util.cam.GlobalCam;
import com.belmevia.sdk.lib.views.videocall.gl.GlObject;
import com.belmevia.sdk.lib.views.videocall.gl.GlRenderer;
import com.belmevia.sdk.pub.activities.SCVideoCallActivity;
import com.belmevia.sdk.pub.common.SCRotation;
import com.belmevia.sdk.pub.data.IBlockingDataProvider;
import com.belmevia.sdk.pub.util.SimpleLock;

import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

public class GlSurface extends GLSurfaceView  implements GlObject.IAnimationListener {
		
	

	
	private GlRenderer _renderer;
	/**
	 * When notified, it clears the lock only if a slave with a provider exists, which wakes the
	 * waiting process thread so it can fetch that provider.
	 */
	private final Observer _videoManagerObserver = new Observer() {
		@Override
		public void update(Observable observable, Object data) {
			IVideoSlave slave = VideoCallManager.instance().getVideoSlave();
			if(slave != null && slave.getFrameProvider() != null)
				_frameProviderLock.setValue(false);
		}
	};
	
	private Timer _processThreadStopGuard = null;
	/**
	 * Created with true; the process thread waits for it to become false while no provider is
	 * available.
	 */
	private final SimpleLock _frameProviderLock = new SimpleLock(true);
	private ProcessThread _processThread = null;
	private boolean _enableStartAnimations = true;
	/**
	 * Starts true, so no frames are queued until onResume or getRenderer clears it.
	 */
	private boolean _isPaused = true;


	public GlSurface(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The ES 2 context version is requested before setRenderer is called, the order
		// GLSurfaceView requires.
		__GlSurfaceView.setEGLContextClientVersion(this, 2);
		// Skipped in the layout editor preview, so _renderer stays null there.
		if(!isInEditMode()) {			
			initRenderer(context);
		}
		
	}
	
	public void initRenderer(Context context) {
		_renderer = new GlRenderer(context);
		_renderer.setPreviewAnimationListner(this);
		// Every GL call is checked for errors and logged.
		this.setDebugFlags(GLSurfaceView.DEBUG_CHECK_GL_ERROR | GLSurfaceView.DEBUG_LOG_GL_CALLS);
		setRenderer(_renderer);
		// Continuous mode redraws every frame without needing requestRender calls.
		setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		
	}
	
	private IBlockingDataProvider<FrameData> getFrameProvider() {	
		IVideoSlave slave = VideoCallManager.instance().getVideoSlave();
		return slave != null ? slave.getFrameProvider() : null;
	}
	
	@Override
	public void onPause() {
		_isPaused = true;
		super.onPause();
	}
	
	@Override
	public void onResume() {
		_isPaused = false;
		if(_renderer != null) {

		}
		super.onResume();
	}
	
	public GlRenderer getRenderer() {
		// Getting the renderer also clears the paused flag, so getScaleMethod and setScaleMethod
		// unpause frame delivery too.
		_isPaused = false;
		return _renderer;
	}
	
	public void onActivityDestroyed() {
		LOG.d("fc_video", "onActivityDestroyed()");
		if(_processThread != null) {
			// This only ends the loop at its next check; a thread blocked in a wait or poll runs
			// for up to 500 ms more.
			_processThread.setActive(false);
		}
				
		try {
			GlobalCam.instance().release(true);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		
	}
	
	public void onVideoStopped() {
		LOG.d("fc_video", "GlSurface.onVideoStopped()");
		try {
			if( _processThread != null) {
				_processThread.setActive(false);
			}
			
			// The provider is finished, then the renderer is stopped and a hosting
			// SCVideoCallActivity is closed; an exception skips the remaining steps, but the
			// camera release below still runs in its own try.
			IBlockingDataProvider<FrameData> provider =getFrameProvider();
			if(provider != null) {
				provider.finish();
			}

			_renderer.stop();
			if(this.getContext() instanceof SCVideoCallActivity) {
				((Activity)this.getContext()).finish();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {			
			GlobalCam.instance().release(true);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void onRotation(SCRotation rotation) {
		if(_renderer != null) {
			_renderer.onSurfaceRotation(rotation);
			_renderer.enableStartAnimation(false);
		}
	}
	
	public void enableStartAnimations(boolean value) {
		_enableStartAnimations = value;
		_renderer.enableStartAnimation(value);
	}
		
	public void setFrameProvider(IBlockingDataProvider<FrameData> frameProvider) {
		LOG.d("fc_video", "setFrameProvider()");
		
		// The old thread is stopped before a new one starts, so only one loop feeds the renderer.
		if(_processThread != null) {
			_processThread.setActive(false);
		}
		_processThread = new  ProcessThread();
		_processThread.start();
	}
	
	public ScaleMethod getScaleMethod() {
		return getRenderer().getScaleMethod();
	}
	
	public void setScaleMethod(ScaleMethod scaleMethod) {
		getRenderer().setScaleMethod(scaleMethod);
	}
	
	private class ProcessThread extends Thread {
		/**
		 * Volatile because the UI thread writes it while the loop reads it.
		 */
		private volatile boolean _isActive = true;
		private final int _minFps = 4;
		private boolean _firstFrame = true;
		private long _ssrc = -1;
		

		
		@Override
		public void run() {
			Ln.d("fc_video", "ProcessThread.run() - start...");
			try {
								
				Ln.d("fc_video", "ProcessThread - running.. - isActive: %b", _isActive);
				setName("GlSurface_Process");
				
				while(_isActive) {
					IBlockingDataProvider<FrameData> frameProvider = getFrameProvider();
					if(frameProvider == null) {
						Ln.d("fc_video", "GlSurface.ProcessThread.run() - wait for frameProvider...");
						// Waits up to 500 ms; either way the loop goes back and fetches the
						// provider again.
						boolean success = _frameProviderLock.waitUntilFalse(500);
						if(!success) { 
							Ln.d("fc_video", "GlSurface.ProcessThread.run() - wait for frameProvider... still no provider set. -> continue");
						}
						// fetch the provider again in the next iteration
						continue;
					} 
					// Blocks up to 250 ms; null means no frame arrived in that time.
					FrameData data = frameProvider.pollData(250, TimeUnit.MILLISECONDS);
					
					
					// Frames polled while paused are dropped, not put back.
					if(_isPaused ) 
						continue;
					
					if(data == null) {
						Ln.d("fc_video", "* * * * * No video frame available -> encqueue null-frame.");
						// A null frame tells the renderer that nothing arrived in the last poll
						// window.
						_renderer.enqueueFrame(null);
					} else if(data.data == null || !_renderer.isActive()) {
						Ln.d("fc_video", "ProcessThread -> conintue: %s / %b", data.data, _renderer.isActive());
						continue;
					} else { 
						
						if(_enableStartAnimations)
							_renderer.startPreviewAnimation();
						
						// Records the ssrc of the first frame sent to the renderer.
						if(_firstFrame)
							_ssrc = data.ssrc;
						_firstFrame = false;
													
						_renderer.enqueueFrame(data);
												
					}
					
				}
			} catch(Exception ex) {
				ex.printStackTrace();
			} finally {
				// Runs on normal exit and on exceptions, marking the thread inactive and
				// cancelling the stop-guard timer if one was set.
				_isActive = false;
				if(_processThreadStopGuard != null) {
					_processThreadStopGuard.cancel();
					_processThreadStopGuard = null;
				}
			}
		}

		
	
		
		public void setActive(boolean active) {
			 _isActive = active;
		}
		
		
		
	}	
	
	
	

	@Override
	public void onAnimationFinished(GlObject object) {
		LOG.d("fc_video", "onAnimationFinished() - " + _processThread);
	}

	@Override
	public void onAnimationStarted(GlObject object) {
		LOG.d("fc_video", "onAnimationStarted() - " + _processThread);
	}
	

}
