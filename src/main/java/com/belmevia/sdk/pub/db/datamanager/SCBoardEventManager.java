package com.belmevia.sdk.pub.db.datamanager;

import android.content.Context;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.lib.security.C2Keystore;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.common.ILocalMedia;
import com.belmevia.sdk.lib.core.SecureGroupLoaderHandler;
import com.belmevia.sdk.lib.core.UserSecurityManager;
import com.belmevia.sdk.lib.data.messagehistory.MessageStatusCache;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.common.SCBoardEventType;
import com.belmevia.sdk.pub.common.SCMessageActionType;
import com.belmevia.sdk.pub.common.SCPushMessage;
import com.belmevia.sdk.pub.common.SCRichMessageType;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.SCNewMessageCache;
import com.belmevia.sdk.pub.core.SCProfileHandler;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.db.data.SCBoardEventExtraData;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.data.SCMediaData;
import com.belmevia.sdk.pub.db.data.SCSecureMessageData;
import com.belmevia.sdk.pub.db.util.core.DatabaseHelper;
import com.belmevia.sdk.pub.db.util.core.ObservableDao;
import com.belmevia.sdk.pub.facade.SCSecurityFacade;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.SCBoardListItemType;
import com.belmevia.sdk.pub.storage.Cache;
import com.belmevia.sdk.pub.util.StringPair;
import com.belmevia.sdk.thirdparty.amazon.AwsBucket;

import java.security.KeyPair;
import java.sql.SQLException;
import java.util.Arrays;

/**
 * Offers handling of {@link SCBoardEventData} specific data like converting
 * from {@link SCPushMessage} and also extra/media data handling for send or
 * received messages.
 *
 */
public class SCBoardEventManager implements ILocalMedia {

	// Instance data/////////////
	private final SCBoardEventData _data;
    /**
     * This cache is an instance field, and every access uses this message's id as the key.
     */
    private Cache<String, SCSecureMessageData> _secureMessageCache = new Cache<String, SCSecureMessageData>(1000);
    private String _richMediaKey = null;

	/**
	 * Status constant for pending/queued messages. 
	 */
	public static final int STATUS_PENDING = -1;
    /**
     * Status constant for messages with no status info (status value not set).
     */
    public static final int STATUS_NONE = 0;
    /**
     * Message has been successfully sent or received
     */
    public static final int STATUS_OK = 2;
    /**
     * There was an error sending/receiving the message.
     */
    public static final int STATUS_ERROR = 3;
    /**
     * The message has been read.
     */
    public static final int STATUS_READ = 4;
    /**
     * Status constant for messages that require payment.
     */
    public static final int STATUS_PAYMENT_REQUIRED = 5;
    /**
     * Used when this message has been deleted.
     */
    public static final int STATUS_DELETED = 5;



	/*------------------------------------- 
	 * C'tor & Initialization
	-------------------------------------*/

    /**
     * @exclude
     * @param data
     */
	public SCBoardEventManager(SCBoardEventData data) {
		_data = data;
	}

	/**
	 * @exclude
	 * Stores the {@link SCMediaData} object of this message in the database.
	 * @return True, if successful. Otherwise false.
	 */
	public synchronized boolean storeMedia(boolean notifyChange) {
		boolean result = true;
		Ln.d("fc_tmp", "SCBoardEventManager.storeMedia(%b) - id: %s, media: %s", notifyChange, _data.getId(), _data.getMediaData());
        try {

	        if (!StringExtra.isNullOrEmpty(_data.getUserid())) {
	        	if (_data.getFriend() == null) 
	            	_data.setFriend(new SCFriendData());
	        	_data.getFriend().setId(_data.getUserid());
	        }
	        
            ObservableDao<SCMediaData, String> rmd = SCMediaData.dao();
            rmd.enableNotification(notifyChange);
        	rmd.createOrUpdate(_data.getMediaData());
        } catch (Exception e) {
        	result = false;
        	e.printStackTrace();
        } finally {
        	enableNotifications(SCMediaData.dao());
        }
        return result;
	}

