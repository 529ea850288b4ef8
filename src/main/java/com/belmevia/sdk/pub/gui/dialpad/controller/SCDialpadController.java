/*
 * Drives a dialpad screen: it binds click and text listeners to the widgets found by a view
 * holder, keeps the typed number in an edit field, and hands number parsing to a phone-number
 * input handler. The input handler is created at the end of onBindViewHolder, so methods that read
 * _phoneNumberInputHandler rely on binding having run first. Every edit of the field, including
 * the controller's own setText and append calls, reaches onNumberChanged through the TextWatcher.
 * onNumberChanged cancels any running price lookup and starts a new background task once the
 * number has two or more characters, and that task's result is written to the price text. A credit
 * listener is registered in onCreate and removed in onDestroy; while registered, it posts each new
 * credit value to the credits text.
 */
package com.belmevia.sdk.pub.gui.dialpad.controller;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.data.core.C2CallServiceMediator;
import com.belmevia.sdk.lib.data.core.Providers;
import com.belmevia.sdk.lib.globalcallpane.CallPane;
import com.belmevia.sdk.lib.phonenumber.PhoneNumberConverter;
import com.belmevia.sdk.lib.util.extra.ContactExtra;
import com.belmevia.sdk.lib.util.extra.IntentExtra;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.activities.common.SCActivityRequestCodes;
import com.belmevia.sdk.pub.common.SCCredit;
import com.belmevia.sdk.pub.common.SCCurrency;
import com.belmevia.sdk.pub.common.SCPhoneNumberLocation;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.StartType;
import com.belmevia.sdk.pub.data.IDataChangedListener;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.common.SCPhoneNumberInputHandler;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.dialog.SCDialogDialAssist;
import com.belmevia.sdk.thirdparty.flurry.Flurry;
import com.belmevia.sdk.thirdparty.flurry.FlurryEventType;

