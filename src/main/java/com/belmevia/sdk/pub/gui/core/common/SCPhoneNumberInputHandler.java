/*
 * Binds a phone-number EditText, an info label, an optional flag image and a browse button to
 * number analysis. Each change converts the entry to E.164, looks up its country and area, then
 * writes back the location text, a formatted number and a flag. Area extraction may report later
 * through a callback that re-checks the text under a shared mutex and either re-runs the analysis
 * or posts a UI update. Clicks open choice, area or country dialogs. Their dismissal is posted to
 * the handler and rewrites the field with "+" and the selected codes. When remote controlled, no
 * view listeners are attached, so updates come only from update() or default-country changes.
 */
package com.belmevia.sdk.pub.gui.core.common;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.phonenumber.PhoneNumberAnalysis;
import com.belmevia.sdk.lib.phonenumber.PhoneNumberConverter;
import com.belmevia.sdk.lib.util.OnEventListener;
import com.belmevia.sdk.lib.util.extra.DrawableExtra;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.lib.util.runnables.SetVisibilityRunnable;
import com.belmevia.sdk.pub.common.SCPhoneNumberLocation;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.gui.core.controller.IController;
import com.belmevia.sdk.pub.gui.core.decorator.SCBaseDecorator;
import com.belmevia.sdk.pub.gui.dialog.SCChoiceDialog;
import com.belmevia.sdk.pub.gui.dialog.SCDialogAreaSelection;
import com.belmevia.sdk.pub.gui.dialog.SCDialogCountrySelection;
import com.belmevia.sdk.pub.util.SCArea;
import com.belmevia.sdk.pub.util.SCCountry;

public class SCPhoneNumberInputHandler {
	
	final private IController<?> _controller;
	final private PhoneNumberConverter _numberConverter = PhoneNumberConverter.instanceE164();
	final private EditText _editNumber;
	final private TextView _labelNumberInfo;
	final private View _buttonBrowseAreas;
	final private ImageView _imageFlag;
	final private Handler _handler;
	/**
	 * Serializes the compare-and-store of _e164Number in onEditNumberTextChanged with the dirty
	 * check in the area-extraction callback.
	 */
	final private Object _updateNumberInfoMutex = new Object();
	
	/**
	 * When true, initActionListeners attaches no click or text listeners to the views.
	 */
	private boolean _isRemoteControlled = false;
	
	/**
	 * Location last applied by onLocationUpdated; the click and dismiss handlers read its country
	 * to decide which dialog to open.
	 */
	private SCPhoneNumberLocation _currentLocation;
	/**
	 * Last converted number, kept so an unchanged conversion can skip a new lookup.
	 */
	private String _e164Number;
	
	/**
	 * Handed to getLocation so a later area extraction can report back to this handler.
	 */
	PhoneNumberAnalysis.IExtractAreaCallback _extratAareaListener = new OnExtractedArea();
	
	private final OnEventListener<String> _onDefaultCountryCodeChangedListner = new OnDefaultCountryCodeChangedListener();
	
	private boolean _showBrowseButton = true;
	
	/**
	 * Listeners are wired before the default country's flag is shown. _editNumber must be non-null
	 * here whenever a default country exists, because updateCountryIcon resolves its context.
	 */
	public SCPhoneNumberInputHandler(IController<?> controller, EditText editNumber, TextView labelNumberInfo, ImageView imageFlag, View buttonBrowsAreas, Handler handler, boolean isRemoteControlled) {
		
		Ln.d("fc_tmp", "PhoneNumberInputHandler.<init> -  editNumber: %s", editNumber);
		
		_controller = controller;
		_isRemoteControlled = isRemoteControlled;
		
		_editNumber = editNumber;
		_labelNumberInfo = labelNumberInfo;
		_buttonBrowseAreas = buttonBrowsAreas;
		_imageFlag = imageFlag;
		_handler = handler;
		
		initActionListeners();
		
		SCCountry defCountry = SCCoreFacade.instance().getDefaultCountry(C2CallSdk.context());
		
		Ln.d("fc_tmp", "PhoneNumberInputHandler - defCountry: %s", defCountry);
		
		if (defCountry != null) {
			updateCountryIcon(defCountry);
		}
		
	}
	
