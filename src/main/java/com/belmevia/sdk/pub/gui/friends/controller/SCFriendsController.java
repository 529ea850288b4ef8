/*
 * Drives the friends list screen by keeping a filter mask and handing it, with the search text, to
 * the friend loader handler, which is restarted so the list reloads; the decorator then redraws
 * the filter display. It swaps the ListView between a normal adapter and a delete-selection
 * adapter built on the same cursor, and keeps the scroll position across the swap. Selected
 * friends and contacts are read from the selection manager under a two-part key and deleted in a
 * background task. That task then posts an event that returns the list to normal mode. Events are
 * handled here for list-mode changes, then passed to the parent request listener when one is set.
 */
package com.belmevia.sdk.pub.gui.friends.controller;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.text.Editable;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.BatchDeleteHandler;
import com.belmevia.sdk.lib.util.extra.Flags;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.activities.resulthandlers.SCPickNumberResultHandler;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.adapter.SCFriendCursorAdapter;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.common.SCListModus;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseFilterListController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescriptionMap;
import com.belmevia.sdk.pub.gui.core.events.SCBaseControllerEvent;
import com.belmevia.sdk.pub.gui.core.events.SCListModusChangedEvent;
import com.belmevia.sdk.pub.gui.core.loaderhandler.IFriendLoaderHandler;
import com.belmevia.sdk.pub.gui.core.loaderhandler.ILoaderHandlerContextProvider;
import com.belmevia.sdk.pub.gui.core.loaderhandler.SCFriendLoaderHandler;
import com.belmevia.sdk.pub.gui.dialog.SCChoiceDialog;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.IFriendListItemControllerFactory;
import com.belmevia.sdk.pub.gui.friends.decorator.IFriendsDecorator;
import com.belmevia.sdk.pub.gui.friends.decorator.SCFriendsDecorator;
import com.belmevia.sdk.pub.gui.selectfriendlist.adapter.SCInvSelectFriendCursorAdapter;
import com.belmevia.sdk.pub.gui.selectfriendlist.controller.SCSelectFriendListItemControllerFactory;
import com.belmevia.sdk.pub.util.IListViewProvider;
import com.belmevia.sdk.pub.util.SCSelectionManager;
import com.belmevia.sdk.pub.util.SimpleAsyncTask;
import com.belmevia.sdk.pub.util.StringPair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public class SCFriendsController
	extends SCBaseFilterListController<SCFriendData, IFriendsViewHolder, IFriendListItemControllerFactory, IFriendLoaderHandler<?>>
	implements IFriendsController, IControllerRequestListener {


	/**
	 * Redraws the filter display from this controller's state; it runs on create and after mask
	 * and search changes.
	 */
	private final IFriendsDecorator _decorator = new SCFriendsDecorator();
	/**
	 * Normal selects the plain friend adapter and Delete selects the selection adapter;
	 * updateAdapterModus reads it.
	 */
	private SCListModus _listModus = SCListModus.Normal;
	/**
	 * Bit set of active friend filters, where 0 means no mask filter; getFilterStringParts maps
	 * bits 32, 16, 8, 4 and 2 to their labels.
	 */
	private int _filterMask = 0;

	public SCFriendsController(View v, SCViewDescription vd,
			SCViewDescription listVdItem,
			IFriendListItemControllerFactory listItemControllerFactory,
			IControllerRequestListener listener) {
		super(v, vd, listVdItem, listItemControllerFactory, listener);
		// Registers this controller with the item factory so list items send their requests back
		// here; the other constructor does the same.
		listItemControllerFactory.setRequestListener(this);
	}

	public SCFriendsController(View v, SCViewDescription vd,
			SCViewDescriptionMap listVdItems,
			IFriendListItemControllerFactory listItemControllerFactory,
			IControllerRequestListener listener) {
		super(v, vd, listVdItems, listItemControllerFactory, listener);
		listItemControllerFactory.setRequestListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Ln.d("fc_tmp", "SCFriendsController.onActivityResult() - requestCode: %d, resultCode: %d, data: %s", requestCode, resultCode, data);
		// Every result goes to a new pick-number handler, whatever the request code.
		new SCPickNumberResultHandler().onActivityResult(getContext(), requestCode, resultCode, data);
	}

	@Override
	public void onResume() {
		super.onResume();
		Ln.d("fc_tmp", "SCFriendsController.onResume() - loader handler: %s", getLoaderHandler());
		if(getLoaderHandler() != null) {
			Ln.d("fc_tmp", "SCFriendsController.onResume() restarting loader handler...");
			// Restarting on resume reloads the list, so changes made while the screen was paused
			// show up.
			getLoaderHandler().restart();
		}
	}

	@Override
	public void setFilterMask(int filterMask) {
		// The mask is stored even without a loader handler, so getFilterMask and the filter
		// description still reflect it.
		_filterMask = filterMask;
		Ln.d("fc_tmp", "SCFriendsController.setFilterMask() - loaderHandler: %s", getLoaderHandler());
		if(getLoaderHandler() != null) {
			getLoaderHandler().setFilterMask(_filterMask);
			getLoaderHandler().restart();
		}
		// Decoration runs even when no loader handler exists, so the filter display still updates.
		onDecorate();
	}

	protected void onDecorate() {
		if(_decorator != null)
			_decorator.decorate(this);
	}

	@Override
	public int getFilterMask() {
		return _filterMask;
	}

	@Override
	public StringPair getSelectionKey() {
		// The first string keys the friend selection and the second keys the contact selection;
		// deletion and clearing both use this pair.
		return new StringPair("friends", "contacts");
	}

	@Override
	public void deleteSelectedFriends() {
		final Set<String> friends	 	= SCSelectionManager.instance().getSelection(getSelectionKey().first);
		final Set<String> contacts 		= SCSelectionManager.instance().getSelection(getSelectionKey().second);

		onDeleteFriends(friends, contacts);
	}

	@Override
	public void onDeleteFriends(Collection<String> friends, Collection<String> contacts) {
		// Deletion runs off the UI thread and always returns true, so the deleted count is only
		// logged.
		new SimpleAsyncTask<Boolean>(getContext(), 0, getContext().getString(R.string.sc_msg_friend_delete_success)) {


			@Override
			protected Boolean doInBackground(Void... params) {

				int deleted = new BatchDeleteHandler().delete(friends, contacts);
				Ln.d("fc_tmp", "SCFriendsController.onDeleteFriends() - deleted items: %d", deleted);

				return true;

			}

			@Override
			protected void onFinished() {
				// Going through onControllerEvent rather than setListModus both rebuilds the
				// adapter and informs the parent listener.
				onControllerEvent(new SCListModusChangedEvent(SCListModus.Normal));

			}

		}.execute();
	}

	@Override
	public SCListModus getListModus() {
		return _listModus;
	}

	@Override
	public void setListModus(SCListModus modus) {
		_listModus = modus;
		// The adapter is rebuilt at once, and entering Delete also clears earlier selections.
		updateAdapterModus();
	}

	@Override
	public void onCreate(Activity context, SCActivityResultDispatcher resultDispatcher) {
		super.onCreate(context, resultDispatcher);
		onDecorate();
	}

	@Override
	public synchronized void onDestroy() {
		super.onDestroy();
	}

	@Override
	public IFriendLoaderHandler<?> onCreateLoaderHandler(
			IListViewProvider listViewProvider,
			ILoaderHandlerContextProvider loaderHandlerMasterProvider,
			IFriendListItemControllerFactory itemMediatorFactory,
			SCViewDescriptionMap itemDescriptions) {

		// Only the item description at index 0 is handed to the loader handler.
		return new SCFriendLoaderHandler(loaderHandlerMasterProvider, listViewProvider, itemMediatorFactory, itemDescriptions.get(0), 1);
	}

	protected IFriendListItemControllerFactory onCreateListItemFactory() {
		return getListItemControllerFactory();
	}

	protected SCViewDescription onCreateListItemViewDescription() {
		return C2CallSdk.instance().getVD().friendListItem();
	}

	/**
	 * Nothing happens here; searching is driven by text changes through onSearchTextChanged.
	 */
	@Override
	public void onButtonSearchClick(View v) {
	}


	@Override
	public void onButtonFilterClick(View v) {
		showFilterDialog();
	}

	@Override
	public void onButtonClearFilterClick(View v) {
		clearFilter();
	}


	@Override
	public void onSearchTextChanged(TextView v, Editable text) {
		// Each keystroke sets a new query and restarts the loader.
		searchQuery(text.toString());
	}

	@Override
	protected IFriendsViewHolder onCreateViewHolder(View v, SCViewDescription vd) {
		return new SCFriendsViewHolder(v, vd);
	}

	@Override
	protected void onBindViewHolder(IFriendsViewHolder vh) {
		Ln.d("fc_tmp", "SCFriendsController.onBindViewHolder() - this: %s", this);
		super.onBindViewHolder(vh);
	}

	public void searchQuery(String text) {
		Ln.d("fc_tmp", "SCFriendsController.onSearchQuery() - %s / %s", text, getLoaderHandler());
		// With no loader handler the query is dropped and nothing is decorated, whereas
		// setFilterMask still decorates.
		if(getLoaderHandler() != null) {
			getLoaderHandler().setFilterQuery(text);
			getLoaderHandler().restart();
			onDecorate();
		}

	}

	@Override
	public void clearFilter() {
		// Empties the search field and resets the mask, then gives the loader an empty query and a
		// zero mask so that one restart reloads the unfiltered list.
		setText(getViewHolder().getItemEditSearch(), "");
		_filterMask = 0;
		if(getLoaderHandler() != null) {
			getLoaderHandler().setFilterQuery("");
			getLoaderHandler().setFilterMask(_filterMask);
			getLoaderHandler().restart();
		}
		// Only the filter display container is redrawn here, not the full decoration.
		if(_decorator != null)
			_decorator.onDecorateContainerFilterDisplay(this);
	}

	protected SCChoiceDialog onCreateFilterDialog() {
		return C2CallSdk.dialogFactory().createFilterFriendsDialog(this);
	}

	@Override
	public void showFilterDialog() {
		final SCChoiceDialog dlg = onCreateFilterDialog();
		// A subclass can return null from onCreateFilterDialog to suppress the dialog.
		if(dlg != null)
			dlg.show();
	}

	@Override
	public void onControllerEvent(SCBaseControllerEvent evt) {
		Ln.d("fc_tmp", "SCFriendsController.onMediatorEvent() - %s", evt);
		// Only ListModusChanged gets local handling; every other event type goes straight on to
		// the parent.
		switch(evt.getEventType()) {
		case ListModusChanged:
			SCListModus modus = ((SCListModusChangedEvent) evt).getModus();
			onListModusChanged(modus);
			break;
		default:
			break;
		}
		// call parent listener
		if(getRequestListener() != null) {
			getRequestListener().onControllerEvent(evt);
		}
	}

	protected void onListModusChanged(SCListModus modus) {
		Ln.d("fc_tmp", "SCFriendsController.onListModusChanged()");
		setListModus(modus);
	}

	@Override
	public void onSearchQuery(String query) {
		searchQuery(query);
	}

	@Override
	public boolean isFilterActive() {
		final String searchText = getSearchText();

		// Active when there is search text or any mask bit set; a mask of 0 with empty text counts
		// as inactive.
		return !StringExtra.isNullOrEmpty(searchText) || _filterMask != 0;
	}

	@Override
	public String createFilterDescription() {
		final StringBuilder b = new StringBuilder();
		// Example: mask 36 (32|4) with search text ann gives the filter label, a space, then
		// favorites,online,"ann", using the resource strings.
		b.append(getContext().getString(R.string.sc_filter_label_filter)).append(" ");

		final List<String> parts = getFilterStringParts();

		boolean isFirst = true;
		for(String cur : parts) {
			// A comma goes before each part except the first.
			if(!isFirst) b.append(",");
			isFirst = false;
			b.append(cur);

		}

		final String searchText = getSearchText();
		if(!StringExtra.isNullOrEmpty(searchText)) {
			// isFirst is still true only when no mask part was added, so the quoted search text
			// gets a comma only after parts.
			if(!isFirst) b.append(",");
			b.append("\"").append(searchText).append("\"");
		}

		return b.toString();
	}


	/**
	 * Parts come out in this fixed order whatever the bit values, and bit 1 has no label.
	 */
	public List<String> getFilterStringParts() {
		final List<String> parts = new ArrayList<String>();

		// favorites
		if(Flags.isSet(_filterMask, 32))
			parts.add(getContext().getString(R.string.sc_filter_friends_favorites_name));

		// recents
		if(Flags.isSet(_filterMask, 16))
			parts.add(getContext().getString(R.string.sc_filter_friends_recent_name));

		// groups
		if(Flags.isSet(_filterMask, 8))
			parts.add(getContext().getString(R.string.sc_filter_friends_groups_name));

		// online
		if(Flags.isSet(_filterMask, 4))
			parts.add(getContext().getString(R.string.sc_filter_friends_online_name));

		// unconfirmed
		if(Flags.isSet(_filterMask, 2))
			parts.add(getContext().getString(R.string.sc_filter_friends_unconfirmed_name));

		return parts;

	}

	protected ListAdapter onCreateDeleteModeAdapter(ListAdapter curAdapter) {
		// Both adapter builders reuse the current cursor, so a mode switch needs no new query, but
		// the current adapter must be a CursorAdapter.
		if(!(curAdapter instanceof CursorAdapter))
			throw new IllegalStateException("the current adapter is not a CursorAdapter. If you have overriden the default adapter then you have to override this method, too");
		Cursor c  = ((CursorAdapter) curAdapter).getCursor();
		final StringPair notSelectionId = getSelectionKey();

		// The selection key pair goes to the item controller factory, and deleteSelectedFriends
		// reads from the same pair.
		return new SCInvSelectFriendCursorAdapter(getContext(),
				c,
				R.layout.sc_friend_listitem,
				new SCSelectFriendListItemControllerFactory(null, notSelectionId),
				C2CallSdk.instance().getVD().selectContactListItem(), 0);
	}

	protected ListAdapter onCreateNormalModeAdapter(ListAdapter curAdapter) {
		if(!(curAdapter instanceof CursorAdapter))
			throw new IllegalStateException("the current adapter is not a CursorAdapter. If you have overriden the default adapter then you have to override this method, too");
		Cursor c  = ((CursorAdapter) curAdapter).getCursor();
		return new SCFriendCursorAdapter(getContext(),
				c,
				R.layout.sc_friend_listitem,
				onCreateListItemFactory(),
				C2CallSdk.instance().getVD().friendListItem(), 0);
	}

	protected ListAdapter onCreateAdapter(SCListModus modus, ListAdapter curAdapter) {
		ListAdapter adapter;
		// Only Delete picks the selection adapter; any other mode gets the normal adapter.
		if(modus == SCListModus.Delete) {
			final StringPair notSelectionId = getSelectionKey();
			adapter = onCreateDeleteModeAdapter(curAdapter);
		} else {
			adapter = onCreateNormalModeAdapter(curAdapter);
		}
		return adapter;
	}

	private void updateAdapterModus() {
		ListView list = getViewHolder().getItemList();
		if(list != null) {

			if(_listModus == SCListModus.Delete) {
				// Clearing on entry to Delete mode keeps earlier checks out of the next deletion.
				SCSelectionManager.instance().clear(getSelectionKey());
			}
			// The first visible row is saved before the swap and restored clamped to the new
			// count; for example, row 12 with 5 rows lands on 4, and an empty list gives -1.
			int curPos = list.getFirstVisiblePosition();
			ListAdapter adapter = onCreateAdapter(_listModus, list.getAdapter());
			list.setAdapter(adapter);
			int maxPos = list.getCount() - 1;
			list.setSelection(Math.min(curPos, maxPos));
		}
	}

}
