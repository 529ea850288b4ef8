/*
 * Supplies the cursor loader and the list adapter for a group's member list, which has two list
 * modes. onCreateLoader queries all friend data ordered by the "dipslay_name" column. It applies
 * the group-member filter in Normal mode and the edit filter in any other mode. When a load
 * finishes, onContactsLoadFinished keeps the current adapter and swaps in the new cursor if the
 * mode has not changed since the last finished load. Otherwise it builds a fresh adapter for the
 * mode and installs it on the list view. The mode is stored after each finished load, so a mode
 * change rebuilds the adapter once, on the next load.
 */
package com.belmevia.sdk.pub.gui.core.loaderhandler;

import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.CursorAdapter;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.common.SCFriendGroup;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.adapter.SCBaseControllerCursorAdapter;
import com.belmevia.sdk.pub.gui.core.common.SCListModus;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;
import com.belmevia.sdk.pub.gui.core.filter.SCGroupMemberFilterFacotry;
import com.belmevia.sdk.pub.gui.core.loader.SCFriendLoader;
import com.belmevia.sdk.pub.gui.groupmembers.adapter.SCGroupMemberCursorAdapter;
import com.belmevia.sdk.pub.gui.groupmembers.controller.IGroupMemberListItemController;
import com.belmevia.sdk.pub.gui.groupmembers.controller.IGroupMemberListItemControllerFactory;
import com.belmevia.sdk.pub.gui.selectfriendlist.adapter.SCSelectFriendCursorAdapter;
import com.belmevia.sdk.pub.gui.selectfriendlist.controller.ISelectFriendListItemController;
import com.belmevia.sdk.pub.gui.selectfriendlist.controller.ISelectFriendListItemControllerFactory;
import com.belmevia.sdk.pub.gui.selectfriendlist.controller.SCSelectFriendListItemControllerFactory;
import com.belmevia.sdk.pub.util.IListViewProvider;
import com.belmevia.sdk.pub.util.StringPair;
import com.j256.ormlite.dao.Dao;

public class SCGroupDetailLoaderHandler extends SCBaseGroupDetailLoaderHandler<Cursor> {
	
	/**
	 * Passes everything to the base handler, and the getters used below read these values back
	 * from it.
	 */
	public SCGroupDetailLoaderHandler(SCFriendGroup group, ILoaderHandlerContextProvider contextProvider, IListViewProvider listViewProvider, IGroupMemberListItemControllerFactory itemMediatorFactory, SCViewDescription vdItem){
		super(group, contextProvider, listViewProvider, itemMediatorFactory, vdItem);
		
		Ln.d("fc_tmp", "SCGroupDetailLoaderHandler() - contextProvider: %s", contextProvider);
		
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle arg) {
		Ln.d("fc_db", "SCGroupDetailLoaderHandler.onCreateLoader() - %d", id);
		SCFriendLoader loader = null;
		// Only LOADER_GROUP_MEMBERS creates a loader; any other id falls through and returns null.
		switch(id){
			case LOADER_GROUP_MEMBERS:
				Dao<SCFriendData, String> friendDao = SCFriendData.dao();
	
				loader = new SCFriendLoader(getContext(), friendDao, SCFriendData.PROJECTION_ALL);
	
				loader.addOrderBy("dipslay_name", true);
	
				// The filter is chosen once, when the loader is created, so the mode in effect at
				// that moment decides which rows come back.
				if (getModus() == SCListModus.Normal) {
					loader.setFilter(SCGroupMemberFilterFacotry.createGroupMemberFilter(getGroup()));
				} else {
					loader.setFilter(SCGroupMemberFilterFacotry.createGroupMemberEditFilter(getGroup()));
				}
				break;

		}
		return loader;
	}


	/**
	 * Builds the Normal-mode adapter from the handler's own item controller factory and item view
	 * description, using the shared friend list item layout.
	 */
	protected SCBaseControllerCursorAdapter<SCFriendData, IGroupMemberListItemController, IGroupMemberListItemControllerFactory, IDecorator<IGroupMemberListItemController>> onCreateAapder(Cursor c){
		
		SCGroupMemberCursorAdapter adapter = new SCGroupMemberCursorAdapter(
				getContext(), c, R.layout.sc_friend_listitem,
				getItemMediatorFactory(), getItemViewDescription(), 0);
		return adapter;

	}

