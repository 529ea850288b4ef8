/*
 * Controls one contact row whose selection lives in the shared SCSelectionManager, keyed by the
 * first string of the pair and the contact's email. A row click, or a checkbox change that differs
 * from the stored state, toggles that entry. reset and onDecorate then redraw the row, and the
 * decorator reads isSelected back to set the checkbox and the background.
 */
package com.belmevia.sdk.pub.gui.selectcontactlist.controller;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.data.contacts.ContactsListModus;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.core.BaseContactListItemController;
import com.belmevia.sdk.pub.util.SCSelectionManager;
import com.belmevia.sdk.pub.util.StringPair;

public class SCSelectContactItemController extends BaseContactListItemController<ISelectContactItemViewHolder>  implements  ISelectContactItemController {

	/**
	 * Supplied by the factory; its first part names the selection set this row reads and writes.
	 */
	private final StringPair _selectionManagerKey;
	

	public SCSelectContactItemController(View view, SCViewDescription viewDescription, 
			SCFriendData data, 
			StringPair selectionManagerKey) {
		super(view, viewDescription, data);
		_selectionManagerKey = selectionManagerKey;
	}
	
	@Override
	public void onCreate(Activity context, SCActivityResultDispatcher resultDispatcher) {
		super.onCreate(context, resultDispatcher);
		// Decorating right after base creation shows the current selection as soon as the row
		// exists.
		onDecorate();
	}

	@Override
	public void onMainViewClick(View v){
		Ln.d("fc_tmp", "SCSelectContactItemController.onMainViewClick()");
		
		toggleSelection();
	}

	private void toggleSelection() {

		// With no first key, toggling changes nothing but still redraws the row.
		if(_selectionManagerKey.first != null) {
			SCSelectionManager.instance().toogleSelection(_selectionManagerKey.first, getData().getEmail());
		}
		if(_selectionManagerKey.second != null){
		}
		
		reset();
		
		onDecorate();
	}

	@Override
	public boolean isSelected() {
		
		// Uses the same selection set and email key as toggleSelection, so contacts that share an
		// email also share one selection state.
		boolean isSelected = SCSelectionManager.instance().isSelected(_selectionManagerKey.first, getData().getEmail());
		
		Ln.d("fc_tmp", "SCSelectContactItemController.isSelected() - %s / %b", getData().getId(), isSelected);
		
		return isSelected;
		
	}

	@Override
	public ContactsListModus getModus() {
		return null;
	}

	@Override
	public void setModus(ContactsListModus modus) {
	}

	@Override
	public boolean isSelectable() {
		return false;
	}


	@Override
	protected ISelectContactItemViewHolder onCreateViewHolder(View v,
			SCViewDescription vd) {
		return new SCSelectContactItemViewHolder(v, vd);
	}
	
	@Override
	protected void onBindViewHolder(ISelectContactItemViewHolder vh) {
		super.onBindViewHolder(vh);
		onBindCheckbox(vh);
	}

	private void onBindCheckbox(ISelectContactItemViewHolder vh) {
		// A checkbox that is set to match the stored selection, as decorateCheckbox does, triggers
		// no second toggle.
		bindCheckChangedListener(vh.getItemCheckBox(), new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// only toggle when the checkbox state differs from the stored selection
				if(isChecked != SCSelectContactItemController.this.isSelected()){
					SCSelectContactItemController.this.onCheckedChanged(buttonView, isChecked);
				}
			}
		});
		
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Toggles regardless of isChecked; the listener's guard is what keeps the checkbox and the
		// stored state in step.
		toggleSelection();
	}

}
