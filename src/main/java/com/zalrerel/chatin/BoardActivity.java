/*
 * Board (chat) screen built on the SDK board activity, which asks this class for its two
 * fragments. The user id comes from the launching intent and goes to both fragments. The
 * action-bar home button closes the screen, and attachment clicks are forwarded to the
 * message-input fragment's controller.
 */
package com.zalrerel.chatin;

import android.app.ActionBar;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import com.belmevia.sdk.pub.activities.SCBoardFragmentActivity;
import com.zalrerel.chatin.fragments.MySCBoardFragment;
import com.zalrerel.chatin.fragments.MySCNewMessageFragment;

public class BoardActivity extends SCBoardFragmentActivity {

	MySCBoardFragment boardFragment;
	MySCNewMessageFragment newMessageFragment;
	
	/**
	 * Set only by onCreateBoardFragment, and stays null when the intent lacks "sc_extra_userid".
	 */
	String 	userId;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		updateActionBar();
	}

	private void updateActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		
	}

	@Override
	protected Fragment onCreateBoardFragment(String paramString) {
		Intent it = getIntent();
		if(it.hasExtra("sc_extra_userid")){
			userId = it.getStringExtra("sc_extra_userid");
		}
		boardFragment = MySCBoardFragment.create(userId);
		return boardFragment;
	}

	@Override
	protected Fragment onCreateMessageInputFragment(String arg0) {
		newMessageFragment = MySCNewMessageFragment.create(userId);
		return newMessageFragment;
	}
	 
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isHandled = false;
		switch(item.getItemId()){
		case android.R.id.home:
			finish();
			isHandled = true;
			break;
		default:
			isHandled = super.onOptionsItemSelected(item);
		}
		return isHandled;
	}
	
	/**
	 * The fragment is assigned only in onCreateMessageInputFragment, so the null check covers
	 * clicks before that; the focused view goes to the controller as the click source.
	 */
	public void onAttachmentButtonClick(){
    	// Call here newMessage controllers to start attachment selection
    	
    	if(newMessageFragment != null){
        	newMessageFragment.getController().onButtonAttachClicked(getCurrentFocus());		
    	}
    }
 
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);	
	}

	private void makeToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}	
}
