package com.belmevia.sdk.pub.gui.videocall.controller;

import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.video.IVideoSlave;

/**
 * The Factory class for Video Calls UI.
 * <p>
 * You have to pass the IVideoSlave instance to this factory; it is handed
 * to every controller this factory initializes.
 */
public class SCVideoCallFactory extends SCBaseFactory<IVideoCallController>{
	
	private final IVideoSlave _videoSlave;

	public SCVideoCallFactory(IVideoSlave videoSlave) {
		// Uses the default controller factory, built without a result dispatcher.
		this(new SCVideoCallControllerFactory(null), videoSlave);
	}
	
	public SCVideoCallFactory(IControllerFactory<IVideoCallController> controllerFactory, 
			IVideoSlave videoSlave) {
		super(controllerFactory);
		_videoSlave = videoSlave;
	}
	
	@Override
	protected void onInitController(IVideoCallController controller) {
		// Every controller this factory initializes gets the same video slave that was passed to
		// the constructor.
		controller.setVideoSlave(_videoSlave);
	}
	
	@Override
	protected SCViewDescription onCreateViewDescription() {
		// The view description is fetched from the SDK-wide instance each time one is needed.
		return C2CallSdk.instance().getVD().videoCall();
	}

}
