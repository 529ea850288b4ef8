/*
 * Drives the contact selection screen: it wires the submit button on its view holder to
 * commitSelection and supplies the loader handler that fills the list. Selection state lives in
 * SCSelectionManager under the first string of the key. Committing reads that set, fires a commit
 * event carrying it as an array and then, through onPostCommitSelection, a finish event. The
 * shorter constructors fill in defaults and all end in the six-argument one.
 */
package com.belmevia.sdk.pub.gui.selectcontacts.controller;

import android.view.View;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseListController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescriptionMap;
import com.belmevia.sdk.pub.gui.core.events.SCContactSelectionCommitEvent;
import com.belmevia.sdk.pub.gui.core.events.SCFinishEvent;
import com.belmevia.sdk.pub.gui.core.loaderhandler.ILoaderHandlerContextProvider;
import com.belmevia.sdk.pub.gui.selectcontactlist.controller.ISelectContactItemControllerFactory;
import com.belmevia.sdk.pub.gui.selectcontactlist.controller.SCSelectContactItemControllerFactory;
import com.belmevia.sdk.pub.gui.selectcontactlist.loader.SCSelectContactsLoaderHandler;
import com.belmevia.sdk.pub.util.IFilterProvider;
import com.belmevia.sdk.pub.util.IListViewProvider;
import com.belmevia.sdk.pub.util.SCSelectionManager;
import com.belmevia.sdk.pub.util.StringPair;

import java.util.Set;

public class SCSelectContactsController extends SCBaseListController<SCFriendData, ISelectContactsViewHolder, ISelectContactItemControllerFactory, SCSelectContactsLoaderHandler> implements ISelectContactsController {

	private final String _selectionKey;
	private final IFilterProvider<SCFriendData, String> _filterProvider;
	
	public SCSelectContactsController(View v, SCViewDescription vd, 
										IFilterProvider<SCFriendData, String> filterProvider,
										String selectionKey) {
		// Wraps the plain key as a pair whose second part is null.
		this(v, vd, filterProvider, new StringPair(selectionKey, null));
	}
	
	public SCSelectContactsController(View v, SCViewDescription vd, IFilterProvider<SCFriendData, String> filterProvider, StringPair selectionKey) {
		// Defaults the item view description to the SDK's friendListItem description.
		this(v, vd, C2CallSdk.instance().getVD().friendListItem(), filterProvider,selectionKey);
	}

	public SCSelectContactsController(View v, SCViewDescription vd, SCViewDescription vdItem, IFilterProvider<SCFriendData, String> filterProvider, StringPair selectionKey) {
		// Defaults the item controller factory to one built from the same selection key, so the
		// items and this controller share one selection.
		this(v, vd, vdItem, new SCSelectContactItemControllerFactory(null, selectionKey), filterProvider, selectionKey);
	}
	
	public SCSelectContactsController(View v,
										SCViewDescription vd,
										SCViewDescription vdItem,
										ISelectContactItemControllerFactory controllerFactory,
										IFilterProvider<SCFriendData, String> filterProvider,
										StringPair selectionKey) {
		super(v, vd, vdItem, controllerFactory);
		Ln.d("fc_tmp", "SCAddressbookInviteControllerextends.<init>");
		// Only the first string of the pair is kept; selectionKey must not be null because it is
		// dereferenced here.
		_selectionKey = selectionKey.first;
		_filterProvider = filterProvider;
	}

	@Override
	public SCSelectContactsLoaderHandler onCreateLoaderHandler(
			IListViewProvider listProvider,
			ILoaderHandlerContextProvider activityProvider,
			ISelectContactItemControllerFactory mediatorFactory,
			SCViewDescriptionMap map) {
		Ln.d("fc_tmp", "SCAddressbookInviteControllerextends.onCreateLoaderHandler() - listProvider: %s, listView: %s", listProvider, listProvider != null ? listProvider.getListView() : null);
		// map.get(0) supplies the item view description; the filter and key are passed through to
		// the loader handler unchanged.
		return new SCSelectContactsLoaderHandler(activityProvider,
				listProvider,
				mediatorFactory,
				map.get(0),
				_filterProvider,
				_selectionKey);
	}
	
	@Override
	public void onButtonSubmitClicked(View v) {
		Ln.d("fc_tmp", "SCSelectContactsController.onButtonSubmitClicked()");
		commitSelection();
	}

	@Override
	protected ISelectContactsViewHolder onCreateViewHolder(View v, SCViewDescription vd) {
		return new SCSelectContactsViewHolder(v, vd);
	}

	@Override
	protected void onBindViewHolder(ISelectContactsViewHolder vh) {
		onBindButtonSubmit(vh);
	}

	private void onBindButtonSubmit(ISelectContactsViewHolder vh) {
		Ln.d("fc_tmp", "SCSelectContactsController.onBindButtonSubmit() - %s", vh.getItemButtonSubmit());
		bindClickListener(vh.getItemButtonSubmit(), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onButtonSubmitClicked(v);
			}
		});
	}
	
	
	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.gui.selectcontacts.controller.ISelectContactsController#commitSelection()
	 */
	@Override
	public void commitSelection() {
		Set<String> sel = SCSelectionManager.instance().getSelection(_selectionKey);
		// A missing selection is sent as a null array, not an empty one.
		String[] arr = sel != null ? sel.toArray(new String[sel.size()]) : null;
		SCContactSelectionCommitEvent ev = new SCContactSelectionCommitEvent(_selectionKey, arr);
		// The commit event is fired before the finish event, so listeners get the selection before
		// the screen is told to finish.
		fireEvent(ev);
		
		onPostCommitSelection();
	}

	public Set<String> getSelection() {
		// Returns the manager's set for the key as it comes; it is not copied here.
		return SCSelectionManager.instance().getSelection(_selectionKey);
	}

	/**
	 * Subclasses can override this to keep the screen open after a commit instead of firing
	 * SCFinishEvent.
	 */
	protected void onPostCommitSelection() {
		Ln.d("fc_tmp", "SCAddressbookInviteControllerextends.onPostCommitSelection()");
		fireEvent(new SCFinishEvent());
	}
}
