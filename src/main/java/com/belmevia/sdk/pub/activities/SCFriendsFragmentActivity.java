/*
 * Hosts the friends fragment, built from the layout id in the intent extras, and receives that
 * fragment's callbacks for contact detail, group detail, board display and communication
 * registration. It also acts as the loader handler context by returning itself.
 */
package com.belmevia.sdk.pub.activities;

import android.app.Fragment;
import android.content.Context;

import com.belmevia.sdk.pub.activities.core.SCControlledFragmentActivity;
import com.belmevia.sdk.pub.common.SCFriendGroup;
import com.belmevia.sdk.pub.fragments.SCFriendsFragment;
import com.belmevia.sdk.pub.fragments.communication.IFriendsFragmentCommunictation;
import com.belmevia.sdk.pub.gui.core.loaderhandler.ILoaderHandlerContext;
import com.belmevia.sdk.pub.gui.friends.controller.IFriendsController;

public class SCFriendsFragmentActivity 
extends SCControlledFragmentActivity<IFriendsController> 
implements SCFriendsFragment.Callbacks, ILoaderHandlerContext
{
	
	@Override
	protected Fragment onCreateFragment() {

		int layout = getIntent().getExtras().getInt("sc_extra_layout");
		
		return SCFriendsFragment.create(layout);
	}

	@Override
	public void onShowContactDetail(String userid, int detailMode) {
		
	}

	@Override
	public void onShowGroupDetail(SCFriendGroup group) {
		
	}

	@Override
	public void onRegisterFriendsCommunictation( IFriendsFragmentCommunictation communication) {
		
	}

	@Override
	public void onShowBoard(String userid) {
		
	}

	/**
	 * Loaders driven through the handler context use this activity as their Context.
	 */
	@Override
	public Context getLoaderContext() {
		return this;
	}

}
