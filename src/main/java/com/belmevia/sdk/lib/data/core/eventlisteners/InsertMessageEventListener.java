/*
 * Handles InsertMessage events by filtering, storing and announcing a single board message, then
 * counting it for analytics. Each message passes through these steps in order. Messages from the
 * system user are blocked unless the sc_include_systemuser resource reads "true". Push deliveries
 * are checked for duplicates in the SCBoardEventData table. Messages with an id are stored through
 * their manager. A notification and missed flag follow for qualifying messages, and a Flurry event
 * comes last. onEvent is synchronized on the listener, so deliveries handled by this instance run
 * one at a time. Any exception prints its stack trace and drops the rest of the handling.
 */
package com.belmevia.sdk.lib.data.core.eventlisteners;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.c2callclient.events.C2CallEventType;
import com.belmevia.sdk.pub.c2callclient.events.InsertMessageEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;
import com.belmevia.sdk.pub.common.SCBoardEventType;
import com.belmevia.sdk.pub.common.SCRichMessageType;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.db.util.core.DatabaseHelper;
import com.belmevia.sdk.pub.db.util.core.ObservableDao;
import com.belmevia.sdk.pub.notifictaions.NotificationType;
import com.belmevia.sdk.pub.notifictaions.SCMessageNotification;
import com.belmevia.sdk.thirdparty.flurry.Flurry;
import com.belmevia.sdk.thirdparty.flurry.FlurryEventType;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;

import java.util.List;

public class InsertMessageEventListener extends BaseEventListener {
	public InsertMessageEventListener(SCEventListener eventListener) {
		super(eventListener);
	}

	@Override
	public synchronized void onEvent(SCEvent event) {
		Ln.d("fc_tmp", "InsertMessageEventListener.handleEvent()");
		if (event.getEventType() == C2CallEventType.InsertMessage) {
			try {
				// The DAO is fetched up front but used only for the duplicate lookup below.
				Dao<SCBoardEventData, String> dao = DatabaseHelper.getObservableDao(C2CallSdk.instance().getContext(),
						SCBoardEventData.class);

				InsertMessageEvent em = (InsertMessageEvent) event;
				SCBoardEventData messageData = em.getMessage();

				if (messageData != null) {

					Ln.d("fc_tmp", "InsertMessageEventListener.handleEvent() - userid: %s, osender: %s, message: %s", messageData.getManager()
							.getFriendId(), messageData.getManager().getOriginalSender(), messageData);

					// Messages whose friend id equals the fixed system id are dropped unless the
					// resource flag, compared case-insensitively, enables them.
					boolean isSystemMessage = "4de69573138f20de09f".equals(messageData.getManager().getFriendId());
					boolean enableSystemMessages = "true".equalsIgnoreCase(C2CallSdk.context().getString(R.string.sc_include_systemuser));
					if (isSystemMessage && !enableSystemMessages) {
						Ln.d("fc_tmp", "InsertMessageEventListener.handleEvent() - system user disabled -> blocked system message");
						return;
					}

					// The lookup is skipped only for a forced update of an incoming message. A
					// forced incoming message is always stored again, while an unforced one, or
					// any outgoing one, is checked first.
					if (em.getForceUpdate() == false || messageData.getManager().getEventType().isIncoming() == false) {
						SCBoardEventData dbData = dao.queryForId(messageData.getId());

						// Only a copy that is already in the DB and arrived via GCM is ignored;
						// the same id from any other source is stored again.
						if (dbData != null && event.getSource() == SCEventSource.GCM) {
							Ln.d("fc_tmp", "InsertMessageEventListener.handleEvent() -- message already included -> igonre: %s", dbData.getId());
							return;
						}

					}

					// Storing needs an id; a message without one is not written but still goes
					// through notification and analytics.
					if (!StringExtra.isNullOrEmpty(messageData.getId())) {
						Ln.d("fc_tmp", "InsertMessageEventListener.onEvent() - storing...");
						messageData.getManager().createOrGetSecureMessageData(true);
						messageData.getManager().storeExtra(false);
						messageData.getManager().storeSecureMessage(false);
						messageData.getManager().storeSelf(true);
					} else {
						Ln.d("fc_tmp", "InsertMessageEventListener.handleEvent() - mid == null -> Do not insert this message into DB: %s", messageData.getDescription());
					}

					// Runs after the store calls, and sets the missed flag on the in-memory
					// message.
					this.notifyIfNecessary(messageData, event.getSource());
					handleFlurryEvent(messageData);

				}
			}

			catch (Exception exception) {
				exception.printStackTrace();
			}
		}
	}

