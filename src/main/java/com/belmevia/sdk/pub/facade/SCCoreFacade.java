package com.belmevia.sdk.pub.facade;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.util.Log;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.core.management.affiliate.AffiliateManager;
import com.belmevia.sdk.core.management.affiliate.data.AccountType;
import com.belmevia.sdk.core.management.affiliate.data.C2CallFeature;
import com.belmevia.sdk.lib.audio.codecs.CodecType;
import com.belmevia.sdk.lib.c2callclient.AndroidSipHandler;
import com.belmevia.sdk.lib.c2callclient.SipMediator;
import com.belmevia.sdk.lib.c2callclient.util.LoginManager;
import com.belmevia.sdk.lib.core.C2CallServiceManager;
import com.belmevia.sdk.lib.core.VisibilityManager;
import com.belmevia.sdk.lib.data.board.ReadReportHandler;
import com.belmevia.sdk.lib.data.core.C2CallServiceMediator;
import com.belmevia.sdk.lib.data.core.Providers;
import com.belmevia.sdk.lib.data.offerwall.common.MetaOfferProvider;
import com.belmevia.sdk.lib.dataprocessing.call.MissedCallHandler;
import com.belmevia.sdk.lib.phonenumber.PhoneNumberAnalysis;
import com.belmevia.sdk.lib.phonenumber.PhoneNumberConverter;
import com.belmevia.sdk.lib.phonenumber.PhoneNumberFormat;
import com.belmevia.sdk.lib.phonenumber.numberprovider.CountryCodeProvider;
import com.belmevia.sdk.lib.preferences.GlobalPrefs;
import com.belmevia.sdk.lib.util.OnlineStatusDispatcher;
import com.belmevia.sdk.lib.util.converter.PriceInfoConverter;
import com.belmevia.sdk.lib.util.eventindication.CallIndication;
import com.belmevia.sdk.lib.util.extra.ContactApiExtra;
import com.belmevia.sdk.lib.util.extra.ContactExtra;
import com.belmevia.sdk.lib.util.extra.DeviceExtra;
import com.belmevia.sdk.lib.util.extra.NetExtra;
import com.belmevia.sdk.lib.util.extra.PreferenceExtra;
import com.belmevia.sdk.lib.util.extra.RegistrationExtra;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.lib.util.extra.WakeLockExtra;
import com.belmevia.sdk.pub.broadcast.RegistrationGuard;
import com.belmevia.sdk.pub.c2callclient.events.NotifyStatusChangeEvent;
import com.belmevia.sdk.pub.client.C2CallSessionHandler;
import com.belmevia.sdk.pub.common.SCCallStatus;
import com.belmevia.sdk.pub.common.SCConnectivityStatus;
import com.belmevia.sdk.pub.common.SCCredentials;
import com.belmevia.sdk.pub.common.SCCredit;
import com.belmevia.sdk.pub.common.SCCurrency;
import com.belmevia.sdk.pub.common.SCFriendGroup;
import com.belmevia.sdk.pub.common.SCGroupCall;
import com.belmevia.sdk.pub.common.SCMoneyAmount;
import com.belmevia.sdk.pub.common.SCOnlineStatus;
import com.belmevia.sdk.pub.common.SCPhoneNumberLocation;
import com.belmevia.sdk.pub.common.SCProfile;
import com.belmevia.sdk.pub.common.SCRegistrationData;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.IAdvertisingIdProvider;
import com.belmevia.sdk.pub.core.IServiceListener;
import com.belmevia.sdk.pub.core.SCProfileHandler;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.data.SCSecureMessageData;
import com.belmevia.sdk.pub.db.util.board.BoardDeleteHandler;
import com.belmevia.sdk.pub.eventbus.events.SCBaseEvent;
import com.belmevia.sdk.pub.gui.core.common.SCDtmfButtonType;
import com.belmevia.sdk.pub.richmessage.SCBaseRichMessageSendObject;
import com.belmevia.sdk.pub.richmessage.SCFriendSendObject;
import com.belmevia.sdk.pub.richmessage.SCGooglePlaceSendObject;
import com.belmevia.sdk.pub.richmessage.SCLocationSendObject;
import com.belmevia.sdk.pub.richmessage.SCMediaSendObject;
import com.belmevia.sdk.pub.richmessage.SCRichMessagingManager;
import com.belmevia.sdk.pub.util.Out;
import com.belmevia.sdk.pub.util.SCCountry;
import com.belmevia.sdk.pub.util.SimpleLock;
import com.belmevia.sdk.pub.util.Validate;
import com.belmevia.sdk.thirdparty.amazon.AwsBucket;
import com.belmevia.sdk.thirdparty.eventbus.EventBus;
import com.belmevia.sdk.thirdparty.facebook.FacebookManager;
import com.belmevia.sdk.thirdparty.gcm.C2CallGCMRegistrar;
import com.belmevia.sdk.thirdparty.gcm.GCMServerUtilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * The SCCoreFacade is the one-stop entry point for the c2call SDK functionality.
 */
public final class SCCoreFacade {
	
	/**
	 * The single instance of the {@link SCCoreFacade}.
	 */
	private static SCCoreFacade __instance = new SCCoreFacade();
	/**
	 * Used only by sendEvent. Having a single thread keeps the events in submission order.
	 */
	private final ExecutorService	_eventExecutor = Executors.newSingleThreadExecutor();
	
	/**
	 * Accessing the single instance of the {@link SCCoreFacade}.
	 * @return the instance of the {@link SCCoreFacade}.
	 */
	public static SCCoreFacade instance() {
		// The instance is created when the class loads, so every caller shares the same facade and
		// the same event executor.
		return __instance;
	}
	
	/**
	 * C'tor
	 */
	private SCCoreFacade() {
		
	}
	
	
	/**
	 * Set the supported codecs. The codecs are used for call and video call.
	 * @param codecs The codecs that are to use preferred
	 */
	public void setSupportedCodecs(final CodecType[] codecs) {
		// These codecs stay active only until the next call(), which sets the codecs again and
		// then resets them to the audio preference.
		AndroidSipHandler.setCodecs(codecs);
	}
	
	
	/**
	 * Adds an event listener that will be called on receiving any SIP- or SDK-events.
	 * @param listener The event listener implementation.
	 * @throws IllegalArgumentException If {@code #listener} is {@code null}.
	 */
	public final void addEventListener(final SCEventListenerFacade listener) throws IllegalArgumentException {
		// A null listener is rejected here before it reaches the mediator.
		if(listener == null) {
			throw new IllegalArgumentException("'listener' must not be null or empty.");
		}
		C2CallServiceMediator.instance().addEventListener(listener);	
	}
	
	
	/**
	 * Removes an event listener such that it will not be called 
	 * anymore on receiving any SIP- or SDK-events.
	 * If there are multiple event listeners registered you need to remove each event listener
	 * separately.
	 * @param listener The event listener implementation.
	 * @throws IllegalArgumentException If {@code #listener} is {@code null}.
	 */
	public void removeEventListener(final SCEventListenerFacade listener) throws IllegalArgumentException {
		if(listener == null) {
			throw new IllegalArgumentException("'listener' must not be null or empty.");
		}
		C2CallServiceMediator.instance().removeEventListener(listener);		
	}
	
	public int loginWithToken(final String token) {
		Validate.notEmpty(token, "token must not be empty");
		return C2CallServiceMediator.instance().loginWithToken(token);
	}
	
	public int loginWithSessionId(final String sessionid) {
		Validate.notEmpty(sessionid, "sessionid must not be empty");
		return C2CallServiceMediator.instance().loginWithSession(sessionid);
	}
	
	/**
	 * Login with the given username/email and password, remembering the password.
	 * @param userName The username or email address (must not be null or empty)
	 * @param password The password (must not be null or empty)
	 * @return The login result code or 2 on a parameter error
	 * @throws IllegalArgumentException If one of the parameters is null or empty.
	 */
	public int login(String userName, String password) throws IllegalArgumentException {
        return login(userName, password, true);
    }
	
