/*
 * Looks up the four views of one number-picker row once, when the holder is built, by asking the
 * view description for each part by its key. Binding code then reads the views through the
 * interface getters instead of searching the row again.
 */
package com.belmevia.sdk.pub.gui.picknumberlistitem.controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.SCBaseViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCPickNumberListItemViewHolder extends SCBaseViewHolder
		implements IPickNumberListItemViewHolder
{
	public TextView 	_textName;
	public TextView		_textType;
	public TextView		_textNumber;
	public ImageView	_iconType;

	
	/**
	 * Static initializers run in source order, so each key takes its value from nextVdIndex() in
	 * the order these four lines are written.
	 */
	public static final int VD_TEXT_NAME = nextVdIndex();
	public static final int VD_TEXT_TYPE = nextVdIndex();
	public static final int VD_TEXT_NUMBER = nextVdIndex();
	public static final int VD_ICON_TYPE = nextVdIndex();

	public SCPickNumberListItemViewHolder(View view, SCViewDescription vd) {
		super(vd);
		// The casts expect a TextView at each text key and an ImageView at the icon key, and a
		// widget of another type fails with ClassCastException when the holder is built.
		_textName = (TextView) vd.getView(view, VD_TEXT_NAME);
		_textType = (TextView) vd.getView(view, VD_TEXT_TYPE);
		_textNumber = (TextView) vd.getView(view, VD_TEXT_NUMBER);
		
		_iconType = (ImageView) vd.getView(view, VD_ICON_TYPE);
		
	}

	@Override
	public TextView getItemTextName() {
		return _textName;
	}


	@Override
	public TextView getItemTextType() {
		return _textType;
	}
	
	
	@Override
	public TextView getItemTextNumber() {
		return _textNumber;
	}
	
	@Override
	public ImageView getItemIconType() {
		return _iconType;
	}
}
