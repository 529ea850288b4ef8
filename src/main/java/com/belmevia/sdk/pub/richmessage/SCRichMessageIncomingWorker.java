package com.belmevia.sdk.pub.richmessage;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.common.SCRichMessageType;
import com.belmevia.sdk.pub.core.SCDownloadManager;
import com.belmevia.sdk.pub.core.SCDownloadType;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;

import java.io.File;

/**
 * Loads the media of a received rich message. With a board message the thumb (where the type has
 * one and it is not yet stored) and then the media go to their rich media paths; with a
 * destination path only the media is loaded, into that file.
 */
public class SCRichMessageIncomingWorker implements Runnable {
	private final SCRichMessagingManager _manager;
	private final String _key;
	private final SCRichMessageType _type;
	private final SCBoardEventData _message;
	private final String _destPath;

	public SCRichMessageIncomingWorker(SCRichMessagingManager manager, String key, SCRichMessageType type, SCBoardEventData message, String destPath) {
		_manager = manager;
		_key = key;
		_type = type;
		_message = message;
		_destPath = destPath;
	}

	public SCRichMessageIncomingWorker(SCRichMessagingManager manager, String key, SCRichMessageType type, SCBoardEventData message) {
		this(manager, key, type, message, null);
	}

	@Override
	public void run() {
		Ln.d("fc_tmp", "SCRichMessageIncomingWorker.run() - key: %s, type: %s, dest: %s", _key, _type, _destPath);
		if (_key == null || _type == null)
			return;

		try {
			String senderId = _message != null ? _message.getManager().getFriendId() : null;

			if (_destPath != null) {
				SCDownloadManager.instance().startDownload(_key, _destPath, senderId, _type.getDownloadType(), _manager.getDownloadListener(), false, _message);
				return;
			}

			if (_type.isThumbAvailable()) {
				String thumbKey = SCRichMessagingManager.toThumbKey(_key);
				String thumbPath = SCRichMessagingManager.getRichMediaFilepath(thumbKey, SCDownloadType.Thumb);
				if (thumbKey != null && thumbPath != null && !exists(thumbPath)) {
					SCDownloadManager.instance().startDownload(thumbKey, thumbPath, senderId, SCDownloadType.Thumb, _manager.getDownloadListener(), false, _message);
				}
			}

			String path = SCRichMessagingManager.getRichMediaFilepath(_key, _type.getDownloadType());
			if (path != null) {
				SCDownloadManager.instance().startDownload(_key, path, senderId, _type.getDownloadType(), _manager.getDownloadListener(), false, _message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static boolean exists(String path) {
		File f = new File(path);
		return f.isFile() && f.length() > 0;
	}
}
