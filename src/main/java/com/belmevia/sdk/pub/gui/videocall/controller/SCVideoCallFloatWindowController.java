/*
 * Drives a floating video-call window whose size and position are set through the platform
 * WindowManager, and binds the view holder's buttons, video surface and preview overlay to call,
 * audio and camera actions. Capture starts on a StartVideoThread that holds the controller's
 * monitor, and camera switching runs on a worker thread gated by _camSwitchLock. Touches on the
 * video surface move the whole window by rewriting the shared WindowManager.LayoutParams. Touches
 * on the preview overlay move it by its margins, which are saved to activity preferences.
 * Lifecycle callbacks add and remove the VideoCallManager, AudioQualityProvider and CallStatistics
 * observers and the accelerometer listener.
 */
package com.belmevia.sdk.pub.gui.videocall.controller;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.telnevex.sip.audio.Capture;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.c2callclient.AndroidSipHandler;
import com.belmevia.sdk.lib.c2callclient.SipMediator;
import com.belmevia.sdk.lib.data.core.C2CallServiceMediator;
import com.belmevia.sdk.lib.data.videocall.VideoCallManager;
import com.belmevia.sdk.lib.dataprocessing.call.AudioQualityProvider;
import com.belmevia.sdk.lib.util.call.CallStatistics;
import com.belmevia.sdk.lib.util.cam.GlobalCam;
import com.belmevia.sdk.lib.util.extra.AudioExtra;
import com.belmevia.sdk.lib.util.extra.CamExtra;
import com.belmevia.sdk.lib.util.extra.DeviceExtra;
import com.belmevia.sdk.lib.util.extra.KeyguardExtra;
import com.belmevia.sdk.lib.util.extra.MemoryExtra;
import com.belmevia.sdk.lib.util.extra.SensorExtra;
import com.belmevia.sdk.lib.util.extra.ToastExtra;
import com.belmevia.sdk.lib.util.extra.WakeLockExtra;
import com.belmevia.sdk.pub.common.SCResolution;
import com.belmevia.sdk.pub.common.SCResolutionList;
import com.belmevia.sdk.pub.common.SCRotation;
import com.belmevia.sdk.pub.common.SCVideoCallRegion;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.custom.ViewVideoCallSlotContext;
import com.belmevia.sdk.pub.gui.videocall.decorator.IVideoCallDecorator;
import com.belmevia.sdk.pub.gui.videocall.decorator.SCVideoCallDecorator;
import com.belmevia.sdk.pub.util.SimpleLock;
import com.belmevia.sdk.pub.video.GlSurface;
import com.belmevia.sdk.pub.video.IVideoMaster;
import com.belmevia.sdk.pub.video.IVideoSlave;
import com.belmevia.sdk.thirdparty.flurry.Flurry;
import com.belmevia.sdk.thirdparty.flurry.FlurryEventType;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