	/**
	 * Login with the given username/email and password.<br>
	 * A phone number (starting with "+" and without "@") is replaced by the credentials
	 * stored for that number.
	 * @param userName The username or email address (must not be null or empty)
	 * @param password The password
	 * @param rememberPassword If the password should be remembered for future use 
	 * @return The login result code or 2 on a parameter error
	 * @throws IllegalArgumentException If one of the parameters is null or empty.
	 */
	public int login(String userName, String password, final boolean rememberPassword) throws IllegalArgumentException {
		
		// A user name that starts with "+" and contains no "@" is treated as a phone number. It is
		// replaced by the credentials stored for that number by registerNewUser.
		if(userName.startsWith("+") && userName.indexOf("@") < 0) {
			final SCCredentials cred = GlobalPrefs.getNumberRegCredentials(C2CallSdk.instance().getContext(), userName);
			userName = cred.username;
			// The stored password is used only when the caller passed none; a password given by
			// the caller wins.
			if(StringExtra.isNullOrEmpty(password)) {
				password = cred.password;
			}
		}
		Validate.notEmpty(userName, "parameter 'userName' must not be empty");
		Validate.notEmpty(password, "parameter 'password' must not be empty");
		
		// Returns 2, the parameter-error code, when either value is still empty after the
		// phone-number lookup.
		if(StringExtra.isNullOrEmpty(userName) || StringExtra.isNullOrEmpty(password)) {
			return 2; //parameter error
		}
		
		// The cached session is dropped before logging in, so the login collects fresh session
		// data instead of reusing the previous user's session.
		C2CallSessionHandler.instance().invalidateSession();
		
		return LoginManager.instance().login(C2CallSdk.context(), userName, password, rememberPassword, null);
	}
	
	
	/**
	 * Log the current user out. 
	 * This clears the stored login data, unregisters from GCM, registers offline
	 * and stops the service.
	 * @return {@code true} if the offline registration was accepted or {@code false} otherwise. 
	 */
	public boolean logout() {
		boolean success = false;
		try {
			
			// These keys are the same ones read by getEmailForAutoLogin and
			// getPasswordForAutoLogin. Renaming them on one side breaks auto-login or logout.
			GlobalPrefs.instance().remove("sc_login_email");
			GlobalPrefs.instance().remove("sc_login_password");
			GlobalPrefs.instance().remove("sc_facebook_token");
			GlobalPrefs.instance().remove("sc_facebook_token_expires");
			// Turns off login-on-start so the next app start does not log the user back in.
			GlobalPrefs.instance().putBoolean(C2CallSdk.context().getResources().getString(R.string.PrefLoginOnStartp), false);
			FacebookManager.instance().setAccessToken(null);
			
			// Stores -1 as the connected network so the next connection is not matched against the
			// previous one.
			GlobalPrefs.instance().putInt("sc_connected_network", -1);
			
			final String regId = C2CallGCMRegistrar.getRegistrationId(C2CallSdk.context());
			// GCM is unregistered only when a registration id exists. The server side is told
			// through unregisterAps only after the GCM unregister succeeded.
			if(!StringExtra.isNullOrEmpty(regId)) {
				final boolean regSuccess = GCMServerUtilities.unregister(C2CallSdk.context(), regId);
				if(regSuccess) {
					C2CallServiceMediator.instance().unregisterAps(regId);
				}
				Ln.d("tmp", "SCCoreFacdade - GCM unregister - success: %b", regSuccess);
			}
			
			// The return value of logout comes from this offline registration. The offline status
			// event is fired only when it was accepted.
			success = C2CallServiceMediator.instance().register(1, false);

			if(success)
				C2CallServiceMediator.instance().fireEvent(NotifyStatusChangeEvent.createOfflineEvent());
			
			//stop the service from running in background
			C2CallServiceManager.instance().stop();
			
			C2CallSessionHandler.instance().invalidateSession();
			EventBus.getDefault().removeAllStickyEvents();
		}
		catch (final Exception e) {
			e.printStackTrace();
			success = false;
		}
		
		return success;
	}
	
	
	/**
	 * Initiate a call/videocall to the given {@code id}.
	 * @param id The id to call.
	 * @param isVideo {@code true} if a videocall should be performed, {@code false} otherwise
	 * @param isGroup {@code true} if the id is a group
	 * @return {@code true}
	 * @throws IllegalArgumentException If {@code #id} is {@code null} or empty.
	 */
	public boolean call(String id, boolean isVideo, boolean isGroup) throws IllegalArgumentException {
		return call(id, null, isVideo, isGroup);
	}
	
	/**
	 * Initiate a call/videocall to the given {@code id} using the given callerid.
	 * @param id The id to call.
	 * @param callerid The callerid to transmit or {@code null} for the default.
	 * @param isVideo {@code true} if a videocall should be performed, {@code false} otherwise
	 * @param isGroup {@code true} if the id is a group
	 * @return {@code true}
	 * @throws IllegalArgumentException If {@code #id} is {@code null} or empty.
	 */
	public boolean call(String id, String callerid, boolean isVideo, boolean isGroup) throws IllegalArgumentException {
		Validate.notEmpty(id, "parameter 'to' must not be empty");
		
		// Video calls use the video codec preference and audio calls the audio one. A null array
		// leaves the current codecs unchanged for this invite.
		final CodecType[] codecs = isVideo ? PreferenceExtra.getVideoCodecs() : PreferenceExtra.getAudioCodecs();
		
		//set the codecs to use for the call:
		if(codecs != null)
			AndroidSipHandler.setCodecs(codecs);	
		
		// Clears the previous call's callbar data, which getCallStatus and getInterlocutor read.
		Providers.getCallbarProvider().setData(null);
		
		C2CallServiceMediator.instance().invite(id, callerid, isVideo, isGroup);
		
		// After each call the codecs are set back to the audio preference. Codecs set through
		// setSupportedCodecs are therefore replaced by the next call().
		AndroidSipHandler.setCodecs(PreferenceExtra.getAudioCodecs()); //Reset the codecs
		
		// Always true; the outcome of the invite is not reported here.
		return true;
	}
	
	
	
	/**
	 * Takes an incoming call.<br>
	 * 
	 * @param asVideo {@code true} if the is to be taken as a video call or 
	 * {@code false} if it is to be taken as a 
	 * regular audio-only call.
	 * @return {@code true} if taking the call was successful otherwise {@code false}
	 * @throws IllegalStateException If taking the call failed.
	 */
	public boolean takeCall(boolean asVideo) throws IllegalStateException {
		
		// The ringing indication is stopped first, even when no SIP handler exists and false is
		// returned.
		CallIndication.instance().stopIndication();
		
		if(SipMediator.getSipHandler() == null) {
			Log.e(getClass().getSimpleName(), "SipMediator is not initialized");
			return false;
		}
		try {
			// This runs before sendInviteOK, so the missed-call handling is cancelled even if
			// accepting then throws.
			MissedCallHandler.instance().cancel();
			return SipMediator.getSipHandler().sendInviteOK(asVideo);
		}
		catch(final Exception e) {
			e.printStackTrace();
		}
		// Reached only when accepting threw. A missing SIP handler returns false instead of
		// throwing.
		throw new IllegalStateException("takeCall() is not allowed here");
	}
	
	
	
	/**
	 * Hangs up the current call if possible.
	 * @throws IllegalStateException If hanging up failed.
	 * @see #isCallRunning()
	 */
	public void hangup() throws IllegalStateException {
		try {
			C2CallServiceMediator.instance().hangup();
			return;
		} 
		catch (final Exception e) {
			e.printStackTrace();
		}
		// Reached only when hangup threw; a normal hangup returns above.
		throw new IllegalStateException("hangUp() is not allowed here");
	}
	
