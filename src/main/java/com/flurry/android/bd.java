/*
 * Response callback holding an owner, a name and a time. It passes the response and name to
 * bv.access$2500 first, then calls a(name, time) on the owner.
 */
package com.flurry.android;

final class bd implements AppCloudResponseHandler {
    bd(bv owner, String name, long time) {
        this.di = owner;
        this.dg = name;
        this.dh = time;
    }

    private bv di;
    private String dg;
    private long dh;

    @Override
    public final void handleResponse(AppCloudResponse response) {
        bv.access$2500(this.di, response, this.dg);
        this.di.a(this.dg, this.dh);
    }
}
