/*
 * Runs the user-profile screen, holding the current SCProfile and rendering it through a decorator
 * when a profile-update event or setData supplies one. It follows upload and download events whose
 * keys match the profile's image or thumbnail, driving the progress dialog and storing the
 * finished keys on the profile. Saving builds a profile from the held one plus the name and phone
 * fields (phones converted to E.164), sends it in a background task, then refreshes it and may
 * fire a finish event. Bus subscription begins in onCreate and ends in onDestroy, and
 * onBindViewHolder wires each button to an overridable click handler.
 */
package com.belmevia.sdk.pub.gui.profile.controller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.data.core.C2CallServiceMediator;
import com.belmevia.sdk.lib.phonenumber.PhoneNumberConverter;
import com.belmevia.sdk.lib.util.extra.ActivityExtra;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.lib.util.extra.ToastExtra;
import com.belmevia.sdk.pub.activities.SCDIDActivity;
import com.belmevia.sdk.pub.activities.resulthandlers.SCUserImageResultHandler;
import com.belmevia.sdk.pub.common.SCProfile;
import com.belmevia.sdk.pub.common.SCRichMessageType;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.SCProfileHandler;
import com.belmevia.sdk.pub.core.StartType;
import com.belmevia.sdk.pub.data.IDataChangedListener;
import com.belmevia.sdk.pub.eventbus.SCEventCallback;
import com.belmevia.sdk.pub.eventbus.SCThreadMode;
import com.belmevia.sdk.pub.eventbus.events.SCBaseTransferEvent;
import com.belmevia.sdk.pub.eventbus.events.SCDownloadEvent;
import com.belmevia.sdk.pub.eventbus.events.SCProfileUpdateEvent;
import com.belmevia.sdk.pub.eventbus.events.SCUploadEvent;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.SCBasePictureController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.events.SCFinishEvent;
import com.belmevia.sdk.pub.gui.dialog.SCChoiceDialog;
import com.belmevia.sdk.pub.gui.profile.decorator.IProfileDecorator;
import com.belmevia.sdk.pub.gui.profile.decorator.SCProfileDecorator;
import com.belmevia.sdk.pub.storage.SCBitmapManager;
import com.belmevia.sdk.pub.util.SimpleAsyncTask;

