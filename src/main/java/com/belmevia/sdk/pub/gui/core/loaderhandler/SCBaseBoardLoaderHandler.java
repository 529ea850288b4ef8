/*
 * Base for board list handlers that keep a LoaderManager loader of board events in step with the
 * database. onCreate() subscribes one observer to both the board-event DAO and the missed-call
 * lookup DAO and then registers the loader. Any change in either store calls restart(), which
 * posts restartLoader onto the handler's Handler. When a load finishes for this handler's id, it
 * records the loader's uncapped row count and passes the data to the subclass through
 * onMessagesLoadFinished. Filter user id, query text, mask and row limit are held here for
 * subclasses and loaders to read, and onDestroy() unsubscribes, destroys the loader and drops the
 * controller.
 */
package com.belmevia.sdk.pub.gui.core.loaderhandler;

import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.os.Handler;
import android.widget.ListView;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.HandledObserver;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.db.data.SCMissedCallLookupData;
import com.belmevia.sdk.pub.db.util.core.DatabaseHelper;
import com.belmevia.sdk.pub.db.util.core.ObservableDao;
import com.belmevia.sdk.pub.gui.boardlistitem.adapter.SCBoardCursorAdapter;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.IBoardListItemBaseController;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.IBoardListItemBaseViewHolder;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.IBoardListItemControllerFactory;
import com.belmevia.sdk.pub.gui.core.adapter.SCBaseControllerCursorAdapter;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescriptionMap;
import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;
import com.belmevia.sdk.pub.gui.core.filter.IBaseFilter;
import com.belmevia.sdk.pub.gui.core.filter.SCBoardFilterFactory;
import com.belmevia.sdk.pub.gui.core.loader.SCBoardLoader;
import com.belmevia.sdk.pub.util.IListViewProvider;

import java.util.Observable;

