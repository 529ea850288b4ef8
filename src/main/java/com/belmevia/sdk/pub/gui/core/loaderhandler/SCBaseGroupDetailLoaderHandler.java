/*
 * Keeps the member list of one friend group in step with the friend table. onCreate registers an
 * observer on the friend DAO and starts loader LOADER_GROUP_MEMBERS, and each DAO change forces
 * that loader to load again. A finished load goes first to the subclass through
 * onContactsLoadFinished, then to the base class, which relays out the list. The context provider
 * supplies the loader activity and the context. onDestroy removes the observer, destroys the
 * loader and clears the provider, so the context helpers return null after that.
 */
package com.belmevia.sdk.pub.gui.core.loaderhandler;

import android.content.Context;
import android.content.Loader;
import android.os.Handler;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.HandledObserver;
import com.belmevia.sdk.pub.common.SCFriendGroup;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.util.core.DatabaseHelper;
import com.belmevia.sdk.pub.db.util.core.ObservableDao;
import com.belmevia.sdk.pub.gui.core.common.SCListModus;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.groupmembers.controller.IGroupMemberListItemControllerFactory;
import com.belmevia.sdk.pub.util.IListViewProvider;
import com.belmevia.sdk.pub.util.SCSelectionManager;

import java.util.Observable;

abstract public class SCBaseGroupDetailLoaderHandler<L> extends SCBaseLoaderHandler<L> implements IGroupDetailLoaderHandler<L> {
	
	//--------------------------------------------------------------------------
	// Members
	//-------------------------------------------------------------------------- 
	private ObservableDao<SCFriendData, String> 	_friendDao;
	/**
	 * Built with the no-argument constructor, so it belongs to the looper of the thread that
	 * creates this handler. The observer is given this handler, and restart posts its deferred
	 * reload through it.
	 */
	private final Handler 							_handler = new Handler();
	/**
	 * Added in onCreate and removed in onDestroy. Because the field is final, deleteObserver gets
	 * the same instance that was registered.
	 */
	private final DataChangeObserver				_friendObserver = new DataChangeObserver(_handler);
	private final IListViewProvider 				_listViewProvider;
	/**
	 * Both fields start as Normal. _lastModus changes only through setLastModus; setListModus and
	 * setModus never touch it.
	 */
	private SCListModus 							_modus = SCListModus.Normal;
	private SCListModus 							_lastModus = _modus;

	private final IGroupMemberListItemControllerFactory			_itemControllerFactory;
	private final SCViewDescription 				_viewDescription;
	private ILoaderHandlerContextProvider 			_contextProvider;
	private SCFriendGroup							_group;
	//--------------------------------------------------------------------------
	// Constructor / Initialization
	//-------------------------------------------------------------------------- 
	public SCBaseGroupDetailLoaderHandler(SCFriendGroup 								group, 
										  ILoaderHandlerContextProvider 				contextProvider, 
										  IListViewProvider 							listViewProvider, 
										  IGroupMemberListItemControllerFactory 		itemMediatorFactory, 
										  SCViewDescription itemviewDescription) {
		
		Ln.d("fc_tmp", "SCBaseGroupDetailLoaderHandler() - contextProvider: %s", contextProvider);
		
		_contextProvider =contextProvider;
		_itemControllerFactory = itemMediatorFactory;
		_listViewProvider = listViewProvider;
		_viewDescription = itemviewDescription;
		_group = group;
		
		
	}
	
	
	/**
	 * Returns null when no provider was given or after onDestroy has cleared it.
	 */
	protected ILoaderHandlerContext getLoaderActivity() {
		return _contextProvider != null ? _contextProvider.getLoaderActivity() : null;
	}
	
	/**
	 * Null whenever there is no provider or no loader activity.
	 */
	protected Context getContext() {
		final ILoaderHandlerContext activity = getLoaderActivity();
		return activity != null  ? activity.getLoaderContext() : null;
	}
	
