/*
 * Event carrying the maximum video quantizer, boxed to Integer, with source APP.
 */
package com.belmevia.sdk.pub.eventbus.events;

public class SCVideoMaxQuantizerEvent extends SCSingleValueEvent<Integer> {

    public SCVideoMaxQuantizerEvent(int maxQuantizer) {
        super(maxQuantizer);
    }
}
