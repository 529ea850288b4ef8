/*
 * Singleton that places outgoing calls. call chooses codecs and may detour through a
 * default-country-code dialog. rawCall then records analytics events, turns native RTP off for
 * test calls, clears the current call-pane data, hides the call pane and starts a CallThread. That
 * thread sends the invite and opens the call bar when the invite succeeds. init must be called
 * with a context to build the ringback tone player on a background thread; until then startRinging
 * and stopRinging do nothing. Helpers save, change and restore the device Wi-Fi sleep policy.
 */
package com.belmevia.sdk.lib.globalcallpane;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.provider.Settings;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.audio.codecs.CodecType;
import com.belmevia.sdk.lib.c2callclient.AndroidSipHandler;
import com.belmevia.sdk.lib.data.core.C2CallServiceMediator;
import com.belmevia.sdk.lib.data.core.Providers;
import com.belmevia.sdk.lib.phonenumber.PhoneNumberConverter;
import com.belmevia.sdk.lib.util.DefaultCountryCodeHandler;
import com.belmevia.sdk.lib.util.extra.PreferenceExtra;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.lib.util.extra.WakeLockExtra;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.StartType;
import com.belmevia.sdk.pub.db.datamanager.SCFriendManager;
import com.belmevia.sdk.pub.gui.core.controller.IController;
import com.belmevia.sdk.pub.gui.dialog.SCChoiceDialog;
import com.belmevia.sdk.pub.video.NativeRtpManager;
import com.belmevia.sdk.thirdparty.flurry.Flurry;
import com.belmevia.sdk.thirdparty.flurry.FlurryEventType;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.Observable;
import java.util.Observer;
import java.util.Queue;

public class CallPane {
		
	private static CallPane _instance 		= new CallPane();
	/**
	 * Assigned from the background thread started by init, so it can be null for a while. Every
	 * use checks for null first.
	 */
	private RingBackTonePlayer _ringbackTonePlayer; 
	private final Queue<CallpaneData> _dataToUpdateQueue = new LinkedList<CallpaneData>();	
	/**
	 * One-shot observer: on its first notification it removes itself from
	 * CallpaneVisibilityHandler. Observable ignores a second addObserver of the same instance, so
	 * repeated rawCalls before a notification still register it only once.
	 */
	private final Observer _callpaneVisibilityListener = new Observer() {

		@Override
		public void update(Observable observable, Object data) {
			CallpaneVisibilityHandler.instance().deleteObserver(_callpaneVisibilityListener);
		}
		
	};

	/**
	 * Starts at the platform default and is overwritten by saveOldWifiPolicy. restoreWifiPolicy
	 * writes back whatever value it holds.
	 */
	private int _oldWifiPolicy = Settings.System.WIFI_SLEEP_POLICY_DEFAULT;

	
	private CallPane() {
		
	}
	
	/**
	 * A null context returns false without starting the ringback player.
	 */
	public boolean init(final Context context) { 
		 if(context == null) 
			 return false;
		 
		initRingBackTonePlayer(context);
		return true;
	}
	
