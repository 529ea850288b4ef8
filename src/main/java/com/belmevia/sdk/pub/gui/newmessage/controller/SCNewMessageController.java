/*
 * Drives a compose-new-message screen: it binds the view holder's widgets to handlers and tracks
 * the recipient contact, an optional rich-media attachment and a secure-message flag. It sends as
 * SMS when the contact id is a phone number, and otherwise as a plain, encrypted or object message
 * through the core facade. After each state change the decorator is asked to redraw the send
 * button, share container, thumbnail, price info or SMS character count. A picked number resolves
 * a contact in the background, then setData retargets the attachment, refreshes the SMS price off
 * the UI thread, redecorates and resets the secure checkbox. The controller subscribes to the core
 * facade in onCreate and unsubscribes in onDestroy, which also cancels a running price task and
 * drops the decorator, so async callbacks check the decorator for null.
 */
package com.belmevia.sdk.pub.gui.newmessage.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.data.core.C2CallServiceMediator;
import com.belmevia.sdk.lib.data.core.Providers;
import com.belmevia.sdk.lib.util.converter.PriceInfoConverter;
import com.belmevia.sdk.lib.util.extra.BitmapExtra;
import com.belmevia.sdk.lib.util.extra.ContactExtra;
import com.belmevia.sdk.lib.util.extra.SmsExtra;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.lib.util.extra.ToastExtra;
import com.belmevia.sdk.pub.activities.resulthandlers.SCNewMessageRichMediaResultHandler;
import com.belmevia.sdk.pub.activities.resulthandlers.SCRichMediaResultHandler;
import com.belmevia.sdk.pub.common.SCCredit;
import com.belmevia.sdk.pub.common.SCCurrency;
import com.belmevia.sdk.pub.common.SCMoneyAmount;
import com.belmevia.sdk.pub.common.SCProfile;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.eventbus.SCEventCallback;
import com.belmevia.sdk.pub.eventbus.SCThreadMode;
import com.belmevia.sdk.pub.eventbus.events.SCInsufficientCreditEvent;
import com.belmevia.sdk.pub.eventbus.events.SCPickNumberEvent;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.facade.SCSecurityFacade;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.events.SCBaseControllerEvent;
import com.belmevia.sdk.pub.gui.core.events.SCNumberPickedEvent;
import com.belmevia.sdk.pub.gui.core.events.SCShareLocationEvent;
import com.belmevia.sdk.pub.gui.core.events.SCSharePlaceEvent;
import com.belmevia.sdk.pub.gui.dialog.SCChoiceDialog;
import com.belmevia.sdk.pub.gui.newmessage.decorator.INewMessageDecorator;
import com.belmevia.sdk.pub.gui.newmessage.decorator.SCNewMessageDecorator;
import com.belmevia.sdk.pub.gui.picknumber.controller.PickNumberFactory;
import com.belmevia.sdk.pub.richmessage.SCBaseRichMessageSendObject;
import com.belmevia.sdk.pub.util.SimpleAsyncTask;
import com.belmevia.sdk.thirdparty.facebook.FacebookManager;

/**
 * Passing this as the rich-media finish listener lets the result handler hand a chosen attachment
 * back through onRichMediaSelectionFinished. The same object is also handed to the pick-number
 * factory as its request listener.
 */
public class SCNewMessageController extends SCBaseController<INewMessageViewHolder> implements INewMessageController, SCRichMediaResultHandler.OnFinishListener, IControllerRequestListener{
	
	/************************************************************************************************
	 * Members
	 ************************************************************************************************/

	public static final String TAG_PICKNUMBER = "tag_newmessage_picknumber";
	
	/**
	 * Recipient; null means none chosen, and then isSms is false and secure messaging is disabled.
	 */
	private SCFriendData _contact;
	/**
	 * Pending attachment. Sending clears it at the start and the failure path restores it.
	 */
	private SCBaseRichMessageSendObject _sendObject;
	private INewMessageDecorator _decorator = null;
	/**
	 * Only the latest price lookup is kept; starting a new one cancels the previous one if it has
	 * not already been cancelled.
	 */
	private SimpleAsyncTask<?> _priceInfoUpdateTask;
	/**
	 * Written on the price task's background thread. sendSms sends nothing while it is null, so an
	 * SMS can go out only after a successful lookup.
	 */
	private SCMoneyAmount _smsPrice = null;
	/**
	 * Turned into the SimpleAsyncTask delay when sending: 0 when true, -1 when false.
	 */
	private boolean _showIdleDialogWhileSending = false;
	private boolean _showPriceInfoIdleDialog = false;
	/**
	 * The user's choice only; isSecureMessage also requires that the message is not an SMS.
	 */
	private boolean _isSecure = false; 
		

