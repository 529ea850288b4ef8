/*
 * Background task that reads saved ad log entries from the owner's file gX, adds the list returned
 * by cg.a to the owner's hv, and then calls FlurryAds.access$2600 on the owner. Errors are
 * reported through cy.b, and the task always returns null.
 */
package com.flurry.android;

import android.os.AsyncTask;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.util.List;

final class cj extends AsyncTask {
    private FlurryAds du;

    cj(FlurryAds ads) {
        this.du = ads;
    }

    private Void aw() {
        try {
            if (this.du.gX.exists()) {
                DataInputStream dataInputStream = null;
                try {
                    dataInputStream = new DataInputStream(new FileInputStream(this.du.gX));
                    List list = cg.a(dataInputStream);
                    // Locks hv so that the whole list is added in one step relative to other code
                    // locking the same list.
                    synchronized (this.du.hv) {
                        this.du.hv.addAll(list);
                    }
                    FlurryAds.access$2600(this.du);
                } catch (Throwable throwable) {
                    cy.b(FlurryAds.p, "Error when loading ad log data: ", throwable);
                } finally {
                    // Called in finally, even when the stream was never opened and is still null.
                    fl.a(dataInputStream);
                }
                // Runs even when reading failed, so the file is deleted unless gV is set, whether
                // or not its entries were loaded.
                try {
                    if (!this.du.gV) {
                        this.du.gX.delete();
                    }
                } catch (Throwable throwable) {
                    cy.b(FlurryAds.p, "", throwable);
                }
            }
            return null;
        } catch (Throwable throwable) {
            throwable.printStackTrace();

            return null;
        }
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return aw();
    }
}
