/*
 * Selection-commit event with type FriendSelectionCommit. Its key and selected strings live in the
 * parent's bundle, and CREATOR rebuilds it from a Parcel.
 */
package com.belmevia.sdk.pub.gui.core.events;

import android.os.Parcel;

public class SCFriendSelectionCommitEvent extends SCSelectionCommitEvent {

    /**
     * Android looks up this static CREATOR to unparcel the event. It builds this subclass, so the
     * restored object keeps its concrete type.
     */
    public static final Creator<SCFriendSelectionCommitEvent> CREATOR = new Creator<SCFriendSelectionCommitEvent>() {

        @Override
        public SCFriendSelectionCommitEvent createFromParcel(final Parcel in) {
            return new SCFriendSelectionCommitEvent(in);
        }

        @Override
        public SCFriendSelectionCommitEvent[] newArray(final int size) {
            return new SCFriendSelectionCommitEvent[size];
        }

    };

    
    public SCFriendSelectionCommitEvent(final String key, final String[] selection) {
        super(SCControllerEventType.FriendSelectionCommit, key, selection);
    }

    public SCFriendSelectionCommitEvent(final Parcel in) {
        super(in);
    }


}
