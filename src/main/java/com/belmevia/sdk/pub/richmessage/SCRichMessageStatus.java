/*
 * Mutable holder for a rich-message progress report: a status code from the constants below, a
 * numeric value and an optional description.
 */
package com.belmevia.sdk.pub.richmessage;

public class SCRichMessageStatus {
    public static final int NONE   = -1;
    public static final int ERROR  = 0;
    public static final int START  = 1;
    public static final int PROGESS = 2;
    public static final int FINISH = 3;
    public static final int THUMB  = 4;
    public static final int STOPPED = 5;

    /**
     * Public and mutable, so holders can be reused through set instead of being created again.
     */
    public int status;
    public int value;
    public String description;

    /**
     * Constructors chain down, with value defaulting to 0 and description to null.
     */
    public SCRichMessageStatus(int status) {
        this(status, 0);
    }

    public SCRichMessageStatus(int status, int value) {
        this(status, value, null);
    }

    public SCRichMessageStatus(int status, int value, String description) {
        set(status, value, description);
    }

    /**
     * Keeps the current value but clears the description, since set(status, value) passes null.
     */
    public void set(int status) {
        set(status, this.value);
    }
    public void set(int status, int value) {
        set(status, value, null);
    }
    public void set(int status, int value, String description) {
        this.status = status;
        this.value = value;
        this.description = description;
    }

    @Override
    public String toString() {
        return "RichMessageStatus [status=" + status + ", value=" + value + ", description=" + description + "]";
    }

}
