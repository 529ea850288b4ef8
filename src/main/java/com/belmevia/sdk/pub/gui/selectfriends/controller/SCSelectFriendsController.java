/*
 * Drives a friend-selection screen, with the friend list and the submit button reached through the
 * view holder. It supplies the base list controller with a loader handler that fills the list, and
 * binds the submit button to commitSelection. Committing reads the current set for the selection
 * key from SCSelectionManager, fires SCFriendSelectionCommitEvent to this controller's listeners,
 * and posts SCSelectionEvent on the default EventBus. It then calls onPostCommitSelection, which
 * by default fires SCFinishEvent. Every constructor chains into the six-argument one, filling in
 * the default item view description and item controller factory.
 */
package com.belmevia.sdk.pub.gui.selectfriends.controller;

import android.view.View;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.eventbus.events.SCSelectionEvent;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseListController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescriptionMap;
import com.belmevia.sdk.pub.gui.core.events.SCFinishEvent;
import com.belmevia.sdk.pub.gui.core.events.SCFriendSelectionCommitEvent;
import com.belmevia.sdk.pub.gui.core.loaderhandler.ILoaderHandlerContextProvider;
import com.belmevia.sdk.pub.gui.selectfriendlist.controller.ISelectFriendListItemControllerFactory;
import com.belmevia.sdk.pub.gui.selectfriendlist.controller.SCSelectFriendListItemControllerFactory;
import com.belmevia.sdk.pub.gui.selectfriends.loader.SCSelectFriendsLoaderHandler;
import com.belmevia.sdk.pub.util.IFilterProvider;
import com.belmevia.sdk.pub.util.IListViewProvider;
import com.belmevia.sdk.pub.util.SCSelectionManager;
import com.belmevia.sdk.pub.util.StringPair;
import com.belmevia.sdk.thirdparty.eventbus.EventBus;

import java.util.Set;

public class SCSelectFriendsController extends SCBaseListController<SCFriendData, ISelectFriendsViewHolder, ISelectFriendListItemControllerFactory, SCSelectFriendsLoaderHandler<ISelectFriendListItemControllerFactory>>implements ISelectFriendsController {
	/**
	 * Only the first string of the selection pair is kept. The same key is used to read the
	 * selection here and is passed to the loader handler.
	 */
	private final String _selectionKey;
	private final IFilterProvider<SCFriendData, String> _filterProvider;

	public SCSelectFriendsController(View v, SCViewDescription vd, IFilterProvider<SCFriendData, String> filterProvider, String selectionKey) {
		// A plain key becomes a pair with a null second element, so it can go through the same
		// constructor chain.
		this(v, vd, filterProvider, new StringPair(selectionKey, null));
	}
	
	public SCSelectFriendsController(View v, SCViewDescription vd, IFilterProvider<SCFriendData, String> filterProvider, StringPair selectionKey) {
		// When no item view description is given, the SDK's friendListItem description is used.
		this(v, vd, C2CallSdk.instance().getVD().friendListItem(), filterProvider, selectionKey);
	}

	public SCSelectFriendsController(View v, SCViewDescription vd, SCViewDescription itemVd, IFilterProvider<SCFriendData, String> filterProvider, StringPair selectionKey) {
		// The default item controller factory gets the whole pair, not just the first string.
		this(v, vd, itemVd, new SCSelectFriendListItemControllerFactory(null, selectionKey), filterProvider, selectionKey);
	}

	public SCSelectFriendsController(View v, SCViewDescription vd, SCViewDescription itemVd, ISelectFriendListItemControllerFactory controllerFactory, IFilterProvider<SCFriendData, String> filterProvider,
			StringPair selectionKey) {
		super(v, vd, itemVd, controllerFactory);
		Ln.d("fc_tmp", "SCSelectContactsController.<init>");
		// selectionKey must not be null, because its first element is read here.
		_selectionKey = selectionKey.first;
		_filterProvider = filterProvider;
	}

	@Override
	public SCSelectFriendsLoaderHandler<ISelectFriendListItemControllerFactory> onCreateLoaderHandler(IListViewProvider listViewProvider, ILoaderHandlerContextProvider loaderHandlerMasterProvider,
			ISelectFriendListItemControllerFactory itemMediatorFactory, SCViewDescriptionMap itemDescriptions) {
		Ln.d("fc_tmp", "SCSelectContactsController.onCreateLoaderHandler() - listProvider: %s, listView: %s", listViewProvider, listViewProvider != null ? listViewProvider.getListView() : null);
		// The first entry of the item description map describes the rows. The filter provider and
		// key are handed over so the handler can build its loader and adapter.
		return new SCSelectFriendsLoaderHandler<ISelectFriendListItemControllerFactory>(loaderHandlerMasterProvider, listViewProvider, itemMediatorFactory, itemDescriptions.get(0), _filterProvider, _selectionKey);
	}

	@Override
	public void onButtonSubmitClicked(View v) {
		commitSelection();
	}

	@Override
	protected ISelectFriendsViewHolder onCreateViewHolder(View v, SCViewDescription vd) {
		return new SCSelectFriendsViewHolder(v, vd);
	}

	@Override
	protected void onBindViewHolder(ISelectFriendsViewHolder vh) {
		onBindButtonSubmit(vh);
	}

	private void onBindButtonSubmit(ISelectFriendsViewHolder vh) {
		View v = vh.getItemButtonSubmit();
		// The submit button is optional. If the view holder has none, no listener is set, and
		// commitSelection has to be called some other way.
		if (v != null) {
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onButtonSubmitClicked(v);
				}
			});

		}
	}

	@Override
	public void commitSelection() {
		// The set held by the manager is read at commit time, so the event contains whatever has
		// been selected up to this moment.
		Set<String> selectionSet = SCSelectionManager.instance().getSelection(_selectionKey);
		String ss[] = null;

		// With no set for the key, ss stays null, so both events carry null and not an empty
		// array. A set {"a","b"} becomes an array of length 2, in the set's iteration order.
		if (selectionSet != null) {
			ss = selectionSet.toArray(new String[selectionSet.size()]);
		}
		// Order matters here: local listeners are notified first, then EventBus subscribers, and
		// only then the post-commit hook. An override of onPostCommitSelection that does not call
		// super drops the finish event.
		fireEvent(new SCFriendSelectionCommitEvent(_selectionKey, ss));
		EventBus.getDefault().post(new SCSelectionEvent(_selectionKey, ss));
		 onPostCommitSelection();
	}
	
	public Set<String> getSelection() {
		// Reads the same set that commitSelection reads, and may return null when nothing is
		// stored for the key.
		return SCSelectionManager.instance().getSelection(_selectionKey);
	}

	/**
	 * Is called directly after the commit-event has been posted.
	 * Sends an SCFinishevent.
	 * May be overriden to handle any further action after the selection has been committed.
	 */
	protected void onPostCommitSelection() {
		Ln.d("fc_tmp", "SCSelectContactsController.onPostCommitSelection()");
		fireEvent(new SCFinishEvent());
	}

}
