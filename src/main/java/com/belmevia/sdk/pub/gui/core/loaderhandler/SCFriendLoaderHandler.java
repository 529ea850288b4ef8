/*
 * Shows friends from the SCFriendData table in a list through a cursor adapter. For this handler's
 * loader id, onCreateLoader builds a friend loader ordered by the column dipslay_name and filtered
 * by the base class's query and mask. onContactsLoadFinished restarts the loader when a cursor
 * arrives already closed. Otherwise it wraps the first cursor in an SCFriendCursorAdapter with
 * header layouts, or replaces the cursor of the existing adapter. onLoaderReset removes the cursor
 * from the adapter without closing it.
 */
package com.belmevia.sdk.pub.gui.core.loaderhandler;

import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.CursorAdapter;
import android.widget.ListView;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.db.adapter.SCFriendCursorAdapter;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.adapter.SCBaseControllerCursorAdapter;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;
import com.belmevia.sdk.pub.gui.core.filter.IBaseFilter;
import com.belmevia.sdk.pub.gui.core.loader.SCFriendLoader;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.IFriendListItemController;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.IFriendListItemControllerFactory;
import com.belmevia.sdk.pub.util.IListViewProvider;
import com.j256.ormlite.dao.Dao;

public class SCFriendLoaderHandler extends SCBaseFriendLoaderHandler<Cursor> {
	
	//--------------------------------------------------------------------------
	// Constructor / Initialization
	//-------------------------------------------------------------------------- 
	public SCFriendLoaderHandler(ILoaderHandlerContextProvider								contextProvider,
								 IListViewProvider  									listViewProvider,
					   			 IFriendListItemControllerFactory     					itemControllerFactory, 
					   			 SCViewDescription                               		itemviewDescription,
					   			 int                      								loaderId) {

		super(contextProvider, listViewProvider, itemControllerFactory, itemviewDescription, loaderId);
		
		Ln.d("fc_tmp", "SCFriendLoaderHandler() - contextProvider: %s", contextProvider);

		
	}


	//--------------------------------------------------------------------------
	// Overriden Implementations
	//-------------------------------------------------------------------------- 
	protected SCBaseControllerCursorAdapter<SCFriendData, IFriendListItemController, IFriendListItemControllerFactory, IDecorator<IFriendListItemController>> onCreateAapder() {
		// Builds an adapter with a null cursor and without the header layout and title ids that
		// the three-argument variant passes.
		return new SCFriendCursorAdapter(getContext(),
			      				  		 null,
			      				  		 R.layout.sc_friend_listitem, 
			      				  		 getItemControllerFactory(), 
			      				  		 getItemViewDescription(), 
			      				  		 0);
		 
	}
	
	 
	/**
	 * Used on the first finished load. It binds the given cursor at once and adds
	 * sc_std_list_header, with list_header_title as its title view, next to the item layout.
	 */
	protected SCBaseControllerCursorAdapter<SCFriendData, 
											IFriendListItemController, 
											IFriendListItemControllerFactory, 
											IDecorator<IFriendListItemController>> 
						onCreateAapder(Cursor								cursor,
									   IFriendListItemControllerFactory     itemControllerFactory, 
									   SCViewDescription 				    viewDescription) {
		
		 return new SCFriendCursorAdapter(getContext(),
  				  		 				  cursor,
  				  		 				  R.layout.sc_friend_listitem,
  				  		 				  R.layout.sc_std_list_header,
  				  		 				  R.id.list_header_title,
  				  		 				  itemControllerFactory, 
  				  		 				  viewDescription, 
  				  		 				  0);
	}


