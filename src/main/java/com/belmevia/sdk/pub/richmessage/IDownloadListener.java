package com.belmevia.sdk.pub.richmessage;

import com.belmevia.sdk.pub.core.SCDownloadType;

public interface IDownloadListener {

	void onDownloadProgress(String key, int progress, SCDownloadType downloadType);

	void onDownloadStatus(String key, String path, SCDownloadState state, SCDownloadType downloadType, Object arg);

	/**
	 * isDirectDownload is true when the status comes from the worker's direct listener rather
	 * than the manager's shared one.
	 */
	void onDownloadStatus(String key, String path, SCDownloadState state, SCDownloadType downloadType, Object arg, boolean isDirectDownload);
}
