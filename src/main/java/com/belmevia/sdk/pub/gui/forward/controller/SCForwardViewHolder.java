/*
 * Resolves the forwarding screen's views (switch, phone field, normalized-number text and save
 * button) from a root view through four view-description indices and caches them for the
 * controller. One constructor builds an SCViewDescription from raw int arrays and delegates to the
 * other. The casts fix the expected widget types: CompoundButton for the switch, EditText for the
 * field and TextView for the normalized number. The save button stays a plain View.
 */
package com.belmevia.sdk.pub.gui.forward.controller;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.SCBaseViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCForwardViewHolder extends SCBaseViewHolder implements IForwardViewHolder {
    /**
     * The four indices come from nextVdIndex in declaration order when the class initialises.
     */
    public static final int VD_SWITCH_ON_OFF = nextVdIndex();
    public static final int VD_EDIT_PHONE_NUMBER = nextVdIndex();
    public static final int VD_TEXT_NORM_PHONE_NUMBER = nextVdIndex();
    public static final int VD_BUTTON_SAVE = nextVdIndex();

    private final CompoundButton _switchOnOff;
    private final EditText _editPhoneNumber;
    private final TextView _textNormPhoneNumber;
    private final View _buttonSave;


    /**
     * Wraps the raw int arrays in a new SCViewDescription and then resolves views exactly like the
     * other constructor.
     */
    public SCForwardViewHolder(View v, int[] ... viewDescription){
        this(v, new SCViewDescription(viewDescription));
    }

    public SCForwardViewHolder(View v, SCViewDescription d) {
        super(d);
        // A view of the wrong type at a slot throws ClassCastException here, during construction.
        _switchOnOff = (CompoundButton)d.getView(v, VD_SWITCH_ON_OFF);
        _editPhoneNumber = (EditText)d.getView(v, VD_EDIT_PHONE_NUMBER);
        _textNormPhoneNumber = (TextView)d.getView(v, VD_TEXT_NORM_PHONE_NUMBER);
        _buttonSave = d.getView(v, VD_BUTTON_SAVE);
    }

    @Override
    public CompoundButton getItemSwtichOnOff() {
        return _switchOnOff;
    }

    @Override
    public EditText getItemEditPhoneNumber() {
        return _editPhoneNumber;
    }

    @Override
    public TextView getItemNormalizedPhoneNumber() {
        return _textNormPhoneNumber;
    }

    @Override
    public View getItemButtonSave() {
        return _buttonSave;
    }

}
