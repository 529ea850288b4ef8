package com.belmevia.sdk.pub.gui.core.events;

/**
 * Type of an SCBaseControllerEvent.
 */
public enum SCControllerEventType {
	Finish,
	InputValidityChanged,
	ContactSelectionCommit,
	FriendSelectionCommit,
	ListModusChanged,
	EditModusChanged,
	NumberPicked,
	ShareAudio,
	ShareLocation,
	SharePlace,
	OpenBoard,
	OpenContactDetail,
	OpenGroupDetail
}
