/*
 * Pushes the state of a call-bar controller into its view holder: callee name, call status,
 * duration, caller picture, the DTMF button and the group-info button. decorate runs each step in
 * turn after checking that the controller, its view holder and its data exist. Status and duration
 * are written only when the call data marks them valid. The picture is fetched on a background
 * thread and delivered to the controller's remote picture listener.
 */
package com.belmevia.sdk.pub.gui.callbar.decorator;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.globalcallpane.CallpaneData;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.lib.util.simpletypes.Timespan;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.datamanager.SCFriendManager;
import com.belmevia.sdk.pub.gui.callbar.controller.ICallbarController;
import com.belmevia.sdk.pub.gui.core.decorator.SCBaseDecorator;
import com.belmevia.sdk.pub.storage.SCBitmapManager;

public class SCCallbarDecorator extends SCBaseDecorator<ICallbarController> implements ICallbarDecorator {

	//=========================================================================
	// Methods from / for super class
	//=========================================================================	
	@Override
	public void decorate(ICallbarController m) {
		Ln.d("fc_tmp","SCCallbarDecorator.decorate() - controller: %s", m);
		// Any missing piece stops all decoration, so no widget is touched for a controller without
		// data.
		if(m == null || m.getViewHolder() == null || m.getData() == null)
			return;
		
		onDecorateTextCaller(m);
		onDecorateStatus(m);
		onDecorateDuration(m);
		onDecoratePicture(m);
		onDecorateDTMF(m);
		onDecorateGroupInfo(m);
	}

	
	
	//=========================================================================
	// Implementation
	//=========================================================================
	private void onDecorateGroupInfo(ICallbarController m) {
		Ln.d("fc_tmp","SCCallbarDecorator.onDecorateGroupInfo()");
		
		// The button stays hidden when no friend record is found and shows only when the friend's
		// manager reports a group.
		boolean visible = false;
		
		SCFriendData friend = m.getFriend();
		if(friend != null) {
			visible = friend.getManager().isGroup();
		}
		
		setVisibility(m.getViewHolder().getItemButtonGroupInfo(),visible);
		
	}
	
	private void onDecorateDTMF(ICallbarController m) {
		final String userid = m.getUserId();
		
		Ln.d("fc_tmp","SCCallbarDecorator.onDecorateDTMF() - userid: %s", m.getUserId());
		
		// Example: a null or empty user id hides the DTMF button; otherwise the button is shown
		// only when isPhonenumber accepts the id.
		if(StringExtra.isNullOrEmpty(userid)) {
			setVisibility(m.getViewHolder().getItemButtonDTMF(),false);
		}
		else {
			boolean ispn = StringExtra.isPhonenumber(userid);		
			setVisibility(m.getViewHolder().getItemButtonDTMF(),ispn);
		}
		
	}
	
	private void onDecorateTextCaller(final ICallbarController m) {
		String callerName = m.getCallerName();
		Ln.d("fc_tmp","SCCallbarDecorator.onDecorateTextCaller() - callerName: %s", callerName);
		setText(m.getViewHolder().getItemTextCallee(), m.getCallerName());
		
	}

	private void onDecorateStatus(final ICallbarController m) {
		// When the status is not marked valid, the text view keeps what it showed before; it is
		// not cleared.
		if(m.getData().isValid(CallpaneData.ValidContent.Status)){
			setText(m.getViewHolder().getItemTextStatus(), m.getData().getStatus().toString());
		}
	}

	private void onDecorateDuration(final ICallbarController m) {
		if(m.getData().isValid(CallpaneData.ValidContent.Duration)){
			// The raw duration is wrapped in a Timespan only to format it as text.
			final Timespan tmDuration = new Timespan(m.getData().getDuration());
			setText(m.getViewHolder().getItemTextDuration(), tmDuration.toString(false));
		}
	}

	private void onDecoratePicture(final ICallbarController m) {
		if(!m.getData().isValid(CallpaneData.ValidContent.Interlocutor))
			return;
		
		// The picture is loaded only when the interlocutor is valid and a non-empty user id
		// exists.
		final String callerId = m.getUserId();
		if(!StringExtra.isNullOrEmpty(callerId)) {
			// load the friend data off the UI thread, then fetch the picture
			new Thread() {
				@Override
				public void run() {
					try {
						SCFriendData fd = SCFriendManager.load(callerId);
						if(fd != null) {
							String picUrl = fd.getImageLarge();
							Ln.d("fc_tmp","SCCallbarDecorator.onDecoratoPicture() - picture url: %s",picUrl);
							// The friend record travels with the URL and the listener; nothing is
							// requested when no record exists for the id.
							SCBitmapManager.instance().getRemoteBitmap(picUrl, m.getRemotePictureListener(), fd);		
						}
					}
					catch(Exception ex) {
						// Any failure while loading is printed and swallowed, so the thread simply
						// ends.
						ex.printStackTrace();
					}
				}
			}.start();
		}		
	}



}
