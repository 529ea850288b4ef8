/*
 * Lists the analytics events the SDK reports through Flurry.onEvent, and each constant carries the
 * exact string sent as the Flurry event name. Flurry.onEvent passes value(), not the constant
 * name, so renaming a constant leaves reports unchanged, while editing a string changes the
 * reported event name.
 */
package com.belmevia.sdk.thirdparty.flurry;

public enum FlurryEventType {
	/**
	 * None has no string, so Flurry.onEvent(None) hands a null event name to the provider, which
	 * passes it to FlurryAgent inside a try that prints any exception.
	 */
	None(null),
	Start("Start"),
	StartupLoginClicked("StartupLoginClicked"),
	StartupRegisterClicked("StartupRegisterClicked"),
	StartupFacebookClicked("StartupFacebookClicked"),
	/**
	 * Strings need not match constant names: LoggedIn is reported as "Logged in".
	 */
	LoggedIn("Logged in"),
	AppToForeground("AppToForeground"),
	Exit("Exit"),
	CallOut("CallOut"),
	CallIn("CallIn"),
	CallByDialpad("Call by dialpad"),
	CallTestCall("Call TestCall"),
	CallVoip("Call VoIP"),
	CallPSTN("Call PSTN"),
	ChangePassword("Change password"),
	ConfirmInvitation("Confirm invitation"),
	RejectInvitation("Reject invitation"),
	InviteButtonClicked("InviteButtonClicked"),
	InviteSingle("Invite single user"),
	InviteLocalContacts("Invited some local contacts"),
	InviteLocalContactSuccess("One local contact invited"),
	InviteLocalContactFailed("One local contact invite-error"),
	InviteWebContact("Invite web contact"),
	MessageIn("MessageIn"),
	MessageOut("MessageOut"),
	SmsOut("SmsOut"),
	PaymentOpened("Payment opened"),
	PaymentAddCreditClicked("Payment AddCredit clicked"),
	GetUserSession("GetUserSession"),
	GetUserSessionFB("GetUserSessionFB"),
	RegisterClicked("RegisterClicked"),
	RegisterSuccess("RegisterSuccess"),
	RegisterFailed("RegisterFailed"),
	RegisterFailedLoginSucess("RegisterFailedLoginSuccess"),
	RegisterFacebook("RegisterFacebook"),
	RemoveCallHistory("Remove call history"),
	RemoveChatHistory("Remove chat history"),
	RemoveMessageHistory("Remove message history"),
	RemoveContact("Remove contact"),
	RemoveFriend("Remove friend"),
	SetCallForward("Set CallForward"),
	ShowDialpad("Show Dialpad"),
	ShowLoginScreen("Show LoginScreen"),
	ShowPriceInfo("Show PriceInfo"),
	ShowRegisterSrceen("Show RegisterSrceen"),
	ShowUserDetails("Show user details"),
	UpdateUserProfile("Update user profile"),
	RichMessageDialogOpened("RichMessage Dialog opened"),
	VideoCallInitite("VideoCall Initiate"),
	VideoCallTake("VideoCall Take"),
	VideoCallZoomClicked("VideoCall ZoomClicked"),
	VideoCallRotateCamClicked("VideoCall RotateCamCicked"),
	VideoCallToggleCamClicked("VideoCall ToggleCamCicked"),
	VideoCallHangupClicked("VideoCall HangupClicked"),
	VideoCallShowControlsClicked("VideoCall ShowControlsClicked"),
	//Offerwall Args start
	LowCreditHint("LowCreditHint"),
	LowCreditHintClicked("LowCreditHintClicked"),
	OfferWallClicked("OfferWallClicked"),
	OfferWallBannerClicked("OfferWallBannerClicked"),
	OfferWallHint("OfferWallHint"),
	OfferWallOpened("OfferWallOpened"),
	OfferWallEmpty("OfferWallEmpty"),
	
