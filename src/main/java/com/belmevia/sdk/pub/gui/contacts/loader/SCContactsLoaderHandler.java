/*
 * Loads the phone-number rows of address book contacts through the platform LoaderManager and
 * shows them in a list view supplied by a provider. onCreate registers a content observer on the
 * contacts data URI and starts the loader. onCreateLoader builds the query, narrowed by the filter
 * text when one is set. onLoadFinished either creates an adapter and attaches it to the list view,
 * or swaps the new cursor into the adapter already there. Address book changes and calls to
 * restart re-run the loader on the handler's thread, and onDestroy undoes the registration and
 * drops the context provider.
 */
package com.belmevia.sdk.pub.gui.contacts.loader;

import android.app.Activity;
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
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.util.contacts.ContactsContractUtil;
import com.belmevia.sdk.pub.gui.contactlistitem.controller.IContactListItemController;
import com.belmevia.sdk.pub.gui.contactlistitem.controller.IContactListItemControllerFactory;
import com.belmevia.sdk.pub.gui.contacts.adapter.SCContactAdapter;
import com.belmevia.sdk.pub.gui.core.adapter.SCBaseControllerCursorAdapter;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;
import com.belmevia.sdk.pub.gui.core.loaderhandler.IContactLoaderHandler;
import com.belmevia.sdk.pub.gui.core.loaderhandler.ILoaderHandlerContext;
import com.belmevia.sdk.pub.gui.core.loaderhandler.ILoaderHandlerContextProvider;
import com.belmevia.sdk.pub.gui.core.loaderhandler.SCBaseLoaderHandler;
import com.belmevia.sdk.pub.util.IFilterProvider;
import com.belmevia.sdk.pub.util.IListViewProvider;

/**
 * Loader handler that loads the address book contacts having a phone number
 * into a list view and reloads them when the address book changes.
 */

public class SCContactsLoaderHandler extends SCBaseLoaderHandler<Cursor> implements IContactLoaderHandler {

    //~ Instance fields
    // ---------------------------

    private final Handler _handler = new Handler();

    //~ Members
    // ------------------------------------

        private final IContactListItemControllerFactory _itemMediatorFactory;
        /**
         * Not final because onDestroy clears it; getLoaderActivity and getContext then yield null,
         * and the observer's reload returns early.
         */
        private       ILoaderHandlerContextProvider _contextProvider;
        private final IListViewProvider _listViewProvider;
    private final SCViewDescription _viewDescription;
    private final IFilterProvider<SCFriendData, String> _filterProvider;
    /**
     * Name search text, where null or empty means no name filter; it is read only when
     * onCreateLoader runs, so a new value takes effect on the next restart.
     */
    private String _filterQuery;

	/**
	 * Built with _handler, so its onChange callbacks are delivered on the looper of the thread
	 * that constructed this object.
	 */
	private final AddressbookObserver _dataChangeObserver;


	//~ Constructors
    // ----------------------------------
    public SCContactsLoaderHandler(ILoaderHandlerContextProvider contextProvider,
                                   IListViewProvider listViewProvider,
                                   IContactListItemControllerFactory itemMediatorFactory,
                                   SCViewDescription itemviewDescription,
                                   IFilterProvider<SCFriendData, String> filterProvider) {
        Ln.d("fc_tmp", "SCContactsLoaderHandler() - contextProvider: %s", contextProvider);
        // Fixes the loader id to LOADER_ADDRESSBOOK, the only id that onCreateLoader and
        // onLoadFinished act on.
        setLoaderId(LOADER_ADDRESSBOOK);

        _contextProvider = contextProvider;
        _itemMediatorFactory = itemMediatorFactory;
        _listViewProvider = listViewProvider;
        _viewDescription = itemviewDescription;
        _filterProvider = filterProvider;
        _dataChangeObserver = new AddressbookObserver(_handler);
    }

    /**
     * Null once onDestroy has cleared the provider, or when the provider itself has no loader
     * activity.
     */
    private ILoaderHandlerContext getLoaderActivity() {

        return _contextProvider != null ? _contextProvider.getLoaderActivity() : null;
    }

    /**
     * Null when either step of the chain yields null; onCreate and onDestroy dereference it
     * directly, so they need a live provider.
     */
    private Context getContext() {
		ILoaderHandlerContext ctx = getLoaderActivity();
        return ctx != null ? ctx.getLoaderContext() : null;
    }

    /**
     * Only stores the text; the running query is unchanged until restart or an address book change
     * recreates the loader.
     */
    @Override
    public void setFilterQuery(String query) {
        _filterQuery = query;

    }

    @Override
    public String getFilterQuery() {
        return _filterQuery;
    }

