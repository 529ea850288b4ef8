/*
 * Process-wide singleton, created on the first Y() call, that saves the previous default
 * uncaught-exception handler in da, creates a dm in db, and then installs an fe built with itself
 * as the new default. The static forwarding methods pass an exception to db or to the saved
 * previous handler, and skip either one when it is null.
 */
package com.flurry.android;

final class ay {
    /**
     * Enabled flag, true from construction; it is only read and written through isEnabled and
     * setEnabled here.
     */
    private boolean dc;

    private static ay cZ = null;

    Thread.UncaughtExceptionHandler db;
    final Thread.UncaughtExceptionHandler da;

    private ay() {
        this.dc = true; this.db = new dm(); this.da = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new fe(this));
    }

    public static synchronized ay Y() {
        if (cZ == null) {
            cZ = new ay();
        }
        return cZ;
    }

    // Passes the exception on to the internal handler
    static void access$2500(ay manager, Thread thread, Throwable e) {
        if (manager.db != null) {
            manager.db.uncaughtException(thread, e);
        }
    }

    // Passes the exception on to the handler that was the default before
    static void access$2600(ay manager, Thread thread, Throwable e) {
        if (manager.da != null) {
            manager.da.uncaughtException(thread, e);
        }
    }

    public final boolean isEnabled() {
        return this.dc;
    }

    public final void setEnabled(boolean enabled) {
        this.dc = enabled;
    }
}
