/*
 * Fills one contact list row from its controller's friend data: the name, an online-status line
 * with a leading status icon, the picture and a favorite star. decorate() first checks that the
 * controller has a context, data and a view holder, then runs the five steps in a fixed order. The
 * online-status step and the status-icon step both write to the same TextView, so the later one's
 * text and visibility are what remain. Pictures come from a default placeholder, a call-me-link
 * image, or a remote URL served from the bitmap manager's cache or loaded through the controller's
 * listener.
 */
package com.belmevia.sdk.pub.gui.contactlistitem.decorator;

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
import com.belmevia.sdk.lib.util.storage.FriendCache;
import com.belmevia.sdk.pub.common.SCGroupCall;
import com.belmevia.sdk.pub.common.SCOnlineStatus;
import com.belmevia.sdk.pub.core.SCProfileHandler;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.datamanager.FavoriteManager;
import com.belmevia.sdk.pub.db.datamanager.SCFriendManager;
import com.belmevia.sdk.pub.gui.contactlistitem.controller.IContactListItemController;
import com.belmevia.sdk.pub.gui.contactlistitem.controller.IContactListItemViewHolder;
import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;
import com.belmevia.sdk.pub.gui.core.decorator.SCBaseDecorator;
import com.belmevia.sdk.pub.storage.SCBitmapManager;

public class SCContactListItemDecorator<T extends IContactListItemController> extends SCBaseDecorator<T> implements IDecorator<T> {

	
	
	/**
	 * Shared by all decorator instances. It is loaded and sized on first use with the line height
	 * of whichever TextView came first, and reused with those bounds afterwards.
	 */
	private static Drawable __iconOnline;
	private static Drawable __iconOnlineVideo;
	
	/**
	 * Returns null when there is no context; otherwise it loads and scales the drawable only once.
	 */
	private static Drawable getIconOnline(Context ctx, TextView tv) {
		if(ctx == null)
			return null;
		
		if(__iconOnline == null) {
			__iconOnline = ctx.getResources().getDrawable(R.drawable.sc_std_icon_online);
			adjustIcon(__iconOnline, ctx, tv);
		}
		return __iconOnline;
	}
	
	/**
	 * Same lazy, static caching as getIconOnline, but for the video icon.
	 */
	private static Drawable getIconOnineVideo(Context ctx, TextView tv) {
		if(ctx == null)
			return null;
		
		if(__iconOnlineVideo == null) {
			__iconOnlineVideo = ctx.getResources().getDrawable(R.drawable.ic_sc_friends_icon_onlinevideo);
			adjustIcon(__iconOnlineVideo, ctx, tv);
		}
		return __iconOnlineVideo;
	}
	
	/**
	 * Scales an Icon respecting width-height ratio.
	 * 
	 * @param icon Icon to resize
	 * @param ctx Context
	 * @param tv TextView the icon belongs to. TextView height is needed in order to calculate suitable icon height.   
	 */
	private static void adjustIcon(Drawable icon, Context ctx, TextView tv) {
	    // The scale factor is line height over icon height, capped at 1 so icons only shrink. With
	    // line height 40 and an icon 30 wide and 60 high, the ratio is 0.67 and the bounds are
	    // 20x40. With line height 80, the ratio is capped at 1 and the icon keeps its 30x60 size.
	    float inHeight = tv.getLineHeight();
	    float outHeight = icon.getIntrinsicHeight();
	    float ratio = inHeight/outHeight;
	    int h = tv.getLineHeight();
	    
	    if(ratio > 1) {
	    	ratio = 1;
	    	h = icon.getIntrinsicHeight();
	    }
	    
	    int w = Math.round((float)icon.getIntrinsicWidth() * ratio);
	    icon.setBounds(0, 0, w, h);
	}
	

	
	@Override
	public void decorate(T controller) {
		// All four must be non-null. If any is missing, nothing is drawn and only an error is
		// logged.
		if(controller != null && controller.getContext(false) != null &&
		   controller.getData()!= null && controller.getViewHolder() != null) {
			onDecorateTitle(controller);
			onDecortateOnlineStatus(controller);
			onDecorateStatusIcon(controller);
			onDecoratePicture(controller);
			onDecorateFavoriteIcon(controller);
			
		}
		else {
			Ln.e("fc_error", "* * * Error: FriendListItemDecorator.decorate() - invalid data: %s", controller);
		}
	}
	
