package com.belmevia.sdk.pub.facade;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.telnevex.sip.audio.Capture;
import com.belmevia.lib.android.nativertp.core.NativeRtpContext;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.c2callclient.AndroidSipHandler;
import com.belmevia.sdk.lib.c2callclient.SipMediator;
import com.belmevia.sdk.lib.data.videocall.VideoCallManager;
import com.belmevia.sdk.lib.globalcallpane.CallPane;
import com.belmevia.sdk.lib.util.cam.GlobalCam;
import com.belmevia.sdk.lib.util.extra.ContactExtra;
import com.belmevia.sdk.lib.util.extra.DrawableExtra;
import com.belmevia.sdk.pub.common.SCResolutionList;
import com.belmevia.sdk.pub.core.SCDownloadType;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.storage.SCBitmapManager;
import com.belmevia.sdk.pub.storage.SCDefaultBitmapListener;
import com.belmevia.sdk.pub.util.Dimension;
import com.belmevia.sdk.pub.util.MediaUtil;
import com.belmevia.sdk.pub.util.SCCountry;
import com.belmevia.sdk.pub.util.SimpleLock;
import com.belmevia.sdk.pub.util.Validate;
import com.belmevia.sdk.pub.video.CamOrientation;
import com.belmevia.sdk.pub.video.IVideoSlave;
import com.belmevia.sdk.pub.video.NativeRtpVideoHandler;
import com.belmevia.sdk.pub.video.SCFaceDetectionHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Observer;

/**
 * Process-wide singleton facade. Camera calls go to GlobalCam. Video tuning calls go to the
 * running NativeRtpVideoHandler's video slave, and when no handler is running they only log an
 * error and do nothing.
 */
public final class  SCMediaFacade {

	private static final SCMediaFacade __instance = new SCMediaFacade();
	
	public static final SCMediaFacade instance() {
		return __instance;
	}
	
	private  SCMediaFacade() {
		
	}

    /**
     * Camera-to-device rotation saved when screen sharing starts and restored when it stops. It
     * stays 0 if stopScreenSharing runs without a prior start.
     */
    private int _camRotation;
	
	//******************************************************************************************************
	// * Camera
	//******************************************************************************************************
	/**
	 * Register an object for face detection callbacks.
	 *  
	 * @param listener Any object. Not null (will returns false). See {@link SCFaceDetectionObject} for description 
	 * on how to implement the callback.
	 * 
	 * @return True if success, false otherwise.
	 */
	public boolean setFaceDetectionListener(Object listener) {
		return GlobalCam.instance().setFaceDetectionListener(listener);
	}
	
	/**
	 * Enable or disable face detection capabilities. This method must be called only once on app starts.
	 * 
	 * Requires {@link #setFaceDetectionListener(Object)} to be called before.
	 * 
	 * After setting face detection on/off the OS my need some time ( &gt;1s) until the new value is effective,
	 * according to the documentation. 
	 */
	public void enableFaceDetection(boolean enable) {
		GlobalCam.instance().enableFaceDetection(enable);
	}
	
	public void setCustomFaceDetector(SCFaceDetectionHandler<?> faceDetector, boolean force) {
		GlobalCam.instance().setCustomFaceDetector(faceDetector, force);
	}
	
	/**
	 * Gain access to the device's camera.
	 * 
	 * Will return false if camera could't be obtained or the requested resolution isn't supported. However, in some
	 * cases, even if the app didn't obtain the requested resolution, an alternate resolution might work. So before 
	 * checking the return value, you might want to check {@link #isCameraActive()} to see if the camera is already 
	 * running (with another resolution than the requested). 
	 * 
	 * Note: You may not change the resulution while cam is running by calling again with different values! you must 
	 * stop the cam first.
	 * 
	 * @param width The cams preview image width in pixels.
	 * @param height The cams preview image height in pixels.
	 * @param fps The cams preview frames per second.
	 * @return true if successfully obtained a camera or the camera was already obtained.
	 */
	public boolean startCamera(Camera.PreviewCallback callback, int id, int width, int height, int fps) {
		// The final true is fixed here, so callers cannot choose it. Per the note above, calling
		// again with a different size does not resize a running camera; stop it first.
		return GlobalCam.instance().startCapture(callback, id, width, height, fps, true);
	}
	