	/**
	 * Sends a message encrypted with the given key.
	 * The clear text message is stored locally under the new message id before the
	 * encrypted message is sent.
	 * @param ctx A Context like an Activity
	 * @param to The recipient
	 * @param xcallerid The identity to send from or {@code null} for the default.
	 * @param message The clear text message to be sent.
	 * @param keyBase64 The encryption key in BASE64 format.
	 * @return {@code true} if sending was successful, otherwise {@code false}
	 * @throws RuntimeException If anything during encryption or sending goes wrong
	 * @throws IllegalArgumentException If the key is empty.
	 */
	public boolean sendEncrpytedMessage(final Context ctx, final String to, final String xcallerid, final String message, final String keyBase64) {
		// Checked outside the try, so an empty key is reported directly and not wrapped in a
		// RuntimeException.
		Validate.notEmpty(keyBase64, "the encryption key must not be empty!");
		
		try
		{
			/* Encrypt the message with the given key */
			final String encMessage = SCSecurityFacade.instance().encrypt(ctx, message, keyBase64);
			
			// Guards against sending clear text when encrypt returned its input unchanged.
			Validate.isTrue(SCSecurityFacade.instance().isEncrypted(encMessage), "message was not encrypted!");
			
			/* Generate a new message-id that is used for local storing of the plaintext message */
			final String mid = C2CallServiceMediator.instance().createNewCallid();
			
			// The plaintext is stored under the same id that is passed to sendMessage below. That
			// shared id is what links the local clear text to the sent encrypted message.
			final SCSecureMessageData secdata = new SCSecureMessageData(mid, message);
			
			/* Store the plaintext version of the message locally */
			SCSecureMessageData.dao().createOrUpdate(secdata);
			
			/* Finally send the encrypted message */
            return C2CallServiceMediator.instance().sendMessage(to, xcallerid, encMessage, false, mid, null, true);        
	
        }
		catch (Exception e) {
			e.printStackTrace();
			// Every failure inside the try, including the failed encryption check, reaches the
			// caller as a RuntimeException wrapping the cause.
			throw new RuntimeException(e);
		}
	}
	
	
	/**
	 * Sends a message (text) to the given 'to'.<br>
	 * @param to The id you wish to send the message to.
	 * @param message The message to be sent.
	 * @return {@code true} if the message can be queued to be sent otherwise {@code false}.
	 * @throws IllegalArgumentException If {@code #to} is empty.
	 * @throws IllegalArgumentException If {@code #message} is empty.
	 */
	public boolean sendMessage(final String to, final String message) {
		return sendMessage(to, null, message);
	}
	
	
	/**
	 * Sends a message to the given 'to' with transmitting the given xcallerid.
	 * Calling this function with {@code null} for the xcallerid parameter will 
	 * transmit the default identity instead.<br>
	 * Nothing is sent while offline.
	 * @param to The id you wish to send the message to.
	 * @param xcallerid the xcallerid to transmit or {@code null} use the default.
	 * @param message The message to be sent.
	 * @return {@code true} if the message can be queued to be sent otherwise {@code false}.
	 * @throws IllegalArgumentException If {@code #to} is empty.
	 * @throws IllegalArgumentException If {@code #message} is empty.
	 */
	public boolean sendMessage(final String to, final String xcallerid, final String message) {
		Validate.notEmpty(to, "parameter 'to' must not be empty");
		Validate.notEmpty(message, "parameter 'message' must not be empty");
		// While offline nothing is sent and false is returned. The isOnline check can block for up
		// to 10 seconds.
		return isOnline() ? C2CallServiceMediator.instance().sendMessage(to, xcallerid, message) : false;
	}
	
	
	/**
	 * Will send the video message.
	 * @param to The id you wish to send the message to.
	 * @param text A plain-text message additionally to the video (may be null)
	 * @param path The path to the location of the file.
	 * @return the upload result, -3 means file does not exist
	 * @throws IllegalArgumentException If {@code #to} or {@code #path} is empty.
	 */
	public int sendVideoMessage(final String to, final String text, final String path) {
		return sendVideoMessage(to, null, text, path);
	}
	
	
	/**
	 * Sends the video message to the given id with the given xcallerid as sender identity.
	 * @param to The id you wish to send the message to.
	 * @param xcallerid The identity to use or {@code null} to use the default.
	 * @param text A plain-text message additionally to the video (may be null)
	 * @param path The path to the location of the file.
	 * @return the upload result, -3 means file does not exist
	 */
	public int sendVideoMessage(final String to, final String xcallerid, final String text, final String path) {
		Validate.notEmpty(to, "parameter 'to' must not be empty");
		Validate.notEmpty(path, "parameter 'path' must not be empty");
		
		// A missing file returns -3 before any upload is started; the same rule holds for the
		// audio and image variants.
		if(!new File(path).exists()) {
			return -3; //file cannot be found
		}
		
		return SCRichMessagingManager.instance().upload(to, xcallerid, path, AwsBucket.Video, text, true, false);
	}
	
	
	
	/**
	 * Will send the audio message.
	 * @param to The id you wish to send the message to.
	 * @param text A plain-text message additionally to the audio (may be null)
	 * @param path The path to the location of the file.
	 * @return the upload result, -3 means file does not exist
	 * @throws IllegalArgumentException If {@code #to} or {@code #path} is empty.
	 */
	public int sendAudioMessage(final String to, final String text, final String path) {
		return sendAudioMessage(to, null, text, path);
	}
	
	
	/**
	 * Sends an audio message to the given id with transmitting the given xcallerid.
	 * Calling this function with {@code null} for the xcallerid parameter will 
	 * transmit the default identity instead.<br>
	 * @param to The id you wish to send the message to.
	 * @param text A plain-text message additionally to the audio (may be null)
	 * @param path The path to the location of the file.
	 * @return the upload result, -3 means file does not exist
	 * @throws IllegalArgumentException If {@code #to} or {@code #path} is empty.
	 */
	public int sendAudioMessage(final String to, final String xcallerid, final String text, final String path) {
		Validate.notEmpty(to, "parameter 'to' must not be empty");
		Validate.notEmpty(path, "parameter 'path' must not be empty");
		
		if(!new File(path).exists()) {
			return -3; //file cannot be found
		}
		
		return SCRichMessagingManager.instance().upload(to, xcallerid, path, AwsBucket.Audio, text, true, false);
	}
	
	
	/**
	 * Will send the image message.
	 * @param to The id you wish to send the message to.
	 * @param text A plain-text message additionally to the image (may be null)
	 * @param path The path to the location of the file.
	 * @return the upload result, -3 means file does not exist
	 * @throws IllegalArgumentException If {@code #to} or {@code #path} is empty.
	 */
	public int sendImageMessage(final String to, final String text, final String path) {
		return sendImageMessage(to, null, text, path);
	}
	
	
	
	/**
	 * Sends an image message to the given id with transmitting the given xcallerid.
	 * Calling this function with {@code null} for the xcallerid parameter will 
	 * transmit the default identity instead.<br>
	 * @param to The id you wish to send the message to.
	 * @param text A plain-text message additionally to the image (may be null)
	 * @param path The path to the location of the file.
	 * @param xcallerid The id of the identity to use or {@code null} to use the default.
	 * @return the upload result, -3 means file does not exist
	 * @throws IllegalArgumentException If {@code #to} or {@code #path} is empty.
	 */
	public int sendImageMessage(final String to, final String xcallerid, final String text, final String path) {
		Validate.notEmpty(to, "parameter 'to' must not be empty");
		Validate.notEmpty(path, "parameter 'path' must not be empty");
		
		if(!new File(path).exists()) {
			return -3; //file cannot be found
		}
									
		return SCRichMessagingManager.instance().upload(to, xcallerid, path, AwsBucket.Image, text, true, false);
	}
	
	
	
	/**
	 * Sends a location message to the given id.
	 * @param to The id to send the message to.
	 * @param text A plain-text message additionally to the location (may be null)
	 * @param location An android Location object (required).
	 * @param address An android Address object.
	 * @return {@code true} if the message can be queued to be sent otherwise {@code false}
	 */
	public boolean sendLocationMessage(final String to, final String text, final Location location, final Address address) {
		return sendLocationMessage(to, null, text, location, address);
	}
	
	
	