	/**
	 * Turns friend DAO notifications into a forced reload of the existing group-members loader.
	 */
	protected class DataChangeObserver extends HandledObserver {
		public DataChangeObserver(Handler handler) {
			super(handler);
		}

		@Override
		protected void onUpdate(Observable observable, Object data) {
			
			Ln.d("fc_db", "SCGroupDetailLoaderHandler.onChange()");
			
			// Any Exception in this chain is caught and printed instead of reaching the notifying
			// code. Examples are a null activity after onDestroy, or no loader yet registered
			// under LOADER_GROUP_MEMBERS.
			try {
				
				Ln.d("fc_tmp", "SCBaseGroupDetailLoaderHandler() - _contextProvider: %s", getContextProvider());
				Ln.d("fc_tmp", "SCBaseGroupDetailLoaderHandler() - getLoaderActivity(): %s", getContextProvider().getLoaderActivity());
				Ln.d("fc_tmp", "SCBaseGroupDetailLoaderHandler() - getLoaderManager() %s", getContextProvider().getLoaderActivity().getLoaderManager());
				
				// Reloads the existing loader in place rather than restarting it, so its callbacks
				// and configuration are kept.
				getLoaderActivity().getLoaderManager().getLoader(LOADER_GROUP_MEMBERS).forceLoad();
			}
			catch(Exception ex) {
				ex.printStackTrace();
			}
			
		}
	}
	
	/**
	 * _friendDao is fetched with the current context on the first call and cached. Later calls
	 * return the cached DAO even if the context has changed, so the first call needs a live
	 * provider.
	 */
	private ObservableDao<SCFriendData, String> getFriendDao() {
		if(_friendDao == null) {
			_friendDao = DatabaseHelper.getObservableDao(getContext(), SCFriendData.class);
		}
		
		return _friendDao;
	}
	
	/**
	 * Only stores the mode; it does not reload or refresh the list.
	 */
	@Override
	public void setListModus(SCListModus modus) {
		_modus = modus;
	}
	
	//--------------------------------------------------------------------------
	// Abstract Interface (for implementations)
	//-------------------------------------------------------------------------- 
	abstract protected void onContactsLoadFinished(L 								data, 
												   IGroupMemberListItemControllerFactory	itemMediatorFactory);
	//--------------------------------------------------------------------------
	// Interface: IGroupDetailLoaderHandler
	//--------------------------------------------------------------------------
	@Override
	public void onCreate() {
		// The observer is added before the loader starts, so a change that arrives during the
		// first load also forces a reload.
		getFriendDao().addObserver(_friendObserver);
		// initLoaderHandler creates and force-loads a missing or reset loader, or restarts an
		// existing one, with this object as the callbacks.
		initLoaderHandler(this, getLoaderActivity(), LOADER_GROUP_MEMBERS);
	}
	
	@Override
	public void onDestroy() {
		// Order matters here: the observer goes first so no later change reaches a destroyed
		// loader. Clearing the provider last makes any pending observer callback or restart
		// runnable stop at its null check or its caught exception.
		getFriendDao().deleteObserver(_friendObserver);
		getLoaderActivity().getLoaderManager().destroyLoader(LOADER_GROUP_MEMBERS);
		_contextProvider = null;
	}
	
