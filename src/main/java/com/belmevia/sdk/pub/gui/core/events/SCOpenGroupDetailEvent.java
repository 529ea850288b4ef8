/*
 * Event of type OpenGroupDetail that carries one SCFriendGroup in the base bundle as a Parcelable
 * under KEY_GROUP. The constructor stores the group, and the getter casts it back. Because the
 * group is parcelable, it travels with the event's bundle when the event is parcelled.
 */
package com.belmevia.sdk.pub.gui.core.events;

import android.os.Parcel;

import com.belmevia.sdk.pub.common.SCFriendGroup;

public class SCOpenGroupDetailEvent extends SCBaseControllerEvent {

    public final static String KEY_GROUP   = "fc_data_groups";
    // ===========================================================
    // Constants
    // ===========================================================


    public static final Creator<SCOpenGroupDetailEvent> CREATOR = new Creator<SCOpenGroupDetailEvent>() {

        @Override
        public SCOpenGroupDetailEvent createFromParcel(final Parcel in) {
            return new SCOpenGroupDetailEvent(in);
        }

        @Override
        public SCOpenGroupDetailEvent[] newArray(final int size) {
            return new SCOpenGroupDetailEvent[size];
        }

    };

    // ===========================================================
    // Constructors
    // ===========================================================

    public SCOpenGroupDetailEvent(final Parcel in) {
        super(in);
    }
    
    public SCOpenGroupDetailEvent(final SCFriendGroup group){
        super(SCControllerEventType.OpenGroupDetail);
        setGroup(group);
    }
    
    public void setGroup(final SCFriendGroup group) {
        // A null group leaves a null entry, and getGroup then returns null.
        getData().putParcelable(KEY_GROUP, group);
    }

    public SCFriendGroup getGroup() {
        // The cast assumes only setGroup writes this key; it returns null when nothing was stored.
        return (SCFriendGroup) getData().getParcelable(KEY_GROUP);
    }


}
