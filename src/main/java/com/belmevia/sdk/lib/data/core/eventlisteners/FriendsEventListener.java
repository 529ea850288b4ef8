/*
 * Handles friend-list events from the SDK. It throttles bursts, removes repeated emails, adds a
 * built-in test call contact when configured, updates the in-memory friend and phone number
 * caches, and announces the list on the event bus. It then rewrites the friend tables in the
 * database. The cache and the pre-update bus event are set before the database write, so
 * subscribers can act on the new list while storing still runs on the same thread. Storing clears
 * the friend, profile phone number, OpenID, group info and user data tables and rebuilds them in
 * one batch.
 */
package com.belmevia.sdk.lib.data.core.eventlisteners;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.core.management.affiliate.AffiliateManager;
import com.belmevia.sdk.core.management.affiliate.data.AppUse;
import com.belmevia.sdk.lib.data.core.Providers;
import com.belmevia.sdk.lib.util.storage.FriendCache;
import com.belmevia.sdk.lib.util.storage.PhoneNumberCache;
import com.belmevia.sdk.pub.c2callclient.events.C2CallEventType;
import com.belmevia.sdk.pub.c2callclient.events.FriendsEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;
import com.belmevia.sdk.pub.common.SCGroupCall;
import com.belmevia.sdk.pub.common.SCOnlineStatus;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCDirtyFriendData;
import com.belmevia.sdk.pub.db.data.SCFavoriteData;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.data.SCGroupInfoData;
import com.belmevia.sdk.pub.db.data.SCOpenIdData;
import com.belmevia.sdk.pub.db.data.SCPhoneData;
import com.belmevia.sdk.pub.db.data.SCUserData;
import com.belmevia.sdk.pub.db.datamanager.PhoneManager;
import com.belmevia.sdk.pub.db.util.core.DatabaseHelper;
import com.belmevia.sdk.pub.db.util.core.ObservableDao;
import com.belmevia.sdk.pub.eventbus.events.SCFriendsPreUpdateEvent;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.thirdparty.eventbus.EventBus;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

public class FriendsEventListener extends BaseEventListener {

    /**
     * Time in milliseconds of the last processed event. Zero means none yet, so the first event
     * always passes the throttle.
     */
    private long _lastUpdate = 0;

    public FriendsEventListener(SCEventListener parent) {
        super(parent);

    }

    @Override
    public void onEvent(SCEvent event) {
        if(event.getEventType() == C2CallEventType.Friends) {
            // Events arriving less than 500 ms after the last processed one are dropped. With a
            // last update at 1000 and now at 1300, the difference is 300 and the event is ignored;
            // at 1600 it is 600 and the event is handled. The second check lets an event through
            // when the clock reads earlier than the stored time, since the difference is then
            // negative.
            long timeDiff = System.currentTimeMillis() - _lastUpdate;
            if(timeDiff < 500L && _lastUpdate < System.currentTimeMillis()){
                Ln.d("fc_tmp", "-- -- FriendsEventListener.handleEvent(): - we just had an update ignore this (last update was %d millis ago)", timeDiff);
                return;
            }
            // The timestamp is taken before processing, so the throttle window is measured from
            // when handling starts, not from when storing ends.
            _lastUpdate = System.currentTimeMillis();

            FriendsEvent typedEvent = (FriendsEvent)event;
            List<SCFriendData> friends = typedEvent.getFriends();
            // A null list becomes an empty one, so the special friends are still added and the
            // tables are still cleared and rewritten.
            if(friends != null) {
                removeDuplicates(friends);
                PhoneNumberCache.instance().add(friends);
            } else {
                Ln.d("fc_tmp", "-- -- FriendsEventListener.handleEvent(): - friends list is null! -> create list for 'SystemFriends'");
                friends = new ArrayList<SCFriendData>();
            }
            addSpecialFriends(friends);
            FriendCache.instance().set(friends);
            EventBus.getDefault().post(new SCFriendsPreUpdateEvent(SCEventSource.APP, friends));

            store(friends);
        }
    }

    /**
     * Adds the test call entry only when the affiliate setup uses VoIP calls and the resource
     * string equals "true" exactly. The entry gets a hard-coded id, the localized test call name
     * as its last name, confirmed state and Online status.
     */
    private void addSpecialFriends(List<SCFriendData> friends) {
        if(AffiliateManager.instance().usesFeature(AppUse.USE_VOIPCALL)) {
            boolean addTestCall = "true".equals(C2CallSdk.context().getString(R.string.sc_include_testcall));
            Ln.d("fc_tmp", "-- -- FriendsEventListener.addSpecialFriends() - add TestCall: %b", addTestCall);
            if(addTestCall) {
                SCFriendData testCall = new SCFriendData("9bc2858f1194dc1c107");
                testCall.setLastname(C2CallSdk.instance().getContext().getString(R.string.sc_testcall_name));
                testCall.setConfirmed(true);
                testCall.setStatus(SCOnlineStatus.Online.value());
                friends.add(testCall);
            }
        }
    }