	/**
	 * Sends a location message to the given id with transmitting the given xcallerid.
	 * Calling this function with {@code null} for the xcallerid parameter will 
	 * transmit the default identity instead.<br>
	 * @param to The id to send the message to.
	 * @param xcallerid The identity to use to transmit or {@code null} if you want to
	 * use the default identity.
	 * @param text A plain-text message additionally to the location (may be null)
	 * @param location An android Location object (required).
	 * @param address An android Address object.
	 * @return {@code true} if the message can be queued to be sent otherwise {@code false}
	 */
	public boolean sendLocationMessage(final String to, final String xcallerid, final String text, final Location location, final Address address) {
		Validate.notEmpty(to, "parameter 'to' must not be empty");
		Validate.notNull(location, "parameter 'location' must not be null");
		
		return SCRichMessagingManager.instance().sendLocation(to, xcallerid, location, address, text, false);
	}
	
	
	/**
	 * Sends a rich message object.<br>
	 * @param to The id to send the message to.
	 * @param text A plain-text message additionally to the object (may be null)
	 * @param sendObject The send object to be sent. This must be the correct class depending
	 * on the message type.
	 * @param publicKey The public key used for encrypting the message or {@code null}.
	 * @return {@code true}
	 */
	public boolean sendObject(final String to, final String text, final SCBaseRichMessageSendObject sendObject, final String publicKey) {
		return sendObject(to, null, text, sendObject, publicKey);
	}
	
	
	public boolean sendObject(final String to, final String text, final SCBaseRichMessageSendObject sendObject) {
		return sendObject(to, null, text, sendObject, null);
	}
	
	
	/**
	 * Sends a rich message object using the given xcallerid.
	 * @param to The id to send the message to.
	 * @param xcallerid The identity to be used as the sender identity. If this is {@code null}
	 * the default identity will be transmitted.
	 * @param text A plain-text message additionally to the object (may be null)
	 * @param sendObject The send object to be sent. This must be the correct class depending
	 * on the message type.
	 * @param publicKey The public key used for encrypting the message or {@code null}.
	 * @return {@code true}
	 */
	public boolean sendObject(final String to, final String xcallerid, final String text, final SCBaseRichMessageSendObject sendObject, final String publicKey) {
		return sendObject(to, xcallerid, text, sendObject, publicKey, false);
	}
	
	
	public boolean sendObject(final String to, final String xcallerid, final String text, final SCBaseRichMessageSendObject sendObject) {
		return sendObject(to, xcallerid, text, sendObject, null, false);
	}
	
	
	public boolean sendObject(final String to, final String xcallerid, final String text, final SCBaseRichMessageSendObject sendObject, final boolean threaded) {
		return sendObject(to, xcallerid, text, sendObject, null, threaded);
	}
	
	
	/**
	 * Sends a rich message object.<br>
	 * @param to The id to send the message to.
	 * @param xcallerid The id of the identity to be used as the sender identity. If this is {@code null} the default id.
	 * @param text A plain-text message additionally to the object (may be null)
	 * @param sendObject The send object to be sent. This must be the correct class depending
	 * on the message type.
	 * @param publicKey The public key used for encrypting the message or {@code null}.
	 * @param threaded Whether to send in a separate thread
	 * @return {@code true}
	 * @throws IllegalArgumentException If the type of the send object is not supported.
	 */
	public boolean sendObject(final String to, final String xcallerid, final String text, 
			final SCBaseRichMessageSendObject sendObject, final String publicKey, final boolean threaded) {
		Validate.notEmpty(to, "parameter 'id' must not be empty");
		Validate.notNull(sendObject, "parameter 'sendObject' must not be null");
		
		// The type code selects the subclass: 0 location, 1 google place, 2 friends, 3 media. The
		// object must be an instance of the matching class, or the cast throws ClassCastException.
		switch(sendObject.type) {
			case SCBaseRichMessageSendObject.TYPE_LOCATION: { // location
				final SCLocationSendObject locationObject = (SCLocationSendObject)sendObject;
				SCRichMessagingManager.instance().sendLocation(to, xcallerid, locationObject.location, locationObject.address, 
						text, publicKey, threaded);
				break;
			}
			case SCBaseRichMessageSendObject.TYPE_GOOGLE_PLACE: { // google place
				final SCGooglePlaceSendObject placeObject = (SCGooglePlaceSendObject)sendObject;
				SCRichMessagingManager.instance().sendLocation(to, xcallerid, placeObject.place, text, 
						publicKey, threaded);
				break;
			}
			case SCBaseRichMessageSendObject.TYPE_FRIEND: { // friends
				final SCFriendSendObject friendObject = (SCFriendSendObject)sendObject;
				// The encoded friends list is copied into an array of its own size for sendVCard.
				SCRichMessagingManager.instance().sendVCard(to, xcallerid, 
						friendObject.encodedFriends.toArray(new String[friendObject.encodedFriends.size()]), 
						text, publicKey, threaded);
				break;
			}
			case SCBaseRichMessageSendObject.TYPE_MEDIA: { // media
				final SCMediaSendObject mediaObject = (SCMediaSendObject)sendObject;
				SCRichMessagingManager.instance().sendRichMessage(to, xcallerid, mediaObject.path, 
						mediaObject.bucket, text, publicKey, threaded);
				break;
			}
			default:
				throw new IllegalArgumentException("Sending object of type: " + sendObject.type + " is not supported");
		}

		// Always true for supported types; the result of the underlying send is not checked.
		return true;
	}
	
	
	/**
	 * Sends a callMe push message to the given userid.
	 * @param to The userid to send the message to
	 * @return true if message successfully sent otherwise false
	 */
	public boolean sendCallmeMessage(final String to) {
		final Context context = C2CallSdk.context();
		// Uses the push text stored in the preferences, or the default text resource when none is
		// stored.
		final String pushMessage = PreferenceExtra.getString(context, 
				context.getResources().getString(R.string.key_defaultPushMessage), 
				context.getResources().getString(R.string.sc_push_default_text));
		return C2CallServiceMediator.instance().sendPushMessage(1, to, pushMessage);
	}
	
	
	/**
	 * Start the underlying C2Call service in the background.
	 */
	public void startServices(final Context context){
		C2CallServiceManager.instance().startServices(C2CallSdk.context());
	}
	
	
	
	/**
	 * Stop the underlying C2Call in the background.
	 */
	public void stopServices(final Context context){
		C2CallServiceManager.instance().stopServices(RegistrationGuard.DEFAULT_REGISTRATION_INTERVAL);
	}
	
	/**
	 * Allows the current user to create a group with the given name and users to invite
	 * to that group.<br>
	 * @param name The name of the new group to be created.
	 * @param users The list of the users to invite to that group.
	 * @return The id of the created group or {@code null} if creating a group is not allowed (you need to be PRO for this).
	 */
	public String createGroup(final String name, final Collection<String> users) {
		return createGroup(name, users, null);
	}
	