	/**
	 * Passes a null flag image, so flag updates reach only the label and the browse button.
	 */
	public SCPhoneNumberInputHandler(IController<?> controller, EditText editNumber, TextView labelNumberInfo, View buttonBrowsAreas, Handler handler, boolean isRemoteControlled) {
		
		this(controller, editNumber, labelNumberInfo, null, buttonBrowsAreas, handler, isRemoteControlled);
	}
		
	
	/*
	 * GUI Handling
	 */
	private void initActionListeners() {
		// Registered even when remote controlled, so default-country changes still force a fresh
		// analysis.
		PhoneNumberConverter.getDefaultCountryChangedHandler().addListener(_onDefaultCountryCodeChangedListner);
		Ln.d("fc_tmp", "PhoneNumberInputHandler.initActionListeners() - isRemoteControlled: %b", _isRemoteControlled);
		
		if (_isRemoteControlled == false) {
			if (_labelNumberInfo != null) {
				_labelNumberInfo.setClickable(true);
				_labelNumberInfo.setOnClickListener(new OnNumberInfoClicked());
			}
			
			if (_editNumber != null) {
				// The watcher passes no handler, so the new location is applied synchronously
				// inside the text-change callback.
				_editNumber.addTextChangedListener(new OnEditNumberTextChanged());
			}
			
			if (_buttonBrowseAreas != null) {
				_buttonBrowseAreas.setOnClickListener(new OnSearchClicked());
			}	
			
			if (_imageFlag != null) {
				// The flag image opens area browsing, just like the browse button.
				_imageFlag.setOnClickListener(new OnSearchClicked());
			}	
		}
		
	}
		
	/*
	 * Getter / Setter
	 */
	
	public void setShowBrowseButton(boolean showBrowseButton) {
		_showBrowseButton = showBrowseButton;
	}
	
	public String getE164Number() {
		return _e164Number;
	}

	/**
	 * Runs under the mutex. Without forceRenewArea, a conversion equal to the stored one only
	 * refreshes the button and icon from _currentLocation and returns. onLocationUpdated calls
	 * setText, which fires the watcher again. If the formatted text converts to the same E.164
	 * string, this early return ends that nested pass.
	 */
	public void onEditNumberTextChanged(boolean forceRenewArea, Handler handler) {
		Ln.d("fc_tmp", "PhoneNumberInputHandler.onEditNumberTextChanged() - view: %s", _editNumber);
		if (_editNumber != null) {
			synchronized (_updateNumberInfoMutex) {
				String new164Number = _numberConverter.convert(_editNumber.getText().toString());
				
				
				if (forceRenewArea == false) {
					// Both sides go through StringExtra.toNiceString before comparing, and a null
					// stored number never counts as unchanged.
					if (_e164Number != null &&
						StringExtra.toNiceString(new164Number).equals(StringExtra.toNiceString(_e164Number))) {
							onBrowseAreasButtonState(_currentLocation);
							return;
						}
				}
				
				_e164Number = new164Number;
				
				if (_buttonBrowseAreas != null) {
				}
				
				// Returns a location now and may also invoke _extratAareaListener once area
				// extraction finishes.
				SCPhoneNumberLocation location = PhoneNumberAnalysis.instance().getLocation(getContext(), _e164Number, _extratAareaListener);
				
				if (handler != null) {
					// With a handler, the UI update runs later on the handler's thread, after the
					// mutex has been released.
					handler.post(new UpdateNumberInfoRunnable(location));
				}
				else {
					onLocationUpdated(location);
				}
			}
		}
	}
	
	private void onBrowseAreasButtonState(SCPhoneNumberLocation location) {
		Ln.d("fc_tmp", "PhoneNumberInputHandler.onBrowseAreasButtonState() - location: %s", location);
		
		// The button is shown or hidden by _showBrowseButton alone; the location is used only for
		// the icon.
		Integer showAreaButton = (_showBrowseButton == false) ? View.GONE : View.VISIBLE;
		// _handler is used without a null check here and in handleCountryIcon, so the
		// constructor's handler must not be null.
		_handler.post(new SetVisibilityRunnable(_buttonBrowseAreas, showAreaButton));
		
		handleCountryIcon(location);
	}
	
	/**
	 * Protected so subclasses can change the label text for a location.
	 */
	protected String getLocationString(SCPhoneNumberLocation location) {
		return StringExtra.toNiceString(location);
	}
	