	/**
	 * Builds the edit-mode adapter, which uses select-friend controllers instead of group member
	 * ones and takes its view description from the SDK-wide description set rather than from the
	 * handler.
	 */
	protected SCBaseControllerCursorAdapter<SCFriendData, ISelectFriendListItemController, ISelectFriendListItemControllerFactory, IDecorator<ISelectFriendListItemController>> onCreateEditAapder(Cursor c){
		
		StringPair selectionKey = new StringPair("group_members", null);
		// Called with the same key string that the item factory receives below, so both refer to
		// one selection entry.
		addGroupMembersToSelection(selectionKey.first);
		ISelectFriendListItemControllerFactory itemFactory = new SCSelectFriendListItemControllerFactory(null, selectionKey);
		SCSelectFriendCursorAdapter adapter = new SCSelectFriendCursorAdapter(
				getContext(), c, 
				R.layout.sc_friend_listitem, 
				itemFactory, 
				C2CallSdk.instance().getVD().selectContactListItem(), 
				0);	
		
		return adapter;
		
	}
	
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		Ln.d("fc_db", "SCGroupDetailLoaderHandler.onLoaderReset()");
		// When the loader is reset, the old cursor is taken out of the adapter, and the adapter
		// stays attached with no data.
		CursorAdapter adapter = (CursorAdapter) getListAdapter();
		if(adapter != null){
			adapter.changeCursor(null);
		}
	}
	
	

	@SuppressWarnings("unchecked")
	@Override
	protected void onContactsLoadFinished(Cursor cursor, IGroupMemberListItemControllerFactory itemFactory){
		Ln.d("fc_tmp", "SCBaseGroupDetailLoaderHandler.onContactsLoadFinished() - count: %d", cursor.getCount());

		// Returns without touching the list when there is no context provider or its loader
		// activity has no loader context.
		if(getContextProvider() == null || getContextProvider().getLoaderActivity().getLoaderContext() == null) return;

		CursorAdapter adapter = (CursorAdapter) getListAdapter();

		// True when the mode differs from the one recorded at the previous finished load;
		// switching from Normal to edit mode makes this true once, and the next load in edit mode
		// sees it false again.
		boolean bNewAdapter = getModus() != getLastModus();

		// Same mode and an adapter already present: changeCursor swaps in the new cursor and
		// closes the old one.
		if(bNewAdapter == false && adapter != null) {
			Ln.d("fc_tmp", "SCBaseGroupDetailLoaderHandler.onContactsLoadFinished() - current Adapter is already set...");
			Ln.d("fc_tmp", "SCBaseGroupDetailLoaderHandler.onContactsLoadFinished() - swapping current cursor...");
			adapter.changeCursor(cursor);
			Ln.d("fc_tmp", "SCBaseGroupDetailLoaderHandler.onContactsLoadFinished() - swapping current cursor... - done");
		}
		else{
			Ln.d("fc_tmp", "SCBaseGroupDetailLoaderHandler.onContactsLoadFinished() - current Adapter is null...");
			if(getContextProvider() == null){
				Ln.e("fc_error", "* * * Error: SCBaseGroupDetailLoaderHandler.onContactsLoadFinished() - Mediator is null!");
				return;
			}
			Ln.d("fc_tmp", "SCBaseGroupDetailLoaderHandler.onContactsLoadFinished() - create new adapter...");
			// A new adapter is needed either because the mode changed or because none is set yet;
			// the mode picks which of the two adapter types is built.
			if(getModus() == SCListModus.Normal){
				adapter = onCreateAapder(cursor);	
			}
			else{
				adapter = onCreateEditAapder(cursor);	
			}
			Ln.d("fc_tmp", "SCBaseGroupDetailLoaderHandler.onContactsLoadFinished() - swapping cursor...");
			Ln.d("fc_tmp", "SCBaseGroupDetailLoaderHandler.onContactsLoadFinished() - swapping cursor... - done");
			
			getListViewProvider().getListView().setAdapter(adapter);
				
			Ln.d("fc_tmp", "SCBaseGroupDetailLoaderHandler.onContactsLoadFinished() - new adpapter successfully set.");
		}
		
		// Recorded on both branches, so the comparison above always refers to the latest finished
		// load.
		setLastModus(getModus());
		Ln.d("fc_tmp", "SCBaseGroupDetailLoaderHandler.onContactsLoadFinished() - done.");
	}

}
