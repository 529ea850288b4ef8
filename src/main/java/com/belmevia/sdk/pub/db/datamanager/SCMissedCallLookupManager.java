/*
 * Keeps one missed-call lookup record and offers static queries over the lookup table, whose rows
 * carry an id and a "userid" column. An instance wraps a record and writes it with store(). The
 * static methods empty the table, delete one user's rows, test whether an id exists, and list
 * distinct user ids or all ids. Every database error is caught and printed, then reported as false
 * or as an empty list, so callers never see an exception.
 */
package com.belmevia.sdk.pub.db.datamanager;

import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.db.data.SCMissedCallLookupData;
import com.belmevia.sdk.pub.db.util.core.DatabaseHelper;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SCMissedCallLookupManager {

    /**
     * The record that store() writes; getData() returns this same instance, so changes a caller
     * makes to it before store() are persisted.
     */
    private SCMissedCallLookupData _data;
    
    public SCMissedCallLookupManager(SCMissedCallLookupData data){
        _data = data;
    }
    
    public SCMissedCallLookupData getData(){
        return _data;
    }
    
    /**
     * createOrUpdate inserts the record when its id is not yet stored and updates the row
     * otherwise; any exception turns the result into false.
     */
    public boolean store() {
        boolean result = true;
        try {
            SCMissedCallLookupData.dao().createOrUpdate(_data);

        }catch(Exception ex) {
            ex.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * Empties the whole table on the default connection source; only a SQLException is caught
     * here.
     */
    public static boolean clearAll() {
        boolean result = false;
        try {
            TableUtils.clearTable(DatabaseHelper.getDefaultConnectionSource(), SCMissedCallLookupData.class);
            result = true;
        }catch (SQLException sqlex) {
            sqlex.printStackTrace();
        }
        return result;
    }    

    public static boolean clear(String friend){
        boolean result = false;

        // A null or empty user id skips the delete and returns false, so no unfiltered delete is
        // ever issued.
        if(!StringExtra.isNullOrEmpty(friend)){
            try{
                DeleteBuilder<SCMissedCallLookupData, String> builder = SCMissedCallLookupData.dao().deleteBuilder();
                builder.where().eq("userid", friend);
                builder.delete();
                result = true;
            }catch(Exception ex){
                ex.printStackTrace();
            }

        }

        return result;
    }

    public static boolean isMissed(String callId){
        boolean result = false;
        try {
            // idExists checks the primary key, so callId is matched against the record id; a SQL
            // error returns false, which looks the same as "not found".
            result = SCMissedCallLookupData.dao().idExists(callId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }    

    public static List<String> getMissedCallUserIds(){
        List<String> result = new ArrayList<String>();
        try{
            // Grouping by "userid" collapses a user's rows into one, so three lookups for one user
            // yield a single entry in the result.
            List<SCMissedCallLookupData> data = SCMissedCallLookupData.dao().queryBuilder().groupBy("userid").query();
            if(data != null){
                for(SCMissedCallLookupData cur : data){
                    result.add(cur.getUserid());
                }
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return result;
    }    

    public static List<String> getMissedCallIds(){
        List<String> result = new ArrayList<String>();
        try{
            // Adds one id for every stored row; if the query throws, the list stays empty.
            List<SCMissedCallLookupData> data = SCMissedCallLookupData.dao().queryForAll();
            if(data != null){
                for(SCMissedCallLookupData cur : data){
                    result.add(cur.getId());
                }
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return result;
    }    

}
