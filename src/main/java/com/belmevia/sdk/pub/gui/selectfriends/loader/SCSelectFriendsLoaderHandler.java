/*
 * Loads friend rows from the database with an Android Loader under id 3 and shows them in the list
 * through SCSelectFriendCursorAdapter. onCreate registers a change observer on the friend DAO and
 * starts the loader. onCreateLoader builds an SCFriendLoader with an optional filter.
 * onLoadFinished installs an adapter on the first result and swaps the cursor on later ones.
 * restart re-runs the loader on the handler's thread. onDestroy unregisters the observer, destroys
 * the loader and drops the context provider. After that, context lookups return null, so late
 * results and restarts are ignored.
 */
package com.belmevia.sdk.pub.gui.selectfriends.loader;

import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.widget.CursorAdapter;
import android.widget.ListView;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.util.core.DatabaseHelper;
import com.belmevia.sdk.pub.db.util.core.ObservableDao;
import com.belmevia.sdk.pub.gui.core.adapter.SCBaseControllerCursorAdapter;
import com.belmevia.sdk.pub.gui.core.controller.ILoaderhandler;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;
import com.belmevia.sdk.pub.gui.core.filter.IBaseFilter;
import com.belmevia.sdk.pub.gui.core.loader.SCFriendLoader;
import com.belmevia.sdk.pub.gui.core.loader.SCLoaderDataChangeObserver;
import com.belmevia.sdk.pub.gui.core.loaderhandler.ILoaderHandlerContext;
import com.belmevia.sdk.pub.gui.core.loaderhandler.ILoaderHandlerContextProvider;
import com.belmevia.sdk.pub.gui.selectfriendlist.adapter.SCSelectFriendCursorAdapter;
import com.belmevia.sdk.pub.gui.selectfriendlist.controller.ISelectFriendListItemController;
import com.belmevia.sdk.pub.gui.selectfriendlist.controller.ISelectFriendListItemControllerFactory;
import com.belmevia.sdk.pub.util.IFilterProvider;
import com.belmevia.sdk.pub.util.IListViewProvider;
import com.belmevia.sdk.pub.util.StringPair;
import com.j256.ormlite.dao.Dao;

public class SCSelectFriendsLoaderHandler<F extends ISelectFriendListItemControllerFactory> implements ILoaderhandler<Cursor> {
	/**
	 * new Handler() binds to the looper of the constructing thread, so the handler has to be
	 * constructed on a thread that has a looper. restart posts its work to that thread.
	 */
	private final Handler _handler = new Handler();

	private ILoaderHandlerContextProvider _contextProvider;

	private final F _itemMediatorFactory;
	private final IListViewProvider _listViewProvider;
	private final SCViewDescription _viewDescription;
	private final SCLoaderDataChangeObserver _friendObserver;

	/**
	 * Created lazily by getFriendDao, which needs a context the first time it is called.
	 */
	private ObservableDao<SCFriendData, String> _friendDao;
	private int _filterMask;
	private String _filterQuery;
	private final String _selectionkey;
	private int _listItemLayout;
	private final IFilterProvider<SCFriendData, String> _filterProvider;


	public SCSelectFriendsLoaderHandler(ILoaderHandlerContextProvider contextProvider, IListViewProvider listViewProvider, F itemMediatorFactory, SCViewDescription itemviewDescription,
			IFilterProvider<SCFriendData, String> filterProvider, String selectionkey) {
		Ln.d("fc_tmp", "SelectFriendsLoaderHandler() - contextProvider: %s", contextProvider);
		
		_contextProvider = contextProvider;
		_itemMediatorFactory = itemMediatorFactory;
		_listViewProvider = listViewProvider;
		_viewDescription = itemviewDescription;
		_selectionkey = selectionkey;
		_filterProvider = filterProvider;
		// This is the default row layout. setListItemLayout only affects adapters created later,
		// and an adapter is created only when the list has none.
		_listItemLayout = R.layout.sc_friend_listitem;

		// The observer is given the loader activity at construction time, so the context provider
		// should already be available at that point. It is tied to the same loader id and handler
		// as the rest of this class.
		_friendObserver = new SCLoaderDataChangeObserver(getLoaderActivity(), this, 3 /* Loader id */, _handler);
		
	}

