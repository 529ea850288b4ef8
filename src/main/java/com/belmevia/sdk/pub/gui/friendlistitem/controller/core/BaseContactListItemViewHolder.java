/*
 * Looks up the views shared by contact rows (the main view, the online status text and the user
 * name text) once in the constructor through an SCViewDescription, keyed by indexes from
 * nextVdIndex. getItemSecureIcon returns null here, and subclasses such as
 * SCFriendListItemViewHolder override it with a real view.
 */
package com.belmevia.sdk.pub.gui.friendlistitem.controller.core;

import android.view.View;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.SCBasePictureViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.IFriendListItemViewHolder;

public abstract class BaseContactListItemViewHolder extends SCBasePictureViewHolder implements IFriendListItemViewHolder {
	public static final int VD_MAIN					= nextVdIndex();
	public static final int VD_ONLINE_STATUS	 	= nextVdIndex(); 
	public static final int VD_NAME 				= nextVdIndex();

	private final View _mainView;
	private final TextView _textOnlineStatus;
	private final TextView _textUserName;

	public BaseContactListItemViewHolder(View v, int[]... viewDescription) {
		// Wraps the raw int arrays in an SCViewDescription and delegates to the other constructor.
		this(v, new SCViewDescription(viewDescription));
	}

	
	public BaseContactListItemViewHolder(View v, SCViewDescription viewDescription) {
		super(v, viewDescription);
		// The main view is kept as a plain View; the status and name views are cast to TextView
		// and throw ClassCastException if the layout holds another view type.
		_mainView = viewDescription.getView(v, VD_MAIN);		
		_textOnlineStatus = (TextView) viewDescription.getView(v, VD_ONLINE_STATUS);
		_textUserName = (TextView) viewDescription.getView(v, VD_NAME);
	}

	@Override
	public View getMainView(){
		return _mainView;
	}

	@Override
	public TextView getItemOnlineStatus() {
		return _textOnlineStatus;
	}

	@Override
	public TextView getItemUserNameView() {
		return _textUserName;
	}


	/**
	 * Callers that use the secure icon must handle null, since this base provides none.
	 */
	@Override
	public View getItemSecureIcon(){
		return null;
	}

}
