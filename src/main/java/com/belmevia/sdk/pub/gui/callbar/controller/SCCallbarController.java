/*
 * Drives the call bar screen for one call partner. The constructor resolves the friend record and
 * a display name, and onCreate registers listeners with the call bar, group call and credits
 * providers before it handles the launching intent. Provider updates are posted to a handler,
 * where setData stores the call pane data and reruns the decorator; a terminating status closes
 * the screen after a delay of 2000. handleExternalCallIntentWorker can dial a number taken from
 * the intent. It first starts the service and logs in, blocking on a lock while the login dialog
 * is shown through _handler. onDestroy dismisses open dialogs and removes each listener that
 * onCreate adds.
 */
package com.belmevia.sdk.pub.gui.callbar.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.telnevex.sip.audio.Capture;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.c2callclient.events.CallEvent;
import com.belmevia.sdk.lib.controlfoundation.dialogs.DialogResult;
import com.belmevia.sdk.lib.controlfoundation.dialogs.OnDialogCloseListener;
import com.belmevia.sdk.lib.controlfoundation.dialogs.StdLoginDialog;
import com.belmevia.sdk.lib.core.C2CallServiceManager;
import com.belmevia.sdk.lib.data.core.C2CallServiceMediator;
import com.belmevia.sdk.lib.data.core.Providers;
import com.belmevia.sdk.lib.globalcallpane.CallListenerForExitAfterCall;
import com.belmevia.sdk.lib.globalcallpane.CallpaneData;
import com.belmevia.sdk.lib.globalcallpane.CallpaneVisibilityHandler;
import com.belmevia.sdk.lib.phonenumber.PhoneNumberConverter;
import com.belmevia.sdk.lib.util.DefaultCountryCodeHandler;
import com.belmevia.sdk.lib.util.ParameterTypeValidator;
import com.belmevia.sdk.lib.util.extra.ActivityExtra;
import com.belmevia.sdk.lib.util.extra.AudioExtra;
import com.belmevia.sdk.lib.util.extra.PreferenceExtra;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.lib.util.extra.ToastExtra;
import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;
import com.belmevia.sdk.pub.common.SCCallStatus;
import com.belmevia.sdk.pub.common.SCCredit;
import com.belmevia.sdk.pub.common.SCGroupCall;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.data.IDataChangedListener;
import com.belmevia.sdk.pub.data.IItemsChangedListener;
import com.belmevia.sdk.pub.data.IItemsProvider;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.datamanager.SCFriendManager;
import com.belmevia.sdk.pub.db.datamanager.SCMissedCallManager;
import com.belmevia.sdk.pub.gui.callbar.decorator.ICallbarDecorator;
import com.belmevia.sdk.pub.gui.callbar.decorator.SCCallbarDecorator;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.SCBasePictureController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.dialog.SCDtmfDialog;
import com.belmevia.sdk.pub.gui.dialog.SCGroupInfoDialog;
import com.belmevia.sdk.pub.video.NativeRtpManager;
import com.belmevia.sdk.pub.video.NativeRtpVideoHandler;

import java.util.Map;

/**
 * The class also implements IDataChangedListener itself, but onCreate registers the inner
 * _dataChangedListener rather than this object.
 */
