/*
 * Looks up the email field and the submit button from a root view through the view description and
 * keeps them for the controller's getters.
 */
package com.belmevia.sdk.pub.gui.forgotpassword.controller;

import android.view.View;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.SCBaseViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCForgotPassViewHolder extends SCBaseViewHolder implements IForgotPassViewHolder {
	/**
	 * Both indices come from nextVdIndex when the class initialises, and the view description maps
	 * each index to a view.
	 */
	public static final int VD_EDIT_EMAIL = nextVdIndex();
	public static final int VD_BUTTON_SUBMIT = nextVdIndex();

    private final TextView _editEmail;
    private final View _buttonSubmit;

	public SCForgotPassViewHolder(View v, SCViewDescription d) {
		super(d);
        // The view at this slot is cast to TextView, so a view of another type there throws
        // ClassCastException.
        _editEmail = (TextView)d.getView(v, VD_EDIT_EMAIL);
        _buttonSubmit = d.getView(v, VD_BUTTON_SUBMIT);
	}

    @Override
    public TextView getItemEditEmail() {
        return _editEmail;
    }

    @Override
    public View getItemButtonSubmit() {
        return _buttonSubmit;
    }
}
