/*
 * Base for friend list handlers that reload friend data through a LoaderManager whenever the
 * friend DAO reports a change. The constructor fixes the loader id and builds an
 * SCLoaderDataChangeObserver from the context, the id and a Handler. onCreate() subscribes that
 * observer and registers the loader, and onDestroy() unsubscribes, destroys the loader and drops
 * the context provider. restart() posts restartLoader plus forceLoad onto the Handler, and a
 * non-null finished load for this id goes to the subclass through onContactsLoadFinished.
 */
package com.belmevia.sdk.pub.gui.core.loaderhandler;

import android.content.Context;
import android.content.Loader;
import android.os.Handler;
import android.widget.ListView;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.util.core.ObservableDao;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.filter.IBaseFilter;
import com.belmevia.sdk.pub.gui.core.filter.SCFriendFilterFactory;
import com.belmevia.sdk.pub.gui.core.loader.SCLoaderDataChangeObserver;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.IFriendListItemControllerFactory;
import com.belmevia.sdk.pub.util.IListViewProvider;

public abstract class SCBaseFriendLoaderHandler<L> extends SCBaseLoaderHandler<L> implements IFriendLoaderHandler<L> {

	final private SCViewDescription _viewDescription;
	final private IFriendListItemControllerFactory _itemControllerFactory;
	final private IListViewProvider  _listViewProvider;
	/**
	 * Bound at construction to the loader activity available at that moment and to this handler's
	 * id.
	 */
	final private SCLoaderDataChangeObserver _friendObserver;
	/**
	 * Created on the constructing thread's Looper; restart() posts here and the observer is given
	 * the same Handler.
	 */
	private final Handler _handler = new Handler();
	private String _filterQuery;
	private int _filterMask;
	private ILoaderHandlerContextProvider  _contextProvider;

	protected ILoaderHandlerContext getLoaderActivity(){
		return _contextProvider != null ? _contextProvider.getLoaderActivity() : null;
	}
	
	protected Context getContext(){
		ILoaderHandlerContext ctx = getLoaderActivity();
		
		return ctx != null ? ctx.getLoaderContext() : null;
	}

	private ObservableDao<SCFriendData, String> getFriendDao(){
		return SCFriendData.dao();		
	}
	
	@Override
	public String getFilterQuery(){
		return _filterQuery;
	}

	@Override
	public int getFilterMask(){
		return _filterMask;
	}

	@Override
	public void setFilterMask(int filterMask){
		_filterMask = filterMask;
	}
	
	
	@Override
	public void setFilterQuery(String s){
		_filterQuery = s;
	}


	public SCBaseFriendLoaderHandler(
			ILoaderHandlerContextProvider contextProvider,
			IListViewProvider listViewProvider,
			IFriendListItemControllerFactory itemMediatorFactory,
			SCViewDescription itemviewDescription,
			int loaderId) {
		Ln.d("fc_tmp", "SCBaseFriendLoaderHandler() - contextProvider: %s", contextProvider);
		this._contextProvider = contextProvider;
		_itemControllerFactory = itemMediatorFactory;
		_listViewProvider = listViewProvider;
		_viewDescription = itemviewDescription;

		setLoaderId(loaderId);
		// Runs after _contextProvider and the loader id are set, so the observer gets the current
		// loader activity and the final id; a null provider passes a null activity.
		_friendObserver = new  SCLoaderDataChangeObserver(this.getLoaderActivity(), this, loaderId, _handler);

	}

	@Override
	public void onCreate() {
		Ln.d("fc_tmp", "SCBaseFriendLoaderHandler.onCreate() - %s", this);
		// Subscribing before the loader is registered lets friend changes made during the first
		// load still trigger a reload.
		SCFriendData.dao().addObserver(_friendObserver);
		initLoaderHandler(this, getLoaderActivity(), getLoaderId());

	}

	@Override
	public void onDestroy() {
		Ln.d("fc_tmp", "SCBaseFriendLoaderHandler.onDestroy() - %s", this);
		getFriendDao().deleteObserver(_friendObserver);
		// Needs the context provider and its LoaderManager to still be set, so a second
		// onDestroy() call throws NullPointerException here.
		getLoaderActivity().getLoaderManager().destroyLoader(getLoaderId());
		// With the provider gone, restart() and any runnable it already posted find no activity
		// and return.
		_contextProvider = null;
	}

	@Override
	synchronized
	public void restart() {
		Ln.d("fc_tmp", "SCBaseFriendLoaderHandler.restart() - %s / %s / %s", this, getLoaderActivity(), getLoaderActivity() != null ? getLoaderActivity().getLoaderManager() : null);
		// When no LoaderManager is available, the restart is dropped without a log line.
		if(getLoaderActivity() != null && getLoaderActivity().getLoaderManager() != null){
			_handler.post(new Runnable() {
				
				@Override
				public void run() {
					final ILoaderHandlerContext loaderActivity = getLoaderActivity();
					if(loaderActivity == null || loaderActivity.getLoaderManager() == null){
						return;
					}
					final Loader<?> curLoader = loaderActivity.getLoaderManager().restartLoader(getLoaderId(), null,
							SCBaseFriendLoaderHandler.this);
					// Asks the new loader to start loading at once.
					curLoader.forceLoad();
					Ln.d("fc_tmp", "SCBaseFriendLoaderHandler.restart() - done. loader: %s", curLoader);
					
				}
			});
		}
	}
	
	@Override
	public void onLoadFinished(Loader<L> loader, L data) {
		// A null result is only logged, and neither the subclass callback nor super.onLoadFinished
		// runs for it.
		if(data == null){
			Ln.e("fc_db", "* * * Error - SCBaseFriendLoaderHandler.onLoadFinished() - cursor is null!");
		}
		else{
			Ln.d("fc_db", "SCBaseFriendLoaderHandler.onLoadFinished() - loader id: %d", loader.getId());
			if(loader.getId() == getLoaderId()){
				// Exceptions from the subclass are printed and swallowed so super.onLoadFinished
				// below still runs.
				try{
					onContactsLoadFinished(data, getItemControllerFactory());					
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			super.onLoadFinished(loader, data);
			Ln.d("fc_db", "SCBaseFriendLoaderHandler.onLoadFinished() - done.");
		}
	}

	
	@Override
	public ListView getListView() {
		IListViewProvider lp = getListViewProvider();
		return lp == null ? null : lp.getListView();
	}
	
	/**
	 * Builds the filter from the given filter text and the handler's stored _filterMask.
	 */
	protected IBaseFilter<SCFriendData, String> onCreateFilter(String filter, int mask){
		return SCFriendFilterFactory.create(filter, _filterMask);
	}
	
	protected abstract void onContactsLoadFinished(L data, IFriendListItemControllerFactory itemControllerFactory);
	
	protected ILoaderHandlerContextProvider getContextProvider() {
		return _contextProvider;
	}

	protected IFriendListItemControllerFactory getItemControllerFactory() {
		return _itemControllerFactory;
	}

	protected SCViewDescription getItemViewDescription() {
		return _viewDescription;
	}

	protected IListViewProvider getListViewProvider() {
		return _listViewProvider;
	}
}
