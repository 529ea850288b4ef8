/*
 * Uploads a local file to an AWS bucket for one or more recipients and turns it into outgoing rich
 * messages. Once the thumbnail exists, onPostCreateThumb builds one message per recipient (or
 * reuses a predefined one), records the media key and thumbnail path, stores each message and
 * caches its status. onFinishedUpload then sets the final media location, stores the media and
 * passes all messages with the optional text to the service mediator for sending; onError instead
 * sets status 3 on them and stores them. The shared _tmpMessages array links these callbacks, so
 * onPostCreateThumb has to run first. For Vcard uploads, keys and descriptions get a query string
 * holding the card's display name.
 */
package com.belmevia.sdk.pub.richmessage;

import android.net.Uri;

import com.amazonaws.services.s3.model.PutObjectRequest;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.data.core.AwsUploadWorker;
import com.belmevia.sdk.lib.data.core.C2CallServiceMediator;
import com.belmevia.sdk.lib.data.messagehistory.MessageStatusCache;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.lib.util.extra.VCardExtra;
import com.belmevia.sdk.pub.common.SCBoardEventType;
import com.belmevia.sdk.pub.core.SCDownloadType;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.db.data.SCBoardEventExtraData;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.data.SCMediaData;
import com.belmevia.sdk.pub.util.StringPair;
import com.belmevia.sdk.thirdparty.amazon.AwsBucket;
import com.belmevia.sdk.thirdparty.amazon.AwsContentType;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class SCRichMessageOutgoingWorker extends AwsUploadWorker {
    /**
     * When non-null, this one object is placed in every recipient slot of _tmpMessages instead of
     * a freshly created message.
     */
    private SCBoardEventData _predefinedMessage = null;
    /**
     * One message per recipient, index-aligned with getUserids(); null until onPostCreateThumb
     * runs.
     */
    private SCBoardEventData[] _tmpMessages;
    private String _xcallerid;
    /**
     * Passed unchanged to sendMessages together with all messages; may be null.
     */
    private String _multiMessageText;

    /**
     * Sends a Rich-Message
     *
     * @param manager   Reference to the RichMessagingManager.
     * @param userids   Array of recipients.
     * @param xcallerid The name of our own xcallerid.
     * @param path      Path of the local file.
     * @param bucket    Where to upload to?
     * @param multiMessageText  Text sent along with the messages
     * @param listener  Listener notified directly about the upload
     */
    public SCRichMessageOutgoingWorker (SCRichMessagingManager manager, String[] userids, String xcallerid,
        String path, AwsBucket bucket, String multiMessageText, IDownloadListener listener) {
        super(manager, userids, path, bucket, listener);
        _xcallerid = xcallerid;
        _multiMessageText = multiMessageText;
    }

    /**
     * Sends a Rich-Message
     *
     * @param manager   Reference to the RichMessagingManager.
     * @param userids   Array of recipients.
     * @param xcallerid The name of our own xcallerid.
     * @param path      Path of the local file.
     * @param bucket    Where to upload to?
     * @param multiMessageText  Text sent along with the messages
     */
    public SCRichMessageOutgoingWorker (SCRichMessagingManager manager, String[] userids, String xcallerid,
        String path, AwsBucket bucket, String multiMessageText) {
        // Delegates with a null listener.
        this(manager, userids, xcallerid, path, bucket, multiMessageText, null);
    }

    /**
     * Sets the text to be sent with this message
     *
     * @param text  Text sent along with the messages
     */
    public void setMultiMessageText (String text) {
        _multiMessageText = text;
    }

    /**
     * For the Vcard bucket only, presets the upload key to the bucket prefix, a dashless random
     * UUID, "." and the vCard extension, plus the name query string; other buckets set no key
     * here.
     */
    private void onPostInitialization () {
        switch (getBucket()) {
            case Vcard: {
                String guid = AwsBucket.Vcard.getFilePrefix()
                    + UUID.randomUUID().toString().replace("-", "") + "."
                    + AwsContentType.Vcard.getExtension();

                // For a card named Ann, this gives prefix + 32 hex chars + "." + extension +
                // "?name=Ann"; if there is no name, nothing is added.
                guid += getParamsString();

                setPredefinedKey(guid);
            }
            break;
        }
    }

    // ####################################################### //
    // ################### PRIVATE METHODS ################### //
    // ############################################### //

    private String getParamsString () {
        List<StringPair> params = getParams();
        // An empty list yields an empty string, so callers can append the result without checking.
        if (params == null || params.size() == 0)
            return "";

        StringBuilder builder = new StringBuilder().append("?");

        // Each pair is written as key=value right after the previous one; with the single name
        // pair getParams can add, the result is "?name=<encoded name>".
        for (StringPair cur : params) {
            builder.append(cur.first).append("=").append(cur.second);
        }

        return builder.toString();
    }

    private List<StringPair> getParams () {
        List<StringPair> out = new LinkedList<StringPair>();

        switch (getBucket()) {
            case Vcard: {
                // Reads the display name from the local vCard file at getPath(); Uri.encode
                // escapes it so spaces and reserved characters don't break the query string.
                String name = VCardExtra.extractDisplayName(new File(getPath()));
                if (!StringExtra.isNullOrEmpty(name)) {
                    out.add(new StringPair("name", Uri.encode(name)));
                }
            }
            break;
        }
        return out;
    }

    /**
     * Sets a prepared message that is used for every recipient instead of
     * creating a temporary message.
     * 
     * @param message  The prepared message
     */
    public void setPredefinedMessage (SCBoardEventData message) {
        _predefinedMessage = message;
    }

    @Override
    protected void onPostCreateThumb (String origKey, String local) {
        Ln.d("fc_tmp", "SCRichMessageOutgoingWorker.onPostCreateThumb() - origKey: %s, thumbPath: %s", origKey, local);
        // Sized by the recipient count so each index lines up with getUserids().
        _tmpMessages = new SCBoardEventData[getUserids().length];
        for (int i = 0; i < _tmpMessages.length; i++) {

            // With a predefined message, every slot refers to the same object, so the steps below
            // update and store it once per recipient.
            _tmpMessages[i] = _predefinedMessage != null ? _predefinedMessage : createTemporaryMessage(
                getUserids()[i], getPath(), local, getBucket(), origKey);
            SCBoardEventData cur = _tmpMessages[i];

            // Status -1 is set even on a predefined message, so every message is stored and cached
            // with the same starting value.
            cur.setStatus(-1);

            Ln.d("fc_tmp", "SCRichMessageOutgoingWorker.onPostCreateThumb() - %s // %s", cur.getManager().getRichMediaKey(), _tmpMessages[i].getUserid());

            // createOrGetMediaData may return null; then the key and thumbnail path are not
            // recorded, but the message is still stored and cached.
            SCMediaData media = _tmpMessages[i].getManager().createOrGetMediaData();
            if(null != media) {
                media.setMediaKey(origKey);
                media.setThumbLocation(local);
            }

            Ln.d("fc_tmp", "SCRichMessageOutgoingWorker.onPostCreateThumb() - media: %s", media);

            // Stores the message first, then mirrors its id and status (-1) into
            // MessageStatusCache.
            _tmpMessages[i].getManager().storeAll(true);
            MessageStatusCache.instance().put(_tmpMessages[i].getId(), _tmpMessages[i].getStatus());
        }
    }

    @Override
    protected void onError (int error, String key, String path, SCDownloadType downloadType) {
        try {

            Ln.d("fc_tmp", "SCRichMessageOutgoingWorker.onError() - %s / %s", key, path);
            // Null slots are skipped; each remaining message gets status 3 and is stored with
            // storeAll(false).
            for (SCBoardEventData cur : _tmpMessages) {
                if (null != cur) {
                    cur.setStatus(3);
                    Ln.d("fc_tmp", "SCRichMessageOutgoingWorker.onError() - insert into MessagUploadTable... - %s", key);
                    cur.getManager().storeAll(false);
                }
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            // The finally block runs the base class's error handling even when marking or storing
            // throws, including when _tmpMessages is still null because onPostCreateThumb never
            // ran.
            super.onError(error, key, path, downloadType);
        }
    }

    @Override
    protected void onFinishedUpload (PutObjectRequest req, String origKey) {
        Ln.d("fc_tmp", "SCRichMessageOutgoingWorker.onFinishedUpload() - origKey: %s, path: %s", origKey, getPath());

        // Without messages from onPostCreateThumb there is nothing to send, so it logs and returns
        // before sendMessages.
        if(null == _tmpMessages || 0 == _tmpMessages.length) {
            Ln.e("fc_error", "* * * Error: RichMessageOutgoingWorker.onFinishedUpload() - Message is null!");
            return;
        }

        try {

            for(SCBoardEventData cur : _tmpMessages) {

                // Adds the uploaded key and the local file path to each message's media, then
                // storeMedia(false) stores only the media.
                SCMediaData media = cur.getManager().createOrGetMediaData();
                if(null != media) {
                    media.setMediaKey(origKey);
                    media.setLocation(getPath());
                }

                Ln.d("fc_tmp", "SCRichMessageOutgoingWorker.onFinishedUpload() - media: %s, media: %s", cur, media);

                cur.getManager().storeMedia(false);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // Still runs if the loop above threw, since that exception is caught; every prepared
        // message is sent in one call.
        C2CallServiceMediator.instance().sendMessages(_xcallerid, _tmpMessages, _multiMessageText, true);
    }

    private SCBoardEventData createTemporaryMessage (String userid, String origPath, String thumbPath,
        AwsBucket bucket, String keyUrl) {
        // The new call id serves as both the message id and the media id, which ties the media
        // record to its message.
        String messageid = C2CallServiceMediator.instance().createNewCallid();
        if(_multiMessageText != null) {
        }
        // keyUrl becomes the message description, so a Vcard message carries the suffix, e.g.
        // "key?name=Ann".
        keyUrl += getParamsString();

        SCBoardEventData message = new SCBoardEventData(messageid);
        SCFriendData friend = new SCFriendData(userid);
        SCMediaData media = new SCMediaData(messageid);
        SCBoardEventExtraData extra = new SCBoardEventExtraData();

        message.setFriend(friend);
        message.setMediaData(media);
        message.setExtra(extra);
        message.setType(SCBoardEventType.MessageOut.toString());
        message.setUserid(userid);
        message.setTimestamp(System.currentTimeMillis());
        message.setDescription(keyUrl);
        message.setStatus(-1);

        // The local original and the thumbnail path; onFinishedUpload later sets the location
        // again from getPath().
        media.setLocation(origPath);
        media.setThumbLocation(thumbPath);

        return message;
    }
}
