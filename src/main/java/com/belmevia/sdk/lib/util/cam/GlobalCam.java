/*
 * Wraps one Android camera capture session behind a lazily created shared object that observers
 * can watch. startCapture looks up a device's unique name through _deviceInfo, allocates or reuses
 * a VideoCaptureAndroid held in _capture, and feeds preview frames to one
 * PreviewCallbackDispatcher, which fans them out to registered callbacks and carries the face
 * detection settings. Rotation comes from the camera's reported orientation plus a user offset in
 * quarter turns, cached in _orientation until marked dirty. Default resolution indices are picked
 * from the supported list by a pixel budget and cached separately for single and group calls.
 * switchCam and switchResolution stop and restart capture while keeping callbacks and the face
 * listener, and the five-argument startCapture and switchCam notify observers.
 */
package com.belmevia.sdk.lib.util.cam;

import android.app.Activity;
import android.hardware.Camera;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.debug.CompileTimeCondition;
import com.belmevia.sdk.lib.preferences.GlobalPrefs;
import com.belmevia.sdk.lib.remotecontrol.RemoteControl;
import com.belmevia.sdk.lib.util.extra.CamExtra;
import com.belmevia.sdk.lib.util.extra.DeviceExtra;
import com.belmevia.sdk.lib.util.extra.PerformanceExtra;
import com.belmevia.sdk.lib.util.video.CaptureCapabilityAndroid;
import com.belmevia.sdk.lib.util.video.VideoCaptureAndroid;
import com.belmevia.sdk.lib.util.video.VideoCaptureDeviceInfoAndroid;
import com.belmevia.sdk.pub.common.SCResolution;
import com.belmevia.sdk.pub.common.SCResolutionList;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.video.CamOrientation;
import com.belmevia.sdk.pub.video.PreviewCallbackDispatcher;
import com.belmevia.sdk.pub.video.SCFaceDetectionHandler;

import java.util.Observable;
import java.util.Set;

public class GlobalCam extends Observable {
    /**
     * Shared object returned by instance(); stays null if construction throws, so the next
     * instance() call tries again.
     */
    private static GlobalCam __instance;
    private final VideoCaptureDeviceInfoAndroid _deviceInfo;
    private VideoCaptureAndroid _capture;
    /**
     * Cached camera orientation in degrees including the user offset; getRotation rebuilds it when
     * null or when _isRotationDirty is set.
     */
    private CamOrientation _orientation;
    /**
     * Last result of updateCamToDeviceRotation; -1 means not yet computed or the camera had no
     * orientation.
     */
    private int _camToSurfaceRotation 	= -1;
    /**
     * User-chosen extra rotation in quarter turns, kept modulo 4 by rotateClockwise and written to
     * preferences there.
     */
    private int _rotationOffset 		= 0;
    /**
     * Cached single-call resolution index; -1 until a lookup stores an index of 0 or more, which
     * is then reused.
     */
    private int _defaultResolutionIdx	= -1;
    /**
     * Same caching as the single-call index, but for group calls.
     */
    private int _defaultGroupCallResolutionIdx = -1;
    /**
     * Frame rate from the last explicit start; the index-based startCapture passes it on, so it
     * stays 0 until a five- or six-argument start has run.
     */
    private int _currentFps;
    /**
     * Prevents starting face detection twice on the same Camera; cleared whenever the capture
     * device is deleted.
     */
    private boolean _isFacedetectionStarted = false;
    /**
     * Single preview sink handed to the capture device; every callback registered here receives
     * the frames.
     */
    private final PreviewCallbackDispatcher _callbackDespatcher = new PreviewCallbackDispatcher();

    /**
     * Typed as Object; setFaceDetectionListener only stores a Camera.FaceDetectionListener, and
     * startFaceDetection casts it back.
     */
    private Object _faceDetectionListener = null;

    /**
     * Forces getRotation to recompute the orientation; true at first and set again when switchCam
     * changes camera.
     */
    private boolean _isRotationDirty = true;

