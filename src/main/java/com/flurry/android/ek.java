/*
 * Handler that sends the response, its handler, the gq request and the map directly to
 * FlurryAppCloudRequestManager.access$2500.
 */
package com.flurry.android;

import java.util.HashMap;

final class ek implements AppCloudResponseRequestManagerHandler {
    @Override
    public final void handleResponse(AppCloudResponse response, AppCloudResponseHandler handler, gq request, HashMap<String, Object> map) {
        FlurryAppCloudRequestManager.access$2500(response, handler, request, map);
    }
}