	protected void onDecorateFavoriteIcon(T controller) {
		// The star stays GONE unless the data has a non-empty id that FavoriteManager reports as a
		// favorite.
		int vis = View.GONE;
		if(controller != null) {
			String id = controller.getData().getId();
			if(StringExtra.isNullOrEmpty(id)) {
				vis = View.GONE;
			}
			else {
				boolean isFavorite = FavoriteManager.isFavorite(id);
				vis = isFavorite ? View.VISIBLE : View.GONE;
			}
			setVisibility(controller.getViewHolder().getItemFavoriteIcon(), vis);
		}	
	}

	protected void onDecorateTitle(T controller) {
		DisplayNameHandler.instance().getStyle();
		String title = StringExtra.toNiceString(controller.getData().getDisplayName());
		setText(controller.getViewHolder().getItemUserNameView(), title);
	}
	
	protected void onDecoratePicture(T controller) {
		// Detaches the controller's remote-picture listener from the bitmap manager before
		// choosing a new picture source for this row.
		SCBitmapManager.instance().deleteListener(controller.getRemotePictureListener());
		ImageView iv = controller.getViewHolder().getItemPicture();
		if(iv != null) {
			if(controller.getData() != null) {
				// Sources are tried in this order: local contacts get the default picture and
				// call-me-link contacts get a fixed image. Others use their image URL, then a
				// picture URL built from the "fb" open id, and finally the default picture when
				// both are empty.
				if(controller.getData().getManager().isLocal())
					setPictureByContactContract(controller);
				else {
					boolean isCallmeLinkContact = SCProfileHandler.instance().isCallmeLink(controller.getData());
					if(isCallmeLinkContact) 
						controller.getViewHolder().getItemPicture().setImageResource(R.drawable.sc_std_picture_callmelink_src);
					else {
						String imageUrl = controller.getData().getManager().getImage(false);
						if(StringExtra.isNullOrEmpty(imageUrl)) { 
							imageUrl = ContactExtra.getFbPictureUrl(controller.getData().getManager().getOpenId("fb"), false);	
						}
						if(StringExtra.isNullOrEmpty(imageUrl) == false)
							setPictureByUrl(controller, imageUrl);
						else
							setDefaultPicture(controller);
					}
				}
			}
			else {
				// Shown when the data is null; decorate() only calls this step with non-null data.
				controller.getViewHolder().getItemPicture().setImageResource(R.drawable.sc_std_picture_contact_src);
			}
		}
	}
	
	private void setPictureByContactContract(T controller) {
		setDefaultPicture(controller);
	}

	/**
	 * Contacts of group type get the group placeholder, and every other contact gets the user
	 * placeholder.
	 */
	private void setDefaultPicture(T controller) {
		// user type 2 is a group
		if(controller.getData().getUserType() == SCFriendManager.TYPE_GROUP)
			setImageResource(controller.getViewHolder().getItemPicture(), R.drawable.sc_std_picture_group_src);
		else
			setImageResource(controller.getViewHolder().getItemPicture(), R.drawable.sc_std_picture_user_src);
	}

