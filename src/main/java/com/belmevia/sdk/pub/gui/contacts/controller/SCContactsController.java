/*
 * Drives the contacts screen, a filterable list whose rows are loaded by an
 * SCContactsLoaderHandler. That handler is built from the item controller factory, the first item
 * view description and the filter provider given at construction. Each search query is pushed into
 * the loader handler, the handler is restarted, and the screen decorator is applied again. Typing
 * in the search box goes through the same path, and whether a filter is active depends only on the
 * search box text.
 */
package com.belmevia.sdk.pub.gui.contacts.controller;

import android.text.Editable;
import android.view.View;
import android.widget.TextView;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.contactlistitem.controller.IContactListItemControllerFactory;
import com.belmevia.sdk.pub.gui.contacts.decorator.IContactsDecorator;
import com.belmevia.sdk.pub.gui.contacts.decorator.SCContactsDecorator;
import com.belmevia.sdk.pub.gui.contacts.loader.SCContactsLoaderHandler;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseFilterListController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescriptionMap;
import com.belmevia.sdk.pub.gui.core.loaderhandler.ILoaderHandlerContextProvider;
import com.belmevia.sdk.pub.util.IFilterProvider;
import com.belmevia.sdk.pub.util.IListViewProvider;

public class SCContactsController extends SCBaseFilterListController<SCFriendData, 
																	 IContactsViewHolder,
																	 IContactListItemControllerFactory,
																	 SCContactsLoaderHandler> 
								  implements  IContactsController
{
	
	/**
	 * Defaults to SCContactsDecorator; setting null turns onDecorate into a no-op.
	 */
	private IContactsDecorator _decorator = new SCContactsDecorator();
	private final IFilterProvider<SCFriendData, String> _filterProvider;

	public SCContactsController(View v, SCViewDescription vd, 
								SCViewDescription itemVd,
								IContactListItemControllerFactory itemFactory,
								IFilterProvider<SCFriendData, String> filterProvider,
								IControllerRequestListener filterRequestListener) 
	{
		super(v, vd, itemVd, itemFactory, filterRequestListener);
		Ln.d("fc_tmp", "SCContactsController.<init>");
		_filterProvider = filterProvider;
	}
	
	public SCContactsController(View v, SCViewDescription vd,
								IFilterProvider<SCFriendData, String> filterProvider) 
	{
		// Uses the SDK's friend-list item view description for rows.
		this(v, vd, C2CallSdk.instance().getVD().friendListItem(), filterProvider);
	}
	
	public SCContactsController(View v, SCViewDescription vd, 
								SCViewDescription itemVd,
								IFilterProvider<SCFriendData, String> filterProvider) 
	{
		// Item controllers come from the contactlistitem package's factory, with no result
		// dispatcher and no request listener.
		this(v, vd, itemVd, 
			 new com.belmevia.sdk.pub.gui.contactlistitem.controller.SCContactListItemControllerFactory(null), 
			 filterProvider,
			 null);	
	}
	
	@Override
	public SCContactsLoaderHandler onCreateLoaderHandler(IListViewProvider listProvider, 
														 ILoaderHandlerContextProvider activity, 
														 IContactListItemControllerFactory itemController,
														 SCViewDescriptionMap itemVd) 
	{
		
		
		Ln.d("fc_tmp", "SCContactsController.onCreateLoaderHandler() - listProvider: %s, listView: %s", 
				listProvider,
				listProvider != null ? listProvider.getListView() : null
				);
		
		// Only the first entry of the item view-description map is used for rows, and the filter
		// provider stored by the constructor is passed on here.
		SCContactsLoaderHandler result = 
				new SCContactsLoaderHandler(activity, 
										   listProvider,
										   itemController,
										   itemVd.get(0),
										   _filterProvider
										   );
		return result; 
	}
	
	public void setDecorator(IContactsDecorator decorator) {
		_decorator = decorator;
	}
	
	protected void onDecorate() {
		if(_decorator != null) {
			_decorator.decorate(this);
		}
	}
	
	@Override
	protected IContactsViewHolder onCreateViewHolder(View v, SCViewDescription vd) {
		return new SCContactsViewHolder(v, vd);		
	}

	@Override
	protected void onBindViewHolder(IContactsViewHolder vh) {
		super.onBindViewHolder(vh);
	}

	@Override
	public void onSearchQuery(String query) {
		Ln.d("fc_tmp", "SCContactsController.onSearchQuery() - %s", query);
		// Without a loader handler the query is dropped, but the decorator still runs.
		if(getLoaderHandler() != null) {
			getLoaderHandler().setFilterQuery(query);
			getLoaderHandler().restart();
		}
		onDecorate();
	}

	@Override
	public void onButtonSearchClick(View v) {
		Ln.d("fc_tmp", "SCContactsController.onButtonSearchClick()");
	}

	@Override
	public void onButtonFilterClick(View v) {
		Ln.d("fc_tmp", "SCContactsController.onButtonFilterClick()");
	}

	@Override
	public void onSearchTextChanged(TextView tv, Editable text) {
		Ln.d("fc_tmp", "SCContactsController.onSearchTextChanged() - %s", text);
		// Every text change runs a full query and a loader restart.
		onSearchQuery(text.toString());
	}

	@Override
	public void clearFilter() {
		// Empties the search box, then decorates again; this method itself does not restart the
		// loader.
		SCContactsController.this.setText(getViewHolder().getItemEditSearch(), "");
		onDecorate();
	}

	@Override
	public void showFilterDialog() {
		
	}
	@Override
	public boolean isFilterActive() {
		return StringExtra.isNullOrEmpty(getSearchText()) == false;
	}

	

}
