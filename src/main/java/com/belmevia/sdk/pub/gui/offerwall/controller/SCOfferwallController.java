package com.belmevia.sdk.pub.gui.offerwall.controller;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.data.core.Providers;
import com.belmevia.sdk.lib.data.offerwall.common.IOffer;
import com.belmevia.sdk.lib.data.offerwall.common.MetaOfferProvider;
import com.belmevia.sdk.lib.data.offerwall.common.OfferwallManager;
import com.belmevia.sdk.pub.data.IItemsChangedListener;
import com.belmevia.sdk.pub.data.IItemsProvider;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.offerwallitem.adapter.SCOfferwallAdapter;
import com.belmevia.sdk.pub.gui.offerwallitem.controller.IOfferwallItemControllerFactory;

import java.util.Map;

/**
 * <p>
 * Offerwall UI controller class.
 * <br/>
 * <br/>
 * <b>Description</b>
 * <br/>
 * The SCOfferwallController is responsible for managing offerwall views and responding to changes
 * of offerwall items from the offer provider. A status text view can be shown while reloading wall
 * data. Instances of the SCOfferwallController should be 
 * created using the SCOfferwallControllerFactory or the SCOfferwallFactory.
 * </p>
 * <br/>
 * For further information on item-controller management, see the documentation for the {@link IOfferwallController}
 * 
 * @see SCOfferwallControllerFactory
 * @see SCOfferwallFactory
 * */
public class SCOfferwallController extends SCBaseController<IOfferwallViewHolder> implements IOfferwallController, IItemsChangedListener<String, IOffer> {

	/**************************************************************************************************
	 * Members
	 **************************************************************************************************/
	
	/**
	 * Stores the item-layout to be used when creating ItemViews for the ListView
	 */
	private int _itemLayout;

	/**
	 * Stores the ViewDescription to be used when creating the set of item controllers inside
	 * the ListView rows.
	 */
	private SCViewDescription _itemViewDescriprtion;
	
	/**
	 * Stores the ItemControllerFactory that is passed to the list adapter.
	 */
	private IOfferwallItemControllerFactory _itemMediatorFactory;
	
	/**
	 * Adapter that is used inside #bindListView() to bind the 
	 * list-view to the contents of the item provider.
	 */
	private ArrayAdapter<IOffer> _listAdapter;
	
	/**************************************************************************************************
	 * Constructors and Initializations
	 **************************************************************************************************/
	
	

	/**
	 * Initialize the controller with the given view description.
	 * @param v
	 * @param vd
	 */
	public SCOfferwallController(View v, SCViewDescription vd) {
		// This constructor leaves item layout 0 and the item view description and factory null.
		// Call initItemController() before onCreate(), which passes these values on to
		// onCreateListAdapter().
		super(v, vd);
	}
	
	/**
	 * Initialize the controller with the given view description and the ItemControllerFactory
	 * to be used on binding the list.
	 * @param v
	 * @param vd
	 */
	public SCOfferwallController(View v, SCViewDescription vd, int itemLayout, SCViewDescription itemViewDescription, IOfferwallItemControllerFactory itemMediatorFactory) {
		
		super(v, vd);
		// Sets the item settings before onCreate() can read them through the getters.
		initItemController(itemLayout, itemViewDescription, itemMediatorFactory);
	}


	@Override
	public void initItemController(int itemLayout, SCViewDescription itemViewDescription, IOfferwallItemControllerFactory itemMediatorFactory) {
		_itemLayout = itemLayout;
		_itemViewDescriprtion = itemViewDescription;
		_itemMediatorFactory = itemMediatorFactory;
		
	}
	
	/**
	 * Inner helper method to return the list view encapsulated in the view-holder.
	 * @return ListView of the view-holder, or null if there is no view-holder
	 */
	private ListView getListView() {
		if(getViewHolder() != null){
			return getViewHolder().getItemList();
		}
		return null;
		
	}
	
	/**************************************************************************************************
	 * Configuration and Implements (Events)
	 **************************************************************************************************/
	
	/**
	 * Creates the list adapter, which must be an ArrayAdapter, and registers the
	 * controller as listener of the offer provider.
	 * 
	 * @param activity
	 * @param activityResultDispatcher
	 */
	public void onCreate(Activity activity, SCActivityResultDispatcher activityResultDispatcher) {
		
		// The adapter is created before super.onCreate(). If the base class binds the view holder
		// during onCreate, bindListView() then attaches this adapter instead of null.
		ListAdapter listAdapterTmp = onCreateListAdapter(activity, getItemLayout(), getItemViewDescription(), getItemControllerFactory());
		// onRefresh() relies on ArrayAdapter.clear() and addAll(), so an override of
		// onCreateListAdapter() that returns any other ListAdapter fails here.
		if(listAdapterTmp instanceof ArrayAdapter){
			_listAdapter = (ArrayAdapter<IOffer>) listAdapterTmp;
		}
		else{
			throw new IllegalStateException("SCOfferwallController.onCreateListadapter() must return an Adapter of type ArrayAdapter<IOffer>");
		}
		super.onCreate(activity, activityResultDispatcher);
		
		// Registered only after _listAdapter exists, because onRefresh() throws while the adapter
		// is null.
		Providers.getOfferProvider().addItemsChangedListener(this);
	}
	
	
	@Override
	public void onResume() {
		super.onResume();

		// Runs on every resume. An actual reload happens only while OfferwallManager reports the
		// offerwall as dirty.
		refresh();
	}
	
	
	@Override
	public void onDestroy() {
		Providers.getOfferProvider().removeItemsChangedListener(this);
		super.onDestroy();
	}
	
	
	public int getItemLayout() {
		return _itemLayout;
	}
	
