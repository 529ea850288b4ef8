/*
 * View holder for a friend-selection row: on top of the friend-row views it looks up the selection
 * switch through the view description and exposes it as the item checkbox.
 */
package com.belmevia.sdk.pub.gui.selectfriendlist.controller;

import android.view.View;
import android.widget.CompoundButton;

import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.SCFriendListItemViewHolder;

public class SCSelectFriendListItemViewHolder extends SCFriendListItemViewHolder 
												implements ISelectFriendListItemViewHolder {

    /**
     * Index taken once at class load from nextVdIndex(). The constructor passes it to getView to
     * find the switch.
     */
    public static final int VD_SWITCH_SELECTED 	= nextVdIndex();

	private final CompoundButton _switchSelected;
	
	
	public SCSelectFriendListItemViewHolder(View v, SCViewDescription d) {
		super(v, d);
		
		_switchSelected = (CompoundButton) d.getView(v, VD_SWITCH_SELECTED);
	}


	@Override
	public CompoundButton getItemCheckBox() {
		return _switchSelected;
	}

}
