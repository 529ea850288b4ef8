/*
 * Turns paired local and remote video statistics into steps of a VideoQuality. handleLocalStatus
 * and handleRemoteStatus each append to a bounded queue and call process. Once both queues hold a
 * sample, process takes the oldest pair and updateState chooses one Action. It uses smoothed frame
 * rates, the local-to-remote frame rate ratio, packet loss and encoding time, with step-size
 * counters that space out repeated increases and decreases. A connection quality from 0 to 3 goes
 * to the IVideoMaster, and the chosen Action runs on a new thread. That thread changes the
 * VideoQuality, which notifies the observer, and posts a bus event. initVideoQuality must run
 * before any adaptation; until then, each pair of samples is consumed and dropped.
 */
package com.belmevia.sdk.pub.video;

import com.belmevia.lib.android.nativertp.core.NativeRtpContext;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.lib.xml.VStat;
import com.belmevia.sdk.lib.util.CpuStat;
import com.belmevia.sdk.lib.util.call.CallStatistics;
import com.belmevia.sdk.lib.util.extra.BitrateExtra;
import com.belmevia.sdk.lib.util.extra.PerformanceExtra;
import com.belmevia.sdk.pub.common.SCResolutionList;
import com.belmevia.sdk.pub.eventbus.events.SCVideoBitrateEvent;
import com.belmevia.sdk.pub.eventbus.events.SCVideoFramerateEvent;
import com.belmevia.sdk.pub.eventbus.events.SCVideoMaxQuantizerEvent;
import com.belmevia.sdk.pub.eventbus.events.SCVideoResolutionEvent;
import com.belmevia.sdk.thirdparty.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Observer;

public class VideoQualityManager 
{
	 /**
	  * The queue is trimmed only once it exceeds this size and before the append, so it can hold
	  * 51 entries.
	  */
	 private static int MAX_QUEUE_SIZE = 50;
	    
	    private enum Action {
	        None, 
	        IncreaseBitrate, 
	        DecreaseBitrate,
	        IncreaseResolution,
	        DecreaseResolution,
	        IncreaseFramerate,
	        DecreaseFramerate,
	    }
	    
	    // Attributes
	    private final List<VStat> _localVideoStatQueue = Collections.synchronizedList(new LinkedList<VStat>());
	    private final List<VStat> _remoteVideoStatQueue = Collections.synchronizedList(new LinkedList<VStat>());
	    private VideoQuality _quality;
	    private long _statCount = 0;
	    /**
	     * Values of _statCount at the last increase and decrease; a new step in that direction is
	     * allowed only after more than the matching step size of further samples.
	     */
	    private long _increaseMark;
	    private long _decreaseMark;
	    /**
	     * Step sizes grow for one direction when the other direction fires, and shrink when their
	     * own direction fires, within 5 to 32 samples.
	     */
	    private int _nextIncreaseStepsize = 5;
	    private int _nextDecreaseStepsize = 5;
	    /**
	     * Counts consecutive increase decisions; after more than 4 with spare CPU, an increase
	     * becomes a resolution increase.
	     */
	    private int _increaseBitrateCount = 0;
	    private VStatRatio _statRatio = null;
	    private boolean _isActive = true;
	    private final Observer _qualityObserver;
	    private final int _minFps;
	    /**
	     * Exponentially smoothed frames-per-second values, seeded at 10 before the first sample.
	     */
	    private float _remoteFps = 10;
	    private float _localFps = 10;
	    /**
	     * Counts slow-encoding samples; it rises on each slow sample and falls, not below 0, on
	     * each faster one.
	     */
	    private int _badFrameRateCount = 0;
	    private boolean _allowResolutionIncrease = true;
	    private int _resolutionDecreaseCount = 0;
	    /**
	     * Held weakly, so handleConnectionQuality skips reporting once the master is gone.
	     */
	    private WeakReference<IVideoMaster> _videoMaster = new WeakReference<IVideoMaster>(null);
	    /**
	     * Pixel count of the remote stream at the second slow-device resolution drop, and -1
	     * otherwise; it is reset when a smaller remote resolution is seen with spare CPU.
	     */
	    private int _maxRemoteResUntilSlow = -1;
	    private boolean _forceDisabled = false;
	    
	    
	    public VideoQualityManager(NativeRtpContext rtpContext, Observer qualityObserver, IVideoMaster videoMaster, int minFps,
	            SCResolutionList supportedResolutions, int initialResolutionIdx) 
	    {
	        _qualityObserver = qualityObserver;
	        _videoMaster = new WeakReference<IVideoMaster>(videoMaster);
	        _minFps = minFps;
	        // With no resolution list, the manager stays uninitialized until initVideoQuality is
	        // called.
	        if(supportedResolutions != null)
	            initVideoQuality(rtpContext, supportedResolutions, initialResolutionIdx);
	    }
	    