    /**
     * @exclude
     * Stores this message and its {@link SCSecureMessageData} object in the database.
     * @return True, if successful. Otherwise false.
     */
    public synchronized boolean storeSecureMessage(boolean notifyChange) {
        boolean result = false;
        if (_data.getSecureMessage() != null) {
            try {
                if (!StringExtra.isNullOrEmpty(_data.getUserid())) {
                    if (_data.getFriend() == null)
                        _data.setFriend(new SCFriendData());
                    _data.getFriend().setId(_data.getUserid());
                }

                SCBoardEventData.dao().enableNotification(notifyChange);
                // The event row is written both before and after the secure message entry. The
                // final event write therefore happens only once the secure message row exists, so
                // reordering or dropping either write changes what the event row holds.
                SCBoardEventData.dao().createOrUpdate(_data);
                SCSecureMessageData.dao().createOrUpdate(_data.getSecureMessage());
                // This second write stores the event after its secure message has been saved.
                SCBoardEventData.dao().createOrUpdate(_data);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
            	enableNotifications(SCBoardEventData.dao());
            }
        }
        return result;
    }

    /**
	 * @exclude
	 * Stores the {@link SCBoardEventExtraData} object of this message and the message itself in the database.
	 * @return True, if successful. Otherwise false.
	 */
	public synchronized boolean storeExtra(boolean notifyChange) {
		boolean result = true;
		Ln.d("fc_tmp", "SCBoardEventManager.storeExtra(%b) - id: %s, secureMessage: %s", _data.getId(), notifyChange, _data.getSecureMessage());
        try {
            // The new-message cache is updated before any database write, so it sees the message
            // even when a write below throws.
            updateNewMessageCache();
	        
	        if (!StringExtra.isNullOrEmpty(_data.getUserid())) {
	        	if (_data.getFriend() == null) 
	            	_data.setFriend(new SCFriendData());
	        	_data.getFriend().setId(_data.getUserid());
	        }

            SCBoardEventData.dao().enableNotification(notifyChange);

            SCBoardEventExtraData.dao().createOrUpdate(_data.getExtra());
            SCBoardEventData.dao().createOrUpdate(_data);
            Ln.d("fc_tmp", "boardEventManager.storeExtra() - id: %s, userid: %s, content: %s", _data.getId(), _data.getUserid(), _data.getDescription());
        } catch (Exception e) {
        	result = false;
        	e.printStackTrace();
        } finally {
        	enableNotifications(SCBoardEventData.dao());
        }
        return result;
	}

	/**
	 * @exclude
	 * Stores only this message entry (only SCBoardEventData).
	 * @return True, if successful. Otherwise false.
	 */
	public synchronized boolean storeSelf(boolean notifyChange) {
		boolean result = true;
		Ln.d("fc_tmp", "SCBoardEventManager.storeSelf() - id: %s, secureMessage: %s", _data.getId(), _data.getSecureMessage());
        try {
            updateNewMessageCache();
	        
	        if (!StringExtra.isNullOrEmpty(_data.getUserid())) {
	        	if (_data.getFriend() == null) 
	            	_data.setFriend(new SCFriendData());
	        	_data.getFriend().setId(_data.getUserid());
	        }

            SCBoardEventData.dao().enableNotification(notifyChange);
			SCBoardEventData.dao().createOrUpdate(_data);
        } catch (Exception e) {
        	result = false;
        	e.printStackTrace();
        } finally {
        	enableNotifications(SCBoardEventData.dao());
        }
        return result;
	}
	
	/**
	 * @exclude
	 * Updates the complete entry including friend and media, as well as this one (SCBoardEventData)
	 * @return True, on success. Otherwise false.
	 */
	public synchronized boolean storeAll(boolean notifyChange) {
		boolean result = true;
		Ln.d("fc_tmp", "SCBoardEventManager.storeAll() - id: %s, secureMessage: %s", _data.getId(), _data.getSecureMessage());
        try {
            updateNewMessageCache();
	        
	        if (!StringExtra.isNullOrEmpty(_data.getUserid())) {
	        	if (_data.getFriend() == null) 
	            	_data.setFriend(new SCFriendData());
	        	_data.getFriend().setId(_data.getUserid());
	        }

            SCBoardEventData.dao().enableNotification(notifyChange);

            // Friend and media notifications are switched off regardless of notifyChange. Only the
            // event DAO follows the caller's flag, so observers of the friend and media tables get
            // no change events from this call.
            SCFriendData.dao().enableNotification(false);
            SCMediaData.dao().enableNotification(false);
            SCFriendData.dao().createOrUpdate(_data.getFriend());
            SCBoardEventExtraData.dao().createOrUpdate(_data.getExtra());
            SCMediaData.dao().createOrUpdate(_data.getMediaData());
            SCSecureMessageData.dao().createOrUpdate(_data.getSecureMessage());
            SCBoardEventData.dao().createOrUpdate(_data);
        } catch (Exception e) {
        	result = false;
        	e.printStackTrace();
        } finally {
        	enableNotifications(SCBoardEventData.dao(), SCFriendData.dao(), SCMediaData.dao());
        }
        return result;
	}
	
