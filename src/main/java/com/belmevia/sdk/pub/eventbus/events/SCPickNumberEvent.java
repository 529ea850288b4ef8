package com.belmevia.sdk.pub.eventbus.events;

/**
 * Does not extend SCBaseEvent, so it has no source and none of the base members.
 */
public class SCPickNumberEvent {
    private String _tag;
    private String _number;
    private String _name;

    /**
     * @param tag Optional tag value.
     * @param number Selected phone number.
     * @param name Selected name.
     */
    public SCPickNumberEvent(String tag, String number, String name) {
        this._tag = tag;
        this._number = number;
        this._name = name;
    }

    /**
     * @return Selected phone number.
     */
    public String getNumber() {
        return _number;
    }

    /**
     * @return Selected name.
     */
    public String getName() {
        return _name;
    }

    /**
     * @return Optional tag value.
     */
    public String getTag(){
        return _tag;
    }

    /**
     * Values are wrapped in quotes, so a null prints as 'null' and an empty string as ''.
     */
    @Override
    public String toString() {
        return "SCPickNumberEvent{" +
                "_tag='" + _tag + '\'' +
                ", _number='" + _number + '\'' +
                ", _name='" + _name + '\'' +
                '}';
    }
}
