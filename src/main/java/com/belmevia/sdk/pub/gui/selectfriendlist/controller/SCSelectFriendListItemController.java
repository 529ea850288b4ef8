/*
 * Controller for one row of the friend-selection list. It keeps the row's selection in the
 * SCSelectionManager singleton, keyed by the first string of a StringPair plus the friend's id.
 * Row clicks, picture clicks and checkbox changes all go through toggleSelection, which flips the
 * stored state and then calls reset and onDecorate. The decorator reads isSelected back from the
 * manager, so the manager's state, not the checkbox, decides what the row shows.
 */
package com.belmevia.sdk.pub.gui.selectfriendlist.controller;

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

public class SCSelectFriendListItemController extends BaseContactListItemController<ISelectFriendListItemViewHolder>
									 implements ISelectFriendListItemController {

	/**
	 * Its first string names the selection set in SCSelectionManager. The factory hands the same
	 * pair to every controller it creates.
	 */
	private final StringPair _selectionManagerKey;
	
	public SCSelectFriendListItemController(View v,
			SCViewDescription d,
			SCFriendData data,
			StringPair selectionManagerKey) {
		
		super(v, d, data);
		_selectionManagerKey = selectionManagerKey;
	}
	
	@Override
	public void onCreate(Activity context, SCActivityResultDispatcher resultDispatcher) {
		super.onCreate(context, resultDispatcher);
		
		// Decorating right after base creation makes the checkbox and background show the stored
		// selection from the start.
		onDecorate();
	}
	
	@Override
	public void onMainViewClick(View v) {
		Ln.d("fc_tmp", "SelectContactListItemMediator.onMainViewClick()");
		toggleSelection();
	}
	
	private void toggleSelection() {
		// With a null first key nothing is toggled, but reset and onDecorate still run.
		if (_selectionManagerKey.first != null)
			SCSelectionManager.instance().toogleSelection(
					_selectionManagerKey.first, 
					getData().getId());
		
		if (_selectionManagerKey.second != null){
		}

		// Redecorating after the toggle brings the checkbox and background in line with the
		// manager's new state.
		reset();
		onDecorate();

	}
	
	@Override
	public void onPictureViewClick(View v) {
		// A picture click has the same effect as a click on the row.
		onMainViewClick(v);
	}
	
	@Override
	public boolean isSelected() {
		// Read from the manager on each call rather than cached, so the result reflects the latest
		// toggle.
		boolean isSelected = SCSelectionManager.instance().isSelected(
				_selectionManagerKey.first, 
				getData().getId());
		
		Ln.d("fc_tmp", "SelectContactListItemMediator.isSelected() - %s / %b", getData().getId(), isSelected);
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
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		toggleSelection();
	}


	@Override
	protected ISelectFriendListItemViewHolder onCreateViewHolder(View v, SCViewDescription vd) {
		return new SCSelectFriendListItemViewHolder(v, vd);
	}

	@Override
	protected void onBindViewHolder(ISelectFriendListItemViewHolder vh) {
		super.onBindViewHolder(vh);
		// The checkbox listener is bound after the base class has bound the view holder.
		onBindCheckbox(vh);
	}
	
	private void onBindCheckbox(ISelectFriendListItemViewHolder vh) {
		bindCheckChangedListener(vh.getItemCheckBox(), new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only a change that disagrees with the stored state toggles it. When the
				// decorator sets the checkbox to isSelected(), isChecked equals isSelected() and
				// nothing happens, so redecorating cannot set off another toggle. A user tap on an
				// unselected row gives true != false and toggles.
				if (isChecked != isSelected())
					SCSelectFriendListItemController.this.onCheckedChanged(buttonView, isChecked);
			}
		});
	}

}
