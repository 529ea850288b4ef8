/*
 * Central hub for rich-media messages: it classifies content strings into rich message types, maps
 * media keys to local file paths, and dispatches the actual work. Incoming loads run on a
 * four-thread executor, and media downloads go through the download manager with the one shared
 * download listener. Outgoing uploads submitted with threaded=true queue on a single-thread
 * executor, so they run one at a time in submission order. Location, place, friend and vCard
 * content is turned into URI-like strings by the static toRichMessage helpers and sent as ordinary
 * messages through the service mediator or core facade. A shared instance is created eagerly and
 * returned by instance().
 */
package com.belmevia.sdk.pub.richmessage;

import android.location.Address;
import android.location.Location;
import android.net.Uri;
import android.os.Looper;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.core.management.affiliate.AffiliateManager;
import com.belmevia.sdk.core.management.affiliate.data.AppUse;
import com.belmevia.sdk.lib.data.core.AwsUploadWorker;
import com.belmevia.sdk.lib.data.core.C2CallServiceMediator;
import com.belmevia.sdk.lib.util.extra.EmailExtra;
import com.belmevia.sdk.lib.util.extra.LocationExtra;
import com.belmevia.sdk.lib.util.extra.RichMessageExtra;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.common.SCInvitation;
import com.belmevia.sdk.pub.common.SCRichMessageType;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.SCDownloadManager;
import com.belmevia.sdk.pub.core.SCDownloadType;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.datamanager.SCFriendManager;
import com.belmevia.sdk.pub.eventbus.events.SCDownloadEvent;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.richmessage.places.SimplePlace;
import com.belmevia.sdk.pub.util.MediaUtil;
import com.belmevia.sdk.pub.util.Out;
import com.belmevia.sdk.pub.util.StringPair;
import com.belmevia.sdk.thirdparty.amazon.AwsBucket;
import com.belmevia.sdk.thirdparty.amazon.AwsHandler;
import com.belmevia.sdk.thirdparty.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SCRichMessagingManager {

	public static SCRichMessagingManager instance() {
		return __instance;
	}

	/**
	 * Built during class initialisation, so instance() never returns null even though this line
	 * follows it.
	 */
	private static final SCRichMessagingManager __instance = new SCRichMessagingManager();
	/**
	 * Up to four incoming workers run at once, so several media items can be fetched in parallel.
	 */
	private final ExecutorService _incomingExecutor = Executors.newFixedThreadPool(4);
	/**
	 * One thread runs every task queued here in order, so a later upload waits for all earlier
	 * ones.
	 */
	private final ExecutorService _outgoingExecutor = Executors.newFixedThreadPool(1);
	
	
	/**
	 * Passed to each download started by handleDownloadAction and exposed through
	 * getDownloadListener; it holds a reference back to this manager.
	 */
	private final SCDownloadListener _downloadListener;

	public SCRichMessagingManager() {
		_downloadListener = new SCDownloadListener(this);
	}

	/**
	 * A null type means the content is not recognised as rich, which is exactly what isRichContent
	 * tests.
	 */
	public SCRichMessageType getRichMessageType(String content) {
		return SCRichMessageType.create(content);
	}

	public boolean isRichContent(String content) {
		return getRichMessageType(content) != null;
	}

	/**
	 * The cast selects the SCRichMessageType overload; a bare null would match both three-argument
	 * overloads and fail to compile.
	 */
	public static String getRichMediaFilepath(final String keyUrl) {
		return getRichMediaFilepath(keyUrl, (SCRichMessageType)null);
	}

	/**
	 * Returns null when keyUrl is null, when no type can be derived, or when resolution throws;
	 * the exception is printed and swallowed.
	 */
	public static String getRichMediaFilepath(final String keyUrl, SCRichMessageType messageType) {
		String result = null;
		if (keyUrl != null) {
			try {
				// A caller-supplied type takes precedence; only a null type falls back to parsing
				// the key itself.
				if (messageType == null) {
					messageType = SCRichMessageType.create(keyUrl);
				}
				if (messageType != null) {
					SCDownloadType downloadType = messageType.getDownloadType();
					result = getRichMediaFilepath(keyUrl, downloadType);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * Extracts the bare key from the URL and asks MediaUtil for the storage path of that download
	 * type; the File round trip returns the path in File's normalised form.
	 */
	public static String getRichMediaFilepath(final String keyUrl, final SCDownloadType downloadType) {
		final String key = RichMessageExtra.extractKey(keyUrl);
		final String filepath = MediaUtil.getMediaPath(downloadType, key);

		return filepath == null ? null : new File(filepath).getPath();
	}

	public boolean doesFileExist(String keyUrl, SCRichMessageType type) {
		boolean exists = false;
		if (!StringExtra.isNullOrEmpty(keyUrl)) {
			String path = getRichMediaFilepath(keyUrl, type);
			if (path != null) {
				File f = new File(path);
				// Only a regular file with at least one byte counts, so a zero-length file at the
				// path reads as missing.
				if (f.exists() && f.isFile() && f.length() > 0)
					exists = true;
			}
		}
		return exists;
	}

	/**
	 * Synchronized on the manager, like loadRichMessage and loadFile, so dispatches happen one at
	 * a time while the real work runs on other threads. Any null argument makes the call a silent
	 * no-op. Friend entries trigger an invitation; every other type starts a media download.
	 */
	synchronized public void onRichMessageAction(final String key, final SCRichMessageType type, final SCBoardEventData message) {
		if (type == null || key == null || message == null)
			return;

		switch (type) {
		case Friend:
			handleFriendAction(key, type, message);
			break;
		default:
			handleDownloadAction(key, type, message);
			break;

		}
	}

	private void handleFriendAction(final String key, final SCRichMessageType type, final SCBoardEventData message) {

		// The invitation calls the service synchronously, so it runs on its own thread. Its
		// progress is posted as Generic download events under key, letting download subscribers
		// track invitations the same way.
		new Thread() {
			public void run() {
				try {
					Out<Uri> uri = new Out<Uri>();
					// Parses the message's own rich media key, not the key argument; the Out
					// holder lets create hand back the parsed Uri used in the events.
					SCFriendStruct friend = SCFriendStruct.create(message.getManager().getRichMediaKey(), uri);
					if (friend == null) {
						// No friend could be built, so nothing starts and only an Error event
						// without the message is posted.
						EventBus.getDefault().post(new SCDownloadEvent(key, SCDownloadType.Generic, uri.toString(), SCDownloadState.Error));
					} else {
						// Started and Finished carry the board message so subscribers can match
						// the entry; the Error events here omit it.
						EventBus.getDefault().post(new SCDownloadEvent(key, SCDownloadType.Generic, uri.toString(), SCDownloadState.Started, message));
						SCInvitation inviation = new SCInvitation(friend.name, null, friend.email, EmailExtra.getEmailInviteText(C2CallSdk.context()));
						boolean success = C2CallServiceMediator.instance().inviteFriend(inviation, true);
						if (success) {
							EventBus.getDefault().post(new SCDownloadEvent(key, SCDownloadType.Generic, uri.toString(), SCDownloadState.Finished, message));
						} else {
							EventBus.getDefault().post(new SCDownloadEvent(key, SCDownloadType.Generic, uri.toString(), SCDownloadState.Error));
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					// Any exception, including one from the invitation call, ends in an Error
					// event with a null uri.
					EventBus.getDefault().post(new SCDownloadEvent(key, SCDownloadType.Generic, null, SCDownloadState.Error));
				}
			}

		}.start();

	}

	private void handleDownloadAction(String key, SCRichMessageType type, SCBoardEventData message) {
		// The destination uses the same path mapping as doesFileExist, so a completed download is
		// found there later.
		String destination = getRichMediaFilepath(key, type.getDownloadType());
		String senderId = message != null ? message.getManager().getFriendId() : null;
		// Progress and completion are reported back through the shared _downloadListener.
		SCDownloadManager.instance().startDownload(key, destination, senderId, type.getDownloadType(), _downloadListener, true, message);
	}

	/**
	 * True only means a launch thread was started, not that the media has arrived. It is false for
	 * a key with no rich type, or if anything throws, including a null message reaching the log
	 * call.
	 */
	synchronized public boolean loadRichMessage(String mediaKey, SCBoardEventData message) {
		boolean result = false;
        try {
            Ln.d("fc_tmp", "loadRichMessage() - %s / %s / %s", mediaKey, message.getManager().getMediaUri(), message.getManager().getMediaThumbUri());
            SCRichMessageType type = SCRichMessageType.create(mediaKey);
            if (type != null) {
                result = internalLoadIncomingMessage(mediaKey, message, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
	}

	/**
	 *
	 * @param userid
	 *         - id of receiver.
	 * @param xcallerid
	 *         - id of caller.
	 * @param path
	 *         - path to file
	 * @param bucket
	 *         - target aws bucket.
	 * @param multiMessageText
	 * @param force
	 * @param threaded
	 *         - if true the upload runs in a background thread.
	 * @return Error code. 0: no error or upload started in background
	 * Errors: -100 - AWS is not available
	 * -101 - rich message feature not available
	 * otherwise the error of the upload worker
	 */
	public int upload(final String userid, final String xcallerid, String path, AwsBucket bucket, final String multiMessageText, boolean force, boolean threaded) {
		Ln.d("fc_tmp", "SCRichMessagingManager.upload() - to: %s, bucket: %s, path: %s", userid, bucket, path);
		return upload(new String[] { userid }, xcallerid, path, bucket, multiMessageText, force, threaded);
	}

	public int upload(final String[] userids, final String xcallerid, String path, AwsBucket bucket, final String multiMessageText, boolean force, boolean threaded) {
		Ln.d("fc_tmp", "SCRichMessagingManager.upload() - bucket: %s, path: %s", bucket, path);
		//Check if AWS is available

		if (!AwsHandler.isAvailable("SCRichMessagingManager.upload")) {
			return -100;
		}

		// User-image uploads skip the affiliate check; every other bucket needs the rich message
		// feature, otherwise -101 is returned before any worker is built.
		if(bucket != AwsBucket.UserImage){
			if(!AffiliateManager.instance().ensureFeature(AppUse.USE_RICHMESSAGE)){
				return -101;
			}
		}

		int result = -1;
		SCRichMessageOutgoingWorker runnable = new SCRichMessageOutgoingWorker(this, userids, xcallerid, path, bucket, multiMessageText, null);


		// A threaded call returns 0 as soon as the worker is queued, so upload errors never reach
		// the return value. A synchronous call blocks and returns the worker's own error code.
		if (threaded) {
			_outgoingExecutor.execute(runnable);
			return 0;
		} else {
			runnable.run();
			result = runnable.getError();
		}
		return result;
	}

	/**
	 * Returns false only when AWS is unavailable or a synchronous upload reports a non-zero error;
	 * a threaded call returns true before the upload has run.
	 */
	public boolean uploadUserImage(String key, String path, boolean force, boolean threaded) {
		boolean result = true;
		int error = 0;
		Ln.d("fc_tmp", "SCRichMessagingManager.upload() - key: %s, path: %s", key, path);
		if (!AwsHandler.isAvailable()) {
			result = false;
		} else {
			final SCUserImageUploadRunnable runnable = new SCUserImageUploadRunnable(this, path);
			// Pins the storage key to the caller's value.
			runnable.setPredefinedKey(key);

			if (!threaded) {
				runnable.run();
				error = runnable.getError();
				if (error != 0) {
					result = false;
				}
			} else {
				// The extra thread only submits to the single outgoing executor, so the upload
				// still waits behind any uploads already queued.
				new Thread() {
					public void run() {
						_outgoingExecutor.execute(runnable);
					}
				}.start();
			}
		}

		return result;
	}

	/**
	 * Follows the same contract as loadRichMessage, but the worker gets no board message and
	 * writes to the explicit destPath; true means the launch thread was started.
	 */
	synchronized public boolean loadFile(final String key, final String destPath) {
        boolean result = false;
        try {
            Ln.d("fc_tmp", "loadFile() - %s", key);
			final SCRichMessageType type = SCRichMessageType.create(key);

            if (type != null) {
                try {
                    // Submission happens on a separate short-lived thread, so it may occur after
                    // this method has already returned true.
                    new Thread() {

                        @Override
                        public void run() {
							SCRichMessageIncomingWorker runnable = new SCRichMessageIncomingWorker(SCRichMessagingManager.this, key, type, null, destPath);
							_incomingExecutor.execute(runnable);
                        }

                    }.start();
                    result = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Queues a worker bound to the board message on the incoming pool; as in loadFile, true only
     * means the launch thread started.
     */
    private boolean internalLoadIncomingMessage(final String key, final SCBoardEventData message, final SCRichMessageType type) {
        boolean result = false;

        try {
            new Thread() {

                @Override
                public void run() {
					final SCRichMessageIncomingWorker runnable = new SCRichMessageIncomingWorker(SCRichMessagingManager.this, key, type, message);
					_incomingExecutor.execute(runnable);
                }

            }.start();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


	/**
	 * An empty path is ignored silently. Otherwise the upload uses the caller's bucket and
	 * listener, a non-null key is pinned as the storage key, and the job waits its turn on the
	 * outgoing executor.
	 */
	public void sendUserPicture(final String userid,
			final String key,
			final String path,
			final AwsBucket bucket,
			final IDownloadListener listener) {
		if(StringExtra.isNullOrEmpty(path))
			return;

		new Thread() {
			public void run() {
				final AwsUploadWorker runnable = new AwsUploadWorker(SCRichMessagingManager.this, new String[] { userid}, path, bucket, listener);
				if(key != null)
					runnable.setPredefinedKey(key);
				_outgoingExecutor.execute(runnable);
			}
		}.start();
	}

	public void sendRichMessage(final String userid, final String xcallerid, String path, AwsBucket bucket, String multiMessageText, boolean threaded) {
		sendRichMessage(userid, xcallerid, path, bucket, multiMessageText, null, threaded);
	}

	/**
	 * Wraps the single receiver in an array and forwards with no predefined key and no direct
	 * listener.
	 */
	public void sendRichMessage(final String userid, final String xcallerid, String path, AwsBucket bucket, String multiMessageText, String publicKey, boolean threaded) {
		sendRichMessage(new String[] { userid, }, xcallerid, path, bucket, null, multiMessageText, null, publicKey, threaded);
	}

	public void sendRichMessage(final String userid, final String xcallerid, String path, AwsBucket bucket, SCBoardEventData predefinedMessage, boolean threaded) {
		sendRichMessage(userid, xcallerid, path, bucket, predefinedMessage, null, threaded);
	}

	/**
	 * Re-sends media for an existing board entry. When predefinedMessage yields a media type and
	 * key pair, its second part becomes the worker's predefined key. An empty path makes the call
	 * a no-op.
	 */
	public void sendRichMessage(final String userid, final String xcallerid, String path, AwsBucket bucket, SCBoardEventData predefinedMessage, String publicKey, boolean threaded) {

		if (StringExtra.isNullOrEmpty(path))
			return;

		SCRichMessageOutgoingWorker runnable = new SCRichMessageOutgoingWorker(this, new String[] { userid, }, xcallerid, path, bucket, null);
		runnable.setPublicKey(publicKey);
		if (predefinedMessage != null) {
			runnable.setPredefinedMessage(predefinedMessage);
			StringPair mediaTypeAndKey = predefinedMessage.getManager().getMediaTypeAndKey();
			if (mediaTypeAndKey != null) {
				runnable.setPredefinedKey(mediaTypeAndKey.second());
			}
		}

		Ln.d("fc_tmp", "SCRichMessagingManager.sendRichMessage() - threaded: %b, thisThread: %s, mainThread: %s",
				threaded, Thread.currentThread(), Looper.getMainLooper().getThread());

		// When threaded, the worker queues on the single outgoing executor; otherwise it runs on
		// the caller's thread, and the log line above shows whether that is the main thread.
		if (threaded) {
			_outgoingExecutor.execute(runnable);
		} else {
			runnable.run();
		}

	}

	public void sendRichMessage(String[] userid, String xcallerid, String path, AwsBucket bucket, String predefinedKey, String multiMessageText, IDownloadListener directListener, boolean threaded) {
		sendRichMessage(userid, xcallerid, path, bucket, predefinedKey, multiMessageText, directListener, null, threaded);
	}

	/**
	 * Shared target of the array-based and plain-text overloads. Empty paths are dropped; the text
	 * is set only when non-empty and the predefined key only when non-null. The worker then runs
	 * on the outgoing executor or inline.
	 */
	public void sendRichMessage(String[] userid, String xcallerid, String path, AwsBucket bucket, String predefinedKey, String multiMessageText, IDownloadListener directListener, String publicKey, boolean threaded) {
		Ln.d("fc_tmp", "SCRichMessagingManager.sendRichMessage() - userid: %s, path: %s, threaded: %b", Arrays.toString(userid), path,
				threaded);

		if (StringExtra.isNullOrEmpty(path))
			return;

		SCRichMessageOutgoingWorker runnable = new SCRichMessageOutgoingWorker(this, userid, xcallerid, path, bucket, multiMessageText, directListener);
		runnable.setPublicKey(publicKey);
		if (!StringExtra.isNullOrEmpty(multiMessageText)) {
			runnable.setMultiMessageText(multiMessageText);
		}

		if (predefinedKey != null) {
			runnable.setPredefinedKey(predefinedKey);
		}

		Ln.d("fc_tmp", "SCRichMessagingManager.sendRichMessage() - threaded: %b, thisThread: %s, mainThread: %s",
				threaded, Thread.currentThread(), Looper.getMainLooper().getThread());

		if (threaded) {
			_outgoingExecutor.execute(runnable);
		} else {
			runnable.run();
		}

	}


	public boolean sendLocation(final String userid, final String xcallerid, Location location, Address address, final String multiMessageText, boolean threaded) {
		return sendLocation(userid, xcallerid, location, address, multiMessageText, null, threaded);
	}

	/**
	 * Returns false for a null location or an empty rich string. A threaded send returns true
	 * immediately and discards the mediator's result; otherwise the mediator's result is returned.
	 */
	public boolean sendLocation(final String userid, final String xcallerid, Location location, Address address, final String multiMessageText, final String publicKey, boolean threaded) {
		boolean result = false;
		if (location == null)
			return false;

		final String locationString = toRichMessage(location, address);
		if (StringExtra.isNullOrEmpty(locationString))
			return false;

		if (threaded) {
			new Thread() {
				public void run() {
					C2CallServiceMediator.instance().sendMessage(userid, xcallerid, locationString, false, null, multiMessageText, true);
				}
			}.start();
			result = true;
		} else {
			result = C2CallServiceMediator.instance().sendMessage(userid, xcallerid, locationString, false, null, multiMessageText, true);
		}
		return result;
	}


	public boolean sendLocation(final String userid, final String xcallerid, SimplePlace place, final String multiMessageText, boolean threaded) {
		return sendLocation(userid, xcallerid, place, multiMessageText, null, threaded);
	}

	/**
	 * Works like the Location form, but a place without a reference yields no rich string and so
	 * returns false.
	 */
	public boolean sendLocation(final String userid, final String xcallerid, SimplePlace place, final String multiMessageText, final String publicKey, boolean threaded) {
		if (place == null)
			return false;

		boolean result = false;
		final String locationString = toRichMessage(place);
		if (StringExtra.isNullOrEmpty(locationString))
			return false;

		if (threaded) {
			new Thread() {
				public void run() {
					C2CallServiceMediator.instance().sendMessage(userid, xcallerid, locationString, false, null, multiMessageText, true);

				}
			}.start();
			result = true;
		} else {
			result = C2CallServiceMediator.instance().sendMessage(userid, xcallerid, locationString, false, null, multiMessageText, true);
		}
		return result;
	}


	public boolean sendVCard(String userid, String xcallerid, String vcard, String multiMessageText, boolean threaded) {
		return sendVCard(userid, xcallerid, vcard, multiMessageText, null, threaded);
	}

	/**
	 * True when at least one card was sent, or, for a threaded call, as soon as the sending thread
	 * has started.
	 */
	public boolean sendVCard(String userid, String xcallerid, String vcard, String multiMessageText, String publicKey, boolean threaded) {
		int count = sendVCard(userid, xcallerid, new String[] { vcard }, multiMessageText, publicKey, threaded);
		return count > 0;
	}

	public int sendVCard(String userid, String xcallerid, String[] vcards, String multiMessageText, boolean threaded) {
		return sendVCard(userid, xcallerid, vcards, multiMessageText, null, threaded);
	}

	/**
	 * Returns how many cards were sent. A threaded call reports the full array length up front
	 * because the thread's outcomes are never counted. A non-empty publicKey switches every card
	 * to encrypted sending through the core facade.
	 */
	public int sendVCard(final String userid, final String xcallerid, final String[] vcards, String multiMessageText, final String publicKey, boolean threaded) {
		int count = 0;
		if (vcards == null || vcards.length == 0)
			return count;

		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				for (String cur : vcards) {
					C2CallServiceMediator.instance().sendMessage(userid, xcallerid, cur, false, null, null, true);
				}
			}
		};

		if (threaded) {
			// Sends the cards one by one in array order on a new thread, encrypting each one when
			// publicKey is non-empty.
			new Thread(runnable) {
				public void run() {
					for (String cur : vcards) {
						if (!StringExtra.isNullOrEmpty(publicKey))
							SCCoreFacade.instance().sendEncrpytedMessage(C2CallSdk.context(), userid, xcallerid, cur, publicKey);
						else
							SCCoreFacade.instance().sendMessage(userid, xcallerid, cur);
					}
				}
            }.start();
            count = vcards.length;
        } else {
            boolean result = false;
            for (String cur : vcards) {
                if (!StringExtra.isNullOrEmpty(publicKey)) {
                    result = SCCoreFacade.instance().sendEncrpytedMessage(C2CallSdk.context(), userid, xcallerid, cur, publicKey);
                } else {
                    result = SCCoreFacade.instance().sendMessage(userid, xcallerid, cur);
                }
                // Only successful sends are counted, so a partial failure returns less than
                // vcards.length.
                if (result)
                    count++;
            }
        }
        return count;

    }

	public SCDownloadListener getDownloadListener() {
		return _downloadListener;
	}


    public static String toRichMessage(String userid, String friendid) {
        String result = null;
        if(StringExtra.isNullOrEmpty(friendid, userid))
            return result;

        Ln.d("fc_tmp", "RichMediaResultHandler.createFriendMessage() - user: %s, friend: %s", userid, friendid);
        SCFriendData friend = SCFriendManager.load(friendid);
        if(friend == null) {
            return result;
        }

        List<StringPair> params = new ArrayList<StringPair>();
        if(friend.getEmail() != null) {
            params.add(new StringPair("email", friend.getEmail()));
        }

        params.add(new StringPair("name", friend.getDisplayName()));
        String fbid = friend.getManager().getOpenId("fb");
        if(fbid != null) {
            params.add(new StringPair("fbid", fbid));
        }

        StringBuilder builder = new StringBuilder();
        // Each value is URI-encoded and pairs are joined with &, with no separator after the last
        // pair.
        for(int i = 0 ; i < params.size() ; i++) {
            StringPair p = params.get(i);
            String value = Uri.encode(p.second);
            builder.append(p.first).append("=").append(value);
            if(i < params.size() - 1) {
                builder.append("&");
            }
        }

        result = "friend://"+friendid + "?" + builder.toString();
        Ln.d("fc_tmp", "RichMediaResultHandler.createFriendMessage() - message: %s", result);

        return result;
    }

    public static String toRichMessage(Location location, Address address) {
        String result = null;

        if(location == null)
            return result;


        StringBuilder builder = new StringBuilder();
        builder.append(SCRichMessageType.Location.getPrefix())
                .append(location.getLatitude()).append("x").append(location.getLongitude());

        if(address != null) {
            String addrValue = LocationExtra.toString(address, ", ");
            builder.append("@addr=").append(addrValue);
        }

        result = builder.toString();

        return result;
    }

    /**
     * Carries the place reference instead of an address; a null place or a place with an empty
     * reference yields null.
     */
    public static String toRichMessage(SimplePlace place) {
        String result = null;

        if(place == null || StringExtra.isNullOrEmpty(place.reference))
            return result;


        StringBuilder builder = new StringBuilder();
        builder.append(SCRichMessageType.Location.getPrefix())
                .append(place.latitude).append("x").append(place.longitude)
                .append("@ref=").append(place.reference);

        result = builder.toString();

        return result;
    }

	public static String toThumbKey(String key) {
		return !StringExtra.isNullOrEmpty(key) && key.contains("://") ? key.replace("://", "://" + "thumb-") : null;

	}
}
