package com.belmevia.sdk.pub.gui.forgotpassword.controller;

import android.view.View;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.IViewHolder;

/**
 * Views of the forgot-password screen.
 */
public interface IForgotPassViewHolder extends IViewHolder {

	TextView getItemEditEmail();

	View getItemButtonSubmit();
}
