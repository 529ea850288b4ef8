/*
 * Composes a new message to one friend through an SCNewMessageController. create stores the friend
 * as a Serializable under "sc_extra_contact", along with the layout and a flag for showing an idle
 * dialog while sending. onCreate throws if the contact key is missing and reads both values before
 * calling super.onCreate. The controller receives the flag at construction, and it receives the
 * friend data both in onControllerPreCreate and in onControllerPostCreate.
 */
package com.belmevia.sdk.pub.fragments;

import android.os.Bundle;
import android.view.View;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.fragments.core.IFragmentCallbacks;
import com.belmevia.sdk.pub.fragments.core.SCBaseFragment;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.newmessage.controller.INewMessageController;
import com.belmevia.sdk.pub.gui.newmessage.controller.SCNewMessageController;

public class SCNewMessageFragment 
	extends SCBaseFragment<INewMessageController, SCNewMessageFragment.Callbacks> {
	private SCFriendData _data;
	/**
	 * Defaults to false through the two-argument create. It is read in onCreate and passed to the
	 * controller's constructor.
	 */
	private boolean _showIdleDialogWhileSending;
	
	public interface Callbacks extends IFragmentCallbacks{
			
	};
    /**
     * Create a new instance of SCNewMessageFragment for the given friend
     * and layout.
     */
    public static SCNewMessageFragment create(SCFriendData friend, int layout) {
    	return create(friend, layout, false);
    }    

    public static SCNewMessageFragment create(SCFriendData friend, int layout, boolean showIdleDialogWhileSending) {
    	Bundle args = new Bundle();
    	args.putSerializable("sc_extra_contact", friend);
    	args.putInt("sc_extra_layout", layout);
    	args.putBoolean("sc_extra_show_idle", showIdleDialogWhileSending);
    	SCNewMessageFragment f = new SCNewMessageFragment();
    	f.setArguments(args);
    	return f;
    }    
	
	public SCNewMessageFragment() {
		super(Callbacks.class);
	}

	@Override
	protected int getDefaultLayout() {
		return R.layout.sc_new_message;
	}
			
	@Override
	public void onCreate(Bundle savedInstanceState) {
        // Checked before super.onCreate, so a fragment without the contact argument fails before
        // any base setup runs.
        if(getArguments() == null || !getArguments().containsKey("sc_extra_contact"))
        	throw new IllegalStateException("Argument NewMessageFragment.EXTRA_DATA_CONTACT must not be null");
                
		_data = (SCFriendData) getArguments().getSerializable("sc_extra_contact");
		// getBoolean yields false when the key is absent.
		_showIdleDialogWhileSending = getArguments().getBoolean("sc_extra_show_idle");
		
		super.onCreate(savedInstanceState);
	}	
	
	@Override
	protected INewMessageController onCreateController(View v, SCViewDescription vd) {
		// The fragment itself is passed as the controller's third argument, next to a null and the
		// idle-dialog flag.
		return new SCNewMessageController(v, vd, this, null, _showIdleDialogWhileSending);
	}
	
	@Override
	protected void onControllerPreCreate(INewMessageController controller) {
		// The friend is set here, before the base finishes creating the controller, and set again
		// after creation in onControllerPostCreate.
		controller.setData(_data);
	}
	@Override
	protected SCViewDescription onCreateViewDescription() {
		return C2CallSdk.instance().getVD().newMessage();
	}
		
	@Override
	protected void onControllerPostCreate(INewMessageController controller)
	{
		controller.setData(_data);
	}	
}
