/*
 * Variant of the friend-selection fragment for building a group. Its controller receives a filter
 * that lists every friend entry except groups. A committed selection is only checked to come from
 * an IAddGroupController.
 */
package com.belmevia.sdk.pub.fragments;

import android.os.Bundle;
import android.view.View;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.addgroup.controller.IAddGroupController;
import com.belmevia.sdk.pub.gui.addgroup.controller.SCAddGroupController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.events.SCSelectionCommitEvent;
import com.belmevia.sdk.pub.gui.core.filter.IBaseFilter;
import com.belmevia.sdk.pub.gui.core.filter.SCFriendFilterFactory;
import com.belmevia.sdk.pub.gui.selectfriends.controller.ISelectFriendsController;
import com.belmevia.sdk.pub.util.IFilterProvider;

public class SCAddGroupFragment extends SCSelectFriendsFragment {

	/**
	 * The layout key is only set when the layout id is non-zero; the selection key is always
	 * stored.
	 */
	public static SCSelectFriendsFragment create(String selectionKey, int layout) {
		Bundle args = new Bundle();
		args.putString("sc_extra_sel_key_friends", selectionKey);
		if (layout != 0) {
			args.putInt("sc_extra_layout", layout);
		}
		SCAddGroupFragment f = new SCAddGroupFragment();
		f.setArguments(args);
		return f;
	}

	@Override
	protected ISelectFriendsController onCreateController(View v, SCViewDescription vd, String selectionKey) {
		
		// The provider creates a fresh filter on each onCreateFilter call, with a null first
		// argument and FLAG_ALL_BUT_GROUPS so that groups cannot be picked as members.
		IFilterProvider<SCFriendData, String> filterProvider = new IFilterProvider<SCFriendData, String>() {

			@Override
			public IBaseFilter<SCFriendData, String> onCreateFilter() {
				return SCFriendFilterFactory.create(null, SCFriendFilterFactory.FLAG_ALL_BUT_GROUPS);
			}
		};
		return new SCAddGroupController(v, vd, filterProvider, selectionKey);
	}

	@Override
	protected void onSelectionCommitted(SCSelectionCommitEvent e) {
		Ln.d("fc_tmp", "AddGroupFragment.onSelectionCommitted()");
		// Commit handling only asserts the controller type; a controller of any other type throws
		// IllegalStateException naming both classes.
		if (!(getController() instanceof IAddGroupController)) {
			throw new IllegalStateException("The controller must be of type " + IAddGroupController.class.getName() + " but is " + getController().getClass().getName());
		}
	}

}
