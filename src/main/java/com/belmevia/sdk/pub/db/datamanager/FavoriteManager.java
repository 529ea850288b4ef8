/*
 * Toggles and persists one favorite record, and answers by user id whether a stored record is
 * marked favorite. A record marked favorite is written with createOrUpdate and one that is not is
 * deleted, so the table keeps only favorites.
 */
package com.belmevia.sdk.pub.db.datamanager;

import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCFavoriteData;
import com.belmevia.sdk.pub.db.util.core.DatabaseHelper;
import com.belmevia.sdk.pub.db.util.core.ObservableDao;

import java.io.Serializable;
import java.sql.SQLException;

public class FavoriteManager implements Serializable{

    private static final long serialVersionUID = 1L;
    private final SCFavoriteData _data;

    public FavoriteManager(SCFavoriteData data){
        _data = data;
    }

    /**
     * Flips the flag, stores with change notification and returns the new value; the return value
     * does not show whether storing succeeded.
     */
    public boolean toggle() {
        boolean current = _data.isFavorite();
        _data.setFavorite(!current);
        this.store(true);
        return _data.isFavorite();
    }

    /**
     * False when no row exists for the id or the query fails.
     */
    public static boolean isFavorite(String userId) {
        boolean result = false;
        try {
            SCFavoriteData data = SCFavoriteData.dao().queryForId(userId);
            result = data != null ? data.isFavorite() : result;
        }
        catch(SQLException e){
            e.printStackTrace();
        }
        return result;
    }

    public boolean store(boolean notifyChange) {
        boolean result = true;
        ObservableDao<SCFavoriteData, String> dao = null;
        try {
            DatabaseHelper db = DatabaseHelper.instance(C2CallSdk.instance().getContext());
            dao = db.getObservableDao(SCFavoriteData.class);

            dao.enableNotification(notifyChange);

            if (_data.isFavorite())
                dao.createOrUpdate(_data);
            else {
                dao.delete(_data);
            }
        }
        catch(Exception e){
            e.printStackTrace();
            result = false;
        }
        finally {
            // Notification is switched back on even after a failure, so a store made with
            // notifyChange false does not leave the DAO silent.
            if (dao != null) {
                dao.enableNotification(true);
            }
        }
        return result;
    }
}
