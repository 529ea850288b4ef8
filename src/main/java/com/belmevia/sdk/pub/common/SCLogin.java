/*
 * Carries a username and password pair as a Parcelable so login data can be passed between
 * components. Both fields are public and mutable.
 */
package com.belmevia.sdk.pub.common;

import android.os.Parcel;
import android.os.Parcelable;

public class SCLogin implements Parcelable {

    public static final Creator<SCLogin> CREATOR = new Creator<SCLogin>() {
        @Override
        public SCLogin createFromParcel(Parcel in) {
            return new SCLogin(in);
        }

        @Override
        public SCLogin[] newArray(int size) {
            return new SCLogin[size];
        }
    };

    public SCLogin(String username_, String password_) {
        username = username_;
        password = password_;
    }

    public String username;

    /**
     * Users password.
     */
    public String password;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(username);
        dest.writeString(password);
    }

    /**
     * Private, so only CREATOR rebuilds instances from a Parcel. It reads the username, then the
     * password, matching writeToParcel.
     */
    private SCLogin(final Parcel in) {
        username = in.readString();
        password = in.readString();
    }
}
