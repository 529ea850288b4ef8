/*
 * Fills a contact-list row from its controller: the name, the status text and its color, a status
 * icon beside that text, and the picture. decorate validates the controller, context, data and
 * view holder, then runs the title, status text, status icon and picture steps in that order. The
 * title and picture steps are private; the status steps and icon ids can be overridden. Status
 * icons are cached in static fields of this class and sized once to the status text's line height.
 * Pictures come from the bitmap manager's cache, or from an asynchronous load reported to the
 * controller's remote picture listener.
 */
package com.belmevia.sdk.pub.gui.friendlistitem.decorator.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.data.core.Providers;
import com.belmevia.sdk.lib.util.DisplayNameHandler;
import com.belmevia.sdk.lib.util.extra.ContactExtra;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.common.SCGroupCall;
import com.belmevia.sdk.pub.common.SCOnlineStatus;
import com.belmevia.sdk.pub.core.SCProfileHandler;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.datamanager.SCFriendManager;
import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;
import com.belmevia.sdk.pub.gui.core.decorator.SCBaseDecorator;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.core.IBaseContactListItemController;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.core.IBaseContactListItemViewHolder;
import com.belmevia.sdk.pub.storage.SCBitmapManager;

public abstract class SCBaseFriendListItemDecorator<T extends IBaseContactListItemController<? extends IBaseContactListItemViewHolder>> extends SCBaseDecorator<T> implements
		IDecorator<T> {

	/**
	 * These static caches are shared by every instance and subclass of this class. The first load
	 * fixes an icon's resource and bounds, so later calls with another id or another text size
	 * still get that first drawable.
	 */
	private static Drawable __iconOffline;
	private static Drawable __iconOnline;
	private static Drawable __iconOnlineVideo;

	/**
	 * Returns null without loading anything when there is no context or the resource id is 0.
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
	 * Fits the icon to the status text's line height, keeping its aspect ratio and never enlarging
	 * it. Example: a line height of 30 and a 45x60 icon give a factor of 0.5, a width of
	 * round(22.5) = 23 and bounds of 23x30. A line height of 100 clamps the factor to 1, so the
	 * bounds stay 45x60.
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

		// The steps below dereference the data and view holder without their own checks, so an
		// incomplete controller is logged and skipped here.
		if(controller == null || controller.getContext(false) == null || controller.getData() == null ||
				controller.getViewHolder() == null) {
			Ln.e("fc_error", "* * * Error: FriendListItemDecorator.decorate() - invalid data: %s", controller);
			return;
		}

		onDecorateTitle(controller);
		onDecortateOnlineStatus(controller);
		onDecorateStatusIcon(controller);
		onDecoratePicture(controller);
	}

	/**
	 * The name is taken directly from the friend data's getDisplayName and passes through
	 * toNiceString before display.
	 */
	private void onDecorateTitle(T controller) {
        DisplayNameHandler.instance().getStyle();
		String displayName = StringExtra.toNiceString(controller.getData().getDisplayName());
		setText(controller.getViewHolder().getItemUserNameView(), displayName);
		setTextColor(controller.getViewHolder().getItemUserNameView(), controller.getContext().getResources().getColor(R.color.view_content_messages_list_item_title_contact_color));		
	}	

	/**
	 * The controller's listener is removed from the bitmap manager first and is registered again
	 * only by setPictureByUrl on a cache miss. Sources are tried in order: callme-link image,
	 * contact image, Facebook picture URL from the "fb" open id, then the default picture.
	 */
	private void onDecoratePicture(T controller) {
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
				Ln.d("fc_tmp", "SCBaseFriendListItemDecorator.onDecoratePicture() - friend: %s, url: %s", controller.getData(), url);
				if(StringExtra.isNullOrEmpty(url)) {
					// If building the Facebook URL throws, the default picture is set and url
					// keeps its empty value. The check below then sets the default picture again.
					try {
						// try the facebook picture url next
						url = ContactExtra.getFbPictureUrl(controller.getData().getManager().getOpenId("fb"), false);
					} catch (Exception e) {
						e.printStackTrace();
						setDefaultPicture(controller);
					}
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
	private void setDefaultPicture(T controller) {

		// user type 2 is a group
		if(controller.getData().getUserType() == SCFriendManager.TYPE_GROUP)
			setImageResource(controller.getViewHolder().getItemPicture(), R.drawable.sc_std_picture_group_src);
		else
			setImageResource(controller.getViewHolder().getItemPicture(), R.drawable.sc_std_picture_user_src);
	}

	/**
	 * A cached bitmap reaches the row only when a listener exists. A cached bitmap with no
	 * listener is handled like a cache miss and shows the user placeholder. A load is requested
	 * only when a listener is present.
	 */
	private void setPictureByUrl(T controller, String url) {
		final Bitmap candidate = SCBitmapManager.instance().getCachedRemoteBitmap(url);
		if(candidate != null && controller.getRemotePictureListener() != null) {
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
	 * The text is set on every call. The color is computed inline: bright blue only for a non-null
	 * status whose isOnline is true, otherwise sc_gray. For example, a null status gives sc_gray.
	 */
	protected void onDecortateOnlineStatus(T controller) {
		
		final SCOnlineStatus status = controller.getData().getManager().getStatus();
		String statusString = getStatusText(controller);
		setText(controller.getViewHolder().getItemOnlineStatus(), statusString);
		
		int color = (status != null && status.isOnline()) ? controller.getContext().getResources().getColor(R.color.sc_bright_blue) : controller.getContext().getResources().getColor(R.color.sc_gray);
		setTextColor(controller.getViewHolder().getItemOnlineStatus(), color);
	}

	/**
	 * A custom status wins over the online status. Example: an empty custom status with status
	 * Online gives Online.toString(); a null status gives "-".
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
	 * Rows without a status view are skipped entirely. An active group call decides the icon
	 * first: a video call gets the video icon, any other call the online icon. Otherwise Offline
	 * and a null status leave the icon null without consulting getOfflineIcon. Every other status,
	 * including ActiveGroup without a provider call, gets the online icon.
	 */
	protected void onDecorateStatusIcon(final T controller) {
		if(controller.getViewHolder().getItemOnlineStatus() != null) {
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
			setVisibility(controller.getViewHolder().getItemOnlineStatus(), 
					statusVisibility);
			setCompoundDrawables(controller.getViewHolder().getItemOnlineStatus(),
					onlineIcon, null, null, null);		
		}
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
	 * These ids matter only at the first load of each cached icon, because the static cache keeps
	 * the first drawable it loaded.
	 */
	protected int getOnlineIcon() {
		return R.drawable.sc_std_icon_online;
	}

	protected int getOnlineActiveIcon() {
		return R.drawable.ic_sc_friends_icon_onlinevideo;
	}

	protected int getOfflineIcon() {
		return 0;
	}

	/**
	 * Picks the text in priority order: unconfirmed contacts first, then local contacts, then the
	 * online status name, or "-" when the status is null.
	 */
	private String getOnlineStatusText(T controller) {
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
	 * INVISIBLE, unlike GONE, keeps the status view's space in the row layout.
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
		// As written this returns false for every contact, so the status stays visible unless a
		// subclass overrides it.
		return false;
	}	

	/**
	 * Group membership comes from the manager's isGroup. Only groups in ActiveGroup status are
	 * looked up by id in the group call provider, which may return null, in which case the status
	 * switch picks the icon.
	 */
	private SCGroupCall getActiveGroupCall(SCFriendData contact) {
		if(contact == null || !contact.getManager().isGroup())
			return null;

		if(contact.getManager().getStatus() == SCOnlineStatus.ActiveGroup) {
			return Providers.getGroupCallProvider().getItem(contact.getId());
		}
		return null;
	}

}
