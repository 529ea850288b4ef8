/*
 * Shows the registration screen, seeding its controller with registration data handed in at
 * creation. create packs the SCRegistrationData as a Parcelable together with the layout into the
 * arguments, and onCreateController reads the data back from those arguments when the base
 * fragment asks for a controller, so the data is still there when the fragment is recreated from
 * its arguments.
 */
package com.belmevia.sdk.pub.fragments;

import android.os.Bundle;
import android.view.View;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.common.SCRegistrationData;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.fragments.core.IFragmentCallbacks;
import com.belmevia.sdk.pub.fragments.core.SCBaseFragment;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.register.controller.IRegisterController;
import com.belmevia.sdk.pub.gui.register.controller.SCRegisterController;

public class SCRegisterFragment extends
        SCBaseFragment<IRegisterController, SCRegisterFragment.Callbacks> {

    // ///////////////////////////////////////////////////////////////////////////
    // Types
    // ///////////////////////////////////////////////////////////////////////////
    public interface Callbacks extends IFragmentCallbacks {

    }

    // ///////////////////////////////////////////////////////////////////////////
    // Constructor
    // ///////////////////////////////////////////////////////////////////////////
    public static SCRegisterFragment create(SCRegistrationData data, int layout) {
        Bundle arguments = new Bundle();
        // This key must match the one read in onCreateController; a mismatch would give the
        // controller null data.
        arguments.putParcelable("sc_extra_data_registration", data);
        arguments.putInt("sc_extra_layout", layout);
        SCRegisterFragment ret = new SCRegisterFragment();
        ret.setArguments(arguments);
        return ret;
    }

    public SCRegisterFragment() {
        super(Callbacks.class);
    }

    // ///////////////////////////////////////////////////////////////////////////
    // Protected
    // ///////////////////////////////////////////////////////////////////////////

    @Override
    protected int getDefaultLayout() {
        return R.layout.sc_register;
    }

    @Override
    protected IRegisterController onCreateController(View root, SCViewDescription vd) {
        // Arguments must have been set, as create does; a fragment made with the bare constructor
        // gets null here and the next line throws.
        Bundle arguments = getArguments();
        SCRegistrationData data = arguments
                .getParcelable("sc_extra_data_registration");
        return new SCRegisterController(root, vd, data);
    }

    @Override
    protected SCViewDescription onCreateViewDescription() {
        return C2CallSdk.instance().getVD().register();
    }

}
