/*
 * Contract for a row controller in the friend-selection list: it reports whether the row can be
 * selected and whether its friend is selected, holds a list mode, and receives checkbox changes.
 */
package com.belmevia.sdk.pub.gui.selectfriendlist.controller;

import android.widget.CompoundButton;

import com.belmevia.sdk.lib.data.contacts.ContactsListModus;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.core.IBaseContactListItemController;

public interface ISelectFriendListItemController extends IBaseContactListItemController<ISelectFriendListItemViewHolder> {
	public ContactsListModus getModus();
	public void setModus(ContactsListModus modus);
	
	public boolean isSelectable();
	
	public boolean isSelected();
	
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked);
	
}