public class SCCallbarController extends SCBasePictureController<ICallbarViewHolder> 
	implements ICallbarController, IDataChangedListener<CallpaneData>{

	/**
	 * These are kept as fields so the same instances passed to the add calls in onCreate can be
	 * removed in onDestroy.
	 */
	private final OnCallpaneDataChangedListener _dataChangedListener = new OnCallpaneDataChangedListener();
	private final OnGroupCallInfoChangedListener _groupCallListener = new OnGroupCallInfoChangedListener();
	
	private String _userid;
	private String _caller;
	private SCFriendData _friend;
	/**
	 * _data is null until setData runs, so the decorator and onDestroy must cope with a null
	 * value.
	 */
	private CallpaneData _data;
	private Dialog _groupInfoDialog;
	/**
	 * The decorator starts as SCCallbarDecorator so the constructor can decorate before
	 * setDecorator can be called; setDecorator only affects later decorate calls.
	 */
	private ICallbarDecorator _decorator = new SCCallbarDecorator();
	
	private SCDtmfDialog	_dtmfDialog;
	/**
	 * Holds the latest group call for the interlocutor; it may be null when the provider has no
	 * entry for that id.
	 */
	private SCGroupCall 	_groupCallData;
	
	public SCCallbarController(View view, SCViewDescription viewDescription, String userid){
		this(view, viewDescription, userid, null);
	}
	public SCCallbarController(View view, SCViewDescription viewDescription, String userid, String caller){
		super(view, viewDescription);
		
		CallpaneData callpaneData = Providers.getCallbarProvider().getData();
		// A terminating status left over from an ended call is reset to None, so the shared
		// provider data does not describe a finished call to this new screen.
		if(callpaneData != null && callpaneData.getStatus() != null && callpaneData.getStatus().isTerminationStatus()){
			callpaneData.setStatus(SCCallStatus.None);
			Ln.w("fc_tmp", "* * * Warning: SCCallbarController.SCCallbarController() - Invalid status: %s -> reset", callpaneData.getStatus());
		}
		_userid = userid;
		_friend = SCFriendManager.load(userid);
		// An explicit caller wins. Otherwise the contact resolver's display name for the userid is
		// used, and a null or empty result falls back to the localized unknown label.
		if(caller != null){
			_caller = caller;
		} else {
			_caller =  C2CallSdk.contactResolver().getDisplayNameByUserid(userid, true);
			Ln.d("fc_tmp", "SCCallbarController.<init> - caller from ContactResolver: %s (%s)", _caller, userid);
		}
		if(StringExtra.isNullOrEmpty(_caller)){
			_caller = C2CallSdk.context().getString(R.string.sc_std_label_unknown);
		}
		Ln.d("fc_tmp", "SCCallbarController.<init> - userid: %s / friend: %s, caller: %s", 
				userid, _friend, _caller);
		if(_friend != null){
			Ln.d("fc_tmp", "SCCallbarController.<init> - Friends name: %s, email: %s", 
					_friend.getManager().getDisplayName(), 
					_friend.getEmail() );
		}
		// Decorating here runs before onCreate and before any setData, so _data is still null at
		// this point.
		if(_decorator != null){
			Ln.d("fc_tmp", "SCCallbarController.SCCallbarController() - decorator: %s", _decorator);
			_decorator.decorate(this);
		}
	}
	
	
	/**
	 * A null argument restores the default SCCallbarDecorator, so _decorator stays non-null.
	 */
	public void setDecorator(ICallbarDecorator decorator){
		_decorator = decorator != null ? decorator : new SCCallbarDecorator();
	}
	
	@Override
	public String getCallerName() {
		return _caller;
	}

	@Override
	public CallpaneData getData(){
		return _data;
	}
	
	@Override
	public void setData(CallpaneData data){
		Ln.d("fc_tmp", "SCCallbarController.setData() - %s, decorator: %s", data, _decorator);
		_data = data;	
		if(_decorator != null){
			_decorator.decorate(this);
		}
	}
	
	@Override
	public String getUserId() {
		return _userid;
	}
	@Override
	public void setUserId(String userid) {
		_userid = userid;
		_friend = SCFriendManager.load(userid);
	}
	
	@Override
	public SCFriendData getFriend() {
		return _friend;
	}		
	
	/**
	 * Dialogs are dismissed and nulled first. Then the listeners are removed, so provider
	 * callbacks stop posting work to a destroyed controller.
	 */
	@Override
	public void onDestroy() {
		if(_dtmfDialog != null){
			_dtmfDialog.dismiss();
			_dtmfDialog = null;
		}
		if(_groupInfoDialog != null){
			_groupInfoDialog.dismiss();
			_groupInfoDialog = null;
		}		
		Providers.getCallbarProvider().removeDataChangedListener(_dataChangedListener);
		Providers.getGroupCallProvider().removeItemsChangedListener(_groupCallListener);
		if(_creditChangedListener != null){
			Providers.getCreditsProvider().removeDataChangedListener(_creditChangedListener);
		}
		
		
		// If the call ended, the provider's last valid status is reset to None, so a later call
		// bar does not start from the old terminating status.
		if(getData() != null && getData().getStatus() != null &&
				getData().getStatus().isTerminationStatus()){
			Providers.getCallbarProvider().setLastValidStatus(SCCallStatus.None);			
		}
		
		super.onDestroy();
	}
	
	@Override
	public void onSwitchSpeakerChanged(CompoundButton v, boolean isChecked){
		// A checked switch shows the speaker-on toast and an unchecked one shows the speaker-off
		// toast.
		AudioExtra.setSpeakerPhoneOn(getContext(), isChecked);
		int messageId = isChecked ? R.string.sc_msg_call_speaker_on : R.string.sc_msg_call_speaker_off;
		ToastExtra.showToast(getContext(), messageId, Toast.LENGTH_SHORT, Gravity.CENTER);
	}
	
	@Override
	public void onSwitchMicChanged(CompoundButton v, boolean isChecked){
		// A checked switch turns global capture silence on; an unchecked switch turns it off.
		Capture.setGlobalSilence(isChecked);
	}	
		
	@Override
	public void onButtonDtmfClick(View v){
		Ln.d("fc_tmp", "SCCallbarController.onButtonDtmfClick()");
		// Any open DTMF dialog is dismissed before a new one replaces it, so only one is
		// referenced at a time.
		if(_dtmfDialog != null){
			_dtmfDialog.dismiss();
		}
		_dtmfDialog = new SCDtmfDialog(getContext());
		_dtmfDialog.show();
	}
	
	@Override
	public void onButtonGroupInfoClick(View v){
		// The old dialog is dismissed even when the friend is not a group; in that case the field
		// keeps the dismissed reference.
		if(_groupInfoDialog != null){
			_groupInfoDialog.dismiss();	
		}		
		if(getFriend() != null && getFriend().getManager().isGroup()){
			_groupInfoDialog = onCreateGroupInfoDialog();
			if(_groupInfoDialog != null){
				_groupInfoDialog.show();	
			}
		} else {
			Ln.d("fc_tmp", "SCCallbarController.onButtonGroupInfoClick() - this is not a group: %s", getFriend());
		}		
	}
	
	/**
	 * Subclasses may override this to supply another dialog; returning null makes the click show
	 * nothing.
	 */
	protected Dialog onCreateGroupInfoDialog(){
		return		 new SCGroupInfoDialog(getContext(), R.style.AppThemeDialog, getUserId());
	}
	
	@Override
	public void onButtonHangupClick(View v){
		// Hangup is sent to the mediator at once, while the screen closes after the same 2000
		// delay used for a terminating status.
		C2CallServiceMediator.instance().hangup();
		finish(2000);		
	}

	@Override
	public void onGroupCallChanged(SCGroupCall o){
		_groupCallData = o;		
	}	
	
	@Override
	protected ICallbarViewHolder onCreateViewHolder(View view, SCViewDescription viewDescription) {
		return new SCCallbarViewHolder(view, viewDescription);
	}
	
	@Override
	protected void onBindViewHolder(ICallbarViewHolder vh) {
		// The base binding runs first, then each control is bound to its overridable handler, so
		// overriding a handler changes what its control does.
		super.onBindViewHolder(vh);
		onBindSwitchSpeaker(vh);
		onBindSwitchMic(vh);
		onBindButtonDTMF(vh);
		onBindButtonGroupInfo(vh);
		onBindButtonHangup(vh);
	}
	
	private void onBindSwitchSpeaker(ICallbarViewHolder vh){	
		bindCheckChangedListener(vh.getItemSwitchSpeaker(), new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				onSwitchSpeakerChanged(buttonView, isChecked);
			}
		});		
	}
	
	private void onBindSwitchMic(ICallbarViewHolder vh){
		bindCheckChangedListener(vh.getItemSwitchMic(), new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				onSwitchMicChanged(buttonView, isChecked);
			}
		});
	}
	
	private void onBindButtonDTMF(ICallbarViewHolder vh){
		bindClickListener(vh.getItemButtonDTMF(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonDtmfClick(v);
			}
		});
	}
	
	private void onBindButtonGroupInfo(ICallbarViewHolder vh){
		bindClickListener(vh.getItemButtonGroupInfo(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonGroupInfoClick(v);
			}
		});
	}
	
	private void onBindButtonHangup(ICallbarViewHolder vh){
		bindClickListener(vh.getItemButtonHangup(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonHangupClick(v);
			}
		});
	}
	
	@Override
	public void onDataChanged(final CallpaneData data){
		if(data != null){
			getHandler().post(new Runnable() {				
				@Override
				public void run() {
					setData(data);
				}
			});
		}
	}	
	
	
	@Override
	public void onCreate(Activity context, SCActivityResultDispatcher resultDispatcher){
		Ln.d("fc_tmp", "SCCallbarController::onCreate() - caller: %s, context: %s", _caller, context);
		
		super.onCreate(context, resultDispatcher);
		Providers.getGroupCallProvider().addItemsChangedListener(_groupCallListener);
		
		// Without a userid the screen finishes at once; the group call listener is already
		// registered by then and is removed in onDestroy.
		if(_userid == null){
			Ln.w("fc_tmp", "* * * Waring: SCCallbarController::onCreate() - userid is null! -> finish()");
			finish();
			return;
		}
		
		if(!StringExtra.isNullOrEmpty(_caller)){
			setText(getViewHolder().getItemTextCallee(), _caller);
		}
		// Missed calls are cleared by the caller's display name, not by the userid.
		SCMissedCallManager.clear(_caller);
		_loginDlg = new StdLoginDialog(context);
		handleExternalCallIntent();
		addCreditChangedListener();
		// Makes the activity's volume keys adjust the voice call stream.
		context.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
		Providers.getCallbarProvider().addDataChangedListener(_dataChangedListener);		
	}
	
	
	/**
	 * Notifications are handled one at a time because the method is synchronized. setData is
	 * posted to _handler, but the finish decision is made at once on the notifying thread.
	 */
	private class OnCallpaneDataChangedListener implements IDataChangedListener<CallpaneData>{
		@Override
		public synchronized void onDataChanged(final CallpaneData data) {
			Ln.d("fc_tmp", "SCCallbarController.onDataChanged() - data: %s", data);
			if(data != null){
				_handler.post(new Runnable() {
					@Override
					public void run() {
						setData(data);				
					}
				});	
				// The status is read only when it is flagged valid. A valid terminating status
				// schedules finish(2000), even before the posted setData has run.
				if(data.isValid(CallpaneData.ValidContent.Status) && 
						data.getStatus().isTerminationStatus()){
					finish(2000);
				}
			}			
		}
	}
	
	/**
	 * Looks up the group call for the current interlocutor. Ids starting with '+', the same prefix
	 * handleSetDefaultCountry treats as already converted, are skipped.
	 */
	private class OnGroupCallInfoChangedListener implements IItemsChangedListener<String, SCGroupCall>{
		@Override
		public void onItemsChanged(IItemsProvider<String, SCGroupCall> provider, Map<String, SCGroupCall> items) {
			if(items != null){
				String userId = Providers.getCallbarProvider().getInterlocutorId();
				// For example, an id like 'abc' is looked up, while '+49…' is ignored. A missing
				// entry is logged and still passed on as null, which clears the stored group call.
				if(userId != null && userId.charAt(0) != '+'){
					SCGroupCall data = items.get(userId);
					if(data == null){
						Ln.e("fc_tmp", "No group call found for id: %s", userId);
					}
					
					onGroupCallChanged(data);
				}
			}
		}
	}
	
	
	/**
	 * Reads the shared visibility flag, which onResume sets true and onStop sets false.
	 */
	public static boolean isVisible(){
		return CallpaneVisibilityHandler.instance().isVisible();
	}

	
	/**
	 * The video call activity is started only when native RTP is available, a default activity
	 * class exists, and the running video handler is active and not hanging up; otherwise only a
	 * log line is written.
	 */
	private void handleStartViedoActivity(){
		if(!NativeRtpManager.isNativeRtpAvailable()){
			Ln.d("fc_tmp", "* * * Warning: CallpaneActivity.handleStartVideoActivity: Native Video is not available for this call!");
		} else {			
			Class<? extends Activity> activity = NativeRtpVideoHandler.getDefaultVideoCallActiviy();
			NativeRtpVideoHandler videoHandler = NativeRtpVideoHandler.getRunningInstance();
			Ln.d("fc_tmp", "CallpaneActivity.handleStartVideoActivity: %s - %s", activity, videoHandler);
			if(videoHandler != null && activity != null && videoHandler.isActive() && !videoHandler.isHangupInitiated()){
				Ln.d("fc_tmp", "---------++++++++ Start video activity");
				ActivityExtra.startActivity(getContext(), activity, false, videoHandler);
			}
		}
	}
	
	/**
	 * Returns false for ids already starting with '+', leaving the caller to invite directly.
	 * Otherwise it posts the default country code prompt to _handler and returns true, meaning the
	 * invite is deferred; the id is converted to E.164 again at dismiss time.
	 */
	private synchronized boolean handleSetDefaultCountry(final Context context, final String userId) {
		if (userId.startsWith("+")) {
			return false;
		} else {
			// the call is placed once the default country code dialog is dismissed
			DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					String e164Number = PhoneNumberConverter.instanceE164().convert(userId);
					Ln.d("fc_tmp", "Calling number: %s", e164Number);
					C2CallServiceMediator.instance().invite(e164Number, false, false);
				}
			};
			_handler.post(new Runnable() {			
				@Override
				public void run() {
					DefaultCountryCodeHandler.instance().handleAssertDefaultCountryCode(context, dismissListener);			
				}
			});
			
			return true;
		}
	}	

	/**
	 * Login state is shared between the thread running interactiveLogin and the dialog's dismiss
	 * listener. The listener fills the credentials and result, then clears _isLoginDialogShown
	 * under _loginDialogLock to wake the waiting thread.
	 */
	private StdLoginDialog 	_loginDlg;
	private String 			_email;
	private String 			_password;
	private boolean 		_remeberPassword;
	private DialogResult 	_lastLoginDialogResult;
	private final Object 	_loginDialogLock = new Object();
	private boolean 		_isLoginDialogShown = false;
	/**
	 * _handler is bound to the looper of the thread that constructs the controller; the login
	 * dialog, toasts and the country prompt are posted through it.
	 */
	private final Handler 	_handler = new Handler();
	
	private void handleExternalCallIntent(){
	}
	
	/**
	 * Takes the scheme-specific part of the intent's data URI as the number; for example,
	 * tel:0301234 gives 0301234. Once connected and logged in, it converts the number to E.164 and
	 * either invites it or defers to the country prompt. It returns true when a call was placed or
	 * deferred, and false on a failed login or any printed exception. It blocks during interactive
	 * login, so it must not run on _handler's thread, or the posted dialog could never show.
	 */
	final boolean handleExternalCallIntentWorker(){
		boolean result = false;
		try {
			String intentData = getContext().getIntent().getDataString();
			if (!StringExtra.isNullOrEmpty(intentData)) {
				Uri uri = Uri.parse(intentData);
				String userid = uri.getSchemeSpecificPart();
				
				if (!StringExtra.isNullOrEmpty(userid)) {					
					if(connectAndLoginIfNecessary()){
						Ln.d("fc_tmp", "Calling number from intent: +d", userid);
						if (!StringExtra.isNullOrEmpty(userid)) {
							// cc is null when no default country code was saved; it is set on the
							// shared E.164 converter before the conversion.
							String cc = PreferenceExtra.getString(getContext(), getContext().getString(R.string.key_defaultCountryCode), null);
							PhoneNumberConverter.instanceE164().setDefaultCountryCode(cc);
							userid = PhoneNumberConverter.instanceE164().convert(userid);							
							if(!handleSetDefaultCountry(getContext(), userid)){
								Ln.d("fc_tmp", "Calling number: %s / %s", userid, cc);
								C2CallServiceMediator.instance().invite(userid, false, false);
							}
							result = true;
						}
					}					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;	
	}
	
	/**
	 * Each pass posts the login dialog and blocks until its dismiss listener reports a result. A
	 * positive result with a failed login shows a toast and asks again. Success saves remembered
	 * credentials and returns true, and any other result or an exception returns false. The close
	 * listener is removed in finally on every exit.
	 */
	private synchronized boolean interactiveLogin() {
		OnLoginDialogDissmissListener closeListener = new OnLoginDialogDissmissListener();
		_loginDlg.addCloseListener(closeListener);

		try {
			_lastLoginDialogResult = DialogResult.Positive;
			// keep asking for credentials until the login succeeds or the dialog is cancelled
			while(_lastLoginDialogResult == DialogResult.Positive) {
				// The flag is set before posting, so the wait cannot return before the dialog has
				// been shown.
				_isLoginDialogShown = true;
				_handler.post(new Runnable() {
					@Override
					public void run() {
						try {
							_loginDlg.show();
						}
						catch(Exception e) {
							e.printStackTrace();
						}
					}
				});
				waitForLoginDialogDissmiss();
				
				if(_lastLoginDialogResult == DialogResult.Positive) {
					// The credentials are the ones copied by the dismiss listener. Error 0 means
					// success; any other code repeats the loop, since the result is still
					// Positive.
					int error = C2CallServiceManager.instance().login(getContext(), _email, _password);
					if(error != 0) {
						_handler.post(new Runnable() {						
							@Override
							public void run() {
								Toast.makeText(getContext(), getContext().getString(R.string.sc_msg_login_invalid_data), Toast.LENGTH_LONG).show(); 
							}
						});
					}
					else {
						_loginDlg.handleRememberLogin();
						return true;
					}
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		finally {
			_loginDlg.removeCloseListener(closeListener);
		}
		return false;		
	}
	
	private class OnLoginDialogDissmissListener implements OnDialogCloseListener {
		@Override
		public synchronized void onDismiss(DialogResult result, Object ... data) {
			Ln.d("fc_tmp", "LoginDialog::onDismmiss()");
			_lastLoginDialogResult = result;
			if(ParameterTypeValidator.validate(String.class, String.class, Boolean.class, data)) {
				_email = (String)data[0];
				_password = (String)data[1];
				_remeberPassword = (Boolean)data[2];
			}			
			_isLoginDialogShown = false;
			synchronized(_loginDialogLock){
				_loginDialogLock.notifyAll();
			}
		}
	}	
	
	/**
	 * The while loop rechecks the flag after each wakeup. An interrupt is printed and ends the
	 * wait, leaving whatever result is currently stored.
	 */
	private void waitForLoginDialogDissmiss(){
		synchronized(_loginDialogLock) {
			try {
				while(_isLoginDialogShown) {
					_loginDialogLock.wait();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}		
	}	
	
	/**
	 * Reports the failure as an Error call event from the app source through the mediator's event
	 * listener.
	 */
	private void onExternalIntentError(){
		C2CallServiceMediator.instance().getEventListener().onEvent(
				new CallEvent(SCCallStatus.Error, SCEventSource.APP));
	}
	
	/**
	 * Start and login are skipped only when the mediator is both connected and successfully logged
	 * in.
	 */
	private boolean connectAndLoginIfNecessary(){
		boolean result = true;
		boolean isConnected = C2CallServiceMediator.instance().isConnected() && C2CallServiceMediator.instance().wasLoginSuccessful();
		
		if (!isConnected) {			
			result = startServiceAndLogin();
		}
		
		return result;
	}
	
	/**
	 * Starts the exit-after-call listener and the service, tries automatic login, and falls back
	 * to the blocking interactive login. Each failure path raises onExternalIntentError and
	 * returns false.
	 */
	private boolean startServiceAndLogin(){
		boolean result = false;
		
		CallListenerForExitAfterCall.instance().start();
		boolean success = C2CallServiceManager.instance().start();
		
		if (!success) {
			Ln.d("fc_tmp", "handleExternalCallIntent() - Starting service failed!");
			onExternalIntentError();
		} else {
			Ln.d("fc_tmp", "handleExternalCallIntent() - log in");
			int error = C2CallServiceManager.instance().autoLoginIfPossible(getContext());				
			if (error != 0) {
				if(!interactiveLogin()){
					onExternalIntentError();										
				} else {
					Ln.d("fc_tmp", "handleExternalCallIntent() - log in succeeded.");
					result = true;
				}
			} else {
				Ln.d("fc_tmp", "handleExternalCallIntent() - log in succeeded.");
				result = true;
			}
		}	
		return result;
	}
	
	@Override
	public void onStop() {
		super.onStop();
		SCCallStatus lastCallStatus = C2CallServiceMediator.instance().getEventListener().getCallProvider().getLastValidStatus();
		Ln.d("fc_tmp", "Callpane::onStop() - %s", lastCallStatus);
		CallpaneVisibilityHandler.instance().setVisible(false);
	}
	
	@Override
	public void onResume(){
		Ln.d("fc_tmp", "CallpaneActivity::onResume()");
		super.onResume();
		CallpaneVisibilityHandler.instance().setVisible(true);
		updateCredits();
		handleStartViedoActivity();
	}
	
	/**
	 * The listener is created once and reused across calls; onDestroy removes it only if it was
	 * created.
	 */
	private OnCreditChangedListener _creditChangedListener;	
	private void addCreditChangedListener(){
		// The mediator, its event listener and its credits update provider must all exist; if any
		// is missing, no listener is added.
		if(C2CallServiceMediator.instance() != null){
			if(C2CallServiceMediator.instance().getEventListener() != null){
				if(C2CallServiceMediator.instance().getEventListener().getCreditsUpdateProvider() != null){
					if(_creditChangedListener == null){
						_creditChangedListener = new OnCreditChangedListener();
					}					
					Providers.getCreditsProvider().addDataChangedListener(_creditChangedListener);
				}
			}			
		}
	}
	
	private void updateCredits(){
		// Uses the same guard as registration, and nothing is shown until the credits provider has
		// data.
		if(C2CallServiceMediator.instance() != null){
			if(C2CallServiceMediator.instance().getEventListener() != null){
				if(C2CallServiceMediator.instance().getEventListener().getCreditsUpdateProvider() != null){
					SCCredit credits = Providers.getCreditsProvider().getData();
					if(credits != null){
						setText(getViewHolder().getItemTextCredits(), credits.toString());							
					}
				}
			}			
		}		
	}	
	
	private class OnCreditChangedListener implements IDataChangedListener<SCCredit>{	
		@Override
		public void onDataChanged(final SCCredit data) {
			if(data != null){
				getHandler().post(new Runnable() {
					@Override
					public void run() {				
						ICallbarViewHolder viewHolder = getViewHolder();
						if(viewHolder != null){
							setText(viewHolder.getItemTextCredits(), data.toString());	
						}
					}
				});
			}
		}	
	}

}; // SCCallbarController
