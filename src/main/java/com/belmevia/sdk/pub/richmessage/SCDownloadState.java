package com.belmevia.sdk.pub.richmessage;

/**
 * State of a rich media transfer as reported to listeners and in transfer events.
 */
public enum SCDownloadState {
	Started,
	Pending,
	Stopped,
	Finished,
	Error
}
