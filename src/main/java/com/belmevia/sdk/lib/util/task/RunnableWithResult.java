/*
 * Base for tasks whose result code is always 0; subclasses supply run().
 */
package com.belmevia.sdk.lib.util.task;

public abstract class RunnableWithResult  implements IRunnableWithResult {

    @Override
    public int getResultCode() {
        return 0;
    }

    public abstract boolean run();
}
