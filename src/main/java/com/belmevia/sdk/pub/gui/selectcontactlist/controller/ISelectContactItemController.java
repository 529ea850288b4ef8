/*
 * Declares what a selectable contact row controller offers beyond the base contact row: reacting
 * to its checkbox, reporting whether it is selected and selectable, and getting or setting a list
 * mode.
 */
package com.belmevia.sdk.pub.gui.selectcontactlist.controller;

import android.widget.CompoundButton;

import com.belmevia.sdk.lib.data.contacts.ContactsListModus;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.core.IBaseContactListItemController;

public interface ISelectContactItemController extends IBaseContactListItemController<ISelectContactItemViewHolder> {
	
	void onCheckedChanged(CompoundButton buttonView, boolean isChecked);
	
	boolean isSelected();
	
	boolean isSelectable();
	
	ContactsListModus getModus();
	void setModus(ContactsListModus modus);
	

}
