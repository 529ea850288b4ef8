package com.belmevia.sdk.pub.gui.profile.controller;

import android.view.View;

import com.belmevia.sdk.pub.common.SCProfile;
import com.belmevia.sdk.pub.gui.core.controller.IPictureController;

/**
 * Controller of the own profile screen.
 */
public interface IProfileController extends IPictureController<IProfileViewHolder> {

	SCProfile getData();

	void save(boolean finishOnSuccess);

	void onSaveSuccessful();

	void onButtonSaveClick(View v);

	void onButtonCallForwardClick(View v);

	void onButtonCallMeLinkClick(View v);

	void onButtonChangePasswordClick(View v);

	void onButtonManageDIDClick(View v);

	void onButtonOwnNumberClick(View v);

	void onButtonCreditClick(View v);

	void onButtonConfirmEmailClick(View v);
}
