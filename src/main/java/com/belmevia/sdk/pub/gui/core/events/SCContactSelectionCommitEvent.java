/*
 * Selection-commit event with type ContactSelectionCommit. Its key and selected strings live in
 * the parent's bundle, and CREATOR rebuilds it from a Parcel.
 */
package com.belmevia.sdk.pub.gui.core.events;

import android.os.Parcel;

public class SCContactSelectionCommitEvent extends SCSelectionCommitEvent {

    /**
     * Android looks up this static CREATOR to unparcel the event. It builds this subclass, so the
     * restored object keeps its concrete type.
     */
    public static final Creator<SCContactSelectionCommitEvent> CREATOR = new Creator<SCContactSelectionCommitEvent>() {

        @Override
        public SCContactSelectionCommitEvent createFromParcel(final Parcel in) {
            return new SCContactSelectionCommitEvent(in);
        }

        @Override
        public SCContactSelectionCommitEvent[] newArray(final int size) {
            return new SCContactSelectionCommitEvent[size];
        }

    };

    
    public SCContactSelectionCommitEvent(final String key, final String[] selection) {
        super(SCControllerEventType.ContactSelectionCommit, key, selection);
    }

    public SCContactSelectionCommitEvent(final Parcel in) {
        super(in);
    }


}
