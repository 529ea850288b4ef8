/*
 * Keeps a per-user missed-call summary made of a count, a first time and a last time, stored
 * through the default DAO with a Long key. missedCall() loads the summary whose "friend" column
 * equals the user id, then either creates one with count 1 or moves the last time and bumps the
 * count, and saves it through the record's own manager. isMissed() reads the same summary to
 * decide whether a timestamp falls after the first missed call. clear() deletes by that same
 * "friend" column, so it removes what missedCall() created.
 */
package com.belmevia.sdk.pub.db.datamanager;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.data.SCMissedCallData;
import com.belmevia.sdk.pub.db.util.core.DatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;

public class SCMissedCallManager {

    /**
     * The record that incCount() changes and store() writes.
     */
    private final SCMissedCallData _data;

    public SCMissedCallManager(SCMissedCallData data){
        _data = data;
    }

    /**
     * Returns false for a null user id or on any exception; an empty string is not rejected here.
     */
    public static boolean missedCall(String userid){
        Ln.d("fc_tmp", "MissedCallManager.missedCall() - userid: %s", userid);
        boolean result = false;
        if(userid != null){
            try{
                // One clock reading is used for both times, so a new summary starts with firstTime
                // equal to lastTime.
                long now = System.currentTimeMillis();

                SCMissedCallData missed = load(userid);

                final boolean exists = missed != null;
                if(!exists){
                    SCFriendData friend = new SCFriendData(userid);
                    missed  = new SCMissedCallData();
                    missed.setFriend(friend);
                    missed.setFirstTime(now);
                    missed.setLastTime(now);
                    missed.setCount(1);
                    missed.setUserid(userid);
                }else{
                    missed.setLastTime(now);
                    // Only the count and last time change while firstTime stays put, e.g. count 2
                    // becomes 3 and lastTime moves to now.
                    missed.getManager().incCount();
                }
                // Called on both branches, so one upsert covers both the new and the existing
                // summary.
                missed.getManager().store();
                result = true;
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Adds one to the count in memory and returns the new value; nothing is persisted until
     * store().
     */
    public int incCount(){
        int result = _data.getCount() + 1;
        _data.setCount(result);
        return result;
    }

    public boolean store() {
        boolean result = true;
        try {
            // The DAO is fetched from the helper on every call rather than being cached in this
            // object.
            Dao<SCMissedCallData, Long> dao = DatabaseHelper.getDefaultDao(SCMissedCallData.class);
            dao.createOrUpdate(_data);

        }catch(Exception ex) {
            ex.printStackTrace();
            result = false;
        }

        return result;
    }

    public static boolean clearAll() {
        boolean result = false;
        try {
            TableUtils.clearTable(DatabaseHelper.getDefaultConnectionSource(), SCMissedCallData.class);
            result = true;
        }catch (SQLException sqlex) {
            sqlex.printStackTrace();
        }
        return result;
    }

    public static boolean clear(String friend){
        boolean result = false;

        // A null or empty id returns false without issuing any delete.
        if(!StringExtra.isNullOrEmpty(friend)){
            try{
                Dao<SCMissedCallData, Long> dao = DatabaseHelper.getDefaultDao(SCMissedCallData.class);
                DeleteBuilder<SCMissedCallData, Long> builder = dao.deleteBuilder();
                builder.where().eq("friend", friend);
                builder.delete();
                result = true;
            }catch(Exception ex){
                ex.printStackTrace();
            }

        }

        return result;
    }

    public static SCMissedCallData load(String userid){
        SCMissedCallData result = null;
        try{
            Dao<SCMissedCallData, Long> dao = DatabaseHelper.getDefaultDao(SCMissedCallData.class);
            // Several rows may match, but only the first is used; no match or an exception gives
            // null, which makes missedCall() create a new summary.
            List<SCMissedCallData> list = dao.queryForEq("friend", userid);
            if(list != null && !list.isEmpty()){
                result = list.get(0);
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return result;
    }

    public static boolean isMissed(String userid, long timestamp){
        boolean result = false;
        SCMissedCallData missed = load(userid);
        if(missed != null){
            // True only when the count is nonzero and the timestamp is strictly after firstTime,
            // e.g. firstTime 1000 with timestamp 1500 gives true, but timestamp 1000 gives false.
            result = missed.getCount() != 0
                && timestamp > missed.getFirstTime()
        ;
        }
        return result;
    }
}
