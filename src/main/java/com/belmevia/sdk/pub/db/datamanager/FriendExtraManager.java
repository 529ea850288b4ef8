/*
 * Friend manager for extra-data records: a static lookup by email and a reload of the record's
 * phone-number collection from the database. Both print and swallow exceptions, so on failure
 * callers get null or unchanged data.
 */
package com.belmevia.sdk.pub.db.datamanager;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.db.data.SCFriendExtraData;
import com.belmevia.sdk.pub.db.data.SCPhoneData;
import com.j256.ormlite.dao.ForeignCollection;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

public class FriendExtraManager extends BaseFriendManager<SCFriendExtraData> implements Serializable {

    public FriendExtraManager(SCFriendExtraData data) {
        super(data);
    }

    /**
     * Returns the first row whose email column equals the argument, or null when none matches or
     * the query fails; further matches are ignored.
     */
    public static SCFriendExtraData queryByEmail(String email) {
        SCFriendExtraData result = null;
        try {
            List<SCFriendExtraData> data = SCFriendExtraData.dao().queryForEq("email", email);
            result = data != null && !data.isEmpty() ? data.get(0) : null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void refresh(){
        try {
            Collection<SCPhoneData> numbers = getData().getPhoneNumbers();
            if ( numbers != null){
                // Only ORMLite foreign collections can be reloaded from the database; a plain
                // collection is left as it is.
                if ( numbers instanceof ForeignCollection){
                    Ln.d("fc_tmp", "FriendExtraManager.refresh()... phoneNumber size (before): %d", numbers.size());
                    ((ForeignCollection<SCPhoneData>) numbers).refreshCollection();
                    Ln.d("fc_tmp", "FriendExtraManager.refresh()... phoneNumber size (after): %d", numbers.size());
                }
            }

            Ln.d("fc_tmp", "FriendExtraManager.refresh()... - done");
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }


}