	@Override
	public void onCreate() {
        Ln.d("fc_tmp", "SCContactsLoaderHandler.onCreate()");
        // Passing true also reports changes to descendant URIs, so edits to any contact data row
        // reach the observer.
        getContext().getContentResolver().registerContentObserver(ContactsContract.Data.CONTENT_URI, true, _dataChangeObserver);
        // initLoader reuses an existing loader with this id, or else calls onCreateLoader; args
        // are null because the query is built from _filterQuery.
        getLoaderActivity().getLoaderManager().initLoader(this.getLoaderId(), null, this);


	}

	@Override
	public void onDestroy() {
        Ln.d("fc_tmp", "SCContactsLoaderHandler.onDestroy()");
        // Removes the same observer instance that onCreate registered.
        getContext().getContentResolver().unregisterContentObserver(_dataChangeObserver);
        getLoaderActivity().getLoaderManager().destroyLoader(this.getLoaderId());
		// Cleared last because the two lines above still reach the context and the loader manager
		// through it.
		_contextProvider = null;
	}



    /**
     * Builds the adapter over the first loaded cursor, using the friend list item layout and the
     * factory and view description given to the constructor.
     */
    protected SCBaseControllerCursorAdapter<SCFriendData, IContactListItemController, IContactListItemControllerFactory, IDecorator<IContactListItemController>> onCreateAapder(Cursor cursor) {
        return new SCContactAdapter(getContext(), cursor, R.layout.sc_friend_listitem, getItemMediatorFactory(), getItemViewDescription(), 0);
    }

    protected void onContactsLoadFinished(Cursor cursor,
                                          IContactListItemControllerFactory controllerFactory) {
        Ln.d("fc_tmp", "SCContactsLoaderHandler.onContactsLoadFinished() - count: %d", cursor.getCount());
        // Leaves the list untouched when the handler has been destroyed or the loader context is
        // gone.
        if(getContextProvider() == null || getContextProvider().getLoaderActivity().getLoaderContext() == null) return;
        // The adapter is read back from the list view, so the list view itself keeps the adapter
        // between loads.
        CursorAdapter adapter = getListAdapter();

        if (adapter == null) {

            Ln.d("fc_tmp", "SCContactsLoaderHandler.onContactsLoadFinished() - current Adapter is null...");

            if (getContextProvider() == null) {

                Ln.e("fc_error", "* * * Error: SCSelectContactsLoaderHandler.onContactsLoadFinished() - Mediator is null!");

                return;
            }

            Ln.d("fc_tmp", "SCContactsLoaderHandler.onContactsLoadFinished() - create new adapter...");

            // First load: the adapter is created over this cursor and then attached to the list
            // view.
            adapter = onCreateAapder(cursor);
            Ln.d("fc_tmp", "SCContactsLoaderHandler.onContactsLoadFinished() - swapping cursor...");
            Ln.d("fc_tmp", "SCContactsLoaderHandler.onContactsLoadFinished() - swapping cursor... - done");
            getListViewProvider().getListView().setAdapter(adapter);
            Ln.d("fc_tmp", "SCContactsLoaderHandler.onContactsLoadFinished() - new adpapter successfully set.");
        }
        else {
            Ln.d("fc_tmp", "SCContactsLoaderHandler.onContactsLoadFinished() - current Adapter is already set...");
            Ln.d("fc_tmp", "SCContactsLoaderHandler.onContactsLoadFinished() - swapping current cursor...");
            // CursorAdapter.changeCursor closes the previous cursor and shows the new one.
            adapter.changeCursor(cursor);
            Ln.d("fc_tmp", "SCContactsLoaderHandler.onContactsLoadFinished() - swapping current cursor... - done");
        }

        Ln.d("fc_tmp", "SCContactsLoaderHandler.onContactsLoadFinished() - done.");
    }

