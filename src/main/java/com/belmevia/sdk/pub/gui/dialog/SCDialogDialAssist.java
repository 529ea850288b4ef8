/*
 * A full-screen dialog that helps the user enter a phone number in three fields (country code,
 * area code, local number). Each edit rebuilds an E.164 string, looks up its location in a
 * background task, and then rewrites the fields, enables them left to right and moves focus. Text
 * watchers call onNumberTextChanged, which calls updateNumber and, when the number changed and is
 * not too long, runs a LongBlockingTask whose positive runnable calls updateGui. Clicking the
 * country field or the info label opens a country picker, and clicking the area field opens an
 * area picker; their dismiss listeners post the chosen code back into the field, which starts the
 * same chain. Callers read getReturnType and getNumber after dismissal: Enter in the local field
 * closes with Positive and Back closes with Negative.
 */
package com.belmevia.sdk.pub.gui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.phonenumber.PhoneNumberAnalysis;
import com.belmevia.sdk.lib.phonenumber.PhoneNumberConverter;
import com.belmevia.sdk.lib.util.extra.DrawableExtra;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.lib.util.runnables.SetTextRunnable;
import com.belmevia.sdk.lib.util.task.IRunnableWithResult;
import com.belmevia.sdk.lib.util.task.LongBlockingTask;
import com.belmevia.sdk.pub.common.SCPhoneNumberLocation;
import com.belmevia.sdk.pub.util.SCArea;
import com.belmevia.sdk.pub.util.SCCountry;

public class SCDialogDialAssist extends Dialog {

	/**
	 * Stays None until close is called; Enter in the local field sets Positive and the Back key
	 * sets Negative.
	 */
	public enum ReturnType {
		None,
		Positive,
		Negative
	}
	
	// Children
	private EditText _editCountry;
	private EditText _editArea;
	private EditText _editLocal;
	private TextView _labelNumberInfo;
	private TextView _labelInfoTitle;
	private TextView _labelInfoText;
	private View _sectionInfo;
	
	/**
	 * Last result of the E.164 converter, written only by updateNumber, so getNumber returns null
	 * until the first text change.
	 */
	private String _e164Number;
	/**
	 * Written inside the lookup task and read by every update method; null means no location is
	 * known yet.
	 */
	private SCPhoneNumberLocation _location;
	private ReturnType _returnType = ReturnType.None;
	
	// Country and Area dialogs
	private SCDialogCountrySelection _countryDialog; 
	/**
	 * The pickers are kept in fields so their dismiss listeners can read the user's selection.
	 */
	private SCDialogAreaSelection _areaDialog;
	
	/**
	 * Created on the constructing thread; posted runnables run on a later pass of that thread's
	 * message loop, not inside the dismiss callback.
	 */
	private final Handler _handler = new Handler();
	
	public SCDialogDialAssist(Context context) {
		super(context);
		init();
	}

	public SCDialogDialAssist(Context context, int theme) {
		super(context, theme);
		init();
	}

	public ReturnType getReturnType() {
		return _returnType;
	}
	
	public String getNumber() {
		return _e164Number;
	}
	
