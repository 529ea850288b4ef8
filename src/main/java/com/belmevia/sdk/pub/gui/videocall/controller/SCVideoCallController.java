/*
 * Drives the in-call video screen. It binds click and touch handlers on the view holder's surface,
 * buttons and draggable preview overlay, reacts to activity lifecycle calls, and acts as the video
 * master that the video slave calls back. Video starts on a background StartVideoThread that feeds
 * the slave's frames to the GL surface and begins front-camera capture; onVideoStopped releases
 * the manager and stops capture. Observers added in onCreate or onResume and removed in onDestroy
 * or onStop (video manager, audio quality, call statistics) drive the decorator, which redraws
 * button states, connection quality and statistics. A terminating call event or the hangup button
 * finishes the activity.
 */
package com.belmevia.sdk.pub.gui.videocall.controller;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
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
import com.belmevia.sdk.lib.util.extra.ToastExtra;
import com.belmevia.sdk.lib.util.extra.WakeLockExtra;
import com.belmevia.sdk.pub.common.SCResolution;
import com.belmevia.sdk.pub.common.SCResolutionList;
import com.belmevia.sdk.pub.common.SCVideoCallRegion;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.eventbus.SCEventCallback;
import com.belmevia.sdk.pub.eventbus.SCThreadMode;
import com.belmevia.sdk.pub.eventbus.events.SCCallEvent;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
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

/**
 * Implements both the view-facing button callbacks and the IVideoMaster callbacks, so UI taps and
 * video engine notifications meet in one object that shares the decorator, the camera lock and the
 * current slot list.
 */