	    public VideoQualityManager(NativeRtpContext rtpContext, Observer qualityObserver, IVideoMaster videoMaster, int minFps)
	    {
	        this(rtpContext, qualityObserver, videoMaster,minFps, null, -1);
	    }
	    
	    public synchronized void initVideoQuality(NativeRtpContext rtpContext, SCResolutionList supportedResolutions, int initialResolutionIdx) 
	    {
	        log("initVideoQuality()");
	        if(supportedResolutions != null) {
	            // The starting frame rate of 15 is clamped between _minFps and the device's
	            // maximum frame rate.
	            _quality = new VideoQuality(rtpContext, supportedResolutions, initialResolutionIdx, _minFps, 
	                    PerformanceExtra.getMaxVideoFrameRate(), 15, 
	                    BitrateExtra.MIN_BITRATE_FACTOR, BitrateExtra.MAX_BITRATE_FACTOR, BitrateExtra.DEFAULT_BITRATE_FACTOR);
	            _quality.addObserver(_qualityObserver);
	            // The initial events announce each setting once, so bus listeners start from the
	            // same values as the VideoQuality.
	            EventBus.getDefault().post(new SCVideoResolutionEvent(supportedResolutions, initialResolutionIdx));
	            EventBus.getDefault().post(new SCVideoBitrateEvent(_quality.getBitrate()));
	            EventBus.getDefault().post(new SCVideoMaxQuantizerEvent(_quality.getMaxQuantizer()));
	            EventBus.getDefault().post(new SCVideoFramerateEvent(_quality.getFramerate()));
	        }
	    }
	    
	    public SCResolutionList getResolutions() {
	        return _quality != null ? _quality.getResolutions() : null;
	    }
	    
	    public boolean isActive() {
	        return _isActive;
	    }
	    
	    public void setActive(boolean active) {
	        _isActive = active;
	    }
	    
	    public boolean isInitialized() {
	        return _quality != null;
	    }
	    
	    public void setResolutionIdx(int resIdx, boolean notify)
	    {
	        if(_quality != null)
	            _quality.setResolution(resIdx, notify);
	    }
	    
	    public void setTargetBitrate(int bitrate, boolean notify){
	        if(_quality != null)
	            _quality.setTargetBitrate(bitrate, notify);
	    }
	    
	    public void setTargetFramerate(int fps, boolean notify) {
	        if(_quality != null)
	            _quality.setFramerate(fps, notify);
	    }
	    
	    public void setMaxQuantizer(int maxq, boolean notify) {
	        if(_quality != null)
	            _quality.setMaxQuantizer(maxq, notify);
	    }
	    
	    public void handleRemoteStatus(VStat remoteStatus) {
	        if(remoteStatus != null) {
	            // The oldest sample is dropped before appending when the queue is over its limit.
	            if(_remoteVideoStatQueue.size() > MAX_QUEUE_SIZE)
	                _remoteVideoStatQueue.remove(0);
	            _remoteVideoStatQueue.add(remoteStatus);
	            process();
	        }
	    }
	    
