/*
 * Renders a video call into a GLSurfaceView: incoming frames are queued with enqueueFrame, and on
 * each onDrawFrame the newest frame per ssrc is placed into video slots, laid out, and drawn with
 * the YUV shader program. In a one-to-one call, the local camera preview is drawn last into a
 * rectangle that follows an anchor View; in a group call, the preview occupies a slot of its own.
 * GLSurfaceView drives onSurfaceCreated, then onSurfaceChanged, then onDrawFrame on the GL thread,
 * and members that touch _slotManager need onSurfaceCreated to have run first. stop() and
 * onDrawFrame coordinate through two SimpleLock flags, so the slots are cleared only once drawing
 * has stopped.
 */
package com.belmevia.sdk.lib.views.videocall.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.belmevia.lib.android.nativevideo.core.ColorModel;
import com.belmevia.lib.android.nativevideo.core.FrameInfo;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.data.videocall.VideoCallManager;
import com.belmevia.sdk.lib.preferences.GlobalPrefs;
import com.belmevia.sdk.lib.util.cam.GlobalCam;
import com.belmevia.sdk.lib.util.extra.GlExtra;
import com.belmevia.sdk.lib.util.storage.RingBuffer;
import com.belmevia.sdk.lib.views.videocall.gl.program.GlSimpleProgram;
import com.belmevia.sdk.lib.views.videocall.gl.program.YuvProgram;
import com.belmevia.sdk.pub.common.SCRotation;
import com.belmevia.sdk.pub.util.SimpleLock;
import com.belmevia.sdk.pub.video.FrameData;
import com.belmevia.sdk.pub.video.IVideoSlave;
import com.belmevia.sdk.pub.video.RawFrame;
import com.belmevia.sdk.pub.video.ScaleMethod;
import com.belmevia.sdk.pub.video.YuvTextureData;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.Map;
import java.util.TreeMap;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GlRenderer implements GLSurfaceView.Renderer,
        IGLVideoCanvasFactory {
    private static final int __maxFps = 25;
    private GlSimpleProgram _programSimple;
    // Program to display images using YUV to RGB shaders.
    private YuvProgram _programYuv;

    /**
     * Each table is the previous one cyclically shifted left by one place, one shift per 90
     * degrees, so with 90 the corner that sat at index 0 takes index 1.
     */
    protected static final int[] __rotationIndices_0 = {0, 1, 2, 3};
    protected static final int[] __rotationIndices_90 = {1, 2, 3, 0};
    protected static final int[] __rotationIndices_180 = {2, 3, 0, 1};
    protected static final int[] __rotationIndices_270 = {3, 0, 1, 2};

    private final Context _appContext;
    private GlPreviewCanvas _glPreviewCanvas = null;

    private int _surfaceWidth;
    private int _surfaceHeight;
    private ScaleMethod _scaleMethod = ScaleMethod.getDefault();
    /**
     * Written by enqueueFrame and drained completely on every drawn frame by fillVideoSlots, so it
     * holds only frames that arrived since the last draw.
     */
    private final RingBuffer<FrameData> _frameProvider = new RingBuffer<FrameData>(5);
    private boolean _isActive = false;
    private SCRotation _currentSurfaceRotation = SCRotation.None;
    private VideoSlotManager _slotManager = null;

    /**
     * Number of group call infos seen at the previous draw, compared in prepareOnDrawFrame to
     * detect joining or leaving streams.
     */
    private int _lastVideoStreamCount;


    static final float[] mProjectionMatrix = new float[16];
    private long _lastRenderedFrameTime = 0;

    /**
     * Held here until onSurfaceCreated builds the preview canvas, then handed to it; weak so the
     * renderer does not keep the listener alive.
     */
    private WeakReference<GlObject.IAnimationListener> _previewAnimationListner = new WeakReference<>(null);
    private boolean _enablePreviewStartAnimation = false;
    private boolean _isStarted = false;
    private WeakReference<View> _previewAnchor = new WeakReference<View>(null);
    private WeakReference<View> _glSurface = new WeakReference<View>(null);

    private final boolean _isStopRequested;
    /**
     * Set to true while onDrawFrame runs; stop() waits on it before clearing slots.
     */
    private final SimpleLock _drawLock;
    /**
     * Set by stop() while it shuts down; onDrawFrame waits on it in its finally block, so the draw
     * thread cannot start another frame during shutdown.
     */
    private final SimpleLock _stopLock;
    private int[] _bitmapBuffer;
    private int[] _bitmapSource;
    private Bitmap _inBitmap = null;


    /**
     * Constructor
     */
    public GlRenderer(final Context context) {
        Ln.d("fc_video", "- - - - GlRenderer.init()");
        _appContext = context;
        _isStopRequested = false;
        _drawLock = new SimpleLock();
        _stopLock = new SimpleLock();
        // The stored preference is read once here; Original is mapped to FillRatio, so a saved
        // Original value starts as FillRatio.
        int scaleMethodValue = GlobalPrefs.instance().getInt("sc_viewvideo_scale_method", ScaleMethod.getDefault().value());
        if(scaleMethodValue == ScaleMethod.Original.value()){
            scaleMethodValue = ScaleMethod.FillRatio.value();
        }
        _scaleMethod = ScaleMethod.create(scaleMethodValue);
    }

    @Override
    protected void finalize() throws Throwable {
        Ln.d("fc_video", "- - - - GlRenderer.finalize()");
        super.finalize();
    }

    @Override
    public GlVideoCanvas createGLVideoCanvas() {
        final GlVideoCanvas canvas = new GlVideoCanvas();
        canvas.setScaleMethod(_scaleMethod);
        canvas.setProgram(_programYuv);
        return canvas;
    }

    @Override
    public Context getContext() {
        return _appContext;
    }

    @Override
    public int getSurfaceWidth() {
        return _surfaceWidth;
    }

    @Override
    public int getSurfaceHeight() {
        return _surfaceHeight;
    }

    @Override
    public void onSurfaceCreated(final GL10 glUnused, final EGLConfig config) {
        _isActive = true;
        Ln.d("fc_video", "Loading shaders");

        // The slot manager and preview canvas are recreated with the context, so state set before
        // this call has to be reapplied from the stored fields.
        _slotManager = new VideoSlotManager(7, false);
        _glPreviewCanvas = new GlPreviewCanvas();
        _glPreviewCanvas.setAnimationListener(_previewAnimationListner.get());
        _glPreviewCanvas.enableAnimation(_enablePreviewStartAnimation);


        _programYuv = new YuvProgram(_appContext, R.raw.yuv2rgb_vsh, R.raw.yuv2rgb_fsh);
        _programSimple = new GlSimpleProgram(_appContext, R.raw.simple_vsh, R.raw.simple_fsh);

        // The same YUV program is shared by the preview canvas and by every slot canvas from
        // createGLVideoCanvas, which is why drawVideoSlots calls use() before each draw.
        _glPreviewCanvas.setProgram(_programYuv);
        _slotManager.setBackgroundProgram(_programSimple);

        Ln.d("fc_video", "Loading shaders - done.");
        _programYuv.enableVertexAttribArrays();
        _programSimple.enableVertexAttribArrays();

        //Set the background clear color to dark blue.
        GLES20.glClearColor(0.0f, 0.0f, GlExtra.colorToFloat(51), 1.0f);
        // Blending is enabled once for the whole context, so overlaid elements such as the preview
        // and slot backgrounds can be partly transparent.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glEnable(GLES20.GL_ALPHA_BITS);


        Ln.d("fc_video", "GlRenderer::onSurfaceCreated - done.");
    }

    @Override
    public void onSurfaceChanged(final GL10 glUnused, final int width, final int height) {
        Ln.d("fc_video", "GlRenderer::onSurfaceChanged - %dx%d", width, height);
        _surfaceWidth = width;
        _surfaceHeight = height;
        // A square surface counts as portrait, since only width > height sets landscape;
        // _slotManager is created in onSurfaceCreated, which GLSurfaceView always calls first.
        _slotManager.setLandscape(width > height);
        Ln.d("fc_video", "GlRenderer::onSurfaceChanged - done.");
    }

    /**
     * Only records the rotation; nothing else in this class reads _currentSurfaceRotation.
     */
    public void onSurfaceRotation(final SCRotation r) {
        if (r != _currentSurfaceRotation) {
            Ln.d("fc_video", "Recognized rotation: %s", r);
            _currentSurfaceRotation = r;
        }
    }

    private IVideoSlave getVideoSlave() {
        return VideoCallManager.instance().getVideoSlave();
    }


    /**
     * Returns true when the number of slots differs after this pass, for example when a stream
     * first appears or a slot is removed for an inactive source.
     */
    private boolean fillVideoSlots() {
        boolean result = true;
        final int sizeBefore = _slotManager.size();

        if (getVideoSlave() != null) {
            _slotManager.removeInactiveSlots(getVideoSlave());
        }

        // Frames from the previous draw are removed first, so a slot whose source sent nothing
        // since then holds no frame in this pass.
        _slotManager.clearFrames(true);

        //== fill the preview slot, if needed.
        putPreviewToVideoSlot();


        // Keyed by ssrc, so only the newest queued frame of each stream is kept, and the TreeMap
        // hands slots their frames in ascending ssrc order.
        final Map<Long, FrameData> frames = new TreeMap<Long, FrameData>();

        while (_frameProvider.size() > 0) {
            FrameData frame = _frameProvider.dequeue();
            if (frame != null) {
                // When a stream is replaced, its older buffer goes back to the native context so
                // it is not held; e.g. queue A(ssrc 5), B(5), C(3) releases A and fills slots with
                // C, then B.
                FrameData old = frames.get(frame.ssrc);
                if (old != null && old.nativeContext != null) {
                    old.nativeContext.releaseByteBuffer(old.data);
                }

                frames.put(frame.ssrc, frame);
            }
        }

        for (FrameData frame : frames.values()) {
            if (frame != null) {

                final VideoSlotData slot = _slotManager.setFrame(frame, true, this, true);
                if (
                        slot != null &&
                                slot.getData() != null &&
                                slot.getData().getCanvas() != null) {
                    slot.getData().getCanvas().scale(
                            frame,
                            _surfaceWidth,
                            _surfaceHeight);
                }
            }

        }

        final int sizeAfter = _slotManager.size();
        result = sizeAfter != sizeBefore;
        return result;
    }

    /**
     * Only for group calls: when the camera has no captured frame yet, an empty FrameData with the
     * own ssrc still claims the preview slot, so the layout stays stable.
     */
    private void putPreviewToVideoSlot() {

        if (getVideoSlave().isGroup()) {
            FrameData previewData = getPreviewFrameData();
            if (previewData == null) {
                previewData = new FrameData((ByteBuffer) null, (FrameInfo) null, 0);
                previewData.ssrc = getVideoSlave() != null ?
                        getVideoSlave().getOwnSscr() :
                        Long.MIN_VALUE;
            }

            final VideoSlotData slot = _slotManager.setFrame(previewData, true, this, false);
            if (
                    slot != null &&
                            slot.getData() != null &&
                            slot.getData().getCanvas() != null) {
                slot.getData().getCanvas().scale(
                        previewData,
                        _surfaceWidth,
                        _surfaceHeight);
            }

        }
    }

    /**
     * Fills and lays out the slots and asks for new slot regions when either the used slot count
     * or the group stream count changed since the last draw.
     */
    private boolean prepareOnDrawFrame() {
        int usedSlotsBefore = _slotManager.getUsedSlotCount();
        boolean overallSlotSizeChanged = dispatchFramesToSlots();
        final int usedSlotsAfter = _slotManager.getUsedSlotCount();

        //=== check for video stream update
        final int videoStreamCount = getVideoSlave().getGroupCallInfos() != null ?
                getVideoSlave().getGroupCallInfos().size() :
                0;
        //=== video stream changed, update the slot regions
        if (usedSlotsBefore != usedSlotsAfter ||
                videoStreamCount != _lastVideoStreamCount) {
            requestSlotRegionsUpdate();
        }

        _lastVideoStreamCount = videoStreamCount;
        return overallSlotSizeChanged;
    }

    /**
     * Runs on the GL thread; every work step sits under the VideoCallManager lock, so the slave
     * and the frame state do not change mid-draw.
     */
    @Override
    public void onDrawFrame(final GL10 glUnused) {

        try {
            _drawLock.setValue(true);

            //== skip the frame if one was rendered too recently
            final long current = System.currentTimeMillis();
            final float seconds = 0.025f;
            if ((current - _lastRenderedFrameTime) < seconds) {
                //=== ignore this frame since we have already rendered one in the period.
                return;
            }
            _lastRenderedFrameTime = current;

            synchronized (VideoCallManager.instance().getLock()) {
                if (_frameProvider != null &&
                        getVideoSlave() != null &&
                        getVideoSlave().getVideoMaster() != null) {
                    // Before the first drawn frame of a one-to-one call, a draw is skipped while
                    // there is neither a queued frame nor a captured preview; once _isStarted is
                    // set, empty draws still go through.
                    if (_frameProvider.isEmpty() &&
                            getVideoSlave().getLastCapturedFrame() == null &&
                            !getVideoSlave().isGroup() &&
                            !_isStarted) {
                        Ln.e("fc_video", "onDrawFrame() - no frame available");
                        return;
                    }
                } else {
                    Ln.e("fc_video",
                            "onDrawFrame() - slave(%s) || slave.master(%s) || frameProvider(%s) is null!",
                            getVideoSlave(),
                            getVideoSlave() == null ? "null" : getVideoSlave().getVideoMaster(),
                            _frameProvider);
                    return;
                }


                // This method must check for isActive
                if (!_isActive) {
                    Ln.e("fc_video", "onDrawFrame() - _isActive: %b", _isActive);
                    return;
                }

                boolean overallSlotSizeChanged = prepareOnDrawFrame();

                // Check again.
                if (!_isActive) {
                    Ln.e("fc_video", "onDrawFrame() - ignore; _isActive: %b", _isActive);
                    return;
                }


                _isStarted = true;

                // Order matters: clear, then the slots, then the preview, so in one-to-one calls
                // the preview lands on top of the remote video.
                GLES20.glViewport(0, 0, _surfaceWidth, _surfaceHeight);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

                //-- Draw the video slots
                drawVideoSlots(overallSlotSizeChanged);

                try {
                    if (getVideoSlave().isGroup()) {

                    } else {

                        _programYuv.use();

                        //=== Draw preview
                        updatePreviewFrame();
                        _glPreviewCanvas.draw();


                        if (getVideoSlave() == null) {
                            return;
                        }
                    }
                    // The captured camera frame is released only after it has been drawn, or after
                    // the group slots were filled from it.
                    getVideoSlave().releaseLastCapturedFrame();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Texture data of slots allowing auto release is recycled after all draws, so it
                // lives for exactly one frame.
                recycleVideoTextureData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Clearing _drawLock lets stop() go on; the wait that follows keeps this thread here
            // until stop() has finished its locked section.
            _drawLock.setValue(false);
            _stopLock.waitUntilFalse(0);
        }
    }

    /**
     * Reads the current GL framebuffer into a Bitmap and passes it to the video slave; the int
     * arrays are allocated once, sized from the surface at their first use.
     */
    private void createBitmapFromFrame(GL10 gl) {
        if (_bitmapBuffer == null) {
            _bitmapBuffer = new int[_surfaceWidth * _surfaceHeight];
        }
        if (_bitmapSource == null) {
            _bitmapSource = new int[_surfaceWidth * _surfaceHeight];
        }

        IntBuffer ib = IntBuffer.wrap(_bitmapBuffer);
        ib.position(0);
        gl.glReadPixels(
                0,
                0,
                _surfaceWidth,
                _surfaceHeight,
                gl.GL_RGBA,
                gl.GL_UNSIGNED_BYTE,
                ib);

        //swap red and blue, flip vertically
        for (int i = 0; i < _surfaceHeight; i++) {
            for (int j = 0; j < _surfaceWidth; j++) {
                int pix = _bitmapBuffer[i * _surfaceWidth + j];
                // On these ints, glReadPixels RGBA bytes come out with red in the low byte, so
                // bits 0-7 and 16-23 are swapped for Android's ARGB; e.g. 0xFF112233 becomes
                // 0xFF332211.
                int pb = (pix >> 16) & 0xff;
                int pr = (pix << 16) & 0xff0000;
                int pix1 = (pix & 0xff00ff00) | pr | pb;
                // GL rows start at the bottom, so row i is written to row height-1-i so that the
                // Bitmap reads top-down.
                _bitmapSource[(_surfaceHeight - i - 1) * _surfaceWidth + j] = pix1;
            }
        }

        if (_inBitmap == null ||
                !_inBitmap.isMutable() ||
                _inBitmap.getWidth() != _surfaceWidth ||
                _inBitmap.getHeight() != _surfaceHeight) {
            _inBitmap = Bitmap.createBitmap(_surfaceWidth, _surfaceHeight, Bitmap.Config.ARGB_8888);
        }
        _inBitmap.copyPixelsFromBuffer(ib);
        _inBitmap = Bitmap.createBitmap(
                _bitmapSource, _surfaceWidth, _surfaceHeight, Bitmap.Config.ARGB_8888);
        if (VideoCallManager.instance().getVideoSlave() != null) {
            VideoCallManager.instance().getVideoSlave().setGlImage(_inBitmap);
        }
    }

    /**
     * Slots that do not allow auto release keep their texture data across frames.
     */
    private void recycleVideoTextureData() {
        for (int i = 0; i < _slotManager.size(); ++i) {
            final VideoSlotData cur = _slotManager.get(i);
            if (cur != null &&
                    cur.getData() != null &&
                    cur.getData().getCanvas() != null &&
                    cur.allowAutoRelease()) {
                final GlVideoCanvas canvas = cur.getData().getCanvas();
                canvas.recycleTextureData();
            }
        }
    }

    /**
     * Computes slot regions from the current slave and surface size, so it is meaningful only
     * after onSurfaceChanged has set them.
     */
    public void requestSlotRegionsUpdate() {
        _slotManager.requestSlotRegionsUpdate(getVideoSlave(), _surfaceWidth, _surfaceHeight);
    }


    /**
     * When the slot count changed this pass, slots without a frame are skipped entirely instead of
     * drawing stale textures; group slots always get their background drawn first.
     */
    private void drawVideoSlots(final boolean slotsSizeChanged) {
        for (int i = 0; i < _slotManager.size(); ++i) {
            final VideoSlotData cur = _slotManager.get(i);
            if (cur == null) {
                Ln.d("fc_video", "drawVideoSlots() - slot is null");
                continue;
            }

            if (getVideoSlave().isGroup()) {
                cur.getBackground().draw();
            }
            if (cur.getData() == null ||
                    (slotsSizeChanged && cur.getData().getFrame() == null)) {
                continue;
            }


            _programYuv.use();
            drawVideoFrame(cur);
        }
    }

    /**
     * Marks every slot canvas as needing a refresh; slots without data or without a canvas are
     * left as they are.
     */
    public void invalidateVideoSlots() {
        for (int i = 0; i < _slotManager.size(); ++i) {
            final VideoSlotData cur = _slotManager.get(i);
            if (cur == null) {
                Ln.d("fc_video", "invalidateVideoSlots() - slot is null");
                continue;
            }

            if (cur.getData() != null) {
                final GlVideoCanvas canvas = cur.getData().getCanvas();
                if (canvas != null) {
                    canvas.invalidate();
                }
            }
        }
    }


    /**
     * An exception during filling or layout is printed and treated as no slot count change, so the
     * frame is still drawn with the current slots.
     */
    private boolean dispatchFramesToSlots() {
        boolean slotSizeChanged = false;

        try {
            slotSizeChanged = fillVideoSlots();

            _slotManager.layoutSlots(
                    _appContext,
                    _surfaceWidth,
                    _surfaceHeight,
                    getVideoSlave().isGroup());
        } catch (final Exception e) {
            e.printStackTrace();
        }

        return slotSizeChanged;
    }

    /**
     * When the canvas rejects a frame in update(), nothing is drawn for that slot; a slot without
     * valid frame data gets null texture data but is still drawn.
     */
    private void drawVideoFrame(final VideoSlotData slotData) {

        final GlVideoCanvas videoCanvas = slotData.getData().getCanvas();
        final FrameData frame = slotData.getData().getFrame();
        if (videoCanvas == null) {
            return;
        }

        final boolean isFrameValid = frame != null && frame.data != null;
        if (isFrameValid) {
            final boolean success = videoCanvas.update(frame);
            if (!success) {
                Ln.d("fc_video", "drawVideoFrame() - video canvas update failed");
                return;
            }
        }

        videoCanvas.setTextureData(isFrameValid ? new YuvTextureData(frame) : null);
        if (isFrameValid) {
            // Each frame carries its own orientation, so the canvas rotation can change from one
            // frame to the next.
            final SCRotation r = SCRotation.create(frame.orientation);
            videoCanvas.rotate(r);
        }

        videoCanvas.draw();
    }

    /**
     * Wraps the last captured camera frame as a YV12 FrameData; the size is width*height*1.5, e.g.
     * 640x480 gives 307200 luma plus 2*76800 chroma = 460800 bytes.
     */
    public FrameData getPreviewFrameData() {
        final FrameData frameData;
        final RawFrame rawData = getVideoSlave() != null ?
                getVideoSlave().getLastCapturedFrame() :
                null;
        if (rawData != null) {
            final int rotation = GlobalCam.instance().getCamToDeviceRotation();
            final int width = rawData.width;
            final int height = rawData.height;
            final FrameInfo fi = new FrameInfo(0,
                    width, height,
                    ColorModel.YV12, (int) (width * height * 1.5),
                    0, 0);
            frameData = new FrameData(rawData.data, fi, rotation);
            frameData.ssrc = getVideoSlave().getOwnSscr();
        } else {
            frameData = null;
        }
        return frameData;
    }

    /**
     * The GL surface is looked up among the anchor's siblings so the preview rectangle can be
     * placed relative to it; without a parent the previous surface reference stays.
     */
    public void setPreviewAnchor(final View v) {
        _previewAnchor = new WeakReference<View>(v);
        if (v != null) {
            final ViewGroup parent = (ViewGroup) v.getParent();
            if (parent != null) {
                final View glSurface = parent.findViewById(R.id.sc_videocall_surface_video);
                _glSurface = new WeakReference<View>(glSurface);
            }
        }
    }

    private RawFrame updatePreviewFrame() {

        final RawFrame rawData = getVideoSlave() != null ?
                getVideoSlave().getLastCapturedFrame() :
                null;

        if (rawData != null && rawData.data != null) {
        }

        final View previewAnchor = _previewAnchor.get();
        if (previewAnchor != null) {
            int left = 0;
            int top = 0;
            final View glSurface = _glSurface.get();
            if (glSurface != null) {
                left = glSurface.getLeft();
                top = glSurface.getTop();
            }

            // Position is relative to the GL surface and the size includes the view's scale; e.g.
            // anchor left 300, surface left 20, width 200 at scaleX 0.5 gives x 280, width 100.
            _glPreviewCanvas.setRect(
                    previewAnchor.getLeft() - left,
                    previewAnchor.getTop() - top,
                    (int) (previewAnchor.getWidth() * previewAnchor.getScaleX()),
                    (int) (previewAnchor.getHeight() * previewAnchor.getScaleY())
            );

        }

        // Called even when rawData is null, so the preview canvas is told there is no new frame.
        _glPreviewCanvas.updateFrame(rawData, _surfaceWidth, _surfaceHeight);
        final int rotation = GlobalCam.instance().getCamToDeviceRotation();
        _glPreviewCanvas.updateOrientation(rotation);


        return rawData;
    }


    /**
     * Steps to the next scale method, applies it to the slots and persists it, returning the new
     * value.
     */
    public ScaleMethod toggleFillScreen() {
        setScaleMethod(_scaleMethod.next());
        return _scaleMethod;
    }

    public ScaleMethod getScaleMethod() {
        return _scaleMethod;
    }

    /**
     * Needs _slotManager, which exists only after onSurfaceCreated; the value is stored in the
     * same preference the constructor reads.
     */
    public void setScaleMethod(final ScaleMethod value) {
        _scaleMethod = value;
        _slotManager.setScaleMethod(value);
        GlobalPrefs.instance().putInt("sc_viewvideo_scale_method", _scaleMethod.value());
    }

    public void enqueueFrame(final FrameData frame) {
        _frameProvider.enqueue(frame);
    }

    public boolean isActive() {
        return _isActive;
    }

    /**
     * Called off the GL thread: it raises _stopLock, marks the renderer inactive so onDrawFrame
     * returns early, and waits for a running draw to clear _drawLock.
     */
    public void stop() {
        Ln.d("fc_video", "GlRenderer::stop()");
        try {
            _stopLock.setValue(true);
            _isActive = false;
            _drawLock.waitUntilFalse(0);
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            _stopLock.setValue(false);
            try {
                //== first wait a bit, so that the onDrawFrame was properly finished.
                Thread.sleep(200);
                _slotManager.clear();
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    public GlObject getGlPreviewCanvas() {
        return this._glPreviewCanvas;
    }

    public void startPreviewAnimation() {
        if (this._glPreviewCanvas != null) {
            this._glPreviewCanvas.startAnimation();
        }
    }

    /**
     * Stored so onSurfaceCreated can apply it to a preview canvas created later, and applied at
     * once when one already exists.
     */
    public void enableStartAnimation(final boolean value) {
        this._enablePreviewStartAnimation = value;
        if (this._glPreviewCanvas != null) {
            this._glPreviewCanvas.enableAnimation(value);
        }
    }

    public void setPreviewAnimationListner(final GlObject.IAnimationListener listener) {
        this._previewAnimationListner = new WeakReference<GlObject.IAnimationListener>(listener);
        if (_glPreviewCanvas != null) {
            _glPreviewCanvas.setAnimationListener(listener);
        }
    }

    /**
     * Counts calls and, with the switch on 30, returns true on every second call, when the counter
     * is even.
     */
    private boolean recordThisFrame() {
        boolean result = true;
        ++_frameCount;
        switch (30) {
            case 24:
                result = (_frameCount % 5 == 0 || _frameCount % 5 == 2);
                break;
            case 30:
                result = (_frameCount & 0x01) == 0;
                break;
            default:
                //=== take every frame
        }

        return result;
    }

    private int _frameCount;

    /**
     * Returns the last Bitmap built by createBitmapFromFrame, or null before any.
     */
    public Bitmap getGLImage() {
        return _inBitmap;
    }


}
