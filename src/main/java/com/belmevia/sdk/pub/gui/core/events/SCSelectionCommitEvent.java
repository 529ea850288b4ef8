/*
 * Abstract base for selection-commit events. Each carries a selection key string and an array of
 * selected strings in the base bundle. Subclasses pass their own event type in and supply CREATOR,
 * while the storage and reading logic lives here.
 */
package com.belmevia.sdk.pub.gui.core.events;

import android.os.Parcel;

import com.belmevia.sdk.pub.gui.core.common.SCListModus;

public abstract class SCSelectionCommitEvent extends SCBaseControllerEvent {

    public final static String KEY_SELECTION_KEY   = "fc_data_selection_key";
    public final static String KEY_SELECTION_DATA  = "fc_data_selection";
    
    // ===========================================================
    // Constructors
    // ===========================================================

    public SCSelectionCommitEvent(final Parcel in) {
        super(in);
        // Gives the unparcelled bundle a class loader before any value is read from it.
        getData().setClassLoader(SCListModus.class.getClassLoader());
    }
    
    public SCSelectionCommitEvent(final SCControllerEventType eventType, final String key, final String[] selection){
        super(eventType);
        setSelection(key, selection);
    }
    
    /**
     * Both values are written together, so a call replaces any earlier key and selection as a
     * pair.
     */
    public void setSelection(final String key, final String[] selection) {
        getData().putString(KEY_SELECTION_KEY, key);
        getData().putSerializable(KEY_SELECTION_DATA, selection);
    }

    public String[] getSelection() {
        // Returns null when no selection array is stored.
        return (String[]) getData().getStringArray(KEY_SELECTION_DATA);
    }
    
    public String getKey() {
        // Returns null when no key was stored.
        return getData().getString(KEY_SELECTION_KEY);
    }

}
