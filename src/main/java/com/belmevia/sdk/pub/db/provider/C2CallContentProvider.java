package com.belmevia.sdk.pub.db.provider;

import android.net.Uri;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.db.data.SCBaseData;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.db.data.SCBoardEventExtraData;
import com.belmevia.sdk.pub.db.data.SCDidExt;
import com.belmevia.sdk.pub.db.data.SCDirtyFriendData;
import com.belmevia.sdk.pub.db.data.SCFavoriteData;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.data.SCFriendExtraData;
import com.belmevia.sdk.pub.db.data.SCGroupInfoData;
import com.belmevia.sdk.pub.db.data.SCMediaData;
import com.belmevia.sdk.pub.db.data.SCMissedCallData;
import com.belmevia.sdk.pub.db.data.SCMissedCallLookupData;
import com.belmevia.sdk.pub.db.data.SCOpenIdData;
import com.belmevia.sdk.pub.db.data.SCPhoneData;
import com.belmevia.sdk.pub.db.data.SCSecureMessageData;
import com.belmevia.sdk.pub.db.data.SCUserData;
import com.belmevia.sdk.pub.db.util.core.AbstractContentProvider;
import com.belmevia.sdk.pub.db.util.core.DatabaseHelper;

/**
 * The SDK's content provider: owns the DatabaseHelper of all SDK tables. Its authority is
 * "<prefix>.provider", the prefix given to C2CallSdk.init (initAuthority); the manifest's
 * &lt;provider&gt; must declare the same authority.
 */
public class C2CallContentProvider extends AbstractContentProvider<DatabaseHelper> {

    public static final String DATABASE_NAME = "c2call.db";
    public static final int DATABASE_VERSION = 1;

    public static String AUTHORITY;

    @SuppressWarnings("unchecked")
    private static final Class<? extends SCBaseData<?>>[] CLASSES = new Class[] {
            SCFriendData.class, SCFriendExtraData.class, SCPhoneData.class, SCOpenIdData.class,
            SCUserData.class, SCDidExt.class, SCGroupInfoData.class, SCFavoriteData.class,
            SCDirtyFriendData.class, SCBoardEventData.class, SCBoardEventExtraData.class,
            SCMediaData.class, SCSecureMessageData.class, SCMissedCallData.class,
            SCMissedCallLookupData.class
    };

    public static void initAuthority(String prefix) {
        AUTHORITY = prefix + ".provider";
        Ln.d("fc_tmp", "C2CallContentProvider.initAuthority() - %s", AUTHORITY);
    }

    @Override
    protected DatabaseHelper createHelper() {
        return new DatabaseHelper(CLASSES, DATABASE_NAME, DATABASE_VERSION, getContext());
    }

    @Override
    protected Class<? extends SCBaseData<?>>[] getEntityClasses() {
        return CLASSES;
    }

    /**
     * Besides the content resolver, the observers of the table's shared ObservableDao are told.
     */
    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
    protected void onDataChanged(Class<? extends SCBaseData<?>> clazz, Uri uri) {
        super.onDataChanged(clazz, uri);
        try {
            getHelper().getObservableDao((Class) clazz).notifyObservers();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