public class SCVideoCallController extends SCBaseController<IVideoCallViewHolder> implements IVideoCallController,
        IVideoMaster {
    /**
     * Preference keys for the preview overlay's four margins, written together when a drag ends
     * and read back when the overlay is bound.
     */
    private static final String PREF_PREVIEW_LEFT = "pref_preview_left";
    private static final String PREF_PREVIEW_RIGHT = "pref_preview_right";
    private static final String PREF_PREVIEW_TOP = "pref_preview_top";
    private static final String PREF_PREVIEW_BOTTOM = "pref_preview_bottom";

    /**
     * Last reported connection quality; starting at -1 means any first report other than -1 counts
     * as a change and triggers a redraw.
     */
    private int _connectionQuality = -1;
    /**
     * Regions from the last applied slot update; isNewVideoSlot compares incoming regions against
     * this list by ssrc.
     */
    private ArrayList<SCVideoCallRegion> _currentVideoSlots;
    private final IVideoCallDecorator _decorator = new SCVideoCallDecorator();
    private final AudioQualityObserver _audioObserver = new AudioQualityObserver();
    /**
     * Capture started by StartVideoThread always uses the front-facing id; camera toggling goes
     * through GlobalCam's index and never changes this field.
     */
    private final int _camId = Camera.CameraInfo.CAMERA_FACING_FRONT;
    /**
     * Set while a background camera switch runs, so further toggle taps are ignored until the
     * switch thread clears it in its finally block.
     */
    private final SimpleLock _camSwitchLock = new SimpleLock(false);
    private boolean _enableFaceDetection = false;

    public SCVideoCallController(View view, SCViewDescription viewDescription) {
        super(view, viewDescription);
    }

    // //////////////////////////////////////////////////////////////////////////////////////////
    // Face Detection
    // //////////////////////////////////////////////////////////////////////////////////////////

    public void enableFaceDetection(boolean enable) {
        // Face detection needs API 14; below that the flag stays false whatever the caller passes.
        _enableFaceDetection = enable && DeviceExtra.getApiLevel() >= 14;
    }

    /**
     * Returning false turns off start animations in both StartVideoThread and setVideoSlave; a
     * subclass can override it to allow them.
     */
    @Override
    public boolean enablePreviewAnimation() {
        return false;
    }

    public boolean isFaceDetectionEnabled() {
        return _enableFaceDetection;
    }

    /**
     * Takes Object[] rather than Camera.Face[] and casts only inside the SDK_INT check, so
     * Camera.Face is touched only on API 14 and above.
     */
    protected void onFaceDetection(Object[] faces, android.hardware.Camera camera) {
        if (Build.VERSION.SDK_INT >= 14) {
            Camera.Face[] typedFaces = (Camera.Face[]) (Object[]) faces;
            Ln.d("fc_video", "## ## ## FaceDetectionListener.onFaceDetection() - faces: %d", typedFaces.length);
        }

    }

    /**
     * Forwards camera face callbacks to the overridable onFaceDetection of the enclosing
     * controller.
     */
    private class FaceDetectionListener implements Camera.FaceDetectionListener {
        @Override
        public void onFaceDetection(Camera.Face[] faces, Camera camera) {
            SCVideoCallController.this.onFaceDetection(faces, camera);
        }
    }

    // //////////////////////////////////////////////////////////////////////////////////////////
    // Overlay positioning
    // //////////////////////////////////////////////////////////////////////////////////////////

    protected boolean onLoadOverlayPosition(View overlay) {
        // Restores the margins saved by PreviewTouchListener and returns true if it did;
        // Integer.MIN_VALUE means never saved, and only left is checked because all four keys are
        // written together on ACTION_UP.
        boolean loaded = false;
        if (overlay != null) {
            // Activity.getPreferences is keyed by the activity class, so the saved position is
            // shared by every instance of the hosting activity.
            SharedPreferences pref = getContext().getPreferences(Context.MODE_PRIVATE);
            int left = pref.getInt(PREF_PREVIEW_LEFT, Integer.MIN_VALUE);
            int right = pref.getInt(PREF_PREVIEW_RIGHT, Integer.MIN_VALUE);
            int top = pref.getInt(PREF_PREVIEW_TOP, Integer.MIN_VALUE);
            int bottom = pref.getInt(PREF_PREVIEW_BOTTOM, Integer.MIN_VALUE);
            if (left != Integer.MIN_VALUE) {
                // The overlay's parent must be a RelativeLayout, otherwise this cast throws
                // ClassCastException.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) overlay.getLayoutParams();
                lp.leftMargin = left;
                lp.rightMargin = right;
                lp.topMargin = top;
                lp.bottomMargin = bottom;
                loaded = true;
            }
        }
        return loaded;
    }

    /**
     * Drags a view by moving its RelativeLayout margins; raw screen coordinates are used so the
     * finger offset stays correct while the view itself moves under it.
     */
    protected class PreviewTouchListener implements View.OnTouchListener {
        /**
         * Margins and pointer position captured at ACTION_DOWN; every MOVE is computed from these
         * anchors rather than from the previous move.
         */
        private int _dLeft;
        private int _dRight;
        private int _dTop;
        private int _dBottom;
        private int _dx;
        private int _dy;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            Ln.d("perch", "VideoCallController.onTouch() - action: %d, x: %d, y: %d", event.getAction(), x, y);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
            if (lp != null)
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    _dLeft = lp.leftMargin;
                    _dRight = lp.rightMargin;
                    _dTop = lp.topMargin;
                    _dBottom = lp.bottomMargin;
                    _dx = x;
                    _dy = y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Example: down at x=100 with leftMargin 20 and rightMargin 40, then move to
                    // x=130: left becomes 50 and right 10, so the view slides 30px right without
                    // changing width.
                    lp.leftMargin = _dLeft + (x - _dx);
                    lp.rightMargin = _dRight + (_dx - x);
                    lp.topMargin = _dTop + (y - _dy);
                    lp.bottomMargin = _dBottom + (_dy - y);
                    v.setLayoutParams(lp);
                    break;
                // Only the final position is stored, once per gesture; commit() writes
                // synchronously on the UI thread.
                case MotionEvent.ACTION_UP:
                    SharedPreferences pref = getContext().getPreferences(Context.MODE_PRIVATE);
                    pref.edit().putInt(PREF_PREVIEW_LEFT, lp.leftMargin).putInt(PREF_PREVIEW_RIGHT, lp.rightMargin)
                            .putInt(PREF_PREVIEW_TOP, lp.topMargin).putInt(PREF_PREVIEW_BOTTOM, lp.bottomMargin)
                            .commit();
                    break;
                }
            // Returning true consumes every action, including ones not handled above such as
            // ACTION_CANCEL, which leaves the moved position unsaved, and the view's own
            // onTouchEvent never runs.
            return true;
        }

    }

    // //////////////////////////////////////////////////////////////////////////////////////////
    // Event Handlers
    // //////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onSurfaceVideoClicked(View v) {
        Ln.d("fc_video", "SCvideoCallController.onSurfaceVideoClicked");
        // A tap on the video shows or hides the control overlays, the same as the back key.
        toggleOverlays();
    }

    @Override
    public void onButtonHangupClicked(View v) {
        Ln.d("fc_video", "SCvideoCallController.onButtonHangupClicked() - context: %s", getContext());

        // The native RTP stop and the hangup run on a worker thread, while the activity is
        // finished at once on the calling thread without waiting; failures there are only printed.
        new Thread() {
            public void run() {
                try {
                    AndroidSipHandler handler = (AndroidSipHandler) SipMediator.getSipHandler();
                    Ln.d("fc_video", "SCvideoCallController.onButtonHangupClicked() - sipHandler: %s", handler);
                    if (handler != null) {
                        Ln.d("fc_video", "SCvideoCallController.onButtonHangupClicked() - stopping native session...");
                        // The native RTP session is stopped before the hangup is sent through the
                        // service mediator, and the analytics event is only sent when the hangup
                        // call returns without throwing.
                        handler.stopNatveRtpSession();
                        Ln.d("fc_video",
                                "SCvideoCallController.onButtonHangupClicked() - stopping native session... - done.");
                    }
                    C2CallServiceMediator.instance().hangup();
                    Flurry.onEvent(FlurryEventType.VideoCallHangupClicked);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();

        getContext().finish();
    }

    @Override
    public void onButtonFillSrceenClicked(View v) {
        // Fill-screen switching is delegated to the surface's renderer; nothing happens when the
        // layout has no video surface.
        if (getViewHolder().getItemSurfaceVideo() != null) {
            getViewHolder().getItemSurfaceVideo().getRenderer().toggleFillScreen();
        }
    }

    @Override
    public void onButtonSpeakerClicked(View v) {
        // toggleSpeakerPhone returns the new state, which picks the toast text after the decorator
        // has redrawn the button states.
        boolean isSpeakerPhoneOn = AudioExtra.toggleSpeakerPhone(getContext());
        if (_decorator != null) {
            _decorator.decorateButtonStates(this);
        }

        int messageRes = isSpeakerPhoneOn ? R.string.sc_msg_call_speaker_on : R.string.sc_msg_call_speaker_off;
        ToastExtra.showToast(getContext(), messageRes, Toast.LENGTH_SHORT, Gravity.CENTER);
    }

    @Override
    public void onButtonMicClicked(View v) {
        // isSilence is the state before toggling: true means the mic was muted and is now live,
        // hence the mic-on message.
        boolean isSilence = Capture.isGlobalSilence();
        Capture.setGlobalSilence(!isSilence);

        if (_decorator != null) {
            _decorator.decorateButtonStates(this);
        }

        int messageRes = isSilence ? R.string.sc_msg_call_mic_on : R.string.sc_msg_call_mic_off;
        ToastExtra.showToast(getContext(), messageRes, Toast.LENGTH_SHORT, Gravity.CENTER);
    }

    @Override
    public synchronized void onButtonToggleCamClicked(View v) {
        Ln.d("fc_video", "ViewVideoCall.onButtonToggleCamClicked()");
        if (_camSwitchLock.isTrue()) {
            Ln.w("fc_video",
                    "ViewVideoCall.onButtonToggleCamClicked() - switching cam is already in progress -> ignore");
        } else {
            _camSwitchLock.setValue(true);
            int curIdx = GlobalCam.instance().getCurrentIndex();
            // Cycles through cameras: with 2 cameras, index 0 goes to 1 and index 1 wraps back to
            // 0.
            final int idx = (curIdx + 1) % GlobalCam.instance().getCamCount();
            new Thread() {
                public void run() {
                    try {
                        GlobalCam.instance().switchCam(idx);
                        // After switching, the camera-to-device rotation is recomputed for the new
                        // camera from the display rotation converted by CamExtra.
                        int rotation = CamExtra.degreesToRotation(DeviceExtra.getRotation(getContext()));
                        GlobalCam.instance().updateCamToDeviceRotation(rotation);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        _camSwitchLock.setValue(false);
                    }
                };
            }.start();
        }

    }

    @Override
    public void startVideo() {
        Ln.d("fc_video", "ViewVideoCall.startVideo()");
        onStartVideo();

        C2CallSdk.instance().getProximityHandler().stop();

        WakeLockExtra.instance().releaseProximityLock();

    }

    /**
     * Empty hook called after each call-statistics redraw; subclasses may override it.
     */
    protected void setScaleMethod() {

    }

    /**
     * Acts only on a quality value of exactly 0: it posts to the UI handler a long toast at the
     * top, forces the speakerphone off and redraws the buttons; other values and null are ignored.
     */
    private class AudioQualityObserver implements Observer {
        @Override
        public void update(Observable observable, Object data) {
            Integer quality = (Integer) data;
            if (quality != null && quality == 0) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        Toast t = Toast.makeText(getContext(), R.string.sc_msg_call_bad_audio, Toast.LENGTH_LONG);
                        t.setGravity(Gravity.TOP, 0, 0);
                        t.show();
                        AudioExtra.setSpeakerPhoneOn(getContext(), false);
                        if (_decorator != null) {
                            _decorator.decorateButtonStates(SCVideoCallController.this);
                        }
                    }
                });
            }
        }
    }

    /**
     * Wires the GL surface to the slave's frame provider and starts camera capture off the UI
     * thread, under the controller's monitor so it does not overlap the toggle handler's
     * check-and-set.
     */
    private class StartVideoThread extends Thread {
        private final IVideoSlave _videoSlave;

        public StartVideoThread(IVideoSlave videoSlave) {
            _videoSlave = videoSlave;
        }

        public void run() {
            final IVideoCallViewHolder vh = getViewHolder();
            if (vh != null) {
                try {
                    GlSurface videoSurface = vh.getItemSurfaceVideo();
                    synchronized (SCVideoCallController.this) {
                        if (videoSurface != null && _videoSlave != null) {
                            // Start animations run only if the subclass allows them and no frame
                            // has arrived yet, so reopening the screen on a running call shows
                            // video straight away.
                            videoSurface.enableStartAnimations(enablePreviewAnimation()
                                    && _videoSlave.getReceivedFrameCount() == 0);
                            videoSurface.setFrameProvider(_videoSlave.getFrameProvider());

                            // The default resolution index from GlobalCam is looked up in the
                            // front camera's supported list, and that width and height are passed
                            // to startCapture with 15 as the last argument.
                            int resIdx = GlobalCam.instance().getDefaultResolutionIdx(false);
                            SCResolutionList sizes = GlobalCam.instance().getSupportedResolutions(_camId);
                            Ln.d("fc_video", "SCVideoCallController.StartVideoThread() - idx: %d, reolutions: %s",
                                    resIdx, sizes);
                            SCResolution resolution = sizes.get(resIdx);
                            GlobalCam.instance().startCapture(_videoSlave, _camId,
                                    resolution.width, resolution.height, 15);

                            // Rotation is set after capture starts; the slave gets GlobalCam's
                            // derived camera-to-device rotation, not the raw display rotation.
                            int rotation = CamExtra.degreesToRotation(DeviceExtra.getRotation(getContext()));
                            GlobalCam.instance().updateCamToDeviceRotation(rotation);
                            _videoSlave.setRotation(GlobalCam.instance().getCamToDeviceRotation());

                            // The maximum number of detectable faces is only logged here.
                            int maxFaces = GlobalCam.instance().getMaxNumDetectedFaces();
                            Ln.d("fc_video", "## ## ## FaceDetection - max faces: %d", maxFaces);

                        }
                    }
                } catch (Exception e) {
                    // Any failure ends the thread after printing the trace; nothing is retried and
                    // the surface keeps whatever was already set on it.
                    e.printStackTrace();
                }
            }
        }
    }

    // //////////////////////////////////////////////////////////////////////////////////////////
    // View Binding
    // //////////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected IVideoCallViewHolder onCreateViewHolder(View v, SCViewDescription vd) {
        // Creates the view holder from which every bind step and handler looks up its views.
        return new SCVideoCallViewHolder(v, vd);
    }

    @Override
    protected void onBindViewHolder(IVideoCallViewHolder vh) {

        // The surface is bound first so its renderer gets the preview anchor; the overlay is bound
        // last, which also restores its saved position.
        onBindSurfaceVideo(vh);

        onBindButtonHangup(vh);

        onBindButtonFillScreen(vh);

        onBindButtonRotatePreview(vh);

        onBindButtonSpeaker(vh);

        onBindButtonMic(vh);

        onbindButtonToggleCam(vh);

        onBindPreviewOverlay(vh);

    }

    protected void onBindPreviewOverlay(IVideoCallViewHolder vh) {
        View overlay = vh.getItemPreviewOverlay();
        // The touch listener both moves the overlay and saves its margins when the finger lifts;
        // the saved margins are then applied to its layout params.
        bindTouchListener(overlay, new PreviewTouchListener());
        onLoadOverlayPosition(overlay);
    }

    protected void onBindSurfaceVideo(IVideoCallViewHolder vh) {
        GlSurface videoSurface = vh.getItemSurfaceVideo();
        if (videoSurface != null) {
            bindClickListener(videoSurface, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSurfaceVideoClicked(v);
                }
            });
            // The renderer is given the preview overlay view as its preview anchor.
            videoSurface.getRenderer().setPreviewAnchor(vh.getItemPreviewOverlay());

            // Click sounds are turned off on the surface, and each button bind below does the same
            // when the button exists.
            videoSurface.setSoundEffectsEnabled(false);
        }
    }

    protected void onBindButtonHangup(IVideoCallViewHolder vh) {
        bindClickListener(vh.getItemButtonHangup(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonHangupClicked(v);
            }
        });

        if (vh.getItemButtonHangup() != null) {
            vh.getItemButtonHangup().setSoundEffectsEnabled(false);
        }
    }

    protected void onBindButtonFillScreen(IVideoCallViewHolder vh) {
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

    protected void onBindButtonRotatePreview(IVideoCallViewHolder vh) {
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

    protected void onBindButtonSpeaker(IVideoCallViewHolder vh) {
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

    protected void onBindButtonMic(IVideoCallViewHolder vh) {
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

    protected void onbindButtonToggleCam(IVideoCallViewHolder vh) {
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

    // //////////////////////////////////////////////////////////////////////////////////////////
    // IVideoMaster Implementation
    // //////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onVideoStopped() {
        // Notifies the surface if a view holder still exists, then always releases the call
        // manager and stops capture, so capture ends even after the views are gone.
        Ln.d("fc_video", "ViewVideoCall.onVideoStopped()");
        IVideoCallViewHolder vh = getViewHolder();
        if (vh != null) {
            GlSurface videoSurface = getViewHolder().getItemSurfaceVideo();
            if (videoSurface != null) {
                videoSurface.onVideoStopped();
            }
        } else {
            Ln.w("fc_video", "* * * Warning: SCVideoCallController.onVideoStopped() - view holder is null");
        }

        VideoCallManager.instance().release();
        GlobalCam.instance().stopCapture();
    }

    @Override
    public void onStartVideo() {
        Ln.d("fc_video", "ViewVideoCall.onStartVideo()");
        // Reads the current slave at call time; with a null slave StartVideoThread does nothing.
        new StartVideoThread(getVideoSlave()).start();
    }

    @Override
    public void onConnectionQuality(int quality) {
        // Updates are deduplicated: only a changed value is stored and a redraw posted, e.g.
        // reports 3, 3, 2 give two redraws.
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

    /**
     * Reads the field when it runs, so if several changes arrive before the UI thread gets to it,
     * each posted redraw shows the latest value.
     */
    protected void onupdateConnectionQuality() {
        if (_decorator != null) {
            _decorator.decorateConnectionQuality(this, _connectionQuality);
        }
    }

    @Override
    public void onVideoStreamAdded(final long ssrc) {
        Ln.d("fc_video", "SCvideoCallController.onVideoStreamAdded() - %d", ssrc);
    }

    @Override
    public void onUpdateVideoSlots(final ArrayList<SCVideoCallRegion> regions) {
        Ln.d("fc_video", "SCvideoCallController.onVideoStreamAdded()");

        // The string is built only for the log line; the region list goes to the UI thread
        // unchanged.
        StringBuilder builder = new StringBuilder();
        for (SCVideoCallRegion cur : regions) {
            String curString = String.format(Locale.getDefault(), "[%d, %d, %d, %d]", cur.rect.left, cur.rect.top,
                    cur.rect.right, cur.rect.bottom);
            builder.append(curString).append("\n");
        }

        // The slot views are rebuilt on the handler's thread; the same regions list object is used
        // after posting.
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
    public void setVideoSlave(final IVideoSlave videoSlave) {
        Ln.d("fc_video", "SCVideoCallController.setVideoSlave() - %s", videoSlave);
        // Registers this controller as the slave's master, then allows start animations only when
        // the subclass enables them, no frame was received and the slave is not a group; with
        // enablePreviewAnimation false as here, animate is always false.
        if (videoSlave != null) {
            videoSlave.setVideoMaster(SCVideoCallController.this);
            Ln.d("fc_video",
                    "###################################### SCvideoCallController.setVideoSlave() - %d",
                    videoSlave.getReceivedFrameCount());

            boolean animate = true;
            animate = animate && enablePreviewAnimation();
            animate = animate && videoSlave.getReceivedFrameCount() == 0;
            animate = animate && !videoSlave.isGroup();

            if (getViewHolder().getItemSurfaceVideo() != null) {
                getViewHolder().getItemSurfaceVideo().enableStartAnimations(animate);
            }
        }
    }

    // //////////////////////////////////////////////////////////////////////////////////////////
    // Methods
    // //////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public boolean onConfigurationChanged(Configuration newConfig) {
        // Recomputes the camera-to-device rotation from the new display rotation and pushes it to
        // the slave if there is one; returns true in every case.
        GlobalCam.instance().updateCamToDeviceRotation(CamExtra.degreesToRotation(DeviceExtra.getRotation(getContext())));
        IVideoSlave videoSlave = getVideoSlave();

        if (videoSlave != null) {
            videoSlave.setRotation(GlobalCam.instance().getCamToDeviceRotation());
        }
        return true;
    }

    /**
     * The controls container's visibility is the toggle state: VISIBLE hides everything, INVISIBLE
     * or GONE shows it.
     */
    public void toggleOverlays() {
        View controls = getViewHolder().getItemContainerControls();
        if (controls != null) {
            boolean isShown = controls.getVisibility() == View.VISIBLE;
            showControls(!isShown);
        }
    }

    /**
     * Controls, the rotate button and info follow show, while the slot container takes the
     * opposite, so slot context views appear only while the controls are hidden; without a
     * controls container nothing changes.
     */
    public void showControls(boolean show) {
        if (getViewHolder() != null) {
            View controls = getViewHolder().getItemContainerControls();
            View slots = getViewHolder().getItemContainerSlots();
            View info = getViewHolder().getItemContainerInfo();

            if (controls != null) {
                setVisibility(controls, show);
                setVisibility(getViewHolder().getItemButtonRotatePreview(), show);

                if (slots != null) {
                    setVisibility(slots, !show);
                }

                if (info != null) {
                    setVisibility(info, show);
                }
            }
        }
    }

    // //////////////////////////////////////////////////////////////////////////////////////////
    // Implementation
    // //////////////////////////////////////////////////////////////////////////////////////////

    private void generateVideoContextViews(ArrayList<SCVideoCallRegion> regions) {
        // Rebuilds all slot views from scratch; _currentVideoSlots is replaced only after the
        // loop, so isNewVideoSlot inside it still compares against the previous update. Null
        // regions or a missing container leave views and the stored list untouched.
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
        if (region != null && region.rect != null && containerSlots != null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            ViewVideoCallSlotContext contextView = (ViewVideoCallSlotContext) inflater.inflate(
                    R.layout.sc_videocall_slot_context, null);
            containerSlots.addView(contextView);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contextView.getLayoutParams();
            // Example: rect (10, 20, 110, 80) gives a 100x60 view placed at left margin 10 and top
            // margin 20; right and bottom margins stay unset.
            lp.width = region.rect.width();
            lp.height = region.rect.height();
            lp.leftMargin = region.rect.left;
            lp.topMargin = region.rect.top;
            contextView.setLayoutParams(lp);
            contextView.requestLayout();

            // The context view shows its info only for slots whose stream was not in the previous
            // update.
            boolean showInfo = isNewVideoSlot(region);

            contextView.setData(region, showInfo);
        } else {
            Ln.w("fc_video", "addVideoContextView() - invalid data: %s / %s", region, containerSlots);
        }
    }

    /**
     * A region is new when it has info and no region of the previous update shares its ssrc; one
     * without info never counts as new, and on the first update every region with info is new.
     * Example: previous ssrcs 5 and 7, incoming 7 gives false and incoming 9 gives true.
     */
    private boolean isNewVideoSlot(SCVideoCallRegion region) {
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

    // //////////////////////////////////////////////////////////////////////////////////////////
    // Activity Callbacks
    // //////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onCreate(Activity context, SCActivityResultDispatcher resultDispatcher) {
        super.onCreate(context, resultDispatcher);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay();

        // For the whole call the screen is kept fully awake, the keyguard disabled and volume keys
        // tied to the voice-call stream; the proximity lock is released again below inside a try
        // whose failures are only printed.
        WakeLockExtra.instance().releaseProximityLock();
        WakeLockExtra.instance().acquireFull();
        KeyguardExtra.disableKeyguard(context);
        context.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);

        // The audio-quality and video-manager observers added here are removed in onDestroy; the
        // facade subscription delivers SCCallEvent to onEvent until unsubscribed there.
        AudioQualityProvider.instance().addObserver(_audioObserver);

        try {
            WakeLockExtra.instance().releaseProximityLock();
        } catch (Exception e) {
            e.printStackTrace();
        }

        VideoCallManager.instance().addObserver(_videoCallManagerObserver);

        SCCoreFacade.instance().subscribe(this);

        Ln.d("fc_video", "SCvideoCallController.onCreate() - done.");
    }

    @Override
    public void onDestroy() {
        Ln.d("fc_video", "onDestroy()");
        // Unsubscribes from events first, then tells the surface the activity is gone, removes
        // both observers and clears MemoryExtra depots before the base class teardown.
        SCCoreFacade.instance().unsubscribe(this);

        getViewHolder().getItemSurfaceVideo().onActivityDestroyed();
        VideoCallManager.instance().deleteObserver(_videoCallManagerObserver);
        AudioQualityProvider.instance().deleteObserver(_audioObserver);

        MemoryExtra.clearDepots();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Removing the statistics observer here means it is only attached between onResume and
        // onStop.
        CallStatistics.instance().deleteObserver(_callStatObserver);
        Ln.d("fc_video", "onStart()");
    }

    @Override
    public void onResume() {
        Ln.d("fc_video", "onResume()");
        super.onResume();
        try {
            // Resumes the surface and sets the slave back to PlayAndCapture, undoing the Pause set
            // in onStop; an exception is printed and the hands-free check still runs.
            CallStatistics.instance().addObserver(_callStatObserver);

            GlSurface videoSurface = getViewHolder().getItemSurfaceVideo();
            if (videoSurface != null) {
                videoSurface.onResume();
            }
            IVideoSlave videoSlave = VideoCallManager.instance().getVideoSlave();
            if (videoSlave != null) {
                videoSlave.setVideoState(IVideoSlave.State.PlayAndCapture);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        handleHandsFreeNotSupported();

    }

    /**
     * Delivered on the main thread by the event bus; any status that reports termination finishes
     * the activity, whatever ended the call.
     */
    @SCEventCallback(threadMode = SCThreadMode.MainThread)
    private void onEvent(SCCallEvent evt) {
        Ln.d("fc_video", "SCVideoCallController.onEvent() - evt: %s, context: %s", evt, getContext());
        if (evt.getStatus() != null && evt.getStatus().isTerminationStatus()) {
            Activity c = getContext();
            if (c != null) {
                c.finish();
            }
        }
    }

    private void handleHandsFreeNotSupported() {
        // Below API level 9 a centered long toast is shown on every resume.
        if (DeviceExtra.getApiLevel() < 9) {
            // Hands free not supported on this device
            Toast t = Toast.makeText(getContext(), R.string.sc_msg_call_native_audio_unsupported, Toast.LENGTH_LONG);
            t.setGravity(Gravity.CENTER, 0, 0);
            t.show();
        }
    }

    @Override
    public void onPause() {

        super.onPause();
        // The GL surface is paused with the activity and resumed again in onResume.
        GlSurface videoSurface = getViewHolder().getItemSurfaceVideo();
        if (videoSurface != null) {
            videoSurface.onPause();
        }
    }

    @Override
    public void onStop() {
        Ln.d("fc_video", "SCVideoCallController.onStop()");
        try {
            // The slave is paused rather than released, so onResume can restore PlayAndCapture
            // without setting up the call again.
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

    @Override
    public boolean onBackPressed() {
        // Back never leaves the call screen; it only toggles the controls and returns true.
        toggleOverlays();
        return true;
    }

    /**
     * On each video manager notification the current slave is fetched again and passed to
     * setVideoSlave, which registers this controller as its master.
     */
    private final Observer _videoCallManagerObserver = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
            Ln.d("fc_video", "SCVideoCallController.onCreate() - update video slave...");
            setVideoSlave(getVideoSlave());
        }
    };

    /**
     * Redraws from the CallStatistics singleton rather than the notification payload;
     * setScaleMethod runs after each redraw when a decorator exists.
     */
    private final Observer _callStatObserver = new Observer() {

        @Override
        public void update(Observable observable, Object data) {
            try {
                CallStatistics stat = CallStatistics.instance();
                if (_decorator != null) {
                    _decorator.decorateCallStatistics(SCVideoCallController.this, stat);
                    setScaleMethod();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * No-op in this controller, like onButtonHideClicked below.
     */
    @Override
    public void resetFixedPosition() {

    }

    @Override
    public void onButtonHideClicked(View v) {

    }

    @Override
    public void onButtonRotatePreviewClicked(View v) {
        Ln.d("fc_tmp", "SCVideoCallController.onButtonRotateClicked()");
        // Rotates the camera clockwise in GlobalCam, then pushes the resulting rotation to the
        // slave; the analytics event is only sent when a slave exists.
        GlobalCam.instance().rotateClockwise(getContext());
        IVideoSlave slave = getVideoSlave();
        if (slave != null) {
            Flurry.onEvent(FlurryEventType.VideoCallRotateCamClicked);
            slave.setRotation(GlobalCam.instance().getCamToDeviceRotation());
        }
    }
}