	private ILoaderHandlerContext getLoaderActivity() {
		return _contextProvider != null ? _contextProvider.getLoaderActivity() : null;
	}

	private Context getContext() {
		ILoaderHandlerContext context = getLoaderActivity();
		return context != null ? context.getLoaderContext() : null;
	}

	private ObservableDao<SCFriendData, String> getFriendDao() {
		if (_friendDao == null) {
			_friendDao = DatabaseHelper.getObservableDao(getContext(), SCFriendData.class);
		}
		return _friendDao;
	}	

	public void setFilterMask(int filterMask) {
		_filterMask = filterMask;
	}

	public void setFilterQuery(String filterQuery) {
		_filterQuery = filterQuery;
	}

	@Override
	public void onCreate() {
		getFriendDao().addObserver(_friendObserver);
		// The loader activity must be non-null here. Id 3 is the same id used by destroyLoader,
		// restartLoader, onCreateLoader and onLoadFinished.
		getLoaderActivity().getLoaderManager().initLoader(3, null, this);
	}

	@Override
	public void onDestroy() {
		getFriendDao().deleteObserver(_friendObserver);
		getLoaderActivity().getLoaderManager().destroyLoader(3);
		// Clearing the provider makes getContext and getLoaderActivity return null from here on.
		// As a result, restart skips its work and onContactsLoadFinished returns early.
		_contextProvider = null;

	}

	public void setListItemLayout(int resId) {
		_listItemLayout = resId;
	}

	protected SCBaseControllerCursorAdapter<SCFriendData, ISelectFriendListItemController, ISelectFriendListItemControllerFactory, IDecorator<ISelectFriendListItemController>> onCreateAapder(
			Cursor c) {
		
		StringPair selectionKey = new StringPair(this._selectionkey, null);
		// Rows use the SDK's selectContactListItem description, together with the layout held in
		// _listItemLayout and the item controller factory.
		return new SCSelectFriendCursorAdapter(getContext(), c, _listItemLayout, _itemMediatorFactory, C2CallSdk.instance().getVD().selectContactListItem(), 0 /* flags */);
	}

	protected void onContactsLoadFinished(Cursor cursor, F controllerFactory) {
		Ln.d("fc_tmp", "SelectFriendsLoaderHandler.onContactsLoadFinished() - count: %d", cursor.getCount());
		CursorAdapter listAdapter = null;
		
		// Results that arrive when there is no context, for example after onDestroy, are dropped
		// without touching the list.
		if(getContextProvider() == null || getContextProvider().getLoaderActivity().getLoaderContext() == null) {
			return;
		}

		listAdapter = getListAdapter();
		if (listAdapter == null) {
			Ln.d("fc_tmp", "SelectFriendsLoaderHandler.onContactsLoadFinished() - current Adapter is null...");
			if (getContextProvider() == null) {
				Ln.e("fc_error", "* * * Error: SelectFriendsLoaderHandler.onContactsLoadFinished() - Mediator is null!");
				return;
			}
			Ln.d("fc_tmp", "SelectFriendsLoaderHandler.onContactsLoadFinished() - create new adapter...");
			listAdapter = onCreateAapder(cursor);
			Ln.d("fc_tmp", "SelectFriendsLoaderHandler.onContactsLoadFinished() - swapping cursor...");
			Ln.d("fc_tmp", "SelectFriendsLoaderHandler.onContactsLoadFinished() - swapping cursor... - done");
			// Once this adapter is installed on the list, getListAdapter returns it, so later
			// results take the else branch and reuse it.
			getListViewProvider().getListView().setAdapter(listAdapter);
			Ln.d("fc_tmp", "SelectFriendsLoaderHandler.onContactsLoadFinished() - new adpapter successfully set.");
		} else {
			Ln.d("fc_tmp", "SelectFriendsLoaderHandler.onContactsLoadFinished() - current Adapter is already set...");
			Ln.d("fc_tmp", "SelectFriendsLoaderHandler.onContactsLoadFinished() - swapping current cursor...");
			// CursorAdapter.changeCursor closes the previous cursor while replacing it.
			listAdapter.changeCursor(cursor);
			Ln.d("fc_tmp", "SelectFriendsLoaderHandler.onContactsLoadFinished() - swapping current cursor... - done");
		}
		Ln.d("fc_tmp", "SelectFriendsLoaderHandler.onContactsLoadFinished() - done.");

	}

