/*
 * Looks up each widget of the new-message screen once, in the constructor, through the view
 * description and a set of slot indices, and exposes the widgets through INewMessageViewHolder
 * getters. The decorator reads widgets from these getters and does not search the view tree
 * itself. Each slot constant takes its value from nextVdIndex as the class initialises, so the
 * view description has to map those same indices to the matching views.
 */
package com.belmevia.sdk.pub.gui.newmessage.controller;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.SCBaseViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCNewMessageViewHolder extends SCBaseViewHolder implements INewMessageViewHolder {

	/**
	 * Each cast assumes the view description returns a view of the stated widget type; any other
	 * type throws ClassCastException here. Casting a null result is allowed, and the decorator
	 * null-checks several of these widgets before use.
	 */
	public SCNewMessageViewHolder(View v, SCViewDescription vd) {
		super(vd);
		_textName = (TextView) vd.getView(v, VD_TEXT_NAME);
		_textNumber = (TextView) vd.getView(v, VD_TEXT_NUMBER);
		_textTo = (TextView) vd.getView(v, VD_TEXT_TO);
		_containerShare = vd.getView(v, VD_CONTAINER_SHARE);
		_containerSmsHeader = vd.getView(v, VD_CONTAINER_SMS_HEADER);
		_textPriceInfo = (TextView) vd.getView(v, VD_TEXT_PRICE_INFO);
		_textCharCount = (TextView) vd.getView(v, VD_TEXT_CHAR_COUNT);
		_buttonShareFacebook = (CompoundButton) vd.getView(v, VD_BUTTON_SHARE_FACEBOOK);
		_editMessage = (TextView) vd.getView(v, VD_EDIT_MESSAGE);
		_buttonSend = vd.getView(v, VD_BUTTON_SEND);
		_buttonAttach = vd.getView(v, VD_BUTTON_ATTACH);
		_imagePreview = (ImageView) vd.getView(v, VD_IMAGE_PREVIEW);
		_containerTo = vd.getView(v, VD_CONTAINER_TO);
		_cbSecure = (CompoundButton) vd.getView(v, VD_CHECKBOX_SECURE);
				
	}

	
	@Override
	public TextView getItemTextName() {
		return _textName;
	}

	@Override
	public TextView getItemTextNumber() {
		return _textNumber;
	}

	@Override
	public TextView getItemTextTo() {
		return _textTo;
	}

	@Override
	public View getItemContainerShare() {
		return _containerShare;
	}

	@Override
	public TextView getItemTextPriceInfo() {
		return _textPriceInfo;
	}

	@Override
	public TextView getItemTextCharCount() {
		return _textCharCount;
	}

	@Override
	public CompoundButton getItemButtonShareFaacebook() {
		return _buttonShareFacebook;
	}

	@Override
	public TextView getItemEditMessage() {
		return _editMessage;
	}

	@Override
	public View getItemButtonSend() {
		return _buttonSend;
	}

	@Override
	public View getItemButtonAttach() {
		return _buttonAttach;
	}
	

	@Override
	public ImageView getImagePreview() {
		return _imagePreview;
	}

	@Override
	public View getItemContainerSmsHeader() {
		return _containerSmsHeader;
	}
	
	@Override
	public View getItemContainerTo() {
		return _containerTo;
	}
	
	@Override
	public CompoundButton getItemCheckboxSecure() {
		return _cbSecure;
	}

	
	
	/**
	 * Slot indices passed to getView, assigned by nextVdIndex as the static initialisers run from
	 * top to bottom, so reordering or inserting lines changes the number each widget is stored
	 * under.
	 */
	public final static int VD_TEXT_NAME = nextVdIndex();
	public final static int VD_TEXT_NUMBER = nextVdIndex();
	public final static int VD_TEXT_TO = nextVdIndex();
	public final static int VD_CONTAINER_SHARE = nextVdIndex();
	public final static int VD_CONTAINER_SMS_HEADER = nextVdIndex();
	public final static int VD_TEXT_PRICE_INFO = nextVdIndex();
	public final static int VD_TEXT_CHAR_COUNT = nextVdIndex();
	public final static int VD_BUTTON_SHARE_FACEBOOK = nextVdIndex();
	public final static int VD_EDIT_MESSAGE = nextVdIndex();
	public final static int VD_BUTTON_SEND = nextVdIndex();
	public final static int VD_BUTTON_ATTACH = nextVdIndex();
	public final static int VD_IMAGE_PREVIEW = nextVdIndex();
	public final static int VD_CONTAINER_TO = nextVdIndex();
	public final static int VD_CHECKBOX_SECURE = nextVdIndex();


	
	/**
	 * Resolved once in the constructor and final, so each field keeps pointing at a view from the
	 * layout given to that constructor for the holder's whole life.
	 */
	private final TextView _textName;
	private final TextView _textNumber;
	private final TextView _textTo;
	private final View _containerShare;
	private final View _containerTo;
	private final View _containerSmsHeader;
	private final TextView _textPriceInfo;
	private final TextView _textCharCount;
	private final CompoundButton _buttonShareFacebook;
	/**
	 * Held as a plain TextView; the decorator only reads its text, trimming it before use.
	 */
	private final TextView _editMessage;
	private final View _buttonSend;
	private final View _buttonAttach;
	private final ImageView _imagePreview;
	private final CompoundButton _cbSecure;

}
