/*
 * Loads the device's primary e-mail contacts into a list through the platform LoaderManager and
 * keeps that list current while the address book changes. onCreate registers a content observer
 * and starts loader 7. onCreateLoader builds the CursorLoader, and onLoadFinished hands each
 * cursor to onContactsLoadFinished, which either creates an adapter and sets it on the list view
 * or swaps the cursor into the adapter already set. The observer and restart() both re-run that
 * same loader on the thread of _handler. onDestroy undoes onCreate and clears the context
 * provider, which later callbacks check before they do any work.
 */
package com.belmevia.sdk.pub.gui.selectcontactlist.loader;

import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.widget.CursorAdapter;
import android.widget.ListView;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.util.contacts.ContactsContractUtil;
import com.belmevia.sdk.pub.gui.core.adapter.SCBaseControllerCursorAdapter;
import com.belmevia.sdk.pub.gui.core.controller.ILoaderhandler;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;
import com.belmevia.sdk.pub.gui.core.loaderhandler.ILoaderHandlerContext;
import com.belmevia.sdk.pub.gui.core.loaderhandler.ILoaderHandlerContextProvider;
import com.belmevia.sdk.pub.gui.selectcontactlist.adapter.SCSelectContactAdapter;
import com.belmevia.sdk.pub.gui.selectcontactlist.controller.ISelectContactItemController;
import com.belmevia.sdk.pub.gui.selectcontactlist.controller.ISelectContactItemControllerFactory;
import com.belmevia.sdk.pub.gui.selectcontactlist.controller.SCSelectContactItemControllerFactory;
import com.belmevia.sdk.pub.util.IFilterProvider;
import com.belmevia.sdk.pub.util.IListViewProvider;
import com.belmevia.sdk.pub.util.StringPair;

public class SCSelectContactsLoaderHandler implements ILoaderhandler<Cursor> {

	/**
	 * Created with the no-argument constructor, so it is tied to the Looper of the thread that
	 * constructs this object; restart() posts there and the observer delivers onChange there.
	 */
	private final Handler _handler = new Handler();
	private final AddressbookObserver _addressbookObserver = new AddressbookObserver(_handler);
	private final ISelectContactItemControllerFactory _itemMediatorFactory;
	private final SCViewDescription _viewDescription;
	private final IListViewProvider _listViewProvider;
	private final IFilterProvider<SCFriendData, String> _filterProvider;
	private final String _selectionkey;
	
	/**
	 * Not final because onDestroy sets it to null; every path to the loader manager goes through
	 * it, so null means the handler has been torn down.
	 */
	private ILoaderHandlerContextProvider _contextProvider;
	
	public SCSelectContactsLoaderHandler(final ILoaderHandlerContextProvider contextProvider,
											final IListViewProvider listViewProvider,
											ISelectContactItemControllerFactory itemMediatorFactory,
											SCViewDescription itemviewDescription,
											IFilterProvider<SCFriendData, String> filterProvider,
											String selectionkey) {
		super();

		Ln.d("fc_tmp", "SCSelectContactsLoaderHandler() - contextProvider: %s", contextProvider);

		_contextProvider = contextProvider;
		_itemMediatorFactory = itemMediatorFactory;
		_listViewProvider = listViewProvider;
		_viewDescription = itemviewDescription;
		_selectionkey = selectionkey;
		_filterProvider = filterProvider;
	}

	private ILoaderHandlerContext getLoaderActivity() {
		return _contextProvider != null ? _contextProvider.getLoaderActivity() : null;
	}
	
	private Context getContext() {
		ILoaderHandlerContext loaderActivity = getLoaderActivity();
		return loaderActivity != null ? loaderActivity.getLoaderContext() : null;
	}
	