	/**
	 * Order matters: the location is stored before setText, so a re-entrant watcher pass sees it.
	 * The cursor is then moved to the end of the reformatted text.
	 */
	private void onLocationUpdated(SCPhoneNumberLocation location) {
		_currentLocation = location;
		String infoCountry = getLocationString(location);
		SCBaseDecorator.setText(_labelNumberInfo, infoCountry);
		String rawNumber = _editNumber.getText().toString();
		String formattedNumber = C2CallSdk.phoneNumberFormatter().format(rawNumber, location);
		_editNumber.setText(formattedNumber);
		_editNumber.setSelection(formattedNumber.length(), formattedNumber.length());
		
		
		handleCountryIcon(location);
		onBrowseAreasButtonState(location);
	}
		
	private void handleCountryIcon(final SCPhoneNumberLocation location) {
		_handler.post(new Runnable() {
			
			@Override
			public void run() {
				// A null location yields a null country, so the fallback drawables are shown.
				SCCountry country = (location == null) ? null : location.country;
				updateCountryIcon(country);
				
				
			}
		});
	}
	
	
	private void updateCountryIcon(SCCountry country) {
		Ln.d("fc_tmp", "PhoneNumberInputHandler.updateCountryIcon() - country: %s", country);
		
		// The label gets the flag on its left, falling back to the standard search icon. The
		// button and image fall back to the grey search icon instead.
		DrawableExtra.addFlagLeftOfView(getContext(), _labelNumberInfo, country, R.drawable.sc_std_icon_search);
		
		Drawable flag = DrawableExtra.getFlagDrawable(getContext(), country, R.drawable.ic_sc_action_search_grey);
		
		if (_buttonBrowseAreas != null) {
			_buttonBrowseAreas.setBackgroundDrawable(flag);
		}
		
		if (_imageFlag != null) {
			_imageFlag.setImageDrawable(flag);
		}
			
		
	}
	
	/**
	 * Dialogs and drawables take their context from the EditText, so _editNumber must be non-null
	 * for them.
	 */
	private Context getContext() {
		return _editNumber.getContext();
	}
	
	/*
	 * Area selection
	 */
	
	public synchronized void onBrowseAreaClick() {
		if (_currentLocation == null || _currentLocation.country == null) {
			return;
		}
		
		SCCountry currentCountry = PhoneNumberAnalysis.instance().getAreaCodesProvider().getCurrentCountry();
		if (currentCountry != null) {
			_dialogAreaSelection = new SCDialogAreaSelection(getContext(), currentCountry);
			_dialogAreaSelection.setOnDismissListener(new OnAreaDialogDismissListener());
			_dialogAreaSelection.show();
		}
	}
	
	private SCDialogAreaSelection _dialogAreaSelection;
	
	/**
	 * Synchronized on this, not on the mutex. For example, country code "49" and area code "30"
	 * set the text to "+4930", which feeds the watcher. Any exception is printed and swallowed.
	 */
	private synchronized void onAreaDialogDismissed() {
		try {
			
			if (_dialogAreaSelection == null || _currentLocation == null || _currentLocation.country == null) {
				return;
			}
			
			SCArea selection = _dialogAreaSelection.getSelection();
			if (selection != null) {
				_editNumber.setText("+" + _currentLocation.country.getCode() + selection.getCode());
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	
	/*
	 * Country selection
	 */
	public void onNumberInfoClicked() {
		
		// If a country is known, a controller gets the choice dialog and no controller falls back
		// to area browsing. With no country, the country picker opens.
		if (_currentLocation != null && _currentLocation.country != null) {
			if (_controller != null) {
				SCChoiceDialog dlg = C2CallSdk.dialogFactory().createNumberChoiceDialog(_controller, _currentLocation.country);
				if (dlg != null) {
					dlg.show();
				}
			}
			else {
				onBrowseAreaClick();
			}
		}
		else {
			handleBrowseCountry(false);
		}
	}
	
	public void handleBrowseCountry(boolean forceSetDefault) {
		_dialogCountrySelection = new SCDialogCountrySelection(getContext(), forceSetDefault, true);
		_dialogCountrySelection.setOnDismissListener(new OnCountryDialogDismissListener());
		if (_currentLocation != null) {
			_dialogCountrySelection.setSelection(_currentLocation.country);
		}
		_dialogCountrySelection.show();
	}
	
	private SCDialogCountrySelection _dialogCountrySelection;
	
	private synchronized void onCountryDialogDismissed() {
		if (_dialogCountrySelection != null) {
			SCCountry selection = _dialogCountrySelection.getSelection();
			// Only a hand-picked country replaces the whole text. For example, code "44" leaves
			// "+44".
			if (selection != null && _dialogCountrySelection.isItemSelectedByHand()) {
				_editNumber.setText("+" + selection.getCode());
			}
		}
	}
	
	/*
	 * Handle callbacks
	 */
	
	private class OnAreaDialogDismissListener implements DialogInterface.OnDismissListener {

		/**
		 * Defers the read of the selection to the handler instead of running it inside the dismiss
		 * callback.
		 */
		@Override
		public void onDismiss(DialogInterface dialog) {
			_handler.post(new Runnable() {
				
				@Override
				public void run() {
					onAreaDialogDismissed();
				}
			});
		}
		
	}
	
	public class OnCountryDialogDismissListener implements DialogInterface.OnDismissListener {

		@Override
		public void onDismiss(DialogInterface dialog) {
			_handler.post(new Runnable() {
				
				@Override
				public void run() {
					onCountryDialogDismissed();
				}
			});
		}
		
	}
	
	private class OnNumberInfoClicked implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			onNumberInfoClicked();
		}
		
	}
	
	private class OnEditNumberTextChanged implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			// Passes a null handler, so any location change is applied immediately.
			onEditNumberTextChanged(false, null);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
		
	}
	
