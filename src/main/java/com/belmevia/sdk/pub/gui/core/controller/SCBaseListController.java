/*
 * Base for screens that show a list: it keeps the item controller factory and a map of item view
 * descriptions, and creates a loader handler when the controller is created. onCreate runs the
 * superclass setup and then initLoaderHandler. That method asks the overridable provider hooks for
 * a list view source and a loader context, then passes them, with the factory and the description
 * map, to onCreateLoaderHandler. onDestroy shuts the handler down before the superclass teardown.
 */
package com.belmevia.sdk.pub.gui.core.controller;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.loaderhandler.ILoaderHandlerContext;
import com.belmevia.sdk.pub.gui.core.loaderhandler.ILoaderHandlerContextProvider;
import com.belmevia.sdk.pub.util.IListViewProvider;

public abstract class SCBaseListController<T, V extends IListViewHolder, F extends IListItemControllerFactory<T, ? extends IListItemController<T, ? extends IListItemViewHolder>>, L extends ILoaderhandler<?>> 
    extends
        SCBaseController<V> 
    implements 
        IListController<T, V, F, L> {
	
	private L _loaderHandler;
	private F _controllerFactory;
	private final SCViewDescriptionMap _descriptionMap ;
	
	
	public SCBaseListController(View v, SCViewDescription vd, SCViewDescription itemViewDescription, F controllerFactory) {
		super(v, vd);
		_controllerFactory = controllerFactory;
		_descriptionMap = new SCViewDescriptionMap();
		// A single item layout is registered under key 0; SCViewDescriptionMap.get falls back to
		// its default description for other keys, and no default is set here.
		_descriptionMap.put(0, itemViewDescription);
	}
	
	public SCBaseListController(View v, SCViewDescription vd, SCViewDescriptionMap descriptionMap, F controllerFactory) {
		super(v, vd);
		
		_controllerFactory = controllerFactory;
		_descriptionMap = descriptionMap;
	}

	/**
	 * Later calls change only what getListItemControllerFactory returns; a handler built earlier
	 * in initLoaderHandler received the previous factory as an argument.
	 */
	public void setControllerFactory(F factory){
		_controllerFactory = factory;
	}
	
	public void onMovedToScrapHeap(View view) {
	}

	@Override
	public void onCreate(Activity context, SCActivityResultDispatcher resultDispatcher) {
		super.onCreate(context, resultDispatcher);
		
		initLoaderHandler();
	}
	
	@Override
	protected void onBindViewHolder(V vh){
		
	}
	
	@Override
	public void initLoaderHandler(){
		IListViewProvider listProvider = onCreateListViewProvider();
		ILoaderHandlerContextProvider contextProvider = onCreateLoaderHandlerContextProvider();
		
		_loaderHandler = onCreateLoaderHandler(listProvider, contextProvider, _controllerFactory, _descriptionMap);
		// When onCreateLoaderHandler returns null, the controller keeps running without a handler
		// and getLoaderHandler returns null.
		if(_loaderHandler != null)
			_loaderHandler.onCreate();
		else{
			Ln.e("fc_error", "* * * Warning: BaseListMediator.initLoaderHandler() - LoaderHandler is null!");
		}

	}
	
	@Override
	public SCViewDescriptionMap getViewDesrciptionMap(){
		return _descriptionMap;
	}
	
	@Override
	public F getListItemControllerFactory(){
		return _controllerFactory;
	}
	
	@Override
	public synchronized void onDestroy(){
		
		if(_loaderHandler != null)
			_loaderHandler.onDestroy();
		else{
			Ln.e("fc_error", "* * * Warning: BaseListMediator.onDestroy() - LoaderHandler is null!");
		}
		
		super.onDestroy();
	}

	@Override
	public L getLoaderHandler(){
		return _loaderHandler;
	}

	
	@Override
	public IListViewProvider onCreateListViewProvider(){
		return new IListViewProvider(){

			@Override
			public ListView getListView() {
				// The list view is looked up on every call, not captured once, so the provider
				// returns null until a view holder exists and then follows whatever holder is
				// current.
				return SCBaseListController.this.getViewHolder() != null ? SCBaseListController.this.getViewHolder().getItemList() : null;
			}
			
		};
	}
	
	@Override
	public ILoaderHandlerContextProvider onCreateLoaderHandlerContextProvider(){
		return new ILoaderHandlerContextProvider(){
			@Override
			public ILoaderHandlerContext getLoaderActivity() {
				// The context must implement ILoaderHandlerContext; otherwise this cast throws
				// ClassCastException when the handler asks for it.
				return (ILoaderHandlerContext) getContext();
			}
			
		};
	}
}
