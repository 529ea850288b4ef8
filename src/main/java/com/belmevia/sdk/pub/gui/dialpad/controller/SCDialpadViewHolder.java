/*
 * Looks up each dialpad widget once, in the constructor, by asking an SCViewDescription for the
 * view stored under an index. It then exposes the widgets through the IDialpadViewHolder getters
 * that SCDialpadController binds listeners to. The VD_ constants are those indices, handed out by
 * nextVdIndex in declaration order, so any view description must map its views under the same
 * values. A widget the description does not supply stays null, and the controller's bind methods
 * check for null before attaching listeners. Digit buttons sit in a ten-slot array whose position
 * matches the digit.
 */
package com.belmevia.sdk.pub.gui.dialpad.controller;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.SCBaseViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCDialpadViewHolder extends SCBaseViewHolder implements
		IDialpadViewHolder {
	/**
	 * The values are fixed at class initialisation, one per nextVdIndex call in declaration order.
	 * Reordering or inserting constants shifts later values, so every view description built
	 * against them must follow.
	 */
	public static final int VD_TEXT_CREDITS = nextVdIndex();
	public static final int VD_TEXT_PRICE_INFO = nextVdIndex();
	public static final int VD_TEXT_NUMBER_INFO = nextVdIndex();
	public static final int VD_IMAGE_FLAG = nextVdIndex();
	public static final int VD_EDIT_NUMBER = nextVdIndex();
	public static final int VD_BUTTON_SMS = nextVdIndex();
	public static final int VD_BUTTON_BROWSE_AREAS = nextVdIndex();
	/**
	 * The ten digit constants below are looked up one by one into _buttonNumbers, with the slot
	 * equal to the digit.
	 */
	public static final int VD_BUTTON_0 = nextVdIndex();
	public static final int VD_BUTTON_1 = nextVdIndex();
	public static final int VD_BUTTON_2 = nextVdIndex();
	public static final int VD_BUTTON_3 = nextVdIndex();
	public static final int VD_BUTTON_4 = nextVdIndex();
	public static final int VD_BUTTON_5 = nextVdIndex();
	public static final int VD_BUTTON_6 = nextVdIndex();
	public static final int VD_BUTTON_7 = nextVdIndex();
	public static final int VD_BUTTON_8 = nextVdIndex();
	public static final int VD_BUTTON_9 = nextVdIndex();
	public static final int VD_BUTTON_ADD 	    = nextVdIndex();
	public static final int VD_BUTTON_DELETE	= nextVdIndex();
	public static final int VD_BUTTON_EXTRA_1	= nextVdIndex();
	public static final int VD_BUTTON_EXTRA_2	= nextVdIndex();
	public static final int VD_BUTTON_CALL 		= nextVdIndex();
	
	public SCDialpadViewHolder(final View v,
			final SCViewDescription viewDescription) {
		super(viewDescription);
		SCViewDescription d = viewDescription;
		// These casts throw ClassCastException if the description maps an index to a view of
		// another type; a null view passes through unchanged.
		_textCredits = (TextView) d.getView(v, VD_TEXT_CREDITS);
		_textPriceInfo = (TextView) d.getView(v, VD_TEXT_PRICE_INFO);
		_textNumberInfo = (TextView) d.getView(v, VD_TEXT_NUMBER_INFO);
		_editNumber = (EditText) d.getView(v, VD_EDIT_NUMBER);
		_buttonBrowseAreas = d.getView(v, VD_BUTTON_BROWSE_AREAS);
		_buttonSms = d.getView(v, VD_BUTTON_SMS);
		_imageFlag = (ImageView) d.getView(v, VD_IMAGE_FLAG);
		_buttonNumbers[0] = d.getView(v, VD_BUTTON_0);
		_buttonNumbers[1] = d.getView(v, VD_BUTTON_1);
		_buttonNumbers[2] = d.getView(v, VD_BUTTON_2);
		_buttonNumbers[3] = d.getView(v, VD_BUTTON_3);
		_buttonNumbers[4] = d.getView(v, VD_BUTTON_4);
		_buttonNumbers[5] = d.getView(v, VD_BUTTON_5);
		_buttonNumbers[6] = d.getView(v, VD_BUTTON_6);
		_buttonNumbers[7] = d.getView(v, VD_BUTTON_7);
		_buttonNumbers[8] = d.getView(v, VD_BUTTON_8);
		_buttonNumbers[9] = d.getView(v, VD_BUTTON_9);
		_buttonAddSign 	  = d.getView(v, VD_BUTTON_ADD);
		_buttonDelete 	  = d.getView(v, VD_BUTTON_DELETE);
		// The extra buttons are stored as contacts and assist; the controller binds them to
		// onExtraButton1Click and onExtraButton2Click respectively.
		_buttonContacts   = d.getView(v, VD_BUTTON_EXTRA_1);
		_buttonAssist 	  = d.getView(v, VD_BUTTON_EXTRA_2);
		_buttonCall 	  = d.getView(v, VD_BUTTON_CALL);
		
	}

	/**
	 * Wraps the raw index arrays in a new SCViewDescription and delegates to the main constructor,
	 * so both paths resolve the widgets the same way.
	 */
	public SCDialpadViewHolder(final View v, int[]... viewDescription) {
		this(v, new SCViewDescription(viewDescription));
	}

	@Override
	public TextView getItemTextCredits() {
		return _textCredits;
	}

	@Override
	public EditText getItemEditNumber() {
		return _editNumber;
	}

	@Override
	public View getItemButtonSMS() {
		return _buttonSms;
	}

	@Override
	public TextView getItemTextPriceInfo() {
		return _textPriceInfo;
	}

	@Override
	public TextView getItemTextNumberInfo() {
		return _textNumberInfo;
	}

	@Override
	public View getItemButtonBrowseAreas() {
		return _buttonBrowseAreas;
	}

	@Override
	public View getItemButtonNumber(final int n) {
		// n must be between 0 and 9, otherwise the array access throws; the controller's bind loop
		// stays within that range.
		return _buttonNumbers[n];
	}

	@Override
	public View getItemButtonAddSign() {
		return _buttonAddSign;
	}

	@Override
	public View getItemButtonDelete() {
		return _buttonDelete;
	}

	@Override
	public View getItemButtonContacts() {
		return _buttonContacts;
	}

	@Override
	public View getItemButtonAssist() {
		return _buttonAssist;
	}
	
	@Override
	public View getItemButtonCall() {
		return _buttonCall;
	}

	@Override
	public ImageView getItemImageFlag() {
		return _imageFlag;
	}
	
	/**
	 * The fields are public and mutable, and the getters return them directly. Replacing one after
	 * construction therefore changes what later binding sees.
	 */
	public TextView   _textCredits;
	public TextView   _textPriceInfo;
	public TextView   _textNumberInfo;
	public EditText   _editNumber;
	public View       _buttonBrowseAreas;
	public View       _buttonSms;
	public ImageView  _imageFlag;
	public View       _buttonAddSign;
	public View       _buttonDelete;
	public View       _buttonContacts;
	public View       _buttonAssist;
	public View       _buttonCall;

	/**
	 * Ten slots, one per digit; a slot stays null when the description does not supply that
	 * button.
	 */
	public View[]    _buttonNumbers = new View[10];
}
