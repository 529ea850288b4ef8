/*
 * Bridges a native RTP call context to the SDK video layer: native events arrive through the
 * onNativeEvent overloads and are routed to capture, rendering, disposal, progress and status
 * handling. Most video work is delegated to the video slave held by VideoCallManager, which the
 * constructor hands the RTP context and a VideoQualityManager. Status strings from the native side
 * are parsed into AndroidVStat snapshots that feed the quality manager, group-call bookkeeping and
 * CallStatistics. A static running instance is set while capture or rendering runs and cleared
 * again on stop and dispose.
 */
package com.belmevia.sdk.pub.video;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

import com.telnevex.rtpv2.RTPPacket;
import com.telnevex.rtpv2.RTPSession;
import com.telnevex.sip.audio.Capture;
import com.belmevia.lib.android.nativertp.core.INativeRtpEventListener;
import com.belmevia.lib.android.nativertp.core.NativeRtpContext;
import com.belmevia.lib.android.nativertp.core.NativeRtpEventHandler;
import com.belmevia.lib.android.nativevideo.core.FrameInfo;
import com.belmevia.lib.android.nativevideo.core.NativeVideoContext;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.lib.video.VStream;
import com.belmevia.lib.video.VideoFrame;
import com.belmevia.lib.video.VideoHandler;
import com.belmevia.lib.video.VideoHandlerDelegate;
import com.belmevia.lib.xml.VStat;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.common.ConnectionType;
import com.belmevia.sdk.lib.common.GroupCallStreamInfo;
import com.belmevia.sdk.lib.data.core.Providers;
import com.belmevia.sdk.lib.data.videocall.VideoCallManager;
import com.belmevia.sdk.lib.dataprocessing.call.AudioQualityProvider;
import com.belmevia.sdk.lib.util.call.CallStatistics;
import com.belmevia.sdk.lib.util.cam.GlobalCam;
import com.belmevia.sdk.lib.util.extra.AudioExtra;
import com.belmevia.sdk.lib.util.extra.DeviceExtra;
import com.belmevia.sdk.lib.util.extra.MemoryExtra;
import com.belmevia.sdk.lib.util.extra.WakeLockExtra;
import com.belmevia.sdk.lib.video.AndroidVStat;
import com.belmevia.sdk.pub.common.SCResolution;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.StartType;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class NativeRtpVideoHandler
            implements VideoHandler, INativeRtpEventListener,
            NativeRtpContext.IStateListener
{
    /**
     * Read into _videoCallActivity when a handler is constructed, so setDefaultVideoCallActiviy
     * must be called before construction to affect that handler.
     */
    private static Class<? extends Activity> __defaultVideoCallActivity = null;
    /**
     * Set by startVideoCapture (only when video is available) and by both show methods; cleared by
     * stopVideoCapture, dispose and clearRunningInstance.
     */
    private static NativeRtpVideoHandler __runningInstance;

    /**
     * When null, internalShowVideoFrame skips opening the video call screen and only configures
     * and starts the slave.
     */
    private final Class<? extends Activity> _videoCallActivity = __defaultVideoCallActivity;
    private final NativeRtpContext _rtpContext;
    private RTPSession _rtpSession = null;
    private boolean _hasCaptureStarted;
    private boolean _isActive;
    private FrameInfo _frameInfo;
    private long _ownSsrc;
    private long _receivedFrameCount;
    private int _keyFrameDistance;
    private AndroidVStat _localVStat;
    private AndroidVStat _remoteVStat;
    private final CallStatistics.Data _statData = new CallStatistics.Data();
    private int _aecQuality;
    private Map<Long,GroupCallStreamInfo> _groupCallInfos;
    private final WeakReference<IVideoMaster> _videoMaster = new WeakReference<>(null);
    private VideoQualityManager _qualityManager = null;
    private boolean _isVideoQualityManagerStarted;
    /**
     * Reset to false by startVideoCapture; set to true by initiateHangup and hangUp.
     */
    private boolean _isHangupInitiated = false;

    /**
     * Looked up on every call instead of cached, so a slave replaced through resetVideoSlave is
     * picked up; returns null after logging, and every caller in this class checks for null.
     */
    public IVideoSlave getVideoSlave()
    {
        IVideoSlave slave = VideoCallManager.instance().getVideoSlave();
        if(slave == null){
            Ln.w("fc_nativertp", "* * * Warning: NativeRtpVideoHandler.getVideoSlave() - video slave is null");
        }

        return slave;
    }

    public static NativeRtpVideoHandler getRunningInstance(){
        return __runningInstance;
    }

    public static void clearRunningInstance(){
        __runningInstance = null;
    }

    public static void setDefaultVideoCallActiviy(Class<? extends Activity> videoCallActivity){
        __defaultVideoCallActivity = videoCallActivity;
    }

    public static Class<? extends Activity> getDefaultVideoCallActiviy(){
        return __defaultVideoCallActivity;
    }

    public void initiateHangup(){
        _isHangupInitiated = true;
    }

    public boolean isHangupInitiated(){
        return _isHangupInitiated;
    }

    @Override
    public void onPreStop(){
        Ln.d("fc_nativertp", "NativeRtpVideoHandler.onPreStop()");
        IVideoSlave slave = getVideoSlave();
        if(slave != null){
            slave.onPreStop();
        }
    }

    public NativeRtpVideoHandler(RTPSession rtpSession, NativeRtpContext context)
    {
        _rtpSession = rtpSession;
        _rtpContext = context;
        // Registered before the quality manager and slave are set up, so state callbacks may reach
        // this handler during the rest of construction.
        _rtpContext.setStateListener(this);

        _qualityManager = new VideoQualityManager(context, new QualityObserver(),
                                                    _videoMaster.get(), 10);

        IVideoSlave slave = getVideoSlave();
        if(slave == null){
            Ln.w("fc_nativertp", "* * * Warning: NativeRtpVideoHandler.<init> - video slave is null -> re-initialize!");
            // A missing slave is replaced before it is given the RTP context and the quality
            // manager created above.
            slave = VideoCallManager.instance().resetVideoSlave();
        }
        slave.setRtpContext(context);
        slave.setVideoQualityManager(_qualityManager);
    }

    @Override
    public boolean isInitialized() {
        // False when there is no context or while the native context is in any state other than
        // Initialized.
        return _rtpContext != null &&
                _rtpContext.getState() == NativeRtpContext.State.Initialized;
    }

    @Override
    public boolean isCaptureFrameAvailable()
    {
        IVideoSlave slave = getVideoSlave();
        return slave != null ? slave.isCaptureFrameAvailable() : false;
    }

    @Override
    public boolean isActive()
    {
        return _isActive;
    }

    @Override
    public VideoFrame getCaptureVideoFrame(){
        IVideoSlave slave = getVideoSlave();
        return slave != null ? slave.getCaptureVideoFrame() : null;
    }

    @Override
    public void setDelegate(VideoHandlerDelegate delegate)
    {
    }

    @Override
    public byte[] getDecodedVideoFrame(byte[] decodedFrame, FrameInfo frameInfo, VStream vstream, int streamIdx) {
        // The decoded-frame, keyframe and RTP-event methods of VideoHandler are not supported by
        // this handler and throw.
        throw new UnsupportedOperationException();
    }

    @Override
    public byte[] getDecodedVideoFrame(byte[] buf, int streamIdx)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isLastDecodedFrameKeyframe() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void startVideoCapture()
    {
        Ln.d("fc_nativertp", "startVideoCapture()");
        // These flags are set before the availability check, so on a device without video the
        // handler still reports active and started but keeps its old frame count and does not
        // become the running instance.
        _isActive = true;
        _hasCaptureStarted = true;
        _isHangupInitiated = false;

        if(!VideoManager.isVideoAvailable()){
            Ln.x("fc_nativertp", "startVideoCapture() there is no video available on this device.");
            return;
        }
        _receivedFrameCount = 0;

        __runningInstance = this;
    }

    @Override
    public boolean hasCaptureStarted(){
        return _hasCaptureStarted;
    }

    @Override
    public void stopVideoCapture()
    {
        Ln.d("fc_nativertp", "stopVideoCapture()");
        _isActive = false;
        __runningInstance = null;
    }

    @Override
    public void showVideoFrame(){
        // The call screen is opened and streaming started before the slave's encoding thread is
        // started.
        internalShowVideoFrame(false);
        IVideoSlave slave = getVideoSlave();
        if(slave != null){
            slave.onStartEncodingThread();
        }
        __runningInstance = this;
    }

    @Override
    public void showGroupVideoFrame(){
        internalShowVideoFrame(true);
        IVideoSlave slave = getVideoSlave();
        if(slave != null){
            slave.onStartEncodingThread();
        }
        __runningInstance = this;
    }

    @Override
    public void hideVideoFrame()
    {
    }

    @Override
    public int getFrameWidth(){
        SCResolution res = GlobalCam.instance().getResolution();
        return res != null ? res.width : 0;
    }

    @Override
    public int getFrameHeight(){
        SCResolution res = GlobalCam.instance().getResolution();
        return res != null ? res.height : 0;
    }

    @Override
    public int getFrameRate(){
        IVideoSlave slave = getVideoSlave();
        // Falls back to 15 frames per second when no slave exists.
        return slave != null ? slave.getTargetCaptureFrameRate() : 15;
    }

    @Override
    public void setFrameRate(int newRate){
        IVideoSlave slave = getVideoSlave();
        if(slave != null){
            slave.setTargetCaptureFrameRate(newRate);
        }
    }

    @Override
    public int getKeyframeDistance(){
        return _keyFrameDistance;
    }

    @Override
    public void setKeyframeDistance(int newDistance) {
        _keyFrameDistance = newDistance;
    }

    @Override
    public FrameInfo getFrameInfo()
    {
        return _frameInfo;
    }

    @Override
    public NativeVideoContext getVideoContext()
    {
        return null;
    }

    @Override
    public void hangUp() {

        Ln.x("fc_nativertp", "hangUp()");
        // Set before the session is terminated so that isHangupInitiated already reads true while
        // termination runs.
        _isHangupInitiated = true;
        _rtpSession.terminateSession();
    }

    @Override
    public void dispose()
    {
        Ln.x("fc_nativertp", "NatveVideoHandler.dispose()");
        // A failure while disposing the slave is only printed; the finally block still marks the
        // handler inactive, clears the running instance and unregisters this listener, after which
        // the buffer depots are cleared and the wake lock released.
        try{
            IVideoSlave slave = getVideoSlave();
            if(slave != null){
                slave.dispose();
            }

            __runningInstance = null;
        }catch(Exception ex){
            ex.printStackTrace();
        }
        finally{
            _isActive = false;
            __runningInstance = null;
            NativeRtpEventHandler.instance().removeListener(this);
        }

        MemoryExtra.clearDepots();

        WakeLockExtra.instance().releaseFull();
    }

    @Override
    public VStat getVideoStatus() {
        return null;
    }

    @Override
    public void handleRTPEvent(RTPPacket packet) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void handleVideoStatusEvent(RTPPacket packet) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getLastFrameRotated() {
        return 0;
    }

    private void updateStatistics(){
        try{
            // Nothing is reported until at least one local or remote status has arrived.
            if(_localVStat == null && _remoteVStat == null){
                return;
            }

            // Each direction first zeroes its own fields, so a direction without a snapshot
            // reports zeros rather than values left from earlier.
            updateIncomingStatistics();
            updateOutgoingStatistics();

            // Peer when the native context found a direct peer, otherwise Relay.
            _statData.connectionType = _rtpContext.isPeerFound() ?
                    ConnectionType.Peer : ConnectionType.Relay;

            IVideoSlave slave = getVideoSlave();
            if(slave != null){
                // The average is truncated to a whole number, e.g. 12.7 becomes 12.0; statistics
                // are pushed only when a slave exists.
                _statData.encodingTime = (float) slave.getAvgEncodingDuration();
                _statData.encodingTime = (int) _statData.encodingTime;
                Ln.d("fc_video", "updateStatistics() - update()... - resolution: %s", _statData.resolutionOut);
                CallStatistics.instance().update(_statData, true);
                Ln.d("fc_video", "updateStatistics() - update()... - done.");
            }

        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    private void updateOutgoingStatistics(){
        _statData.fpsOut = 0;
        _statData.encodingTime = 0;
        _statData.dataRateOut = 0;

        if(_localVStat != null){
            IVideoSlave slave = getVideoSlave();
            _statData.resolutionOut = slave != null ? slave.getSendResolution() : new SCResolution();
            _statData.fpsOut = _localVStat.getFPSSent();
            _statData.dataRateOut = _localVStat.getVDRSent();
        }
    }

    private void updateIncomingStatistics(){
        _statData.fpsIn = 0;
        _statData.dataRateIn = 0;
        _statData.lostPackets = 0;

        if(_remoteVStat != null){
            IVideoSlave slave = getVideoSlave();
            _statData.resolutionIn = slave != null ? slave.getReceiveResolution() : new SCResolution();
            _statData.fpsIn = _localVStat.getFPSRecv();
            _statData.dataRateIn = _localVStat.getVDRRecv();
            _statData.lostPackets = _localVStat.getVPLost();
        }
    }

    private void onLocalVideoStatus(String vstat){
        try{
            Ln.d("fc_video","STATUS (local): \n%s", vstat);
            // Each local status replaces the previous snapshot.
            _localVStat = new AndroidVStat(vstat);

            // handle quality
            _qualityManager.handleLocalStatus(_localVStat);
            // The quality manager is switched on once, at the first local status after peer
            // checking has finished; the flag stops later statuses from calling setActive again,
            // while earlier statuses still reach handleLocalStatus.
            if(_rtpContext.isPeerCheckingFinished()) {
                if(!_isVideoQualityManagerStarted) {
                    _qualityManager.setActive(true);
                    _isVideoQualityManagerStarted = true;
                }
            }

            // update statistics
            updateStatistics();

            // update #frames received
            if(_localVStat.getFPSRecv() > 0)
            {
                // Adds the receive rate reported by each status; zero or negative rates are
                // skipped.
                _receivedFrameCount += (long)_localVStat.getFPSRecv();
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void onRemoteVideoStatus(String vstat){
        try{
            // Without video on the device remote statuses are ignored and _remoteVStat keeps its
            // previous value.
            if(!VideoManager.isVideoAvailable()){
                return;
            }
            Ln.d("fc_video","STATUS (remote): \n%s", vstat);
            String vstatString = vstat;
            _remoteVStat = new AndroidVStat(vstatString);

            // Only one-to-one calls feed remote status to the quality manager; group calls are
            // handled by handleGroupStatus instead.
            if(!isGroup()) {
                _qualityManager.handleRemoteStatus(_remoteVStat);
            }

            handleGroupStatus(_remoteVStat);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Applies only in group calls: replaces the group info map from the status, passes it to the
     * slave and tries to resolve the own SSRC, returning true; otherwise returns false.
     */
    private boolean handleGroupStatus(AndroidVStat remoteStatus){
        if(remoteStatus != null && isGroup()){
            _groupCallInfos = remoteStatus.getGroupCallInfo();
            IVideoSlave slave = getVideoSlave();
            if(slave != null){
                slave.setGroupCallInfos(_groupCallInfos);
            }
            updateOwnSsrc();
            return true;
        }
        return false;
    }

    private void updateOwnSsrc(){
        // Searches only while group infos exist and _ownSsrc is negative; with no profile data it
        // returns unchanged, otherwise the first stream whose userid equals the profile id
        // supplies the SSRC.
        if(_groupCallInfos != null && _ownSsrc < 0){
            if(Providers.getProfileProvider() == null ||
                    Providers.getProfileProvider().getData() == null){
                return;
            }

            String userid = Providers.getProfileProvider().getData().getId();
            Iterator<GroupCallStreamInfo> iterator = _groupCallInfos.values().iterator();
            GroupCallStreamInfo curInfo;
            while(iterator.hasNext()){
                curInfo = iterator.next();
                if(curInfo.userid.equals(userid)){
                    _ownSsrc = curInfo.ssrc;
                    break;
                }
            }
        }
    }

    /**
     * Driven by native event 100 with curPos as the progress position.
     */
    private void onRtpProgress(int curPos){
        Ln.d("fc_nativertp", "-----> onRtpProggress() - %d", curPos);

        // AEC Quality
        int quality = _rtpContext.getAecQuality();
        // Quality is pushed when it changed or at every 500th position, and only without a
        // headset; e.g. a change at position 730 while a headset is plugged is not sent, and since
        // _aecQuality is stored anyway the value is next pushed at position 1000.
        if(quality != _aecQuality || curPos % 500 == 0) {

            boolean isHeadsetPlugged = AudioExtra.isHeadsetPlugged(C2CallSdk.instance().getContext());
            if(!isHeadsetPlugged) {
                AudioQualityProvider.instance().setQuality(quality, true);
            }
            Ln.d("fc_nativertp", "-------> AudioQuality: %d", quality);
        }

        _aecQuality = quality;

        // High AGRESSION AEC (Speaker/XLarge)
        if(curPos % 50 == 0)
        {
            AudioManager audioManager = (AudioManager) C2CallSdk.instance().getContext().getSystemService(Context.AUDIO_SERVICE);
            boolean isXlarge = DeviceExtra.isXlargeScreen(C2CallSdk.instance().getContext());

            boolean highAggression = (isXlarge || audioManager.isSpeakerphoneOn())   ;

            _rtpContext.setHighAggressionAec(highAggression);
            Ln.d("fc_nativertp", "-------> Audio - HighAgression: %b", highAggression);
        }

        // Runs on every progress event, so the native mic mute tracks Capture.isGlobalSilence.
        _rtpContext.setMuteMic(Capture.isGlobalSilence());
    }

    private boolean isGroup(){
        IVideoSlave slave = getVideoSlave();
        return slave != null && slave.isGroup();
    }

    private void internalShowVideoFrame(boolean isGroup){
        Ln.d("fc_nativertp", "internalShowVideoFrame() - slave: %s, isGroup: %b", getVideoSlave(), isGroup);
        if(!VideoManager.isVideoAvailable()){
            Ln.x("fc_nativertp", "internalShowVideoFrame() - there is no video avalailabe on this device.");
            return;
        }

        // The call screen is opened with the sc_videocall layout and the current slave; the
        // activity class itself is not passed.
        if(_videoCallActivity != null){
            Ln.x("fc_nativertp", "internalShowVideoFrame() - starting video call activity...");
            C2CallSdk.instance().getStartControl().openVideoCall(C2CallSdk.instance().getContext(),
                                        null, R.layout.sc_videocall, getVideoSlave(), StartType.Activity);
            Ln.x("fc_nativertp", "internalShowVideoFrame() - starting video call activity... - done.");
        }

        IVideoSlave slave = getVideoSlave();
        if(slave != null) {
            // The group flag is set before streaming starts.
            slave.setGroupCall(isGroup);
            slave.startVideoStreaming();
        }
    }

    /**
     * Quality changed
     */
    private class QualityObserver implements Observer{
        @Override
        public void update(Observable observable, Object data){
            // Ignores notifications not sent by a VideoQuality; data must be an Integer change
            // mask.
            if(!(observable instanceof VideoQuality))
                return;

            // The manager is paused while the change is applied and re-activated at the end; an
            // exception in between leaves it paused.
            _qualityManager.activate(false);
            VideoQuality videoQuality = (VideoQuality) observable;
            int changeMask = (Integer)data;

            IVideoSlave slave = getVideoSlave();
            if(slave != null){
                // The slave receives every change bit; the resolution bit is handled here in
                // addition.
                slave.updateQuality(videoQuality, changeMask);
            }

            // Resolution
            if ((changeMask & 2) != 0) {
                Ln.d("fc_vstat", "QualityObserver.update() - CHANGED_RESOLUTION - %s", observable);

                int resIdx = videoQuality.getResolution();
                Ln.d("fc_vstat", "QualityObserver.update() - CHANGED_RESOLUTION - idx: %d", resIdx);
                SCResolution res = videoQuality.getResolution(resIdx);
                if(res == null){
                    Ln.d("fc_vstat", "******** Resolution idx out of bounds: %d", resIdx);
                }

                Ln.d("fc_vstat", "-------> switching to resolution: %s", res);

                if(slave != null) {
                    // Order matters: prepare the slave, drop its last captured frame, switch the
                    // camera resolution, then commit.
                    slave.prepareResolutionSwitch();
                    slave.deleteLastCapturedFrame();

                    GlobalCam.instance().switchResolution(resIdx);

                    Ln.d("fc_vstat", "<-------> switching to resolution... - done!");
                    slave.commitResolutionSwitch();
                }
            }

            // re-activate quality manager
            _qualityManager.activate(true);

        }
    }

    @Override
    public void onNativeEvent(int event, int data){
        Ln.d("fc_nativertp", "NativeRtpVideoHandler.onNativeEvent(%d, %d)", event, data);
        switch(event){
            case 1: // start camera
                startVideoCapture();
                break;

            case 2: // stop camera
                stopVideoCapture();
                break;

            case 3: // start renderer
                showVideoFrame();
                break;

            case 4: // stop renderer
                hideVideoFrame();
                break;

            case 5: // dispose
                dispose();
                break;

            case 6: // start group renderer
                showGroupVideoFrame();
                break;

            case 100: // rtp progress
                onRtpProgress(data);
                break;

            default:
                Ln.e("fc_nativertp", "onNativeEvent() - invalid event: %d", event);
                break;
        }
    }

    @Override
    public void onNativeEvent(int event, Object data){
        // Events with an object payload are only logged.
        Ln.d("fc_nativertp", "NativeRtpVideoHandler.onNativeEvent(%d, %s)", event, data);
    }

    @Override
    public void onNativeEvent(int event, String data) {
        // Codes 7 and 8 carry remote and local status text.
        switch(event){
            case 7: // remote status
                onRemoteVideoStatus(data);
                break;

            case 8: // local status
                onLocalVideoStatus(data);
                break;

            default:
                Ln.e("fc_nativertp", "onNativeEvent() - invalid event: %d", event);
                break;
        }
    }

    @Override
    public long getContextId(){
        // Uses the native context id as this listener's id.
        return _rtpContext.getId();
    }
}