public abstract class SCBaseBoardLoaderHandler<L> extends SCBaseLoaderHandler<L> implements
		IBoardLoaderHandler<L> {
	/**
	 * Board-event column names shared with subclasses for use as a query projection.
	 */
	final static protected String[] PROJECTION = {
			"_id",
			"type",
			"media_type",
			"contact",
			"userid",
			"timevalue",
			"duration",
			"missed",
			"status",
			"description",
			"extra_id", 
			"media_id",
			"osender",
			"xcallerid",
			"line",
			"secmessage"			
			};
	
	/**
	 * Created on first use by getBoardDao(), so it stays null until onCreate() or onDestroy() asks
	 * for it.
	 */
	private ObservableDao<SCBoardEventData, String> _boardDao;
	/**
	 * A single observer serves both DAOs, so a write to board events or to missed-call lookups
	 * leads to the same restart().
	 */
	private final DataChangeObserver _boardObserver = new DataChangeObserver();
	protected ILoaderHandlerContextProvider _controller;
	protected String _filterUserid;
	protected String _filterQuery;
	protected int _filterMask;
	
	final protected IListViewProvider _listViewProvider;
	final protected IBoardListItemControllerFactory _itemControllerFactory;
	final protected SCViewDescriptionMap _viewDescriptions;
	/**
	 * A no-argument Handler binds to the Looper of the thread that constructs this object;
	 * restart() posts its runnables here, and the same Handler is given to the observer.
	 */
	final protected Handler _handler = new Handler();
	/**
	 * Row cap read through getLimit(); it starts at 25 and grows through incLimit(), e.g.
	 * incLimit(25) makes it 50. This class only stores it.
	 */
	protected int _limit = 25;
	/**
	 * Total matching rows reported by SCBoardLoader.getCachedCount() at the last finished load for
	 * this id; stays 0 until such a load arrives.
	 */
	protected long _noLimitResultCount = 0;
	
	public IBoardListItemControllerFactory getItemControllerFactory(){
		return _itemControllerFactory;
	}
	
	public SCViewDescriptionMap getViewDescriptions(){
		return _viewDescriptions;
	}
	
	protected ILoaderHandlerContext getLoaderActivity() {
		return _controller != null ? _controller.getLoaderActivity() : null;
	}

	protected Context getContext() {
		ILoaderHandlerContext ctx = getLoaderActivity();

		return ctx != null ? ctx.getLoaderContext() : null;
	}

	/**
	 * Needs getContext() to be non-null on the first call, which holds while the controller is
	 * set, so the first call from onCreate() fixes the DAO for the life of the handler.
	 */
	private ObservableDao<SCBoardEventData, String> getBoardDao() {
		if (_boardDao == null)
			_boardDao = DatabaseHelper.getObservableDao(getContext(),
					SCBoardEventData.class);

		return _boardDao;
	}

	@Override
	public void setFilterQuery(String filterQuery){
		this._filterQuery = filterQuery;
	}

	@Override
	public void setFilterMask(int filterMask){
		_filterMask = filterMask;
	}
	
	@Override
	public void setFilterUserId(String filterUserId){
		_filterUserid = filterUserId;
	}
	
	
	
	
	@Override
	public void setLimit(int limit) {
		this._limit = limit;
	}
	
	@Override
	public int getLimit(){
		return _limit;
	}

	/**
	 * Adds to the current cap, e.g. 25 plus 10 gives 35, and a negative step lowers it; no restart
	 * is triggered here.
	 */
	@Override
	public void incLimit(int limitInc) {
		this._limit+= limitInc;
	}
	
	
	@Override
	synchronized
	public void restart() {
		restart(false, null);					
	}	
	
	/**
	 * With updateUser true the user filter is replaced even when filter is null, which clears it.
	 * The restart is posted rather than run inline, and the runnable checks the activity again
	 * because onDestroy() may clear the controller before the runnable runs.
	 */
	@Override
	synchronized
	public void restart(boolean updateUser, String filter) {
		Ln.d("fc_tmp", "SCBaseBoardLoaderHandler.restart() - loaderId: %d, updateUserFilter: %b (%s) - limit: %d", getLoaderId(), updateUser, filter, _limit);
		if(updateUser){
			_filterUserid = filter;
		}
		if(getLoaderActivity() != null && getLoaderActivity().getLoaderManager() != null){
			_handler.post(new Runnable() {
				
				@Override
				public void run() {
					final ILoaderHandlerContext activity = getLoaderActivity();
					if (activity == null || activity.getLoaderManager() == null)
						return;
					// Passes null args and this handler as callbacks; restartLoader drops any
					// existing loader with this id and has onCreateLoader build a new one.
					final Loader<?> curLoader = activity.getLoaderManager().restartLoader(getLoaderId(), null,
							SCBaseBoardLoaderHandler.this);
					Ln.d("fc_tmp", "SCBaseBoardLoaderHandler.restart() - done. loader: %s", curLoader);
					
				}
			});
		}
		else
			Ln.w("fc_tmp", "* * * Warning: SCBaseBoardLoaderHandler.restart() - unable to get LoaderManager from: %s", getLoaderActivity());
	}

	/**
	 * Unlike getContext(), this dereferences the controller without checks, so it throws
	 * NullPointerException once onDestroy() has cleared it.
	 */
	public Context getLoaderContext() {
		return _controller.getLoaderActivity().getLoaderContext();
	}
	
	@Override
	public long getNoLimitResultCount(){
		return _noLimitResultCount;
	}

	@Override
	public String getFilterUserid() {
		return _filterUserid;
	}
	
	@Override
	public String getFilterQuery(){
		return _filterQuery;
	}

	@Override
	public int getFilterMask() {
		return _filterMask;
	}

	

	/**
	 * Every instance uses LOADER_BOARD_MESSAGES as its loader id, so instances sharing one
	 * LoaderManager also share one loader slot.
	 */
	public SCBaseBoardLoaderHandler(ILoaderHandlerContextProvider controller,
			IListViewProvider listViewProvider,
			String filterUserid, 
			SCViewDescriptionMap viewDescrptions,
			IBoardListItemControllerFactory itemControllerFactory) {
		// loader id of the board
		setLoaderId(LOADER_BOARD_MESSAGES);
		this._controller = controller;
		_filterUserid = filterUserid;
		_listViewProvider = listViewProvider;
		_viewDescriptions = viewDescrptions;
		_itemControllerFactory = itemControllerFactory;

	}

	@Override
	public void onCreate() {
		Ln.d("fc_tmp", "SCBaseBoardLoaderHandler.onCreate() - this: %s", this);
		// Subscribing before the loader is registered means changes written while the first load
		// runs still lead to a restart.
		getBoardDao().addObserver(_boardObserver);
		SCMissedCallLookupData.dao().addObserver(_boardObserver);
		initLoaderHandler(this, getLoaderActivity(), getLoaderId());

	}

	@Override
	public void onDestroy() {
		Ln.d("fc_tmp", "SCBaseBoardLoaderHandler.onDestroy() - this: %s", this);

		getBoardDao().deleteObserver(_boardObserver);
		SCMissedCallLookupData.dao().deleteObserver(_boardObserver);
		
		// This lookup only feeds the log line, and destroyLoader below does the work. Both
		// dereference the controller, so onDestroy() must run once, before the controller is
		// cleared.
		Loader<?> loader = _controller.getLoaderActivity()
				.getLoaderManager().getLoader(getLoaderId());
		Ln.d("fc_tmp", "SCBaseBoardLoaderHandler.onDestroy() - loader: %s", loader);
		_controller.getLoaderActivity()
				.getLoaderManager().destroyLoader(getLoaderId());
		// Clearing the controller makes pending restart runnables and later getLoaderActivity()
		// calls see null and return instead of reaching the old activity.
		_controller = null;
	}
	
	@Override
	public void onLoaderReset(Loader<L> loader) {
		Ln.d("fc_tmp", "SCBaseBoardLoaderHandler.onLoaderReset() - loader: %s", loader);

	}

	@Override
	public void onLoadFinished(Loader<L> loader, L data) {
		Ln.d("fc_tmp", "SCBaseBoardLoaderHandler.onLoadFinished() - loader: %s, this id: %d", loader, getLoaderId());
		// Only a matching id updates the count, and a loader with that id must be an SCBoardLoader
		// or the cast throws ClassCastException. super.onLoadFinished runs in both cases.
		if(loader.getId() == this.getLoaderId()){
			_noLimitResultCount = ((SCBoardLoader)loader).getCachedCount();
			onMessagesLoadFinished(data);			
		}
		else{
			Ln.d("fc_tmp", "SCBaseBoardLoaderHandler.onLoadFinished() - not for us: %d / %d", loader.getId(), getLoaderId());
		}
		super.onLoadFinished(loader, data);

	}
		
	protected abstract void onMessagesLoadFinished(L data);

	/**
	 * Builds the filter from the handler's stored _filterUserid together with the given filter
	 * text and mask.
	 */
	protected IBaseFilter<SCBoardEventData, String> onCreateFilter(String userid, String filter, int mask){		
		return SCBoardFilterFactory.create(_filterUserid, filter, mask);
	}
	
	@Override
	public ListView getListView() {
		return _listViewProvider != null ? _listViewProvider.getListView() : null;
	}
	
	/**
	 * The adapter gets the sc_board_list_header layout and list_header_title view ids, the default
	 * decorator map and flags 0. The controller must still be set when this is called.
	 */
	protected SCBaseControllerCursorAdapter<SCBoardEventData, IBoardListItemBaseController<? extends IBoardListItemBaseViewHolder>, IBoardListItemControllerFactory, IDecorator<IBoardListItemBaseController<?>>> onCreateAapder(Cursor c, IBoardListItemControllerFactory factory, SCViewDescriptionMap viewDescriptions){
		return new SCBoardCursorAdapter(_controller.getLoaderActivity().getLoaderContext(), c, R.layout.sc_board_list_header, R.id.list_header_title, factory, viewDescriptions, SCBoardCursorAdapter.DEFAULT_DECORATOR_MAP, 0);		

	}


	/**
	 * Hands the handler's Handler to HandledObserver and answers each DAO update with restart();
	 * exceptions are printed and swallowed so they do not reach the DAO that sent the update.
	 */
	protected class DataChangeObserver extends HandledObserver {

		public DataChangeObserver() {
			super(_handler);
		}
	
		@Override
		protected void onUpdate(Observable observable, Object data) {
			Ln.d("fc_tmp", "SCBaseBoardLoaderHandler.onChange() - this: %s, loaderid: %d", this, getLoaderId());
			try{
				restart();				
			}catch(Exception e){
				e.printStackTrace();
			}

		}

	};



}