	public synchronized boolean storeAllButFriend(boolean notifyChange) {
		boolean result = true;
		Ln.d("fc_tmp", "SCBoardEventManager.storeAllButFriend() - id: %s, secureMessage: %s", _data.getId(), _data.getSecureMessage());
        try {
	        
	        if (!StringExtra.isNullOrEmpty(_data.getUserid())) {
	        	if (_data.getFriend() == null) 
	            	_data.setFriend(new SCFriendData());
	        	_data.getFriend().setId(_data.getUserid());
	        }

            if (isEncrypted()) {
                // For encrypted messages a new secure message object keyed by this event's id
                // replaces any existing one. Only the event row is written here; the secure
                // message row itself is not stored by this method.
                _data.setSecureMessage(new SCSecureMessageData(_data.getId()));
            }

            SCBoardEventData.dao().enableNotification(notifyChange);
            Ln.d("fc_tmp", "BoardEventManager.storeAllButFriend() - media: %s", _data.getMediaData().getId());
            SCBoardEventExtraData.dao().createOrUpdate(_data.getExtra());
            SCMediaData.dao().createOrUpdate(_data.getMediaData());
            SCBoardEventData.dao().createOrUpdate(_data);
        } catch (Exception e) {
        	result = false;
        	e.printStackTrace();
        } finally {
        	enableNotifications(SCBoardEventData.dao());
        }
        return result;
}

	private static void enableNotifications(ObservableDao<?, ?>... daos) {
		for (ObservableDao<?, ?> dao : daos)
			if (dao != null)
				dao.enableNotification(true);
	}

    private synchronized void updateNewMessageCache(){
        SCNewMessageCache.instance().onHandleMessage(_data);
    }

	/*------------------------------------- 
	 * Public implementation
	-------------------------------------*/
	/**
	 * @exclude
	 * Converts the data of the {@link SCPushMessage} into a new {@link SCBoardEventData} and returns this object.
	 * @param src The push message to convert.
	 * @return The new incoming message.
	 */
	public static SCBoardEventData fromPushMessage(SCPushMessage src) {
		SCBoardEventData event = new SCBoardEventData(src.getMid());
		
		event.setUserid(src.getUid());
		event.getManager().setActionType(src.getActionType());
		// The timestamp is the local time of conversion, not a time carried by the push message.
		event.setTimestamp(System.currentTimeMillis());
		event.setDescription(src.getMessage());
		event.setType(SCBoardEventType.MessageIn.value());
		return event;
	}
	/**
	 * @exclude
	 * Returns the User-Id of the corresponding {@link SCFriendData} entry.
	 * @return
	 */
	public String getFriendId() {
		// The friend's id is preferred; the store methods set it to the user id whenever one is
		// present.
		SCFriendData friend = _data.getFriend();
		return (friend != null) 
				? friend.getId() 
				: _data.getUserid();	
	}
	/**
	 * @exclude
	 * Returns the original sender of the message. The original sender is used for forwarded and/or broadcast messages 
	 * to retrieve advanced information about the original sending user in case a copy of the message 
	 * (including the original sender) has been forwarded to to another user. For outgoing messages
	 * this returns the user id of the current profile.
	 * @return The user id of the sender.
	 */
	public String getOriginalSender() {
		if (getEventType().isIncoming()) {
			if (!StringExtra.isNullOrEmpty(_data.getOriginalSender())) 
				return _data.getOriginalSender();
			else 
				return getFriendId();
		}
		
			// Every event type that is not incoming is attributed to the current profile.
			return SCProfileHandler.instance().getProfileUserId();
	}
	/**
	 * @exclude
	 * Returns the corresponding {@link SCMediaData} object, which holds the
	 * media content for the {@link SCBoardEventData}. 
	 * @return Null, if there is no media content for the message.
	 */
	public SCMediaData getMediaData() {
		return getMediaData(false);
	}
	