	/**
	 * Allows the current user to create a group with the given name and users to invite
	 * to that group.<br>
	 * @param name The name of the new group to be created.
	 * @param users The list of the users to invite to that group.
	 * @param userData The user data of the members
	 * @return The id of the created group or {@code null} if creating a group is not allowed (you need to be PRO for this).
	 */
	public String createGroup(final String name, final Collection<String> users, final Set<SCFriendGroup.UserData> userData) {
		// Group creation needs a PRO account; otherwise null is returned and no request is sent.
		if(!AffiliateManager.instance().ensureAccountLevel(AccountType.AT_PRO, C2CallFeature.CreateGroup)) {
			return null;
		}
		return C2CallServiceMediator.instance().createGroup(name, users, userData);
	}
	
	
	/**
	 * Will update the friend group having the given data.
	 * @param group
	 * @return true if group has been changed otherwise false
	 */
	public boolean updateFriendGroup(final SCFriendGroup group) {
		Validate.notNull(group);
		return C2CallServiceMediator.instance().updateFriendGroup(group.toXml());
	}
	
	
	/**
	 * Register a new C2Call user with the given data to the service.
	 * @param registrationData the data used to register a new user
	 * @return response code, -2 if the affiliate data could not be refreshed, -3 if not allowed
	 */
	public int registerNewUser(final SCRegistrationData registrationData) {
		int result = -1;
		
		// Affiliate data is refreshed first so the PRO check below works on current data. A failed
		// refresh gives -2, a non-PRO account gives -3, and -1 is never returned.
		if(!AffiliateManager.instance().refresh())
			result = -2; //means something with affiliate data goes wrong
		else if(!AffiliateManager.instance().ensureAccountLevel(AccountType.AT_PRO, C2CallFeature.RegisterNewUser)) {
			result = -3; //attempt to register a new user is only available for PRO accounts
		}
		else {
			
			// Missing fields for a phone-number registration are filled in before the request, so
			// the credentials saved below are complete.
			RegistrationExtra.generateMissingDataForNumberRegistration(registrationData);
			
			result = C2CallServiceMediator.instance().registerNewUser(registrationData);
			
			// Both 0 and 14 count as success here.
			final boolean isSuccess = result == 0 || result == 14; 
			
			// Credentials are saved under the phone number only for number registrations. This is
			// what lets login() resolve a "+" number later.
			if(isSuccess && registrationData.isNumberRegistration()) {
				GlobalPrefs.setNumberRegCredentials(C2CallSdk.context(), 
						registrationData.getPhoneNumber(), 
						registrationData.getEmail(), 
						registrationData.getPassword());
			}
			
		}

		return result;
	}
	
	
	public boolean checkExistingUser(final String email) {
		return C2CallServiceMediator.instance().checkExistingUser(email);
	}
	
	
	/**
	 * Retrieves the phone number location for a given phonenumber.
	 * @param phonenumber The phone number, preferably in E.164 format
	 * @return The {@link SCPhoneNumberLocation} information
	 * @throws IllegalArgumentException If the phone number parameter is null.
	 */
	public SCPhoneNumberLocation getPhoneNumberLocation(String phonenumber) {
		if(phonenumber == null) {
			throw new IllegalArgumentException("Phone number must not be null!");
		}
		return PhoneNumberAnalysis.instance().getLocation(C2CallSdk.context(), phonenumber);
	}
	
	
	
	/**
	 * Returns the price information for the given number
	 * using the provided currency.
	 * @param number The number given in a pattern that can be parsed. 
	 * We suggest E.164 format.
	 * @param currency The currency to return the price infos.
	 * @param calculateVat Should the vat be included in the amount
	 * @param isSms If the price information should retrieved for SMS.
	 * @return The price information or null if none exists.
	 */
	public SCMoneyAmount getPriceInfo(String number, SCCurrency currency, boolean calculateVat, boolean isSms) {
		SCMoneyAmount result = null;
		final String xml = C2CallServiceMediator.instance().getPriceOfNumberXml(number,currency, calculateVat, isSms);
		
		// A null answer from the server gives null instead of a zero amount.
		if(xml != null) {
			result = PriceInfoConverter.convertToMoneyAmount(xml, currency);
		}
		
		return result;
	}
	
	
	
	public boolean updateProfile(final SCProfile profile) {
		return C2CallServiceMediator.instance().updateUserProfile(profile);
	}
	
	
	
	public void updateProfile() {
		C2CallServiceMediator.instance().retrieveProfile();
	}
	
	
	/**
	 * Change the password of the currently logged in user with a new password value
	 * given in clear text.
	 * @param newPassword The new password to be stored at the server.
	 * @return {@code true} if updating the password was successfully 
	 * or {@code false} otherwise.
	 */
	public boolean changePassword(String newPassword) {
		return C2CallServiceMediator.instance().changePassword(newPassword);
	}
	
	public boolean addCredit(int valueInCent, SCCurrency currency, final String transactionId, final String receipt) {
		if(!AffiliateManager.instance().ensureAccountLevel(AccountType.AT_PRO, C2CallFeature.AddCredit)) {
			return false;
		}
		return C2CallServiceMediator.instance().addCredit(valueInCent, currency, transactionId, receipt);
	}
	
	public boolean addCreditGooglePlay(int valueInCent, SCCurrency currency, final String sku,
			final String serviceEmail, final String orderid, final String receipt, final String prvkey) {
		return C2CallServiceMediator.instance().addCreditGooglePlay(valueInCent, currency, sku, serviceEmail, orderid, receipt, prvkey);
	}
	
	
	/**
	 * Flag to check whether there is a connection to the {@code C2CallService}.
	 * @return {@code true} If there is a connection otherwise {@code false} 
	 */
	public boolean isConnectedToService() {
		return C2CallServiceMediator.instance().isConnected();
	}
	
	
	/**
	 * Removes the currently cached session data, so the next login
	 * will have to collect the session data again.
	 */
	public void invalidateSession() {
		C2CallSessionHandler.instance().invalidateSession();
	}
	
	
	/**
	 * Check if the session is in a valid state.
	 * @return true if session is valid otherwise false
	 */
	public boolean isSessionValid() {
		return C2CallSessionHandler.instance().isSessionValid();
	}
	
	
	public SCProfile getProfile() {
		return SCProfileHandler.instance().getProfile();
	}
	
	
	public boolean addFriend(String friend) {
		return C2CallServiceMediator.instance().addFriend(friend);
	}
	
	
	public boolean addFriends(List<String> emails) {
		final String xml = ContactApiExtra.getHashedEmailsXml(emails);
		// When no hashed address XML can be built, false is returned and nothing is sent.
		return (xml == null) ? false : C2CallServiceMediator.instance().commitAddresses(xml);
	}
	
	
	/**
	 * Will refresh the friendlist.
	 * @return true
	 */
	public boolean updateFriendList() {
		C2CallServiceMediator.instance().refreshFriends();
		return true;
	}
	
	
	/**
	 * Will refresh the user credit.
	 * @return true
	 */
	public boolean updateCredit() {
		C2CallServiceMediator.instance().refreshUserCredit();
		return true;
	}
	
	
	
	/**
	 * Will refresh the bulletin board (call- and message history).
	 * @return true
	 */
	public boolean updateBoard() {
			// Call history and message history are refreshed separately; the return value is
			// always true.
			C2CallServiceMediator.instance().refreshCallHistory();
			C2CallServiceMediator.instance().refreshMSGHistory();
		return true;
	}
	
	
	/**
	 * Returns a list of all currently active group calls.<br>
	 * @return The list of group calls
	 */
	public List<SCGroupCall> getActiveGroupCalls() {
		final Collection<SCGroupCall> groupCalls = Providers.getGroupCallProvider().getItems().values();
		
		// The map values are copied into a new list, so changes by the caller do not reach the
		// provider's map.
		List<SCGroupCall> result = new ArrayList<SCGroupCall>(groupCalls);
		
		return result;
	}
	
	
	/**
	 * Will return the most recent information about the given group call.
	 * @param id The group-call id to retrieve
	 * @return The {@link SCGroupCall} object or {@code null} if the id is null or no group call exists with the given id
	 */
	public SCGroupCall getGroupCallInfo(String id) {
		return id == null? null: Providers.getGroupCallProvider().getItem(id);
	}
	
	
	
	
	
	/**
	 * Will return the current online status of a user.<br>
	 * @param userid The userid of the online status you want to retrieve.
	 * @param def The status to return if it cannot be determined.
	 * @return The current online status.
	 */
	public SCOnlineStatus getOnlineStatus(String userid, SCOnlineStatus def) {
		// Returns def when the presence provider cannot determine a status for the user.
		return (SCOnlineStatus)Providers.getPresenceProvider().get(userid, def);
	}
	
	
	/**
	 * Sends an event message to the given user in the background.
	 * @param userid The user to sent the message to.
	 * @param eventId The ID of the event.
	 * @param message The plain-text message to send
	 * @return true
	 */
	public boolean sendEvent(final String userid, final String eventId, final String message) {
		// Events run on one background thread in the order sendEvent was called. The caller gets
		// true before the event is sent, and send failures are not reported.
		_eventExecutor.execute(new Runnable() {
			
			@Override
			public void run() {
				C2CallServiceMediator.instance().sendSCEvent(userid, eventId, message);		
			}
		});
		
		return true;
	}
	
	
	
