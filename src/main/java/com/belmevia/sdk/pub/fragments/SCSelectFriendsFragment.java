/*
 * Lets the user pick friends and returns the picked ids to the hosting activity as its result. The
 * selection is kept in the shared SCSelectionManager under a key from the arguments. onCreate
 * reads and validates that key and clears old entries for it, the controller is built with the
 * same key and an optional filter provider, and a FriendSelectionCommit event copies the stored
 * ids into the result intent. Because _selKey is set only in onCreate, the controller must be
 * created after it.
 */
package com.belmevia.sdk.pub.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.fragments.core.IFragmentCallbacks;
import com.belmevia.sdk.pub.fragments.core.SCBaseFragment;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.events.SCBaseControllerEvent;
import com.belmevia.sdk.pub.gui.core.events.SCSelectionCommitEvent;
import com.belmevia.sdk.pub.gui.selectfriends.controller.ISelectFriendsController;
import com.belmevia.sdk.pub.gui.selectfriends.controller.SCSelectFriendsController;
import com.belmevia.sdk.pub.util.IFilterProvider;
import com.belmevia.sdk.pub.util.SCSelectionManager;

import java.util.Set;

public class SCSelectFriendsFragment extends
		SCBaseFragment<ISelectFriendsController, SCSelectFriendsFragment.Callbacks> {

	// ///////////////////////////////////////////////////////////////////////////
	// Types
	// ///////////////////////////////////////////////////////////////////////////
	public interface Callbacks extends IFragmentCallbacks {

	}

	// ///////////////////////////////////////////////////////////////////////////
	// Members
	// ///////////////////////////////////////////////////////////////////////////
	private String _selKey;

	// ///////////////////////////////////////////////////////////////////////////
	// Constructor
	// ///////////////////////////////////////////////////////////////////////////
	public SCSelectFriendsFragment() {
		super(Callbacks.class);
	}

	public static SCSelectFriendsFragment create(String selKey, int layout) {
		Bundle arguments = new Bundle();

		arguments.putString("sc_extra_sel_key_friends", selKey);
		// With layout 0, no layout entry is written to the bundle.
		if (layout != 0)
			arguments.putInt("sc_extra_layout", layout);

		SCSelectFriendsFragment ret = new SCSelectFriendsFragment();
		ret.setArguments(arguments);
		return ret;
	}

	// ///////////////////////////////////////////////////////////////////////////
	// Protected
	// ///////////////////////////////////////////////////////////////////////////

	@Override
	protected int getDefaultLayout() {
		return R.layout.sc_select_contacts;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The key is read under "sc_extra_sel_key_friends", the same key create writes; a missing
		// or empty value stops creation with an IllegalArgumentException.
		_selKey = getArguments().getString("sc_extra_sel_key_friends");
		if (StringExtra.isNullOrEmpty(_selKey)) {
			throw new IllegalArgumentException(
					"you have to pass a 'selection key' to this fragment. Bundle key is: ExtraData.SelectContacts.EXTRA_DATA_SEL_KEY");
		}

		// Starts each fragment instance with an empty selection for this key, dropping ids left
		// from earlier use.
		SCSelectionManager.instance().clear(_selKey);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.sc_menu_select_contacts, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		if (item.getItemId() == R.id.menu_save) {
			// Commit only; the activity result is set in onSelectionCommitted once a
			// FriendSelectionCommit event is delivered to onControllerEvent.
			getController().commitSelection();
			handled = true;
		} else {
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	@Override
	public void onControllerEvent(SCBaseControllerEvent event) {
		Ln.d("fc_tmp", "SelectContactsFragment.onMediatorEvent() - %s", event);

		switch (event.getEventType()) {
		case FriendSelectionCommit:
			onSelectionCommitted((SCSelectionCommitEvent) event);
			break;
		default:
			super.onControllerEvent(event);
			break;
		}
	}

	/**
	 * Gives subclasses the key read in onCreate; null before onCreate has run.
	 */
	protected String getSelectionKey() {
		return _selKey;
	}

	protected void onSelectionCommitted(SCSelectionCommitEvent event) {
		Intent result = createFriendSelectionResult();
		// The activity result is set, but the activity is not finished here.
		getActivity().setResult(Activity.RESULT_OK, result);
	}

	@Override
	protected final ISelectFriendsController onCreateController(View root, SCViewDescription vd) {

		// Final, so every controller gets the key read in onCreate; customise through the
		// three-argument overload instead.
		return onCreateController(root, vd, _selKey);
	}

	protected ISelectFriendsController onCreateController(View root, SCViewDescription vd, String selKey) {
		// The filter provider comes from onCreateFilterProvider, so with the default
		// implementation the controller receives null.
		IFilterProvider<SCFriendData, String> filterProvider = onCreateFilterProvider();
		return new SCSelectFriendsController(root, vd, filterProvider, selKey);
	}

	/**
	 * Override to hand the controller a filter provider; the default of null is passed on
	 * unchanged.
	 */
	protected IFilterProvider<SCFriendData, String> onCreateFilterProvider() {
		return null;
	}

	@Override
	protected SCViewDescription onCreateViewDescription() {
		return C2CallSdk.instance().getVD().selectFriends();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	// ///////////////////////////////////////////////////////////////////////////
	// Private
	// ///////////////////////////////////////////////////////////////////////////
	private Intent createFriendSelectionResult() {
		Intent result = new Intent();

		Set<String> selection = SCSelectionManager.instance().getSelection(_selKey);
		Ln.d("fc_tmp", "SelectContactsFragment.createResult() - size: %d", selection != null ? selection.size() : 0);
		if (selection != null) {
			// Example: two selected ids yield a String array of length two under
			// "fc_result_selection", ordered as the set iterates; a null selection means the
			// intent has no such extra at all.
			result.putExtra("fc_result_selection", selection.toArray(new String[selection.size()]));
		}

		return result;
	}
}
