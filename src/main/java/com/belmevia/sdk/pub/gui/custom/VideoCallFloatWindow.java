/*
 * Floating video call window that, once inflated, resets call statistics and turns on the speaker
 * phone when the audio library is loaded. It then builds a video call controller, binds the shared
 * video slave, starts video and drives the controller through start and resume. On detach the
 * controller runs pause, stop and destroy in that order, and configuration changes are forwarded
 * to it. Subclasses can supply their own view description and controller, and can hook in after
 * the controller is created.
 */
package com.belmevia.sdk.pub.gui.custom;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.belmevia.lib.android.jni.AudioJNI;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.data.videocall.VideoCallManager;
import com.belmevia.sdk.lib.util.call.CallStatistics;
import com.belmevia.sdk.lib.util.extra.AudioExtra;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.events.SCBaseControllerEvent;
import com.belmevia.sdk.pub.gui.videocall.controller.IVideoCallController;
import com.belmevia.sdk.pub.gui.videocall.controller.SCVideoCallFloatWindowController;
import com.belmevia.sdk.pub.video.IVideoSlave;

public class VideoCallFloatWindow extends RelativeLayout
		implements IControllerRequestListener{

	private IVideoCallController _controller; 
	
	/**
	 * The only constructor takes an attribute set, so the window is created by layout inflation,
	 * which then calls onFinishInflate.
	 */
	public VideoCallFloatWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		Ln.d("fc_test", "onFinishInflate()");
		CallStatistics.instance().reset(true);
		
        if(AudioJNI.isLoaded()){
        	AudioExtra.setSpeakerPhoneOn(getContext(), true);
        }

        IVideoSlave slave = VideoCallManager.instance().getVideoSlave();
        // When the manager has no slave, a new one is requested before it is bound to the
        // controller.
        if(slave == null){
        	Ln.w("fc_tmp", "* * * Warning: SCVideoCallActivity.onCreate() - video slave is null -> re-initialize!");
        	slave = VideoCallManager.instance().resetVideoSlave();
        }
        
		SCViewDescription vd = onCreateViewDescription();
		if(vd == null){
			throw new IllegalStateException("ViewDescription must not be null!");
		}
		
		// The default controller ignores the slave argument; the slave is attached afterwards
		// through onBindVideoSlave, ahead of starting video.
		_controller = onCreateController(this, vd, slave);
		// The context is cast to Activity, so the window must sit in an Activity; no saved state
		// is passed.
		_controller.onCreate( (Activity) getContext(), null);
        
        onPostCreateController(_controller);
        onBindVideoSlave(slave);
        onStartVideo();
        
        
        
        if(_controller != null){
        	_controller.onStart();
        	_controller.onResume();
        }
        
        super.onFinishInflate();
	}




	protected void onBindVideoSlave(IVideoSlave videoSlave){
		_controller.setVideoSlave(videoSlave);
	}
	
	protected void onStartVideo(){
		_controller.startVideo();
	}
	
	protected SCViewDescription onCreateViewDescription(){
		return C2CallSdk.vd().VideoCallFloatWindow();
	}
	
	protected IVideoCallController onCreateController(View rootView, SCViewDescription vd, IVideoSlave videoSlave){
		return new SCVideoCallFloatWindowController(rootView, vd);
	}
	
	protected void onPostCreateController(IVideoCallController controller){
		
	}
	
	@Override
	public void onControllerEvent(SCBaseControllerEvent event) {
		
	}

	/**
	 * This and resetFixedPosition go straight to the controller, so they need inflation to have
	 * finished.
	 */
	public void toggleVideoWindowVisibility(){
		_controller.onButtonHideClicked(null);
	}
	
	public void resetFixedPosition(){
		_controller.resetFixedPosition();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		Ln.d("fc_test", "onDetachedFromWindow");
		
		if(_controller != null){
			Ln.d("fc_test", "controller.onPause()");
			_controller.onPause();
			
			Ln.d("fc_test", "controller.onStop()");
			_controller.onStop();
			
			Ln.d("fc_test", "controller.onDestroy()");
			_controller.onDestroy();
		}
		
		super.onDetachedFromWindow();
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		if(_controller != null){
			_controller.onConfigurationChanged(newConfig);
		}
		super.onConfigurationChanged(newConfig);
	}


}