	/**
	 * Will notify that the given message has been read from the current user.<br>
	 * @param message The message (required) that is to be marked and notified as "read".<br>
	 * @param threaded Whether to send in a separate thread
	 * @return true if read report has successfully queued to be send otherwise false
	 * @throws IllegalArgumentException If the message, its id or its userid is not set.
	 */
	public boolean sendReadReport(final SCBoardEventData message, final boolean threaded) {
		// The message, its id and its userid are validated here before the read report is handed
		// to the handler.
		Validate.notNull(message, "event must not be null");
		Validate.notBlank(message.getId(), "event.id must not be blank");
		Validate.notBlank(message.getUserid(), "event.userid must not be blank");
		
		boolean success = ReadReportHandler.instance().sendReadReport(message, threaded);
		return success;
	}
	
	
	
	
	/**
	 * Will enable or disable the OfferWall.
	 * @param enable The enable state to set
	 */
	public void setEnableOfferWall(final boolean enable) {
		MetaOfferProvider.instance().setEnabled(enable);
	}
	
	
	
	/**
	 * Returns if a call is running.
	 * @return {@code true} If a call is active otherwise {@code false}
	 */
	public boolean isCallRunning() {
		return C2CallServiceMediator.instance().isCallRunning();
	}
	
	
	/**
	 * Returns the last valid call status.
	 * @return the most recent {@link SCCallStatus} instance
	 */
	public SCCallStatus getCallStatus() {
		return (SCCallStatus)Providers.getCallbarProvider().getLastValidStatus();
	}
	
	
	
	
	/**
	 * Returns the current interlocutor which is the user you are talking to.
	 * @return the id of the interlocutor
	 */
	public String getInterlocutor() {
		return Providers.getCallbarProvider().getInterlocutorId();
	}
	
	
	/**
	 * Creates the friend group for the given userid.
	 * @param userid The userid of the group
	 * @return the friend group
	 */
	public SCFriendGroup getFriendGroup(final String userid) {
		return ContactExtra.createFriendCallerGroup(userid);
	}
	
	/**
	 * Returns true if the given {@code #userid} represents a group chat room.
	 * @see #getFriendGroup(String)
	 * @param userid The userid of the chat group
	 * @return true if {@code #userid} represents a group chat room.
	 */
	public boolean isFriendGroup(final String userid) {
		boolean isGroup = false;
		
		// A null or empty userid returns false without a database query. A database error also
		// returns false.
		if(!StringExtra.isNullOrEmpty(userid)) {
			try {
				final SCFriendData data = SCFriendData.dao().queryForId(userid);
				if(data != null) {
					isGroup = data.getManager().isGroup();
				}
			}
			catch (final SQLException e) {
				e.printStackTrace();
			}
		}
		return isGroup;
	}
	
	
	
	/**
	 * Will upload the image located at {@code #imagePath} as the user's profile image.
	 * After a successful upload the profile is updated with the new large image.<br>
	 * @param imagePath The absolute path to the image file to be uploaded (required)
	 * @return false if there is no connectivity or the upload failed, otherwise true
	 * @throws FileNotFoundException If the given file does not exist.
	 */
	public boolean uploadUserImage(String imagePath) throws FileNotFoundException {
		boolean success = false;
		
		// The online check comes first, so while offline false is returned even for a file that
		// does not exist.
		if(!isOnline()) {
			return false;
		}
		
		final File file = new File(imagePath);
		if(!file.exists() || !file.isFile()) {
			throw new FileNotFoundException(imagePath + " does not exist");
		}

		try {
			// A null profile ends in the catch below and returns false.
			final SCProfile profile = SCCoreFacade.instance().getProfile();
			final String filename = profile.getId() + ".jpg";
			final String imageUrl = "userimage://" + filename;
			success = SCRichMessagingManager.instance().uploadUserImage(filename, imagePath, true, false);
			// The profile is updated only after a successful upload, so it never points to an
			// image that was not stored.
			if(success) {
				profile.setLargeImage(imageUrl);
				SCCoreFacade.instance().updateProfile(profile);
			}
		}
		catch (final Exception e) {
			e.printStackTrace();
			success = false;
		}
		
		return success;
	}
	
	
	
	/**
	 * The default country code to be used for automatic formatting/conversion of numbers.
	 * @param code The country code.
	 * @see #getDefaultCountryCode()
	 */
	public void setDefaultCountryCode(final String code) {
		PhoneNumberConverter.instanceE164().setDefaultCountryCode(code);
	}
	
	
	
	/**
	 * Returns the default country code that is used for automatic conversions/formatting of
	 * numbers.
	 * @see #setDefaultCountryCode(String)
	 * @return the default country code or {@code null}.
	 */
	public String getDefaultCountryCode() {
		return PhoneNumberConverter.instanceE164().getDefaultCountryCode();
	}
	
	
	
	/**
	 * Converts the given number to a number in E164 format.<br>
	 * If {@code defaultCountryCode} is {@code null} or empty, the formerly set 
	 * default country code will be used.
	 * @param number The phone number to convert.
	 * @param defaultCountryCode The default country code to use.
	 * @return The converted number.
	 */
	public String convertToE164(String number, String defaultCountryCode) {
		// An empty or null argument falls back to the default set with setDefaultCountryCode. For
		// example, convertToE164(n, "") uses getDefaultCountryCode().
		final String countryCode = StringExtra.isNullOrEmpty(defaultCountryCode) ? getDefaultCountryCode() : defaultCountryCode;
		return new PhoneNumberConverter(PhoneNumberFormat.E164, countryCode).convert(number, true, true);
	}
	
	
	
	/**
	 * Deletes a friend that has the given userid. 
	 * @param userid The userid of the friend to delete.
	 * @return {@code true} if the deletion request was sent otherwise {@code false}.
	 */
	public boolean deleteFriend(String userid) {
		return C2CallServiceMediator.instance().removeFriend(userid);
	}
	
	
	
	/**
	 * Deletes a complete group that has the given userid.
	 * @param userid The userid of the group to delete.
	 * @return {@code true} if the deletion request was sent otherwise {@code false}.
	 */
	public boolean deleteGroup(String userid) {
		return C2CallServiceMediator.instance().deleteGroup(userid);
	}
	
	
	/**
	 * Transmits the DTMF tone to the remote party.<br>
	 * @param tone The DTMF tone to send.
	 * @return {@code true} if the DTMF was sent otherwise {@code false}.
	 */
	public boolean sendDTMF(final SCDtmfButtonType tone) {
		return C2CallServiceMediator.instance().sendDTMF(tone.value());
	}
	
	
	/**
	 * This will check if there are credentials available for an auto-login.
	 * @return true if it has credentials which are sufficient to login.
	 */
	public boolean isAutoLoginPossible() {
		return C2CallServiceManager.instance().isAutoLoginPossible();
	}
	
	
	/**
	 * Logs in automatically with the stored credentials if possible.
	 * The session is always invalidated before.
	 * @param ctx The Android context 
	 * @param serviceMustBeNew Whether data is to be synced
	 * @return The login result code, 0 means login is successful
	 */
	public int autoLoginIfPossible(final Context ctx, final boolean serviceMustBeNew) {
		return autoLoginIfPossible(ctx, serviceMustBeNew, true);
	}
	
	
	