	/************************************************************************************************
	 * Ctor
	 ************************************************************************************************/
	public SCNewMessageController(View parent, SCViewDescription viewDescription, IControllerRequestListener requestListener, SCFriendData contact, boolean showIdleDialogWhileSending) {
		super(parent, viewDescription, requestListener);
		_showIdleDialogWhileSending = showIdleDialogWhileSending;
		_contact = contact;
		// onCreateDecorator is called from the constructor, so a subclass override runs before
		// that subclass's own field initializers.
		_decorator = onCreateDecorator();
		Ln.d("fc_tmp", "SCNewMessageController.<init> - showIdleDialogWhileSending: %b", _showIdleDialogWhileSending);
	}
	
	public SCNewMessageController(View parent, SCViewDescription viewDescription) {
		// No listener and no contact: when onInitSecureMessaging runs, it hides the secure
		// checkbox and turns secure messaging off.
		this(parent, viewDescription, null, null);

	}

	public SCNewMessageController(View parent, SCViewDescription viewDescription, IControllerRequestListener requestListener, SCFriendData contact) {
		this(parent, viewDescription, requestListener, contact, false);
	}
	
	public boolean getShowPriceInfoIdleDialog(){
		return _showPriceInfoIdleDialog;
	}
	
	public void setShowPriceInfoIdleDialog(boolean show){
		_showPriceInfoIdleDialog = show;
	}

	
	/**
	 * Hook for subclasses to supply a different decorator; the default is SCNewMessageDecorator.
	 */
	protected INewMessageDecorator onCreateDecorator(){
		return new SCNewMessageDecorator();
	}
	
	@Override
	public void onCreate(Activity context, SCActivityResultDispatcher resultDispatcher) {
		super.onCreate(context, resultDispatcher);
		// Subscribing is what delivers the @SCEventCallback onEvent handlers below; onDestroy
		// removes the subscription.
		SCCoreFacade.instance().subscribe(this);
	}
	
	@Override
	public void onPostCreate() {
		super.onPostCreate();
		// Secure state is set up once creation finishes; setData runs it again whenever the
		// recipient changes.
		onInitSecureMessaging();
	}

	@Override
	public synchronized void onDestroy() {
		// Cancel with interrupt so a running price lookup stops before its onSuccess can touch the
		// decorator that is cleared next.
		if(_priceInfoUpdateTask != null && !_priceInfoUpdateTask.isCancelled()){
			_priceInfoUpdateTask.cancel(true);
			_priceInfoUpdateTask = null;
		}
		_decorator = null;
		
		SCCoreFacade.instance().unsubscribe(this);
		
		super.onDestroy();
	}

	
	
	/************************************************************************************************
	 * Getter/Setter 
	 ************************************************************************************************/
	public void setDecorator(INewMessageDecorator decorator){
		Ln.d("fc_tmp", "SCNewMessageController.setDecorator() - decorator: %s", decorator);
		_decorator = decorator;
		// Decorates immediately, so a null decorator passed here throws.
		_decorator.decorate(this);
	}
	
	/************************************************************************************************
	 * AbstractController 
	 ************************************************************************************************/

	@Override
	protected INewMessageViewHolder onCreateViewHolder(View v, SCViewDescription vd) {
		Ln.d("fc_tmp", "SCNewMessageController.onCreateViewHolder() - %s", getViewDescription());
		return new SCNewMessageViewHolder(v, vd);
	}
	
