/*
 * Adapts the contact selection screen for inviting contacts. It inherits selection behaviour from
 * SCSelectContactsFragment but builds an SCContactInviteController, fed by a filter provider
 * created with FLAG_ALL_BUT_GROUPS. create stores a selection key under sc_extra_sel_key_friends,
 * and the three-argument onCreateController passes the key it receives on to the controller.
 */
package com.belmevia.sdk.pub.fragments;

import android.os.Bundle;
import android.view.View;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.contactinvite.controller.IContactInviteController;
import com.belmevia.sdk.pub.gui.contactinvite.controller.SCContactInviteController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.events.SCSelectionCommitEvent;
import com.belmevia.sdk.pub.gui.core.filter.IBaseFilter;
import com.belmevia.sdk.pub.gui.core.filter.SCFriendFilterFactory;
import com.belmevia.sdk.pub.gui.selectcontacts.controller.ISelectContactsController;
import com.belmevia.sdk.pub.util.IFilterProvider;

public class SCContactInviteFragment extends SCSelectContactsFragment{

	/**
	 * Layout 0 leaves sc_extra_layout out of the arguments. The selection key is stored every
	 * time, even when null.
	 */
	public static SCContactInviteFragment create(String key, int layout){
		Bundle b = new Bundle();
		b.putString("sc_extra_sel_key_friends", key);
		if(layout != 0){
			b.putInt("sc_extra_layout", layout);
		}
		SCContactInviteFragment frag = new SCContactInviteFragment();
		frag.setArguments(b);
		return frag;
	}

	@Override
	protected ISelectContactsController onCreateController(View view, SCViewDescription vd, String key){


		// Each onCreateFilter call builds a new filter from SCFriendFilterFactory, with a null
		// first argument and FLAG_ALL_BUT_GROUPS.
		IFilterProvider<SCFriendData, String> provider = new IFilterProvider<SCFriendData, String>(){
			@Override
			public IBaseFilter<SCFriendData, String> onCreateFilter(){
				return SCFriendFilterFactory.create(null, SCFriendFilterFactory.FLAG_ALL_BUT_GROUPS);
			}
		};


		return new SCContactInviteController(view, vd, provider, key);
	}

	@Override
	protected void onSelectionCommitted(SCSelectionCommitEvent event){
		Ln.d("fc_tmp", "AddGroupFragment.onSelectionCommitted()");

		// Checks only the controller's type and throws IllegalStateException naming both types on
		// a mismatch. A matching controller leaves the method with nothing else done.
		if(!(getController() instanceof IContactInviteController)){
			throw new IllegalStateException("The controller must be of type " + IContactInviteController.class.getName() 
					+ " but is " + getController().getClass().getName());
		}
	}
}
