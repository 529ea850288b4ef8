/*
 * Process-wide holder for a preview overlay view and the current video slave. Observers are
 * notified whenever the slave reference changes. The overlay is held through a weak reference, so
 * it does not keep the view reachable. resetVideoSlave disposes any current slave and installs a
 * fresh SCVideoSlave.
 */
package com.belmevia.sdk.lib.data.videocall;

import android.view.View;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.video.IVideoSlave;
import com.belmevia.sdk.pub.video.SCVideoSlave;

import java.lang.ref.WeakReference;
import java.util.Observable;

public class VideoCallManager extends Observable{

	private static VideoCallManager __instance = new VideoCallManager();

	private WeakReference<View> _previewOverlay = new WeakReference<View>(null);
	private IVideoSlave _videoSlave;
	private final Object _lock = new Object();; 
	
	public static VideoCallManager instance() {
		return __instance;
	}

	private VideoCallManager() {
		
	}
	
	public void setPreviewOverlay(final View v){
		_previewOverlay = new WeakReference<View>(v);
	}
	
	public View getPreviewOverlay() {
		return _previewOverlay.get();
	}
	
	public IVideoSlave resetVideoSlave() {
		Ln.d("fc_tmp", "VideoCallManager.resetVideoSlave()");
		Ln.d("fc_test", "VideoCallManager.resetVideoSlave()");
		if(_videoSlave != null) {
			_videoSlave.dispose();
		}
		setVideoSlave(new SCVideoSlave());
		return _videoSlave;
	}
	
	/**
	 * This is the same monitor that setVideoSlave holds while it swaps the slave and notifies
	 * observers.
	 */
	public Object getLock() {
		return _lock;
	}
	
	public void setVideoSlave(IVideoSlave slave) {
		synchronized (_lock) {
			// Compares by reference, so setting the same object again, or null after null, sends
			// no notification.
			boolean changed = slave != _videoSlave;
			_videoSlave = slave;
			if (changed) {
				setChanged();
				notifyObservers();
			}
		}
	}

    public IVideoSlave getVideoSlave() {
        return _videoSlave;
    }

    public void release() {
		_videoSlave = null;
	}


}
