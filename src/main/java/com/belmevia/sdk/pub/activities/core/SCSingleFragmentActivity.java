/*
 * Activity that hosts exactly one fragment: onCreate sets the container layout, then adds the
 * fragment built by onCreateFragment under TAG_FRAGMENT. When the activity is recreated, the
 * fragment manager already holds a fragment under that tag, so no second copy is added.
 */
package com.belmevia.sdk.pub.activities.core;

import android.app.Fragment;
import android.os.Bundle;

import com.belmevia.sdk.R;

public abstract class SCSingleFragmentActivity extends SCBaseFragmentActivity {

    /**
     * Tag used both when adding the fragment and when looking it up in getFragment and
     * restoreFragment.
     */
    public static String TAG_FRAGMENT = "sc_single_fragment";
    
    protected int getFragmentLayout() {
        return R.layout.sc_std_fragment_container;
    }
    
    public int getFragmentContainer() {
        return R.id.fragment_container;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int res = getFragmentLayout();
        setContentView(res);
        // Must run after setContentView so the container view exists when the transaction commits.
        onAddFragment(savedInstanceState);
    }

    protected void onAddFragment(Bundle savedInstanceState) {
        restoreFragment(savedInstanceState);
    }

    protected void restoreFragment(Bundle savedInstanceState) {
        // A fragment restored with the saved state is already attached, so adding another would
        // stack two in the container.
        if (getFragmentManager().findFragmentByTag(TAG_FRAGMENT) != null) {
            return;
        }
        Fragment f = onCreateFragment();
        // If onCreateFragment returns null, the container stays empty and getFragment returns
        // null.
        if(f != null) {
            int container = getFragmentContainer();
            getFragmentManager().beginTransaction().add(container, f, TAG_FRAGMENT).commit();
        }
    }
    
    public Fragment getFragment() {
        return getFragmentManager().findFragmentByTag(TAG_FRAGMENT);
    }
    
    protected abstract Fragment onCreateFragment();
}