	public int autoLoginIfPossible(final Context ctx, final boolean serviceMustBeNew, final boolean forceInvalidate) {
		
		// The session is dropped when forced or when not online. Only an online call without
		// forcing keeps the current session.
		if(forceInvalidate || !isOnline()) {
			/*
			 * Invalidate session when forced or when we are coming out of an offline mode.
			 * If we are still online the session is kept.
			 */
			invalidateSession();
		}

		// serviceMustBeNew is passed inverted to the service manager.
		return C2CallServiceManager.instance().autoLoginIfPossible(ctx, !serviceMustBeNew, true);
	}
	
	
	/**
	 * Will refresh the affiliate data.
	 * @return {@code true} If the refresh succeeded, otherwise {@code false}.
     */
	public boolean refreshAffiliateData() {
		return AffiliateManager.instance().refresh();
	}
	
	
	/**
	 * Will add a service connection listener that will be invoked while the status of the underlying C2Call service changes its state.
	 * @param listener The listener to add.
	 */
	public void addServiceConnectionListener(final IServiceListener listener) {
		C2CallServiceMediator.instance().addConnectionListener(listener);
	}
	
	
	
	/**
	 * Will remove a service connection listener.
	 * @param listener The listener to remove.
	 * @return {@code true} if the listener was removed.
	 */
	public boolean removeServiceConnectionListener(final IServiceListener listener) {
		return C2CallServiceMediator.instance().removeConnectionListener(listener);
	}
	
	
	
	/**
	 * Will determine the default country of the device that should be used for 
	 * auto-formatting the phone numbers.
	 * @param context The Android context.
	 * @return The default country
	 * @see SCCountry
	 */
	public SCCountry getDefaultCountry(final Context context) {
		return DeviceExtra.getDefaultCountry(context, null);
	}
	
	
	public SCCountry getCountry(final Context context, int countryCode) {
		return CountryCodeProvider.instance().getCountry(context, countryCode);
	}
	
	
	public SCCountry getCountry(final Context context, final String e164) {
		return PhoneNumberAnalysis.instance().extractCountry(context, e164, null);
	}
	
	
	/**
	 * Returns the login credentials stored for a user registered with the given phone number.
	 * @param ctx The Android Context.
	 * @param number The phonenumber in E164 format to retrieve the login credentials
	 * for.
	 * @return The login credentials stored for the given number.
	 */
	public SCCredentials getNumberRegCredentials(final Context ctx, final String number) {
		return GlobalPrefs.getNumberRegCredentials(ctx, number);
	}
	
	
	
	/**
	 * Creates a link which can be used to join the group.
	 * @param groupid The groupid to create a join URL for.
	 * @return The URL string.
	 */
	public String createGroupLink(String groupid) {
		return C2CallServiceMediator.instance().createGroupLink(groupid);
	}
	
	
	
	//----------------------------------------------------------------
	//					PUB EVENTBUS EVENT HANDLING
	//----------------------------------------------------------------
	
	public void subscribe(final Object listener) {
		// Subscribing without a priority uses priority 0.
		EventBus.getDefault().register(listener, 0);
	}
	
	public void subscribe(final Object listener, final int priority) {
		EventBus.getDefault().register(listener, priority);
	}
	
	public void unsubscribe(final Object listener) {
		EventBus.getDefault().unregister(listener);
	}
	
	public void postEvent(final Object evt, boolean isSticky) {
		// Events whose class lives in the same package as SCBaseEvent are rejected. Classes from
		// any other package may be posted, even if they extend an SDK event.
		if(evt.getClass().getPackage() == SCBaseEvent.class.getPackage()) {
			throw new IllegalArgumentException(String.format(
					"Posting of internal events is not allowed. " +
					"evt: %s, evt package: %s", evt, evt.getClass().getPackage()));
		}
		
		// Sticky events are kept by the bus until logout removes all sticky events.
		if(isSticky) {
			EventBus.getDefault().postSticky(evt);
		}
		else {
			EventBus.getDefault().post(evt);
		}
	}
	
	
	
	
	
