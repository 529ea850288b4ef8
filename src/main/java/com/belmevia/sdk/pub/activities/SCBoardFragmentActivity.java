/*
 * Shows a conversation board for the user id passed in the launching intent. The id sets the
 * window title, an inflated layout becomes the content view, and two fragments (a message list and
 * a message input) are placed into containers of that layout. Setup runs at creation and again
 * whenever a new intent arrives, so the same instance can switch to another user, and each run
 * swaps both fragments in one transaction. Subclasses can change the layouts or the fragments by
 * overriding the protected layout and factory methods.
 */
package com.belmevia.sdk.pub.activities;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.extra.ContactExtra;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.activities.core.SCBaseFragmentActivity;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.util.core.DatabaseHelper;
import com.belmevia.sdk.pub.fragments.SCBoardFragment;
import com.belmevia.sdk.pub.fragments.SCNewMessageFragment;
import com.belmevia.sdk.pub.fragments.communication.IBoardFragmentCommunictation;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.events.SCBaseControllerEvent;
import com.belmevia.sdk.pub.gui.core.loaderhandler.ILoaderHandlerContext;
import com.j256.ormlite.dao.Dao;

public class SCBoardFragmentActivity
extends SCBaseFragmentActivity
implements 	SCBoardFragment.Callbacks, 
			SCNewMessageFragment.Callbacks, 
			ILoaderHandlerContext, 
			IControllerRequestListener
{		
	/**
	 * User id of the board, set again on every init from the intent extra; null when the extra is
	 * absent.
	 */
	private String _userid;
	/**
	 * Inflated root view, kept so onStart can force a fresh layout pass on it.
	 */
	private View _view;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onInitWithIntent(getIntent(), savedInstanceState);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Null saved state means a fresh setup, so a new intent rebuilds the title, content view
		// and fragments for the new user.
		onInitWithIntent(intent, null);
	}
	
	
	protected void onInitWithIntent(Intent intent, Bundle savedInstanceState) {		
		_userid = intent.getStringExtra("sc_extra_userid");

		final String title = C2CallSdk.contactResolver().getDisplayNameByUserid(_userid, true);
		setTitle(title);
		
		int layout = intent.getIntExtra("sc_extra_layout", 0);
		// A layout extra of 0, which is also the default when the extra is absent, selects the
		// built-in board layout.
		layout = layout != 0 ? layout : R.layout.sc_board;
		_view = LayoutInflater.from(this).inflate(layout, null);
		setContentView(_view);
		
		// Must run after setContentView, because the containers targeted by the fragment
		// transaction live in the view just set.
		restoreFragment(savedInstanceState);		
	}

	public void restoreFragment(Bundle savedInstanceState) {
		onInitFragments();
	}

	private void onInitFragments() {
		Fragment boardFragment = onCreateBoardFragment(_userid);
		Fragment messageInputFragment = onCreateMessageInputFragment(_userid);

		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		
		if(boardFragment != null){
			// replace, rather than add, keeps a re-init from stacking a second fragment in the
			// same container.
			ft.replace(R.id.view_board_list_container, boardFragment);
		}
		if(messageInputFragment != null){
			ft.replace(R.id.view_board_input_container, messageInputFragment);
		}
		ft.commit();
	}	
	
	
	@Override
	protected void onStart() {
		super.onStart();
		if(_view != null){
			_view.forceLayout();
		}
	}

	@Override
	public void onControllerEvent(SCBaseControllerEvent event) {
		
	}		
	
	public String getUserid() {
		return _userid;
	}

	
	@Override
	public void onRegisterBoardCommunictation(
			IBoardFragmentCommunictation communication) {
		
	}
	
	protected int getBoardPartListLayout(){
		return R.layout.sc_board_part_list;
	}
	
	
	protected int getBoardPartInputLayout() {
		return R.layout.sc_board_part_chatinput;
	}

	
	protected Fragment onCreateBoardFragment(String userid) {
		final int layout = getBoardPartListLayout();
		return SCBoardFragment.create(_userid, layout);
	}
	
	protected Fragment onCreateMessageInputFragment(String userid){
		try {
			SCFriendData friend = null;
			// Resolution order: a null id gets a fixed id and no friend, a phone number gets a
			// contact built from that number, and anything else is looked up by id in the
			// database.
			if(userid == null) {
				userid = "9bc2858f1194dc1c107";
			} else if(StringExtra.isPhonenumber(userid)) {
				friend = ContactExtra.createNumberContact(userid);
			} else {
				final Dao<SCFriendData, String> dao = 
					DatabaseHelper.getObservableDao(this, SCFriendData.class);
				friend = dao.queryForId(userid);
			}
			// If any branch yields no friend, the fragment gets a friend with a fixed id whose
			// last name is the system-user string.
			if(friend == null) {
				friend = new SCFriendData("4de69573138f20de09f");
				friend.setLastname(getResources().getString(R.string.sc_system_user_name));
			}

			final int layout = getBoardPartInputLayout();
			final boolean showIdleDialogWhileSending = false;
			return SCNewMessageFragment.create(friend, layout, showIdleDialogWhileSending);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure during lookup or fragment creation surfaces as an IllegalStateException
			// naming the user id.
			throw new IllegalStateException("No friend found for userid: " + userid);
		}
		
	}
	

}