	@Override
	public void onViewAttachedToWindow(View v){
		super.onViewAttachedToWindow(v);
		if(_contact == null) 
		{
		}
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		Ln.d("fc_tmp", "----- --- SCNewMessageController.onActivityResult() - request: %d, result: %d", requestCode, resultCode);
		// The user id and, only while secure is on, the contact's public key go to the rich-media
		// result handler. That handler reports a finished attachment back through this
		// controller's listener method.
		String userid = null;
		String publicKey = null; 
		if(_contact != null){
			userid = _contact.getId();
			if(_isSecure){
				publicKey = _contact.getPublicKey();
			}
			
		}
	
		SCNewMessageRichMediaResultHandler.instance().onActivityResult(getContext(), getFragment(), requestCode, resultCode, data, userid, publicKey, this);
		
		if(resultCode == Activity.RESULT_OK && data != null){
			
			// Only read when the result is OK and an intent came back.
			final SCBaseControllerEvent controllerEvent = (SCBaseControllerEvent) data.getParcelableExtra("fc_extra_data_controller_event");
			if(controllerEvent != null){
				switch(controllerEvent.getEventType()){
					case ShareLocation:{
						((SCShareLocationEvent) controllerEvent).getLocation();
						((SCShareLocationEvent) controllerEvent).getAddress();
					}
					
					break;
					
					case SharePlace:{
						((SCSharePlaceEvent) controllerEvent).getLocation();
					}
					break;
					
					default:
					break;
				}
			}
	
		}
		
	}
	
	
	/************************************************************************************************
	 * INewMessageController
	 ************************************************************************************************/

	@Override
	public void onRichMediaSelectionFinished(final SCBaseRichMessageSendObject sendObject) {
		Ln.d("fc_tmp", "----- --- SCNewMessageController.onRichMediaSelectionFinished() - %s", sendObject);
		// A null send object is ignored, which leaves the current attachment in place.
		if(sendObject != null){
			_sendObject = sendObject;
			// Both sides come from the same dimension, so the preview is square.
			final int w = (int)getContext().getResources().getDimension(R.dimen.view_newmessage_preview_size);
			final int h = (int)getContext().getResources().getDimension(R.dimen.view_newmessage_preview_size);
			new AsyncTask<Void, Void, Bitmap>(){

				@Override
				protected Bitmap doInBackground(Void... params) {
					// Thumbnail creation runs off the UI thread; onPostExecute then applies it on
					// the UI thread.
					return sendObject.createThumb(getContext(), w, h);
				}
				
				protected void onPostExecute(Bitmap thumb) {
					if(thumb != null){
						// The thumb is rescaled to w by h; a null thumb is passed to the decorator
						// as null.
						thumb = BitmapExtra.createScaledBitmap2(thumb, w, h);
					}
					// The decorator is null after onDestroy, so a thumb that finishes late is
					// dropped.
					if(_decorator != null){
						_decorator.decorateRichMessageThumb(SCNewMessageController.this, thumb);
						_decorator.decorateContainerShare(SCNewMessageController.this);
						_decorator.decorateSendButton(SCNewMessageController.this);
					}
				};
				
			}.execute();
			
		}
	}

	@Override
	public boolean isSecureMessage() {
		// An SMS is never secure, whatever _isSecure holds.
		return !isSms() && _isSecure;
	}

	@Override
	public void enableSecureMessage(final boolean enable) {
		Ln.d("fc_tmp", "SCNewMessageController.enableSecureMessage() - enable: %b", enable);
		// For SMS the flag and the checkbox are forced off, whatever the caller asked for.
		if(isSms()){
			Ln.w("fc_tmp", "* * * Warning: SCNewMessageController.enableSecureMessage() - Secure messaging is not supported for SMS");
			_isSecure = false;
			setChecked(getViewHolder().getItemCheckboxSecure(), false);
		}else{
			// The view holder may not exist yet; the flag is still stored so onBindSecureMessage
			// can apply it later.
			if(getViewHolder() != null){
				setChecked(getViewHolder().getItemCheckboxSecure(), enable);
			}
			_isSecure = enable;
		}
	}
	
	/**
	 * Hides the checkbox and turns secure off when secure messaging is globally off, there is no
	 * contact, or the recipient is an SMS number. Otherwise it shows the checkbox and enables
	 * secure only when the contact has a public key. Example: a user contact with an empty key
	 * gets a visible but unchecked box.
	 */
	public void onInitSecureMessaging(){
		final boolean globalEnabled = SCSecurityFacade.instance().isSecureMessagingEnabled(C2CallSdk.context());
		Ln.d("fc_tmp", "SCNewMessageController.onInitSecureMessaging() - globalEnabled: %b, contact: %s", globalEnabled, _contact);
		if(!globalEnabled || _contact == null || isSms()){
			if(getViewHolder() != null){
				setVisibility(getViewHolder().getItemCheckboxSecure(), false);
			}
			enableSecureMessage(false);
		}else{
			if(getViewHolder() != null){
				setVisibility(getViewHolder().getItemCheckboxSecure(), true);
			}
			enableSecureMessage(!StringExtra.isNullOrEmpty(_contact.getPublicKey()));
		}
		
	}
	
