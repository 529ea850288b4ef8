/*
 * Fills one friend-list row from its controller's friend data: the name, the status text and its
 * color, a status icon to the left of that text, the picture and a favorite marker. decorate
 * checks that the controller, context, data and view holder exist, then runs the five onDecorate
 * steps in a fixed order. Each step is protected, so a subclass can override it. Status icons are
 * loaded once into static fields shared by every instance and sized to the status text's line
 * height. Pictures come from the bitmap manager's cache, or from an asynchronous load that reports
 * to the controller's remote picture listener.
 */
package com.belmevia.sdk.pub.gui.friendlistitem.decorator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.common.DisplayNameStyle;
import com.belmevia.sdk.lib.data.core.Providers;
import com.belmevia.sdk.lib.util.DisplayNameHandler;
import com.belmevia.sdk.lib.util.extra.ContactExtra;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.common.SCGroupCall;
import com.belmevia.sdk.pub.common.SCOnlineStatus;
import com.belmevia.sdk.pub.core.SCProfileHandler;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.datamanager.SCFriendManager;
import com.belmevia.sdk.pub.gui.core.common.SCListModus;
import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;
import com.belmevia.sdk.pub.gui.core.decorator.SCBaseDecorator;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.IFriendListItemController;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.IFriendListItemViewHolder;
import com.belmevia.sdk.pub.storage.SCBitmapManager;