	/**
	 * Debug helper that runs a raw SQLite query picking the row with the highest timevalue per
	 * userid and line, among MessageIn and MessageOut rows on three listed lines or with no line.
	 * It logs each of those rows, then every row in the table. The raw results are closed in
	 * finally whether the query worked or failed.
	 */
	private void test() {
		GenericRawResults<SCBoardEventData> rawResults = null;
		try {
			final String sql = "SELECT `_id`,`type`,`media_type`,`contact`,`userid`,`timevalue`,`duration`,`missed`,`status`,`description`,`extra_id`,`media_id`,`osender`,`xcallerid`,`line`,MAX(timevalue) "
					+ "FROM `c2call_event` "
					+ "WHERE ((`type` = 'MessageIn' OR `type` = 'MessageOut' ) "
					+ "AND (`line` IN ('+15550100001' ,'+15550100002' ,'+15550100003' ) OR `line` IS NULL ) ) "
					+ "GROUP BY `userid`,`line` "
					+ "ORDER BY `timevalue` DESC";

			ObservableDao<SCBoardEventData, String> dao = SCBoardEventData.dao();
			rawResults = dao.queryRaw(sql, dao.getRawRowMapper());
			List<SCBoardEventData> list = rawResults.getResults();
			if (list == null) {
				Ln.d("fc_tmp", "InsertMessageEventListener.test() - chat history query failed: null result");
				return;
			}
			for (SCBoardEventData cur : list) {
				Ln.d("fc_tmp", "InsertMessageEventListener.test() - chat history item: %s", cur);
			}
			for (SCBoardEventData cur : SCBoardEventData.dao().queryForAll()) {
				Ln.d("fc_tmp", "InsertMessageEventListener.test() - item (queryForAll()): %s", cur);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		finally {
			if (rawResults != null)
				try {
					rawResults.close();

				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	}

	/**
	 * An outgoing message to a phone-number user id is counted twice, once as SmsOut and once as
	 * MessageOut; other event types are not counted, and failures are only printed.
	 */
	private void handleFlurryEvent(SCBoardEventData message) {
		try {
			switch (message.getManager().getEventType()) {
			case MessageIn:
				Flurry.onEvent(FlurryEventType.MessageIn);
				break;

			case MessageOut:
				if (StringExtra.isPhonenumber(message.getUserid()))
					Flurry.onEvent(FlurryEventType.SmsOut);
				Flurry.onEvent(FlurryEventType.MessageOut);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns whether a notification was sent, and mirrors that in the message's missed flag: true
	 * when notified, false otherwise.
	 */
	private boolean notifyIfNecessary(SCBoardEventData mesageData, SCEventSource src) {

		Ln.d("fc_eventlistener", "InsertMessageEventListener.notifyIfNecessary()");
		if (this.isNotficationNecessary(mesageData)) {

			// The notification carries display text, user id, line, message id, action type and
			// the event source.
			SCMessageNotification notify = C2CallSdk
					.notificationFactory()
					.createMessageNotification(mesageData.getManager().getDisplayText(), mesageData.getUserid(), mesageData.getLine(), mesageData.getId(),
							mesageData.getManager().getActionType(), src);
			C2CallSdk.notifier().onMessageNotification(C2CallSdk.context(), notify);

			mesageData.setMissed(true);
			return true;
		} else
			mesageData.setMissed(false);

		return false;

	}

	/**
	 * Maps a message to notification text. A null message gives an empty string, and a plain
	 * message or an unlisted type gives the display text. Each rich media type gives its localized
	 * label, so an Image message yields the sc_notification_richmessage_image string.
	 */
	private String createNotificationString(SCBoardEventData messageData) {
		String ret = "";
		if (messageData == null)
			return ret;
		SCRichMessageType type = messageData.getManager().getRichMessageType();
		if (type == null)
			return messageData.getManager().getDisplayText();
		switch (type) {
		case Image:
			ret = C2CallSdk.instance().getContext().getString(R.string.sc_notification_richmessage_image);
			break;
		case Video:
			ret = C2CallSdk.instance().getContext().getString(R.string.sc_notification_richmessage_video);
			break;

		case Location:
			ret = C2CallSdk.instance().getContext().getString(R.string.sc_notification_richmessage_location);
			break;

		case Audio:
			ret = C2CallSdk.instance().getContext().getString(R.string.sc_notification_richmessage_audio);
			break;

		case File:
			ret = C2CallSdk.instance().getContext().getString(R.string.sc_notification_richmessage_file);
			break;

		case Friend:
			ret = C2CallSdk.instance().getContext().getString(R.string.sc_notification_richmessage_friend);
			break;

		case VCard:
			ret = C2CallSdk.instance().getContext().getString(R.string.sc_notification_richmessage_vcard);
			break;
		default:
			ret = messageData.getManager().getDisplayText();
			break;

		}
		return ret;
	}

	/**
	 * True only when all three hold: the type is not MessageOut, the id is null or has no '#', and
	 * message notifications are not blocked. For example, an incoming message with id "ab#1" gets
	 * no notification.
	 */
	private boolean isNotficationNecessary(SCBoardEventData mesageData) {
		Ln.d("fc_eventlistener", "InsertMessageEventListener.isNotificationnNecassary() - %s", mesageData.getId());
		// no notification for outgoing messages, ids containing '#' or
		// blocked message notifications
		return mesageData.getManager().getEventType() != SCBoardEventType.MessageOut && (mesageData.getId() == null || !mesageData.getId().contains("#"))
				&& !C2CallSdk.notifier().isBlocked(NotificationType.Message);
	}

	private void log(String msg) {
		Ln.d("InsertMessageEvent", msg);
	}
}