	@Override
	public synchronized void restart() {
		// The restart runs on the handler's thread. The synchronized modifier only covers posting
		// the work, not the restart itself.
		_handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					if (getLoaderActivity() != null && getLoaderActivity().getLoaderManager() != null) {
						// forceLoad makes the new loader fetch data right away. Any exception is
						// printed and swallowed, so a failed restart leaves the current list in
						// place.
						_contextProvider.getLoaderActivity().getLoaderManager().restartLoader(3, null, SCSelectFriendsLoaderHandler.this).forceLoad();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle arg1) {
		Loader<Cursor> out = null;
		IBaseFilter<SCFriendData, String> filter = null;
		Ln.d("fc_db", "SelectFriendsLoaderHandler.onCreateLoader() - %d", id);
		// Only id 3 produces a loader. Any other id returns null.
		switch (id) {
		case 3:
			// This fetches its own DAO from the helper rather than the cached _friendDao.
			Dao<SCFriendData, String> dao = DatabaseHelper.getObservableDao(getContext(), SCFriendData.class);
			SCFriendLoader friendLoader = new SCFriendLoader(getContext(), dao, SCFriendData.PROJECTION_ALL);

			friendLoader.addOrderBy("dipslay_name", true);

			// A new filter is requested each time a loader is created, so a restart picks up
			// whatever the provider returns at that moment. With no provider, or a null filter,
			// all friend rows are loaded.
			if (_filterProvider != null) {
				filter = _filterProvider.onCreateFilter();
			}
			Ln.d("fc_tmp", "SelectFriendsLoaderHandler.onContactsLoadFinished() - filterProvider: %s, filter: %s", _filterProvider, filter);
			if (filter != null) {
				friendLoader.setFilter(filter);
			}
			out = friendLoader;
			break;
		}
		return out;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// A null cursor is logged and ignored, and the list keeps its previous content.
		if (cursor == null) {
			Ln.e("fc_db", "* * * Error - SelectFriendsLoaderHandler.onLoadFinished() - cursor is null!");
			return;
		}
		Ln.d("fc_db", "SelectFriendsLoaderHandler.onLoadFinished() - %d / %d", cursor.getCount(), loader.getId());
		switch (loader.getId()) {
		case 3:
			onContactsLoadFinished(cursor, getItemMediatorFactory());
			break;
		}
		Ln.d("fc_db", "SelectFriendsLoaderHandler.onLoadFinished() - done.");
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		Ln.d("fc_db", "SelectFriendsLoaderHandler.onLoaderReset()");
		CursorAdapter listAdapter = getListAdapter();
		if (listAdapter != null) {
			// Detaching the cursor on reset closes it through changeCursor, so the adapter does
			// not keep a cursor that the loader no longer owns.
			listAdapter.changeCursor(null);
		}
	}

	protected ILoaderHandlerContextProvider getContextProvider() {
		return _contextProvider;
	}
	
	protected F getItemMediatorFactory() {
		return _itemMediatorFactory;
	}

	protected SCViewDescription getItemViewDescription() {
		return _viewDescription;
	}

	protected IListViewProvider getListViewProvider() {
		return _listViewProvider;
	}

	/**
	 * Returns null when there is no provider, no list view or no adapter. A list adapter that is
	 * not a CursorAdapter throws a ClassCastException at the cast.
	 */
	protected CursorAdapter getListAdapter() {
		CursorAdapter adapter = null;
		if (_listViewProvider != null) {
			ListView list = _listViewProvider.getListView();
			if (list != null) {
				adapter = (CursorAdapter) list.getAdapter();
			}
		}
		return adapter;
	}




}
