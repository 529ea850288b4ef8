/*
 * Fills the new-message widgets from controller state. decorate sets name, recipient, share
 * section and SMS header, while the other public decorate methods each refresh a single part: send
 * button, share section, SMS character count, price or attachment thumbnail. Most updates go
 * through base-class helpers, but the share section and price label changes are posted to the
 * controller's handler. Only decorate checks for a null controller or view holder; the other entry
 * points dereference both directly.
 */
package com.belmevia.sdk.pub.gui.newmessage.decorator;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.extra.SmsExtra;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.lib.util.extra.ViewExtra;
import com.belmevia.sdk.lib.util.runnables.SetVisibilityRunnable;
import com.belmevia.sdk.pub.common.SCMoneyAmount;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.decorator.SCBaseDecorator;
import com.belmevia.sdk.pub.gui.newmessage.controller.INewMessageController;
import com.belmevia.sdk.pub.gui.newmessage.controller.INewMessageViewHolder;
import com.belmevia.sdk.pub.richmessage.SCBaseRichMessageSendObject;
import com.belmevia.sdk.pub.richmessage.SCMediaSendObject;
import com.belmevia.sdk.thirdparty.amazon.AwsBucket;
import com.belmevia.sdk.thirdparty.facebook.FacebookManager;

public class SCNewMessageDecorator extends SCBaseDecorator<INewMessageController> implements INewMessageDecorator {

	@Override
	public void decorate(INewMessageController m) {
		if(m == null || m.getViewHolder() == null)
			return;
		
		onDecorateName(m);
		onDecorateTo(m);
		onDecorateContainerShare(m);
		onDecorateSmsHeader(m);
		
	}

	@Override
	public void decorateSendButton(INewMessageController m) {
		onDecorateSendButton(m);		
	}

	@Override
	public void decorateContainerShare(INewMessageController m) {
		onDecorateContainerShare(m);		
	}
	
	@Override
	public void decorateSmsCharCount(INewMessageController m) {
		onDecorateSmsCharCount(m);
	}
	
	@Override
	public void decoratePriceInfo(INewMessageController m) {
		onDecoratePriceInfo(m);
	}
	
	@Override
	public void decorateRichMessageThumb(INewMessageController m, Bitmap thumb) {
		onDecorateRichMessageThumb(m, thumb);
	}
	

	/**
	 * With no thumbnail the preview shows the generic attachment drawable, replacing any bitmap
	 * left from an earlier attachment.
	 */
	protected void onDecorateRichMessageThumb(INewMessageController m,
			Bitmap thumb) {
		ImageView image = m.getViewHolder().getImagePreview();
		if(image != null) {
			if(thumb != null) {
				setImageBitmap(image, thumb);
			}
			else {
				setImageResource(image, R.drawable.sc_content_new_attachment);
			}
		}
	}

	protected void onDecorateSendButton(INewMessageController m) {
		INewMessageViewHolder vh = m.getViewHolder();
		View buttonSend = vh.getItemButtonSend();

		if(buttonSend != null){
			// Send is enabled when the trimmed text is non-empty or an attachment exists; for
			// example, text of three spaces trims to an empty string and disables the button
			// without a send object, but enables it with one.
			boolean isEmpty = StringExtra.isNullOrEmpty(getText(vh.getItemEditMessage()).trim());
			ViewExtra.setViewEnabled(buttonSend, !isEmpty || m.getSendObject() != null);
		}
	}
	
	protected void onDecorateSmsCharCount(INewMessageController m) {
		INewMessageViewHolder vh = m.getViewHolder();
		// For non-SMS messages nothing happens, so the count label keeps whatever text it had.
		if(m.isSms()) {
			String message = getText(vh.getItemEditMessage()).trim();
			int charCount = SmsExtra.getCharCountPerSms(message);
			int smsCount = SmsExtra.getSmsCount(message);
			
			// Builds a label such as "10/160  1 SMS" for a 10-character trimmed message when
			// SmsExtra reports 160 characters per SMS and 1 SMS; the capacity is only a starting
			// size, since StringBuilder grows as needed.
			StringBuilder sb = new StringBuilder(
					message.length() 
					+ "/".length() 
					+ charCount 
					+ "  ".length()
					+ smsCount
					+ " SMS".length());
			
			sb.append(message.length()).append("/").append(charCount).append("  ").append(smsCount).append(" SMS");			
			setText(vh.getItemTextCharCount(), sb.toString());
		}
	}
	
