/*
 * Holds the friend-row views beyond those of the base contact holder: a favorite icon, a details
 * button and a secure icon. Each view is looked up once in the constructor through the
 * SCViewDescription and stored in a final field.
 */
package com.belmevia.sdk.pub.gui.friendlistitem.controller;

import android.view.View;
import android.widget.ImageView;

import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.core.BaseContactListItemViewHolder;

public class SCFriendListItemViewHolder extends BaseContactListItemViewHolder implements IFriendListItemViewHolder {
	/**
	 * Each slot index is taken from nextVdIndex when the class is initialized and is used as the
	 * key for getView.
	 */
	public static final int VD_FAVORITE 			= nextVdIndex();
	public static final int VD_BUTTON_DETAILS		= nextVdIndex();
	public static final int VD_SECURE 				= nextVdIndex();
	
	private final ImageView _iconFavorite;
	private final View _buttonDetails;
	private final ImageView _iconSecure;

	/**
	 * Wraps the raw int arrays in an SCViewDescription and delegates to the other constructor.
	 */
	public SCFriendListItemViewHolder(View v, int[]... viewDescription) {
		this(v, new SCViewDescription(viewDescription));
	}

	public SCFriendListItemViewHolder(View v, SCViewDescription viewDescription) {
		super(v, viewDescription);
		// Any view found for VD_FAVORITE or VD_SECURE that is not an ImageView makes these casts
		// throw ClassCastException.
		_iconFavorite = (ImageView) viewDescription.getView(v, VD_FAVORITE);
		_buttonDetails = viewDescription.getView(v, VD_BUTTON_DETAILS);
		_iconSecure = (ImageView) viewDescription.getView(v, VD_SECURE);
		
	}

	@Override
	public ImageView getItemFavoriteIcon() {
		return _iconFavorite;
	}

	@Override
	public View getItemButtonDetails(){
		return _buttonDetails;
	}

	@Override
	public View getItemSecureIcon(){
		return _iconSecure;
	}

}
