/*
 * Carries the caller id, SIP call id and video flag of an incoming call across process boundaries
 * as a Parcelable with public, mutable fields.
 */
package com.belmevia.sdk.pub.common;

import android.os.Parcel;
import android.os.Parcelable;

public class SCIncomingCallData implements Parcelable {

    public static final Creator<SCIncomingCallData> CREATOR = new Creator<SCIncomingCallData>() {
        @Override
        public SCIncomingCallData createFromParcel(Parcel in) {
            return new SCIncomingCallData(in);
        }

        @Override
        public SCIncomingCallData[] newArray(int size) {
            return new SCIncomingCallData[size];
        }
    };

    public String callerId;
    public boolean isVideoCall;
    public String sipCallId;

    public SCIncomingCallData(){}

    /**
     * Reads callerId, then sipCallId, then the video flag as an int, matching writeToParcel. The
     * field declaration order differs, so the wire order is defined only by these two methods.
     */
    public SCIncomingCallData(final Parcel in) {
        callerId = in.readString();
        sipCallId = in.readString();
        isVideoCall = in.readInt() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(callerId);
        dest.writeString(sipCallId);
        // The flag is written as 1 or 0, and the reader treats any nonzero value as true.
        dest.writeInt(isVideoCall ? 1 : 0);
    }

    @Override
    public String toString() {
        return "SCIncomingCallData{" +
                "callerId='" + callerId + '\'' +
                ", isVideoCall=" + isVideoCall +
                ", sipCallId='" + sipCallId + '\'' +
                '}';
    }
}