	/**
	 * Runs from both constructors, before onCreate inflates the layout.
	 */
	private void init() {
		setTitle(R.string.sc_dialassist_title);
		getWindow().setBackgroundDrawableResource(R.color.transparent20);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
	
	/**
	 * Must run after setContentView, because findViewById only finds views of the inflated layout.
	 */
	private void initChildren() {
		
		_editCountry = (EditText)findViewById(R.id.view_dialog_dialassist_edit_country);
		_editArea = (EditText)findViewById(R.id.view_dialog_dialassist_edit_area);
		_editLocal = (EditText)findViewById(R.id.view_dialog_dialassist_edit_local);
		_labelNumberInfo = (TextView)findViewById(R.id.view_dialog_dialassist_number_info);
		_labelInfoTitle = (TextView)findViewById(R.id.view_dialog_dialassist_label_info);
		_labelInfoText = (TextView)findViewById(R.id.view_dialog_dialassist_label_infotext);
		_sectionInfo = findViewById(R.id.view_dialog_dialassist_section_info);
		
		initActionListeners();
	}
	
	private void initActionListeners() {
		setOnKeyListener(new OnThisKeyListener());
		// All three fields share the same watcher path, so an edit in any one of them rebuilds the
		// whole number.
		_editCountry.addTextChangedListener(new OnNumberTextChanged());
		_editArea.addTextChangedListener(new OnNumberTextChanged());
		_editLocal.addTextChangedListener(new OnNumberTextChanged());
		_labelNumberInfo.setOnClickListener(new OnNumberInfoClickListener());
		_editCountry.setOnFocusChangeListener(new OnThisFocusChangeListener());
		_editArea.setOnFocusChangeListener(new OnThisFocusChangeListener());
		_editLocal.setOnFocusChangeListener(new OnThisFocusChangeListener());
		_editCountry.setOnClickListener(new OnCountryClickListener());
		_editArea.setOnClickListener(new OnAreaClickListener());
		
	}
	
	/**
	 * Joins the three fields, ensures a leading plus and converts the result; e.g. "+49", "30",
	 * "1234" gives "+49301234" before conversion. Returns true on the first call (old is null) or
	 * whenever the converted string differs from the previous one.
	 */
	private boolean updateNumber() {
		boolean changed = false;
		
		String str = _editCountry.getText().toString() + _editArea.getText().toString() + _editLocal.getText().toString();
		// The country field usually already holds "+<code>" after updateEditTexts, so the plus is
		// added only when it is missing.
		if(str.startsWith("+") == false)
			str = "+" + str;
		
		String old = _e164Number;
		_e164Number = PhoneNumberConverter.instanceE164().convert(str, false);
		
		changed = old == null || old.equals(_e164Number) == false;
		
		return changed;
	}
	
	/**
	 * Lookups start only when the converted number differs from the last one, so a setText that
	 * leaves the joined digits unchanged does not start another lookup.
	 */
	private void onNumberTextChanged() {
		
		boolean changed = updateNumber();
		
		// The length check runs only for a changed number and shows its own toast; a too-long
		// number is still stored but gets no lookup or GUI refresh.
		if(changed && !handleNumberTooLong()) {
			LongBlockingTask task = new LongBlockingTask(getContext(), new IRunnableWithResult() {
				
				@Override
				public boolean run() {
					// Runs inside the task; its result is left in _location for updateGui to read.
					_location = PhoneNumberAnalysis.instance().getLocation(getContext(), _e164Number);
					return true;
				}
				
				@Override
				public int getResultCode() {
					return 0;
				}
			});
			// updateGui runs only through this positive runnable, i.e. after the lookup has
			// returned.
			task.setPositiveRunnable(new Runnable() {
				
				@Override
				public void run() {
					updateGui();
				}
			});
			task.setDialogDelay(200);
			task.run();
		}
		
	}
	
	
	/**
	 * With no location, only the search icon is shown. Otherwise the location text and flag appear
	 * only while the country field has text, and an empty title with no flag is shown while it is
	 * empty.
	 */
	private void updateNumberInfo() {
		if(_location == null) { 
			DrawableExtra.addFlagLeftOfView(getContext(), _labelNumberInfo, null, R.drawable.ic_sc_action_search_grey);
		}
		else {
			String title;
			SCCountry country;
			if(_editCountry.getText().length() > 0) {
				title = _location.toString();
				country = _location.country;
			}
			else {
				title = "";
				country = null;
			}
			_labelNumberInfo.setText(title);
			DrawableExtra.addFlagLeftOfView(getContext(), _labelNumberInfo, country, R.drawable.ic_sc_action_search_grey);
		}		
	}
	
	/**
	 * Order matters. Texts are rewritten before the cursors are moved to their ends.
	 * updateInfoText and updateTitle read the focus before updateFocus moves it; the focus
	 * listener then refreshes them for the newly focused field.
	 */
	private void updateGui() {

		updateNumberInfo();
		
		updateEnabeledStates();
		
		updateEditTexts();
		
		updateCursorPositions();
		
		updateInfoText();
		
		updateTitle();

		updateFocus();
	}
	
	/**
	 * Jumps ahead to the first field still to fill: local when the area is known, area when the
	 * country is known and its field has text; otherwise focus stays where it is.
	 */
	private void updateFocus() {
		if(_location == null) {
			return;
		}
		else if(_location.area != null) {
			_editLocal.requestFocus();
		}
		else if(_location.country != null && _editCountry.length() > 0) {
			_editArea.requestFocus();
		}
	}
	/**
	 * Fields unlock left to right. Without a known country, only the country field is enabled and
	 * it takes focus. With a known country and a non-empty country field, the area field is
	 * enabled and the local field stays disabled while the area field is empty. The last check
	 * enables all three once the area field has text.
	 */
	private void updateEnabeledStates() {
		if(_location == null || _location.country == null) {
			_editCountry.setEnabled(true);
			_editArea.setEnabled(false);
			_editLocal.setEnabled(false);
			_editCountry.requestFocus();
		}
		else if(_location.country != null && _editCountry.getText().length() > 0){
			_editCountry.setEnabled(true);
			_editArea.setEnabled(true);
			if(_location == null || _location.country == null || _editArea.getText().length() == 0) {
				_editLocal.setEnabled(false);
			}
		}
		
		
		if(_location != null && _location.country != null && _editArea.getText().length() != 0) {
			_editCountry.setEnabled(true);
			_editArea.setEnabled(true);
			_editLocal.setEnabled(true);
		}
		
	}
	
	private void updateCursorPositions() {
		_editCountry.setSelection(_editCountry.getText().length()); 
		_editArea.setSelection(_editArea.getText().length());
		_editLocal.setSelection(_editLocal.getText().length());
	}
	
	/**
	 * Rewrites the fields only when a number, a country and country-field text are all present.
	 * Each setText fires the watchers again, re-entering onNumberTextChanged.
	 */
	private void updateEditTexts() {
		if(_location == null || StringExtra.isNullOrEmpty(_e164Number) || _location.country == null || _editCountry.getText().length() == 0) {
			return;
		}
		
		_editCountry.setText("+" + Integer.toString(_location.country.getCode()));
		
		// Example with "+49301234" and country field "+49": if area 30 is known, the area field
		// gets "30" and local gets "1234"; if no area is known, the area gets "301234" and local
		// gets "".
		String sArea;
		if(_location.area != null)
			sArea = Integer.toString(_location.area.getCode());
		else {
			sArea = getAreaPartOfNumber();
		}
		
		String sLocal = getLocalPartOfNumber(sArea);
		_editArea.setText(sArea);
		_editLocal.setText(sLocal);
		
	
	}
	
	/**
	 * Appends the step number and label of the focused field, e.g. "<title> 2 - <area label>";
	 * with no field focused, only the base title and a trailing space remain.
	 */
	private void updateTitle() {

		String title = getContext().getString(R.string.sc_dialassist_title) + " ";
		
		if(_editCountry.hasFocus()) 
			title += "1 - " + getContext().getString(R.string.sc_dialassist_label_country_code);
		else if(_editArea.hasFocus())
			title += "2 - " + getContext().getString(R.string.sc_dialassist_label_area_code);
		else if(_editLocal.hasFocus())
			title += "3 - " + getContext().getString(R.string.sc_dialassist_label_local_number);
		
		setTitle(title);
	}
	
	/**
	 * Shows the label and help text of the focused field and hides the whole info section when
	 * none of the three fields has focus.
	 */
	private void updateInfoText() {
		String title = "";
		String info = "";
		int visibility = View.VISIBLE;
		
		if(_editCountry.hasFocus()) {
			title = getContext().getString(R.string.sc_dialassist_label_country_code);
			info = getContext().getString(R.string.sc_dialassist_info_country_code); 
		}
		else if(_editArea.hasFocus()) {
			title = getContext().getString(R.string.sc_dialassist_label_area_code);
			info = getContext().getString(R.string.sc_dialassist_info_area_code);
		}
		else if(_editLocal.hasFocus()) {
			title = getContext().getString(R.string.sc_dialassist_label_local_number);
			info = getContext().getString(R.string.sc_dialassist_info_local_number);
		}
		else {
			title = "";
			info = "";
			visibility = View.GONE;
		}
		
		_labelInfoTitle.setText(title);
		_labelInfoText.setText(info);
		_sectionInfo.setVisibility(visibility);
	}	

	/**
	 * Takes everything after the first occurrence of the country field's text in the number;
	 * returns "" if the number is empty or that text is not found.
	 */
	private String getAreaPartOfNumber() {
		String ret;
		if(StringExtra.isNullOrEmpty(_e164Number))
			ret = "";
		else {
			String sCountry = _editCountry.getText().toString() ;
			int pos = _e164Number.indexOf(sCountry);
			if(pos < 0) { 
				ret = "";
			}
			else {
				pos += sCountry.length();
				ret = _e164Number.substring(pos);
			}
		}
		
		return ret;
	}
	
	/**
	 * Same as getAreaPartOfNumber, but skips the country text followed by sArea; with sArea being
	 * the whole remainder, the result is "".
	 */
	private String getLocalPartOfNumber(String sArea) {
		String ret; 
		if(StringExtra.isNullOrEmpty(_e164Number))
			ret = "";
		else {
			String sCountry = _editCountry.getText().toString() + sArea;
			int pos = _e164Number.indexOf(sCountry);
			if(pos < 0)
				ret = "";
			else {
				pos += sCountry.length();
				ret = _e164Number.substring(pos);
			}
		}
		
		return ret;
	}
	
	/**
	 * The limit counts the leading plus, so a converted string of 36 characters shows the toast
	 * and returns true.
	 */
	private boolean handleNumberTooLong() {
		boolean ret = false;
		
		if(_e164Number.length() > 35) {
			Toast toast = Toast.makeText(getContext(), "Number is too long.", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.TOP, 0, 0);
			toast.show();
			ret = true;
		}
		
		return ret;
	}
	
	/**
	 * Called on key-up of Del; an already empty field moves focus one step back (local to area,
	 * area to country), so the user can keep deleting across fields.
	 */
	private void handleDelPressed() {
		if(_editLocal.hasFocus() && _editLocal.getText().length() == 0) {
			_editArea.requestFocus();
		}
		else if(_editArea.hasFocus() && _editArea.getText().length() == 0) {
			_editCountry.requestFocus();
		}
	}
	/**
	 * Advances focus only into an enabled next field, and closes with Positive from the local
	 * field. It always returns true, so the key listener consumes every Enter key-up.
	 */
	private boolean handleEnterPressed() {
		if(_editCountry.hasFocus() && _editArea.isEnabled()) {
			_editArea.requestFocus();
		}
		else if(_editArea.hasFocus() && _editLocal.isEnabled()) {
			_editLocal.requestFocus();
		}
		else if(_editLocal.hasFocus()) {
			close(ReturnType.Positive);
			
		}
		updateCursorPositions();
		return true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sc_dialog_dialassist);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		openSoftKeyboard();
		
		initChildren();
		
		updateGui();
	}
	

