/*
 * Holds a contact row's views, adding a favorite icon and a details button to those found by the
 * base holder. Both are looked up through the view description at indexes that this class
 * reserves.
 */
package com.belmevia.sdk.pub.gui.contactlistitem.controller;

import android.view.View;
import android.widget.ImageView;

import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.core.BaseContactListItemViewHolder;

public class SCContactListItemViewHolder 
	extends BaseContactListItemViewHolder
	implements IContactListItemViewHolder {
	
	/**
	 * Each constant takes its own index from nextVdIndex when the class is initialised; a view
	 * description must map these indexes to views in the row layout.
	 */
	public static final int VD_FAVORITE = nextVdIndex();
	public static final int VD_BUTTON_DETAILS = nextVdIndex();

	private final ImageView _iconFavorite;
	private final View _buttonDetails;
	
	/**
	 * The raw index arrays are wrapped in an SCViewDescription and passed to the main constructor.
	 */
	public SCContactListItemViewHolder(View view, int[] ...viewDescription) {
		this(view, new SCViewDescription(viewDescription));
	}
	
	public SCContactListItemViewHolder(View view, SCViewDescription d) {
		super(view, d);
		// The view found at VD_FAVORITE must be an ImageView, or this cast throws
		// ClassCastException.
		_iconFavorite = (ImageView) d.getView(view, VD_FAVORITE);
		_buttonDetails = d.getView(view, VD_BUTTON_DETAILS);
	}

	@Override
	public ImageView getItemFavoriteIcon() {
		return _iconFavorite;
	}
	
	@Override
	public View getItemButtonDetails() {
		return _buttonDetails;
	}
}
