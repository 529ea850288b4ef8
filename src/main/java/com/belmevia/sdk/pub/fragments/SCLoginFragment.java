/*
 * Shows the login screen by pairing the sc_login layout with an SCLoginController and the SDK's
 * login view description. create puts a layout under "sc_extra_layout" only when it is non-zero.
 * The host's Callbacks interface adds nothing to IFragmentCallbacks.
 */
package com.belmevia.sdk.pub.fragments;

import android.os.Bundle;
import android.view.View;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.fragments.core.IFragmentCallbacks;
import com.belmevia.sdk.pub.fragments.core.SCBaseFragment;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.login.controller.ILoginController;
import com.belmevia.sdk.pub.gui.login.controller.SCLoginController;

public class SCLoginFragment 
	extends SCBaseFragment<ILoginController, SCLoginFragment.Callbacks> 
{

	public interface Callbacks extends IFragmentCallbacks{
	}

    /**
     * Create a new instance of SCLoginFragment; a layout of 0 keeps
     * the default layout.
     */
    public static SCLoginFragment create(int layout) {
    	Bundle args = new Bundle();
    	if(layout != 0)
    		args.putInt("sc_extra_layout", layout); 	
    	SCLoginFragment f = new SCLoginFragment();
    	f.setArguments(args);
    	return f;
    }

	public SCLoginFragment() {
		super(Callbacks.class);
	}



    @Override
    protected int getDefaultLayout() {
        return R.layout.sc_login;
    }        
        
	@Override
	protected ILoginController onCreateController(View v, SCViewDescription vd) {
		return new SCLoginController(v, vd);
	}
	
	
	@Override
	protected SCViewDescription onCreateViewDescription() {
		// The login view description comes from the SDK instance's view description set, like in
		// the other fragments here.
		return C2CallSdk.instance().getVD().login();
	}    
}
