/*
 * Holds the current SCProfile, with reads and writes both synchronized on this instance. Each
 * write logs the new profile and the caller's stack trace at debug level before handing it to the
 * base class.
 */
package com.belmevia.sdk.lib.data.profile;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.controlfoundation.BaseDataProvider;
import com.belmevia.sdk.lib.util.extra.ThreadExtra;
import com.belmevia.sdk.pub.common.SCProfile;

public class ProfileProvider extends BaseDataProvider<SCProfile>{
    @Override
    public synchronized SCProfile getData() {
        return super.getData();
    }

    @Override
    public synchronized void setData(SCProfile data) {
        Ln.d("fc_tmp", "ProfileProvider.setData() - profile: %s, stack:\n%s\n------- END OF STACK ------",
                data,
                ThreadExtra.getCallStack());
        super.setData(data);
    }
}
