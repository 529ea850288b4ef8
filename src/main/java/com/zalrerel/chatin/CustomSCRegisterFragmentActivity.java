package com.zalrerel.chatin;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.MenuItem;

import com.belmevia.sdk.lib.c2callclient.util.LoginManager;
import com.belmevia.sdk.pub.activities.SCRegisterFragmentActivity;
import com.belmevia.sdk.pub.common.SCRegistrationData;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.fragments.SCRegisterFragment;
import com.belmevia.sdk.pub.gui.core.events.SCBaseControllerEvent;
import com.belmevia.sdk.pub.gui.core.events.SCControllerEventType;

/**
 * Registration screen; the base reads sc_extra_layout and sc_extra_data_registration (null from Splash).
 */
public class CustomSCRegisterFragmentActivity extends SCRegisterFragmentActivity {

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
    public void onControllerEvent(SCBaseControllerEvent event) {
        // The register controller finishes the screen only after a successful registration:
        // log the new account in and open the main screen, then close.
        if (event != null && event.getEventType() == SCControllerEventType.Finish) {
            SCRegistrationData data = ((SCRegisterFragment) getFragment()).getController().getData();
            LoginManager.instance().loginAsyncTask(this, data.getEmail(), data.getPassword(), true, null,
                    new LoginManager.IResultListener() {
                        @Override
                        public void onResult(int result) {
                            if (result == 0) {
                                C2CallSdk.instance().getStartControl().openMain(CustomSCRegisterFragmentActivity.this);
                            }
                            finish();
                        }
                    });
            return;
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