	public static boolean isOnline() {
		final boolean isStatusOnline = OnlineStatusDispatcher.instance().getCurrentStatus() == SCConnectivityStatus.Online;
		// Every isOnline call blocks here until the SIP check answers or 10 seconds pass. Callers
		// such as sendMessage, uploadUserImage, autoLoginIfPossible and wakeupAndConnect inherit
		// that wait.
		final boolean isSipOnline = isSipConnectionActive();
		final boolean isServiceInitialized = C2CallServiceMediator.instance().isInitialized();
		final boolean wasLoginSuccessful = C2CallServiceMediator.instance().wasLoginSuccessful();
		final boolean isSessionValid = C2CallSessionHandler.instance().isSessionValid();

		Ln.d("fc_tmp", "SCCoreFacade.isOnline() - isStatusOnline: %b, isSipOnline: %b, isServiceInitialized: %b, wasLoginSuccessful: %b, isSessionValid: %b", 
				isStatusOnline, isSipOnline, isServiceInitialized, wasLoginSuccessful, isSessionValid);

		// Online needs all four of these to hold: connectivity status Online, service initialized,
		// session valid and SIP connection active. Any single false makes the result false.
		return (!isStatusOnline || !isServiceInitialized || !isSessionValid || !isSipOnline) ? false : true;
	}
	
	
	
	
	public static boolean isSipConnectionActive() {
		// The lock starts as true and the worker sets it to false in its finally block. The
		// waiting caller is therefore released whether the SIP check returns or throws.
		final SimpleLock lock = new SimpleLock(true);
		// Starts as false, so an exception inside hardCheckSipConnection also reports the
		// connection as inactive.
		final Out<Boolean> out = new Out<Boolean>(false);
		
		// Each call starts a new thread; the single-thread event executor is not used for this
		// check.
		final Thread t = new Thread() {
			@Override
			public void run() {
				try {
					out.value = C2CallServiceMediator.instance().hardCheckSipConnection();
				}
				catch(Exception e) {
					e.printStackTrace();
				}
				finally {
					lock.setValue(false);
				}
			}
		};
		t.start();
		
		// Waits at most 10000 ms, which is 10 seconds, for the worker thread. On timeout the
		// result is false even though the thread keeps running and may still set out.value later.
		final boolean success = lock.waitUntilFalse(10000);
		return success? out.value : false;
	}
	
	
	public static void enableStartStopServices(final boolean enabled) {
		VisibilityManager.instance().enableStartStopServices(enabled);
	}
	
	
	public static SCFriendData getFriendByEmail(String email) {
		SCFriendData data = null;
		
		List<SCFriendData> result;
		try {
			// Looks up friends by the "email" column. When several rows match, only the first one
			// returned is used.
			result = SCFriendData.dao().queryForEq("email", email);
		} catch (Exception e) {
			e.printStackTrace();
			// A query failure returns null, the same as no match.
			return data;
		}
		
		if(result != null && !result.isEmpty()) {
			data = result.get(0);
		}
		return data;
	}
	
	
	/**
	 * This will return the email address the SDK stored from a previous login 
	 * that can be used for an automatic login.<br/>
	 * @return The email address for auto-login or an empty string otherwise
	 */
	public String getEmailForAutoLogin() {
		// Returns an empty string, not null, when nothing is stored; logout removes this key.
		return GlobalPrefs.instance().getString("sc_login_email", "");
	}
	
	
	/**
	 * This will return the password the SDK stored from a previous login
	 * that can be used for an automatic login.<br/>
	 * @return The password for auto-login or an empty string otherwise
	 */
	public String getPasswordForAutoLogin() {
		return GlobalPrefs.instance().getString("sc_login_password", "");
	}
	
	
	/**
	 * Like getEmailForAutoLogin() and getPasswordForAutoLogin() but returns a credential instance
	 * @return The credential information for auto-login or null if no credential exists
	 */
	public SCCredentials getAutoLoginCredentials() {
		final String email = getEmailForAutoLogin();
		final String password = getPasswordForAutoLogin();

		// Returns null when either the email or the password is missing, so a half-stored login is
		// never returned.
		return StringExtra.isNullOrEmpty(email, password)? 
				null : new SCCredentials(email, password);
	}
	
	
	/**
	 * Allows to redeem a previously purchased voucher.
	 * @param voucherCode The voucher code to redeem
	 * @return true if redeem succeeded otherwise false
	 */
	public boolean redeemVoucher(final String voucherCode) {
		boolean success = false;
		try {
			success = C2CallServiceMediator.instance().redeemVoucher(voucherCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}
	
	
	/**
	 * Will return the current session key for the current user.
	 * @return The sessionkey of the user
	 */
	public String getSessonKey() {
		return C2CallSessionHandler.instance().getSessionKey();
	}
	
	
	/**
	 * Will return a BrainTree client token that can be used to
	 * initiate a payment transaction.
	 * @return the token or {@code null} on error
	 */
	public String getBrainTreeToken() {
		String result = null;
		try {
			result = C2CallServiceMediator.instance().getBrainTreeToken();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	
	/**
	 * Adds credit paid via BrainTree for the current user.
	 * @param value The value in cent
	 * @param currency The currency to use
	 * @param nonce The nonce
	 * @return {@code true} If adding was possible
	 */
	public boolean addBrainTreeCredit(int value, SCCurrency currency, String nonce) {
		boolean success = false;
		try {
			// Credit added through BrainTree is always reported with the channel "Android".
			final String channel = "Android";
			success = C2CallServiceMediator.instance().addBrainTreeCredit(value, currency, nonce, channel);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}
	
	
	
	/**
	 * Will return the {@link SCCredit} object with the latest credit data.
	 * @return A reference to the SCCredit instance or {@code null} on error
	 */
	public SCCredit getCredit() {
		SCCredit data = null;
		
		try {
			data = (SCCredit)Providers.getCreditsProvider().getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return data;
	}
	
	
	/**
	 * Allows to delete one or more messages from bulletin board.
	 * @param ids The message-ids to delete.
	 * @return The result code.
	 */
	public int deleteMessages(final List<String> ids) {
		return BoardDeleteHandler.instance().deleteMessages(ids);
	}
	
	
	/**
	 * Allows to delete one or more call events from bulletin board.
	 * @param ids The call-ids to delete.
	 * @return The result code.
	 */
	public int deleteCalls(final List<String> ids) {
		return BoardDeleteHandler.instance().deleteCalls(ids);
	}
	
	
	/**
	 * Getting user information from other user. <br/>
	 * @param userid The userid of the other user which the information is requested for.
	 * @return The user data on success, {@code null} on failure
	 */
	public SCFriendData getUserInfo(String userid) {
		SCFriendData data = null;
		String xml;
		try {
			xml = C2CallServiceMediator.instance().getUserInfo(userid, null);
			// An empty answer returns null without parsing. A parse error is caught and also
			// returns null.
			if(StringExtra.isNullOrEmpty(xml)) {
				return data;
			}
			
			final Serializer serializer = new Persister();
			data = serializer.read(SCFriendData.class, xml);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return data;
	}

	
	/**
	 * Provides an interface to the {@link IAdvertisingIdProvider} interface.
	 * @param provider The provider.
	 */
	public void setAdvertisingIdProvider(IAdvertisingIdProvider provider) {
		C2CallSdk.instance().setAdvertisingIdProvider(provider);
	}
	
	
	
	/**
	 * Will join the group having the given groupid.
	 * @param groupid The groupid to join
	 * @return The result code
	 */
	public int joinGroup(String groupid) {
		return C2CallServiceMediator.instance().joinGroup(groupid);
	}
	
	
	
	/**
	 * Will recall a message that has been sent before.
	 * @param mid The id of the message to recall.
	 * @param remoteUser The user the message was sent to.
	 * @return The result code.
	 */
	public int recallMessage(final String mid, final String remoteUser) {
		return C2CallServiceMediator.instance().recallMessage(mid, remoteUser);
	}
	
	public boolean isVisible() {
		return VisibilityManager.instance().isVisible();
	}
	
	
	public void setVisible(Class<Activity> activityClass, boolean visible) {
		VisibilityManager.instance().setVisible(activityClass, visible);
	}
	
	
	/**
	 * Will wakeup the wifi and establish a connection to the middleware servers if not yet done.
	 * If {@code #force} is set, the connection will be always revived.
	 * @param context Any context
	 * @param force Set {@code true} to reconnect even if already online.
	 * @param fullWakeLockTimeoutMs Enable a full wakelock.
	 * @param wakeLockTimoutMs The timeout of the wakelocks in ms
	 * @return {@code true} If connection is established otherwise {@code false}
	 */
	public boolean wakeupAndConnect(final Context context, final boolean force, final boolean fullWakeLockTimeoutMs, final int wakeLockTimoutMs) {
		Ln.d("fc_tmp", "SCCoreFacade.wakeupAndConnect()...");
		try {
			// When already online and not forced, no reconnect is done; at most the full wake lock
			// is taken. isOnline also requires a valid session, so an expired session leads to a
			// full reconnect.
			if(!force && isOnline()) { //Note that isOnline() takes also the session validity into account!
				if(fullWakeLockTimeoutMs) {
					WakeLockExtra.instance().acquireFull(wakeLockTimoutMs);
				}
				Ln.d("fc_tmp", "SCCoreFacade.wakeupAndConnect()... already online and connected -> return true");
				return true;
			}
			
			
			// The wifi lock and partial wake lock are taken before waiting for wifi, so the device
			// stays awake during the wait.
			WakeLockExtra.instance().acquireWifi();
			WakeLockExtra.instance().acquirePartial(wakeLockTimoutMs);
			
			Ln.d("fc_tmp", "SCCoreFacade.wakeupAndConnect() - waitForWifi...");
			final boolean success = NetExtra.waitForWifi(context);
			final boolean isMobileNetworkAvailable = NetExtra.isMobileNetworkAvailable(context);
			Ln.d("fc_tmp", "SCCoreFacade.wakeupAndConnect() - waitForWifi... - success: %b, isMobileNetworkAvailable: %b", success, isMobileNetworkAvailable);
			
			/*
			 * Check if we are connected at least though mobile network. In this case connect.
			 */
			if(!success && !isMobileNetworkAvailable) {
				Ln.w("fc_tmp", "* * * WarningSCCoreFacade.wakeupAndConnect() -> no network available");
				return false;
			}
			
			Ln.d("fc_tmp", "SCCoreFacade.wakeupAndConnect() - clean up the old SipHandler()");
			// The old SipHandler is destroyed before the service starts, so the restarted service
			// does not reuse the previous SIP state.
			SipMediator.destroySipHandler();
			
			Ln.d("fc_tmp", "SCPushHandler.wakeupAndConnect() - starting C2Call Service");
			C2CallServiceManager.instance().start();
			
			// The session is invalidated before the auto login, so the login below collects fresh
			// session data.
			SCCoreFacade.instance().invalidateSession();
			
			Ln.d("fc_tmp", "SCPushHandler.wakeupAndConnect() - auto login if possible...");
			final int error = C2CallServiceManager.instance().autoLoginIfPossible(context, true, true);
			
			Ln.d("fc_tmp", "SCPushHandler.wakeupAndConnect() - auto login if possible... - done. (%b)", error);
			
			// Any non-zero login code means failure, and false is returned without taking the
			// final wake locks.
			if(error != 0) {
				return false;
			}
			
			if(fullWakeLockTimeoutMs) {
				WakeLockExtra.instance().acquireFull(wakeLockTimoutMs);
			}
			
			// The partial wake lock is taken again after a successful login, with the same
			// timeout.
			WakeLockExtra.instance().acquirePartial(wakeLockTimoutMs);

		}
		catch(Exception e) {
			// Any exception during the sequence returns false. The finally block logs completion
			// on every path, including the early returns.
			e.printStackTrace();
			return false;
		}
		finally {
			Ln.d("fc_tmp", "SCCoreFacade.wakeupAndConnect()... - done");
		}
		
		return true;
	}
	
}