	@Override
	protected synchronized void onContactsLoadFinished(Cursor 								cursor, 
												       IFriendListItemControllerFactory 	mcFactory) {
		
		Ln.d("fc_tmp", "SCFriendLoaderHandler.onContactsLoadFinished() - listViewProvider: %s", getListViewProvider());
		Ln.d("fc_tmp", "SCFriendLoaderHandler.onContactsLoadFinished() - cursor: %s, isClosed: %b, count: %d", cursor, cursor == null || cursor.isClosed(), cursor != null ? cursor.getCount() : -1);
		

		// A closed cursor cannot be shown, so it is dropped and the loader restarted. A null
		// cursor would throw here.
		if(cursor.isClosed()) {
			Ln.d("fc_tmp", "SCFriendLoaderHandler.onContactsLoadFinished() - the cursor is already closed -> ignore this!");
			restart();
			return;
		}
		// Without a provider or a loader context, the result is ignored and the list keeps its
		// current data.
		if(getContextProvider() == null || getContextProvider().getLoaderActivity().getLoaderContext() == null)
			return;
		

		
		CursorAdapter adapter = getListAdapter();
		
		// First load: wrap the cursor in a new adapter and attach it to the list view. Later
		// loads: changeCursor installs the new cursor and closes the previous one.
		if(adapter == null) {
			
			Ln.d("fc_tmp", "SCFriendLoaderHandler.onContactsLoadFinished() - current Adapter is null...");
			
			if (getContextProvider() == null) {
				Ln.e("fc_error", "* * * Error: FriendLoaderHandler.onContactsLoadFinished() - Mediator is null!");
				return;
			}
			
			Ln.d("fc_tmp", "SCFriendLoaderHandler.onContactsLoadFinished() - create new adapter...");
			
			
			adapter =  onCreateAapder(cursor, getItemControllerFactory(), getItemViewDescription());
			
			Ln.d("fc_tmp", "SCFriendLoaderHandler.onContactsLoadFinished() - swapping cursor...");
			
			getListView().setAdapter(adapter);
			
			Ln.d("fc_tmp", "SCFriendLoaderHandler.onContactsLoadFinished() - new adpapter successfully set. list count: %d", getListView().getCount());
		
		}
		else {
			Ln.d("fc_tmp", "SCFriendLoaderHandler.onContactsLoadFinished() - current Adapter is already set...");
			Ln.d("fc_tmp", "SCFriendLoaderHandler.onContactsLoadFinished() - swapping current cursor...");
			
			adapter.changeCursor(cursor);
			
			Ln.d("fc_tmp", "SCFriendLoaderHandler.onContactsLoadFinished() - swapping current cursor... - done");
		}
		

		Ln.d("fc_tmp", "SCFriendLoaderHandler.onContactsLoadFinished() - done.");
		
	}


	/**
	 * Logs and detaches the loader's cursor from the adapter.
	 */
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		Ln.d("fc_db", "SCFriendLoaderHandler.onLoaderReset()");
		// swapCursor does not close the old cursor, unlike the changeCursor call in
		// onContactsLoadFinished; closing it is left to its owner.
		CursorAdapter adapter = getListAdapter();
		if(adapter != null)
			adapter.swapCursor(null);
	}
	
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle arg1) {
		
		Ln.d("fc_db", "SCFriendLoaderHandler.onCreateLoader() - %d / %d", id, getLoaderId());
		
		SCFriendLoader l;
		
		// Only this handler's loader id gets a loader; any other id gets null.
		if(id == getLoaderId()) {
			// The filter query and mask are read once here, so changing them takes effect only
			// when the loader is created again.
			String filterQuery = StringExtra.toNiceString(getFilterQuery());
			// Takes the DAO from SCFriendData.dao() rather than a context-based lookup, and reads
			// every column in PROJECTION_ALL.
			Dao<SCFriendData, String> dao = SCFriendData.dao();
			l = new SCFriendLoader(getContext(), dao, SCFriendData.PROJECTION_ALL);
			l.addOrderBy("dipslay_name", true);
			IBaseFilter<SCFriendData, String> filter = onCreateFilter(filterQuery, getFilterMask());
			l.setFilter(filter);
			
		}
		else {
			l = null;
		}
		
		return l;
	}
	
	/**
	 * Null when the provider, its list view or its adapter is missing. A non-null adapter must be
	 * a CursorAdapter, or the cast throws.
	 */
	protected CursorAdapter getListAdapter() {
		CursorAdapter adapter = null;
		IListViewProvider lp = getListViewProvider();
		if(lp != null) {
			ListView lv = lp.getListView();
			if(lv != null) {
				adapter = (CursorAdapter)lv.getAdapter();
			}
		}
		
		return adapter;
		
	}
	
}