	@Override
	public SCMoneyAmount getPriceInfo(){
		// Null until a price lookup for an SMS recipient succeeds.
		return _smsPrice;
	}

	@Override
	public void setSendObject(SCBaseRichMessageSendObject sendObject) {
		// Redecorates without a thumbnail; onRichMediaSelectionFinished is the path that builds
		// one.
		_sendObject = sendObject;
		if(_decorator != null){
			_decorator.decorateSendButton(this);
			_decorator.decorateContainerShare(this);
		}
	}
	
	public SCBaseRichMessageSendObject getSendObject(){
		return _sendObject;
	}

	@Override
	public void setData(SCFriendData contact) {
		// The order matters: the attachment is retargeted first, then the price is refreshed (SMS
		// only), then the decorator runs, then secure state is reset. With a null contact the
		// attachment keeps its old user id, no price lookup starts, and secure is turned off.
		_contact = contact;
		if(_contact != null){
			onUpdateSendObject(_contact.getId());
		}
		onUpdatePriceInfo();
		if(_decorator != null){
			_decorator.decorate(this);
		}
		onInitSecureMessaging();
	}
	
	protected void onUpdateSendObject(String userid){
		// Retargets a pending attachment at the new recipient so it is not sent to the previous
		// one.
		if(_sendObject != null){
			_sendObject.userid = userid;
		}
	}
	
	@Override
	public void onEmptyDataSet(){
		// With no recipient, the pick-number popup opens at once, anchored to the name text.
		onButtonChangeContactClicked(getViewHolder().getItemTextName());
	}

	
	@Override
	public SCFriendData getData() {
		return _contact;
	}

	@Override
	public void onTextMessageChanged(Editable s) {
		// Each edit can change whether sending is possible and how many SMS characters remain.
		if(_decorator != null){
			_decorator.decorateSendButton(this);
			_decorator.decorateSmsCharCount(this);
		}
	}
	

