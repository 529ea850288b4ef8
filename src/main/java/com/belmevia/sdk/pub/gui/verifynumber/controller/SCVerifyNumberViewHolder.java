/*
 * Resolves the verification screen's widgets once, through an SCViewDescription, and exposes them
 * to the controller through IVerifyNumberViewHolder. Each VD_ constant is a slot index that the
 * description maps to a view. The controller null-checks several getters, so a description may
 * leave some slots out.
 */
package com.belmevia.sdk.pub.gui.verifynumber.controller;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.SCBaseViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCVerifyNumberViewHolder extends SCBaseViewHolder implements
		IVerifyNumberViewHolder {

	/**
	 * The indices come from nextVdIndex during class initialisation in declaration order, so
	 * reordering these lines changes which slot each constant names.
	 */
	public static final int VD_EDIT_NUMBER = nextVdIndex();
	public static final int VD_TEXT_NUMBER_INFO = nextVdIndex();
	public static final int VD_BUTTON_BROWSE_AREAS = nextVdIndex();
	
	public static final int VD_VIEW_PIN_CODE_INFO = nextVdIndex();
	public static final int VD_EDIT_PIN_CODE = nextVdIndex();
	public static final int VD_CONTAINER_PIN_CODE = nextVdIndex();
	public static final int VD_TEXT_ENTER_PIN_CODE = nextVdIndex();
	
	public static final int VD_BUTTON_SUBMIT = nextVdIndex();
	public static final int VD_BUTTON_CANCEL = nextVdIndex();
	private final EditText _editNumber;
	private final TextView _textNumberInfo;
	private final View _buttonBrowseAreas;
	private final EditText _editPinCode;
	private final View _buttonSubmit;
	private final View _buttonCancel;
	private final TextView _textEnterPinCode;
	private final View _viewPinCodeInfo;
	private final View _containerPinCode;

	/**
	 * Convenience form that wraps the raw id arrays in an SCViewDescription.
	 */
	public SCVerifyNumberViewHolder(View v, int[]... viewDescription) {
		this(v, new SCViewDescription(viewDescription));
	}

	public SCVerifyNumberViewHolder(View v, SCViewDescription description) {
		super(description);
		// The number and code fields and the two text views are cast to EditText and TextView, so
		// the views under those slots must be of those types or the cast fails.
		_editNumber = (EditText) description.getView(v, VD_EDIT_NUMBER);
		_textNumberInfo = (TextView) description.getView(v, VD_TEXT_NUMBER_INFO);
		_buttonBrowseAreas = description.getView(v, VD_BUTTON_BROWSE_AREAS);
		_viewPinCodeInfo = description.getView(v, VD_VIEW_PIN_CODE_INFO);
		_editPinCode = (EditText) description.getView(v, VD_EDIT_PIN_CODE);
		_textEnterPinCode = (TextView) description.getView(v, VD_TEXT_ENTER_PIN_CODE);
		_buttonSubmit = description.getView(v, VD_BUTTON_SUBMIT);
		_buttonCancel = description.getView(v, VD_BUTTON_CANCEL);
		// All lookups run once here, and the fields are final, so the holder reflects the views
		// present when it was built.
		_containerPinCode = description.getView(v, VD_CONTAINER_PIN_CODE);

	}

	@Override
	public View getItemButtonCancel() {
		return _buttonCancel;
	}

	@Override
	public EditText getItemEditNumber() {
		return _editNumber;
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
	public View getItemViewPinCodeInfo() {
		return _viewPinCodeInfo;
	}

	@Override
	public EditText getItemEditPinCode() {
		return _editPinCode;
	}

	@Override
	public TextView getItemTextEnterPinCode() {
		return _textEnterPinCode;
	}

	@Override
	public View getItemButtonSubmit() {
		return _buttonSubmit;
	}

	
	@Override
	public View getItemContainerPinCode() {
		return _containerPinCode;
	}

}
