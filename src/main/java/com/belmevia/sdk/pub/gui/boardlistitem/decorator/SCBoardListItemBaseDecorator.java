/*
 * Fills one row of a board list of messages and calls from the controller's event data and view
 * holder. decorate runs four steps in a fixed order: status icon, header and footer, header extra,
 * then picture. The order matters because the header-extra step may overwrite the header text that
 * the step before it set. Author names come from the event's user id, from the friend attached to
 * the event or loaded from the database, or, for groups, from the sender prefix in the
 * description. Pictures come from the bitmap manager's cache, or are requested asynchronously
 * through the controller's remote picture listener.
 */
package com.belmevia.sdk.pub.gui.boardlistitem.decorator;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.data.core.db.events.NewMessageCache;
import com.belmevia.sdk.lib.data.messagehistory.MessageStatusCache;
import com.belmevia.sdk.lib.util.extra.ContactExtra;
import com.belmevia.sdk.lib.util.extra.ResourcesExtra;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.lib.util.storage.PhoneNumberCache;
import com.belmevia.sdk.pub.common.SCBoardEventType;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.datamanager.SCBoardEventManager;
import com.belmevia.sdk.pub.db.datamanager.SCFriendManager;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.IBoardListItemBaseController;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.IBoardListItemBaseViewHolder;
import com.belmevia.sdk.pub.gui.core.decorator.SCBaseDecorator;
import com.belmevia.sdk.pub.storage.SCBitmapManager;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class SCBoardListItemBaseDecorator<M extends IBoardListItemBaseController<V>, V extends IBoardListItemBaseViewHolder> 
	extends SCBaseDecorator<M>
	implements IBoardListItemBaseDecorator<M, V>{

	// ===========================================================
	// Fields
	// ===========================================================
	private final SimpleDateFormat 	_dateFormat 	= ResourcesExtra.getStdTimeFormatWithoutDate(C2CallSdk.instance().getContext().getResources());
	/**
	 * Label shown as the author for every event whose type is not incoming.
	 */
	private final String 	 		_authorMe 	= C2CallSdk.instance().getContext().getString(R.string.sc_std_label_author_me);
	private boolean 					_showFooter = true;
	public boolean 					_showHeader = true;
		
	// ===========================================================
	// Constructors
	// ===========================================================
	public SCBoardListItemBaseDecorator(boolean showHeader, boolean showFooter) {
		super();
		_showFooter 	= showFooter;
		_showHeader		= showHeader;
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void decorate(M controller) {
		// A null controller or null data is logged and nothing is drawn. A null view holder is not
		// checked here: the status step skips it, but the header step then throws, and the catch
		// below absorbs that.
		if(controller == null || controller.getData() == null) {
			Ln.e("fc_error", "* * * Error: BoardListItemBaseDecorator.decorate() - invalid data: %s", controller);
			return;
		}
		
		// An exception stops the remaining steps and is only printed, so a row can be left partly
		// decorated.
		try {				
			onDecorateStatusIcon(controller);
			onDecorateHeaderAndFooter(controller);
			onDecorateHeaderExtra(controller);
			onDecorateUserPicture(controller);
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Redraws only the status icon, without touching the header, footer or picture.
	 */
	public void decorateStatusIcon(M controller) {
		onDecorateStatusIcon(controller);
	}
	
	@Override
	public void onDecorateStatusIcon(M controller) {	
		Ln.d("fc_tmp", "SCBoardListItemBaseDecorator.onDecorateStatusIcon() - %d", controller.getData().getStatus());
		
		if(controller.getViewHolder() != null) {
			String masterId = controller.getData().getManager().getMasterId();
			// A status cached under the event's master id takes precedence; the stored status is
			// used only when the cache has none.
			Integer msgStatus = MessageStatusCache.instance().getCachedStatus(masterId);
			
			if(msgStatus == null) {
				msgStatus = controller.getData().getStatus();
			}
			
			// Calls, and any event type the switch does not list, keep 0.
			int iconRef = 0;
			switch(controller.getData().getManager().getEventType()) {
			case MessageIn: iconRef = getStatusIconForIncomingMessage(controller, msgStatus); break;
			case MessageOut: iconRef = getStatusIconForOutgoingMessage(controller, msgStatus); break;
			case CallIn: iconRef = 0; break;
			case CallOut: iconRef = 0; break;
			}		
	
			setImageResource(controller.getViewHolder().getItemStatusIcon(), iconRef);
		
		}
	}

	@Override
	public void onDecorateHeaderAndFooter(M controller) {
		// The timestamp is taken as epoch milliseconds by java.util.Date.
		final Date	date 	= new Date(controller.getData().getTimestamp());
		final String dateStr 	= _dateFormat.format(date).toString();
		final String author 	= StringExtra.toEclipseString(getAuthor(controller), 35);
		final String header 	= author;		
		final String footer 	= dateStr;		
		
		SCBoardEventType type = controller.getData().getManager().getEventType();
		// Incoming covers MessageIn and CallIn; every other type gets the outgoing header color.
		final boolean isIncomingEvent = type == SCBoardEventType.MessageIn || type == SCBoardEventType.CallIn;	
		final int colorId = isIncomingEvent ? R.color.sc_board_incoming_text_header : R.color.sc_board_outgoing_text_header;
		
		final TextView 		headerView 	= controller.getViewHolder().getItemHeaderView();
		final TextView 		footerView 	= controller.getViewHolder().getItemFooterView();
				
		final String 		headerText 	= header;	
		setTextColor(headerView, controller.getContext().getResources().getColor(colorId));
		
		Ln.d("fc_tmp", "SCBoardListItemBaseDecorator.onDecorateHeaderAndFooter() - author: %s", author);
		
		setText(headerView, headerText);
		// Clears the header's compound drawables; the call subclass sets its call icon on the
		// header after this step.
		setCompoundDrawables(headerView, null, null, null, null);
		
		final String 		footerText 	= footer;
		
		setText(footerView, footerText);
		
		// Visibility is applied last, after both texts are filled.
		setVisibility(headerView, _showHeader);
		setVisibility(footerView, _showFooter);
	}
	
	@Override
	public void onDecorateHeaderExtra(M controller) {
		
		final String author 	= StringExtra.toEclipseString( getAuthor(controller), 35);
		// Becomes empty when there is no author, so the phone-number test and the equals check
		// below never see null.
		final String authorText = author != null ? author : "";	
		String secondText 		= null;
		
		Ln.d("fc_tmp", "SCBoardListItemBaseDecorator.onDecorateHeaderExtra() - text: %s ", author);
		
		int visibility = View.GONE;
		// Only an author that is a phone number, and only when the extra view exists, gets
		// resolved. For example, a number that maps to a contact name puts that name in the header
		// and shows the raw number in the extra view. A number that resolves to itself leaves the
		// extra view hidden.
		if(controller.getViewHolder().getItemHeaderExtraView() != null && StringExtra.isPhonenumber(authorText)) {
			final String mappedName =  PhoneNumberCache.instance().resolveNumber(authorText);
			
			if(!authorText.equals(mappedName)) {	
				visibility = View.VISIBLE;
			
				secondText 	= authorText;
			}
			
			Ln.d("fc_tmp", "SCBoardListItemBaseDecorator.onDecorateHeaderExtra() - resolved name: %s (%s)", mappedName, secondText);

			// Overwrites the header text set by onDecorateHeaderAndFooter, which decorate runs
			// just before this step.
			setText(controller.getViewHolder().getItemHeaderView(), mappedName);
			setText(controller.getViewHolder().getItemHeaderExtraView(), secondText);
		}
		else {
			Ln.d("fc_tmp", "SCBoardListItemBaseDecorator.onDecorateHeaderExtra() - no phone number: %s ", authorText);
			// Non-number authors still get text in the extra view, but its visibility stays GONE.
			setText(controller.getViewHolder().getItemHeaderExtraView(), authorText);
		}
				
		setVisibility(controller.getViewHolder().getItemHeaderExtraView(), visibility);		
	}
	
	/**
	 * Resolves the author as follows: an empty string with no data; the "me" label for events that
	 * are not incoming; the raw user id when it is a phone number; otherwise a friend's or group
	 * sender's display name, falling back to the unknown label.
	 */
	private String getAuthor(M controller) {
		String author = controller.getData() == null ? "" : null;
		
		if(author == null) {
			if(!controller.getData().getManager().getEventType().isIncoming()) {
				author = _authorMe;
			}
			else {
				author 				= controller.getData().getUserid();
				
				// User ids that are phone numbers are returned as they are; onDecorateHeaderExtra
				// resolves them to names later.
				if(!StringExtra.isPhonenumber(author)) {				
					SCFriendData friend = controller.getData().getFriend();
						
					if(friend == null) {
						try {
							// The event's own friend is preferred. The database lookup by user id
							// is only a fallback, and an SQL error leaves friend null.
							friend = (SCFriendData)SCFriendData.dao().queryForId(author);
						}
						catch(SQLException ex) {
							ex.printStackTrace();
						}
						
					}					
				
					if(friend == null) {
						Ln.w("fc_tmp", "* * * Warning: SCBoardListItemBaseDecorator.getAuthor() - no friend found for user: %s", author);
						author = C2CallSdk.context().getString(R.string.sc_std_label_unknown);
					}
					else if(friend.getUserType() == SCFriendManager.TYPE_GROUP) {
						// user type 2: group
						author = getAuthorInGroup(controller.getData());
					}
					else {
						author = friend.getManager().getDisplayName();
					}
				}
			}
		}
		
		return author;
	}
	
	/**
	 * Group events name the sender from the description prefix. With no description, or no prefix
	 * in it, the group's own name is used.
	 */
	private String getAuthorInGroup(SCBoardEventData data) {
		String authorText 	= data.getDescription();
		
		if(!StringExtra.isNullOrEmpty(authorText)) {
			// group messages are prefixed with "<userid>:\r\n"
			int pos = authorText.indexOf(":\r\n");
			if(pos < 0) {
				return getGroupDisplayName(data);
			}
			else {
				String userid = authorText.substring(0, pos);
				return C2CallSdk.contactResolver().getDisplayNameByUserid(userid, false);
			}
		}
		else {
			return getGroupDisplayName(data);
		}
	}
	
	private String getGroupDisplayName(SCBoardEventData data) {
		// The group is taken from the event, or else looked up in the database.
		SCFriendData friend = data.getFriend();
		if(friend == null) {
			try {
				friend = (SCFriendData)SCFriendData.dao().queryForId(data.getUserid());
			}
			catch(SQLException ex) {
				ex.printStackTrace();
			}
		}
		// Falls back to the unknown label when neither the event nor the database yields a friend.
		return friend != null ? friend.getManager().getDisplayName() : C2CallSdk.context().getString(R.string.sc_std_label_unknown);
	}
	

	@Override
	public void onDecorateUserPicture(M controller) {
		// Unregisters this controller's listener from the bitmap manager first, before a new
		// picture source is chosen.
		SCBitmapManager.instance().deleteListener(controller.getRemotePictureListener());
		
		ImageView 		picture 	= controller.getViewHolder().getItemPicture();
		
		if(picture != null) {
			SCFriendData 	friend 		= controller.getData().getFriend();
			
			Ln.d("fc_tmp", "SCBoardListItemBaseDecorator.onDecorateUserPicture() - friend: %s", friend);
			
			// Without a friend, the generic user picture is shown and no remote load is started.
			if(friend == null) {
				setImageResource(controller.getViewHolder().getItemPicture(), R.drawable.sc_std_picture_user_src);
				return;
			}
			
			String url = friend.getManager().getImage(false);
			
			Ln.d("fc_tmp", "SCBoardListItemBaseDecorator.onDecorateUserPicture() - url: %s", url);
			
			// Fallback order: the friend's own image URL, then a picture URL built from the
			// friend's "fb" open id, then a default picture chosen by user type.
			if(StringExtra.isNullOrEmpty(url)) {
				url = ContactExtra.getFbPictureUrl(friend.getManager().getOpenId("fb"), false);
			}
			
			if(!StringExtra.isNullOrEmpty(url)) {
				setPictureByUrl(controller, url);
			}
			else {						
				setDefaultPicture(controller, friend);
			}
		}
	}
	
	private void setDefaultPicture(M controller, SCFriendData friend) {
		// user type 2: group
		if(friend.getUserType() == SCFriendManager.TYPE_GROUP) {
			setImageResource(controller.getViewHolder().getItemPicture(), R.drawable.sc_std_picture_group_src);
		}
		else {
			setImageResource(controller.getViewHolder().getItemPicture(), R.drawable.sc_std_picture_user_src);
		}
		
	}
	
	private void setPictureByUrl(M controller, String url) {
		Ln.d("fc_tmp", "SCBoardListItemBaseDecorator.setPictureByUrl() - url: %s", url);
		
		// A cached bitmap is handed straight to the controller's listener, so it is drawn through
		// the same path as an asynchronous load.
		final Bitmap bmp = SCBitmapManager.instance().getCachedRemoteBitmap(url);

		if(bmp != null) {
			SCBitmapManager.instance().deleteListener(controller.getRemotePictureListener());
			controller.getRemotePictureListener().onRemoteBitmapLoaded(bmp, url);
		}
		else {
			Ln.d("fc_tmp", "SCBoardListItemBaseDecorator.setPictureByUrl() - url not cached");
			// The placeholder stays until the remote load completes. No load is requested when the
			// controller has no listener.
			controller.getViewHolder().getItemPicture().setImageResource(R.drawable.sc_std_picture_user_src);
			
			if(controller.getRemotePictureListener() != null) {
				Ln.d("fc_tmp", "SCBoardListItemBaseDecorator.setPictureByUrl() - load remote picture");
				SCBitmapManager.instance().getRemoteBitmap(url, controller.getRemotePictureListener(), controller.getData());
			}
		}
	}
	
	/**
	 * Decides on the controller's message status, not on the status argument, which is only
	 * logged. An error status gives the error icon; otherwise an event still listed in
	 * NewMessageCache under its friend gives the bookmark icon; anything else gives 0.
	 */
	private int getStatusIconForIncomingMessage(M controller, int status) {
		int result = 0;
		int msgStatus = controller.getMessageStatus();
		
		Ln.d("fc_tmp", "SCBoardListItemBaseDecorator.getStatusIconForIncomingMessage() - %d / %d / %d",
						controller.getData().getStatus(),
						status,
						msgStatus);

		if(msgStatus == SCBoardEventManager.STATUS_ERROR) {
			result = R.drawable.ic_sc_icon_msg_status_error;
		}
		else if(NewMessageCache.instance().contains(controller.getData().getManager().getFriendId(), controller.getData().getId())) {
			result = R.drawable.ic_sc_icon_msg_bookmark;
		}
		
		return result;
	}
	private int getStatusIconForOutgoingMessage(M controller, int status) {

		// Maps an outgoing status to its icon; for example, STATUS_READ gives the read icon, and
		// any unlisted status gives 0.
		switch(status) {
		case SCBoardEventManager.STATUS_PENDING: return R.drawable.ic_sc_icon_msg_status_pending_4;
		case SCBoardEventManager.STATUS_OK: return R.drawable.ic_sc_icon_msg_status_ok;
		case SCBoardEventManager.STATUS_ERROR: return R.drawable.ic_sc_icon_msg_status_error;
		case SCBoardEventManager.STATUS_READ: return R.drawable.ic_sc_icon_msg_status_read;
		case SCBoardEventManager.STATUS_PAYMENT_REQUIRED: return R.drawable.ic_sc_icon_msg_status_payment;
			
		default: return 0;
		}
	}

}
