/*
 * Turns a task's failure result code into the message text to show.
 */
package com.belmevia.sdk.lib.util.task;

public interface INegativeFinshMesageGetter {
    public String getNegativeFinishMessage(int responseCode);
}
