/*
 * Shows one phone number of a contact as a table row: a bold type label next to an inflated
 * content layout with a read-only section and an edit section. The constructor builds both parts,
 * wires the listeners, picks the starting mode and adds the label and content as two columns. Taps
 * on the row, the SMS button, the delete button and each keystroke are passed to the contact
 * detail controller. The controller is held through a weak reference, so the row does not keep it
 * from being collected. The display label mirrors every edit, so getNumber reports the current
 * text in either mode.
 */
package com.belmevia.sdk.pub.gui.contactdetail.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.core.ConnectionGuard;
import com.belmevia.sdk.lib.globalcallpane.CallPane;
import com.belmevia.sdk.lib.phonenumber.PhoneNumberConverter;
import com.belmevia.sdk.lib.util.extra.ResourcesExtra;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.common.SCPhoneNumberType;
import com.belmevia.sdk.pub.db.datamanager.BaseFriendManager;

import java.lang.ref.WeakReference;

/**
 * The row has no (Context, AttributeSet) constructor, so it cannot be inflated from XML; the lint
 * check for that is suppressed.
 */
@SuppressLint("ViewConstructor")
public class SCContactDetailNumberRow extends TableRow implements IContactDetailNumberRow {

	// ------------------------------------------------------
	// Members
	// ------------------------------------------------------
	private TextView _title;
	private View _sectionNormal;
	private View _content;
	private TextView _contentNumber;
	private EditText _contentEditNumber;
	private TextView _contentPrice;
	private Button _contentButtonSms;
	private Button _contentButtonDelete;
	private View _sectionEdit;

	/**
	 * Every callback re-reads this reference and does nothing once the controller has been
	 * collected.
	 */
	private final WeakReference<IContactDetailController> _controller;
	private final BaseFriendManager<?> _boundContact;
	private final SCPhoneNumberType _type;
	private final Modus _modus;

	// ------------------------------------------------------
	// Ctor.
	// ------------------------------------------------------
	public SCContactDetailNumberRow(IContactDetailController controller,
			BaseFriendManager<?> boundContact, SCPhoneNumberType type,
			String number) {
		this(controller, boundContact, type, number, Modus.Normal);
	}

	public SCContactDetailNumberRow(IContactDetailController controller,
			BaseFriendManager<?> boundContact, SCPhoneNumberType type,
			String number, Modus modus) {
		// The controller supplies the Context, so it must be non-null here even though it is held
		// weakly afterwards.
		super(controller.getContext());

		setBackgroundResource(R.drawable.sc_std_listitem_background);

		// initActionListeners dereferences _controller, so these assignments must come before
		// initChildren.
		this._type = type;
		this._modus = modus;
		this._boundContact = boundContact;
		this._controller = new WeakReference<IContactDetailController>(
				controller);

		initChildren(controller.getContext(), type, number);
		// Runs after the content is inflated, because it toggles the sections found there; it also
		// clears and hides the price label.
		setModus(modus);

		int padding = controller.getContext().getResources()
				.getDimensionPixelSize(R.dimen.sc_std_element_distance_small);
		this.setPadding(padding, padding, padding, padding);

		// The label goes in the first column and the number content in the second, each centred
		// vertically.
		addView(this._title, createCenteredLayoutParams());
		addView(this._content, createCenteredLayoutParams());
	}

	private void initChildren(Context context, SCPhoneNumberType type,
			String number) {
		initLabel(context, type.toString(context));
		initContent(context, number);
		initActionListeners();
	}

	private LayoutParams createCenteredLayoutParams() {
		TableRow.LayoutParams l = new TableRow.LayoutParams();
		l.gravity = Gravity.CENTER_VERTICAL;
		return l;
	}

	private void initContent(Context context, String number) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflated without a parent, so layout params from the XML root are dropped; the row adds
		// it with its own centred params instead.
		_content = inflater.inflate(
				R.layout.sc_contact_detail_number_item, null);

		initContentViews();

