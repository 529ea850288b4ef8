package com.zalrerel.chatin;

import android.app.ActionBar;
import android.app.Fragment;
import android.os.Bundle;
import android.view.MenuItem;

import com.belmevia.sdk.pub.activities.core.SCControlledFragmentActivity;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.fragments.SCLoginFragment;
import com.belmevia.sdk.pub.gui.core.events.SCBaseControllerEvent;
import com.belmevia.sdk.pub.gui.core.events.SCControllerEventType;
import com.belmevia.sdk.pub.gui.login.controller.ILoginController;

/**
 * Login screen: hosts SCLoginFragment and opens the main screen when the login has succeeded.
 */
public class CustomSCLoginFragmentActivity extends SCControlledFragmentActivity<ILoginController>
        implements SCLoginFragment.Callbacks {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateActionBar();
    }

    private void updateActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
    }

    @Override
    protected Fragment onCreateFragment() {
        // Without the extra (e.g. after logout) the layout is 0 and the fragment keeps its default.
        int layout = getIntent().getIntExtra("sc_extra_layout", 0);
        return SCLoginFragment.create(layout);
    }

    @Override
    public void onControllerEvent(SCBaseControllerEvent event) {
        // The login controller finishes the screen only after a successful login.
        if (event != null && event.getEventType() == SCControllerEventType.Finish) {
            C2CallSdk.instance().getStartControl().openMain(this);
        }
        super.onControllerEvent(event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled = false;
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            isHandled = true;
            break;
        default:
            isHandled = super.onOptionsItemSelected(item);
        }
        return isHandled;
    }
}