	private void setPictureByUrl(T controller, String url) { 
		// On a cache hit the bitmap is handed straight to the controller's listener. On a miss the
		// user placeholder is shown and, if the controller has a listener, the bitmap manager is
		// asked to fetch the URL and report back to it.
		Bitmap bmp = SCBitmapManager.instance().getCachedRemoteBitmap(url);
		if(bmp != null) {
			SCBitmapManager.instance().deleteListener(controller.getRemotePictureListener());
			controller.getRemotePictureListener().onRemoteBitmapLoaded(bmp, url);
		}
		else {
			controller.getViewHolder().getItemPicture().setImageResource(R.drawable.sc_std_picture_user_src);
			if(controller.getRemotePictureListener() != null) {
				SCBitmapManager.instance().getRemoteBitmap(url, controller.getRemotePictureListener(), controller.getData());
			}
		}
	}

	protected void onDecortateOnlineStatus(T controller) {
		// The status text comes from the status value's toString. An empty string hides the status
		// view; otherwise its color is bright blue when online and gray when not.
		SCOnlineStatus status = controller.getData().getManager().getStatus();
		String statusText = null;
		statusText = status.toString();
		
		if(StringExtra.isNullOrEmpty(statusText))
			setVisibility(controller.getViewHolder().getItemOnlineStatus(), false);
		else {
			if(statusText == null)
				setText(controller.getViewHolder().getItemOnlineStatus(), statusText);		
			int col = status.isOnline() ? controller.getContext().getResources().getColor(R.color.sc_bright_blue) :
				controller.getContext().getResources().getColor(R.color.sc_gray);
			setTextColor(controller.getViewHolder().getItemOnlineStatus(), col);
		}
	}
	
	protected void onDecorateStatusIcon(T controller) {
		// Writes the contact's email as the status text, then picks the leading icon. An active
		// group call decides between the video icon and the plain online icon; without one, the
		// contact's own status decides.
		TextView tv = controller.getViewHolder().getItemOnlineStatus();
		if(tv != null) {
			String text = getOnlineStatusText(controller);
			tv.setText(text);
			int vis = getOnlineStatusVisibility(controller.getData());
			SCGroupCall call = getActiveGroupCall(controller.getData());
			Drawable icon = null;
			if(call != null) {
				if(call.isVideoCall())
					icon = getIconOnineVideo(controller.getContext(), tv);
				else
					icon = getIconOnline(controller.getContext(), tv);
			}
			else {
				// local contacts whose email is known are shown as online
				// even if they are offline 
				switch(controller.getData().getManager().getStatus()) {
					// Offline contacts get no icon unless the local-contact rule above applies.
					case Offline:
						if(controller.getData().getManager().isLocal() && 
								FriendCache.instance().emailExists(controller.getData().getEmail()))
							icon = getIconOnline(controller.getContext(), tv);
						break;
					case OnlineVideo:
						icon = getIconOnineVideo(controller.getContext(), tv);
						break;
					// Every status other than Offline and OnlineVideo shows the plain online icon.
					default:
						icon = getIconOnline(controller.getContext(), tv);
						break;
				}
			}
			setCompoundDrawables(tv, icon, null, null, null);	
			// Visibility is set last, so it overrides whatever onDecortateOnlineStatus set on this
			// same view.
			setVisibility(tv, vis);
		}
		
	}
	
	private String getOnlineStatusText(T controller) {
		return controller.getData().getEmail();
	}

	protected int getOnlineStatusVisibility(SCFriendData fd) {
		// INVISIBLE rather than GONE keeps the row's layout space when a subclass hides the status
		// through hideOnlineStatus, which here always returns false.
		return hideOnlineStatus(fd) ? View.INVISIBLE : View.VISIBLE;
	}

	protected boolean hideOnlineStatus(SCFriendData fd) {
		return false;
	}

	private SCGroupCall getActiveGroupCall(SCFriendData fd) {
		// A group call is looked up by the data's id only for group contacts whose status is
		// ActiveGroup; anything else yields null.
		SCGroupCall result = null;
		if(fd != null && fd.getUserType() == SCFriendManager.TYPE_GROUP && 
		   fd.getManager().getStatus() == SCOnlineStatus.ActiveGroup)
			result = Providers.getGroupCallProvider().getItem(fd.getId());
		return result;
	}
	
	


}