	private void initRingBackTonePlayer(final Context context) {
		try {
			new Thread() {
				@Override
				public void run() {
					_ringbackTonePlayer = new RingBackTonePlayer(context);
					super.run();
				}				
			}.start();
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}


	
	public static CallPane instance() {
		return _instance;
	}
	

	public synchronized void addDataToUpdate(CallpaneData dataToUpdate) {
		_dataToUpdateQueue.add(dataToUpdate);
	}
	
	/**
	 * A test-call id gets the test-call codecs whatever the video flag says. Other ids get the
	 * video or audio codec list. A null list leaves AndroidSipHandler's current codecs unchanged.
	 */
	private void setCodecsForUser(String userid, boolean video) {
		if(SCFriendManager.isTestCall(userid)) {
			Ln.d("fc_tmp", "Callpane.call() - call: TestCall");
			CodecType[] codecs = PreferenceExtra.getTestCallCodecs();
			if(codecs != null) {
				AndroidSipHandler.setCodecs(codecs);
			}
		}
		else {
			Ln.d("fc_tmp", "Callpane.call() - call: %s", userid);
			CodecType[] codecs = null;
			if(video) {
				codecs = PreferenceExtra.getVideoCodecs();
			}
			else {
				codecs = PreferenceExtra.getAudioCodecs();
			}
			if(codecs != null) {
				AndroidSipHandler.setCodecs(codecs);
			}
		}
	}
	
	/**
	 * The test-call check runs first, so a test-call id starting with "+" still counts as a test
	 * call. Otherwise a leading "+" marks a PSTN call and anything else a VoIP call. CallOut is
	 * logged with each of them. A null or empty target logs nothing.
	 */
	private void handleFlurryEventOfCall(String to) {
		if(StringExtra.isNullOrEmpty(to)) 
			return;
		FlurryEventType tocall = FlurryEventType.CallVoip;
		if(SCFriendManager.isTestCall(to)) {
			tocall = FlurryEventType.CallTestCall;
		}
		else if(to.startsWith("+")) { 
			tocall = FlurryEventType.CallPSTN;
		}
		Flurry.onEvent(FlurryEventType.CallOut);
		Flurry.onEvent(tocall);		
	}

	public synchronized void startRinging() {
		if(_ringbackTonePlayer != null) {
			_ringbackTonePlayer.start();
		}
	}
	
	public synchronized void stopRinging() {
		if(_ringbackTonePlayer != null) {
			_ringbackTonePlayer.stop();
		}
		
	}

	/**
	 * Decides whether contactId is a phone number with StringExtra.isPhonenumber, then delegates
	 * to the full overload.
	 */
	public synchronized void call(IController<?> controller, String contactId, boolean videocall, boolean isGroup) {
		final boolean isnumber = StringExtra.isPhonenumber(contactId);
		call(controller, contactId, isnumber, videocall, isGroup);
	}

	/**
	 * Codecs are chosen for the original target and video flag before either check runs.
	 * controller must be non-null because its context is needed to place the call.
	 */
	public synchronized void call(final IController<?> controller, final String to, final boolean isnumber, final boolean videocall, final boolean isGroup) {
		Ln.d("fc_tmp", "Call: %s / %b", to, isnumber);

		setCodecsForUser(to, videocall);
		
		// A true result means the country dialog is showing. The call then continues from that
		// dialog's dismiss listener instead of here.
		if(handleSetDefaultCountry(controller, to, isnumber)) {
			return;
		}
		
		if(handleLowCredit(controller, to)) {
			return;
		}
		
		rawCall(controller.getContext(), to, videocall, isGroup);
	}

	/**
	 * Runs on the caller's thread up to starting CallThread, so the blocking invite does not run
	 * here. Failing to reach or clear the current call data is only printed and does not stop the
	 * call.
	 */
	synchronized public void rawCall(Context ctx, String to, boolean videocall, boolean isGroup) {
		handleFlurryEventOfCall(to);
		if(SCFriendManager.isTestCall(to)) {
			Ln.d("fc_tmp", "Callpane.rawCall() - This is a TestCall!");
			NativeRtpManager.setNativeAllowed(false);
		}
		else {
			NativeRtpManager.setNativeAllowed(true);
		}
		
		
		try {
			// A null anywhere along this chain throws NullPointerException, which the catch below
			// absorbs.
			CallpaneData curdata = C2CallServiceMediator.instance().getEventListener().getCallProvider().getData();
			if(curdata != null) {
				curdata.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		CallpaneVisibilityHandler.instance().setVisible(false);
		CallpaneVisibilityHandler.instance().addObserver(_callpaneVisibilityListener);
		// Records the target in the callbar provider before the invite is sent, so the call bar
		// can show whom is being called.
		Providers.getCallbarProvider().setInterlocutorId(to);
		new CallThread(ctx, to, videocall, isGroup).start();
	}

	/**
	 * Asks for the default country code if a phone number is given without a leading "+";
	 * the call is then continued once the dialog is dismissed.
	 * @return true if the default country code is being asserted, else false.
	 */
	synchronized private boolean handleSetDefaultCountry(final IController<?> controller, final String to, boolean isnumber) {
		boolean retVal = false;
		
		// Only a phone number without a leading "+" opens the dialog. For example, "0123" with
		// isnumber true opens it, while "+0123" or a non-number returns false. Because of
		// short-circuiting, to is only read when isnumber is true.
		boolean assertCountryGiven = (isnumber && !to.startsWith("+"));
		if(assertCountryGiven) {
			final DialogInterface.OnDismissListener dismisslistener = new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface arg0) {
					// Runs after the user has dealt with the country dialog. The number is
					// converted to E.164 and placed as an audio, non-group call, whatever video
					// and group flags the original call had.
					final String e164number = PhoneNumberConverter.instanceE164().convert(to);
					if(handleLowCredit(controller, e164number)) {
						return;
					}
					rawCall(controller.getContext(), e164number, false, false);					
				}
			};
			DefaultCountryCodeHandler.instance().handleAssertDefaultCountryCode(controller.getContext(), dismisslistener);
			retVal = true;
		}
		
		return retVal;
	}
	
	private boolean handleLowCredit(final IController<?> controller, final String to) {
		if(!to.startsWith("+"))
			return false;
		return false;
	}

	/**
	 * Protected factory hook that subclasses can override to supply a different add-credit dialog.
	 * A null result makes onAddCreditClicked show nothing.
	 */
	protected SCChoiceDialog onCreateAddCreditDialog(IController<?> controller) {
		return C2CallSdk.dialogFactory().createAddCreditDialog(controller) ;
	}
	
	private void onAddCreditClicked(IController<?> controller) {
		SCChoiceDialog dlg = onCreateAddCreditDialog(controller);
		if(dlg != null) {
			dlg.show();
		}
	}

	/**
	 * The old value must be saved before the new one is written, or restoreWifiPolicy would write
	 * back the call-time value.
	 */
	private void handleWifiPolicyForCall() {
		saveOldWifiPolicy();
		setWifiPolicyForCall();
	}

	private void setWifiPolicyForCall() {
		// Writes a device-wide system setting, so it affects the whole device and not only this
		// app.
		Settings.System.putInt(C2CallSdk.instance().getContext().getContentResolver(), Settings.System.WIFI_SLEEP_POLICY, Settings.System.WIFI_SLEEP_POLICY_NEVER);
		Ln.d("fc_tmp", "WifiPolicy changed during call:  %d", Settings.System.WIFI_SLEEP_POLICY_NEVER);
	}

	private void saveOldWifiPolicy() {
		// Falls back to the platform default when the setting has never been set.
		_oldWifiPolicy = Settings.System.getInt(C2CallSdk.instance().getContext().getContentResolver(), Settings.System.WIFI_SLEEP_POLICY, Settings.System.WIFI_SLEEP_POLICY_DEFAULT);
		Ln.d("fc_tmp", "WifiPolicy saved:  %d", _oldWifiPolicy);
	}

	private void restoreWifiPolicy() {
		ContentResolver resolver = C2CallSdk.instance().getContext().getContentResolver();		
		Settings.System.putInt(resolver, Settings.System.WIFI_SLEEP_POLICY, _oldWifiPolicy);
		Ln.d("fc_tmp", "WifiPolicy restored:  %d", _oldWifiPolicy);
	}


	/**
	 * Holds the context only weakly so the thread does not keep it alive. If the context is
	 * collected, show gets null and logs a warning instead of opening the call bar.
	 */
	private class CallThread extends Thread {
		String _userId;
		boolean _useVideo;
		boolean _isGroup;
		WeakReference<Context> _ctx;
		
		public CallThread(Context ctx, String userId, boolean useVideo, boolean isGroup) {
			_userId = userId;
			_useVideo = useVideo;
			_isGroup = isGroup;
			_ctx = new WeakReference<Context>(ctx);
		}
		
		@Override
		public void run() {
			// HangupGuard starts before the invite. CallbarProvider.start stops it once the call
			// begins.
			HangupGuard.instance().start();
			boolean success = C2CallServiceMediator.instance().invite(_userId, _useVideo, _isGroup);
			if(success) {
	 			CallPane.this.show(_ctx.get(), _userId);
			}
			// The Wi-Fi and proximity locks are taken whether or not the invite succeeded.
			WakeLockExtra.instance().acquireWifiHighPref();
			WakeLockExtra.instance().acquireProximityLock();
			
		}	
		
	}

	/**
	 * Returns true only when a non-null context let the call bar be opened.
	 */
	public synchronized boolean show(Context ctx, String userid) {
		boolean result = false;
		Ln.d("fc_tmp", "CallPane::show() - ctx: %s", ctx );
		if(ctx == null) {
			Ln.w("fc_tmp", "* * * Warning: CallPane::show() - Context is null!");
		}
		else {
			C2CallSdk.startControl().openCallbar(ctx, null, userid, R.layout.sc_callbar, StartType.Activity);
			result = true;
		}
		return result;
	}

}
