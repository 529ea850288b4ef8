package com.zalrerel.chatin;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.MenuItem;

import com.belmevia.sdk.pub.activities.SCContactDetailFragmentActivity;

/**
 * Contact detail screen; the base reads sc_extra_userids, sc_extra_user_type and sc_extra_layout.
 */
public class UserProfileActivity extends SCContactDetailFragmentActivity {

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
