/*
 * Upload form of the transfer event: each constructor fixes the transfer type to Upload and fills
 * in omitted values, progress -1 and tag null.
 */
package com.belmevia.sdk.pub.eventbus.events;

import com.belmevia.sdk.pub.core.SCDownloadType;
import com.belmevia.sdk.pub.richmessage.SCDownloadState;

public class SCUploadEvent extends SCBaseTransferEvent {

	public SCUploadEvent(String key, SCDownloadType type, String path, SCDownloadState state) {
		this(key, type, path, state, -1);
	}

	/**
	 * Tag-only variant, so a call with (key, type, path, state, tag) reaches the base as progress
	 * -1 with that tag.
	 */
	public SCUploadEvent(String key, SCDownloadType type, String path, SCDownloadState state, Object tag) {
		this(key, type, path, state, -1, tag);
	}

	public SCUploadEvent(String key, SCDownloadType type, String path, SCDownloadState state, int progress) {
		this(key, type, path, state, progress, null);
	}

	public SCUploadEvent(String key, SCDownloadType type, String path, SCDownloadState state, int progress, Object tag) {
		super(TransferType.Upload, key, type, path, state, progress, tag);
	}

}