public class SCDialpadController extends SCBaseController<IDialpadViewHolder>
		implements IDialpadController {
	// /////////////////////////////////////////////////////////////////////////
	// Members
	// ////////////////////////////////////////////////////////////////////////
	private SCPhoneNumberInputHandler _phoneNumberInputHandler;
	/**
	 * Latest price lookup, or null before the first one. Each qualifying text change cancels it
	 * and replaces it, so only the newest number's price reaches the price text.
	 */
	private GetPriceInfoThread _priceInfoThread;
	/**
	 * Location handed to the number formatter when onDeleteClick re-formats the shortened number.
	 */
	private SCPhoneNumberLocation _currentLocation;
	/**
	 * Read only by onAssistDismiss, which returns at once while this is null.
	 */
	private SCDialogDialAssist _dialogDialAssist;
	/**
	 * Does not touch the view directly; it posts to the controller's handler. When there is no
	 * handler or the credit is null, the update is skipped.
	 */
	private final IDataChangedListener<SCCredit> _creditChangeListener = new IDataChangedListener<SCCredit>() {

		@Override
		public void onDataChanged(final SCCredit credit) {
			final Handler h = getHandler();
			if (h != null && credit != null) {
				h.post(new Runnable() {

					@Override
					public void run() {
						// The view holder is read again inside the runnable because the post runs
						// later, so the holder may be gone by then.
						final IDialpadViewHolder vh = getViewHolder();
						if (vh != null) {
							setText(vh.getItemTextCredits(),
									credit.toString());
						}

					}
				});
			}
		}
	};

	// /////////////////////////////////////////////////////////////////////////
	// Constructor
	// ////////////////////////////////////////////////////////////////////////
	public SCDialpadController(final View view,
			final SCViewDescription viewDescription) {
		super(view, viewDescription);
	}

	// /////////////////////////////////////////////////////////////////////////
	// Properties
	// ////////////////////////////////////////////////////////////////////////

	public SCPhoneNumberInputHandler getPhoneNumberInputHandler() {
		return _phoneNumberInputHandler;
	}

	// /////////////////////////////////////////////////////////////////////////
	// Public Methods
	// ////////////////////////////////////////////////////////////////////////
	@Override
	public void onCreate(Activity context,
			SCActivityResultDispatcher resultDispatcher) {
		super.onCreate(context, resultDispatcher);
		// Must be paired with the removal in onDestroy. Otherwise the credits provider keeps a
		// reference to this controller and keeps posting updates for it.
		Providers.getCreditsProvider().addDataChangedListener(
				_creditChangeListener);

		
		// //// Refresh credit
		C2CallServiceMediator.instance().refreshUserCredit();
	}

	@Override
	public synchronized void onDestroy() {
		// The listener is removed first, so credit changes that arrive during or after teardown no
		// longer post updates for this controller.
		Providers.getCreditsProvider().removeDataChangedListener(
				_creditChangeListener);
		
		super.onDestroy();
	}
	
	@Override
	public void setNumber(final String number) {
		// The number is converted to E.164 before it is written. The resulting text change then
		// runs onNumberChanged through the watcher.
		String e164Nuber = PhoneNumberConverter.instanceE164().convert(number);
		setText(getViewHolder().getItemEditNumber(), e164Nuber);
	}

	@Override
	public void onSmsClick(final View v) {
		// Any failure while building the contact or opening the message screen is only printed, so
		// the tap has no visible effect.
		try {
			SCFriendData contact = ContactExtra
					.createNumberContact(_phoneNumberInputHandler
							.getE164Number());
			C2CallSdk
					.startControl()
					.openNewMessage(getContext(), null,
							R.layout.sc_new_message, contact, StartType.Activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAddSignClick(View v) {
		// isAddSignValid is true only for an empty field, so "+" can only ever become the first
		// character.
		if (isAddSignValid()) {
			if (getViewHolder().getItemEditNumber() != null)
				getViewHolder().getItemEditNumber().append("+");
		}
	}

	@Override
	public void onDeleteClick(View v) {
		if (getViewHolder().getItemEditNumber() != null) {
			// Strips the current text, drops its last character and writes back the formatted
			// remainder. For example, if stripping leaves "4930", the field gets the formatted
			// form of "493".
			String curNumberString = PhoneNumberConverter
					.stripInvalidChars(getRawNumber());
			if (curNumberString.length() == 0) {
				// Delete? You can't delete an empty string!
				return;
			}
			curNumberString = PhoneNumberConverter
					.stripInvalidChars(curNumberString);
			String newNumberString = curNumberString.substring(0,
					curNumberString.length() - 1);
			
						
			
			newNumberString = C2CallSdk.phoneNumberFormatter().format(newNumberString, _currentLocation);
			// setText fires the TextWatcher, so the input handler and the price lookup follow the
			// shortened number.
			getViewHolder().getItemEditNumber().setText(newNumberString);
		}

	}

	@Override
	public void onDeleteLongClick(View v) {
		if (getViewHolder().getItemEditNumber() != null) {
			// A long press clears the whole field. The watcher still runs onNumberChanged, and
			// after that the input handler is told to update with true.
			getViewHolder().getItemEditNumber().setText("");
			_phoneNumberInputHandler.update(true);
		}
	}

	@Override
	public void onCallClick(View v) {
		Ln.d("fc_tmp", "DefaultDialpadMediator.onCallClick() - %s",
				_phoneNumberInputHandler.getE164Number());

		// The call goes ahead only if the online check passes and the handler holds a non-empty
		// E.164 number. Only then is the analytics event logged, so it counts calls actually
		// started from the dialpad.
		if (handleMustBeOnline())
			return;

		if (StringExtra.isNullOrEmpty(_phoneNumberInputHandler.getE164Number()))
			return;

		Flurry.onEvent(FlurryEventType.CallByDialpad);

		CallPane.instance().call(this, _phoneNumberInputHandler.getE164Number(),
				true, false, false);
	}

	/**
	 * The assist button is bound to this method; in this class it does nothing.
	 */
	@Override
	public void onExtraButton2Click(View v) {
	}

	@Override
	public void onExtraButton1Click(View v) {
		pickNumber();
	}

	@Override
	public boolean pickNumber() {
		// Asks for an app that can pick a phone-number row. The chosen row comes back to
		// onActivityResult under PICK_NUMBER.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);

		boolean isintentAvaialable = IntentExtra.isIntentAvailable(getContext(),
				intent);
		// When no app can handle the intent, nothing starts and false is returned to the caller.
		if (isintentAvaialable) {
			startActivityForResult(intent, SCActivityRequestCodes.PICK_NUMBER);
		}

		return isintentAvaialable;
	}

	@Override
	public void onBrowseAreas(View v) {
		Ln.d("fc_tmp", "DefaultDialpadMediator.onBrowseAreas()");
		// onNumberInfoClick delegates here, so tapping the number-info text acts like the browse
		// button. A call that comes before binding does nothing.
		if (_phoneNumberInputHandler != null)
			_phoneNumberInputHandler.onNumberInfoClicked();
	}

	@Override
	public void onNumberInfoClick(View v) {
		onBrowseAreas(v);
	}

	@Override
	public void onNumberChanged(Editable s) {
		// Does nothing until onBindViewHolder has created the handler, so text changes made during
		// binding are ignored.
		if (_phoneNumberInputHandler != null) {
			_phoneNumberInputHandler.onEditNumberTextChanged(false, null);
			// Cancelling with interruption makes the old task return null or be skipped, so its
			// price for the previous number is never shown.
			if (_priceInfoThread != null)
				_priceInfoThread.cancel(true);

			// Only enter price info in case we have at least 2 digits.
			int numberLength = _phoneNumberInputHandler.getE164Number()
					.length();
			// The length is taken from the E.164 form, not from the raw text. For example, a
			// 1-character number hides both the price text and the SMS button.
			if (numberLength < 2) {
				setVisibility(getViewHolder().getItemButtonSMS(), View.INVISIBLE);
				setVisibility(getViewHolder().getItemTextPriceInfo(), View.INVISIBLE);
			} else {
				// Thread for getting price info of dialed number.
				_priceInfoThread = new GetPriceInfoThread();
				_priceInfoThread.execute();
				setVisibility(getViewHolder().getItemTextPriceInfo(), View.VISIBLE);
				
				// Example: a 10-character number shows the price text but keeps the SMS button
				// hidden; at 11 characters the button appears.
				boolean showSms = numberLength > 10;
				setVisibility(getViewHolder().getItemButtonSMS(), showSms);
			}
		}
	}

	@Override
	public void onNumberClick(View v, int number) {
		if (_phoneNumberInputHandler != null) {
			// createNumber may return null or a non-digit type; in either case nothing is
			// appended.
			final DialButtonType buttonType = DialButtonType
					.createNumber(number);
			if (buttonType != null && buttonType.isNumber()) {
				if (getViewHolder().getItemEditNumber() != null) {
					String rawNumber = getRawNumber();
					getViewHolder().getItemEditNumber().append(
							buttonType.toString());
					getViewHolder().getItemEditNumber().setSelection(
							rawNumber.length());
				}
			}
		}
	}

	@Override
	public String getRawNumber() {
		// The base getText result serves only as a null check. When it is null the method returns
		// "", so callers never see null.
		String rawNumber = getText(getViewHolder().getItemEditNumber());
		return rawNumber != null ? getViewHolder().getItemEditNumber().getText()
				.toString() : "";
	}

	@Override
	public String getE164Number() {
		// Throws if called before onBindViewHolder, because the handler does not exist yet.
		return _phoneNumberInputHandler.getE164Number();
	}

	// /////////////////////////////////////////////////////////////////////////
	// Protected/Private Methods
	// ////////////////////////////////////////////////////////////////////////
	@Override
	protected IDialpadViewHolder onCreateViewHolder(final View v,
			final SCViewDescription vd) {
		return new SCDialpadViewHolder(v, vd);
	}

	@Override
	protected void onBindViewHolder(IDialpadViewHolder viewHolder) {
		// Listeners are attached before the input handler exists; onNumberChanged tolerates this
		// by checking for null.
		onBindItemTextCredits(viewHolder);
		onBindItemEditNumber(viewHolder);
		onBindItemButtonSMS(viewHolder);
		onBindItemTextPriceInfo(viewHolder);
		onBindItemTextNumberInfo(viewHolder);
		onBindItemButtonBrowseAreas(viewHolder);
		onBindItemButtonNumbers(viewHolder);
		onBindItemButtonAddSign(viewHolder);
		onBindItemButtonDelete(viewHolder);
		onBindItemButtonContacts(viewHolder);
		onBindItemButtonAssist(viewHolder);
		onBindItemButtonCall(viewHolder);

		// The handler is created last, after every widget has been bound, and it receives the same
		// edit field, number-info text, flag image and browse button.
		_phoneNumberInputHandler = onCreatePhoneNumberInputHandler(viewHolder);
		_phoneNumberInputHandler.setShowBrowseButton(false);

		
		Ln.d("fc_tmp",
				"DefaultDialpadMediator.onBindViewHolder() - browseAreas: %s",
				viewHolder.getItemButtonBrowseAreas());
	}
	
	/**
	 * Overridable factory for the input handler. It is wired to this controller's handler for
	 * posting work.
	 */
	protected SCPhoneNumberInputHandler onCreatePhoneNumberInputHandler (IDialpadViewHolder viewHolder) {
		return new SCPhoneNumberInputHandler(this,
				viewHolder.getItemEditNumber(),
				viewHolder.getItemTextNumberInfo(),
				viewHolder.getItemImageFlag(),
				viewHolder.getItemButtonBrowseAreas(), getHandler(),
				true);

	}
	
	private void onBindItemButtonCall(IDialpadViewHolder viewHolder) {
		View v = viewHolder.getItemButtonCall();
		if (v != null) {
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onCallClick(v);
				}
			});
		}		
	}

	/**
	 * Attaches nothing. The credits text is filled only by the credit listener.
	 */
	protected void onBindItemTextCredits(IDialpadViewHolder viewHolder) {
		viewHolder.getItemTextCredits();
	}

	protected void onBindItemEditNumber(IDialpadViewHolder viewHolder) {
		EditText v = viewHolder.getItemEditNumber();
		if (v != null) {
			// Only afterTextChanged does any work: it forwards the final text of each edit to
			// onNumberChanged.
			v.addTextChangedListener(new TextWatcher() {					
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {		
					onNumberChanged(s);
				}
			});
		}
	}

	/**
	 * The SMS button starts hidden or visible according to onNumberChanged; a tap opens a new
	 * message to the current E.164 number.
	 */
	protected void onBindItemButtonSMS(IDialpadViewHolder viewHolder) {
		View v = viewHolder.getItemButtonSMS();
		Ln.d("fc_tmp", "DefaultDialpadMediator.onBindItemButtonSMS() - %s", v);
		if (v != null) {
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onSmsClick(v);
				}
			});
		}
	}

	/**
	 * Attaches nothing. The price text is filled by onPriceInfoChanged when a lookup finishes.
	 */
	protected void onBindItemTextPriceInfo(IDialpadViewHolder viewHolder) {
		viewHolder.getItemTextPriceInfo();
	}

	protected void onBindItemTextNumberInfo(IDialpadViewHolder viewHolder) {
		TextView v = viewHolder.getItemTextNumberInfo();
		if (v != null) {
			v.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					onNumberInfoClick(v);							
				}
			});
		}
	}

	protected void onBindItemButtonBrowseAreas(IDialpadViewHolder viewHolder) {
		View v = viewHolder.getItemButtonBrowseAreas();
		if (v != null) {
			Ln.d("fc_tmp",
					"DefaultDialpadMediator.onBindItemButtonBrowseAreas() - %s",
					viewHolder.getItemButtonBrowseAreas());
			v.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					onBrowseAreas(v);							
				}
			});
		}

	}

	protected void onBindItemButtonNumbers(IDialpadViewHolder viewHolder) {
		// Covers digits 0 to 9, matching the ten slots of the view holder's button array. The
		// final copy n lets each listener capture its own digit.
		for (int i = 0; i < 10; i++) {
			final int n = i;
			View v = viewHolder.getItemButtonNumber(i);
			if (v != null) {
				v.setOnClickListener(new View.OnClickListener() {				
					@Override
					public void onClick(View v) {
						onNumberClick(v, n);							
					}
				});
			}
		}
	}

	protected void onBindItemButtonAddSign(IDialpadViewHolder viewHolder) {
		View v = viewHolder.getItemButtonAddSign();
		if (v != null) {
			v.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					onAddSignClick(v);							
				}
			});
		}
	}

	protected void onBindItemButtonDelete(IDialpadViewHolder viewHolder) {
		View v = viewHolder.getItemButtonDelete();
		if (v != null) {
			v.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					onDeleteClick(v);							
				}
			});
			// Returning true consumes the long press, so Android does not also deliver a click
			// that would delete one more character.
			v.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					onDeleteLongClick(v);
					return true;
				}
			});
		}
	}

	/**
	 * The contacts button goes through onExtraButton1Click, which starts the number picker.
	 */
	protected void onBindItemButtonContacts(IDialpadViewHolder viewHolder) {
		View v = viewHolder.getItemButtonContacts();
		if (v != null) {
			v.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					onExtraButton1Click(v);							
				}
			});
		}
	}

	protected void onBindItemButtonAssist(IDialpadViewHolder viewHolder) {
		View v = viewHolder.getItemButtonAssist();
		if (v != null) {
			v.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					onExtraButton2Click(v);							
				}
			});
		}
	}

	/**
	 * getRawNumber returns "" rather than null, so in practice this is true exactly when the field
	 * is empty.
	 */
	protected boolean isAddSignValid() {
		String rawNumber = getRawNumber();
		return rawNumber != null && rawNumber.length() == 0;
	}
	
	

	protected void onAssistDismiss() {
		if (_dialogDialAssist == null)
			return;

		// Only a positive dialog result with a non-null number replaces the field text; any other
		// result leaves the field as it was.
		if (_dialogDialAssist.getReturnType() == SCDialogDialAssist.ReturnType.Positive) {
			String number = _dialogDialAssist.getNumber();
			if (number != null && getViewHolder().getItemEditNumber() != null)
				getViewHolder().getItemEditNumber().setText(number);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		Ln.d("fc_tmp",
				"DefaultDialpadMediator.onActivityResult() - resultCode: %d, requestCode: %d",
				resultCode, requestCode);
		// Results other than RESULT_OK are dropped entirely, whatever the request code, so they
		// never reach the base class.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case SCActivityRequestCodes.PICK_NUMBER:
				Uri contactData = intent.getData();
				Cursor cursor = getContext().managedQuery(contactData, null,
						null, null, null);
				// Moves to the first row. An empty result makes the reads below throw, which the
				// catch reports as an unknown error.
				cursor.moveToNext();

				try {
					int columnIndex = cursor
							.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER);
					String number = cursor.getString(columnIndex);
					number = PhoneNumberConverter.instanceE164().convert(number);
					Ln.d("fc_tmp",
							"DefaultDialpadMediator.onActivityResult() - number: %s",
							number);
					setNumber(number);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(
							getContext(),
							getContext().getString(R.string.sc_msg_unknown_error),
							Toast.LENGTH_SHORT).show();
				}

				break;

			default:
				// Any request code other than PICK_NUMBER is passed on to the base controller.
				super.onActivityResult(requestCode, resultCode, intent);
				break;
			}
		}
	}

	/**
	 * Runs on the UI thread, because onPostExecute calls it. It does nothing if the view holder is
	 * already gone.
	 */
	protected void onPriceInfoChanged(String priceString) {
		if (getViewHolder() != null)
			setText(getViewHolder().getItemTextPriceInfo(),
					StringExtra.toNiceString(priceString));
	}

	// /////////////////////////////////////////////////////////////////////////
	// Inner Classes
	// ////////////////////////////////////////////////////////////////////////

	private class GetPriceInfoThread extends AsyncTask<Void, Void, String> {
		/**
		 * Runs the price lookup off the UI thread. It reads the VAT flag and currency from the
		 * service's providers and asks for a per-minute price string for the current E.164 number.
		 * Any exception along that chain produces null, so no price is shown.
		 */
		@Override
		protected String doInBackground(Void... params) {
			try {
				boolean isVat = C2CallServiceMediator.instance()
						.getEventListener().getUserProfileProvider().getData()
						.isVat();
				SCCurrency currency = C2CallServiceMediator.instance()
						.getEventListener().getCreditsUpdateProvider()
						.getData().getCurrency();
				String number = _phoneNumberInputHandler.getE164Number();

				String priceOfNumberString = C2CallServiceMediator.instance()
						.getPriceOfNumberString(number, currency, isVat,
								getContext().getString(R.string.sc_priceinfo_unit_minute));

				// If the task was cancelled during the lookup, it returns null, so a result for an
				// outdated number is discarded.
				return isCancelled() == false ? priceOfNumberString : null;

			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// A null result means a failure or a cancel; the price text then keeps its earlier
			// content.
			if (result != null)
				onPriceInfoChanged(result);
		}

	};

}