	    public void handleLocalStatus(VStat localStatus) {
	        if(localStatus != null) {
	            if(_localVideoStatQueue.size() > MAX_QUEUE_SIZE)
	                _localVideoStatQueue.remove(0);
	            _localVideoStatQueue.add(localStatus);
	            process();
	        }
	                
	    }
	    
	    public synchronized void process() 
	    {
	        // A pair is consumed only when both sides have a sample, and it is removed even when
	        // adaptation is inactive, disabled or uninitialized, so stale samples do not pile up.
	        if(!_localVideoStatQueue.isEmpty() && !_remoteVideoStatQueue.isEmpty()) {
	            _statCount++;
	            final VStat localStat = _localVideoStatQueue.remove(0);
	            final VStat remoteStat = _remoteVideoStatQueue.remove(0);
	            if(isInitialized() && _isActive && !_forceDisabled) {
	                final Action action = updateState(localStat, remoteStat);
	                Ln.d("fc_vstat","----> Next Action: %s", action);
	                handleConnectionQuality();
	                // The action runs on a new thread, so process returns before the VideoQuality
	                // changes, and observers are notified on that thread. updateState only returns
	                // None or a bitrate or resolution action, so the framerate cases fall to
	                // default.
	                new Thread() {
	                    
	                    public void run() {
	                        switch(action) {
	                        case IncreaseBitrate:
	                            _quality.increaseBitrate(true);
	                            EventBus.getDefault().post(new SCVideoBitrateEvent(_quality.getBitrate()));
	                            break;
	                        case DecreaseBitrate:
	                            _quality.decreaseBitrate(true);
	                            EventBus.getDefault().post(new SCVideoBitrateEvent(_quality.getBitrate()));
	                            break;
	                        case IncreaseResolution:
	                            _quality.increaseResolution(true);
	                            EventBus.getDefault().post(new SCVideoResolutionEvent(_quality.getResolutions(), _quality.getResolution()));
	                            break;
	                        case DecreaseResolution:
	                            _quality.decreaseResolution(true);
	                            EventBus.getDefault().post(new SCVideoResolutionEvent(_quality.getResolutions(), _quality.getResolution()));
	                            break;
	                        case None:
	                            break;
	                        default:
	                            Ln.d("fc_vstat", "* * * Unexpected action: %s", action);
	                            break;
	                        }
	                    }
	                }.start();
	                
	            }
	        }
	    }
	    
	    /***************************************************************************************//**
	    * Forces the video quality adaptation to be disabled
	    * 
	    * @param disable true to disable the adaptation
	    */
	    public void setForceDisabled(boolean disable) {
	        _forceDisabled = disable;
	    }
	    
