/*
 * Manages one friend record: storing it together with its user data, DID extensions, group info
 * and favorite, reloading those from the database, and answering questions about type, favorite
 * state, images and special ids. Static helpers load or test friends by id or email without an
 * instance. Writes switch the observable DAOs' change notification as requested and turn it back
 * on in a finally block. Favorite state lives both in the in-memory favorite object and in the
 * favorite table, and isFavorite combines the two.
 */
package com.belmevia.sdk.pub.db.datamanager;

import android.content.Context;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.common.DisplayNameStyle;
import com.belmevia.sdk.lib.data.core.Providers;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.common.SCOnlineStatus;
import com.belmevia.sdk.pub.common.SCRichMessageType;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.core.ImageOwner;
import com.belmevia.sdk.pub.db.data.SCDidExt;
import com.belmevia.sdk.pub.db.data.SCFavoriteData;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.data.SCFriendExtraData;
import com.belmevia.sdk.pub.db.data.SCGroupInfoData;
import com.belmevia.sdk.pub.db.data.SCOpenIdData;
import com.belmevia.sdk.pub.db.data.SCPhoneData;
import com.belmevia.sdk.pub.db.data.SCUserData;
import com.belmevia.sdk.pub.db.util.core.DatabaseHelper;
import com.belmevia.sdk.pub.db.util.core.ObservableDao;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.ForeignCollection;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class SCFriendManager extends BaseFriendManager<SCFriendData> implements
		ImageOwner, Serializable {
	// - - - - - - - - - - - - - - Constants - - - - - - - - - - - - - - - - - -
	public static final int TYPE_FRIEND = 0;
	/**
	 * User type values compared against getUserType(); isGroup and isLocal depend on them.
	 */
	public static final int TYPE_GROUP = 2;
	public static final int TYPE_FOREIGN_FRIEND = 4;
	public static final int TYPE_LOCAL_CONTACT = 5;

	public static final String ATTR_PUBLIC_GROUP = "C2GROUP_ATTR_PUBLIC";

	/**
	 * Fixed ids of two built-in accounts; isFriendCallerSystemUser and isTestCall compare against
	 * them, and isArtificialUser is true for either.
	 */
	public static final String ID_FRIENDCALLER_SYSTEM_USER = "4de69573138f20de09f";
	public static final String ID_TEST_CALL = "9bc2858f1194dc1c107";

	// - - - - - - - - - - - - - - Members - - - - - - - - - - - - - - - - - - -
	private boolean _isFavorite;

	// - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

	public SCFriendManager(SCFriendData data) {
		super(data);
	}

	/**
	 * Writes the whole friend graph in order: each user-data entry and DID extension, then group
	 * info, favorite and finally the friend row. Any exception stops the remaining writes and
	 * returns false.
	 */
	public synchronized boolean storeAll(boolean notifyChange) {
		boolean result = true;
		ObservableDao<SCFriendData, String> dao = null;
		ObservableDao<SCGroupInfoData, Long> ig = null;
		ObservableDao<SCFavoriteData, String> fav = null;
		ObservableDao<SCUserData, Long> userdata = null;
		ObservableDao<SCDidExt, Long> didExt = null;
		try {
			DatabaseHelper.instance(C2CallSdk.instance()
					.getContext());
			dao = SCFriendData.dao();
			ig = SCGroupInfoData.dao();
			fav = SCFavoriteData.dao();
			userdata = SCUserData.dao();
			didExt = SCDidExt.dao();

			dao.enableNotification(notifyChange);
			ig.enableNotification(notifyChange);
			fav.enableNotification(notifyChange);
			// User data and DID extensions are written with notification off whatever notifyChange
			// says, so listeners only hear about friend, group and favorite changes.
			userdata.enableNotification(false);
			didExt.enableNotification(false);

			Collection<SCUserData> ud = getData().getUserData();
			if (ud != null) {
				Iterator<SCUserData> it = ud.iterator();
				while (it.hasNext()) {
					SCUserData cur = it.next();
					userdata.createOrUpdate(cur);
				}
			}

			Collection<SCDidExt> de = getData().getDidExt();
			if (de != null) {
				Iterator<SCDidExt> it = de.iterator();
				while (it.hasNext()) {
					SCDidExt cur = it.next();
					didExt.createOrUpdate(cur);
				}
			}
			ig.createOrUpdate(getData().getGroupInfo());
			fav.createOrUpdate(getData().getFavorite());
			dao.createOrUpdate(getData());
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		} finally {
			// Every DAO that was obtained gets notification back on, even after a failure.
			if (dao != null) {
				dao.enableNotification(true);
			}
			if (ig != null) {
				ig.enableNotification(true);
			}
			if (fav != null) {
				fav.enableNotification(true);
			}
			if (userdata != null) {
				userdata.enableNotification(true);
			}
			if (didExt != null) {
				didExt.enableNotification(true);
			}
		}
		return result;
	}

	public synchronized boolean storeFavorite(boolean notifyChange) {
		return storeFavorite(getData(), notifyChange);
	}

	/**
	 * Without a favorite object nothing is written and false is returned; a favorite flagged true
	 * is created or updated, and one flagged false is deleted, as in FavoriteManager.store.
	 */
	public synchronized static boolean storeFavorite(SCFriendData friend,
			boolean notifyChange) {
		boolean result = true;
		ObservableDao<SCFavoriteData, String> dao = null;
		try {
			DatabaseHelper db = DatabaseHelper.instance(C2CallSdk.instance()
					.getContext());
			dao = db.getObservableDao(SCFavoriteData.class);

			dao.enableNotification(notifyChange);
			SCFavoriteData fav = friend.getFavorite();
			if (fav != null) {
				if (fav.isFavorite()) {
					dao.createOrUpdate(friend.getFavorite());
				} else {
					dao.delete(fav);
				}
			} else {
				result = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		} finally {
			if (dao != null) {
				dao.enableNotification(true);
			}
		}
		return result;
	}

	/**
	 * A null or empty email returns null without querying; otherwise the first row with that
	 * email, or null on no match or error.
	 */
	public static SCFriendData loadByEmail(String email) {
		SCFriendData result = null;
		if (!StringExtra.isNullOrEmpty(email)) {
			try {
				Dao<SCFriendData, String> dao = DatabaseHelper
						.getDefaultDao(SCFriendData.class);
				List<SCFriendData> data = dao.queryForEq("email", email);
				result = data.isEmpty() ? null : data.get(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Null when no row has this id or the query fails.
	 */
	public static SCFriendData load(String userid) {
		SCFriendData result = null;
		try {
			Dao<SCFriendData, String> dao = DatabaseHelper
					.getDefaultDao(SCFriendData.class);
			result = dao.queryForId(userid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Reloads group info, phone numbers, user data and DID extensions into the same data object
	 * and returns it. A failure in the group or phone step skips the rest, while
	 * refreshForeignCollection catches its own errors per collection.
	 */
	public SCFriendData refresh() {
		try {
			Ln.d("fc_tmp", "FriendManager.refresh()...");
			Dao<SCGroupInfoData, Long> groupInfoDao = DatabaseHelper
					.getDefaultDao(SCGroupInfoData.class);
			groupInfoDao.refresh(getData().getGroupInfo());

			Collection<SCPhoneData> numbers = getData().getPhoneNumbers();
			if (numbers != null) {
				if (numbers instanceof ForeignCollection) {
					Ln.d("fc_tmp",
							"FriendManager.refresh()... phoneNumber size (before): %d",
							numbers.size());
					((ForeignCollection<SCPhoneData>) numbers)
							.refreshCollection();
					Ln.d("fc_tmp",
							"FriendManager.refresh()... phoneNumber size (after): %d",
							numbers.size());
				}
			}

			Collection<SCUserData> userData = getData().getUserData();
			Collection<SCDidExt> didExt = getData().getDidExt();

			refreshForeignCollection(userData);
			refreshForeignCollection(didExt);

			Ln.d("fc_tmp", "FriendManager.refresh()... - done");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return getData();
	}

	/**
	 * Reloads only ORMLite foreign collections; null or plain collections are left untouched, and
	 * errors are printed, not thrown.
	 */
	private void refreshForeignCollection(Collection<?> coll) {
		Ln.d("fc_tmp", "FriendManager.refreshForeignCollection()... - %s", coll);
		try {
			if (coll != null) {
				if (coll instanceof ForeignCollection<?>) {
					((ForeignCollection<?>) coll).refreshCollection();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True if the in-memory favorite says so or the favorite table holds a favorite row for this
	 * id; the non-short-circuit | means the table lookup runs every time.
	 */
	public boolean isFavorite() {
		return (getData().getFavorite() != null && getData().getFavorite()
				.isFavorite()) | FavoriteManager.isFavorite(getData().getId());
	}

	public boolean toggleFavorite() {
		SCFavoriteData fav = getData().getFavorite();
		// A missing favorite counts as not favorite, so the first toggle sets it to true.
		boolean b = fav == null || !fav.isFavorite();
		setFavorite(b);
		return b;

	}

	/**
	 * Creates a favorite object keyed by the friend's id when none exists, then stores it with
	 * notification: true writes the row, false deletes it.
	 */
	public void setFavorite(boolean value) {
		Ln.d("fc_tmp", "FriendManager.setFavorite(%b)", value);
		SCFavoriteData fav = getData().getFavorite();
		if (fav == null) {
			fav = new SCFavoriteData(getData().getId());
			getData().setFavorite(fav);
		}
		fav.setFavorite(value);
		storeFavorite(true);
	}

	public boolean isLocal() {
		return getData().getUserType() == SCFriendManager.TYPE_LOCAL_CONTACT;
	}

	@Override
	public long getImageModTime() {
		// The record's database timestamp serves as the image modification time.
		return getData().getDbtStamp();
	}

	@Override
	public String getImage(boolean isLarge) {
		// The large image key is returned as is. The thumbnail key inserts "thumb-" after the
		// user-image prefix, so prefix+"u1.jpg" becomes prefix+"thumb-u1.jpg", the same as
		// getUserImageKey("u1", true). A null or empty large key gives null for the thumbnail.
		String result = getData().getImageLarge();
		result = isLarge ? result : !StringExtra.isNullOrEmpty(result) ? result
				.replace(SCRichMessageType.UserImage.getPrefix(),
						SCRichMessageType.UserImage.getPrefix() + "thumb-") : null;
		return result;
	}

	public boolean isArtificialUser() {
		return isTestCall() || isFriendCallerSystemUser();
	}

	public boolean isTestCall() {
		return SCFriendManager.ID_TEST_CALL.equals(getData().getId());
	}

	public boolean isFriendCallerSystemUser() {
		return isFriendCallerSystemUser(getData().getId());
	}

	public static boolean isFriendCallerSystemUser(String userId) {
		return SCFriendManager.ID_FRIENDCALLER_SYSTEM_USER.equals(userId);
	}

	public static boolean isTestCall(String userId) {
		return SCFriendManager.ID_TEST_CALL.equals(userId);
	}

	/**
	 * Loads the row by id and asks its manager; an empty id, an unknown id or a query error gives
	 * false.
	 */
	public static boolean isGroup(String userid) {
		boolean result = false;
		try {
			if (!StringExtra.isNullOrEmpty(userid)) {
				SCFriendData data = SCFriendData.dao().queryForId(userid);
				if ( data != null && data.getManager().isGroup()){
					result = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns the id of the first open-id entry whose host equals the given host, or null when
	 * none matches or there are no entries.
	 */
	public String getOpenId(String host) {
		Collection<SCOpenIdData> openIds = getData().getOpenIds();
		if (openIds != null) {
			Iterator<SCOpenIdData> it = openIds.iterator();
			while (it.hasNext()) {
				SCOpenIdData cur = it.next();
				if (cur.getHost().equals(host)) {
					return cur.getId();
				}

			}
		}
		return null;
	}

	@Override
	protected String getDisplayNameByNamesOnly(DisplayNameStyle style) {
		// The system user's name is always first and last name joined by a space, whatever the
		// style; all other friends use the base rules.
		return isFriendCallerSystemUser() ?
				StringExtra.toNiceString(getData().getFirstname()).trim() + " "
						+ StringExtra.toNiceString(getData().getLastname())
								.trim() : super
				.getDisplayNameByNamesOnly(style);
	}

	/**
	 * Null for an empty id, an unknown id or a failed query.
	 */
	public static String getPublicKey(String userId) {
		String result = null;
		if (!StringExtra.isNullOrEmpty(userId)) {
			try {
				SCFriendData data = SCFriendData.dao()
						.queryForId(userId);
				if (data != null) {
					result = data.getPublicKey();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public boolean isPhoneNumberContact() {
		return StringExtra.isPhonenumber(getData().getId());
	}


	public boolean isGroup() {
		return getData().getUserType() == TYPE_GROUP;
	}

	/**
	 * Online status comes from the presence provider, keyed by the friend's id, not from the
	 * stored record.
	 */
	public SCOnlineStatus getStatus(){
		return Providers.getPresenceProvider().get(getData().getId());
	}

	public SCFriendExtraData getExtraData(){
		SCFriendExtraData result = null;
		// Extra data is matched by the friend's email; a missing email, no match or an error gives
		// null, and only the first match is used.
		if ( getData() != null && !StringExtra.isNullOrEmpty(getData().getEmail())) {
			Context context = C2CallSdk.instance().getContext();
			try {
				List<SCFriendExtraData> data = DatabaseHelper.getObservableDao
						(
								context,
								SCFriendExtraData.class
						)
						.queryForEq
								(
										"email",
										getData().getEmail()
								);
				result = data.isEmpty() ? null : data.get(0);
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		return result;
	}

    public String getUserImageKey() {
        return getUserImageKey(false);
    }

    public String getUserImageKey(boolean thumb){
        return getUserImageKey(getData().getId(), thumb);
    }

    public static String getUserImageKey(String userId) {
        return getUserImageKey(userId, false);
    }

    /**
     * Builds the storage key for a user image: id "u1" gives prefix+"u1.jpg", or
     * prefix+"thumb-u1.jpg" with thumb set.
     */
    public static String getUserImageKey(String userId, boolean thumb) {
        String thumbPrefix = (thumb ? "thumb-" : "");
        return SCRichMessageType.UserImage.getPrefix() + thumbPrefix + userId + ".jpg";
    }

}