	@Override
	public void onCreate() {
		Ln.d("fc_tmp", "SCSelectContactsLoaderHandler.onCreate()");

		// The argument true also reports changes to URIs below the contacts URI, so an edit to a
		// single contact wakes the observer.
		getContext().getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, _addressbookObserver);
		// Id 7 is the only loader id; onCreateLoader, onLoadFinished, restart, onDestroy and the
		// observer all use the same number, so changing it here means changing it in every one of
		// them.
		getLoaderActivity().getLoaderManager().initLoader(7, null, this);
		
	}

	@Override
	public void onDestroy() {
		Ln.d("fc_tmp", "SCSelectContactsLoaderHandler.onDestroy()");
		// The loader is destroyed while the provider is still set, because getLoaderActivity()
		// needs it. The address-book observer is unregistered here too. After this, restart()
		// does nothing.
		getContext().getContentResolver().unregisterContentObserver(_addressbookObserver);
		getLoaderActivity().getLoaderManager().destroyLoader(7);
		_contextProvider = null;
	}

	/**
	 * Builds an SCSelectContactAdapter over cursor c with the sc_friend_listitem layout, a new
	 * item controller factory keyed by _selectionkey (second part null) and the SDK's
	 * selectContactListItem view description; the final 0 is passed as the adapter flags.
	 */
	protected SCBaseControllerCursorAdapter<SCFriendData, ISelectContactItemController, ISelectContactItemControllerFactory, IDecorator<ISelectContactItemController>> onCreateAapder(Cursor c) {
		StringPair selectionKey = new StringPair(_selectionkey, null);
		SCSelectContactAdapter adapter = new SCSelectContactAdapter(getContext(), c, R.layout.sc_friend_listitem, new SCSelectContactItemControllerFactory(null, selectionKey), C2CallSdk.instance().getVD().selectContactListItem(), 0);
		return adapter;
	}

	protected void onContactsLoadFinished(final Cursor c, ISelectContactItemControllerFactory itemMediatorFactory) {
		Ln.d("fc_tmp", "SCSelectContactsLoaderHandler.onContactsLoadFinished() - count: %d", c.getCount());

		// Returns early when onDestroy has cleared the provider or its context is gone, so a load
		// that finishes after teardown is not bound to the list.
		if(getContextProvider() == null || getContextProvider().getLoaderActivity().getLoaderContext() == null)
			return;
	
		CursorAdapter ca = getListAdapter();
		
		if(ca == null) {
			Ln.d("fc_tmp", "SCSelectContactsLoaderHandler.onContactsLoadFinished() - current Adapter is null...");
			
			if(getContextProvider() == null) {
				Ln.e("fc_error", "* * * Error: SCSelectContactsLoaderHandler.onContactsLoadFinished() - Mediator is null!");
				return;
			}
			
			Ln.d("fc_tmp", "SCSelectContactsLoaderHandler.onContactsLoadFinished() - create new adapter...");
			
			// First delivery: the adapter is created already holding c, so no separate swap is
			// needed before it is set on the list.
			ca = onCreateAapder(c);
			
			Ln.d("fc_tmp", "SCSelectContactsLoaderHandler.onContactsLoadFinished() - swapping cursor...");
			Ln.d("fc_tmp", "SCSelectContactsLoaderHandler.onContactsLoadFinished() - swapping cursor... - done");
			
			getListViewProvider().getListView().setAdapter(ca);

			Ln.d("fc_tmp", "SCSelectContactsLoaderHandler.onContactsLoadFinished() - new adpapter successfully set.");
			
		} else {
			Ln.d("fc_tmp", "SCSelectContactsLoaderHandler.onContactsLoadFinished() - current Adapter is already set...");
			
			Ln.d("fc_tmp", "SCSelectContactsLoaderHandler.onContactsLoadFinished() - swapping current cursor...");
			// Later deliveries: changeCursor swaps in the new cursor and closes the previous one,
			// so the adapter never keeps two cursors open.
			ca.changeCursor(c);			
			Ln.d("fc_tmp", "SCSelectContactsLoaderHandler.onContactsLoadFinished() - swapping current cursor... - done");
		}

		
		Ln.d("fc_tmp", "SCSelectContactsLoaderHandler.onContactsLoadFinished() - done.");
		
		
	}

	@Override
	public synchronized void restart() {
		// The work is posted rather than run directly, so the loader manager is touched on the
		// handler's thread whatever thread calls restart.
		_handler.post(new Runnable() {
			
			public void run() {
				try {
					if(getLoaderActivity() != null && getLoaderActivity().getLoaderManager() != null) {
						// restartLoader drops the old loader and gets a new one from
						// onCreateLoader; forceLoad then starts the query at once. Any exception
						// is printed and swallowed.
						_contextProvider.getLoaderActivity().getLoaderManager()
							.restartLoader(7, null, SCSelectContactsLoaderHandler.this).forceLoad();
					}					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	/* (non-Javadoc)
	 * @see android.app.LoaderManager.LoaderCallbacks#onCreateLoader(int, android.os.Bundle)
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle arg) {
		Ln.d("fc_tmp", "SCSelectContactsLoaderHandler.onCreateLoader() - %d", id);
		
		CursorLoader loader = null;
		
		// Any id other than 7 yields a null loader, as does an exception while constructing the
		// CursorLoader.
		switch (id) {
		case 7:
			// Rows sort by the CASE bucket, then display_name, then data1, and COLLATE NOCASE
			// binds only to the data1 term. For example, display names "Zoe" and "Al@home" come
			// back as Zoe, then Al@home. A NULL data1 also fails the NOT LIKE test, so those rows
			// are dropped too.
			try {
				// primary, non-empty e-mail addresses; contacts whose name is not an address come first
				loader = new CursorLoader(
						getContext(),
						ContactsContract.CommonDataKinds.Email.CONTENT_URI,
						ContactsContractUtil.CONTACT_EMAIL_PROJECTION,
						"data1 NOT LIKE '' AND is_primary <> '0'",
						null, 
						"CASE WHEN display_name NOT LIKE '%@%' THEN 1 ELSE 2 END, display_name, data1 COLLATE NOCASE");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		
		return loader;
	}
	/* (non-Javadoc)
	 * @see android.app.LoaderManager.LoaderCallbacks#onLoadFinished(android.content.Loader, java.lang.Object)
	 */
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// A null cursor is only reported; the list keeps whatever cursor it already had.
		if(data == null) {
			Ln.e("fc_tmp", "* * * Error - SCSelectContactsLoaderHandler.onLoadFinished() - cursor is null!");
		} else {
			Ln.d("fc_tmp", "SCSelectContactsLoaderHandler.onLoadFinished() - %d / %d", data.getCount(), loader.getId());
		
			switch (loader.getId()) {
			case 7:
				onContactsLoadFinished(data, getItemMediatorFactory());
				break;
			}
			
			Ln.d("fc_tmp", "SCSelectContactsLoaderHandler.onLoadFinished() - done.");
		}
		
	}
	/* (non-Javadoc)
	 * @see android.app.LoaderManager.LoaderCallbacks#onLoaderReset(android.content.Loader)
	 */
	@Override
	public void onLoaderReset(Loader<Cursor> arg0) {
		Ln.d("fc_tmp", "SCSelectContactsLoaderHandler.onLoaderReset()");
		// The loader's cursor is about to be closed, so the adapter is given null to stop it
		// reading a closed cursor.
		CursorAdapter adapter = getListAdapter();
		if(adapter != null) adapter.changeCursor(null);
		
	}
	
	/**
	 * An inner (non-static) class, so onChange can reach the enclosing handler's loader manager;
	 * it is registered in onCreate and unregistered in onDestroy.
	 */
	private class AddressbookObserver extends ContentObserver {
		public AddressbookObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			Ln.d("fc_abloader", "SCSelectContactsLoaderHandler.onChange() - %b", selfChange);
			super.onChange(selfChange);
			
			try {
				// Reloads the existing loader rather than restarting it; if the loader is absent
				// or the provider was cleared, the resulting exception is printed and ignored.
				getLoaderActivity().getLoaderManager().getLoader(7).forceLoad();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

	protected ILoaderHandlerContextProvider getContextProvider() {
		return _contextProvider;
	}

	protected ISelectContactItemControllerFactory getItemMediatorFactory() {
		return _itemMediatorFactory;
	}

	protected SCViewDescription getItemViewDescription() {
		return _viewDescription;
	}

	protected IListViewProvider getListViewProvider() {
		return _listViewProvider;
	}
	
	/**
	 * Returns null when there is no list view provider, no list view or no adapter yet, and
	 * onContactsLoadFinished treats null as the first load. A non-null adapter is cast, so the
	 * list must only ever hold a CursorAdapter.
	 */
	protected CursorAdapter getListAdapter() {
		CursorAdapter result = null;
		if(_listViewProvider != null) {
			ListView lv = _listViewProvider.getListView();
			if(lv != null) {
				result = (CursorAdapter) lv.getAdapter();
			}
		}
		
		return result;
	}

	
}
