package com.belmevia.sdk.pub.richmessage;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.data.messagehistory.MessageMediaCache;
import com.belmevia.sdk.pub.core.SCDownloadType;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.db.data.SCMediaData;
import com.belmevia.sdk.pub.eventbus.events.SCDownloadEvent;
import com.belmevia.sdk.thirdparty.eventbus.EventBus;

/**
 * The rich messaging manager's shared transfer listener. It keeps SCPendingDownloadCache in step
 * and, when a transfer for a board message finishes, stores the local path in that message's
 * media data.
 */
public class SCDownloadListener implements IDownloadListener {
	private final SCRichMessagingManager _manager;

	public SCDownloadListener(SCRichMessagingManager manager) {
		_manager = manager;
	}

	public SCRichMessagingManager getManager() {
		return _manager;
	}

	@Override
	public void onDownloadProgress(String key, int progress, SCDownloadType downloadType) {
		Ln.d("fc_tmp", "SCDownloadListener.onDownloadProgress() - %s: %d", key, progress);
	}

	@Override
	public void onDownloadStatus(String key, String path, SCDownloadState state, SCDownloadType downloadType, Object arg) {
		onDownloadStatus(key, path, state, downloadType, arg, false);
	}

	@Override
	public void onDownloadStatus(String key, String path, SCDownloadState state, SCDownloadType downloadType, Object arg, boolean isDirectDownload) {
		Ln.d("fc_tmp", "SCDownloadListener.onDownloadStatus() - %s / %s / %s / %s", key, path, state, downloadType);
		if (state == null)
			return;

		switch (state) {
		case Started:
		case Pending:
			SCPendingDownloadCache.instance().add(key);
			break;
		case Finished:
			SCPendingDownloadCache.instance().remove(key);
			if (arg instanceof SCBoardEventData) {
				onFinished((SCBoardEventData) arg, path, downloadType == SCDownloadType.Thumb);
			}
			break;
		case Stopped:
			SCPendingDownloadCache.instance().remove(key);
			break;
		case Error:
			SCPendingDownloadCache.instance().remove(key);
			// SCDownloadManager reports a failed download (error code in an arg array) to this listener only:
			// pass it on to the board items, which show their retry state. Uploads post their own events.
			if (arg instanceof Object[]) {
				EventBus.getDefault().post(new SCDownloadEvent(key, downloadType, path, SCDownloadState.Error));
			}
			break;
		}
	}

	private void onFinished(SCBoardEventData message, String path, boolean isThumb) {
		try {
			SCMediaData media = message.getManager().createOrGetMediaData();
			if (media != null) {
				if (isThumb) {
					media.setThumbLocation(path);
				} else {
					media.setLocation(path);
				}
				message.getManager().storeMedia(true);
			}
			if (message.getId() != null) {
				if (isThumb) {
					MessageMediaCache.instance().putThumb(message.getId(), path);
				} else {
					MessageMediaCache.instance().putMedia(message.getId(), path);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
