/*
 * Loads board events from the database into a cursor-backed list. For its own loader id,
 * onCreateLoader builds a loader over the board event DAO. That loader is limited to _limit rows,
 * ordered by timevalue with the reverse flag set, and filtered by user id, query and mask. A
 * finished load with a null or closed cursor triggers a restart. Otherwise the cursor either goes
 * into a new adapter on the first load or replaces the cursor of the existing one. A reset removes
 * the cursor from the adapter.
 */
package com.belmevia.sdk.pub.gui.core.loaderhandler;

import android.app.Activity;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.CursorAdapter;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.db.util.core.DatabaseHelper;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.IBoardListItemControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescriptionMap;
import com.belmevia.sdk.pub.gui.core.filter.IBaseFilter;
import com.belmevia.sdk.pub.gui.core.loader.SCBoardLoader;
import com.belmevia.sdk.pub.util.IListViewProvider;
import com.j256.ormlite.dao.Dao;

public class SCBoardLoaderHandler extends SCBaseBoardLoaderHandler<Cursor> {
	 
	public interface Mediator {
		Activity getLoaderActivity();
	}
	
	private boolean			_autoScroll = true;
	
	//--------------------------------------------------------------------------
	// Constructor / Initialization
	//--------------------------------------------------------------------------
	public SCBoardLoaderHandler(ILoaderHandlerContextProvider 			contextProvider, 
								IListViewProvider 			listViewProvider, 
								String 						filterUserid,
								SCViewDescriptionMap 		viewDescriptions,
								IBoardListItemControllerFactory	itemControllerFactory) {
		
		super(contextProvider, 
			  listViewProvider, 
			  filterUserid,
			  viewDescriptions,
			  itemControllerFactory);

	}
	
	
	//--------------------------------------------------------------------------
	// Interface: LoaderCallbacks
	//--------------------------------------------------------------------------
	@Override	
	public Loader<Cursor> onCreateLoader(int id, Bundle arg1) {
		
		Ln.d("fc_tmp", "SCBoardLoaderHandler.onCreateLoader() - %d / fliterUserid: %s, this: %s, limit: %d", id, _filterUserid, this, _limit);
	
		SCBoardLoader l;
		
		// Only the id set through setLoaderId gets a loader; any other id returns null to the
		// loader manager.
		if(id == getLoaderId()) {
			
			// The filter query and mask are read once here, so later changes take effect only when
			// the loader is created again.
			String filterQuery 		= StringExtra.toNiceString(_filterQuery);
			int filterMask 			= _filterMask;  
			
			Dao<SCBoardEventData, String> dao = DatabaseHelper.getObservableDao(getContext(), SCBoardEventData.class); 
			l = new SCBoardLoader(getContext(), dao, PROJECTION);
			l.setLimit((long) _limit);
			l.addOrderBy("timevalue", true);
			l.setReverse(true);
			IBaseFilter<SCBoardEventData, String> filter = onCreateFilter(_filterUserid, filterQuery, filterMask);
			l.setFilter(filter);
		}
		else {
			Ln.d("fc_tmp", "SCBoardLoaderHandler.onCreateLoader()  - unhandled loader id: %d", id);
			l = null;
		}
		
		return l;
	}


	/**
	 * changeCursor(null) also closes the adapter's previous cursor, so the list stops reading data
	 * that the reset loader is releasing.
	 */
	@Override
	public synchronized void onLoaderReset(Loader<Cursor> loader) {
		Ln.d("fc_tmp", "SCBoardLoaderHandler.onLoaderReset() - this: %s, loader: %s", this, loader);
		
		/**
		 * synchronize with list adapter
		 */
		CursorAdapter adapter = getListAdapter();
		if(adapter != null)
			adapter.changeCursor(null);
	}

	/**
	 * A null or closed cursor cannot be shown, so this result is dropped and restart is asked for
	 * a fresh loader.
	 */
	@Override
	protected void onMessagesLoadFinished(Cursor cursor) {
		
		Ln.d("fc_tmp", "SCBoardLoaderHandler.onMessagesLoadFinished() - this: %s", this);
		
		final boolean cursorClosed = cursor == null ? true : cursor.isClosed();
		
		if(cursorClosed) {
			Ln.d("fc_tmp", "SCBoardLoaderHandler.onMessagesLoadFinished() - cursor is closed -> ignore this");
			restart();
			return;
		}

		CursorAdapter adapter = getListAdapter();
		
		// First result: build an adapter around this cursor and attach it to the list view. Later
		// results: changeCursor installs the new cursor and closes the previous one.
		if(adapter == null) {
			
			Ln.d("fc_tmp", "SCBoardLoaderHandler.onMessagesLoadFinished() - create new Adapter...");
			
			adapter = onCreateAapder(   cursor, 
										_itemControllerFactory,
										_viewDescriptions);
			
			getListView().setAdapter(adapter);
			
			Ln.d("fc_tmp", "SCBoardLoaderHandler.onMessagesLoadFinished() - create new Adapter... - done - items: %d", _listViewProvider.getListView().getCount());
		}
		else {
			
			Ln.d("fc_tmp", "SCBoardLoaderHandler.onMessagesLoadFinished() - use existing adapter: %s, cursor: %s", adapter, adapter.getCursor());
			
			final boolean hasNewContent = adapter.getCursor() == null || adapter.getCursor().getCount() < cursor.getCount();
			
			Ln.d("fc_tmp", "SCBoardLoaderHandler.onMessagesLoadFinished() - swapping cursor... - size: %d, new content: %b", cursor.getCount(), hasNewContent);
			
			adapter.changeCursor(cursor);
			
			Ln.d("fc_tmp", "SCBoardLoaderHandler.onMessagesLoadFinished() - swapping cursor... - done");
		}
		

		Ln.d("fc_tmp", "SCBoardLoaderHandler.onMessagesLoadFinished() - list count: %d, child count: %d", getListView().getCount(), getListView().getChildCount());

	}

	//--------------------------------------------------------------------------
	// Protected
	//--------------------------------------------------------------------------
	
	public void setAutoScroll(boolean autoScroll) {
		_autoScroll = autoScroll;
	}
	
	
	/**
	 * The list's adapter must be a CursorAdapter or absent; null is returned only when there is no
	 * provider.
	 */
	protected CursorAdapter getListAdapter() {
		return _listViewProvider == null ? null : (CursorAdapter)_listViewProvider.getListView().getAdapter();
	}
	
}