	/**
	 * Toggles the keyboard away before showing the picker and preselects the current country when
	 * one is known; the dismiss listener toggles it back.
	 */
	private boolean showCountryDialog() {
		resetInputMethod();
		
		_countryDialog = new SCDialogCountrySelection(getContext(), false, true);
		if(_location != null && _location.country != null)
			_countryDialog.setSelection(_location.country);
		
		_countryDialog.setOnDismissListener(new OnCountryDialogDismissListener());
		_countryDialog.show();
		
		return true;
	}

	/**
	 * The picker lists the areas of the area-code provider's current country, not
	 * _location.country; with no country known, or a country without areas, only a debug line is
	 * logged.
	 */
	private boolean showAreaDialog() {
		
		if(_location == null || _location.country == null) {
			Ln.d("error", "DialAssist - country is not set");
		}
		else {
			SCCountry country = PhoneNumberAnalysis.instance().getAreaCodesProvider().getCurrentCountry();
			if(country.getAreas().size() > 0) {
				resetInputMethod();
				_areaDialog = new SCDialogAreaSelection(getContext(), country);
				_areaDialog.setOnDismissListener(new OnAreaDialogDismissListener());
				_areaDialog.show();
			}
			else {
				Ln.d("fc_tmp", "Show area selection dialog: no areas avaialable");
			}
		}
		
		return true;
	}
	

