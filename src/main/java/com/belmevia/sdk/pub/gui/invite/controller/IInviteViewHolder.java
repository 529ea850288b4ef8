package com.belmevia.sdk.pub.gui.invite.controller;

import android.view.View;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.IViewHolder;

/**
 * Views of the invite screen.
 */
public interface IInviteViewHolder extends IViewHolder {

	TextView getItemEditFirstname();

	TextView getItemEditLastname();

	TextView getItemEditEmail();

	TextView getItemEditMessage();

	View getItemButtonSubmit();
}
