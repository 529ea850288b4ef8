/*
 * Builds Android system notifications for incoming messages and missed calls and posts them
 * through the NotificationManager. onMessageNotification resolves the sender name and composes the
 * title, text, ticker and icon through overridable getters. It then adds sound, auto-cancel and an
 * LED pattern and posts under an id keyed by the sender's uid; missed calls follow the same path
 * under the MissedCall type's key. getNotificationId assigns one integer per key and keeps it, so
 * a new notification for a key replaces the old one and cancelNotification can find it. A block
 * map holds per-key sets of suppressed types for isBlocked.
 */
package com.belmevia.sdk.pub.notifictaions;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Vibrator;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.common.IdGenerator;
import com.belmevia.sdk.lib.util.extra.PreferenceExtra;
import com.belmevia.sdk.lib.util.extra.ResourcesExtra;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.common.SCRichMessageType;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.richmessage.SCRichMessagingManager;
import com.belmevia.sdk.pub.storage.Cache;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public class SCNotifier implements INotifier{
	/**
	 * This field is static, so every SCNotifier instance draws ids from one generator.
	 */
	private static IdGenerator __idGenerator = new IdGenerator();
	/**
	 * Maps a string key (a sender uid or a type's key) to the integer passed to notify. Entries
	 * are never removed, so a cancelled key keeps its id.
	 */
	private final Map<String, Integer> _notificationIdMap = new HashMap<String, Integer>();
	private final Cache<String, String> _recentMessageCache = new Cache<String, String>(20); 
	private final long _lastMessageNotification = 0L;
	/**
	 * Each caller key owns one set of blocked types, and blockNotications replaces any set already
	 * stored under that key.
	 */
	private final Map<Object, EnumSet<NotificationType>> _blockMap = new HashMap<Object, EnumSet<NotificationType>>();
	private final INotificationFactory _notificationFactory = new SCNotificationFactory();

	private static NotificationManager getNotificationManager(Context context){
	    return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	private static Vibrator getVibrator(Context context){
	    return (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}
	
	
	@Override
	public int getNotifcationIcon(NotificationType type){
		// Types other than MissedCall and Message yield 0. A null type throws NullPointerException
		// from the switch.
		int resId = 0;
		switch(type){
		case MissedCall:
			resId = R.drawable.sc_notification_icon_missedcall;
			break;
		case Message:
			resId = R.drawable.sc_notification_icon_message;
			break;	
		}
		return resId;
	}

	@Override
	public String getTitle(Context context, SCBaseNotification n) {
		return context.getString(R.string.sc_app_name);
	}

	@Override
	public String getMessageText(Context context, String sender, SCMessageNotification n) {
		// Appends ": " unless the trimmed sender already ends with a colon. Sender X with text hi
		// gives "X: hi", while sender "X:" gives "X:hi".
		if(!sender.trim().endsWith(":")){
			sender = sender + ": ";
		}
		String text = n.getDisplayMessage().trim();
		
		// When the text is recognized as a rich message, it is replaced by a localized label for
		// its media kind. A null type or an unlisted kind keeps the raw text.
		SCRichMessageType type = SCRichMessagingManager.instance().getRichMessageType(text);
		if(type != null){
			switch(type){
			case Image:
				text = context.getString(R.string.sc_notification_richmessage_image);
				break;
			case Video:
				text = context.getString(R.string.sc_notification_richmessage_video);
				break;
			case Audio:
				text = context.getString(R.string.sc_notification_richmessage_audio);
				break;
			case Location:
				text = context.getString(R.string.sc_notification_richmessage_location);
				break;
			case VCard:
				text = context.getString(R.string.sc_notification_richmessage_vcard);
				break;
			case Friend:
				text = context.getString(R.string.sc_notification_richmessage_friend);
				break;
			case File:
				text = context.getString(R.string.sc_notification_richmessage_file);
				break;
			}
		}
		Ln.d("fc_tmp", "SCNotifier.getMessageText() - message: %s, media type: %s", text, type);
		return sender + text;
	}

	@Override
	public String getMessageTicker(Context context, String sender, SCMessageNotification n) {
		// Uses the message alone; the sender argument is not included.
		return n.getDisplayMessage();
	}

	@Override
	public String getMessageSender(Context context, SCMessageNotification n) {
		String messageSender;
		if(n.getUid() != null){
			messageSender = C2CallSdk.contactResolver().getDisplayNameByUserid(n.getUid(), true);
			// The resolver result counts as a real name only if it differs from the uid or the uid
			// looks like a phone number. Otherwise, and when there is no uid, the unknown label is
			// used.
			boolean nameResolved = !n.getUid().equals(messageSender);
			Ln.d("fc_tmp", "SCNotifier.onCreateMessageNotification() - isNameResolved: %b (%s)", nameResolved, n.getUid());
			if(nameResolved || StringExtra.isPhonenumber(n.getUid())){
			}else{
				messageSender = context.getResources().getString(R.string.sc_std_label_unknown);
			}
		}else{
			Ln.w("fc_tmp", "* * * Warning: SCNotifier.onCreateMessageNotification() - message has no userid!");
			messageSender = context.getResources().getString(R.string.sc_std_label_unknown);
		}
		Ln.d("fc_tmp", "SCNotifier.onMessageNotification() - sender: %s", messageSender);
		
		// A fixed team sender label is swapped for its localized string resource.
		if(messageSender.trim().equalsIgnoreCase("Team FriendCaller:"))
			messageSender = context.getResources().getString(R.string.sc_std_label_TeamFriendCaller);
		
		return messageSender;
	}

	@Override
	public INotificationFactory getNotificationFactory() {
		return _notificationFactory;
	}
	
	@Override
	public int getNotificationId(String c2callId){
		// The first request for a key draws a new id and stores it; later requests return the same
		// id. A null key is allowed because HashMap accepts it.
		Integer notificationId = _notificationIdMap.get(c2callId);
		if(notificationId == null){
			notificationId = __idGenerator.nextInt();
			_notificationIdMap.put(c2callId, notificationId);
		}
		Ln.d("fc_tmp", "SCNotifier.getNotificationId() - c2callId: %s -> %d", c2callId, notificationId);
		return notificationId;
	}
	
	@Override
	public String getMessageNotificationId(SCMessageNotification notification) {
		// Keying by uid gives all messages from one sender a single notification slot, so each new
		// message replaces the last. Messages without a uid share the null key's slot.
		return notification.getUid();
	}

	@Override
	public synchronized void blockNotications(Object key, EnumSet<NotificationType> types) {
		_blockMap.put(key, types);
	}

	@Override
	public synchronized void unblockNotifications(Object key) {
		_blockMap.remove(key);
	}

	@Override
	public synchronized boolean isBlocked(NotificationType type) {
		for(EnumSet<NotificationType> curSet : _blockMap.values()){
			if(curSet.contains(type)){
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns null here. Subclasses can override it to supply the content intent attached when the
	 * message notification is built.
	 */
	@Override
	public PendingIntent onCreateMessageIntent(Context context, SCMessageNotification n) {
		return null;
	}
	
	@Override
	public void onMessageNotification(Context context, SCMessageNotification n) {
		Ln.d("fc_tmp", "SCNotifier.onMessageNotification() - notification: %s", n);
		Notification notification = onCreateMessageNotification(context, n);
		String nid = getMessageNotificationId(n);
		int notificationId = getNotificationId(nid);
		NotificationManager nm = getNotificationManager(context);
		nm.notify(notificationId, notification);
	}
	
	protected Notification onCreateMessageNotification(Context context, SCMessageNotification n) {
		Ln.d("fc_tmp", "SCNotifier.onCreateMessageNotification() - notification: %s", n);

		String messageSender = getMessageSender(context, n);

		PendingIntent pendingIntent = onCreateMessageIntent(context, n);
		// Sound, flags and LED are set on the built object's public fields after it is built. The
		// flags are ORed in, so any flags already set are kept.
		final Notification notification = new Notification.Builder(context)
				.setContentTitle(getTitle(context, n))
				.setContentText(getMessageText(context, messageSender, n))
				.setTicker(getMessageTicker(context, messageSender, n))
				.setSmallIcon(getNotifcationIcon(NotificationType.Message))
				.setWhen(System.currentTimeMillis())
				.setContentIntent(pendingIntent)
				.getNotification();
		
		setSound(context, notification);
		notification.flags |= getMessageNotificationFlags();
		setMessageNotificationLed(notification);
		return notification;
	}
	
	@Override
	public PendingIntent onCreateMissedCallIntent(Context context, SCMissedCallNotification n) {
		return null;
	}
		
	@Override
	public void onMissedCallNotification(Context context, SCMissedCallNotification n){
		PendingIntent intent = onCreateMissedCallIntent(context, n);
		// The count is fixed at 1, and the id key below is the MissedCall type's key. Every missed
		// call therefore reuses one notification, with each new one replacing the previous text.
		String missedCallNotificationString = buildMissCallNotificationString(context, 1);
		// If the uid is null or empty, getDisplayName returns null and the content text begins
		// with "null: ".
		final Notification notification = new Notification.Builder(context)
				.setTicker(missedCallNotificationString)
				.setWhen(System.currentTimeMillis())
				.setContentIntent(intent)
				.setContentTitle(getTitle(context, n))
				.setSmallIcon(getNotifcationIcon(NotificationType.MissedCall))
		        .setContentText(n.getDisplayName() + ": " + missedCallNotificationString)
		        .getNotification();

		notification.flags |= getMessageNotificationFlags();
		setMessageNotificationLed(notification);
		int notificationId = getNotificationId(n.getType().getNotificationId());
		submitNotification(context, notificationId, notification);
	}
	
	/**
	 * Only the missed-call path posts through this method; onMessageNotification calls notify
	 * directly, so overriding it affects missed calls alone.
	 */
	protected void submitNotification(Context context, int notificationId, Notification notification) {
		NotificationManager nm = getNotificationManager(context);
	    nm.notify(notificationId, notification);
	}
	
	private String buildMissCallNotificationString(Context context, int count) {
        return context.getResources().getString(R.string.sc_notification_missed_call, count);
    }

	@Override
	public boolean cancelNotification(Context context, String notificationIdKey) {
		// Returns false for a key that never received an id. The id stays mapped afterwards, so a
		// later notification for the key reuses it.
		Integer notificationId = _notificationIdMap.get(notificationIdKey);
		if(notificationId == null){
			return false;
		}
		NotificationManager nm = getNotificationManager(context);
		nm.cancel(notificationId);
		return true;
	}
	
	private void setMessageNotificationLed(Notification notification) {
		// Green LED blinking 300 ms on and 1000 ms off; it only takes effect together with
		// FLAG_SHOW_LIGHTS.
		notification.ledARGB = Color.GREEN;
		notification.ledOnMS = 300;
		notification.ledOffMS = 1000;
	}
	
	private void setSound(Context context, Notification notification){
		try{
			// The sound is chosen in this order: the ringtone preference, then the bundled raw
			// resource, then the system default sound. Any exception also falls back to the
			// default sound.
			String sound = PreferenceExtra.getString(context, R.string.key_ringtoneMessage, null);
			if(sound != null){
				Ln.d("fc_tmp", "SCNotifier.setSound() - uri: %s (byPref)", sound);
				notification.sound = Uri.parse(sound);
			}
			else{
				sound = ResourcesExtra.getRawResourceUri("sc_ringtone_msg");
				Ln.d("fc_tmp", "SCNotifier.setSound() - uri: %s (byRes)", sound);
			}
			
			if(sound != null){
				notification.sound = Uri.parse(sound);
			}
			else{
				Ln.d("fc_tmp", "SCNotifier.setSound() - set default sound.");
				notification.defaults |= Notification.DEFAULT_SOUND;
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
			notification.defaults |= Notification.DEFAULT_SOUND;
		}
	}
	
	private int getMessageNotificationFlags(){
		// Auto-cancel removes the notification when the user taps it, and show-lights turns on the
		// LED pattern.
		return  Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
	}

    @Override
    public void clearNotifications(Context context) {
        NotificationManager nm = getNotificationManager(context);
        // Cancels every notification this app has posted, including ones not in the id map, and
        // leaves the map unchanged.
        nm.cancelAll();
    }
}