    /**
     * Keeps the first friend for each email and drops later ones, null emails included; emails a,
     * b, a leave only the first two entries.
     */
    private void removeDuplicates(List<SCFriendData> friends) {
        Set<String> emails = new HashSet<String>();
        List<SCFriendData> toDel = new LinkedList<SCFriendData>();
        for(SCFriendData cur : friends) {
            final String curEmail = cur.getEmail();
            if(emails.contains(curEmail)) {
                Ln.d("fc_tmp", "FriendsEventListener.removeDuplicates() - removing: %s", curEmail);
                toDel.add(cur);
            }
            emails.add(curEmail);
        }

        friends.removeAll(toDel);
    }

    /**
     * Synchronized so overlapping events cannot interleave their clear-and-rewrite batches.
     * Exceptions are printed and otherwise swallowed.
     */
    private synchronized void store(final List<SCFriendData> friends) {
        Ln.d("fc_tmp", "FriendsEventListener.store()...");
        try {
            DatabaseHelper helper = DatabaseHelper.instance(C2CallSdk.instance().getContext());
            final ConnectionSource source = helper.getConnectionSource();

            final ObservableDao<SCFriendData, String> friendDao = helper.getObservableDao(SCFriendData.class);

            final Dao<SCPhoneData, Long> phoneDao = (Dao<SCPhoneData, Long>) helper.getDao(SCPhoneData.class);
            final Dao<SCOpenIdData, String> openidDao = (Dao<SCOpenIdData, String>) helper.getDao(SCOpenIdData.class);

            final Dao<SCDirtyFriendData, String> dirtyDao = (Dao<SCDirtyFriendData, String>) helper.getDao(SCDirtyFriendData.class);
            helper.getDao(SCFavoriteData.class);

            final Dao<SCUserData, String> userDataDao = (Dao<SCUserData, String>) helper.getDao(SCUserData.class);

            for(SCFriendData cur : friends) {
                cur.linkForeignCollections();
            }

            final Callable<Void> calllable = new Callable<Void>() {

                @Override
                public Void call() throws Exception {
                    // Notifications stay off for the whole clear and rewrite and are restored in
                    // finally even on failure. Observers are then notified once, after the batch
                    // work.
                    friendDao.enableNotification(false);
                    try {
                    Ln.d("fc_tmp", "FriendsEventListener.store() - clearing...");
                    TableUtils.clearTable(source, SCFriendData.class);
                    PhoneManager.deleteAllProfileNumbers();
                    TableUtils.clearTable(source, SCOpenIdData.class);
                    TableUtils.clearTable(source, SCGroupInfoData.class);
                    TableUtils.clearTable(source, SCUserData.class);
                    Ln.d("fc_tmp", "FriendsEventListener.store() - clearing... - done");
                    Ln.d("fc_tmp", "FriendsEventListener.callBatchTasks()...");
                    int count = 0;
                    for(SCFriendData cur : friends) {
                        // Groups take their status from the current group call info: Online when
                        // no call is known or the call is inactive, and ActiveGroup while one is
                        // running.
                        if(cur.getManager().isGroup()) {
                            SCGroupCall groupCall = SCCoreFacade.instance().getGroupCallInfo(cur.getId());
                            if (groupCall == null || !groupCall.isActive()) {
                                cur.setStatus(SCOnlineStatus.Online.value());
                            } else {
                                cur.setStatus(SCOnlineStatus.ActiveGroup.value());

                            }
                        }
                        if(cur.getPhoneNumbers() != null) {
                            for (SCPhoneData curNumber : cur.getPhoneNumbers()) {
                                phoneDao.createOrUpdate(curNumber);
                            }
                        }
                        if(cur.getOpenIds() != null) {
                            for(SCOpenIdData curId : cur.getOpenIds()) {
                                openidDao.createOrUpdate(curId);
                            }
                        }
                        if(cur.getUserData() != null) {
                            for(SCUserData curUserData : cur.getUserData()) {
                                // Each user data row is pointed back at its owning friend before
                                // it is saved.
                                curUserData.setUser(cur);
                                userDataDao.createOrUpdate(curUserData);
                            }
                        }

                        // The presence provider receives every friend's status, including the
                        // group status set just above.
                        Providers.getPresenceProvider().setStatus(cur.getId(), SCOnlineStatus.create(cur.getStatus()));
                        SCDirtyFriendData dirtyData = new SCDirtyFriendData(cur.getId());
                        // Dirty markers are created only when missing, and their table is not
                        // cleared here, so a marker from an earlier load stays.
                        dirtyDao.createIfNotExists(dirtyData);
                        SCFavoriteData favData = new SCFavoriteData(cur.getId());
                        cur.setFavorite(favData);

                        // The display name from the friend's manager is trimmed before saving, so
                        // stored names carry no leading or trailing spaces.
                        cur.setDisplayName(cur.getManager().getDisplayName().trim());

                        friendDao.createOrUpdate(cur);
                        count++;
                    }

                    } finally {
                        friendDao.enableNotification(true);
                    }
                    friendDao.notifyObservers();
                    Ln.d("fc_tmp", "FriendsEventListener.callBatchTasks()... - done");
                    return null;
                }
            };
            friendDao.callBatchTasks(calllable);

            Ln.d("fc_tmp", "FriendsEventListener.store()... - done");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
