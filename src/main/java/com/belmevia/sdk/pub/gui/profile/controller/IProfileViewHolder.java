package com.belmevia.sdk.pub.gui.profile.controller;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.IPictureViewHolder;

/**
 * Views of the own profile screen.
 */
public interface IProfileViewHolder extends IPictureViewHolder {

	ImageView getItemPictuerOverlay();

	EditText getItemEditFirstName();

	EditText getItemEditLastName();

	TextView getItemTextEmail();

	TextView getItemEmailUnconfirmed();

	EditText getItemEditPhoneWork();

	EditText getItemEditPhoneMobile();

	EditText getItemEditPhoneHome();

	EditText getItemEditPhoneOther();

	View getItemButtonSave();

	View getItemButtonCredit();

	View getItemButtonChangePassword();

	View getItemButtonCallForward();

	View getItemButtonCallmeLink();

	View getItemButtonManageDID();

	View getItemButtonOwnNumber();

	View getItemButtonConfirmEmail();
}
