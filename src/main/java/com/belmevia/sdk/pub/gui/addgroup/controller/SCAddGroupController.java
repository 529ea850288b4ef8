/*
 * Turns a committed friend selection into a new group. Committing a selection hands the chosen ids
 * to onCreateGroup, which passes them to GroupManager.createGroup along with two callbacks. The
 * success callback refreshes the friend list, shows a success toast and fires SCFinishEvent. The
 * failure callback only shows an error toast, so the screen stays open. Both callbacks post their
 * UI work through the controller's handler instead of acting on the thread that invoked them.
 */
package com.belmevia.sdk.pub.gui.addgroup.controller;

import android.view.View;
import android.widget.Toast;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.data.core.C2CallServiceMediator;
import com.belmevia.sdk.lib.util.GroupManager;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.events.SCFinishEvent;
import com.belmevia.sdk.pub.gui.selectfriends.controller.SCSelectFriendsController;
import com.belmevia.sdk.pub.util.IFilterProvider;
import com.belmevia.sdk.pub.util.StringPair;

import java.util.Arrays;

public class SCAddGroupController extends SCSelectFriendsController implements IAddGroupController{

	public SCAddGroupController(View v, SCViewDescription vd,
			IFilterProvider<SCFriendData, String> filterProvider, String selectionKey) {
		super(v, vd, filterProvider, selectionKey);
	}

	public SCAddGroupController(View v, SCViewDescription vd,
			IFilterProvider<SCFriendData, String> filterProvider, StringPair selectionKey) {
		super(v, vd, filterProvider, selectionKey);
	}

	@Override
	protected void onPostCommitSelection() {
		// A null selection means nothing was committed, so the screen is simply backed out of. An
		// empty selection is not null, so it still goes on to group creation.
		if(getSelection() == null){
			getContext().onBackPressed();
		}else{
			// The array has the same length as the selection, so an empty selection gives an empty
			// array rather than null.
			final String[] members = getSelection().toArray(new String[0]);
			onCreateGroup(members);
		}
	}
	
	@Override
	public void onCreateGroup(final String[] members) {
		// Only a null array takes this branch and finishes without creating anything; a
		// zero-length array falls through to createGroup with an empty list.
		if(members == null ){
			Ln.d("fc_tmp", "SCAddGroupController.onCreateGroup() - no member selected -> do nothing");
			fireEvent(new SCFinishEvent());
		}else{
			Ln.d("fc_tmp", "SCAddGroupController.onCreateGroup() - members: %d"
					, members.length);

			Runnable positiveRunnable = new Runnable() {
				@Override
				public void run () {
					// The friend list is refreshed once on the callback's own thread and again
					// inside the posted runnable below.
					C2CallServiceMediator.instance().refreshFriends();

					// The toast and the finish event are posted to the handler rather than run on
					// the thread that invoked the success callback.
					getHandler().post(new Runnable() {
						@Override
						public void run () {
							Ln.d("fc_tmp", "SCAddGroupController.onCreateGroup() - members: %d"
									, members.length);
							C2CallServiceMediator.instance().refreshFriends();

							Toast.makeText(getContext(), R.string.sc_msg_create_group_success, Toast.LENGTH_SHORT)
							.show();

							fireEvent(new SCFinishEvent());
						}
					});	
				}
			};

			Runnable negativeRunnable = new Runnable() {
				@Override
				public void run () {

					getHandler().post(new Runnable() {
						@Override
						public void run () {
							Toast.makeText(getContext(), R.string.sc_msg_unknown_error, Toast.LENGTH_SHORT)
							.show();
						}
					});	
				}
			};
			// Arrays.asList wraps the array as a fixed-size list view rather than copying it.
			GroupManager.createGroup(getContext(), Arrays.asList(members), positiveRunnable, negativeRunnable);			
		}
	}
}
