package com.belmevia.sdk.pub.gui.invite.controller;

import android.text.Editable;
import android.view.View;
import android.widget.TextView;

import com.belmevia.sdk.pub.common.SCInvitation;
import com.belmevia.sdk.pub.gui.core.controller.IController;

/**
 * Controller of the invite screen.
 */
public interface IInviteController extends IController<IInviteViewHolder> {

	void setData(SCInvitation invitation);

	boolean isInputValid();

	void submit();

	void onEditFirstnameChanged(TextView v, Editable text);

	void onEditLastnameChanged(TextView v, Editable text);

	void onEditEmailChanged(TextView v, Editable text);

	void onEditMessageChanged(TextView v, Editable text);

	void onButtonSubmitClick(View v);
}