    /**
     * The synchronized modifier covers only the posting; the loader work runs later on the
     * handler's thread.
     */
    @Override
    public synchronized void restart() {
        // Posting moves the loader manager calls onto the handler's thread, so restart may be
        // called from other threads.
        _handler.post(new Runnable() {
            @Override
            public void run() {

                try {
                    if(getLoaderActivity() != null && getLoaderActivity().getLoaderManager() != null) {
                        Loader<?> l = getLoaderActivity().getLoaderManager().getLoader(SCContactsLoaderHandler.this.getLoaderId());
                        // Only a started loader is passed to cancelLoad; a missing or stopped one
                        // goes straight to restartLoader.
                        if (l != null && l.isStarted()) {
                            SCContactsLoaderHandler.this.cancelLoad(l);
                        }
                        Ln.d("fc_tmp", "SCBaseFriendLoaderHandler.restart() - loader id: %s:", SCContactsLoaderHandler.this.getLoaderId());
                        // restartLoader drops the old loader and calls onCreateLoader again, so
                        // the current _filterQuery applies; forceLoad starts the query at once.
                        getLoaderActivity().getLoaderManager().restartLoader(SCContactsLoaderHandler.this.getLoaderId(), null, SCContactsLoaderHandler.this).forceLoad();
                    }
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle arg) {
        Ln.d("fc_tmp", "SCContactsLoaderHandler.onCreateLoader() - %d", id);
        CursorLoader loader = null;
        // Any other id leaves loader null, and null is returned.
        switch (id) {

        case LOADER_ADDRESSBOOK: {
            // Exceptions while building the loader are printed and swallowed, and null is
            // returned.
            try {
				// only phone number rows of contacts that have a phone number
				String searchKey = "has_phone_number <>'0' "
						+ "AND " + ContactsContract.Data.MIMETYPE + "='" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'";

                // Example: with the filter "an", the selection gains a LIKE ? clause and the
                // argument becomes "%an%", matching any display name that contains "an"; the text
                // is bound as an argument rather than written into the SQL.
                if (!StringExtra.isNullOrEmpty(_filterQuery)) {
					searchKey += " AND " + ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " LIKE ?" ;
                }
                String[] whereParams = null;
                if (!StringExtra.isNullOrEmpty(_filterQuery)) {
                    whereParams = new String[] {"%" + this._filterQuery + "%"};
                }


                // Rows are sorted by display name without regard to case, and CONTACT_PROJECTION
                // decides which columns the adapter sees.
                loader = new CursorLoader(this.getContext(),ContactsContract.Data.CONTENT_URI, ContactsContractUtil.CONTACT_PROJECTION, searchKey, whereParams,
                        ContactsContract.Contacts.DISPLAY_NAME + " COLLATE NOCASE");


            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        }
        }
        return loader;
    }

    @Override
    public ListView getListView() {
        return _listViewProvider == null ? null : _listViewProvider.getListView();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // With a null cursor, neither the adapter nor the base class is told about the load.
        if(cursor == null) {
            Ln.e("fc_tmp", "* * * Error - SCSelectContactsLoaderHandler.onLoadFinished() - cursor is null!");
            return;
        }
        Ln.d("fc_tmp", "SCContactsLoaderHandler.onLoadFinished() - %d / %d", cursor.getCount(), loader.getId());
        switch (loader.getId()) {
        case LOADER_ADDRESSBOOK:
            this.onContactsLoadFinished(cursor, this.getItemMediatorFactory());
            break;
        }
        // The base class handles the load after the adapter has received the cursor.
        super.onLoadFinished(loader, cursor);

        Ln.d("fc_tmp", "SCContactsLoaderHandler.onLoadFinished() - done.");

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        Ln.d("fc_tmp", "SCContactsLoaderHandler.onLoaderReset()");
        CursorAdapter adapter = getListAdapter();
        if(adapter != null) {
            // On reset, changeCursor(null) closes the current cursor and empties the list, since
            // the loader is about to release it.
            adapter.changeCursor(null);
        }
    }

    //----------------------------------------------------------------
    // Protected
    //----------------------------------------------------------------
    protected ILoaderHandlerContextProvider getContextProvider(){
        return _contextProvider;
    }

    protected IContactListItemControllerFactory getItemMediatorFactory(){
        return _itemMediatorFactory;
    }

    protected SCViewDescription getItemViewDescription(){
        return _viewDescription;
    }

    protected IListViewProvider getListViewProvider() {
        return _listViewProvider;
    }

    /**
     * Null when there is no provider, list view or adapter; the cast throws ClassCastException if
     * the list holds an adapter that is not a CursorAdapter.
     */
    protected CursorAdapter getListAdapter() {
        CursorAdapter adapter = null;
        if(_listViewProvider != null){
            ListView list = _listViewProvider.getListView();
            if(list != null){
                adapter = (CursorAdapter)list.getAdapter();
            }
        }

        return adapter;
    }

	/**
	 * Reacts to address book changes by recreating the contacts loader; the handler passed in
	 * decides which thread onChange runs on.
	 */
	private class AddressbookObserver extends ContentObserver {

		public AddressbookObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			Ln.d("fc_abloader", "SCContactsLoaderHandler.onChange() - %b", selfChange);
			super.onChange(selfChange);
			try{
					reload();
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * A change is ignored when getContext is null, as after onDestroy, or when no loader with
		 * this id exists yet, as before onCreate.
		 */
		private synchronized void reload() {
			try {
				Ln.d("fc_tmp", "AddressbookObserver() - reload() - %s", this);
				Activity lastActivity = (Activity)getContext();
				if (lastActivity == null) {
					Ln.w("fc_tmp",
							"* * * Warning: AddressbookObserver() - context  is null -> ignore this!");
					return;
				}
                Loader<Object> loader = lastActivity.getLoaderManager().getLoader(getLoaderId());
                if(loader == null) {
                    Ln.w("fc_tmp",
                            "* * * Warning: AddressbookObserver() - loader is null -> ignore this!");
                    return;

                }
				// Same reload as restart, but a started load is not cancelled first.
				lastActivity.getLoaderManager().restartLoader(getLoaderId(), null, SCContactsLoaderHandler.this).forceLoad();
            }
            catch(Exception e) {
                e.printStackTrace();
            }

            
        }

    }

}
