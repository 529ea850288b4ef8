/*
 * Upload worker fixed to the user image bucket, with no receivers or listener, for one local image
 * path.
 */
package com.belmevia.sdk.pub.richmessage;

import com.belmevia.sdk.lib.data.core.AwsUploadWorker;
import com.belmevia.sdk.thirdparty.amazon.AwsBucket;

public class SCUserImageUploadRunnable extends AwsUploadWorker {
    public SCUserImageUploadRunnable(SCRichMessagingManager manager, String path) {
        super(manager, null, path, AwsBucket.UserImage, null);
    }
}
