package com.zalrerel.chatin;

import com.belmevia.sdk.pub.affiliate.AffiliateCredentials;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescriptionFactory;
import com.belmevia.sdk.pub.notifictaions.SCNotifier;
import com.zalrerel.chatin.core.CustomSCStartControl;
import com.zalrerel.chatin.core.MySCEventListnerFacade;
import com.zalrerel.chatin.dialogs.MyDialogFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets the SDK going and holds the safe-mode state shared by the event listener, the chat input
 * and ChatinService.
 */
public class Application extends android.app.Application {

    /**
     * The app's affiliate values; the app id must equal the package name (C2CallSdk.ensureInit).
     */
    public static final String AFFILIATE_ID = "chatin-affiliate";
    public static final String APP_ID = "com.zalrerel.chatin";
    public static final String APP_SECRET = "chatin-app-secret";

    /**
     * Prefix of the SDK's content provider authority (C2CallContentProvider.initAuthority).
     */
    public static final String CONTENT_PROVIDER_PREFIX = "com.zalrerel.chatin";

    /** User ids of the conversations in safe mode. */
    public static List<String> idsInSafeMode = new ArrayList<String>();

    /** Messages of safe-mode conversations that ChatinService deletes once they are old enough. */
    public static List<SCBoardEventData> messagesInSafeMode = new ArrayList<SCBoardEventData>();

    @Override
    public void onCreate() {
        super.onCreate();
        C2CallSdk.instance().init(this, CONTENT_PROVIDER_PREFIX,
                new AffiliateCredentials(AFFILIATE_ID, APP_ID, APP_SECRET),
                new CustomSCStartControl(), new SCViewDescriptionFactory(), new SCNotifier(), new MyDialogFactory());
        // After init: init creates a fresh service mediator, which would drop an earlier listener.
        SCCoreFacade.instance().addEventListener(new MySCEventListnerFacade(this));
    }
}
