/*
 * Kinds of phone number, each with a text tag and a one-byte value; the two create methods map
 * either form back to a constant, falling back to None.
 */
package com.belmevia.sdk.lib.phonenumber.numberprovider;

public enum NumberType {
    None(null, -1),
    Fix("FIX", 0),
    Mob("MOB", 1),
    Ip("IP", 2),
    Xpr("XPR", 3);

    private byte _value;
    private String _description;

    NumberType(String description, int value) {
        _value = (byte) value;
        _description = description;
    }

    public byte value() {
        return _value;
    }

    public String getDescription() {
        return _description;
    }

    /**
     * None is skipped because its description is null; the match ignores case, and an unknown or
     * null text gives None.
     */
    public static NumberType create(String description) {
        for (NumberType cur : NumberType.values()) {
            if (cur != NumberType.None && cur.getDescription().equalsIgnoreCase(description))
                return cur;
        }
        return NumberType.None;
    }

    /**
     * Both sides are compared as bytes, so 256 casts to 0 and returns Fix, and -1 never matches
     * because None is skipped.
     */
    public static NumberType create(int value) {
        for (NumberType cur : NumberType.values()) {
            if (cur != NumberType.None && cur.value() == (byte) value) {
                return cur;
            }
        }
        return NumberType.None;
    }
}
