/*
 * Event of type OpenBoard that carries one user id string in the base bundle. The constructor
 * stores the id, and the accessors read and write it under KEY_USERID. Because the id lives in the
 * bundle, it survives parcelling with no extra code.
 */
package com.belmevia.sdk.pub.gui.core.events;

import android.os.Parcel;

public class SCOpenBoardEvent extends SCBaseControllerEvent {

    public final static String KEY_USERID = "fc_data_userid";

    // ===========================================================
    // Constants
    // ===========================================================


    public static final Creator<SCOpenBoardEvent> CREATOR = new Creator<SCOpenBoardEvent>() {

        @Override
        public SCOpenBoardEvent createFromParcel(final Parcel in) {
            return new SCOpenBoardEvent(in);
        }

        @Override
        public SCOpenBoardEvent[] newArray(final int size) {
            return new SCOpenBoardEvent[size];
        }

    };

    // ===========================================================
    // Constructors
    // ===========================================================

    public SCOpenBoardEvent(final Parcel in) {
        super(in);
    }
    
    public SCOpenBoardEvent(final String userid){
        super(SCControllerEventType.OpenBoard);
        // A null id is stored as null, so getUserid returns null.
        setUserid(userid);
    }
    
    public void setUserid(String id) {
        getData().putString(KEY_USERID, id);
    }

    public String getUserid() {
        // Returns null when no user id was stored under the key.
        return getData().getString(KEY_USERID);
    }

}