	/**
	 * Add an additional preview callback to the camera.
	 */
	public void addPreviewCallback(Camera.PreviewCallback callback) {
		GlobalCam.instance().addPreviewCallback(callback);
	}
	/**
	 * Remove a preview callback from the camera.
	 */
	public void removePreviewCallback(Camera.PreviewCallback callback) {
		GlobalCam.instance().removePreviewCallback(callback);
	}
	
	/**
	 * Get the number of preview callback that are currently registered at the camera.
	 */
	public int getNumberOfPreviewCallbacks() {
		return GlobalCam.instance().getCallbackDispatcher().size();
	}
	/**
	 * Add a camera observer to get informed about camera events. 
	 * <br>Pass an observer that implements {@link ICamObserver} to get notified about certain camera events.
	 * <br>Must be called after {@link #startCamera(Camera.PreviewCallback, int, int, int, int)}.
	 */
	public void addCameraObserver(Observer observer) {
		GlobalCam.instance().addObserver(observer);
	}
	
	/**
	 * Update video orientation to device orientation.
	 *
	 * It is expected that the device sends each case if it's orientation changes. If the device orientation
	 * never changes, this method does not need to be called.
	 *
	 * Important: Cam must be active!
	 *
	 * Do not change cams orientation directly,
     *
     * @return The actual cam orientation if successful or -1 otherwise.
	 */
	public int updateCamToDeviceRotation(int deviceRotation) {
		return GlobalCam.instance().updateCamToDeviceRotation(deviceRotation);
	}
	/**
	 * Delete a camera observer.
	 */
	public void deleteCameraObserver(Observer observer) {
		GlobalCam.instance().deleteObserver(observer);
	}
	
	/**
	 * Stop using the device's camera. Caution: When camera ist stopped, no video will be sent!
	 * In most cases you want use {@link #pauseCamera()} instead (in background to reduce cpu load).
	 * 
	 * @return True if cam successfully stopped or false otherwise (f.e. if it hasn't been started).
	 */
	public boolean stopCamera() {
		// This is the full teardown (destroyCapture), unlike pauseCamera, which only calls
		// stopCapture.
		return GlobalCam.instance().destroyCapture();
	}
	/**
	 * Pause camera. Thus no images are processed any more, and but the callbacks are still active.
	 * Note: After pause=false the cam has to be started again to resume sending frames to callbacks.
	 * 
	 * @return True if cam successfully paused or false otherwise.
	 */
	public boolean pauseCamera() {
		// Registered preview callbacks are kept, so resumeCamera can restart capture without
		// re-registering them.
		return GlobalCam.instance().stopCapture();
	}
	
	/**
	 * Start camera with last known settings.
	 * 
	 * @return True if cam successfully started or false otherwise (f.e. if it was already running).
	 */
	public boolean resumeCamera() {
		
		NativeRtpVideoHandler videoHandler = NativeRtpVideoHandler.getRunningInstance();
		if(videoHandler != null) {
			// Restarts capture with the running handler's own frame width, height and rate, its
			// video slave as the callback, and the camera index last used by GlobalCam. Without a
			// running handler there are no settings to reuse, so it returns false.
			return startCamera(NativeRtpVideoHandler.getRunningInstance().getVideoSlave(), GlobalCam.instance().getCurrentIndex(), videoHandler.getFrameWidth(), videoHandler.getFrameHeight(), videoHandler.getFrameRate());
		}
		else {
			Log.e("sc_error", "* * * Error: SCMediaFcade.resumeCamera() - VideoHandler is null!");
			return false;
		}
		
	}
	
	/**
	 * Check whether the camera is currently in use.
	 * 
	 * @return True if camera currently active or false otherwise.
	 */
	public boolean isCameraActive() {
		return GlobalCam.instance().isCaptureActive();
	}
	