		// Both views start with the same number, and the edit field's watcher is attached only
		// later in initChildren, so this initial text fires no change callback.
		_contentNumber.setText(number);
		_contentEditNumber.setText(number);
	}

	private void initContentViews() {
		// Most children are found by resource name through ResourcesExtra, the two sections by
		// generated id.
		_contentNumber = (TextView) _content.findViewById(ResourcesExtra
				.getId("sc_number_row_label_number"));
		_contentEditNumber = (EditText) _content.findViewById(ResourcesExtra
				.getId("sc_number_row_edit_number"));
		_contentPrice = (TextView) _content.findViewById(ResourcesExtra
				.getId("sc_number_row_label_priceinfo"));
		_contentButtonSms = (Button) _content.findViewById(ResourcesExtra
				.getId("sc_number_row_btn_sms"));
		_contentButtonDelete = (Button) _content.findViewById(ResourcesExtra
				.getId("sc_number_row_btn_delete"));
		_sectionNormal = (View) _content
				.findViewById(R.id.content_contact_detail_phone_data_section_normal);
		_sectionEdit = (View) _content
				.findViewById(R.id.content_contact_detail_phone_data_section_edit);
	}

	private void initLabel(Context context, String label) {
		_title = new TextView(context);
		_title.setText(label);

		initLabelStyle();
	}

	private void initLabelStyle() {
		_title.setTextColor(getContext().getResources().getColor(R.color.std_label_color));
		// getDimension already returns pixels, so the unit is PX to avoid scaling the size a
		// second time.
		_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.std_label_textsize));
		_title.setTypeface(null, Typeface.BOLD);
	}

	private void initActionListeners() {
		// Listeners are attached only if the controller is still reachable at construction;
		// otherwise the row ignores clicks and typing.
		IContactDetailController controller = _controller.get();
		if (controller != null) {
			if (_contentButtonDelete != null) {
				_contentButtonDelete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onDeleteClicked();
					}

				});
			}

			if (_contentEditNumber != null) {
				// Only onTextChanged does work: each keystroke copies the text to the display
				// label and informs the controller.
				_contentEditNumber.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						onNumberTextChanged(s);
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				});
			}

			if (_contentButtonSms != null) {
				_contentButtonSms.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onSmsClicked();
					}
				});
			}

			// A tap anywhere on the row counts as a call request for this number.
			setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onThisClicked();
				}
			});

		}
	}

	/**
	 * Reads the display label, not the edit field; the watcher keeps the two equal, and delete
	 * clears the label to an empty string.
	 */
	@Override
	public String getNumber() {
		return _contentNumber.getText().toString();
	}

	private void onSmsClicked() {
		IContactDetailController controller = _controller.get();
		if (controller != null) {
			controller.onNumberSmsClicked(this, _type, getNumber());
		}
	}

	private void onThisClicked() {
		Ln.d("fc_tmp", "SCContactDetailNumberRow.onThisClicked() - number: %s",
				getNumber());
		IContactDetailController controller = _controller.get();
		if (controller != null) {
			controller.onNumberCallClicked(this, _type, getNumber());
		}
	}

	private void onDeleteClicked() {
		// Cleared before the controller is told, so getNumber returns an empty string during and
		// after the delete callback.
		_contentNumber.setText("");

		IContactDetailController controller = _controller.get();
		if (controller != null) {
			// The row then removes itself from its parent, which must be a TableLayout for the
			// cast to hold; with the controller gone the row stays in place.
			controller.onNumberDeleteClicked(this, _type);
			((TableLayout) getParent()).removeView(this);
		}
	}

	private void onNumberTextChanged(CharSequence s) {
		// Mirroring here keeps getNumber in step with what the user types.
		_contentNumber.setText(s);

		IContactDetailController controller = _controller.get();
		if (controller != null) {
			controller.onNumberTextChanged(this, _type, s);
		}

	}

	public SCPhoneNumberType getType() {
		return _type;
	}

	/**
	 * When the price label is missing from the layout nothing changes at all, the section switch
	 * included. Edit mode hides the read-only section and focuses the number field.
	 */
	public void setModus(Modus modus) {
		if (_contentPrice != null) {
			_contentPrice.setText("");
			_contentPrice.setVisibility(View.GONE);

			switch (modus) {
			case Normal:
				_sectionNormal.setVisibility(View.VISIBLE);
				_sectionEdit.setVisibility(View.GONE);
				break;
			case Edit:
				_sectionNormal.setVisibility(View.GONE);
				_sectionEdit.setVisibility(View.VISIBLE);
				_contentEditNumber.requestFocus();
				break;
			}

		}
	}

	/**
	 * Same section switch as setModus but driven by a boolean; here the sections change even when
	 * the price label is absent.
	 */
	@Override
	public void setEditing(boolean isEdting) {
		Ln.d("fc_tmp", "ContactDetailNumberRow.setEditing() - %b", isEdting);
		if (_contentPrice != null) {
			_contentPrice.setText("");
			_contentPrice.setVisibility(View.GONE);
		}
		if (isEdting) {
			_sectionNormal.setVisibility(View.GONE);
			_sectionEdit.setVisibility(View.VISIBLE);

			_contentEditNumber.requestFocus();
		} else {
			_sectionNormal.setVisibility(View.VISIBLE);
			_sectionEdit.setVisibility(View.GONE);
		}
	}

	@SuppressWarnings("unused")
	private boolean callNumber(String rawNumber) {
		boolean called = false;

		if (ConnectionGuard.handleMustBeOnline(getContext(), null)) {
			return called;
		}

		String numberToCall = PhoneNumberConverter
				.stripInvalidChars(rawNumber);
		if (!StringExtra.isNullOrEmpty(numberToCall)) {
			numberToCall = PhoneNumberConverter.instanceE164().convert(rawNumber);
			if (!StringExtra.isNullOrEmpty(numberToCall)) {
				IContactDetailController controller = _controller.get();
				CallPane.instance().call(controller, numberToCall, true, false, false);
				called = true;
			}
		}

		return called;
	}
	
	@SuppressWarnings("unused")
	private boolean smsNumber(String rawNumber) {
		boolean called = false;

		if (ConnectionGuard.handleMustBeOnline(getContext(), null)) {
			return called;
		}

		String numberToCall = PhoneNumberConverter
				.stripInvalidChars(rawNumber);
		if (!StringExtra.isNullOrEmpty(numberToCall)) {
			numberToCall = PhoneNumberConverter.instanceE164().convert(rawNumber);
			if (!StringExtra.isNullOrEmpty(numberToCall)) {
				throw new UnsupportedOperationException("Not implemented yet");
			}
		}

		return called;
	}

	/**
	 * A null or empty price hides the label; any other value makes it visible with the formatted
	 * text.
	 */
	@Override
	public void setPriceInfo(String price) {
		if (_contentPrice != null) {
			_contentPrice.setText(StringExtra.toNiceString(price));
			if (StringExtra.isNullOrEmpty(price)) {
				_contentPrice.setVisibility(View.GONE);
			} else {
				_contentPrice.setVisibility(View.VISIBLE);
			}
		}
	}

	private void showSoftKeyboard(EditText view) {
		InputMethodManager manager = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

}
