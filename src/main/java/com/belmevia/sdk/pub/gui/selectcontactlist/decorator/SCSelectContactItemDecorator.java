/*
 * Draws a select-contact row. After the base friend-row decoration, it sets the checkbox from the
 * controller's selection state, shows the checkbox and picks the row background. The email line
 * takes the place of the online-status text: it is hidden when it equals the display name and
 * tagged when FriendCache already knows the email. An inverse flag swaps which selection state
 * gets the normal background.
 */
package com.belmevia.sdk.pub.gui.selectcontactlist.decorator;

import android.view.View;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.lib.util.storage.FriendCache;
import com.belmevia.sdk.pub.common.SCOnlineStatus;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.friendlistitem.decorator.core.SCBaseFriendListItemDecorator;
import com.belmevia.sdk.pub.gui.selectcontactlist.controller.ISelectContactItemController;

public class SCSelectContactItemDecorator
		extends
		SCBaseFriendListItemDecorator<ISelectContactItemController> {

	private boolean _inverseMode = false;
	
	public SCSelectContactItemDecorator(boolean inverseMode){
		_inverseMode = inverseMode;
	}
	
	public SCSelectContactItemDecorator(){
		this(false);
	}

	@Override
	public void decorate(ISelectContactItemController m) {
		
		Ln.d("fc_tmp", "SCSelectContactItemDecorator.decorate()");
		
		super.decorate(m);
		// The checkbox and background steps need a context, data and a view holder; the base
		// decoration has already run even when these are missing, and the failure is only logged.
		if(m != null && m.getContext(false) != null && m.getData() != null && m.getViewHolder() != null){
			decorateCheckbox(m);
			decorateSelection(m);
		}
		else{
			Ln.e("fc_error", "* * * Error: SelectContactItemDecorator.decorate() - invalid data: %s", m );
		}
	}

	@Override
	protected void onDecortateOnlineStatus(ISelectContactItemController m) {
		String email = m.getData().getEmail();
		// A null email becomes "-", so the later equals call and cache lookup never see null.
		email = ( email != null ? email : "-");

		if(email.equals(m.getData().getDisplayName())){
			setVisibility(m.getViewHolder().getItemOnlineStatus(), false);
		}
		else{
			setVisibility(m.getViewHolder().getItemOnlineStatus(), true);
		}
		
		if(FriendCache.instance().emailExists(email)){
			email = email + " (" + m.getContext().getString(R.string.sc_invite_addressbook_already_friends) + ")";
		}
		
		setText(m.getViewHolder().getItemOnlineStatus(), email);
	}

	@Override
	protected int getOnlineStatusVisibility(SCFriendData contact) {
		// Follows the same rule as the online-status step: the line is hidden when the email and
		// the display name are equal.
		return StringExtra.isEqual(contact.getEmail(), contact.getDisplayName()) == true ? View.GONE : View.VISIBLE;
	}

	void decorateCheckbox(ISelectContactItemController m) {
		setChecked(m.getViewHolder().getItemCheckBox(), m.isSelected());
	}

	void decorateSelection(ISelectContactItemController m) {
		if(m.getViewHolder() != null){
			int background = getSelectedBackground(m);
			// The checkbox is made visible here, whatever the base decorator set.
			setVisibility(m.getViewHolder().getItemCheckBox(), true);
			setBackgroundResource(m.getViewHolder().getMainView(), background);
		}
	}
	

	protected int getSelectedBackground(ISelectContactItemController m) {
		
		// inverse mode flips which state gets the normal background
		boolean useNormalBackground = _inverseMode ^ m.isSelected(); 
		
		Ln.d("fc_tmp", 
				"SelectContactItemDecorator.getSelectedBackground() - %b / %b -> %b", 
							_inverseMode, m.isSelected(), useNormalBackground);
		
		return useNormalBackground ? 
				R.drawable.sc_std_listitem_normal_src : R.drawable.sc_std_listitem_disabled_src;
	}

	protected int getUnselectedBackground(ISelectContactItemController m) {
		return (m.getData() != null && m.getData().getManager().getStatus() == SCOnlineStatus.ActiveGroup  ? 
			R.drawable.sc_std_listitem_highlight_background: R.drawable.sc_std_listitem_background);
	}

	

}