	private class OnSearchClicked implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			onBrowseAreaClick();
			
		}
		
	}
	
	private class OnDefaultCountryCodeChangedListener implements OnEventListener<String> {

		@Override
		public void onEvent(String number) {
			// Null or empty events are ignored. Otherwise renewal is forced and its UI work is
			// posted to _handler.
			if (StringExtra.isNullOrEmpty(number) == false) {
				onEditNumberTextChanged(true, _handler);
			}
		}
		
	}
	
	private class OnExtractedArea implements PhoneNumberAnalysis.IExtractAreaCallback {

		@Override
		public void onExtractAreaFinished(String number, SCArea area) {
			synchronized(_updateNumberInfoMutex) {
				boolean isNumberDirty=true;
				String currentNumber = _numberConverter.convert(_editNumber.getText().toString());
				// Compares the converted current text with the number the extraction ran for,
				// detecting edits made meanwhile.
				if (currentNumber.equals(number)) {
					isNumberDirty = false;
				}
				
				if (isNumberDirty) {
					// The text changed, so a forced re-analysis of the new number is posted.
					_handler.post(new HandleEditNumberTextChanged(true));
				}
				else {
					SCPhoneNumberLocation location = new SCPhoneNumberLocation();
					location.country = PhoneNumberAnalysis.instance().getLastCountry();
					location.area = area;
					// A found area gets a full update that stores the location. Without one, only
					// the button and icon refresh, and _currentLocation stays as it was.
					if (area != null) {
						_handler.post(new UpdateNumberInfoRunnable(location));
					}
					else {
						onBrowseAreasButtonState(location);
					}
				}
			}
		}
		
	}
	
	/**
	 * Defers a re-analysis to the handler, carrying whether the area lookup must be forced.
	 */
	private class HandleEditNumberTextChanged implements Runnable {
		private final boolean _forceRenewArea;
		
		public HandleEditNumberTextChanged(boolean forceRenewArea) {
			_forceRenewArea = forceRenewArea;
		}

		@Override
		public void run() {
			onEditNumberTextChanged(_forceRenewArea, _handler);
		}
		
	}
	
	/**
	 * Carries a location to onLocationUpdated on the handler's thread.
	 */
	private class UpdateNumberInfoRunnable implements Runnable {
		private final SCPhoneNumberLocation _location;
		
		public UpdateNumberInfoRunnable(SCPhoneNumberLocation location) {
			_location = location;
		}

		@Override
		public void run() {
			onLocationUpdated(_location);
		}
		
	}

	
	/**
	 * Public entry point, used even under remote control. It passes _handler, so the resulting UI
	 * update is posted rather than applied inline.
	 */
	public synchronized void update(boolean forceRenewArea) {
		onEditNumberTextChanged(forceRenewArea, _handler);
	}
}
