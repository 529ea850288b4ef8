package com.belmevia.sdk.pub.gui.register.controller;

import android.text.Editable;
import android.view.View;
import android.widget.TextView;

import com.belmevia.sdk.pub.common.SCRegistrationData;
import com.belmevia.sdk.pub.gui.core.controller.IController;
import com.belmevia.sdk.pub.gui.register.decorator.IRegisterDecorator;

/**
 * Controller of the registration screen.
 */
public interface IRegisterController extends IController<IRegisterViewHolder> {

	SCRegistrationData getData();

	void setData(SCRegistrationData data);

	void setDecorator(IRegisterDecorator decorator);

	void register();

	boolean onValidateInput();

	void onInputValid();

	void onInputInvalid();

	void onRegisterSuccess();

	void onRegisterFailed(int error);

	void onButtonRegisterClicked(View v);

	void onChooseCountryClicked(View v);

	void onEditEmailChanged(TextView v, Editable text);

	void onEditFirstnameChanged(TextView v, Editable text);

	void onEditLastnameChanged(TextView v, Editable text);

	void onEditPasswordChanged(TextView v, Editable text);

	void onEditPasswordRetypeChanged(TextView v, Editable text);
}
