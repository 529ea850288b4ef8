/*
 * Shows the user's profile for editing: the base fragment builds an SCProfileController from the
 * layout and profile view description supplied here, and the options menu sends a save request to
 * that controller. The menu is inflated without calling the superclass, and only the menu_save
 * item is handled here; every other item goes to the base implementation.
 */
package com.belmevia.sdk.pub.fragments;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.fragments.core.IFragmentCallbacks;
import com.belmevia.sdk.pub.fragments.core.SCBaseFragment;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.profile.controller.IProfileController;
import com.belmevia.sdk.pub.gui.profile.controller.SCProfileController;

/**
 * Simple profile fragment with an optional menu item to save the profile.<br>
 * The menu (R.menu.sc_menu_profile) is inflated when {@link #onCreateOptionsMenu(Menu, MenuInflater)} is called.
 * A call to {@link #onMenuSaveClicked()} is forwarded to the associated {@link SCProfileController}.
 */
public class SCProfileFragment extends SCBaseFragment<IProfileController, SCProfileFragment.Callbacks> {

    public interface Callbacks extends IFragmentCallbacks {
    }

    public static final String EXTRA_DATA_PROFILE = "fc_extra_data_profile";

    /**
     * Stores only the layout id under "sc_extra_layout"; the profile data key declared above is
     * not filled in here.
     */
    public static SCProfileFragment create(int layoutId) {
        Bundle bundle = new Bundle();
        bundle.putInt("sc_extra_layout", layoutId);
        SCProfileFragment ret = new SCProfileFragment();
        ret.setArguments(bundle);
        return ret;
    }

    public SCProfileFragment() {
        super(Callbacks.class);
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.sc_edit_profile;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected IProfileController onCreateController(View root, SCViewDescription vd) {
        return new SCProfileController(root, vd);
    }

    @Override
    protected SCViewDescription onCreateViewDescription() {
        return C2CallSdk.instance().getVD().profile();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.sc_menu_profile, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        int id = item.getItemId();
        // Returns true for the save item so the selection counts as consumed and is not passed on.
        if (id == R.id.menu_save) {
            onMenuSaveClicked();
            ret = true;
        } else
            ret = super.onOptionsItemSelected(item);

        return ret;
    }

    protected void onMenuSaveClicked() {
        // getController() can return null, in which case a tap on save does nothing rather than
        // throwing.
        if (getController() != null) {
            getController()
                    .save(true);
        }
    }

}