    /**
     * Lazily creates the shared object; if the factory throws, the exception is printed and null
     * is returned.
     */
    public static GlobalCam instance() {
        if(__instance == null) {
            try {
                __instance = CamFactory.create();
            }
            catch(Exception e){
                e.printStackTrace();
            }
        }
        return __instance;
    }

    public GlobalCam(){
        Ln.d("fc_globalcam", "GlobalCam.GlobalCam()...");
        // Reads the context from C2CallSdk.instance(), so the SDK object has to be available
        // before the first construction.
        _deviceInfo = VideoCaptureDeviceInfoAndroid.createVideoCaptureDeviceInfoAndroid(C2CallSdk.instance().getContext());

        Ln.d("fc_globalcam", "GlobalCam.GlobalCam()... - done.");
    }


    public PreviewCallbackDispatcher getCallbackDispatcher() {
        return _callbackDespatcher;
    }


    public void addPreviewCallback( Camera.PreviewCallback callback ) {
        _callbackDespatcher.add(callback);
    }
    public void removePreviewCallback( Camera.PreviewCallback callback ) {
        _callbackDespatcher.remove(callback);
    }


    /**
     * Start capturing with a given resolution index and camera index.
     * @param cb
     * @param camIdx The camera index, e.g. 0, 1
     * @param resIdx Initial resolution index, e.g. 0, 1, 2 etc.
     */
    public synchronized boolean startCapture( Camera.PreviewCallback cb, int camIdx, int resIdx ) {
        // Looks up the device name and its capability list, then starts with the chosen
        // capability's width and height and the stored frame rate, without notifying observers;
        // false when device info, name or list is missing.
        boolean result = false;

        Ln.d("fc_globalcam", "GlobalCam.startCapture() - id: %d, capIdx: %d", camIdx, resIdx );
        if( _deviceInfo == null ) {
            Ln.d("fc_globalcam", "GlobalCam.startCapture - deviceInfo is null!" );
        }
        else {
            final String name = _deviceInfo.getDeviceUniqueName(camIdx);
            if( name == null ) {
                Ln.d("fc_globalcam", "GlobalCam.startCapture() - camera name is null!" );
            }
            else {
                CaptureCapabilityAndroid[] caps = _deviceInfo.GetCapabilityArray(name);

                if( caps == null ) {
                    Ln.d("fc_globalcam", "GlobalCam.startCapture() - CaptureCapabilityAndroid is null!" );
                }
                else {
                    // Indices past the end are clamped to the last capability; e.g. resIdx 7 with
                    // 4 capabilities picks caps[3].
                    CaptureCapabilityAndroid curCap = caps[Math.min(caps.length-1, resIdx)];
                    // Passes _currentFps so a resolution change keeps the previous frame rate.
                    result = startCapture(cb, camIdx, curCap.width, curCap.height, _currentFps, false );
                }
            }
        }
        return result;
    }


    /**
     * Public entry that notifies observers after a successful start.
     */
    public synchronized boolean startCapture( Camera.PreviewCallback cb, int id, int width, int height, int fps ) {
        return startCapture(cb, id, width, height, fps, true);
    }