	/**
	 * Forces the soft keyboard to show for the onCreate call and after each picker closes.
	 */
	private void openSoftKeyboard() {
		((InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
			.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	/**
	 * Toggles the soft keyboard with no flags; it is used before pickers open, on close and on
	 * stop.
	 */
	private void resetInputMethod() {
		InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, 0);				
	}

	/**
	 * The return type is set before dismiss, so code reacting to the dismissal already sees it.
	 */
	private void close(ReturnType returnType) {
		_returnType = returnType;
		resetInputMethod();
		dismiss();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		resetInputMethod();
	}

	/**
	 * Back closes with Negative and is consumed; other keys are passed on.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			close(ReturnType.Negative);
			return true;
		}
		return false;
	}
	

	//----------------------------------------------------------
	// Internal helper classes
	//----------------------------------------------------------

	private class OnThisFocusChangeListener implements View.OnFocusChangeListener {
	
		
		/**
		 * Only gaining focus matters; it refreshes the info section and title for that field.
		 */
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(hasFocus) {
				updateInfoText();
				updateTitle();
			}
		}
	}
	
	private class OnThisKeyListener implements DialogInterface.OnKeyListener {
		
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Both keys act on key-up only. Del returns false so the field still performs the
			// deletion, while Enter is consumed.
			if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_UP) {
				handleDelPressed();
			}
			if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
				return handleEnterPressed();
			}
			return false;
		}
	}
	
	/**
	 * Only afterTextChanged is used, so the number is rebuilt once the edit has been applied.
	 */
	private class OnNumberTextChanged implements TextWatcher {
	
		@Override
		public void afterTextChanged(Editable arg0) {
			onNumberTextChanged();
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
	
	private class OnNumberInfoClickListener implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			showCountryDialog();
		}

		
	}
	private class OnCountryClickListener implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			showCountryDialog();
		}
	}
	
	private class OnAreaClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			showAreaDialog();
		}
		
	}
	/**
	 * Reopens the keyboard, then posts "+<code>" into the country field; that text change triggers
	 * a new lookup through the watcher.
	 */
	private class OnCountryDialogDismissListener implements DialogInterface.OnDismissListener {
		@Override
		public void onDismiss(DialogInterface dialog) {
			openSoftKeyboard();
			if(_countryDialog == null)
				return;
			
			SCCountry country = _countryDialog.getSelection();
			if(country != null) {
				_handler.post(new SetTextRunnable(_editCountry, "+" + Integer.toString(country.getCode())));
			}
		}
	}
	/**
	 * Reopens the keyboard and posts the chosen area code into the area field, which triggers a
	 * new lookup through the watcher.
	 */
	private class OnAreaDialogDismissListener implements DialogInterface.OnDismissListener {
		@Override
		public void onDismiss(DialogInterface dialog) {
			openSoftKeyboard();
			if(_areaDialog == null)
				return;
			
			SCArea area = _areaDialog.getSelection();
			if(area != null) { 
				_handler.post(new SetTextRunnable(_editArea, Integer.toString(area.getCode())));
			}
		}
	}
}