	public SCViewDescription getItemViewDescription() {
		return _itemViewDescriprtion;
	}
	
	public IOfferwallItemControllerFactory getItemControllerFactory() {
		return _itemMediatorFactory;
	}
	
	@Override
	protected IOfferwallViewHolder onCreateViewHolder(View v, SCViewDescription vd) {
		// Builds the holder from getView() and getViewDescription() rather than from the
		// parameters.
		return new SCOfferwallViewHolder(getView(), getViewDescription());
	}
	
	@Override
	/**
	 * Usually called inside onCreate call, return the adapter used by the
	 * controller.
	 * 
	 * @param activity
	 *            The activity the adapter is created for
	 * @param itemLayout
	 *            The layout of the list items
	 * @param viewDescription
	 *            The viewDescription to use to get layout list items
	 * @param factory
	 *            The OfferwallItemControllerFactory used to create item controllers.
	 * @return ListAdapter The list adapter representing the collection of
	 *         bindings in the controller
	 */
	public ListAdapter onCreateListAdapter(Activity activity, int itemLayout, SCViewDescription viewDescription, IOfferwallItemControllerFactory factory) {
		return new SCOfferwallAdapter(activity, itemLayout, viewDescription, factory);
	}

	@Override
	/**
	 * Bind the view-holder elements to the controller.
	 */
	protected void onBindViewHolder(IOfferwallViewHolder vh) {
		bindListView(vh);
	}
	
	/**
	 * Helper function to bind the list adapter to the view-holder intern 
	 * list-view.
	 */
	private void bindListView(IOfferwallViewHolder vh) {
		ListView list = getListView();
		if(list != null) {
			// Without a view holder the list stays unbound. Nothing retries this binding later in
			// this class.
			list.setAdapter(_listAdapter);
		}
	}
	
	/**
	 * Reloads the offers in a background thread if the offerwall is dirty,
	 * showing the status text while reloading.
	 */
	public void refresh() {
		
		Ln.d("fc_offerwall", "SCOfferwallController.asyncReloadOfferwall()");
		// The reload runs on a new thread, so refresh() returns immediately. The status text is
		// hidden again only when reload() returns true. If it returns false or throws, the text
		// stays visible.
		if (OfferwallManager.instance().isDirty()) {
			new Thread() {
				@Override
				public void run() {
					
					try {
						onShowStatusText(true);
						boolean isReloadFinished = MetaOfferProvider.instance().reload();
						if(isReloadFinished){
							onShowStatusText(false);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		} else {
			Ln.d("fc_offerwall","SCOfferwallController.asyncReloadOfferwall() - offerwall is up-to-date -> do not reload!");
			// Not dirty: nothing is reloaded, and any status text left from an earlier refresh is
			// hidden.
			onShowStatusText(false);
		}
		
	}
	protected void onShowStatusText(final boolean show ){
		Ln.d("fc_tmp", "SCOfferwallController.show(%b) - %s", show, getViewHolder().getItemTextStatus());
		// Posted through getHandler() because refresh() calls this from its worker thread. The
		// view holder is looked up again when the runnable runs.
		getHandler().post(new Runnable(){
			@Override
			public void run() {
				
				
					SCBaseController.setVisibility(getViewHolder().getItemTextStatus(), show);
				
				
			}
			
		});
	}
	
	
	@Override
	public void onRefresh(final Map<String, IOffer> items) {
		
		// A null adapter means onCreate() has not run yet. A null map is ignored, which keeps the
		// current rows.
		if (_listAdapter != null) {
			if (items != null) {
				Ln.d("fc_tmp", "SCOfferwallController.onRefresh() - items: %d", items.size());
				// The list is cleared first, so the rows become exactly the map's values, in the
				// map's iteration order.
				_listAdapter.clear();
				_listAdapter.addAll(items.values());
			} 
		} else {
			throw new IllegalStateException("ListAdapter must not be null!");
		}
	}
	
	
	@Override
	public void onItemsChanged(IItemsProvider<String, IOffer> provider,
			final Map<String, IOffer> items) {
		
		Ln.d("fc_tmp", "SCOfferwallController.onItemsChanged()");
		// The provider may call back on any thread. Posting means the pre, refresh and post hooks
		// run on the handler's thread, one after another.
		getHandler().post(new Runnable(){
			@Override
			public void run() {
				// Holds the controller's monitor so the three hooks for one change do not
				// interleave with other code that synchronizes on this controller.
				synchronized(SCOfferwallController.this) {
					onPreRefresh(items);
					onRefresh(items);
					onPostRefresh(items);
				}				
			}
		});	
		
		
	}

	@Override
	public void onPostRefresh(Map<String, IOffer> items) {
		
	}

	@Override
	public void onPreRefresh(Map<String, IOffer> items) {
		
	}
	
}