    /**
     * Starts or joins capture: returns true at once when already capturing, otherwise allocates or
     * reuses the device and starts it. Any exception is printed and reported as false.
     */
    public synchronized boolean startCapture( Camera.PreviewCallback cb, int id, int width, int height, int fps, boolean notify) {
        boolean result = false;
        try {
            // When capture is already running only the callback is added; the size and fps
            // arguments are ignored.
            if(isCaptureActive()) {
                Ln.d("fc_globalcam", "GlobalCam.startCapture() - capturing is already active -> only add the callback!");
                _callbackDespatcher.add(cb);
                return true;
            }
            // Clamps to the last camera; e.g. id 2 with 2 cameras becomes 1.
            int idToUse = Math.min(id, getCamCount()-1);
            Ln.d("fc_globalcam", "GlobalCam.startCapture() - id: %d (%d), res: %dx%d", idToUse, this.getCurrentIndex(), width, height);

            // Registered before the device starts, so the dispatcher already holds it when frames
            // begin.
            addPreviewCallback(cb);
            _currentFps = fps;

            final String deviceName = _deviceInfo.getDeviceUniqueName(idToUse);
            Ln.d("fc_globalcam", "GlobalCam.startCapture() - device unique name: " + deviceName);

            // Keeps the existing device if it already points at the requested camera; otherwise
            // the old one is deleted and a new one allocated.
            if(_capture != null && getCurrentIndex() == idToUse) {
                Ln.d("fc_globalcam", "GlobalCam.startCapture() -- reusing existing CaptureDevice: %s", _capture);
            }
            else {
                Ln.d("fc_globalcam", "GlobalCam.startCapture() -- allocate new CaptureDevice(before): %s", _capture);
                if(_capture != null) {
                    VideoCaptureAndroid.DeleteVideoCaptureAndroid(_capture);
                    // A newly allocated Camera has no detection running, so the flag is cleared to
                    // let startFaceDetection run again.
                    _isFacedetectionStarted = false;
                }
                _capture = _deviceInfo.allocateCamera(id, 0, deviceName);
                if(_capture != null && _capture.getCurrentDevice() != null) {
                    Ln.d("fc_globalcam", "GlobalCam.startCapture() -- allocate new CaptureDevice(after): facing: %d - %s", _capture.getCurrentDevice().facing, _capture);
                }
            }
            Ln.d("fc_globalcam", "GlobalCam.startCapture() - allocate done: " + _capture);

            // If allocation yielded null no capture starts, yet the method still goes on to notify
            // and return true.
            if( _capture != null ) {
                _capture.startCapture( _callbackDespatcher, width, height, fps );
                // Attempted after the start because its checks need an active capture and its
                // Camera.
                startFaceDetection();
            }

            if(notify) {
                this.setChanged();
                this.notifyObservers();
            }
            result = true;
        }
        catch(Exception e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * Starts hardware face detection only when the dispatcher enables it, capture is active, a
     * current device exists, the device reports a nonzero face limit, the API level is 14 or
     * higher and it is not already running. Errors are printed and false returned.
     */
    private boolean startFaceDetection() {
        boolean result = false;
        if(	_callbackDespatcher.isFaceDetectionEnabled() &&
                isCaptureActive() &&
                _deviceInfo != null &&
                _capture.getCurrentDevice() != null &&
                getMaxNumDetectedFaces() != 0 &&
                DeviceExtra.getApiLevel() >= 14 &&
                _isFacedetectionStarted == false ) {

            try {
                Ln.d("fc_globalcam", "GlobalCam.startFaceDetection() - start face detection - listener: %s", _faceDetectionListener );

                // Checks the limit directly on the Camera's parameters; zero or below only logs a
                // warning.
                if(_capture.getCamera().getParameters().getMaxNumDetectedFaces() > 0) {
                    // The listener may still be null here if none was set; the cast holds because
                    // setFaceDetectionListener only stores that type.
                    _capture.getCamera().setFaceDetectionListener( (Camera.FaceDetectionListener)_faceDetectionListener );
                    _capture.getCamera().startFaceDetection();
                    _isFacedetectionStarted = true;
                    result =  true;
                }
                else {
                    Ln.w("fc_globalcam", "* * * Warning: GlobalCam.startFaceDetection() - Face Detection API not supported for this device!" );
                    result = false;
                }
            }
            catch(Exception e){e.printStackTrace();}
        }
        return result;
    }

    /**
     * True only when a device exists and reports it is capturing.
     */
    public boolean isCaptureActive() {
        return _capture != null && _capture.isCaptureActive();
    }

    /**
     * Uses the same device, face-limit and API checks as startFaceDetection but skips the enabled
     * and already-running checks, then clears the running flag.
     */
    public synchronized boolean stopFaceDetection(){
        boolean result = false;
        if( _deviceInfo != null &&
                _capture != null &&
                _capture.getCurrentDevice() != null &&
                getMaxNumDetectedFaces() != 0 &&
                DeviceExtra.getApiLevel() >= 14) {
            try {
                _capture.getCamera().stopFaceDetection();
                _isFacedetectionStarted = false;
                result = true;
            }
            catch(Exception e){e.printStackTrace();}
        }
        return result;
    }


    @SuppressWarnings("deprecation")
    public void enableFaceDetection( boolean enabled ) {
        // Only changes the dispatcher setting; startFaceDetection reads it on the next start or
        // listener change.
        _callbackDespatcher.enableFaceDetection(enabled);
    }


    /**
     *
     * @param listener
     * @return  true: Facedetection is supported and ready to use
     *          false: Facedetection is not supported.
     */
    @SuppressWarnings("deprecation")
    public boolean setFaceDetectionListener( Object listener ) {
        // Returns true for null (which clears the listener) and for an accepted listener, false
        // below API level 14; a listener of another type throws IllegalArgumentException.
        boolean result = true;
        if( listener == null ) {
            _faceDetectionListener = null;
        }
        else {
            if( DeviceExtra.getApiLevel() < 14 ) {
                result = false;
            }
            else {
                if( !(listener instanceof Camera.FaceDetectionListener)) {
                    throw new IllegalArgumentException("listener must be of type Camera.FaceDetectionListener, but is of type " + listener.getClass());
                }
                _faceDetectionListener = listener;
                // Starts detection right away if capture is already running; otherwise the stored
                // listener is used by the next startCapture.
                startFaceDetection();
            }
        }
        return result;
    }

    public void setCustomFaceDetector( SCFaceDetectionHandler<?> faceDetector, boolean force ) {
        _callbackDespatcher.setCustomFaceDetector(faceDetector, force);
    }

    @SuppressWarnings("deprecation")
    public synchronized int getMaxNumDetectedFaces() {
        // Returns 0 when there is no device info or no open device; otherwise the Camera's
        // reported limit.
        int result = 0;
        if( _deviceInfo == null ) {
        }
        else if( _capture == null || _capture.getCurrentDevice() == null ) {

        }
        else {
            final int maxFaces = _capture.getCamera().getParameters().getMaxNumDetectedFaces();
            result = maxFaces;
        }
        return result;
    }

    public synchronized int getCamCount() {
        // 0 when device info could not be created.
        return _deviceInfo == null ? 0 : _deviceInfo.getNumberOfDevices();
    }



    public synchronized int getCurrentIndex(){
        // -1 means no device is allocated; startCapture compares against this to decide whether to
        // reuse the device.
        return _capture == null || _capture.getCurrentDevice() == null ? -1 : _capture.getCurrentDevice().index;
    }


    /**
     * Stops frames but keeps the device and callbacks, so a later startCapture can reuse them;
     * true unless stopping threw.
     */
    public synchronized boolean stopCapture() {
        boolean result = false;
        try {
            Ln.d("fc_globalcam", "GlobalCam.stopCapture" );
            if( _capture != null ) {
                _capture.stopCapture();
            }
            result = true;
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Deletes the device and forgets the face listener; a following startCapture then allocates a
     * fresh device.
     */
    public synchronized boolean destroyCapture() {
        boolean result = false;
        try {
            // Callbacks are cleared first, so callers that want to keep them, as switchCam does,
            // must copy them beforehand.
            _callbackDespatcher.clear();
            Ln.d("fc_globalcam", "GlobalCam.destroyCapture - delete..." );
            VideoCaptureAndroid.DeleteVideoCaptureAndroid(_capture);
            _capture = null;
            _faceDetectionListener = null;
            _isFacedetectionStarted = false;
            Ln.d("fc_globalcam", "GlobalCam.destroyCapture - delete... - done.");
            result = true;
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Stops, then destroys; the result reflects only destroyCapture because stopCapture catches
     * its own failures.
     */
    public synchronized boolean release(){
        boolean result = false;
        try {
            stopCapture();
            result = destroyCapture();
        }
        catch(Exception e){
            e.printStackTrace();
            result = false;
        }
        return result;
    }


    /**
     * With threaded true the release runs on a new thread and this returns before it finishes; the
     * result is true either way.
     */
    public synchronized boolean release(boolean threaded) {

        if( !threaded ) {
            release();
        }
        else {
            Thread thread = new Thread() {
                public void run() {
                    release();
                }
            };
            thread.start();
        }
        return true;
    }

    /**
     * This is a rotation from the cameras point of view, so
     * NOT referenced from the natural rotation of the phone.
     *
     */
    public synchronized int getCamToDeviceRotation() {
        // Returns the value cached by updateCamToDeviceRotation, or 0 when no device is allocated.
        int result = 0;
        if( _capture == null ) {
            Ln.d("fc_globalcam", "GlobalCam.getCamToDeviceRotation - capture is null!" );
        }
        else {
            result = _camToSurfaceRotation;
        }
        return result;
    }

    /**
     * @param displayRotation
     */
    public synchronized int updateCamToDeviceRotation( int displayRotation ) {
        // Combines the camera orientation with the display rotation, stores the result in
        // _camToSurfaceRotation and returns it; -1 when device info or the orientation is missing.
        int result = -1;
        try {
            if( _deviceInfo == null ) {
                Ln.d("fc_globalcam", "GlobalCam.updateCamToDeviceRotation - capture is null!" );
            }
            else {
                // Reset first, so a failure before the new value is stored yields -1 from the
                // catch block.
                _camToSurfaceRotation = -1;
                final CamOrientation camRotation = getRotation();
                if( camRotation == null ) {
                    Ln.d("fc_globalcam", "*** Error: handleRotationForVideoSlave() - Cam has no orientation (is it initilizaed?)" );
                    _camToSurfaceRotation = -1;
                    result = _camToSurfaceRotation;
                }
                else {
                    Ln.d("fc_globalcam", "----- CAM Rotation: " + camRotation.rotation + " / " + camRotation.isFrontFacing );


                    // Display rotation is converted to degrees before combining it with the
                    // camera's degree value.
                    int rotation = CamExtra.rotationToDegrees(displayRotation);
                    Ln.d("fc_globalcam", "handleRotationForVideoSlave() - " + displayRotation + " / " + rotation);
                    // Front cameras add the display angle and back cameras subtract it; e.g. front
                    // 270 with display 90 gives (270+90)%360 = 0, and back 90 with display 270
                    // gives (90-270+360)%360 = 180.
                    if( camRotation.isFrontFacing ) {
                        rotation = (camRotation.rotation + rotation) % 360;
                    }
                    else {
                        rotation = (camRotation.rotation - rotation + 360) % 360;
                    }
                    Ln.d("fc_globalcam", "handleRotationForVideoSlave() -------> rotated: " + rotation);

                    // Stored in the form CamExtra.degreesToRotation returns, which
                    // getCamToDeviceRotation hands out later.
                    _camToSurfaceRotation = CamExtra.degreesToRotation(rotation);
                    result = _camToSurfaceRotation;
                }
            }
        }
        catch(Exception e){
            e.printStackTrace();
            result = _camToSurfaceRotation;
        }
        return result;
    }


    /**
     * Returns the cached orientation, rebuilding it from getCameraRotation plus the offset when
     * missing or dirty; null only when device info is absent or an exception occurs.
     */
    public CamOrientation getRotation() {
        CamOrientation result = null;
        try {
            if( _deviceInfo == null ) {
                Ln.d("fc_globalcam", "GlobalCam.getRotation - capture is null!" );
            }
            else {
                if( _orientation == null || _isRotationDirty ) {
                    _orientation = getCameraRotation();
                    final int rotationOffsetDegrees = CamExtra.rotationToDegrees(_rotationOffset);
                    // The offset, converted by CamExtra.rotationToDegrees, is added once per
                    // rebuild on top of the sensor value.
                    _orientation.rotation += rotationOffsetDegrees;
                    // Clearing the flag makes later calls return the same object, so changes
                    // rotateClockwise makes to it persist.
                    _isRotationDirty = false;
                }
                result = _orientation;
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return result;
    }


    /**
     * Buffers given before a device is allocated are discarded; exceptions from the device are
     * printed, not thrown.
     */
    public void addCallbackBuffer(byte[] buffer) {
        if( _capture == null ) {
            Ln.d("fc_globalcam", "----- addCallbackBuffer() - cam is not initialized -> this buffer is thrown away!");
            return;
        }
        try {
            _capture.addCallbackBuffer(buffer);
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns 1 when more than one camera exists or when device info or the camera count is
     * unavailable, otherwise 0.
     */
    public int getDefaultCamId() {
        int result = 0;
        if( _deviceInfo == null ) {
            result = 1;
        }
        else {
            try {
                int camCount = Camera.getNumberOfCameras();
                if( camCount > 1 ) {
                    result = 1;
                }
                Ln.d("fc_globalcam", "----- getDefaultCamId() - %d", result);
            }
            catch(Exception e){
                e.printStackTrace();
                result = 1;
            }
        }
        return result;
    }

    /**
     * Builds a new orientation on each call: sensor degrees from device info, and front-facing
     * when facing equals Camera.CameraInfo.CAMERA_FACING_FRONT (1); with no device or no name the
     * object keeps its default field values.
     */
    public CamOrientation getCameraRotation(){
        Ln.d("fc_globalcam", "GlobalCam.getCameraRotation()");
        CamOrientation ret = null;
        if(_capture != null && _deviceInfo != null){
            ret = new CamOrientation();

            final String name = getCurrentUniqueName();
            Ln.d("fc_globalcam", "GlobalCam.getCameraRotation() - current name: %s", name );
            if( name != null ) {
                ret.rotation 		= _deviceInfo.GetOrientation(name);
                ret.isFrontFacing 	= _capture.getCurrentDevice().facing == 1;
            }
        }
        else {
            ret = new CamOrientation();
        }
        return ret;
    }

    public String getCurrentUniqueName() {
        // null unless a device with a current entry is allocated; getSupportedResolutions and
        // getCameraRotation fall back or skip on null.
        return _capture != null && _deviceInfo != null && _capture.getCurrentDevice() != null ? _capture.getCurrentDevice().deviceUniqueName : null;
    }


    public synchronized SCResolutionList getSupportedResolutions() {
        return getSupportedResolutions(-1);
    }


    /**
     * Returns supported resolutions for a given camera index. In case of -1 the resolutions of the
     * current camera is returned.
     * If no capture device is existing the resolutions of the default camera index is returned.
     * @param id -1 ... the capture devices current index, 0...n + the specific index
     * @return
     */
    public synchronized SCResolutionList getSupportedResolutions(int id) {
        Ln.d("fc_globalcam", "getSupportedResolutions() - id: %d", id);
        String name;

        if( id < 0 ) {
            name = getCurrentUniqueName();
            Ln.d("fc_globalcam", "getSupportedResolutions() - id: %d, current unique name: : %s", id, name);
            if( name == null ) {
                // With no device open this falls back to the default camera, so callers get a list
                // before any capture starts.
                name = _deviceInfo.getDeviceUniqueName(getDefaultCamId());
                Ln.d("fc_globalcam", "getSupportedResolutions() - id: %d, current unique name of default device: : %s", id, name );
            }
        }
        else {
            name = _deviceInfo.getDeviceUniqueName(id);
            Ln.d("fc_globalcam", "getSupportedResolutions() - unique name of %d: %s", id, name);
        }

        // Null when the name lookup fails.
        return name != null ? _deviceInfo.getSupportedResolutions(name) : null;
    }


    /**
     * Each call type keeps its own cached index, computed on first use.
     */
    public synchronized int getDefaultResolutionIdx( boolean isGroupCall ) {
        Ln.d("fc_globalcam", "getDefaultResolutionIdx()");
        return isGroupCall ? getGroupCallResolutionIdx() : getSingleCallResolutionIdx();
    }



    private synchronized int getSingleCallResolutionIdx() {
        Ln.d("fc_globalcam", "getSingleCallResolutionIdx()");

        // A stored index of 0 or more is returned directly, so later camera switches do not change
        // it.
        if( _defaultResolutionIdx >= 0 ) {
            return _defaultResolutionIdx;
        }

        // Fetched before the remote control check, from the current or default camera.
        SCResolutionList supportedSizes = getSupportedResolutions();

        // When this compile-time switch is on, a remote-supplied size that exactly matches a
        // supported entry wins over the pixel budget.
        if(CompileTimeCondition.USE_REMOTE_CONTROL_RESOLUTION) {
            final int idx = getDefaultResolutionIdxByRemoteControl();
            if(idx >= 0 ) {
                _defaultResolutionIdx = idx;
                return _defaultResolutionIdx;
            }
        }

        // The budget depends on core count and screen size, see getPreferredResolutionInPixels.
        final long resolution = getPreferredResolutionInPixels();
        // Picks from the current camera's list, or the default camera's when none is open, using the pixel
        // budget.
        _defaultResolutionIdx = supportedSizes.getMaxResolutionIdx(resolution);
        Ln.d("fc_globalcalm", "GlobalCam.getSingleCallResolutionIdx() - resolution idx: %d, resolutions: %s", _defaultResolutionIdx, supportedSizes );
        return _defaultResolutionIdx;
    }


    private synchronized int getGroupCallResolutionIdx() {
        Ln.d("fc_globalcam", "getGroupCallResolutionIdx()");

        if( _defaultGroupCallResolutionIdx >= 0 ) {
            return _defaultGroupCallResolutionIdx;
        }

        SCResolutionList supportedSizes = getSupportedResolutions();
        // Group calls use a separate budget from PerformanceExtra and skip the remote-control
        // override.
        long resolution = PerformanceExtra.getPreferredGroupCallResolutionInPixels();
        _defaultGroupCallResolutionIdx = supportedSizes.getMaxResolutionIdx(resolution);
        return _defaultGroupCallResolutionIdx;
    }




    /**
     * Returns the index of the supported size matching the remote control's initial resolution, or
     * -1 when none matches, none is set or the lookup throws.
     */
    public synchronized int getDefaultResolutionIdxByRemoteControl() {
        int result = -1;
        SCResolutionList supportedSizes = getSupportedResolutions();

        try {
            final SCResolution sc = RemoteControl.instance().getData().videoInitialResolution;
            if( sc != null ) {
                // Linear scan; the first entry with equal width and height wins.
                for(int i = 0; i < supportedSizes.size(); ++i ) {
                    SCResolution curSize = supportedSizes.get(i);
                    if( curSize.width == sc.width && curSize.height == sc.height ) {
                        result = i;
                        break;
                    }
                }
            }
        }
        catch(Exception e){e.printStackTrace();}
        return result;
    }




    /**
     * Single-core devices get 176x144 = 25344 pixels; others get 400x400 = 160000 on extra-large
     * screens or 240x320 = 76800 otherwise.
     */
    public synchronized long getPreferredResolutionInPixels() {
        if( !PerformanceExtra.isDualCore()) {
            return 176*144;
        }

        boolean isLargeSrceen = DeviceExtra.isXlargeScreen(C2CallSdk.instance().getContext());
        return isLargeSrceen ? 400*400 : 240*320;
    }





    /**
     * Size of the capability the device currently uses, or null when no device or capability
     * exists.
     */
    public SCResolution getResolution(){
        SCResolution ret = null;
        if( _capture == null ) {
            Ln.d("fc_globalcam", "GlobalCam.getResolution() - capture is null!" );
        }
        else {
            CaptureCapabilityAndroid cap = _capture.getCurrentCapability();
            if( cap == null ) {
                Ln.d("fc_globalcam", "GlobalCam.getResolution() - CaptureCapabilityAndroid is null!" );
            }
            else {
                ret = new SCResolution(cap.width, cap.height);
            }
        }
        return ret;
    }



    public void rotateClockwise(Activity activity){
        // One quarter turn, saved to preferences.
        rotateClockwise(activity, 90, true);
    }


    /**
     * Rotates the cams rotation with increments of 90 degrees.
     * @param activity
     * @param degree rotation in degrees, expected to be a multiple of 90.
     * @param saveRotation if true the current rotation is written to the preferences
     */
    public void rotateClockwise(Activity activity, int degree, boolean saveRotation) {
        Ln.d("fc_globalcam", "GlobalCam.rotateClockwise() - degree: %d, save: %b, offset: %d", degree, saveRotation, _rotationOffset);
        // Zero returns early, so nothing is recomputed or saved.
        if(degree == 0){
            return;
        }

        // Works on the cached orientation so turns accumulate; e.g. 270 plus 90 becomes
        // (270+90)%360 = 0.
        _orientation = getRotation();
        _orientation.rotation = (_orientation.rotation + degree) % 360;
        // Kept in quarter turns so getRotation can reapply it after a rebuild; e.g. offset 3 plus
        // 90 degrees gives (3+1)%4 = 0.
        _rotationOffset = (_rotationOffset + degree / 90) % 4;


        // The activity's current display rotation feeds the recalculation of
        // _camToSurfaceRotation.
        final int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        Ln.d("fc_globalcam", "GlobalCam.rotateClockwise() - orientation: %s, rotation: %d, offset: %d, deviceRotation: %d",
                _orientation, _orientation.rotation, _rotationOffset, rotation);

        updateCamToDeviceRotation(rotation);


        if(saveRotation){
            // Stores the quarter-turn count, not degrees.
            GlobalPrefs.instance().putInt("sc_viewvideo_call_cam_rotation", _rotationOffset);
        }
    }


    public synchronized boolean switchResolution( int resIdx ) {
        boolean result = false;
        // Restarts the same camera at a new resolution index through the index-based startCapture,
        // which reuses the device when its index matches and keeps the dispatcher's callbacks
        // since only stopCapture ran.
        boolean success = stopCapture();
        if( !success ) {
            Ln.w("fc_globalcam", "* * * Warning: GlobalCam.switchResolution() - stopping capture failed!");
        }
        else if( _capture != null && _capture.getCurrentDevice() != null ) {
            int curIndex = _capture.getCurrentDevice().index;
            result = startCapture( _callbackDespatcher, curIndex, resIdx );
        }
        return result;
    }

    /**
     * Switches to the camera with the given index, using its lowest supported resolution.
     * @param id
     * @return
     */
    public synchronized boolean switchCam( int id ) {
        Ln.w("fc_globalcam", "GlobalCam.switchCam() - id: %d", id);
        boolean result = false;
        int camCount = getCamCount();
        // Rejects negative ids, ids past the last camera and missing device info with false.
        if( id < 0 ||
                _deviceInfo == null ||
                id > (camCount-1)) {
            Ln.w("fc_globalcam", "* * * Warning: GlobalCam.switchCam() - invalid param: id: %d, camCount: %d", id, camCount);
            result = false;
        }
        else {
            try {
                // Callbacks and the face listener are copied first because release clears both.
                Set<Camera.PreviewCallback> callbacks = _callbackDespatcher.getCallbacksCopy();
                final Object faceListener = _faceDetectionListener;

                boolean success = release();
                if( !success ) {
                    Ln.w("fc_globalcam", "* * * Warning: GlobalCam.switchCam() - stopping capture failed!");
                    result = false;
                }
                else {
                    final String deviceName = _deviceInfo.getDeviceUniqueName(id);
                    // A new camera starts at its lowest supported resolution rather than the
                    // cached default index.
                    int resIdx = _deviceInfo.getSupportedResolutions(deviceName).getLowIdx();
                    // Marks rotation dirty so getRotation rereads the new camera's sensor
                    // orientation and facing.
                    _isRotationDirty = true;
                    _faceDetectionListener = faceListener;
                    result = startCapture(_callbackDespatcher, id, resIdx);

                    // Restores the callbacks copied before release.
                    _callbackDespatcher.addAll(callbacks);

                    // Notifies here because the index-based startCapture does not; this happens
                    // whether or not the start succeeded.
                    this.setChanged();
                    this.notifyObservers();
                    Ln.w("fc_globalcam", "* * * Warning: GlobalCam.switchCam() - success: %b", result);
                }
            }
            catch(Exception e) {
                e.printStackTrace();
                result = false;
            }
        }
        return result;
    }
}
