package com.belmevia.sdk.pub.gui.login.controller;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.common.SCProfile;
import com.belmevia.sdk.pub.core.SCDownloadType;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.richmessage.IDownloadListener;
import com.belmevia.sdk.pub.richmessage.SCDownloadState;

/**
 * Listens to the upload of the picture chosen at registration. When the picture itself (not its
 * thumb) is stored, the profile's large image is set to the uploaded key and sent to the server.
 */
public class UploadUserPictureListener implements IDownloadListener {

	@Override
	public void onDownloadProgress(String key, int progress, SCDownloadType downloadType) {
	}

	@Override
	public void onDownloadStatus(String key, String path, SCDownloadState state, SCDownloadType downloadType, Object arg) {
		onDownloadStatus(key, path, state, downloadType, arg, false);
	}

	@Override
	public void onDownloadStatus(String key, String path, SCDownloadState state, SCDownloadType downloadType, Object arg, boolean isDirectDownload) {
		Ln.d("fc_tmp", "UploadUserPictureListener.onDownloadStatus() - %s / %s / %s", key, state, downloadType);
		if (state != SCDownloadState.Finished || downloadType == SCDownloadType.Thumb || key == null) {
			return;
		}
		try {
			final SCProfile profile = SCCoreFacade.instance().getProfile();
			if (profile != null) {
				profile.setLargeImage(key);
				SCCoreFacade.instance().updateProfile(profile);
			}
		}
		catch (final Exception e) {
			e.printStackTrace();
		}
	}
}