	    private void handleConnectionQuality() {
	        
	        if(_videoMaster.get() != null && _statRatio != null) {
	            int quality = 0;
	            // Maps the frame rate ratio to a level: for example, 0.96 gives 3, 0.9 gives 2,
	            // 0.8 gives 1 and 0.6 gives 0.
	            if(_statRatio.localToRemoteFps > 0.94) {
	                quality = 3;
	            } else if(_statRatio.localToRemoteFps > 0.85) {
	                quality = 2;
	            } else if(_statRatio.localToRemoteFps > 0.7) {
	                quality = 1;
	            } else {
	                quality = 0;
	            }
	            // Packet loss can only lower levels 2 and 3: loss above 3.0 gives 1, and loss
	            // above 0.1 gives 2, so a ratio of 0.96 with loss 0.5 reports 2.
	            if(quality > 1) {
	                float lostPackets = CallStatistics.instance().getLostPackets();
	                if(lostPackets > 3.00){
	                    quality = 1;
	                } else if(lostPackets > 0.1) {
	                    quality = 2;
	                }
	            }
	            Ln.d("fc_vstat", "handleConnectionQuality() - %f / %d", _statRatio.localToRemoteFps, quality);
	            _videoMaster.get().onConnectionQuality(quality);
	        }
	    }
	    
	    
	    private Action updateState(VStat localStat, VStat remoteStat) {
	        
	        Action nextAction = Action.None;
	        if(remoteStat != null && localStat != null) {
	            updateStatRatio(localStat, remoteStat);
	            // Each update keeps 80% of the old value; a remote average of 10 and a sample of 5
	            // give 9.
	            _remoteFps = (_remoteFps * 0.8f) + ((remoteStat.getFPSSent() * (1 - 0.8f)));
	            _localFps = (_localFps * 0.8f) + ((localStat.getFPSSent()  * (1 - 0.8f)));
	           Ln.d("fc_vstat", "Update - fpsRatio: %f, drRatio: %f; incMark/stepsize: %d/%d; decMark/stepsize: %d/%d; remoteFPS: %f; incCount: %d", 
	                   _statRatio.localToRemoteFps, _statRatio.localToRemoteDatarate, _increaseMark, _nextIncreaseStepsize, _decreaseMark, _nextDecreaseStepsize, _remoteFps, _increaseBitrateCount);
	            
	            handleFrameRate();
	            
	            // Urgent bad quality lets a bitrate decrease win even when the ratio alone would
	            // not call for one.
	            boolean urgentBadQuality = (_statRatio.localToRemoteFps < 0.65 || CallStatistics.instance().getLostPackets() > 0.5);
	            Ln.d("fc_tmp", "CpuStat: %s", CpuStat.instance().toString());
	            final float avgEncTime = CallStatistics.instance().getEncodingTime(); 
	            final int cpuLvl;
	            // Average encoding time maps to a CPU level, where 0 (above 35) means the device
	            // is too slow; an average of 28 gives level 2.
	            if(avgEncTime > 35)
	                cpuLvl = 0;
	            else if(avgEncTime > 30)
	                cpuLvl = 1;
	            else if(avgEncTime > 25)
	                cpuLvl = 2;
	            else
	                cpuLvl = 3;
	            // A slow device is judged only after 15 samples. Each slow sample asks for a lower
	            // bitrate, and every 21st asks for a lower resolution. From the second such drop
	            // on, resolution increases are blocked for the rest of the session. This path
	            // leaves the marks and step sizes untouched.
	            if(cpuLvl == 0 && _statCount > 15) {
	                Ln.d("fc_vstat", "* * * Device is slow: %f", CallStatistics.instance().getEncodingTime());
	                ++_badFrameRateCount;
	                if(_badFrameRateCount > 20) {
	                    _badFrameRateCount = 0;
	                    ++_resolutionDecreaseCount;
	                    if(_resolutionDecreaseCount > 1) {
	                        _allowResolutionIncrease = false;
	                        _maxRemoteResUntilSlow = remoteStat.getVResH() * remoteStat.getVResW();
	                    }
	                    nextAction = Action.DecreaseResolution;
	                } else {
	                    nextAction = Action.DecreaseBitrate;
	                }
	            } else {
	                if (cpuLvl > 0){
	                    --_badFrameRateCount;
	                    if(_badFrameRateCount < 0)
	                        _badFrameRateCount = 0;
	                    final int remoteRes = remoteStat.getVResH() * remoteStat.getVResW();
	                    if(remoteRes < _maxRemoteResUntilSlow)
	                        _maxRemoteResUntilSlow = -1;
	                }
	            
	            
	                // Checked in priority order. A smoothed remote rate below 7 after 20 samples
	                // lowers resolution. A ratio above 0.9 without urgent trouble raises bitrate.
	                // A ratio below 0.85 lowers bitrate. Urgent bad quality alone also lowers
	                // bitrate.
	                if(isRemoteSlow() && _statCount > 20 && isDecreasingAllowed(false)) {
	                        decreaseBitrate();
	                        nextAction = Action.DecreaseResolution;
	                } else if(_statRatio.localToRemoteFps > 0.9 && isIncreasingAllowed() && !urgentBadQuality) {
	                        increaseBitrate();
	                        nextAction = Action.IncreaseBitrate;
	                        final boolean lowCpuUsage = cpuLvl > 0;
	                if(_increaseBitrateCount > 4 && lowCpuUsage && _allowResolutionIncrease){
	                            nextAction = Action.IncreaseResolution;
	                            _increaseBitrateCount = 0;
	                        } 
	                } else if(_statRatio.localToRemoteFps < 0.85 && isDecreasingAllowed(false)){
	                        decreaseBitrate();
	                        nextAction = Action.DecreaseBitrate;
	                } else if(urgentBadQuality && isDecreasingAllowed(urgentBadQuality)) {
	                        decreaseBitrate();
	                        nextAction = Action.DecreaseBitrate;
	                }
	            }
	        } 
	        
	        return nextAction;
	        
	    }
	    private void handleFrameRate() {
	        // When the sender runs more than 5 fps ahead of the receiver, the target is the remote
	        // rate plus 6; for example, 15 and 8.4 give 14. Otherwise it returns to 15, which
	        // VideoQuality caps at its maximum.
	        if ((_localFps - _remoteFps) > 5) {
	            Ln.d("fc_vstat", "****** FPS force: %d", (((int)_remoteFps) + 6)) ;
	            _quality.setFramerate(((int)_remoteFps) + 6, true) ;
	        } else {
	            _quality.setFramerate(15, true) ;
	        }
	    }
	    
