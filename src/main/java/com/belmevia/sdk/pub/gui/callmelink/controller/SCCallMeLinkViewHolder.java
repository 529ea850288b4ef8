/*
 * Resolves the three call-me-link widgets (link text, activation switch and share button) through
 * a view description keyed by the VD_ indices. It keeps them for the controller and decorator to
 * read.
 */
package com.belmevia.sdk.pub.gui.callmelink.controller;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.SCBaseViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCCallMeLinkViewHolder extends SCBaseViewHolder implements ICallMeLinkViewHolder {
	//=========================================================================
	// Constants
	//=========================================================================
	public static final int VD_TEXT_CALLME_LINK 		= nextVdIndex();
	/**
	 * Assigned in declaration order by nextVdIndex, so reordering these lines can change which
	 * index each widget uses.
	 */
	public static final int VD_SWITCH_ACTIVATE 			= nextVdIndex();
	public static final int VD_BUTTON_SHARE 			= nextVdIndex();
	
	//=========================================================================
	// Fields
	//=========================================================================
	private final TextView _textCallMeLink;
	private final CompoundButton _switchActivate;
	private final View _buttonShare;	
	//=========================================================================
	// Constructors
	//=========================================================================
	public SCCallMeLinkViewHolder(View v, int[]... viewDescription) {
		// Convenience form that wraps raw int arrays in a new SCViewDescription before resolving
		// views.
		this(v, new SCViewDescription(viewDescription));
	}
	
	
	public SCCallMeLinkViewHolder(View v, SCViewDescription d) {
		super(d);
		_textCallMeLink = (TextView)d.getView(v, VD_TEXT_CALLME_LINK);
		// The switch must be a CompoundButton and the link text a TextView, or the casts throw
		// ClassCastException.
		_switchActivate = (CompoundButton)d.getView(v, VD_SWITCH_ACTIVATE);
		_buttonShare = d.getView(v, VD_BUTTON_SHARE);
	}
	

	@Override
	public TextView getItemTextCallMeLink() {
		return _textCallMeLink;
	}

	@Override
	public CompoundButton getItemSwitchActivate() {
		return _switchActivate;
	}

	@Override
	public View getItemButtonShare() {
		return _buttonShare;
	}

}