public class SCProfileController 
	extends SCBasePictureController<IProfileViewHolder> 
	implements IProfileController, IDataChangedListener<SCProfile>{

	/**
	 * Current profile, null until an update event or setData supplies one, and several handlers do
	 * nothing while it is null.
	 */
	private SCProfile 			_data;
	/**
	 * Decorator that renders the controller's data into the views, and setting it to null skips
	 * rendering entirely.
	 */
	private IProfileDecorator 	_decorator = new SCProfileDecorator();
	
	public SCProfileController(View view, SCViewDescription viewDescription) {
		super(view, viewDescription);
	}

	@Override
	public void onCreate(Activity context, SCActivityResultDispatcher resultDispatcher) {
		Ln.d("fc_tmp", "SCProfileController.onCreate()");
		super.onCreate(context, resultDispatcher);
		// Registers the @SCEventCallback methods, and because the profile-update callback is
		// sticky, an earlier posted profile can be delivered soon after this call.
		SCCoreFacade.instance().subscribe(this);
		
		Ln.d("fc_tmp", "SCProfileController.onCreate() - done.");
	}


	@Override
	public synchronized void onDestroy() {
		// Pairs with the subscribe in onCreate so the event callbacks stop once the controller is
		// destroyed.
		SCCoreFacade.instance().unsubscribe(this);
		super.onDestroy();
	}

	/**
	 * Runs on the main thread and passes the event's profile to onDataChanged, which replaces the
	 * held one.
	 */
	@SCEventCallback(isSticky=true, threadMode=SCThreadMode.MainThread)
	protected void onEvent(SCProfileUpdateEvent evt){
		Ln.d("fc_tmp", "SCProfileController.onEvent() - evt: %s", evt);
		onDataChanged(evt.getValue());
	}
	
	
	@Override
	@Deprecated
	public void onDataChanged(SCProfile data) {
		Ln.d("fc_tmp", "SCProfileController.onDataChanged() - data: %s", data);
		updateProfile(data);
	}
	
	/**
	 * The profile is stored at once but decoration is posted to the handler, so rendering runs
	 * later on the handler's thread and uses whichever decorator is set at that moment.
	 */
	private void updateProfile(final SCProfile data) {
		_data = data;
	    getHandler().post(new Runnable() {
            @Override
            public void run() {
            	if(_decorator != null) {
                    _decorator.decorate(SCProfileController.this);
            	}
            }
        });
		
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// The result handler gets the signed-in profile user id, the same id onPictureViewClick
		// uses to name the picture file.
		String id = SCProfileHandler.instance().getProfileUserId();
		SCUserImageResultHandler.instance().onActivityResult(getContext(), getFragment(), requestCode, resultCode, data, id);
		
	}

	/**
	 * Posts to the handler so background code can toggle the dialog, and the super call goes
	 * straight to the base implementation, skipping any override in this class or its subclasses.
	 */
	public void showProgressDialogFromBackground(final boolean show) {
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				SCProfileController.super.showProgressDialog(show);
			}
		});
	}
	
	@SCEventCallback(threadMode=SCThreadMode.MainThread)
	protected void onEvent(SCUploadEvent evt) {
		onTransferEvent(evt);
	}
	
	@SCEventCallback(threadMode=SCThreadMode.MainThread)
	protected void onEvent(SCDownloadEvent evt) {
		onTransferEvent(evt);
	}
	
	/**
	 * Keys are matched by prefix, so with profile id 42 a key starting with the user-image prefix
	 * plus 42 is an image event, and one starting with the prefix plus thumb-42 is a thumbnail
	 * event.
	 */
	protected void onTransferEvent(SCBaseTransferEvent evt) {
		Ln.d("fc_tmp", "SCProfileController.onTransferEvent() - evt: %s", evt);
		// With no profile there is no id to match keys against, so the event is dropped.
		if(_data == null) {
			Ln.w("fc_tmp", "* * * Warning: SCProfileController.onTransferEvent() - Profile data is null");
			return;
		}
		final String prefix = SCRichMessageType.UserImage.getPrefix();
		final String key = evt.getKey();
		final String profileId = getData().getId();
		boolean isProfileImageEvent = key.startsWith(prefix + profileId);
		boolean isProfileThumbEvent = key.startsWith(prefix + "thumb-" + profileId);
		Ln.d("fc_tmp", "SCProfileController.onTransferEvent() - isProfileImage: %b, isProfileThumb: %b",
				isProfileImageEvent, isProfileThumbEvent);

		// Started opens the dialog for either kind, while Stopped and Finished close it only for
		// the full image, and Error closes it for either kind and shows a generic error toast.
		if(isProfileImageEvent || isProfileThumbEvent ) {
			switch(evt.getState()) {
			case Started:
				showProgressDialog(true);
				break;
			case Pending: {
				Ln.d("fc_tmp", "SCProfileController.onTransferEvent() - progress: %d", evt.getProgress());
			}
				break;
			case Stopped:
				if(isProfileImageEvent) {
					showProgressDialog(false);
				}
				break;
			case Finished:
				if(isProfileImageEvent) {
					showProgressDialog(false);
					// The key is stored as the large image, and only an upload then calls
					// save(false), which persists it without firing the finish event, while a
					// download only records the key.
					getData().setLargeImage(evt.getKey());
					if(evt.getTransferType() == SCBaseTransferEvent.TransferType.Upload) {
						save(false);
					}
				}
				else if(isProfileThumbEvent) {
					// A thumbnail key is only set on the held profile and does not trigger a save.
					getData().setSmallImage(evt.getKey());
				}
				break;
			case Error:
				showProgressDialog(false);
				ToastExtra.showToast(getContext(), R.string.sc_msg_unknown_error, Toast.LENGTH_SHORT, Gravity.CENTER);
				break;
			}
		}
	}

	public void setDecorator(IProfileDecorator decorator) {
		_decorator = decorator;
	}
	
	/**
	 * Unlike updateProfile, this decorates right away on the calling thread instead of posting to
	 * the handler.
	 */
	public void setData(SCProfile data) {
		_data = data;
		if(_decorator != null) {
			_decorator.decorate(this);
		}
	}
	
	@Override
	public SCProfile getData() { 
		return _data;
	}
	
	
	@Override
	public void onButtonSaveClick(View v) {
		save(true);
	}
	
	/**
	 * The success message is read before the task starts, and doInBackground builds and sends the
	 * profile. SimpleAsyncTask's onSuccess then re-fetches the profile, runs onSaveSuccessful, and
	 * fires SCFinishEvent only when finishOnSuccess is true.
	 */
	@Override
	public void save(final boolean finishOnSuccess) {
		Ln.d("fc_tmp", "SCProfileController.onSaveProfile()");
		final String successMessage = getContext().getString(R.string.sc_msg_profile_saved);

		new SimpleAsyncTask<Boolean>(getContext(), 0L, successMessage, null) {

			@Override
			protected Boolean doInBackground(Void... params) {
				SCProfile toSave = onCreateProfile();
				return C2CallServiceMediator.instance().updateUserProfile(toSave);
			}

			@Override
			protected void onSuccess(Boolean result) {
				C2CallServiceMediator.instance().retrieveProfile();
				onSaveSuccessful();
				if(finishOnSuccess) {
					fireEvent(new SCFinishEvent());
				}
			}
		}.execute();
	}
	
	/**
	 * Empty hook that runs after a successful save and before any finish event, left for
	 * subclasses to override.
	 */
	@Override
	public void onSaveSuccessful() {
		
	}
	
	@Override
	public void onPictureViewClick(View v) {
		final String id = SCProfileHandler.instance().getProfileUserId();
		// The file name is the profile user id plus .png, so id 42 gives 42.png, and with no id a
		// fixed temporary name is used.
		final SCChoiceDialog dlg = onCreatePictureDialog(!StringExtra.isNullOrEmpty(id) ? id + ".png" : ".c2call_tmp_picture.png");
		if(dlg != null) {
			dlg.show();
		}
	}
	
	/**
	 * Override to supply a different dialog, and returning null makes a picture click do nothing.
	 */
	protected SCChoiceDialog onCreatePictureDialog(String filename) {
		return C2CallSdk.dialogFactory().createPhotoDialog(this, filename);
	}
	
	@Override
	public void onButtonCallForwardClick(View v) {
		if(_data != null) {
			Ln.d("fc_tmp", "SCProfileController.onButtonCallForwardClick() - %s", _data.getCallForward());
			// Opens the forward screen with the profile's current call-forward value, but only
			// once a profile is loaded.
			C2CallSdk.startControl().openForward(getContext(), v, R.layout.sc_forward, _data.getCallForward(), StartType.Auto);
		}
	}
	
	@Override
	public void onButtonCallMeLinkClick(View v) {
		if(_data != null) {
			C2CallSdk.startControl().openCallMeLink(getContext(), v, R.layout.sc_callmelink, _data.getCallMeLink(), StartType.Auto);
		}
	}
	
	@Override
	public void onButtonChangePasswordClick(View v) {
		C2CallSdk.startControl().openChangePassword(getContext(), v, R.layout.sc_change_password, StartType.Auto);
	}
	
	@Override
	public void onButtonManageDIDClick(View v) {
		// Starts the DID activity directly instead of going through the start control that the
		// other buttons use.
		ActivityExtra.startActivity(getContext(), SCDIDActivity.class);	}
	
	@Override
	public void onButtonOwnNumberClick(View v) {
		C2CallSdk.instance().getStartControl().openVerifyNumber(getContext(), v, R.layout.sc_verifynumber, StartType.Auto);
	}
	
	/**
	 * Empty handler, so the credit button does nothing unless a subclass overrides this.
	 */
	@Override
	public void onButtonCreditClick(View v) {

	}
	
	@Override
	public void onButtonConfirmEmailClick(View v) {
		if (_data == null || _data.isConfirmed()) return;
		
		
	}

	/**
	 * The loaded bitmap is applied through the handler, and only when the bitmap, the view holder
	 * and its picture view all exist.
	 */
	protected SCBitmapManager.IBitmapListener onCreatePictureListener() {
		return new SCBitmapManager.IBitmapListener() {

			@Override
			public void onRemoteBitmapLoaded(final Bitmap bitmap, String url) {
				getHandler().post(new Runnable() {
					@Override
					public void run() {
						if(bitmap != null && getViewHolder() != null && getViewHolder().getItemPicture() != null) {
							getViewHolder().getItemPicture().setImageBitmap(bitmap);
						}
					}
				});
			}
			
			@Override
			public int getDefaultPictureResource() {
				return 0;
			}
		};
	}
	
	@Override
	protected IProfileViewHolder onCreateViewHolder(View view,
			SCViewDescription vd) {
		return new SCProfileViewHolder(view, vd);
	}

	/**
	 * Base binding runs first, then each button gets a listener that forwards to its on...Click
	 * method, so subclasses change behavior by overriding those methods.
	 */
	@Override
	protected void onBindViewHolder(IProfileViewHolder vh) {
		super.onBindViewHolder(vh);
		onBindButtonSave(vh);
		onBindButtonCallForward(vh);
		onBindButtonChangePassword(vh);
		onBindButtonCallmeLink(vh);
		onBindButtonManageDID(vh);
		onBindButtonOwnNumber(vh);
		onBindButtonCredit(vh);
		onBindButtonConfirmEmail(vh);
	}
	
	private void onBindButtonSave(IProfileViewHolder vh) {
		bindClickListener(vh.getItemButtonSave(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonSaveClick(v);
			}
		});
	}

	private void onBindButtonCallForward(IProfileViewHolder vh) {
		bindClickListener(vh.getItemButtonCallForward(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonCallForwardClick(v);
			}
		});
	}
	
	private void onBindButtonChangePassword(IProfileViewHolder vh) {
		bindClickListener(vh.getItemButtonChangePassword(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonChangePasswordClick(v);
			}
		});
	}

	private void onBindButtonCallmeLink(IProfileViewHolder vh) {
		bindClickListener(vh.getItemButtonCallmeLink(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonCallMeLinkClick(v);
			}
		});
	}
	
	private void onBindButtonManageDID(IProfileViewHolder vh) {
		bindClickListener(vh.getItemButtonManageDID(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonManageDIDClick(v);
			}
		});
	}

	private void onBindButtonOwnNumber(IProfileViewHolder vh) {
		bindClickListener(vh.getItemButtonOwnNumber(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonOwnNumberClick(v);
			}
		});
	}
	
	private void onBindButtonCredit(IProfileViewHolder vh) {
		bindClickListener(vh.getItemButtonCredit(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonCreditClick(v);
			}
		});
	}
	
	private void onBindButtonConfirmEmail(IProfileViewHolder vh) {
		bindClickListener(vh.getItemButtonConfirmEmail(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonConfirmEmailClick(v);
			}
		});
	}
	
	/**
	 * Builds on a profile constructed from _data. A phone number is set only when its field has
	 * text, so an empty field keeps whatever that profile already holds, while first and last name
	 * are set every time, even to empty text.
	 */
	protected SCProfile onCreateProfile() {
		SCProfile ret = new SCProfile(_data);
		
		final String firstname = getText(getViewHolder().getItemEditFirstName());
		final String lastname = getText(getViewHolder().getItemEditLastName());
		final String phoneHome = getText(getViewHolder().getItemEditPhoneHome());
		final String phoneWork = getText(getViewHolder().getItemEditPhoneWork());
		final String phoneMobile = getText(getViewHolder().getItemEditPhoneMobile());
		final String phoneOther = getText(getViewHolder().getItemEditPhoneOther());
		
		if(!StringExtra.isNullOrEmpty(phoneHome)) {
			ret.setPhoneHome(getE164Number(phoneHome));
		}
		if(!StringExtra.isNullOrEmpty(phoneWork)) {
			ret.setPhoneWork(getE164Number(phoneWork));
		}
		if(!StringExtra.isNullOrEmpty(phoneMobile)) {
			ret.setPhoneMobile(getE164Number(phoneMobile));
		}
		if(!StringExtra.isNullOrEmpty(phoneOther)) {
			ret.setPhoneOther(getE164Number(phoneOther));
		}
		ret.setFirstName(firstname);
		ret.setLastName(lastname);
		return ret;
	}
	
	/**
	 * Calls the E.164 converter with both flags true and returns null for empty input, although
	 * the callers here pass only non-empty text.
	 */
	private String getE164Number(String number) {
		return !StringExtra.isNullOrEmpty(number) ? PhoneNumberConverter.instanceE164().convert(number, true, true) : null;
	}
}