	@Override
	public void setGroup(SCFriendGroup group) {
		// Only replaces the group; it does not trigger a reload by itself.
		_group = group;
	}
	
	
	/**
	 * Replaces the selection stored under selectionKey with the group's member strings. The key is
	 * cleared first, then each member is added in list order, so a group with no members leaves an
	 * empty selection. Throws IllegalStateException when no group is set.
	 */
	protected void addGroupMembersToSelection(String selectionKey) {
		
		if(_group == null) {
			throw new IllegalStateException("group must not be null!");
		}
		
		SCSelectionManager.instance().clear(selectionKey);
		
		for(String el : _group.getMembers()) {
			Ln.d("fc_tmp", "SCBaseGroupDetailLoaderHandler.addGroupMembersToSelection() - %s", el);
			SCSelectionManager.instance().addToSelection(selectionKey, el);
		}
	}
	
	
	/**
	 * Destroys the loader now and recreates it later, on the handler's looper, after the current
	 * call has returned. The check is repeated inside the runnable because onDestroy may clear the
	 * provider in between.
	 */
	@Override
	public synchronized void restart() {
		
		if(getLoaderActivity() == null || getLoaderActivity().getLoaderManager() == null)
			return;
		

		
		getLoaderActivity().getLoaderManager().destroyLoader(LOADER_GROUP_MEMBERS);
		
		_handler.post(new Runnable() {
			
			@Override
			public void run() {
				
				try {
					if(getLoaderActivity() == null || getLoaderActivity().getLoaderManager() == null)
						return;
					
					// restartLoader builds a fresh loader with this handler as the callbacks, and
					// forceLoad starts it at once. Exceptions are printed, not rethrown.
					_contextProvider.getLoaderActivity().getLoaderManager().restartLoader(LOADER_GROUP_MEMBERS, 
																						  null, 
																						  SCBaseGroupDetailLoaderHandler.this).forceLoad();
				}
				catch(Exception ex) {
					ex.printStackTrace();
				}
				
			}
		});

	}
	
	/**
	 * A null result is only logged: neither the subclass hook nor the base relayout runs.
	 * Otherwise LOADER_GROUP_MEMBERS data reaches onContactsLoadFinished first, so the base
	 * relayout sees the newly bound data. Any other id goes only to super.
	 */
	@Override
	public void onLoadFinished(Loader<L> loader, L data) {
		
		if(data == null) {
			Ln.e("fc_db", "* * * Error - SCBaseGroupDetailLoaderHandler.onLoadFinished() - data is null!");
		}
		else {
			Ln.d("fc_db", "SCBaseGroupDetailLoaderHandler.onLoadFinished() - loader id: %d", loader.getId());
			
			switch(loader.getId()) {
				case LOADER_GROUP_MEMBERS:
					onContactsLoadFinished(data, getItemMediatorFactory());
					break;
			}
			
			super.onLoadFinished(loader, data);
			
			Ln.d("fc_db", "SCBaseGroupDetailLoaderHandler.onLoadFinished() - done.");
		}
	}
	
	//--------------------------------------------------------------------------
	// protected
	//--------------------------------------------------------------------------
	
	protected ILoaderHandlerContextProvider getContextProvider() { 
		return _contextProvider; 
	}
	
	protected IGroupMemberListItemControllerFactory getItemMediatorFactory()		{ return _itemControllerFactory; }
	protected SCViewDescription getItemViewDescription()		{ return _viewDescription; }
	protected IListViewProvider getListViewProvider() 			{ return _listViewProvider; }

	public SCListModus getLastModus() {
		return _lastModus;
	}

	public void setLastModus(SCListModus modus) {
		_lastModus = modus;
	}



	@Override
	public ListView getListView() {
		// Null when no list view provider was given.
		return _listViewProvider == null ? null : _listViewProvider.getListView();
	}
	
	/**
	 * Null when the provider, its list view or the adapter is missing.
	 */
	protected ListAdapter getListAdapter() {
		ListAdapter listAdapter = null;
		IListViewProvider lp = getListViewProvider();
		if(lp != null) {
			ListView lv = lp.getListView();
			if(lv != null) {
				listAdapter = lv.getAdapter();
			}
		}
		
		return listAdapter;
		
	}


	protected SCListModus getModus() {
		return _modus;
	}


	protected void setModus(SCListModus modus) {
		_modus = modus;
	}


	protected IGroupMemberListItemControllerFactory getItemControllerFactory() {
		return _itemControllerFactory;
	}


	protected SCViewDescription getViewDescription() {
		return _viewDescription;
	}


	/**
	 * Lets a subclass attach a provider again, for example after onDestroy has cleared it.
	 */
	protected void setContextProvider(ILoaderHandlerContextProvider contextProvider) {
		_contextProvider = contextProvider;
	}


	protected SCFriendGroup getGroup() {
		return _group;
	}
	

}