	@Override
	public boolean onEditMessageTouch(View v, MotionEvent motionEvent) {
		if(v.getId() == R.id.sc_newmessage_text){
			// While the finger is on the message field, the parent must not take over the gesture,
			// so the field scrolls its own text. ACTION_UP hands control back. The mask strips
			// pointer-index bits, and returning false lets the field handle the touch normally.
			v.getParent().requestDisallowInterceptTouchEvent(true);
	        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK){             
        		case MotionEvent.ACTION_UP:
        			v.getParent().requestDisallowInterceptTouchEvent(false);
                break;
	        }
		}			
		return false;
	}
	/**
	 * @return Caller id passed along when sending; null by default.
	 */
	protected String getXCallerId(){
		return null;
	}
	
	@Override
	public void onButtonSendClicked(final View v) {
		Ln.d("fc_tmp", "SCNewMessageController.onButtonSendClicked() -showIdleDialogWhileSending: %b",  _showIdleDialogWhileSending);
		// Returns early when handleMustBeOnline reports true, so nothing is captured or cleared.
		if(handleMustBeOnline()){
			return;
		}
		
		// 0 when an idle dialog is wanted, -1 otherwise; the error string is the task's failure
		// message.
		final int delay = _showIdleDialogWhileSending ? 0 : -1; 
		Ln.d("fc_tmp", "SCNewMessageController.onButtonSendClicked() - delay: %d", delay);
		new SimpleAsyncTask<Boolean>(getContext(), delay, null, getContext().getString(R.string.sc_msg_unknown_error)){

			private SCBaseRichMessageSendObject _attachment;
			private String _message;
			
			@Override
			protected void onInternalPreExecute() {
				// The text and attachment are captured before the field and attachment are
				// cleared. The background send and onFailure both work from this snapshot.
				_attachment = _sendObject;
				_message = getText(getViewHolder().getItemEditMessage());
				setText(getViewHolder().getItemEditMessage(), null);
				clearAttachment();
			}
			
			@Override
			protected Boolean doInBackground(Void... params) {
				
				final INewMessageViewHolder vh = getViewHolder();
				// The view holder can be gone by the time the background step runs; the send then
				// counts as failed.
				if(vh == null) {
					Ln.w("fc_tmp", "* * * Warning: SCNewMessageController.onButtonSendClicked() - ViewHolder is null");
					return false;
				}
				
				boolean success = false;
				
				// The recipient type picks the path: SMS for phone-number ids, the facade for
				// everything else.
				if(isSms()){
					success = sendSms(_message, _attachment);
				}else{
					success = sendMessage(_message, _attachment);
				}
				
				final boolean shareFacebook = isChecked(vh.getItemButtonShareFaacebook());
				if(shareFacebook){
					// the edit field was already cleared before sending, so use the captured text
					final String message = _message;
					if(StringExtra.isNullOrEmpty(message)){
						Ln.w("fc_tmp", "* * * Warning: SCNewMessageController.onButtonSendClicked() - message is empty");
						return false;
					}
					// The Facebook upload runs on its own thread and is not waited for.
					Thread tFBUpl = new Thread(){
						@Override
						public void run() {
							FacebookManager.instance().uploadRichMessage(SCNewMessageController.this.getContext(), message, _attachment);
						}
					};
					tFBUpl.start();
				}
				
				return success;				
			}
			
			@Override
			protected void onSuccess(Boolean result) {
				// By default this finishes the screen; subclasses can override
				// onMessageSuccessfullySent to stay.
				onMessageSuccessfullySent(_message, _attachment);
			}
			
			@Override
			protected void onFailure() {
				// Puts the captured text back, and re-runs the selection flow so _sendObject and
				// the thumbnail are restored.
				setText(getViewHolder().getItemEditMessage(), _message);
				if(_attachment != null){
					onRichMediaSelectionFinished(_attachment);
				}
			}
			
			
		}.execute();
	}
	
	@Override
	public void clearAttachment(){
		_sendObject = null;
		
		if(_decorator != null){
			// Posting lets this be called off the UI thread, for example from the send task's
			// pre-execute step.
			getHandler().post(new Runnable() {
				
				@Override
				public void run() {
					_decorator.decorateRichMessageThumb(SCNewMessageController.this, null);
				}
			});
			
		}
	}

	@Override
	public void onButtonAttachClicked(View v) {
		// Any current attachment is dropped before the chooser opens, so at most one attachment is
		// pending.
		if(_sendObject != null){
			clearAttachment();
		}
		final SCChoiceDialog dlg = onCreateRichMessageDialog();
		if(dlg != null){
			dlg.show();
		}
	}
	
	protected void onMessageSuccessfullySent(String message, SCBaseRichMessageSendObject sendObject){
		finish();
	}

	public void setShowIdleDialogWhileSending(boolean show){
		_showIdleDialogWhileSending = show;
	}
	
	public boolean isShowIdleDialogWhileSending(){
		return _showIdleDialogWhileSending;
	}
	

	/************************************************************************************************
	 * Protected Methods
	 ************************************************************************************************/
	
	/**
	 * Clients can derive and implement custom menu. Just return your own menu implementation.
	 */
	protected SCChoiceDialog onCreateRichMessageDialog() {
		// The pick-number entry is offered only when the recipient is a phone number.
		boolean includePickMenu = _contact != null && StringExtra.isPhonenumber(_contact.getId());
		return C2CallSdk.dialogFactory().createRichMessageDialog(this, includePickMenu);
	}
	
	@Override
	public boolean isSms() {
		// A phone-number id means SMS; a null contact is treated as not SMS.
		return _contact == null ? false : StringExtra.isPhonenumber(_contact.getId());
	}

	@Override
	public void onCheckedChangedSecure(CompoundButton cb) {
		Ln.d("fc_tmp", "SCNewMessageController.onCheckedChangedSecure() - checked: %s", cb.isChecked());
		enableSecureMessage(cb.isChecked());
	}

	@Override
	public void onButtonChangeContactClicked(View v) {
		Ln.d("fc_tmp", "SCNewMessageController.onButtonChangeContactClicked() - this: %s", this);
		
		final PickNumberFactory f = new PickNumberFactory(null, this);
		// The popup is requested at 800 by 400 and anchored to the clicked view. A picked number
		// reaches onContactChanged through either the NumberPicked controller event or the
		// SCPickNumberEvent handler.
		f.createPopup(getContext(), R.layout.sc_picknumber, v, 800, 400);
	}

	/************************************************************************************************
	 * AbstractControllerService
	 ************************************************************************************************/

	@Override
	protected void onBindViewHolder(INewMessageViewHolder vh) {
		// Binds every widget the controller reacts to; onBindSecureMessage comes last and reads
		// the current _isSecure.
		onBindEditMessage(vh);
		onBindButtonSend(vh);
		onBindButtonAttach(vh);
		onBindTextName(vh);
		onBindTextNumber(vh);
		onBindTextTo(vh);
		onBindContainerTo(vh);
		onBindSecureMessage(vh);
	}
	
	protected void onBindSecureMessage(INewMessageViewHolder vh){
		// When secure messaging is globally off the checkbox is hidden. Otherwise it mirrors
		// _isSecure, and the listener reacts only to presses, so setChecked calls from code do not
		// feed back into enableSecureMessage. Pressing it for a contact without a public key shows
		// a toast and unchecks the box.
		boolean globalEnabled = SCSecurityFacade.instance().isSecureMessagingEnabled(getContext());
		if(!globalEnabled){
			setVisibility(vh.getItemCheckboxSecure(), false);
		}else{
			setChecked(vh.getItemCheckboxSecure(), _isSecure);
			bindCheckChangedListener(vh.getItemCheckboxSecure(), new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(buttonView.isPressed()){
						if(StringExtra.isNullOrEmpty(getData().getPublicKey())){
							onEnableSecureMessageFailed();
						}else{
							onCheckedChangedSecure(buttonView);
						}
					}
				}
			});
		}
	}
	
	protected void onEnableSecureMessageFailed(){
		// Unchecks the box only; _isSecure keeps its value.
		Toast.makeText(getContext(), R.string.sc_secmessage_no_pubkey, Toast.LENGTH_SHORT).show();
		setChecked(getViewHolder().getItemCheckboxSecure(), false);
	}

	protected void onBindContainerTo(INewMessageViewHolder vh) {
		// The "to" container, "to" label, name and number views all open the same contact picker.
		Ln.d("fc_tmp", "SCNewMessageController.onBindContainerTo() - view: %s", vh.getItemContainerTo());
		bindClickListener(vh.getItemContainerTo(), new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				onButtonChangeContactClicked(v);
				
			}
		});
	}

	protected void onBindTextTo(INewMessageViewHolder vh) {
		bindClickListener(vh.getItemTextTo(), new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				onButtonChangeContactClicked(v);
				
			}
		});
	}

	protected void onBindTextName(INewMessageViewHolder vh) {
		bindClickListener(vh.getItemTextName(), new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				onButtonChangeContactClicked(v);
				
			}
		});
		
	}

	protected void onBindTextNumber(INewMessageViewHolder vh) {
		bindClickListener(vh.getItemTextNumber(), new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				onButtonChangeContactClicked(v);
				
			}
		});
		
	}

	protected void onBindEditMessage(INewMessageViewHolder vh) {
		bindTouchListener(vh.getItemEditMessage(), new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return onEditMessageTouch(v, event);
			}
		});
		// Only afterTextChanged is used, so the decorator sees the final text of each edit.
		bindTextWacther(vh.getItemEditMessage(), new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				onTextMessageChanged(s);
				
			}
		});
	}

	protected void onBindButtonSend(INewMessageViewHolder vh) {
		// The listener is attached to the view holder returned by getViewHolder rather than the vh
		// argument.
		bindClickListener(getViewHolder().getItemButtonSend(), new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				onButtonSendClicked(v);
			}
		});
		
	}

	protected void onBindButtonAttach(INewMessageViewHolder vh) {
		bindClickListener(vh.getItemButtonAttach(), new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				onButtonAttachClicked(v);
			}
		});
		
	}
	protected void onUpdatePriceInfo() {
		Ln.d("fc_tmp", "SCNewMessageController.onUpdatePriceInfo() - isSms: %b", isSms());
		// Runs only with a context and an SMS recipient; otherwise the stored price is left
		// untouched.
		if(getContext(false) != null && isSms()){
			// Cancels the previous lookup so a late answer for the old number cannot overwrite the
			// new price.
			if(_priceInfoUpdateTask != null && !_priceInfoUpdateTask.isCancelled()){
				_priceInfoUpdateTask.cancel(true);
			}
			if(_contact != null && !StringExtra.isNullOrEmpty(_contact.getId())){
				_priceInfoUpdateTask = new SimpleAsyncTask<Boolean>(getContext(), -1L, null){
	
					@Override
					protected Boolean doInBackground(Void... arg0) {
						Ln.d("fc_tmp", "SCNewMessageController.onUpdatePriceInfo() - doInBackground...");
						try{
							// The profile supplies the VAT flag and the credits supply the
							// currency; without either, the lookup fails. The price XML is
							// converted in that currency. Success means a price was parsed, and
							// any exception counts as failure.
							final SCProfile profile = Providers.getProfileProvider().getData();
							if(profile == null) return false;
							boolean vat 			= profile.isVat(); 
							final SCCredit credits 	= Providers.getCreditsProvider().getData();
							if(credits == null) return false;
							final SCCurrency currency = credits.getCurrency();
							String priceInfoXml = C2CallServiceMediator.instance().getPriceOfNumberXml(_contact.getId(), currency, vat, true);
							_smsPrice = PriceInfoConverter.convertToMoneyAmount(priceInfoXml, currency);
							return _smsPrice != null;
						}catch(Exception e){
							return false;
						}finally{
							Ln.d("fc_tmp", "SCNewMessageController.onUpdatePriceInfo() - doInBackground... - done.");
						}
						
					}
					
					// Shows the new price through the decorator if the controller has not been
					// destroyed.
					protected void onSuccess(Boolean result) {
						if(_decorator != null){
							_decorator.decoratePriceInfo(SCNewMessageController.this);
						}
					};
				};
				_priceInfoUpdateTask.execute();
			}else{
				Ln.d("fc_tmp", "SCNewMessageController.onUpdatePriceInfo() - Receiver is empty.");
			}
		}
	}
	
	/**
	 * Validates first, then chooses the path: an attachment goes through sendMultiMessage with
	 * success left true; secure mode uses the contact's public key; anything else is sent as plain
	 * text.
	 */
	private boolean sendMessage(String message, SCBaseRichMessageSendObject sendObject){
		Ln.d("fc_tmp", "SCNewMessageController.sendMessage() - isSecure: %s", _isSecure);
		boolean success = false;
		if(!isInputValid(message, sendObject)){
			Ln.w("fc_tmp", "SCNewMessageController.sendMessage() - input is not valid. message: %s, sendObject: %s, userid: %s", message, sendObject, _contact);
		}else{
			Ln.d("fc_tmp", "Sending message to %s: %s - xcallerid: %s", _contact.getId(), message, getXCallerId());
			success = true;
			if(sendObject != null){
				sendMultiMessage(message, sendObject);
			}else if (isSecureMessage()){
				final String key = _contact.getPublicKey();
				success = onSendSecureMessage(getContext(), _contact.getId(), getXCallerId(), message, key);
				
			}else{
				success = onSendMessage(_contact.getId(), getXCallerId(), message);
			}
			
		}
		return success;
	}
	
	
	/**
	 * With an empty key, a long toast is posted to the UI thread and false is returned; otherwise
	 * this returns the facade's encrypted-send result.
	 */
	protected boolean onSendSecureMessage(Context ctx, String userid, String xcallerid, String message, String key){
		boolean success = false;
		Ln.d("fc_tmp", "SCNewMessageController.onSendSecureMessage()");
		if(StringExtra.isNullOrEmpty(key)){
			getHandler().post(new Runnable() {
				
				@Override
				public void run() {
					ToastExtra.showToast(getContext(), R.string.sc_msg_no_public_key, Toast.LENGTH_LONG, Gravity.BOTTOM);					
				}
			});
				
		}else{
			success = SCCoreFacade.instance().sendEncrpytedMessage(ctx, userid, xcallerid, message, key);
		}
		
		return success;
	}
	
	protected boolean onSendMessage(String userid, String xcallerid, String message){
		// The facade call uses the current contact id and getXCallerId.
		Ln.d("fc_tmp", "SCNewMessageController.onSendMessage()");
		return SCCoreFacade.instance().sendMessage(_contact.getId(), getXCallerId(), message);
	}
	
	protected boolean isInputValid(String message, SCBaseRichMessageSendObject sendObject){
		// Input needs text or an attachment, and a contact with a non-empty id. Example: empty
		// text, an attachment and contact "123" pass; empty text with no attachment fails.
		boolean isMessageValid = true;
		boolean isContactValid = true;
		if(StringExtra.isNullOrEmpty(message) && sendObject == null){
			isMessageValid = false;
		}
		if(_contact == null || StringExtra.isNullOrEmpty(_contact.getId())){
			isContactValid = false;
		}
		
		return isMessageValid && isContactValid;
	}
	
	
	private boolean sendSms(String message, SCBaseRichMessageSendObject sendObject) {
		boolean success = false;
		if(!isInputValid(message, sendObject)){
			Ln.w("fc_tmp", "SCNewMessageController.sendSms() - input is not valid. message: %s, sendObject: %s, userid: %s", message, sendObject, _contact);
		}else{
			// Also needs a looked-up price, whose amount is passed to SmsExtra; without one this
			// returns false.
			if(_contact != null && _smsPrice != null){
				success = SmsExtra.sendSms(getContext(), getHandler(), _contact.getId(), getXCallerId(), message, sendObject, _smsPrice.getAmount());
			}
		}
		return success;
	}

	private void sendMultiMessage(String text, SCBaseRichMessageSendObject sendObject) {
		Ln.d("fc_tmp", "SCNewMessageController.sendMultiMessage() - type: %s, text: %s", sendObject.type, text);
		if(sendObject != null){
			// The public key is attached only when secure is on, so the object goes out
			// unencrypted otherwise.
			String publicKey = null;
			if(_isSecure && _contact != null){
				publicKey = _contact.getPublicKey();
			}
			SCCoreFacade.instance().sendObject(_contact.getId(), getXCallerId(), text, sendObject, publicKey, false);	
		}
	}
	
	@SCEventCallback(threadMode = SCThreadMode.MainThread)
	protected void onEvent(SCInsufficientCreditEvent evt){
		Ln.d("fc_tmp", "SCNewMessageController.onEvent() - evt: %s", evt);
	}

	protected void onInsufficientCredit(){
		// A long toast shown in the center of the screen.
		ToastExtra.showToast(getContext(), R.string.sc_check_credit_too_low, Toast.LENGTH_LONG, Gravity.CENTER);
	}

	public void setRichMessageThumb(Bitmap bitmap){
		final Bitmap thumb = bitmap;
		final TextView messageView = getViewHolder().getItemEditMessage();
		if(messageView != null){
			// Posted so the drawable is set on the UI thread; the thumb goes at the right end of
			// the message field, sized from the square preview dimension.
			getHandler().post(new Runnable() {
				
				@Override
				public void run() {
					final Drawable d = new BitmapDrawable(getContext().getResources(), thumb);
					final int w = (int)getContext().getResources().getDimension(R.dimen.view_newmessage_preview_size);
					final int h = (int)getContext().getResources().getDimension(R.dimen.view_newmessage_preview_size);
					d.setBounds(0, 0, w, h);				
					messageView.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
				}
			});
			
		}
	}
	
	protected void onContactChanged(final String id){
		Ln.d("fc_tmp", "SCNewMessageController.onContactChanged()");
		// Shows an idle dialog (delay 0) only when price-info dialogs are turned on, otherwise
		// passes -1.
		final long delay =_showPriceInfoIdleDialog ? 0 : -1; 
		new SimpleAsyncTask<SCFriendData>(getContext(), delay, null, null){

			@Override
			protected SCFriendData doInBackground(Void... arg0) {
				SCFriendData contact = null;
				try{
					final Context c = SCNewMessageController.this.getContext();
					if(c == null){
						Ln.d("fc_tmp", "SCNewMessageController.onContactChanged() - context is null!");
					}else{
						// Builds the contact from the picked id off the UI thread; exceptions are
						// printed and leave the result null.
						contact = ContactExtra.createFriend(c, id, 0);
					}
					
				}catch(Exception e){
					e.printStackTrace();
				}
 								
				return contact;
			}
			
			@Override
			protected void onSuccess(SCFriendData result) {
				Ln.d("fc_tmp", "SCNewMessageController.onContactChanged(), %s", result);
				// Applies the resolved contact through setData, which redoes price, decoration and
				// secure state.
				setData(result);
			}
		}.execute();
	}
	
	@Override
	public void onControllerEvent(SCBaseControllerEvent event) {
		Ln.d("fc_tmp", "SCNewMessageController.onMediatorEvent() - %s", event);
		// Only NumberPicked is acted on; its id goes through the same contact-change path. Other
		// event types are ignored.
		switch(event.getEventType()){
			case NumberPicked: {
				final SCNumberPickedEvent tevent = (SCNumberPickedEvent)event;
				Ln.d("fc_tmp", "SCNewMessageController.onMediatorEvent() - %s", tevent.getId());
				onContactChanged(tevent.getId());
				}
			
			break;
			
			default:
			break;
		}
	}
	
	@SCEventCallback(threadMode = SCThreadMode.MainThread)
	protected void onEvent(final SCPickNumberEvent evt){
		// Delivered on the main thread by the event bus; the picked number follows the same path
		// as a NumberPicked controller event.
		Ln.d("fc_tmp", "SCNewMessageController.onEvent() - evt: %s", evt);
		onContactChanged(evt.getNumber());		
	}
	
}
