package com.belmevia.sdk.pub.gui.invite.controller;

import com.belmevia.sdk.pub.common.SCInvitation;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/**
 * Default factory for creating an IInviteController
 * 
 * This class can be used to be derived and customized. Might be usful in some scenarios.
 * 
 */
public class SCInviteFactory extends SCBaseFactory<IInviteController>{

	private final SCInvitation _invitation;
	
	/**
	 * Uses the default controller factory without a result dispatcher and without an invitation.
	 */
	public SCInviteFactory(){
		this(new  SCInviteControllerFactory(null));
	}
	
	public SCInviteFactory(IControllerFactory<IInviteController> controllerFactory, SCInvitation invitation){
		super(controllerFactory);
		_invitation = invitation;
	}

	public SCInviteFactory(IControllerFactory<IInviteController> controllerFactory){
		this(controllerFactory, null);
	}
	
	/**
	 * Prefills the controller with the given invitation; a null invitation leaves the fields
	 * untouched.
	 */
	@Override
	protected void onInitController(IInviteController controller) {
		controller.setData(_invitation);
	}

	@Override
	protected SCViewDescription onCreateViewDescription() {
		return C2CallSdk.instance().getVD().invite();
	}

}