	/**
	 * Stop sending microphone audio to the remote party.
	 * This especially affects calls and conferences.
	 * 
	 * @param mute True to mute the microphone, otherwise false.
	 */
	public void setMuteMicrophone(boolean mute) {
		// This is a global flag on Capture, so it affects every audio capture, not just one call.
		Capture.setGlobalSilence(mute);
	}
	/**
	 * Check whether the microphone is muted. 
	 * @return True if the microphone is muted or false otherwise.
	 */
	public boolean isMicrophoneMuted() {
		return Capture.isGlobalSilence();
	}
	
	public CamOrientation getCamOrientation() {
		return GlobalCam.instance().getRotation();
	}

    //******************************************************************************************************
    //* Ringing
    //******************************************************************************************************
    public void startRinging() {
        CallPane.instance().startRinging();
    }
    public void stopRinging() {
        CallPane.instance().stopRinging();
    }

	/**
	 * Experimental feature.
	 * Enables OS level audio processing when echo cancellation is deselected. Must be enabled before starting a call.
	 */
	public void enableExperimentalAudio(boolean value) {
		Ln.d("fc_tmp", "SCMediaFacade.enableExperimentalAudio() - value: %b", value);
		// The static flag is stored first so sip handlers and calls created later pick it up.
		AndroidSipHandler.enableExperimentalAudio(value);
		// This cast requires the registered sip handler to be an AndroidSipHandler, otherwise it
		// throws ClassCastException.
		AndroidSipHandler sipHandler = (AndroidSipHandler)SipMediator.getSipHandler();
		if(sipHandler != null) {
			NativeRtpContext context =  sipHandler.getNativeRtpContext();
			if(context != null) {
				// Also pushes the value into an already existing native RTP context as 1 or 0.
				// With no handler or context, only the static flag from above takes effect.
				context.setIntOption1(2, value ? 1 : 0);
				Ln.d("fc_tmp", "SCMediaFacade.enableExperimentalAudio() - success");
			}
		}
	}

	/**
	 * Get the preview frames dimension.
	 *
	 * @return Frames dimension or null if {@link VideoCallManager#getVideoSlave()} is null.
	 */
	public Dimension getPreviewDimen() {
		IVideoSlave videoSlave = VideoCallManager.instance().getVideoSlave();
		// Null when no video slave exists, i.e. no video call is set up.
		return videoSlave != null ? videoSlave.getPreviewDimen() : null;
	}

	public IVideoSlave getVideoSlave() {
		return VideoCallManager.instance().getVideoSlave();
	}

	/**
	 * Sends the content of the given view instead of the camera image.
	 */
	public void startScreenSharingForView(View view) {
		Ln.d("fc_tmp", "SCMediaFacade.startScreenSharingForView()");
		Log.d("sc_debug", "SCMediaFacade.startScreenSharingForView - Cam: " + GlobalCam.instance());
		if(GlobalCam.instance() == null) {
			Log.e("sc_error", "* * * Error: SCMediaFcade.startScreenSharingForView() - Cam is null!");
		}
		else {
			// Rotation is saved before it is forced to 0 below, so stopScreenSharing can restore
			// the camera orientation afterwards.
			_camRotation = GlobalCam.instance().getCamToDeviceRotation();
			NativeRtpVideoHandler videoHandler = NativeRtpVideoHandler.getRunningInstance();
			if(videoHandler == null) {
				Log.e("sc_error", "* * * Error: SCMediaFcade.startScreenSharingForView() - VideoHandler is null!");
			}
			else {
				IVideoSlave videoSlave = videoHandler.getVideoSlave();
				if(videoSlave != null) {
					videoSlave.startScreenCapture(view);
					// View content is sent unrotated, so the camera rotation must not be applied
					// to it.
					videoSlave.setRotation(0);
				}
			}
		}
	}