	//Offerwall Args end
	WelcomeViewShowA("ShowWelcomView_A"),
	WelcomeViewShowB("ShowWelcomView_B"),
	
	
	WelcomeA_BackPressed("Welcome_A_BackPressed"),
	WelcomeB_BackPressed("Welcome_B_BackPressed"),
	WelcomeA_InviteEmailClicked("Welcome_A_InviteEmailClicked"),
	WelcomeA_InviteSmsClicked("Welcome_A_InviteSmsClicked"),
	WelcomeA_LaterClicked("Welcome_A_InviteLaterClicked"),
	WelcomeA_MoreClicked("Welcome_A_MoreClicked"),
	WelcomeA_AddressBookAccessDisabled("Welcome_A_AddressBookAccessDisabled"),
	WelcomeA_AddressBookAccessEnabled("Welcome_A_AddressBookAccessEnabled"),
	WelcomeB_AutoSetupClicked("Welcome_B_AutoSetupClicked"),
	WelcomeB_ManualSetupClicked("Welcome_B_ManuaSetupClicked"),
	WelcomeB_MoreClicked("Welcome_B_MoreClicked"),
	WelcomeB_SkipClicked("Welcome_B_SkipClicked"),
	WelcomeB_AddressBookAccessDisabled("Welcome_B_AddressBookAccessDisabled"),
	WelcomeB_AddressBookAccessEnabled("Welcome_B_AddressBookAccessEnabled"),	
	
	AarkiCPI("Aarki CPI"),
	CreateGroup("CreateGroup"),
	
	PushReceived("PushReceived"),
	
	RichMediaAttachClicked("RichMediaAttachClicked"),
	RichMediaSendPhotoClicked("RichMediaSendPhotoClicked"),
	RichMediaPhotoFromGalleryClicked("RichMediaPhotoFromGalleryClicked"),
	RichMediaPhotoFromCamClicked("RichMediaPhotoFromCamClicked"),
	RichMediaSendVideoClicked("RichMediaSendVideoClicked"),
	RichMediaVideoFromGalleryClicked("RichMediaVideoFromGalleryClicked"),
	RichMediaVideoFromCamClicked("RichMediaVideoFromCamClicked"),
	/**
	 * Several Clicked constants report a different verb than their name: this one is sent as
	 * "RichMediaSubmitLocationClicked", and RichMediaSendFriendClicked as
	 * "RichMediaShareFriendClicked".
	 */
	RichMediaSendLocationClicked("RichMediaSubmitLocationClicked"),
	RichMediaSendContactClicked("RichMediaSendContactClicked"),
	RichMediaSendFriendClicked("RichMediaShareFriendClicked"),
	RichMediaSendVoiceMailClicked("RichMediaSubmitVoiceMailClicked"),
	

	/**
	 * Names without the Clicked suffix have their own strings, separate from the Clicked events:
	 * RichMediaSendLocation is sent as "RichMEdiaSendLocation".
	 */
	RichMediaSendPhoto("RichMediaSendPhoto"),
	RichMediaSendVideo("RichMediaSendVideo"),
	RichMediaSendLocation("RichMEdiaSendLocation"),
	RichMediaSendVoiceMail("RichMediaSendVoiceMail"),
	RichMediaSendContact("RichMediaSendContact"),
	RichMediaSendFriend("RichMediaSendFriend"),
	
	/**
	 * New events go before the semicolon below, and each needs a string for the constructor, or
	 * null as None has.
	 */
	OfflineByPacketFragmentation("OfflineByPacketFragmentation")
	;
	
	/**
	 * Set once by the constructor and read only through value().
	 */
	private String _value;

	FlurryEventType(String value) {
		_value = value;
	}
	
	/**
	 * Returns the string Flurry reports, or null for None; Flurry passes it straight to
	 * IFlurry.onEvent.
	 */
	public String value() {
		return _value;
	}

}
