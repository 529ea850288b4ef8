/*
 * Unit of work that reports success as a boolean, plus a result code.
 */
package com.belmevia.sdk.lib.util.task;

public interface IRunnableWithResult {
    public boolean run();
    public int getResultCode();
}
