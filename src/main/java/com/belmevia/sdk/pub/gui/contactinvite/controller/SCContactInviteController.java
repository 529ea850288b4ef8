/*
 * Once the inherited contact selection is committed, the user is asked for an invitation message
 * and the selected addresses are invited in the background. onPostCommitSelection copies the
 * selection into an array and passes it to onInvite. onInvite shows an input dialog prefilled with
 * the email invite text, and a positive answer starts onStartInviteThread. That task invites each
 * address not already in the friend cache. On success it refreshes friends, shows a toast and
 * fires a finish event; a cancelled dialog ends the flow with nothing sent.
 */
package com.belmevia.sdk.pub.gui.contactinvite.controller;

import android.view.View;
import android.widget.Toast;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.data.core.C2CallServiceMediator;
import com.belmevia.sdk.lib.util.InputCallback;
import com.belmevia.sdk.lib.util.extra.EmailExtra;
import com.belmevia.sdk.lib.util.extra.InputDialogExtra;
import com.belmevia.sdk.lib.util.storage.FriendCache;
import com.belmevia.sdk.pub.common.SCInvitation;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.events.SCFinishEvent;
import com.belmevia.sdk.pub.gui.selectcontacts.controller.SCSelectContactsController;
import com.belmevia.sdk.pub.util.IFilterProvider;
import com.belmevia.sdk.pub.util.SimpleAsyncTask;
import com.belmevia.sdk.pub.util.StringPair;

public class SCContactInviteController extends SCSelectContactsController implements IContactInviteController {

	public SCContactInviteController(View view, SCViewDescription viewDescription,
			IFilterProvider<SCFriendData, String> filterProvider, String selectionKey) {
		super(view, viewDescription, filterProvider, selectionKey);
	}

	public SCContactInviteController(View view, SCViewDescription viewDescription,
			IFilterProvider<SCFriendData, String> filterProvider, StringPair selectionKey) {
		super(view, viewDescription, filterProvider, selectionKey);
	}

	@Override
	protected void onPostCommitSelection() {
		Ln.d("fc_tmp", "SCContactInviteController.onPostCommitSelection()");
		// Copying into an array fixes the list of contacts that the dialog callback and the
		// background task will read later, after this method has returned.
		final String [] contacts = getSelection().toArray(new String[0]);
		onInvite(contacts);
	}
	
	protected void onInvite(final String[] contacts) {
		final String title = getContext().getString(R.string.sc_invite_title);
		// The default message comes from the SDK-wide context, while the title uses this
		// controller's context; the user can edit the text before confirming.
		final String text = EmailExtra.getEmailInviteText(C2CallSdk.context());
		InputDialogExtra.getIntput(getContext(), title, text, new InputCallback() {

			@Override
			public void onInputResult(boolean isPositiveResult, String result) {
				// A negative result means no invitation is sent and no finish event is fired, so
				// the screen stays as it is.
				if(!isPositiveResult) {
					return;
				}
				onStartInviteThread(contacts, result);
			}
			
		});
	}
	
	private void onStartInviteThread(final String [] contacts, final String message) {
		SimpleAsyncTask<Boolean> task = new SimpleAsyncTask<Boolean>(getContext()) {

			@Override
			protected Boolean doInBackground(Void... arg0) {
				// The flag stays false unless the whole loop finishes; an exception stops the
				// remaining contacts, but invitations already sent are not undone.
				Boolean b = false;
				try {
					for(String cur : contacts) {
						// Addresses the friend cache already knows are skipped, so existing
						// friends get no second invitation.
						if(FriendCache.instance().emailExists(cur)) {
							Ln.d("fc_tmp", "SCContactInviteController.onInvite() - %s is already friend -> skip");
						}
						else {
							// Only the address and the message are set; the first two arguments
							// are passed as null.
							SCInvitation invitation = new SCInvitation(null, null, cur, message);
							Ln.d("fc_tmp", "SCContactInviteController.onInvite() - %s...", cur);
							C2CallServiceMediator.instance().inviteFriend(invitation, false);
							Ln.d("fc_tmp", "SCContactInviteController.onInvite() - %s... - done", cur);
						}
					}
					b = true;
				} catch (Exception e) {
					e.printStackTrace();
					b = false;
				}
				return b;
			}
			
			@Override
			protected void onSuccess(Boolean result) {
				Ln.d("fc_tmp", "SCContactInviteController.onInvite() - success");
				// Friends are refreshed before the toast and finish event so lists reload with the
				// newly invited contacts.
				C2CallServiceMediator.instance().refreshFriends();
				Toast.makeText(SCContactInviteController.this.getContext(), R.string.sc_msg_batch_invite_success, Toast.LENGTH_SHORT).show();
				fireEvent(new SCFinishEvent());
			};
		};
		
		task.execute();
	}


	@Override
	public void onSubmit(String[] userids) {
		if(userids == null) {
			Ln.d("fc_tmp", "SCContactInviteController.onCreateGroup() - no member selected -> do nothing");
			fireEvent(new SCFinishEvent());
			return;
		}
	}
}
