package com.belmevia.sdk.pub.gui.offerwall.controller;

import android.app.Activity;
import android.widget.ListAdapter;

import com.belmevia.sdk.lib.data.offerwall.common.IOffer;
import com.belmevia.sdk.pub.gui.core.controller.IController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.offerwallitem.controller.IOfferwallItemControllerFactory;

import java.util.Map;

/**
 * The interface definition for a controller that controls an UI that shows
 * various offers as a list. The IOfferwallController <b><i>HAS A</i></b>
 * ListAdapter inside and is responsible for populating the list.<br>
 *
 * @see {@link SCOfferwallController}<br>
 **/
public interface IOfferwallController extends IController<IOfferwallViewHolder> {
	/**
	 * (Pre)-Initialize the controller with the item layout, item view description
	 * and item controller factory to be used to populate the ListAdapter. The
	 * ListAdapter itself is created by
	 * onCreateListAdapter(Activity, int, SCViewDescription, IOfferwallItemControllerFactory),
	 * which is usually called inside IController.onCreate().
	 * 
	 * @param itemLayout
	 * @param viewDescription
	 * @param factory
	 */
	void initItemController(int itemLayout, SCViewDescription viewDescription, IOfferwallItemControllerFactory factory);
	
	/**
	 * Usually called inside onCreate call, return the adapter used by the
	 * controller.
	 * 
	 * @param viewDescription
	 *            The viewDescription to use to get layout list items
	 * @param factory 
	 * 			  The ItemControllerFactory to use to create new ItemController
	 * 			  instances for the list elements.
	 * @return ListAdapter The list adapter representing the collection of
	 *         bindings in the controller
	 */
	ListAdapter onCreateListAdapter(Activity activity, int itemLayout, SCViewDescription viewDescription, IOfferwallItemControllerFactory factory);

	/**
	 * Return the item layout to use when creating list item views.
	 * @return
	 */
	int getItemLayout();
	
	/**
	 * Return the view description to use when creating list item controllers.
	 * @return SCViewDescription used when creating list item controllers
	 */
	SCViewDescription getItemViewDescription();
	
	/**
	 * Return the factory to create list item controllers
	 * @return IOfferwallItemControllerFactory to create list item controllers
	 */
	IOfferwallItemControllerFactory getItemControllerFactory();
	
	/**
	 * Start the refresh of the offerwall. The refresh is usually triggered
	 * on events like resume of the controller.
	 */
	void refresh();
	
	/**
	 * Replaces the list contents with the given offers. In SCOfferwallController a null map leaves
	 * the list unchanged, and calling this before onCreate() has created the adapter throws
	 * IllegalStateException.
	 */
	void onRefresh(Map<String, IOffer> items);
	
	/**
	 * Hook called just before onRefresh() with the same map, inside the same handler runnable. The
	 * default implementation does nothing.
	 */
	void onPreRefresh(Map<String, IOffer> items);
	
	/**
	 * Hook called right after onRefresh() with the same map. The default implementation does
	 * nothing.
	 */
	void onPostRefresh(Map<String, IOffer> items);
}