	protected void onDecorateContainerShare(INewMessageController m) {
		// Without recipient data the section is hidden right away; with data, the new visibility
		// is posted to the controller's handler.
		if(m.getData() == null) {
			setVisibility(m.getViewHolder().getItemContainerShare(), false);
		}
		else {
			View sectionShare = m.getViewHolder().getItemContainerShare();
			if(sectionShare != null) {
				// No valid Facebook session hides sharing. With a session, a text-only message
				// shows it, and an attachment shows it only when it is a media object in the Image
				// bucket; any other type or bucket leaves the default GONE.
				if(!FacebookManager.instance().isSessionValid()){
					m.getHandler().post(new SetVisibilityRunnable(sectionShare, View.GONE));
				}
				else {
					if(m.getSendObject() == null) {
						m.getHandler().post(new SetVisibilityRunnable(sectionShare, View.VISIBLE));
					}
					else {
						int visibility = View.GONE;
						switch(m.getSendObject().type) {
						case SCBaseRichMessageSendObject.TYPE_MEDIA: // media rich message
							// This cast relies on objects tagged TYPE_MEDIA being
							// SCMediaSendObject instances.
							SCMediaSendObject o = (SCMediaSendObject)m.getSendObject();
							visibility = (o.bucket == AwsBucket.Image ? View.VISIBLE : View.GONE);
							break;
						default:
							break;
						}
						
						m.getHandler().post(new SetVisibilityRunnable(sectionShare, visibility));
					}
				}
			}
		}				
	}

	private void onDecoratePriceInfo(INewMessageController m) {
		final TextView labelPriceInfo = m.getViewHolder().getItemTextPriceInfo();
		if(labelPriceInfo != null) {
			
			// A null amount leaves the label unchanged; otherwise the compact amount plus "/SMS"
			// is set from the handler's queue, and both values are final so the Runnable can
			// capture them.
			final SCMoneyAmount amount = m.getPriceInfo();
			if(amount != null) {
				m.getHandler().post(new Runnable() {
					@Override
					public void run() {
						String priceString = amount.toCompactString() + "/SMS";
						labelPriceInfo.setText(priceString);
					}
				});
			}
		}		
	}

	
	private void onDecorateName(INewMessageController m) {
		// With no contact the name text is cleared but its visibility is left as it was.
		if(m.getData() == null) {
			setText(m.getViewHolder().getItemTextName(), "");
		}
		else {
			setVisibility(m.getViewHolder().getItemTextName(), View.VISIBLE);
			
			TextView textNumber = m.getViewHolder().getItemTextNumber();
			TextView textName = m.getViewHolder().getItemTextName();
			SCFriendData contact = m.getData();
			
			String raw = contact.getManager().getDisplayName();
			String name = raw;
			String number = null;
			Ln.d("fc_tmp", "SCNewMessageDecorator.onDecorateName() - %s / %s", name, textName);
			// For a phone-number display name the resolver is asked for a real name; if it returns
			// something different, that name fills the name label and the raw number fills the
			// number label, otherwise the number label is hidden.
			if(StringExtra.isPhonenumber(raw)) {
				name = C2CallSdk.contactResolver().getDisplayNameByUserid(raw, true);
				if(!raw.equals(name)) {
					number = raw;
				}
			}
	
			setText(textName, StringExtra.toNiceString(name));
			setVisibility(textName, !StringExtra.isNullOrEmpty(name));
			if (number != null) {
				setVisibility(textNumber, true);
				setText(textNumber, StringExtra.toNiceString(number));
			} else {
				setVisibility(textNumber, false);
			}
		}
	}
	
	private void onDecorateTo(INewMessageController m) {
		if(m.getData() != null) {
			TextView textTo = m.getViewHolder().getItemTextTo();
			if(textTo != null) {
				// the chosen icon is currently not applied to the view
				int resid = m.getData().getManager().isPhoneNumberContact()
						? R.drawable.sc_std_icon_sms_normal_src
						: R.drawable.sc_std_icon_msg_normal_src;
			}
				
		}	
	}
	
	protected void onDecorateSmsHeader(INewMessageController m) {
		View smsHeader = m.getViewHolder().getItemContainerSmsHeader();
		// The header is shown only for SMS messages and hidden otherwise, each time decorate runs.
		setVisibility(smsHeader, m.isSms());
	}

}
