/*
 * Builds the verification screen's view description and controller, then restores its state. It
 * prefills the number from a saved preference or the device and resumes a pending verification if
 * data is stored.
 */
package com.belmevia.sdk.pub.gui.verifynumber.controller;

import android.widget.EditText;

import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.extra.DeviceExtra;
import com.belmevia.sdk.lib.util.extra.PreferenceExtra;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.facade.SCVerifyNumberFacade;
import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class VerifyNumberFactory extends SCBaseFactory<IVerifyNumberController> {

	public VerifyNumberFactory() {
		// Passes a null result dispatcher to the controller factory.
		this(new SCVerifyNumberControlllerFactory(null));
	}
	
	public VerifyNumberFactory(IControllerFactory<IVerifyNumberController> controllerFactory) {
		super(controllerFactory);
	}

	@Override
	protected SCViewDescription onCreateViewDescription() {
		// The layout mapping comes from the SDK-wide view descriptions, so the view holder's slot
		// indices must match it.
		return C2CallSdk.instance().getVD().verifyNumber();
	}

	@Override
	protected void onInitController(IVerifyNumberController controller) {
		String number = PreferenceExtra.getString(controller.getContext(), R.string.key_verifynumber_saved_number, null);
		// The device number is only a fallback, used when no number was saved or the saved one is
		// empty.
		if(StringExtra.isNullOrEmpty(number))
			number = DeviceExtra.getPhoneNumber(controller.getContext());
		
		controller.setNumber(number);
		
		SCVerifyNumberFacade.VerificationData vd = SCVerifyNumberFacade.instance().getVerificationData(controller.getContext());
		boolean hasData = vd != null;
		// Pending data means a code was already sent, so the hint is restored with that number and
		// focus goes to the code field.
		if(hasData){
			controller.setNumberOfSMS(vd.number);
			EditText editCode = controller.getViewHolder().getItemEditPinCode();
			if(editCode != null)
				editCode.requestFocus();
		}
		// The code views are shown exactly when a verification is pending and hidden otherwise.
		controller.onShowPinCodeInput(hasData);
	}
}