	/**
	 * Stops screensharing if the engine is running.
	 * Must be called when finishing the activity that is used as screen capture object.
	 */
	public void stopScreenSharing() {
		NativeRtpVideoHandler videoHandler = NativeRtpVideoHandler.getRunningInstance();
		if(videoHandler == null) {
			Log.e("sc_error", "* * * Error: SCMediaFcade.stopScreenSharing() - VideoHandler is null!");
		}
		else {
			IVideoSlave videoSlave = videoHandler.getVideoSlave();
			if(videoSlave != null) {
				videoSlave.stopScreenCapture();
				// Restores the rotation saved by startScreenSharingForView.
				videoSlave.setRotation(_camRotation);
			}
		}
	}
	/**
	 * Starts a screen capture for a {@link View} using the specified path and filename.
	 *
	 * * Note 1: Requires Android SDK level 18+
	 * * Note 2: The engine and preview must be running bevor calling this method!
	 * * Note 3: The view must be in a Context of a {@link Activity}!
	 */
	public void startScreenCaptureForView(View view, String filePath, String fileName) {
		// Unlike the other methods, this one throws on older platforms (below API 18) instead of
		// only logging.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			throw new UnsupportedOperationException("This method is only available for Androdid SDK Level 18+");
		}
        else {
			Validate.notNull(view, "view must not be null");
			Validate.notEmpty(filePath, "filepath must not be empty");
			Validate.notEmpty(fileName, "filename must not be empty");
			// Checked up front because the context is cast to Activity when the recorder is
			// started below.
			if(view.getContext() instanceof Activity == false)
				throw new IllegalArgumentException("view's context must be an Activity but is: " + view.getContext());
			NativeRtpVideoHandler videoHandler = NativeRtpVideoHandler.getRunningInstance();
			if (videoHandler == null) {
				Log.e("sc_error", "* * * Error: SCMediaFcade.startScreenCaptureForView() - VideoHandler is null!");
			} else {
				IVideoSlave videoSlave = videoHandler.getVideoSlave();
				if (videoSlave != null) {
					videoSlave.startScreenRecorder((Activity)view.getContext(), view, filePath, fileName);
				}
			}
		}
	}

    public void stopScreenCaptureForView() {
		NativeRtpVideoHandler videoHandler = NativeRtpVideoHandler.getRunningInstance();
		if (videoHandler == null) {
			Log.e("sc_error", "* * * Error: SCMediaFcade.stopScreenCaptureForView() - VideoHandler is null!");
		} else {
			IVideoSlave videoSlave = videoHandler.getVideoSlave();
			if (videoSlave != null) {
				videoSlave.stopScreenRecorder();
			}
		}
    }

	public void disableVideoQualityManager(boolean disable) {
		Ln.d("fc_tmp", "SCMediaFacade.disableVideoQualityManager() - disable: %b", disable);
		NativeRtpVideoHandler videoHandler = NativeRtpVideoHandler.getRunningInstance();
		if(videoHandler == null) {
			Log.e("sc_error", "* * * Error: SCMediaFcade.disableVideoQualityManager() - VideoHandler is null!");
		}
		else {
			IVideoSlave videoSlave = videoHandler.getVideoSlave();
			if(videoSlave != null) {
				videoSlave.forceDisableVideoQualityManager(disable);
			}
		}
	}

	public void setVideoTargetBitrate(int bitrate) {
		NativeRtpVideoHandler videoHandler = NativeRtpVideoHandler.getRunningInstance();
		if(videoHandler == null) {
			Log.e("sc_error", "* * * Error: SCMediaFcade.setVideoTargetBitrate() - VideoHandler is null!");
		}
		else {
			IVideoSlave videoSlave = videoHandler.getVideoSlave();
			if(videoSlave != null) {
				// Each video setter passes the value straight to the slave. If the handler or
				// slave is missing, the value is dropped, not stored for later.
				videoSlave.setTargetBitrate(bitrate, true);
			}
		}
	}

	public void setVideoResolutionIdx(int resIdx) {
		NativeRtpVideoHandler videoHandler = NativeRtpVideoHandler.getRunningInstance();
		if(videoHandler == null) {
			Log.e("sc_error", "* * * Error: SCMediaFcade.setVideoResolutionIdx() - VideoHandler is null!");
		}
		else {
			IVideoSlave videoSlave = videoHandler.getVideoSlave();
			if(videoSlave != null) {
				videoSlave.setResolutionIdx(resIdx, true);
			}
		}
	}

	public void setVideoMaxQuantizer(int maxQuantizer) {
		NativeRtpVideoHandler videoHandler = NativeRtpVideoHandler.getRunningInstance();
		if(videoHandler == null) {
			Log.e("sc_error", "* * * Error: SCMediaFcade.setVideoMaxQuantizer() - VideoHandler is null!");
		}
		else {
			IVideoSlave videoSlave = videoHandler.getVideoSlave();
			if(videoSlave != null) {
				videoSlave.setMaxQuantizer(maxQuantizer, true);
			}
		}
	}
	public void setVideoTargetFramerate(int fps) {
		NativeRtpVideoHandler videoHandler = NativeRtpVideoHandler.getRunningInstance();
		if(videoHandler == null) {
			Log.e("sc_error", "* * * Error: SCMediaFcade.setVideoTargetFramerate() - VideoHandler is null!");
		}
		else {
			IVideoSlave videoSlave = videoHandler.getVideoSlave();
			if(videoSlave != null) {
				videoSlave.setTargetCaptureFrameRate(fps);
			}
		}
	}

	/**
	 * Get the video resolutions supported by the current camera
	 */
	public SCResolutionList getCamResolutions() {
		// Null when there is no running handler or no video slave.
		SCResolutionList result = null;
		NativeRtpVideoHandler videoHandler = NativeRtpVideoHandler.getRunningInstance();
		if(videoHandler == null) {
			Log.e("sc_error", "* * * Error: SCMediaFcade.getCamResolutions() - VideoHandler is null!");
		}
		else {
			IVideoSlave videoSlave = videoHandler.getVideoSlave();
			if (videoSlave != null) {
				result = videoSlave.getCamResolutions();
			}
		}

		return result;
	}

	/**
	 * Blocks the calling thread until the bitmap is loaded or the timeout ends. After a timeout it
	 * returns whatever the listener holds, possibly null. Null user or no picture URL returns null
	 * at once.
	 */
	public Bitmap getUserPicture(SCFriendData user, boolean largeImage, final int defaultPictureResource, int timeoutSeconds) {
		Bitmap result = null;
		if(user != null) {
			String pictureUrl = ContactExtra.getPictureUrl(user, largeImage);
			if(pictureUrl != null) {
				// The lock starts as true; the load callback sets it to false, which releases the
				// wait below.
				final SimpleLock lock = new SimpleLock(true);
				SCDefaultBitmapListener listener = new SCDefaultBitmapListener() {

					@Override
					public void onBitmapLoaded(Bitmap bitmap, String url) {
						lock.setValue(false);
					}

					@Override
					public int getDefaultPictureResource() {
						return defaultPictureResource;
					}
				};
				SCBitmapManager.instance().getRemoteBitmap(pictureUrl, listener, user);
				// The 1000L multiplier makes this long arithmetic, so large timeouts do not
				// overflow int. For example, 5 seconds becomes 5000 ms.
				lock.waitUntilFalse(timeoutSeconds * 1000L);
				result = listener.getLoadedBitmap();
			}
		}
		return result;
	}

	//******************************************************************************************************
	// * MediaUtils Wrapper section
	//******************************************************************************************************

	public String getMediaPath(SCDownloadType type, String filename) {
		return MediaUtil.getMediaPath(type, filename);
	}

	public boolean addFlagLeftOfView(TextView view, SCCountry country, int defaultResId) {
		// A null view returns false without touching the flag helper.
		return view == null ? false : DrawableExtra.addFlagLeftOfView(view.getContext(), view, country, defaultResId);
	}

	public File getProfileMediaFile(String userid, String filename) {
		return MediaUtil.getProfileMediaFile(userid, filename);
	}

	public static String getLocalImagePath(Context context, Uri intentUri) throws FileNotFoundException {
		return MediaUtil.getLocalImagePath(context, intentUri);
	}

	public static String getLocalVideoPath(Context context, Uri intentUri)  {
		return MediaUtil.getLocalVideoPath(context, intentUri);
	}

}