	public int getStatus() {
		// A cached status overrides the status stored on the event.
		Integer value = MessageStatusCache.instance().getCachedStatus(_data.getId());
		return value != null 
				? value.intValue()
				: _data.getStatus();
	}
	/**
	 * @exclude
	 * Returns the corresponding {@link SCMediaData} object, which holds the
	 * media content for the {@link SCBoardEventData}. 
	 * @param refresh If true, the object is "forced" to be refreshed, which reloads the
	 * data from the database. Set this to this true, in case fresh data is requested. 
	 * Set this to false, if this can be skipped.
	 * @return Null, if there is no media content for the message.
	 */
	public SCMediaData getMediaData(boolean refresh) {
		
		return _data != null && _data.getMediaData() != null
				? refresh 
					? refreshMedia()
					: _data.getMediaData()
				: null;
	}
	
	private SCMediaData refreshMedia() {
		SCMediaData mediaData = _data.getMediaData(); 
		
		if (mediaData == null)
			return null;
		
		Context context = C2CallSdk.instance().getContext();
			
		try {
			// If the reload fails, null is returned even though the event still holds its media
			// object.
			DatabaseHelper.getObservableDao(context, SCMediaData.class).refresh(mediaData);
		} catch (Exception e) {
			mediaData = null;
			e.printStackTrace();
		}
		
		return mediaData;
	}

    private SCSecureMessageData refreshSecureMessageData() {
        SCSecureMessageData secdata = _data.getSecureMessage();
        if (secdata == null)
            return null;
        try {
            SCSecureMessageData.dao().refresh(secdata);
        } catch (Exception e) {
            secdata = null;
            e.printStackTrace();
        }

        return secdata;
    }

