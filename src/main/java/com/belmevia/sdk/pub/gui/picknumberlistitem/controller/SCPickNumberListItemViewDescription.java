/*
 * Maps the four parts of a number-picker list row (name text, number-type text, number text and
 * type icon) to Android view ids. Each part is passed to the superclass as a triple of key, 0 and
 * view id, and each getter reads its id back by that key. The no-argument constructor supplies the
 * SDK row layout's ids, and the other constructor takes custom ones.
 */
package com.belmevia.sdk.pub.gui.picknumberlistitem.controller;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCPickNumberListItemViewDescription extends SCViewDescription {

	/**
	 * Lookup keys that the constructor pairs with view ids and the getters use to read the ids
	 * back.
	 */
	private static final int VD_TEXT_NAME = 1001;
	private static final int VD_TEXT_TYPE = 1002;
	private static final int VD_TEXT_NUMBER = 1003;
	private static final int VD_ICON_TYPE = 1004;

	/**
	 * Lets a caller that uses the stock row layout build the description without knowing its ids.
	 */
	public SCPickNumberListItemViewDescription() {
		this(R.id.view_picknumber_listitem_name,
				R.id.view_picknumber_listitem_number_type,
				R.id.view_picknumber_listitem_number, 
				R.id.view_picknumber_listitem_icon_type);
	}
	/**
	 * The argument order sets which view becomes the name, type, number and icon, so swapping two
	 * ids swaps those roles in the row.
	 */
	public SCPickNumberListItemViewDescription(int resTextName, int resTextType, int resTextNumber, int resIconType) {
		super(
				new int[]{VD_TEXT_NAME, 0, resTextName}, 
				new int[]{VD_TEXT_TYPE, 0, resTextType},
				new int[]{VD_TEXT_NUMBER, 0, resTextNumber},
				new int[]{VD_ICON_TYPE, 0, resIconType});
	}
	
	
	public int getResourceTextName() {
		return getResource(VD_TEXT_NAME);
	}
	
	public int getResourceTextType() {
		return getResource(VD_TEXT_TYPE);
	}
	
	public int getResourceTextNumber() {
		return getResource(VD_TEXT_NUMBER);
	}
	
	public int getResourceIconType() {
		return getResource(VD_ICON_TYPE);
	}
}