	    /**
	     * These two helpers only update the bookkeeping; the real VideoQuality change happens on
	     * the action thread.
	     */
	    private void decreaseBitrate() {
	        _decreaseMark = _statCount;
	        _nextIncreaseStepsize = raiseStepsize(_nextIncreaseStepsize);
	        _nextDecreaseStepsize = lowerStepsize(_nextDecreaseStepsize);
	        _increaseBitrateCount = 0;
	    }
	    
	    private void increaseBitrate() {
	        _increaseMark = _statCount;
	        _nextDecreaseStepsize = raiseStepsize(_nextDecreaseStepsize);
	        _nextIncreaseStepsize = lowerStepsize(_nextIncreaseStepsize);
	        ++_increaseBitrateCount;
	        
	    }
	    
	    /**
	     * Doubling with a cap of 32 takes 5 to 10, 20 and then 32.
	     */
	    private int raiseStepsize(int stepsize) {
	        stepsize *= 2;
	        return stepsize > 32 ? 32 : stepsize;
	    }
	    private int lowerStepsize(int stepsize) {
	        // The compound division truncates to int: 32 goes to 21, 14, 9 and 6, and then 4 is
	        // raised to the floor of 5.
	        stepsize /= 1.5;
	        return stepsize < 5 ? 5 : stepsize;
	    }
	    
	    private boolean isRemoteSlow() {
	        return _remoteFps < 7.0;
	    }
	    
	    private boolean isDecreasingAllowed(boolean urgent) {
	        int stepsize = 1;
	        if(!urgent)
	            stepsize = _nextDecreaseStepsize;
	        // True once more than _nextDecreaseStepsize samples have passed since the last
	        // decrease mark.
	        return _statCount - _decreaseMark > _nextDecreaseStepsize; 
	    }
	    private boolean isIncreasingAllowed() {
	        // Increases also require the reported packet loss to be below 0.01.
	        return _statCount - _increaseMark > _nextIncreaseStepsize && CallStatistics.instance().getLostPackets() < 0.01;
	    }
	    
	    private void updateStatRatio(VStat localStat, VStat remoteStat) {
	        // The ratio object is created from the first pair and updated in place after that;
	        // handleConnectionQuality reports nothing until it exists.
	        if(_statRatio == null) {
	            _statRatio = new VStatRatio(localStat, remoteStat);
	        } else {
	            _statRatio.update(localStat, remoteStat);
	        }
	        
	    }


	    public void activate(boolean active) {
	        _isActive = active;
	    }

	    public VideoQuality getQuality() {
	        return _quality;
	    }
	    
	    public void setVideoMaster(IVideoMaster master) {
	        _videoMaster = new WeakReference<IVideoMaster>(master);
	    }
	    
	    private void log(String msg) {
	        Ln.d("fc_vstat", msg);
	    }

}