	/**
	 * @exclude
	 * Returns the extra object of this message, if present.
	 * @return Null, if there is no extra object configured.
	 */
	public SCBoardEventExtraData getExtra() {
		return getExtra(false);
	}
	/**
	 * @exclude
	 * Returns the extra object of this message, if present.
	 * @param refresh If true, the extra object is reloaded from the database.
	 * @return Null, if there is no extra object configured or refreshing failed.
	 */
	public SCBoardEventExtraData getExtra(boolean refresh) {
		SCBoardEventExtraData data = null;
		if (_data != null && _data.getExtra() != null) {
			if (!refresh)
				data = _data.getExtra();
			else {
				Context context = C2CallSdk.instance().getContext();
				try {
					ObservableDao<SCBoardEventExtraData, Long> dao = DatabaseHelper.getObservableDao(context, SCBoardEventExtraData.class);
					dao.refresh(_data.getExtra());
					// A failed reload returns null although an extra object exists.
					data = _data.getExtra();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return data;
	}

	/**
	 * @exclude
	 * Processes the message content of the {@link SCBoardEventData} and tries to find out which type of 
	 * rich media content is specified here. 
	 * @return
	 */
	public SCRichMessageType getRichMessageType() {
		SCRichMessageType type = null;
		String content = getDisplayText();
		
		if (content == null)
			return type;
		if (content.contains(SCRichMessageType.VCard.getPrefix())) {
			type = SCRichMessageType.VCard;
		} else {
			StringPair typeAndKey = getMediaTypeAndKey();
			if (typeAndKey.first() != null) 
				type = SCRichMessageType.create(typeAndKey.first() + "://");
		}
		
		return type;
	}
	/**
	 * @exclude
	 * Returns the {@link SCMessageActionType} of a message.
	 * @return MessageActionType of the message.
	 * @see SCMessageActionType
	 */
	public SCMessageActionType getActionType() {
		SCMessageActionType type;
		if (_data.getExtra() == null) 
			type = SCMessageActionType.None;
		else {
			int typeValue = _data.getExtra().getActionType();
			type = SCMessageActionType.create(typeValue);
		}
		
		return type;
	}
	public void setActionType(SCMessageActionType actionType) {
		// The extra object is created on demand, so getActionType reports None only while no extra
		// exists.
		if (_data.getExtra() == null) 
			_data.setExtra(new SCBoardEventExtraData());
		
		_data.getExtra().setActionType(actionType.value());
	}

	@Override
	public String getMediaId() {
		return _data.getId();
	}
	/**
	 * @exclude
	 * Returns the {@link SCBoardEventData} type and key data from the messages content.
	 * This data is used for retrieving the actual data from the web-service.
	 * @return The type string.
	 */
	@Override
	public StringPair getMediaTypeAndKey() {
		String displayText = getDisplayText();
		if (displayText == null)
			return new StringPair(null, null);
		
		String[] parts = displayText.split("://", 2); 
		if (parts.length != 2)
			return new StringPair(null, null);
		int lastColonPos = parts[0].lastIndexOf(":");
		// At least two characters must follow the last colon; otherwise the part is kept whole,
		// e.g. "ab:c" stays "ab:c". In the example above, the colon at index 3 of a 9-character
		// part gives "\r\nimg", which is trimmed to "img".
		if (lastColonPos >= 0 && lastColonPos < (parts[0].length() - 2)) 
				parts[0] = parts[0].substring(lastColonPos + 1).trim();
		
		return new StringPair(parts[0], parts[1]);
	}
	
	/**
	 * @exclude
	 * Returns the text from the message, with any kind of prefixes and references removed.
	 * @return Text contained in the message. Can be empty.
	 */
	public String getMessageText() {
		String content = _data.getDescription();
		if (content == null)
			return null;

		// With a null user id the searched prefix becomes "null:".
		String uidPrefix = _data.getUserid() + ":";

		// A group sender prefix ":\r\n" takes precedence over a "userid:" prefix. Both are
		// searched anywhere in the text, and the remainder is trimmed.
		int groupMemberPrefixPos = content.indexOf(":\r\n");
		int uidPrefixPos = content.indexOf(uidPrefix);
		
		String prefix = null;
		int prefixPos = -1;
		if (groupMemberPrefixPos >= 0) {
			prefix = ":\r\n";
			prefixPos = groupMemberPrefixPos;	
		} else if (uidPrefixPos >= 0) {
			prefix = uidPrefix;
			prefixPos = uidPrefixPos;	
		} else
			return content;
		
		String text = content.substring(prefixPos + prefix.length()).trim();

        Ln.d("fc_tmp", "SCBoardEventManager.getMessageText() - groupPrefix: %d, uidPrefix: %d; %s -> %s", groupMemberPrefixPos, uidPrefixPos, content, text);
		
		return text;
	}
	public String getRawMessageText() {
        return getMessageText(_data.getDescription());
    }
    /**
     * Strips only up to the first group separator, without trimming and without handling a user id
     * prefix. It works on the raw description, so encrypted text stays encrypted.
     */
    private static String getMessageText(String content) {
	    if (content == null)
	        return null;
		
		int possibleGroupMemberPrefix = content.indexOf(":\r\n");
		if (possibleGroupMemberPrefix >= 0) {
			content = content.substring(possibleGroupMemberPrefix + ":\r\n".length());
		}
		return content;
	}
	public boolean isAnonymousCaller() {
		boolean result = false;
		String[] anonymousCallIds = C2CallSdk.context().getResources().getStringArray(R.array.sc_anonymous_callerids);
		if (anonymousCallIds != null) {
			String uid = _data.getUserid(); 
			if (!StringExtra.isNullOrEmpty(uid)) {
				uid = uid.toLowerCase();
				for(String cur : anonymousCallIds) {
					// User ids are compared case-insensitively against the configured anonymous
					// ids.
					if (uid.equals(cur.toLowerCase())) {
						return true;
					}
				}
			}
		}
		
		return result;
	}

	public String getMessageAuthor() {
		String content = _data.getDescription();
		
		if (!StringExtra.isNullOrEmpty(content)) {
			int possibleGroupMemberPrefix = content.indexOf(":\r\n");
			// With a group prefix, the text before the separator is returned as it stands;
			// otherwise the friend's display name is used, or null when there is no friend.
			return possibleGroupMemberPrefix < 0 
					? _data.getFriend() != null 
						? _data.getFriend().getManager().getDisplayName()
						: null
					: content.substring(0, possibleGroupMemberPrefix);
		} else {
			return _data.getFriend() != null 
					? _data.getFriend().getManager().getDisplayName()
					: null;
		}
	}
	public String getRichMediaKey() {
		// The key is kept after the first non-null result, so later changes to the description are
		// not reflected.
		if (_richMediaKey != null)
			return _richMediaKey;
		
		String content = getDisplayText();
		
		if (content == null)
			return null;

        int possibleGroupMemberPrefix = content.indexOf(":\r\n");
        if (possibleGroupMemberPrefix < 0){
            _richMediaKey = content;
            return _richMediaKey;
        }
		_richMediaKey = content.substring(possibleGroupMemberPrefix + ":\r\n".length());
		return _richMediaKey;
	}
	public SCBoardEventType getEventType() {
		return SCBoardEventType.create(_data.getType());
	}
	public boolean isRichMediaMessage() {
		SCRichMessageType type = getRichMessageType();
		return (type != null);
	}
	public SCBoardListItemType getBoardListItemType() {
		SCBoardListItemType type;
		
		SCRichMessageType richType = getRichMessageType(); 
		if (richType != null) {
			switch(richType) {
			case Image:
				type = SCBoardListItemType.Image;
				break;
			case Video:
				type = SCBoardListItemType.Video;
				break;
			case Audio:
				type = SCBoardListItemType.Audio;
				break;
			case Location:
				type = SCBoardListItemType.Location;
				break;
			case VCard:
				type =SCBoardListItemType.Friend;
			case Friend:
				type = SCBoardListItemType.Friend;
				break;
			case File:
				type = SCBoardListItemType.File;
				break;
			default: 
				type = SCBoardListItemType.File;
			}
		} else {
			switch(getEventType()) {
			case CallIn:
			case CallOut:
				type = SCBoardListItemType.Call;
				break;
			default: 
				type = SCBoardListItemType.Text;
			}
		}
		
		return type;
	}
	public AwsBucket getAwsBucket() {
		StringPair mediaTypeAndKey = getMediaTypeAndKey();
		// getMediaTypeAndKey never returns null, but its first value can be null and is passed on
		// as is.
		return mediaTypeAndKey != null 
				? AwsBucket.create(mediaTypeAndKey.first()) 
				: null;
	}
	
	public static SCBoardEventData createMasterMessage(SCBoardEventData multiMessagePart, String masterText) {
		SCBoardEventData master = null;
		if (multiMessagePart != null) {
			// Only ids with exactly one '#' produce a master: "abc#2" gives "abc". Ids with no '#'
			// or several give null.
			String [] idParts = multiMessagePart.getId().split("#");
			if (idParts.length == 2) {
				master = new SCBoardEventData();
				master.setId(idParts[0]);
				master.setType(multiMessagePart.getType());
				master.setUserid(multiMessagePart.getUserid());
				master.setExtra(multiMessagePart.getExtra());
				// The master is timestamped one millisecond after the part it is built from.
				master.setTimestamp(multiMessagePart.getTimestamp() + 1);
				master.setDescription(masterText);
			}
		}
		
		return master;
	}
	public String getMasterId() {
		return _data == null
			? null	
			: SCBoardEventManager.getMasterId(_data.getId());
	}
	public static String getMasterId(String id) {
		if (!StringExtra.isNullOrEmpty(id)) {
			// Unlike createMasterMessage, this cuts at the first '#' for any count, e.g. "a#b#c"
			// gives "a". An id without '#' is returned as is.
			int pos = id.indexOf('#');
			if (pos >= 0)
				id = id.substring(0, pos);
		}
		return id;
	}
	public SCMediaData createOrGetMediaData() {
		return createOrGetMediaData(false);
	}
	public SCMediaData createOrGetMediaData(boolean refresh) {
		SCMediaData mediaData = null;
		SCRichMessageType type = getRichMessageType();
		
		if (type == null)
			return null;
		
		// The media type is set on the event even when null is returned below for a missing key.
		_data.setMediaType(type.intValue());
		
		mediaData = _data.getMediaData();
		if (mediaData == null) {
			if (getRichMediaKey() == null)
				return null;
			
			try {
				// An existing media row with the event's id is reused; otherwise a new, unsaved
				// object with that id is attached.
				mediaData = SCMediaData.dao().queryForId(_data.getId());
                if (mediaData != null)
                    Ln.d("fc_tmp", "SCBoardEventManager.createOrGetMediaData() - recovered existing MediaData for id: %s", _data.getId());
			} catch (SQLException e) {
				e.printStackTrace();
			}
			if (mediaData == null) {
				mediaData = new SCMediaData(_data.getId());
			}
			_data.setMediaData(mediaData);
		} else if (refresh) {
			mediaData = refreshMedia();
		}
		
		return mediaData;
	}

    public SCSecureMessageData createOrGetSecureMessageData() {
        return createOrGetSecureMessageData(false);
    }

    public SCSecureMessageData createOrGetSecureMessageData(boolean refresh) {
        SCSecureMessageData securemessagedata = null;
        if (!isEncrypted()) {
            return null;
        }
        // Lookups go in this order: the per-manager cache, the object already on the event, the
        // database row with the event's id, and finally a fresh decryption. When refresh is true,
        // a cache hit is still reloaded from the database.
        securemessagedata = _secureMessageCache.get(_data.getId());

        if (securemessagedata == null) {
            securemessagedata = _data.getSecureMessage();
        }

        if (securemessagedata == null) {
            try {
                securemessagedata = SCSecureMessageData.dao().queryForId(_data.getId());
            } catch (SQLException e) {
                e.printStackTrace();
            }
            if (securemessagedata == null) {
                // An outgoing message with no stored entry yields null; only incoming messages are
                // decrypted here.
                if (!getEventType().isIncoming())
                    return securemessagedata; // NULL
                // The decrypted object is only attached and cached here, not written to the
                // database. An empty or failed decryption leaves the result null.
                String decrypted = decryptMessage();
                if (!StringExtra.isNullOrEmpty(decrypted)) {
                    securemessagedata = new SCSecureMessageData(_data.getId(), decrypted);
                }
            }
            if (securemessagedata != null) {
                _data.setSecureMessage(securemessagedata);
            }
        } else if (refresh) {
            securemessagedata = refreshSecureMessageData();
        }
        // Caching happens only for non-null results, so a failed lookup is retried on the next
        // call.
        if (securemessagedata != null)
            _secureMessageCache.put(_data.getId(), securemessagedata);

        return securemessagedata;
    }

    public String decryptMessage() {
        String message;
        Ln.d("fc_tmp", "SCBoardEventManager.decryptMessage()");

        if (!isEncrypted()) {
            Ln.d("fc_tmp", "SCBoardEventManager.decryptMessage() - message %s is not encrypted.", _data.getId());
            message = _data.getDescription();
        } else {
            message = _data.getDescription();
            String toDecrypt = message;
            String prefix = "";
            String decrypted = null;
            boolean isGroupMessage = false;
            // Only the text between the first and second ":\r\n" is decrypted. Anything after a
            // second separator is dropped, and a separator at index 0 gives an empty sender
            // prefix.
            String[] parts = message.split(":\r\n");
            Ln.d("fc_tmp", "SCBoardEventManager.decryptMessage() - parts: %s", Arrays.toString(parts));
            if (parts.length > 1) {
                prefix = parts[0] + ":\r\n";
                toDecrypt = parts[1];
                isGroupMessage = true;
            }
            if (isGroupMessage) {

                String groupid = _data.getUserid();
                String evtId = _data.getId();

                Ln.d("fc_tmp", "SCBoardEventManager.decryptMessage() - group: %s, evtId: %s", groupid, evtId);

                // For group messages the user id is the group id, and that group's key pair is
                // used.
                KeyPair kp = C2Keystore.instance().loadUserKey(C2CallSdk.context(), groupid);
                if (kp != null) {
                    try {
                        decrypted = SCSecurityFacade.instance().decrypt(C2CallSdk.context(), kp.getPrivate(), toDecrypt);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Ln.d("fc_tmp", "Message.decrypt() - using group key... - failed -> update group");
                        // After a failure the group is reloaded for this event, and null is
                        // returned rather than the undecrypted text.
                        SecureGroupLoaderHandler.instance().updateGroupForMessage(groupid, evtId);
                        return null;
                    }
                } else {
                    Ln.d("fc_tmp", "Message.decrypt() - no key found for group: %s", groupid);
                    SecureGroupLoaderHandler.instance().updateGroupForMessage(groupid, evtId);
                    return null;
                }

            } else {
                Ln.d("fc_tmp", "SCBoardEventManager.decryptMessage() - normal message (no group)");
                decrypted = SCSecurityFacade.instance().tryDecrypt(C2CallSdk.context(), toDecrypt, null);
            }
            Ln.d("fc_tmp", "SCBoardEventManager.decryptMessage() - prefix: %s, decrypted: %s", prefix, decrypted != null ? "<hidden>" : null);
            // An empty decryption result returns the description unchanged, still encrypted;
            // otherwise the sender prefix is put back in front.
            if (!StringExtra.isNullOrEmpty(decrypted)) {
                message = prefix + decrypted;
            }
        }
        return message;
    }

    public boolean isEncrypted() {
        String message = _data.getDescription();

        // The marker is "c2sec:" at the start of a direct message, or "c2sec" directly after a
        // group sender prefix.
        return !StringExtra.isNullOrEmpty(message) ?
                message.startsWith("c2sec:") || message.contains(":\r\nc2sec")
                : false;
    }

    private static String substituteSenderId(String description) {
        String desc = description;
        if (StringExtra.isNullOrEmpty(desc)) {
            return desc;
        }
        // replace the leading sender id with the sender's display name
        int pos = desc.indexOf(":\r\n");
        // The check pos > 0 leaves an empty prefix alone, and only the first separator is
        // considered.
        if (pos > 0) {
            String uid = desc.substring(0, pos);
            String name = C2CallSdk.contactResolver().getDisplayNameByUserid(uid, false);
            if (!StringExtra.isNullOrEmpty(name)) {
                desc = name + ":\r\n" + desc.substring(pos + ":\r\n".length());
            }
        }
        return desc;
    }

    public String getDisplayText() {
        String description;
        if (!isEncrypted()) {
            description = _data.getDescription();
        } else {
            // Passing true reloads an existing secure message from the database on every call. The
            // placeholder text is shown when there is no entry or its text is still encrypted.
            SCSecureMessageData secdata = createOrGetSecureMessageData(true);
            if (secdata == null) {
                Ln.w("fc_tmp", "* * * Warning: SCBoardEventManager.getDisplayText() - no SCSecureMessageData entry found in database for: %s", _data.getId());
                description = C2CallSdk.context().getString(R.string.sc_encrypted_message);
            } else if (UserSecurityManager.isEncrypted(secdata.getText())) {
                Ln.w("fc_tmp", "* * * Warning: SCBoardEventManager.getDisplayText() - decryption failed for message: %s", _data.getId());
                description = C2CallSdk.context().getString(R.string.sc_encrypted_message);
            } else {
                Ln.d("", "SCBoardEventManager.getDisplayText() - message %s is encrpyted -> return decrypted text", _data.getId());
                description = substituteSenderId(secdata.getText());
            }
        }
        return description;
    }
    /* (non-Javadoc)
	 * @see com.belmevia.sdk.lib.common.ILocalMedia#getMediaUri()
	 */
	@Override
	public String getMediaUri() {
		return _data.getMediaData() != null 
				? _data.getMediaData().getLocation() 
						: null;
	}
	/* (non-Javadoc)
	 * @see com.belmevia.sdk.lib.common.ILocalMedia#getMediaThumbUri()
	 */
	@Override
	public String getMediaThumbUri() {
		return _data.getMediaData() != null 
				? _data.getMediaData().getThumbLocation() 
						: null;
	}
	/* (non-Javadoc)
	 * @see com.belmevia.sdk.lib.common.ILocalMedia#getMediaText()
	 */
	@Override
	public String getMediaText() {
		return _data.getMediaData() != null 
				? _data.getMediaData().getMediaText() 
						: null;
	}
}
