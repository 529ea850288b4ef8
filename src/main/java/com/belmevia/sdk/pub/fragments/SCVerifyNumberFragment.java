/*
 * Drives phone number verification: once the controller exists, the post-create hook fills in a
 * starting number and decides whether the PIN code input is shown. The number comes from the first
 * non-empty of three sources. The PIN input is shown only when SCVerifyNumberFacade already holds
 * verification data for this context; in that case the SMS count is set and the PIN field takes
 * focus.
 */
package com.belmevia.sdk.pub.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.extra.DeviceExtra;
import com.belmevia.sdk.lib.util.extra.PreferenceExtra;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.SCProfileHandler;
import com.belmevia.sdk.pub.facade.SCVerifyNumberFacade;
import com.belmevia.sdk.pub.fragments.core.IFragmentCallbacks;
import com.belmevia.sdk.pub.fragments.core.SCBaseFragment;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.verifynumber.controller.IVerifyNumberController;
import com.belmevia.sdk.pub.gui.verifynumber.controller.SCVerifyNumberController;

public class SCVerifyNumberFragment extends
		SCBaseFragment<IVerifyNumberController, SCVerifyNumberFragment.Callbacks> {

	// ///////////////////////////////////////////////////////////////////////////
	// Types
	// ///////////////////////////////////////////////////////////////////////////
	public interface Callbacks extends IFragmentCallbacks {

	}

	// ///////////////////////////////////////////////////////////////////////////
	// Constructor
	// ///////////////////////////////////////////////////////////////////////////
	public static Fragment create(int layout) {
		Bundle arguments = new Bundle();

		arguments.putInt("sc_extra_layout", layout);

		Fragment ret = new SCVerifyNumberFragment();
		ret.setArguments(arguments);
		return ret;
	}

	public SCVerifyNumberFragment() {
		super(Callbacks.class);
	}

	// ///////////////////////////////////////////////////////////////////////////
	// Protected
	// ///////////////////////////////////////////////////////////////////////////

	@Override
	protected int getDefaultLayout() {
		return R.layout.sc_verifynumber;
	}

	@Override
	protected IVerifyNumberController onCreateController(View root, SCViewDescription vd) {

		return new SCVerifyNumberController(root, vd);
	}

	@Override
	protected SCViewDescription onCreateViewDescription() {
		return C2CallSdk.instance().getVD().verifyNumber();
	}

	@Override
	protected void onControllerPostCreate(IVerifyNumberController con) {
		Ln.d("fc_tmp", "VerifyNumberFragment.onMediatorPostCreate()");

		// Prefer the saved number, then the profile's number, then the device's number
		String number = PreferenceExtra.getString(con.getContext(), R.string.key_verifynumber_saved_number, null);
		// An empty saved string counts as missing, the same as null.
		if (StringExtra.isNullOrEmpty(number)) {
			number = SCProfileHandler.instance().getProfile().getOwnNumber();
		}
		if (StringExtra.isNullOrEmpty(number)) {
			number = DeviceExtra.getPhoneNumber(con.getContext());
		}

		Ln.d("fc_tmp", "VerifyNumberFragment.onMediatorPostCreate() - %s", number);

		// If all three sources come up empty, whatever the last lookup returned, possibly null or
		// empty, is passed on unchanged.
		con.setNumber(number);
		SCVerifyNumberFacade.VerificationData data = SCVerifyNumberFacade.instance().getVerificationData(con.getContext());
		// True exactly when getVerificationData returned an object.
		boolean dataValid = data != null ? true : false;

		if (dataValid) {
			con.setNumberOfSMS(data.number);
			EditText editCode = con.getViewHolder().getItemEditPinCode();
			// The layout may lack a PIN code field, so focus is requested only when one exists.
			if (editCode != null) {
				editCode.requestFocus();
			}
		}
		// Called in both branches, receiving false when no verification data exists.
		con.onShowPinCodeInput(dataValid);
	}
}
