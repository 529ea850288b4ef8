/*
 * Applies a friend row's selection state to its views. After the base friend-row decoration it
 * sets the checkbox from isSelected, makes the checkbox visible, and picks the main view's
 * background. Inverse mode flips which background a selected row gets. A row missing its
 * controller, context, data or view holder is logged as an error and keeps only the base
 * decoration.
 */
package com.belmevia.sdk.pub.gui.selectfriendlist.decorator;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.common.SCOnlineStatus;
import com.belmevia.sdk.pub.gui.core.decorator.SCBaseDecorator;
import com.belmevia.sdk.pub.gui.friendlistitem.decorator.core.SCBaseFriendListItemDecorator;
import com.belmevia.sdk.pub.gui.selectfriendlist.controller.ISelectFriendListItemController;

public class SCSelectFriendListItemDecorator extends SCBaseFriendListItemDecorator<ISelectFriendListItemController>{

	
	/**
	 * Fixed by the constructor; the no-argument constructor leaves it false.
	 */
	private boolean _inverseMode = false;
	
	public SCSelectFriendListItemDecorator(boolean inverseMode) {
		_inverseMode = inverseMode;
	}
	
	public SCSelectFriendListItemDecorator() {
		this(false);
	}
	
	@Override
	public void decorate(ISelectFriendListItemController m) {
		super.decorate(m);
		// Both checkbox steps dereference the view holder and data, so they run only when all four
		// checks pass.
		if (m != null && m.getContext(false) != null && m.getData() != null && m.getViewHolder() != null) {
			decorateCheckbox(m);
			decorateSelection(m);
		} else {
			Ln.e("fc_error", "* * * Error: SelectFriendListItemDecorator.decorate() - invalid data: %s", m);
		}
	}
	
	void decorateCheckbox(ISelectFriendListItemController m) {
		// Setting the checkbox fires the controller's change listener, which ignores the call
		// because the new value equals isSelected().
		SCBaseDecorator.setChecked(m.getViewHolder().getItemCheckBox(), m.isSelected());
	}
	
	void decorateSelection(ISelectFriendListItemController m) {
		if (m.getViewHolder() != null){
			int background = getSelectedBackground(m);
			SCBaseDecorator.setVisibility(m.getViewHolder().getItemCheckBox(), true);
			SCBaseDecorator.setBackgroundResource(m.getViewHolder().getMainView(), background);
		}
		
	}
	
	protected int getSelectedBackground(ISelectFriendListItemController m) {
		// XOR example: in normal mode a selected row gives true and the normal drawable, and an
		// unselected row gives the disabled one; inverse mode swaps both results.
		boolean normalBackground = _inverseMode ^ m.isSelected();
		Ln.d("fc_tmp", "SelectContactListItemDecorator.getSelectedBackground() - %b / %b -> %b",
				_inverseMode, m.isSelected(), normalBackground);
		return normalBackground ? R.drawable.sc_std_listitem_normal_src : R.drawable.sc_std_listitem_disabled_src;
	}
	
	protected int getUnselectedBackground(ISelectFriendListItemController m) {
		int background;
		// The highlight background goes only to friends whose status is ActiveGroup; any other
		// status, or null data, gets the plain background.
		if (m.getData() != null && m.getData().getManager().getStatus() == SCOnlineStatus.ActiveGroup){
			background = R.drawable.sc_std_listitem_highlight_background;
		}
		else {
			background = R.drawable.sc_std_listitem_background;
		}
		
		return background;
	}
}