public class SCVideoCallFloatWindowController extends SCBaseController<IVideoCallViewHolder> implements IVideoCallController,
		IVideoMaster, SensorEventListener {
	/**
	 * Preference keys for the preview overlay's four margins, written when a drag on the overlay
	 * ends and read back by loadOverlayPosition when the overlay is bound.
	 */
	private static final String PREF_PREVIEW_LEFT = "pref_preview_left";
	private static final String PREF_PREVIEW_RIGHT = "pref_preview_right";
	private static final String PREF_PREVIEW_TOP = "pref_preview_top";
	private static final String PREF_PREVIEW_BOTTOM = "pref_preview_bottom";

	/**
	 * Last reported connection quality; it starts at -1 so the first reported value differs and
	 * triggers a redraw, while repeats of the same value are dropped.
	 */
	private int _connectionQuality = -1;

	private final IVideoCallDecorator _decorator = new SCVideoCallDecorator();
	private final AudioQualityObserver _audioObserver = new AudioQualityObserver();
	/**
	 * Regions of the previous slot layout, kept so isNewVideoSlot can tell by ssrc which streams
	 * are new; replaced only after the new slot views are added.
	 */
	private ArrayList<SCVideoCallRegion> _currentVideoSlots;
	/**
	 * Camera id passed to getSupportedResolutions and startCapture when video starts; toggling the
	 * camera goes through GlobalCam's current index instead.
	 */
	private final int _camId = 1;
	/**
	 * Set while a camera switch thread runs; further toggle clicks are ignored until that thread's
	 * finally block clears it.
	 */
	private final SimpleLock _camSwitchLock = new SimpleLock(false);
	/**
	 * Becomes true only when requested on API level 14 or higher, the level at which Camera face
	 * detection exists.
	 */
	private boolean _enableFaceDetection = false;

	/**
	 * Whether the touch-to-window offsets for each orientation have been computed;
	 * resetFixedPosition clears them so the next ACTION_DOWN recomputes them.
	 */
	private boolean _landscapeFixed, _portraitFixed;
	/**
	 * Per-orientation offsets between the view's on-screen position and the layout params' x/y,
	 * computed on the first ACTION_DOWN and subtracted in updateViewPosition.
	 */
	private int _portraitFixX, _portraitFixY, _landscapeFixX, _landscapeFixY;

	/**
	 * Time of the last handled accelerometer event, used to process at most one event per 2000 ms.
	 */
	private long _lastSensorEvent = 0;

	/**
	 * Re-attaches this controller to the current video slave whenever VideoCallManager notifies a
	 * change.
	 */
	private final Observer _videoCallManagerObserver = new Observer() {

		@Override
		public void update(Observable observable, Object data) {
			Ln.d("fc_video", "SCVideoCallController.onCreate() - update video slave...");
			setVideoSlave(getVideoSlave());
		}
	};

	/**
	 * Touch position inside the surface view at ACTION_DOWN; subtracting it from the raw screen
	 * position gives where the view's corner should go.
	 */
	private float _startX;
	private float _startY;
	private WindowManager.LayoutParams _windowManagerLayoutParams;
	/**
	 * Latest raw screen coordinates of the touch on the video surface.
	 */
	private float _x;
	private float _y;
	private WindowManager _windowManager;
	private Sensor _accelerometer;
	private SensorManager _sensorManager;
	/**
	 * Whether _actualLength has been computed; once set, the scaled length is reused and not
	 * computed again.
	 */
	private boolean _isCalculated;
	/**
	 * Length scaled by the incoming video's aspect ratio, computed by calculateLength.
	 */
	private int _actualLength;
	private boolean _portrait;
	/**
	 * Window size when not filling the screen; both start at a third of getSrceenHight in
	 * onBindViewHolder and are recomputed by getWindowWidth and getWindowHeight.
	 */
	private int _width;
	private int _height;
	/**
	 * Frame whose visibility decides whether onToggleHideClicked hides or shows the window.
	 */
	private FrameLayout _framelayout;
	/**
	 * When true, the window is laid out MATCH_PARENT and drags on the video surface are ignored.
	 */
	private boolean _fillScreen;

	public SCVideoCallFloatWindowController(View view, SCViewDescription viewDescription) {
		super(view, viewDescription);
	}

	public void enableFaceDetection(boolean enable) {
		_enableFaceDetection = enable && DeviceExtra.getApiLevel() >= 14;
	}

	@Override
	public boolean enablePreviewAnimation() {
		return true;
	}

	public boolean isFaceDetectionEnabled() {
		return _enableFaceDetection;
	}

	/**
	 * Receives faces from FaceDetectionListener as Object[] and casts them only on API 14 or
	 * higher, where Camera.Face exists; this default only logs the count.
	 */
	protected void onFaceDetection(Object[] faces, Camera camera) {
		if (Build.VERSION.SDK_INT >= 14) {
			Camera.Face[] typedFaces = (Camera.Face[]) faces;
			Ln.d("fc_video", "## ## ## FaceDetectionListener.onFaceDetection() - faces: %d", typedFaces.length);
		}
	}

	/**
	 * Adapter that forwards camera face callbacks to the protected onFaceDetection, which a
	 * subclass can override.
	 */
	private class FaceDetectionListener implements Camera.FaceDetectionListener {

		@Override
		public void onFaceDetection(Camera.Face[] faces, Camera camera) {
			SCVideoCallFloatWindowController.this.onFaceDetection(faces, camera);
		}
	}

	// ------------------------------------------------------------------------------
	// Implementation of IVideoCallController
	// ------------------------------------------------------------------------------

	private boolean loadOverlayPosition(View overlay) {
		// Restores overlay margins saved by PreviewTouchListener, where Integer.MIN_VALUE marks an
		// unsaved left margin. Since all four margins are written together, the other three are
		// taken as stored too. Returns false and leaves the params untouched when nothing is
		// stored or overlay is null. The overlay's params must be RelativeLayout.LayoutParams.
		boolean loaded = false;
		if (overlay != null) {
			SharedPreferences pref = getContext().getPreferences(Context.MODE_PRIVATE);
			final int l = pref.getInt(PREF_PREVIEW_LEFT, Integer.MIN_VALUE);
			final int r = pref.getInt(PREF_PREVIEW_RIGHT, Integer.MIN_VALUE);
			final int t = pref.getInt(PREF_PREVIEW_TOP, Integer.MIN_VALUE);
			final int b = pref.getInt(PREF_PREVIEW_BOTTOM, Integer.MIN_VALUE);

			if (l != Integer.MIN_VALUE) {
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) overlay.getLayoutParams();
				lp.leftMargin = l;
				lp.rightMargin = r;
				lp.topMargin = t;
				lp.bottomMargin = b;
				loaded = true;
			}
		}
		return loaded;
	}

	@Override
	public void onSurfaceVideoClicked(View v) {
		Ln.d("fc_video", "SCvideoCallController.onSurfaceVideoClicked");
		toggleOverlays();
	}

	@Override
	public void onButtonHangupClicked(View v) {
		Ln.d("fc_video", "SCvideoCallController.onButtonHangupClicked()");

		// Runs on a new thread so stopping the native RTP session and hanging up do not block the
		// caller. The native session is stopped before the mediator hangs up, and the float view
		// is closed last. Any exception skips the remaining steps and is only printed.
		new Thread() {
			@Override
			public void run() {
				try {
					AndroidSipHandler handler = (AndroidSipHandler) SipMediator.getSipHandler();
					Ln.d("fc_video", "SCvideoCallController.onButtonHangupClicked() - sipHandler: %s", handler);
					if (handler != null) {
						Ln.d("fc_video", "SCvideoCallController.onButtonHangupClicked() - stopping native session...");
						handler.stopNatveRtpSession();
						Ln.d("fc_video",
								"SCvideoCallController.onButtonHangupClicked() - stopping native session... - done.");
					}
					C2CallServiceMediator.instance().hangup();
					Flurry.onEvent(FlurryEventType.VideoCallHangupClicked);
					C2CallSdk.startControl().closeVideoCallFloatView();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	@Override
	public void onButtonFillSrceenClicked(View v) {
		if (_fillScreen) {
			_fillScreen = false;
		} else {
			_fillScreen = true;
		}
		// Icon first, then window size; updateViewLayout needs _windowManagerLayoutParams, which
		// onBindViewHolder sets.
		updateFillScreenButtonState();
		updateViewLayout();
	}

	private void updateFillScreenButtonState() {
		// The icon shows the action a click performs: leave full screen while filled, and enter it
		// otherwise.
		int iconRes = _fillScreen ? R.drawable.sc_av_return_from_full_screen : R.drawable.sc_av_full_screen;
		((ImageButton) getViewHolder().getItemButtonFillScreen()).setImageResource(iconRes);
	}

	private void updateViewLayout() {

		// Full screen uses MATCH_PARENT; otherwise the size comes from getWindowWidth and
		// getWindowHeight. For example, with _portrait false, a 1920-pixel getSrceenHight and
		// 640x480 incoming video, the window is 853x640.
		if (_fillScreen) {
			_windowManagerLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
			_windowManagerLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		} else {
			_windowManagerLayoutParams.width = getWindowWidth();
			_windowManagerLayoutParams.height = getWindowHeight();
		}
		_windowManager.updateViewLayout(getView(), _windowManagerLayoutParams);
	}

	@Override
	public void onButtonRotatePreviewClicked(View v) {
		Ln.d("fc_tmp", "SCVideoCallController.onButtonRotateClicked()");
		// Rotates the camera first, so getCamToDeviceRotation returns the new value that is handed
		// to the video slave.
		GlobalCam.instance().rotateClockwise(getContext());

		IVideoSlave slave = getVideoSlave();
		if (slave != null) {
			Flurry.onEvent(FlurryEventType.VideoCallRotateCamClicked);
			slave.setRotation(GlobalCam.instance().getCamToDeviceRotation());
		}
	}

	@Override
	public void onButtonSpeakerClicked(View v) {
		// toggleSpeakerPhone returns the new state, which picks the toast; the decorator redraws
		// the button icons before the toast is shown.
		boolean isSpeakerPhoneOn = AudioExtra.toggleSpeakerPhone(getContext());
		if (_decorator != null) {
			_decorator.decorateButtonStates(this);
		}

		int msgRes = isSpeakerPhoneOn ? R.string.sc_msg_call_speaker_on : R.string.sc_msg_call_speaker_off;
		ToastExtra.showToast(getContext(), msgRes, Toast.LENGTH_SHORT, Gravity.CENTER);
	}

	@Override
	public void onButtonMicClicked(View v) {
		// Flips the global capture silence; isSilence holds the old state, so a mic that was live
		// (false) is now muted and the mic-off message is shown.
		boolean isSilence = Capture.isGlobalSilence();
		Capture.setGlobalSilence(!isSilence);
		if (_decorator != null) {
			_decorator.decorateButtonStates(this);
		}

		int msgRes = !isSilence ? R.string.sc_msg_call_mic_off : R.string.sc_msg_call_mic_on;
		ToastExtra.showToast(getContext(), msgRes, Toast.LENGTH_SHORT, Gravity.CENTER);
	}

	@Override
	public synchronized void onButtonToggleCamClicked(View v) {

		Ln.d("fc_video", "ViewVideoCall.onButtonToggleCamClicked()");
		// The method is synchronized, so the check and set of the lock cannot interleave between
		// clicks; the switch itself runs on a worker thread.
		if (_camSwitchLock.isTrue()) {
			Ln.w("fc_video", "ViewVideoCall.onButtonToggleCamClicked() - switching cam is already in progress -> ignore");
			return;
		}
		_camSwitchLock.setValue(true);
		int curIdx = GlobalCam.instance().getCurrentIndex();
		// Cycles through cameras: with 2 cameras and current index 1, (1 + 1) % 2 selects 0.
		final int idx = (curIdx + 1) % GlobalCam.instance().getCamCount();
		new Thread() {
			public void run() {
				try {
					GlobalCam.instance().switchCam(idx);
					// After the switch, the camera-to-device rotation is recomputed from the
					// current display rotation for the new camera.
					final int rotation = CamExtra.degreesToRotation(DeviceExtra.getRotation(getContext()));
					GlobalCam.instance().updateCamToDeviceRotation(rotation);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Cleared even if switching throws, so later toggles are not blocked.
					_camSwitchLock.setValue(false);
				}
			};
		}.start();
	}

	@Override
	public void onButtonHideClicked(View v) {
		onToggleHideClicked(v);
	}

	@Override
	public void startVideo() {
		Ln.d("fc_video", "ViewVideoCall.startVideo()");
		// Starts capture on a background thread, then stops proximity handling and releases the
		// proximity wake lock.
		onStartVideo();
		C2CallSdk.instance().getProximityHandler().stop();
		WakeLockExtra.instance().releaseProximityLock();
	}

	@Override
	protected IVideoCallViewHolder onCreateViewHolder(View v, SCViewDescription vd) {
		Ln.d("fc_test", "onCreateViewHolder() !!!!!");
		return new SCVideoCallViewHolder(v, vd);
	}

	@Override
	protected void onBindViewHolder(IVideoCallViewHolder vh) {
		// The window manager and the shared layout params come first, since updateViewLayout,
		// updateViewPosition and resetFixedPosition all write through them. Width and height both
		// start at a third of getSrceenHight, a square, until updateViewLayout recomputes them.
		_windowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		_windowManagerLayoutParams = C2CallSdk.instance().getLayoutParams();
		_width = DeviceExtra.getSrceenHight(getContext()) / 3;
		_height = DeviceExtra.getSrceenHight(getContext()) / 3;
		onBindSurfaceVideo(vh);
		onBindButtonHangup(vh);
		onBindButtonFillScreen(vh);
		onBindButtonRotatePreview(vh);
		onBindButtonSpeaker(vh);
		onBindButtonMic(vh);
		onBindButtonToggleCam(vh);
		onBindButtonHide(vh);
		onBindPreviewOverlay(vh);
		// _framelayout must be set before onToggleHideClicked runs.
		_framelayout = (FrameLayout) vh.getItemFrameLayout();
	}

	private void onBindPreviewOverlay(IVideoCallViewHolder vh) {
		View overlay = vh.getItemPreviewOverlay();
		// The touch listener is bound first and the saved margins are applied after;
		// loadOverlayPosition does nothing for a null overlay.
		bindTouchListener(overlay, new PreviewTouchListener());
		loadOverlayPosition(overlay);
	}

	private void onBindSurfaceVideo(IVideoCallViewHolder vh) {
		GlSurface videoSurface = vh.getItemSurfaceVideo();
		if (videoSurface != null) {
			// This touch listener returns false, so the click and long-click listeners below still
			// receive the gesture.
			bindTouchListener(videoSurface, new OnVideoSurfaceTouchListener());
			bindClickListener(videoSurface, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onSurfaceVideoClicked(v);
				}
			});
			bindLongClickListener(videoSurface, new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// A long press toggles the overlays only while the info container is visible,
					// and returning true consumes the press so no click follows.
					if (getViewHolder().getItemContainerInfo().isShown()) {

						onSurfaceVideoClicked(v);
					}
					return true;
				}
			});
			videoSurface.getRenderer().setPreviewAnchor(vh.getItemPreviewOverlay());
			videoSurface.setSoundEffectsEnabled(false);
		}
	}

	private void onBindButtonHangup(IVideoCallViewHolder vh) {
		bindClickListener(vh.getItemButtonHangup(), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onButtonHangupClicked(v);
			}
		});

		// Each bind method silences its button's click sound and uses the null check to skip a
		// button the layout lacks.
		if (vh.getItemButtonHangup() != null) {
			vh.getItemButtonHangup().setSoundEffectsEnabled(false);
		}
	}

	private void onBindButtonFillScreen(IVideoCallViewHolder vh) {
		bindClickListener(vh.getItemButtonFillScreen(), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onButtonFillSrceenClicked(v);
			}
		});

		if (vh.getItemButtonFillScreen() != null) {
			vh.getItemButtonFillScreen().setSoundEffectsEnabled(false);
		}
	}

	private void onBindButtonRotatePreview(IVideoCallViewHolder vh) {
		bindClickListener(vh.getItemButtonRotatePreview(), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onButtonRotatePreviewClicked(v);
			}
		});

		if (vh.getItemButtonRotatePreview() != null) {
			vh.getItemButtonRotatePreview().setSoundEffectsEnabled(false);
		}
	}

	private void onBindButtonSpeaker(IVideoCallViewHolder vh) {
		bindClickListener(vh.getItemButtonSpeaker(), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onButtonSpeakerClicked(v);
			}
		});

		if (vh.getItemButtonSpeaker() != null) {
			vh.getItemButtonSpeaker().setSoundEffectsEnabled(false);
		}
	}

	private void onBindButtonMic(IVideoCallViewHolder vh) {
		bindClickListener(vh.getItemButtonMic(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonMicClicked(v);
			}
		});

		if (vh.getItemButtonMic() != null) {
			vh.getItemButtonMic().setSoundEffectsEnabled(false);
		}
	}

	private void onBindButtonToggleCam(IVideoCallViewHolder vh) {
		bindClickListener(vh.getItemButtonToggleCam(), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onButtonToggleCamClicked(v);
			}
		});
		if (vh.getItemButtonToggleCam() != null) {
			vh.getItemButtonToggleCam().setSoundEffectsEnabled(false);
		}
	}

	private void onBindButtonHide(IVideoCallViewHolder vh) {

		bindClickListener(vh.getItemButtonHide(), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onButtonHideClicked(v);
			}
		});
		if (vh.getItemButtonHide() != null) {
			// The hide button is the only one made visible at bind time instead of being silenced.
			vh.getItemButtonHide().setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onVideoStopped() {
		Ln.d("fc_video", "ViewVideoCall.onVideoStopped()");
		// Stops the display first, then releases the call manager's video and stops the camera.
		GlSurface videoSurface = getViewHolder().getItemSurfaceVideo();
		if (videoSurface != null) {
			videoSurface.onVideoStopped();
		}
		VideoCallManager.instance().release();
		GlobalCam.instance().stopCapture();
	}

	@Override
	public void onStartVideo() {
		Ln.d("fc_video", "ViewVideoCall.onStartVideo()");
		// Captures the current slave now; the thread keeps this reference even if the manager's
		// slave changes later.
		new StartVideoThread(getVideoSlave()).start();
	}

	@Override
	public void onConnectionQuality(int quality) {

		// Only changed values are posted, and the decorator then runs on the handler's thread, not
		// the caller's.
		if (quality != _connectionQuality) {
			_connectionQuality = quality;
			getHandler().post(new Runnable() {

				@Override
				public void run() {
					onupdateConnectionQuality();
				}
			});
		}
	}

	@Override
	public void onVideoStreamAdded(long ssrc) {
		Ln.d("fc_video", "SCvideoCallController.onVideoStreamAdded() - %d", ssrc);
	}

	@Override
	public void onUpdateVideoSlots(final ArrayList<SCVideoCallRegion> regions) {
		Ln.d("fc_video", "SCvideoCallController.onVideoStreamAdded()");
		// Builds a text dump of each region's rect for the log only; the views are rebuilt later
		// on the handler.
		StringBuilder builder = new StringBuilder();
		for (SCVideoCallRegion cur : regions) {
			String curString = String.format(Locale.getDefault(), "[%d, %d, %d, %d]", cur.rect.left, cur.rect.top,
					cur.rect.right, cur.rect.bottom);
			builder.append(curString).append("\n");
		}

		getHandler().post(new Runnable() {

			@Override
			public void run() {
				generateVideoContextViews(regions);
			}
		});
		Ln.d("fc_video", " + + + SCvideoCallController.onVideoStreamAdded() - handleslotSizeChanged: \n%s",
				builder.toString());
	}

	@Override
	public void onVideoPreStop() {
		Ln.d("fc_video", "SCvideoCallController.onVideoPreStop()");
	}

	@Override
	public IVideoSlave getVideoSlave() {
		return VideoCallManager.instance().getVideoSlave();
	}

	@Override
	public void setVideoSlave(IVideoSlave videoSlave) {
		Ln.d("fc_video", "SCVideoCallController.setVideoSlave() - %s", videoSlave);
		// Registers this controller as the slave's master. Start animations play only for a
		// non-group call with no frame received yet. A null slave is ignored and leaves the
		// surface untouched.
		if (videoSlave != null) {
			videoSlave.setVideoMaster(this);
			Ln.d("fc_video", "###################################### SCvideoCallController.setVideoSlave() - %d",
					videoSlave.getReceivedFrameCount());
			boolean enableAnimations = false;
			if (enablePreviewAnimation() && videoSlave.getReceivedFrameCount() == 0 && !videoSlave.isGroup()) {
				enableAnimations = true;
			}
			if (getViewHolder().getItemSurfaceVideo() != null) {
				getViewHolder().getItemSurfaceVideo().enableStartAnimations(enableAnimations);
			}

		}
	}

	// ------------------------------------------------------------------------------
	// Events from Activity Lifecycle
	// ------------------------------------------------------------------------------
	@Override
	public boolean onConfigurationChanged(Configuration newConfig) {
		// Recomputes the camera-to-device rotation from the new display rotation and passes it to
		// the slave. The window is then re-centred because the stored touch offsets belong to the
		// old orientation. Returns true to report the change as handled.
		final int rotation = CamExtra.degreesToRotation(DeviceExtra.getRotation(getContext()));
		GlobalCam.instance().updateCamToDeviceRotation(rotation);

		IVideoSlave videoSlave = getVideoSlave();
		if (videoSlave != null) {
			videoSlave.setRotation(GlobalCam.instance().getCamToDeviceRotation());
		}
		resetFixedPosition();
		return true;
	}

	// ------------------------------------------------------------------------------
	// Private Stuff
	// ------------------------------------------------------------------------------

	public void toggleOverlays() {
		// Flips the controls and the rotate-preview button between VISIBLE and GONE and sets the
		// info container the same way, while slots take the controls' old visibility. For example,
		// with controls VISIBLE, the controls, rotate button and info become GONE and the slots
		// become VISIBLE. Any state other than GONE counts as shown. Nothing changes when the
		// controls container is absent.
		View controls = getViewHolder().getItemContainerControls();
		View slots = getViewHolder().getItemContainerSlots();
		View info = getViewHolder().getItemContainerInfo();
		if (controls != null) {
			int visibility = controls.getVisibility();
			int inverseV = visibility == View.GONE ? View.VISIBLE : View.GONE;
			setVisibility(controls, inverseV);
			setVisibility(getViewHolder().getItemButtonRotatePreview(), inverseV);

			if (slots != null) {
				setVisibility(slots, visibility);
			}
			if (info != null) {
				info.setVisibility(inverseV);
			}
		}
	}

	protected void onupdateConnectionQuality() {
		if (_decorator != null) {

			_decorator.decorateConnectionQuality(this, _connectionQuality);
		}
	}

	private void generateVideoContextViews(final ArrayList<SCVideoCallRegion> regions) {
		// Rebuilds all slot views from scratch. _currentVideoSlots is replaced only after the
		// loop, so isNewVideoSlot compares against the previous layout. Null regions or a missing
		// container leave everything as is.
		RelativeLayout containerSlots = getViewHolder().getItemContainerSlots();
		if (regions != null && containerSlots != null) {
			containerSlots.removeAllViews();
			for (SCVideoCallRegion curRegion : regions) {
				addVideoContextView(curRegion);
			}
			_currentVideoSlots = regions;
		}
	}

	private void addVideoContextView(SCVideoCallRegion region) {
		RelativeLayout containerSlots = getViewHolder().getItemContainerSlots();
		// An invalid region is logged and skipped, so one bad region does not stop the others.
		if (region == null || region.rect == null || containerSlots == null) {
			Ln.w("fc_video", "addVideoContextView() - invalid data: %s / %s", region);
		} else {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			// Inflated without a parent and then added, so the container supplies RelativeLayout
			// params, which are then sized and offset to the region's rect.
			ViewVideoCallSlotContext contextView = (ViewVideoCallSlotContext) inflater.inflate(
					R.layout.sc_videocall_slot_context, null);
			containerSlots.addView(contextView);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contextView.getLayoutParams();
			lp.width = region.rect.width();
			lp.height = region.rect.height();

			lp.leftMargin = region.rect.left;
			lp.topMargin = region.rect.top;

			contextView.setLayoutParams(lp);
			contextView.requestLayout();
			// The info label is shown only for streams that were not in the previous slot list.
			boolean showInfo = isNewVideoSlot(region);
			contextView.setData(region, showInfo);
		}
	}

	private boolean isNewVideoSlot(SCVideoCallRegion region) {
		// A region counts as new only if it has info and no previous region shares its ssrc. With
		// no previous list, every region with info is new; a region without info is never new.
		boolean isNew = true;
		if (region != null && region.info != null) {
			if (_currentVideoSlots != null) {
				for (SCVideoCallRegion cur : _currentVideoSlots) {
					if (cur.info != null && cur.info.ssrc == region.info.ssrc) {
						isNew = false;
						break;
					}
				}
			}
		} else {
			isNew = false;
		}

		return isNew;
	}

	// ------------------------------------------------------------------------------
	// Overrides from SCBaseController
	// ------------------------------------------------------------------------------

	@Override
	public void onCreate(Activity context, SCActivityResultDispatcher resultDispatcher) {
		super.onCreate(context, resultDispatcher);

		// The sensor manager and accelerometer are looked up here and registered only in onResume.
		_sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		_accelerometer = _sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		WakeLockExtra.instance().releaseProximityLock();
		// The full wake lock keeps the screen on, the keyguard is disabled, and the hardware
		// volume keys adjust the voice-call stream.
		WakeLockExtra.instance().acquireFull();
		KeyguardExtra.disableKeyguard(context);
		context.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
		AudioQualityProvider.instance().addObserver(_audioObserver);
		try {
			WakeLockExtra.instance().releaseProximityLock();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// From now on, any VideoCallManager change re-runs setVideoSlave through
		// _videoCallManagerObserver; onDestroy removes it.
		VideoCallManager.instance().addObserver(_videoCallManagerObserver);

		Ln.d("fc_video", "SCvideoCallController.onCreate() - done.");
	}

	@Override
	public void onDestroy() {
		Ln.d("fc_video", "onDestroy()");
		// The surface is notified before the observers are removed and before the base class tears
		// down.
		getViewHolder().getItemSurfaceVideo().onActivityDestroyed();
		VideoCallManager.instance().deleteObserver(_videoCallManagerObserver);

		AudioQualityProvider.instance().deleteObserver(_audioObserver);
		MemoryExtra.clearDepots();
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Removes the statistics observer here; onResume adds it again and onStop removes it.
		CallStatistics.instance().deleteObserver(_callStatObserver);
		Ln.d("fc_video", "onStart()");
	}

	@Override
	public void onResume() {
		Ln.d("fc_video", "onResume()");
		super.onResume();

		try {
			// All resume steps share one try block, so an exception skips the rest of them; the
			// API-level warning below still runs.
			CallStatistics.instance().addObserver(_callStatObserver);
			_sensorManager.registerListener(this, _accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
			GlSurface videoSurface = getViewHolder().getItemSurfaceVideo();

			if (videoSurface != null) {
				videoSurface.onResume();
			}
			IVideoSlave videoSlave = VideoCallManager.instance().getVideoSlave();
			if (videoSlave != null) {
				// Resumes both playback and capture of the current slave; onStop sets it to Pause.
				videoSlave.setVideoState(IVideoSlave.State.PlayAndCapture);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		handleHandsFreeNotSupported();

	}

	private void handleHandsFreeNotSupported() {
		// Below API level 9 a long, centred toast is the only action.
		if (DeviceExtra.getApiLevel() < 9) {
			Toast t = Toast.makeText(getContext(), R.string.sc_msg_call_native_audio_unsupported, Toast.LENGTH_LONG);
			t.setGravity(Gravity.CENTER, 0, 0);
			t.show();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		GlSurface videoSurface = getViewHolder().getItemSurfaceVideo();
		if (videoSurface != null) {
			videoSurface.onPause();
		}
	}

	@Override
	public void onStop() {
		Ln.d("fc_video", "SCVideoCallController.onStop()");
		try {
			// Mirrors onResume: stops accelerometer updates, pauses the slave and detaches the
			// statistics observer before the base class stops.
			_sensorManager.unregisterListener(this);
			IVideoSlave videoSlave = VideoCallManager.instance().getVideoSlave();
			if (videoSlave != null) {
				videoSlave.setVideoState(IVideoSlave.State.Pause);
			}
			CallStatistics.instance().deleteObserver(_callStatObserver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onStop();
	}

	// ------------------------------------------------------------------------------
	// Overrides from Observer
	// ------------------------------------------------------------------------------

	private final Observer _callStatObserver = new Observer() {
		// Redraws statistics through the decorator and then calls setScaleMethod; errors are
		// printed and not thrown back to the notifier.
		public void update(Observable observable, Object data) {
			try {
				CallStatistics stat = CallStatistics.instance();
				if (_decorator != null) {
					_decorator.decorateCallStatistics(SCVideoCallFloatWindowController.this, stat);
					setScaleMethod();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	/**
	 * Hook called after each statistics update; it is empty here.
	 */
	protected void setScaleMethod() {

	}

	public void onToggleHideClicked(View v) {

		// When the frame is shown, the surface is hidden at once and a zoom-in plays before the
		// frame and root view go GONE. Otherwise the root view is made visible first so the
		// zoom-out can be seen, and the frame, surface and window size are restored when it ends.
		// The resource duration is overridden to 1000 ms.
		final GlSurface videoSurface = getViewHolder().getItemSurfaceVideo();
		Animation animation = null;
		if (_framelayout.isShown()) {
			animation = AnimationUtils.loadAnimation(getContext(), R.anim.sc_zoom_in);
			videoSurface.setVisibility(View.GONE);
		} else {
			getView().setVisibility(View.VISIBLE);
			animation = AnimationUtils.loadAnimation(getContext(), R.anim.sc_zoom_out);
		}
		animation.setDuration(1000);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// isShown is checked again at the end. After a hide, both the frame and the root
				// view are GONE, so the show path still finds the frame hidden here and restores
				// it.
				if (_framelayout.isShown()) {
					_framelayout.setVisibility(View.GONE);
					getView().setVisibility(View.GONE);
				} else {
					_framelayout.setVisibility(View.VISIBLE);
					videoSurface.setVisibility(View.VISIBLE);
					updateViewLayout();

				}
			}
		});

		_framelayout.startAnimation(animation);

	}

	private class OnVideoSurfaceTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View view, MotionEvent event) {

			// Drags are ignored while the window fills the screen; returning false in every case
			// lets the click and long-click listeners still fire.
			if (_fillScreen) {
				return false;
			}
			_x = event.getRawX();
			_y = event.getRawY();

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The offset is the view's on-screen position (raw minus local touch point) minus
				// the params' x/y, taken once per orientation. For example, raw x 300, local x 50
				// and params x 100 give an offset of 150. A move to raw 340 then sets x = 340 - 50
				// - 150 = 140, a 40-pixel shift.
				_startX = event.getX();
				_startY = event.getY();

				if (_portrait && !_portraitFixed) {
					_portraitFixX = (int) (_x - _startX) - _windowManagerLayoutParams.x;
					_portraitFixY = (int) (_y - _startY) - _windowManagerLayoutParams.y;
					_portraitFixed = true;
				}
				if (!_portrait && !_landscapeFixed) {
					_landscapeFixX = (int) (_x - _startX) - _windowManagerLayoutParams.x;
					_landscapeFixY = (int) (_y - _startY) - _windowManagerLayoutParams.y;
					_landscapeFixed = true;
				}
				break;
			case MotionEvent.ACTION_UP:
				updateViewPosition();
				// The local start point is cleared once the drag ends.
				_startX = _startY = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				updateViewPosition();
				break;
			default:
				break;
			}
			return false;
		}
	}

	private void updateViewPosition() {
		// Nothing moves until an ACTION_DOWN has computed the offsets, and each step pushes the
		// new x/y to the WindowManager.
		if (_portraitFixed || _landscapeFixed) {

			if (_portrait) {
				_windowManagerLayoutParams.x = (int) (_x - _startX) - _portraitFixX;
				_windowManagerLayoutParams.y = (int) (_y - _startY) - _portraitFixY;
			} else {
				_windowManagerLayoutParams.x = (int) (_x - _startX) - _landscapeFixX;
				_windowManagerLayoutParams.y = (int) (_y - _startY) - _landscapeFixY;
			}

			_windowManager.updateViewLayout(getView(), _windowManagerLayoutParams);
		}
	}

	private class PreviewTouchListener implements View.OnTouchListener {

		/**
		 * Margins and raw touch point captured at ACTION_DOWN; each move is applied relative to
		 * them.
		 */
		private int _dLeft, _dRight, _dTop, _dBottom, _dx, _dy;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Uses raw screen coordinates so the deltas stay correct while the overlay moves under
			// the finger.
			final int x = (int) event.getRawX();
			final int y = (int) event.getRawY();
			Ln.d("perch", "VideoCallController.onTouch() - action: %d, x: %d, y: %d", event.getAction(), x, y);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
			if (lp != null) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					_dLeft = lp.leftMargin;
					_dRight = lp.rightMargin;
					_dTop = lp.topMargin;
					_dBottom = lp.bottomMargin;
					_dx = x;
					_dy = y;
					break;
				case MotionEvent.ACTION_UP:
					SharedPreferences pref = getContext().getPreferences(Context.MODE_PRIVATE);
					// Saved once per drag on ACTION_UP with commit, which writes synchronously;
					// loadOverlayPosition reads these keys.
					pref.edit().putInt(PREF_PREVIEW_LEFT, lp.leftMargin).putInt(PREF_PREVIEW_RIGHT, lp.rightMargin)
							.putInt(PREF_PREVIEW_TOP, lp.topMargin).putInt(PREF_PREVIEW_BOTTOM, lp.bottomMargin)
							.commit();
					break;
				case MotionEvent.ACTION_MOVE:
					// Opposite margins shift by opposite amounts, so the overlay moves without
					// resizing. For example, a press at x 100 with left 20 and right 40, then a
					// move to 130, gives left 50 and right 10.
					lp.leftMargin = _dLeft + (x - _dx);
					lp.rightMargin = _dRight + (_dx - x);

					lp.topMargin = _dTop + (y - _dy);
					lp.bottomMargin = _dBottom + (_dy - y);
					v.setLayoutParams(lp);
					break;
				default:
					break;
				}
			}
			// Consumes every event, so the overlay's gestures do not reach other views.
			return true;
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {

		// Throttles work to at most one event per 2000 ms; the rotation is read from the
		// accelerometer values of those events only.
		if (System.currentTimeMillis() - _lastSensorEvent >= 2000) {

			_lastSensorEvent = System.currentTimeMillis();
			SCRotation rotation = SensorExtra.getRotation(event.values);
			rotation.counterClockwise();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	private class AudioQualityObserver implements Observer {
		@Override
		public void update(Observable observable, Object data) {
			// Quality arrives boxed; null is ignored and only 0 acts. On the handler it warns at
			// the top of the screen, turns the speakerphone off and redraws the buttons.
			Integer quality = (Integer) data;
			if (quality != null) {
				if (quality == 0) {
					getHandler().post(new Runnable() {
						@Override
						public void run() {
							Toast t = Toast.makeText(getContext(), R.string.sc_msg_call_bad_audio, Toast.LENGTH_LONG);
							t.setGravity(Gravity.TOP, 0, 0);
							t.show();

							AudioExtra.setSpeakerPhoneOn(getContext(), false);
							if (_decorator != null) {
								_decorator.decorateButtonStates(SCVideoCallFloatWindowController.this);
							}
						}
					});
				}
			}
		}
	};

	private class StartVideoThread extends Thread {
		private final IVideoSlave _videoSlave;

		public StartVideoThread(IVideoSlave videoSlave) {
			_videoSlave = videoSlave;
		}

		@Override
		public void run() {
			// Exits quietly if no view holder exists yet.
			IVideoCallViewHolder vh = getViewHolder();
			if (vh == null) {
				return;
			}
			try {
				GlSurface videoSurface = vh.getItemSurfaceVideo();

				// Holds the controller's monitor, which onButtonToggleCamClicked also takes, so a
				// toggle click waits until capture setup finishes.
				synchronized (SCVideoCallFloatWindowController.this) {
					if (videoSurface != null && _videoSlave != null) {
						// Unlike setVideoSlave, this start-animation check does not exclude group
						// calls.
						final boolean enableAnimations = enablePreviewAnimation()
								&& _videoSlave.getReceivedFrameCount() == 0;
						videoSurface.enableStartAnimations(enableAnimations);
						videoSurface.setFrameProvider(_videoSlave.getFrameProvider());

						// Capture uses the default resolution for the fixed camera id _camId at 15
						// frames per second, and rotation is applied after capture starts.
						int resIdx = GlobalCam.instance().getDefaultResolutionIdx(false);
						SCResolutionList sizes = GlobalCam.instance().getSupportedResolutions(_camId);
						Ln.d("fc_video", "SCVideoCallController.StartVideoThread() - idx: %d, reolutions: %s", resIdx,
								sizes);
						SCResolution resolution = sizes.get(resIdx);
						GlobalCam.instance().startCapture(_videoSlave, _camId, resolution.width, resolution.height, 15);
						final int rotation = CamExtra.degreesToRotation(DeviceExtra.getRotation(getContext()));
						GlobalCam.instance().updateCamToDeviceRotation(rotation);
						_videoSlave.setRotation(GlobalCam.instance().getCamToDeviceRotation());
						int maxFaces = GlobalCam.instance().getMaxNumDetectedFaces();
						Ln.d("fc_video", "## ## ## FaceDetection - max faces: %d", maxFaces);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private int getWindowWidth() {
		// Group calls get a fixed third of getSrceenHight. Otherwise the width is that third when
		// _portrait is set and the scaled _actualLength when it is not.
		if (getVideoSlave() != null && getVideoSlave().isGroup()) {
			_width = DeviceExtra.getSrceenHight(getContext()) / 3;
		} else {
			calculateLength();
			if (_portrait) {

				_width = DeviceExtra.getSrceenHight(getContext()) / 3;
			} else {
				_width = _actualLength;
			}
		}
		return _width;
	}

	private int getWindowHeight() {
		// Mirror of getWindowWidth: the scaled length goes to the height when _portrait is set,
		// and the fixed third otherwise.
		if (getVideoSlave() != null && getVideoSlave().isGroup()) {
			_height = DeviceExtra.getSrceenHight(getContext()) / 3;
		} else {
			calculateLength();
			if (!_portrait) {

				_height = DeviceExtra.getSrceenHight(getContext()) / 3;
			} else {
				_height = _actualLength;
			}

		}
		return _height;
	}

	private void calculateLength() {
		// Computed once from the incoming resolution's width/height ratio applied to a third of
		// getSrceenHight. For example, 1920 / 3 = 640, and 640 times 640/480 gives 853. The
		// integer division by 3 happens before the float multiply.
		if (!_isCalculated) {
			float scaleFactor = (float) CallStatistics.instance().getResolutionIn().width
					/ CallStatistics.instance().getResolutionIn().height;

			_actualLength = (int) ((DeviceExtra.getSrceenHight(getContext()) / 3) * scaleFactor);
			_isCalculated = true;
		}

	}

	@Override
	public void resetFixedPosition() {
		// Clearing both flags makes the next ACTION_DOWN recompute the touch offsets; the window
		// returns to the centre with zero offset.
		_portraitFixed = false;
		_landscapeFixed = false;
		_windowManagerLayoutParams.x = 0;
		_windowManagerLayoutParams.y = 0;
		_windowManagerLayoutParams.gravity = Gravity.CENTER;
		_windowManager.updateViewLayout(getView(), _windowManagerLayoutParams);
	}

}
