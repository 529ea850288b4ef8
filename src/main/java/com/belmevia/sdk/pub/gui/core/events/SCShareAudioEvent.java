/*
 * Event of type ShareAudio that carries one file location string in the base bundle under
 * KEY_FILE. The constructor stores it, and the accessors read and write it. Because the string
 * lives in the bundle, it survives parcelling with no extra code.
 */
package com.belmevia.sdk.pub.gui.core.events;

import android.os.Parcel;

public class SCShareAudioEvent extends SCBaseControllerEvent {

    public final static String KEY_FILE = "fc_data_file";

    // ===========================================================
    // Constants
    // ===========================================================


    public static final Creator<SCShareAudioEvent> CREATOR = new Creator<SCShareAudioEvent>() {

        @Override
        public SCShareAudioEvent createFromParcel(final Parcel in) {
            return new SCShareAudioEvent(in);
        }

        @Override
        public SCShareAudioEvent[] newArray(final int size) {
            return new SCShareAudioEvent[size];
        }

    };

    // ===========================================================
    // Constructors
    // ===========================================================

    public SCShareAudioEvent(final Parcel in) {
        super(in);
    }
    
    public SCShareAudioEvent(final String file){
        super(SCControllerEventType.ShareAudio);
        // The string is stored exactly as given; a null file gives a null entry and a null result
        // from getFile.
        setFile(file);
    }
    
    public void setFile(String location) {
        getData().putString(KEY_FILE, location);
    }

    public String getFile() {
        // Returns null when no file was stored.
        return getData().getString(KEY_FILE);
    }

}