public class SCFriendListItemDecorator<T extends IFriendListItemController> extends SCBaseDecorator<T> implements
		IDecorator<T> {

	/**
	 * These caches are static, so every instance of this class shares them. The first call that
	 * loads an icon fixes both its resource and its bounds. Later calls with another resource id
	 * or another text size still get that first drawable.
	 */
	private static Drawable __iconOffline;
	private static Drawable __iconOnline;
	private static Drawable __iconOnlineVideo;
	
	/**
	 * Returns null without loading anything when there is no context or the resource id is 0.
	 * getOfflineIcon supplies 0, so offline rows get no icon unless a subclass returns another id
	 * before the first load.
	 */
	private static Drawable getIconOffline(Context context, TextView onlineStatusText, int iconRes) {
		if(context == null || iconRes == 0)
			return null;
		
		if(__iconOffline == null) {
			__iconOffline = context.getResources().getDrawable(iconRes);
			adjustIcon(__iconOffline, context, onlineStatusText);
		}
		return __iconOffline;
	}
	
	private static Drawable getIconOnline(Context context, TextView onlineStatusText, int iconRes) {
		if(context == null || iconRes == 0)
			return null;
		
		if(__iconOnline == null) {
			__iconOnline = context.getResources().getDrawable(iconRes);
			adjustIcon(__iconOnline, context, onlineStatusText);
		}
		return __iconOnline;
	}
	
	private static Drawable getIconOnineVideo(Context context, TextView onlineStatusText, int iconRes) {
		if(context == null || iconRes == 0)
			return null;
		
		if(__iconOnlineVideo == null) {
			__iconOnlineVideo = context.getResources().getDrawable(iconRes);
			adjustIcon(__iconOnlineVideo, context, onlineStatusText);
		}
		return __iconOnlineVideo;
	}


	
	/**
	 * Scales the icon to the status text's line height, keeps its aspect ratio and never enlarges
	 * it. It sets the bounds because a compound drawable is drawn at its bounds. Example: a line
	 * height of 40 and a 60x60 icon give a factor of 0.667 and bounds of 40x40. A line height of
	 * 80 gives a factor of 1.33, which is clamped to 1, so the bounds stay 60x60.
	 */
	private static void adjustIcon(Drawable icon, Context conetxt, TextView onlineStatusText) {
		float iconWidthAdjustFactor = (float)onlineStatusText.getLineHeight() / (float)icon.getIntrinsicHeight();
		int height = onlineStatusText.getLineHeight();
		if (iconWidthAdjustFactor > 1.0f) {
			iconWidthAdjustFactor = 1.0f;
			height = icon.getIntrinsicHeight();
		}
		float iconWidth = icon.getIntrinsicWidth() * iconWidthAdjustFactor;
		icon.setBounds(0, 0, Math.round(iconWidth), height);
	}	
	
	@Override
	public void decorate(T controller) {
		// None of the steps below null-check the data or the view holder, so an incomplete
		// controller is logged and skipped here.
		if(controller == null || controller.getContext(false) == null || controller.getData() == null ||
			controller.getViewHolder() == null) {
			Ln.e("fc_error", "* * * Error: FriendListItemDecorator.decorate() - invalid data: %s", controller);
			return;
		}

		onDecorateTitle(controller);
		onDecortateOnlineStatus(controller);
		onDecorateStatusIcon(controller);
		onDecoratePicture(controller);
		onDecorateFavoriteIcon(controller);
	}

	/**
	 * The star is visible only when all three conditions hold: the friend has a non-empty id, the
	 * list is in Normal mode, and the manager reports a favorite. In every other case it is set to
	 * GONE, so it takes no space.
	 */
	protected void onDecorateFavoriteIcon(T controller) {
		
		if(controller != null) {
			String id = controller.getData().getId();
			int vis = View.VISIBLE;
			
			if(StringExtra.isNullOrEmpty(id)) {
				vis = View.GONE;
			}
			else {
				if(controller.getModus() != SCListModus.Normal)
					vis = View.GONE;
				else {
					boolean isFavorite = controller.getData().getManager().isFavorite();
					if(isFavorite == false)
						vis = View.GONE;
				}
			}
			setVisibility(controller.getViewHolder().getItemFavoriteIcon(), vis);
		}
	}


	/**
	 * The name comes from the manager using the display-name style configured in
	 * DisplayNameHandler and passes through toNiceString before it is shown.
	 */
	protected void onDecorateTitle(T controller) {
        DisplayNameStyle style = DisplayNameHandler.instance().getStyle();
        String displayName = StringExtra.toNiceString(controller.getData().getManager().getDisplayName(style));
        setText(controller.getViewHolder().getItemUserNameView(), displayName);
        setTextColor(controller.getViewHolder().getItemUserNameView(), controller.getContext().getResources().getColor(R.color.view_content_messages_list_item_title_contact_color));		
	}	
	
	/**
	 * The controller's listener is removed from the bitmap manager before a picture is chosen.
	 * Only setPictureByUrl registers it again, and only on a cache miss. Sources are tried in this
	 * order: callme-link image, contact image, Facebook picture URL built from the "fb" open id,
	 * then the default group or user picture.
	 */
	protected void onDecoratePicture(T controller) {
		SCBitmapManager.instance().deleteListener(controller.getRemotePictureListener());
		final ImageView pictureView = controller.getViewHolder().getItemPicture();
		if(pictureView == null)
			return;

		if(controller.getData() != null) {
			boolean isCallmeLink = SCProfileHandler.instance().isCallmeLink(controller.getData());
			if(isCallmeLink) {
				controller.getViewHolder().getItemPicture().setImageResource(R.drawable.sc_std_picture_callmelink_src);
			}
			else {
				// first try the original contact data picture
				String url = controller.getData().getManager().getImage(false);
				if(StringExtra.isNullOrEmpty(url)) {
					// try the facebook picture url next
					url = ContactExtra.getFbPictureUrl(controller.getData().getManager().getOpenId("fb"), false);
				}
	
				if(!StringExtra.isNullOrEmpty(url)) {
					setPictureByUrl(controller, url);
				}
				else {
					setDefaultPicture(controller);
				}
			}
		}
		else {			
			// no data -> just set the contact default picture
			setImageResource(controller.getViewHolder().getItemPicture(), R.drawable.sc_std_picture_contact_src);
		}
	}

	/**
	 * Group friends (TYPE_GROUP) get the group picture; every other user type gets the user
	 * picture.
	 */
	protected void setDefaultPicture(T controller) {

		// user type 2 is a group
		if(controller.getData().getUserType() == SCFriendManager.TYPE_GROUP)
			setImageResource(controller.getViewHolder().getItemPicture(), R.drawable.sc_std_picture_group_src);
		else
			setImageResource(controller.getViewHolder().getItemPicture(), R.drawable.sc_std_picture_user_src);
	}

	/**
	 * A cached bitmap is handed straight to the listener, synchronously. Otherwise the row shows
	 * the user placeholder while getRemoteBitmap loads the image, receiving the friend data along
	 * with the listener. Without a listener no load starts and the placeholder stays.
	 */
	protected void setPictureByUrl(T controller, String url) {
		final Bitmap candidate = SCBitmapManager.instance().getCachedRemoteBitmap(url);
		if(candidate != null) {
			SCBitmapManager.instance().deleteListener(controller.getRemotePictureListener());
			controller.getRemotePictureListener().onRemoteBitmapLoaded(candidate, url);
		}
		else {
			controller.getViewHolder().getItemPicture().setImageResource(R.drawable.sc_std_picture_user_src);
			if(controller.getRemotePictureListener() != null) {
				SCBitmapManager.instance().getRemoteBitmap(url, controller.getRemotePictureListener(), controller.getData());
			}
		}

	}

	/**
	 * The text is left unchanged when getStatusText returns an empty value. The color is set on
	 * every call, from the current status through getStatusTextColor.
	 */
	protected void onDecortateOnlineStatus(T controller) {
		String statusString = getStatusText(controller);
		if(!StringExtra.isNullOrEmpty(statusString))
			setText(controller.getViewHolder().getItemOnlineStatus(), statusString);
		
		final SCOnlineStatus status = controller.getData().getManager().getStatus();
		int color = getStatusTextColor(controller, status);
		setTextColor(controller.getViewHolder().getItemOnlineStatus(), color);
	}

	/**
	 * A custom status wins over the online status, and "-" covers a null status. Example: a custom
	 * status "At work" is shown as is. An empty custom status with status Online gives
	 * Online.toString().
	 */
	protected String getStatusText(T controller) {
		String customStatus = controller.getData().getCustomStatus();
		if(StringExtra.isNullOrEmpty(customStatus)) {
			final SCOnlineStatus status = controller.getData().getManager().getStatus();
			customStatus = status != null ? status.toString() : "-";
		}
		return customStatus;
	}	
	
	/**
	 * An active group call decides the icon first: a video call gets the video icon and any other
	 * call gets the online icon. Otherwise a null status counts as Offline, and every status other
	 * than Offline and OnlineVideo falls to the online icon. That includes ActiveGroup when the
	 * provider has no call for the id.
	 */
	protected void onDecorateStatusIcon(final T controller) {
		final int statusVisibility = getOnlineStatusVisibility(controller.getData());
		Drawable onlineIcon = null;
		final SCGroupCall activeGroupCall = getActiveGroupCall(controller.getData());
		if(activeGroupCall != null) {
			if(activeGroupCall.isVideoCall())
				onlineIcon = getIconOnineVideo(controller.getContext(), controller.getViewHolder().getItemOnlineStatus(), 
						getOnlineActiveIcon());
			else
				onlineIcon = getIconOnline(controller.getContext(), controller.getViewHolder().getItemOnlineStatus(), 
					getOnlineIcon());
		}
		else {
			final SCFriendData friend = controller.getData();
			final SCOnlineStatus status = friend.getManager().getStatus();
			switch(status != null ? status : SCOnlineStatus.Offline) {
			case Offline: {
				int res = getOfflineIcon();
				onlineIcon = getIconOffline(
						controller.getContext(), controller.getViewHolder().getItemOnlineStatus(),
						res);
				break;
			}
			case OnlineVideo: {
				int res = getOnlineActiveIcon();
				onlineIcon = getIconOnineVideo(
						controller.getContext(), controller.getViewHolder().getItemOnlineStatus(),
						res);
				break;
			}
			case Online: 
			default: {
					int res = getOnlineIcon();
					onlineIcon = getIconOnline(
							controller.getContext(), controller.getViewHolder().getItemOnlineStatus(),
							res);
					break;
				}
			}
		}

		setCompoundDrawables(controller.getViewHolder().getItemOnlineStatus(),
						onlineIcon, null, null, null);		
		setVisibility(controller.getViewHolder().getItemOnlineStatus(), 
				statusVisibility);
	}

	/**
	 * A null status gives gray, a status whose isOnline is true gives bright blue, and any other
	 * status gives sc_gray.
	 */
	protected int getStatusTextColor(T controller, SCOnlineStatus status) {
		
		if(status == null)
			return controller.getContext().getResources().getColor(R.color.gray);
		else if(status.isOnline()) 
			return controller.getContext().getResources().getColor(R.color.sc_bright_blue);
		else 
			return controller.getContext().getResources().getColor(R.color.sc_gray);
	}

	
	/**
	 * These resource ids matter only at the first icon load, because the static cache keeps
	 * whatever was loaded first.
	 */
	protected int getOnlineIcon() {
		return R.drawable.sc_std_icon_online;
	}

	protected int getOnlineActiveIcon() {
		return R.drawable.ic_sc_friends_icon_onlinevideo;
	}

	/**
	 * Zero means there is no offline icon, since getIconOffline returns null for it.
	 */
	protected int getOfflineIcon() {
		return 0;
	}
	
	/**
	 * Picks the text in priority order: unconfirmed friends first, then local contacts, then the
	 * online status name, or "-" when the status is null.
	 */
	protected String getOnlineStatusText(T controller) {
		SCFriendData contact = controller.getData();
		String statusText = null;
		if(!contact.isConfirmed()) {
			statusText = controller.getContext().getString(R.string.sc_friend_status_unconfirmed);
		}
		else if(contact.getManager().isLocal()) {
			statusText = controller.getContext().getString(R.string.sc_contact_status_local);
		}
		else {
			final SCOnlineStatus status = contact.getManager().getStatus();
			statusText = status != null ? status.toString() : "-";
		}
		return statusText;
	}
	
	/**
	 * INVISIBLE, unlike GONE, keeps the status view's space, so the row layout does not shift.
	 */
	protected int getOnlineStatusVisibility(SCFriendData contact) {
		if (hideOnlineStatus(contact)) {
			return View.INVISIBLE;
		}
		return View.VISIBLE;
	}
	
	/**
	 * For some contacts the contact status should not shown in the
	 * ContactListItem
	 * 
	 * @param contact
	 * @return boolean
	 */
	protected boolean hideOnlineStatus(SCFriendData contact) {
		
		
		if (contact.getManager().isTestCall()) {
		}
		// As written this returns false for every contact, so getOnlineStatusVisibility gives
		// VISIBLE. A subclass can override it to hide the status.
		return false;
	}	
	
	/**
	 * Only groups whose status is ActiveGroup are looked up. The group call provider is queried by
	 * friend id, and when it returns null the icon comes from the status switch instead.
	 */
	protected SCGroupCall getActiveGroupCall(SCFriendData contact) {
		// user type 2 is a group
		if(contact == null || contact.getUserType() != SCFriendManager.TYPE_GROUP)
			return null;
		
		if(contact.getManager().getStatus() == SCOnlineStatus.ActiveGroup) {
			return Providers.getGroupCallProvider().getItem(contact.getId());
		}
			return null;
	}	
}
