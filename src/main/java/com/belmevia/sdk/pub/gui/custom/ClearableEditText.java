package com.belmevia.sdk.pub.gui.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * EditText with a clear icon on the right while it holds text. Touching the icon empties the field
 * and tells the OnClearClickedListener.
 */
public class ClearableEditText extends EditText {

	public interface OnClearClickedListener {
		void onClearClicked();
	}

	private Drawable _clearIcon;
	private OnClearClickedListener _onClearClickedListener;

	public ClearableEditText(Context context) {
		super(context);
		init();
	}

	public ClearableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		_clearIcon = getCompoundDrawables()[2];
		if (_clearIcon == null) {
			_clearIcon = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		}
		_clearIcon.setBounds(0, 0, _clearIcon.getIntrinsicWidth(), _clearIcon.getIntrinsicHeight());
		updateClearIcon();

		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateClearIcon();
			}
		});

		setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Drawable icon = getCompoundDrawables()[2];
				if (icon == null) {
					return false;
				}
				boolean onIcon = event.getX() > getWidth() - getPaddingRight() - icon.getIntrinsicWidth();
				if (onIcon && event.getAction() == MotionEvent.ACTION_UP) {
					setText("");
					if (_onClearClickedListener != null) {
						_onClearClickedListener.onClearClicked();
					}
				}
				return onIcon;
			}
		});
	}

	private void updateClearIcon() {
		Drawable[] d = getCompoundDrawables();
		Drawable right = getText().length() > 0 ? _clearIcon : null;
		setCompoundDrawables(d[0], d[1], right, d[3]);
	}

	public void setOnClearClickedListener(OnClearClickedListener listener) {
		_onClearClickedListener = listener;
	}
}
