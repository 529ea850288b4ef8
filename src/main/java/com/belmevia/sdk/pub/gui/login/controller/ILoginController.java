package com.belmevia.sdk.pub.gui.login.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.controller.IController;

/**
 * Controller of the login screen: e-mail, password, remember switch, login and forgot-password
 * buttons.
 */
public interface ILoginController extends IController<SCLoginViewHolder> {

	void onButtonLoginClick(View v);

	void onButtonForgotPassClick(View v);

	void login();
}
