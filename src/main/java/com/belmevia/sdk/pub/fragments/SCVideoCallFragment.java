/*
 * Shows the video call screen: the base fragment builds an SCVideoCallController from the layout
 * and the videoCall view description supplied here. create stores the chosen layout in the
 * arguments under "sc_extra_layout", and getDefaultLayout reports sc_videocall.
 */
package com.belmevia.sdk.pub.fragments;

import android.os.Bundle;
import android.view.View;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.fragments.core.IFragmentCallbacks;
import com.belmevia.sdk.pub.fragments.core.SCBaseFragment;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.videocall.controller.IVideoCallController;
import com.belmevia.sdk.pub.gui.videocall.controller.SCVideoCallController;

public class SCVideoCallFragment extends
        SCBaseFragment<IVideoCallController, SCVideoCallFragment.Callbacks> {

    // ///////////////////////////////////////////////////////////////////////////
    // Types
    // ///////////////////////////////////////////////////////////////////////////
    public interface Callbacks extends IFragmentCallbacks {

    }

    // ///////////////////////////////////////////////////////////////////////////
    // Constructor
    // ///////////////////////////////////////////////////////////////////////////
    public static SCVideoCallFragment create(int layout) {
        // The arguments bundle is attached before the fragment is returned, and the public
        // no-argument constructor lets the platform recreate the fragment.
        Bundle arguments = new Bundle();
        arguments.putInt("sc_extra_layout", layout);
        SCVideoCallFragment ret = new SCVideoCallFragment();
        ret.setArguments(arguments);

        return ret;
    }

    // ///////////////////////////////////////////////////////////////////////////
    // Protected
    // ///////////////////////////////////////////////////////////////////////////
    @Override
    protected int getDefaultLayout() {
        return R.layout.sc_videocall;
    }

    public SCVideoCallFragment() {
        super(Callbacks.class);
    }

    @Override
    protected IVideoCallController onCreateController(View root, SCViewDescription vd) {
        // The controller receives only the root view and the view description; nothing from the
        // arguments reaches it.
        return new SCVideoCallController(root, vd);
    }

    @Override
    protected SCViewDescription onCreateViewDescription() {
        return C2CallSdk.instance().getVD().videoCall();
    }

}
