/*
 * Main screen: two action-bar tabs swap a chat-history fragment and a friends fragment into one
 * container, and onCreate starts the background service. While resumed, the activity is published
 * in a static field and subscribed to the SDK event bus, and onPause undoes both. The options menu
 * opens profile, add-friend and add-group screens, or logs out on a background thread and then
 * restarts the login screen as a fresh task. Most SDK fragment callbacks are left empty.
 */
package com.zalrerel.chatin;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.belmevia.sdk.pub.common.SCFriendGroup;
import com.belmevia.sdk.pub.eventbus.SCEventCallback;
import com.belmevia.sdk.pub.eventbus.events.SCCustomEvent;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.fragments.SCBoardFragment;
import com.belmevia.sdk.pub.fragments.SCFriendsFragment;
import com.belmevia.sdk.pub.fragments.communication.IBoardFragmentCommunictation;
import com.belmevia.sdk.pub.fragments.communication.IFriendsFragmentCommunictation;
import com.belmevia.sdk.pub.gui.core.events.SCBaseControllerEvent;
import com.belmevia.sdk.pub.gui.core.loaderhandler.ILoaderHandlerContext;
import com.zalrerel.chatin.fragments.BoardHistoryFragment;
import com.zalrerel.chatin.fragments.MyFriendsFragment;
import com.zalrerel.chatin.services.ChatinService;

public class DashBoardActivity extends Activity implements SCFriendsFragment.Callbacks, ILoaderHandlerContext, SCBoardFragment.Callbacks{

	private ActionBar actionBar;
	/**
	 * Non-null only between onResume and onPause, so getInstance returns null while this screen is
	 * paused or gone.
	 */
	public static DashBoardActivity dashBoardActivity;
	private SCFriendsFragment friendsFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dash_board);
		actionBar = getActionBar();
		// Tab positions follow the order of addTab calls: chat is 0 and friends is 1, which
		// onTabSelected relies on. Adding the first tab also selects it, so the chat history fills
		// the container on start.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		ActionBar.Tab chat = actionBar.newTab().setIcon(R.mipmap.ic_action_chat1).setTabListener(tabListener);
		ActionBar.Tab friends = actionBar.newTab().setIcon(R.mipmap.ic_action_contact).setTabListener(tabListener);
		actionBar.addTab(chat);
		actionBar.addTab(friends);
		startService(new Intent(this, ChatinService.class));
	}
	
	public static DashBoardActivity getInstance(){
		return dashBoardActivity;
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		dashBoardActivity = this;
		// Subscribing here and unsubscribing in onPause keeps event delivery, such as the
		// @SCEventCallback method below, limited to the visible activity.
		SCCoreFacade.instance().subscribe(this);
	}
	
	@SCEventCallback
	private void onEvent(SCCustomEvent evt){
		Log.d("tmp", "onEvent(SCCustomEvent): " + evt);
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		SCCoreFacade.instance().unsubscribe(this);
		dashBoardActivity = null;
	}
	
	/**
	 * Each selection replaces the container's fragment with a new instance, so fragment state is
	 * not kept across tab switches.
	 */
	ActionBar.TabListener tabListener = new ActionBar.TabListener(){


		@Override
		public void onTabReselected(ActionBar.Tab arg0, FragmentTransaction arg1) {
			
		}

		@Override
		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction arg1) {
			if(tab.getPosition() == 0){
				getFragmentManager().beginTransaction().replace(R.id.container, new BoardHistoryFragment()).commit();
			}else if(tab.getPosition() == 1){
				getFragmentManager().beginTransaction().replace(R.id.container, new MyFriendsFragment()).commit();
			}else {
				makeToast("Invalid selection");
			}
		}

		@Override
		public void onTabUnselected(ActionBar.Tab arg0, FragmentTransaction arg1) {
			
		}
	};

	
	private void makeToast(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_dash_board, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		boolean isHandle =  false;
		if(id == R.id.action_profile){
			// Profile Screen
			startActivity(new Intent(this, MyProfileActivity.class)
						  .putExtra("sc_extra_layout", 
								  R.layout.sc_edit_profile));
			isHandle =  true;
		}else if(id == R.id.action_logout){
			
			// logout runs in doInBackground, off the main thread, and onPostExecute runs back on
			// the UI thread, where starting an activity is allowed.
			new AsyncTask<Void, Void, Boolean>(){

				@Override
				protected Boolean doInBackground(Void... params) {
					return SCCoreFacade.instance().logout();
				}

				@Override
				protected void onPostExecute(Boolean aBoolean) {
					super.onPostExecute(aBoolean);
					// Only a true result leaves the screen; a failed logout keeps the user here.
					if (aBoolean) {
						startActivity(new Intent(DashBoardActivity.this, CustomSCLoginFragmentActivity.class)
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
									| Intent.FLAG_ACTIVITY_NEW_TASK));
					}
				}
			}.execute();
			isHandle =  true;
		}else if(id == R.id.menu_add_friend){
			startActivity(new Intent(this, AddFriendActivity.class)
			  .putExtra("sc_extra_layout", 
					  R.layout.sc_addfriend));
			isHandle = true;
		}else if(id == R.id.menu_add_group){
			// The two extras tell the SDK contact picker which selection key to use and which
			// layout to inflate.
			startActivity(new Intent(this, AddGroup.class)
			.putExtra("sc_extra_sel_key_friends", "group_members")
			.putExtra("sc_extra_layout", R.layout.sc_select_contacts));
			isHandle = true;
		}
		else{
			isHandle = super.onOptionsItemSelected(item);
		}
		return isHandle;
	}	
	
	/**
	 * The friends and board fragment callbacks below are no-ops, so those fragment actions have no
	 * effect on this screen.
	 */
	@Override
	public void onShowContactDetail(String userId, int friendId) {
		
	}
	
	@Override
	public void onShowBoard(String userId) {
		
	}
	
	@Override
	public void onRegisterFriendsCommunictation(
			IFriendsFragmentCommunictation arg0) {
		
	}
	
	@Override
	public void onShowGroupDetail(SCFriendGroup arg0) {
		
	}
	
	@Override
	public void onControllerEvent(SCBaseControllerEvent arg0) {
		Log.d(getClass().getSimpleName(), "onControllerEvent");
	}
	
	@Override
	public void onRegisterBoardCommunictation(
			IBoardFragmentCommunictation arg0) {
		
	}
	
	@Override
	public Context getLoaderContext() {
		// Supplies this activity as the context for SDK loaders.
		return DashBoardActivity.this;
	}
	
	
}
