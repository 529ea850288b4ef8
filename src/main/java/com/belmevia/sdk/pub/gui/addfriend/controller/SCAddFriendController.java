/*
 * Drives the add-friend screen. It reads the text typed into the friend field and enables the
 * submit button only while that text is non-empty. Binding the view holder attaches an
 * editor-action listener and a click listener, and both lead to onSubmit. onSubmit hashes the
 * entry into contact XML, shows an info box whose OK button finishes the screen, and commits the
 * XML through C2CallServiceMediator on a background thread.
 */
package com.belmevia.sdk.pub.gui.addfriend.controller;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.data.core.C2CallServiceMediator;
import com.belmevia.sdk.lib.util.extra.ContactApiExtra;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.dialog.SCMessageBox;

public class SCAddFriendController
		extends SCBaseController<IAddFriendViewHolder>
		implements IAddFriendController {
	
	public SCAddFriendController(View v, SCViewDescription vd){
		super(v, vd);
	}

	public void onButtonSubmitClick(View v){
		Ln.d("fc_tmp", "DefaultAddFriendMediator.onButtonSubmitClick()");
		String friend = getFriend();
		onSubmit(friend);
	
	}
	
	
	/**
	 * Returns true so every editor action counts as handled, whatever its actionId; submission
	 * happens even when the text is empty.
	 */
	public boolean onEditFriendAction(TextView v, int actionId,
			KeyEvent event) {
		Ln.d("fc_tmp", "DefaultAddFriendMediator.onEditFriendAction() - %d, event: %s", actionId, event);
		String friend = getFriend();
		onSubmit(friend);
		return true;

	}
	@Override
	public void onEditFriendChanged(View v, Editable s) {
		onValidate();
	}

	/**
	 * For example, an empty or null field disables the submit button, and typing "a" enables it.
	 */
	protected void onValidate() {
		String friend = getFriend();
		setEnabled(getViewHolder().getItemButtonSubmit(), !StringExtra.isNullOrEmpty(friend));
	}

	@Override
	protected IAddFriendViewHolder onCreateViewHolder(View v, SCViewDescription vd) {
		return new SCAddFriendViewHolder(v, vd);
	}

	@Override
	protected void onBindViewHolder(IAddFriendViewHolder vh) {
		// Both bind steps below depend on the holder's views, so a missing holder stops binding at
		// once.
		if (vh == null) {
			throw new IllegalStateException("ViewHolder must not be null!");
		}

		onBindEditFriend(vh);
		onBindButtonSubmit(vh);

	}
	
	private void onBindEditFriend(IAddFriendViewHolder vh){
		bindEditActionListener(
				getViewHolder().getItemEditFriend(),
				new TextView.OnEditorActionListener() {
					
					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						return SCAddFriendController.this.onEditFriendAction(v, actionId, event);
					}
				});
		
	}
	
	private void onBindButtonSubmit(IAddFriendViewHolder vh){
		bindClickListener(getViewHolder().getItemButtonSubmit(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SCAddFriendController.this.onButtonSubmitClick(v);
			}
		});
			
	}

	private String getFriend(){
		return getText(getViewHolder().getItemEditFriend());
	}

	protected void onSubmit(String friend) {
		// The XML is built on the calling thread; only the commit runs in the background task.
		String xml = ContactApiExtra.getSingleHashedContactXml(getContext(), friend);
		
		//We have to do that outside the main thread.
		new AsyncTask<String, Void, Boolean>(){
			@Override
			protected void onPreExecute() {
				// The message box appears before the commit starts, and its OK button finishes the
				// screen whether or not the commit succeeds.
				SCMessageBox.show(getContext(), null, R.string.sc_add_friend_title, R.string.sc_add_friend_info_background_task, R.string.sc_std_btn_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
			}
			
			@Override
			protected Boolean doInBackground(String... params) {
				try{
					// Guards against execute() being called without an argument; a missing XML
					// counts as failure.
					if(params == null || params.length == 0){
						return false;
					}
					String xml = params[0];
					return C2CallServiceMediator.instance().commitAddresses(xml);
				}
				catch(Exception ex){
					// Any exception from the commit is printed and turned into a false result.
					ex.printStackTrace();
				}
				return false;
			}
			
			@Override
			protected void onPostExecute(Boolean result) {
				// The outcome is only logged, and the user is not told of it.
				Ln.d("fc_tmp", "ViewAddFriend.sendHashedFriendToServer() - success: %b", result);
			}			
		}.execute(xml);
	}
	

}
