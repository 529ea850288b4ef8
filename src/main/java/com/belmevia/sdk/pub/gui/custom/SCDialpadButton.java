/*
 * Custom dialpad key that inflates its layout into itself and styles it from XML attributes: a
 * number, optional letters below it, an underline, and a background that turns a more opaque shade
 * of the base color when pressed or focused. When an image attribute is given, the inflated
 * children are replaced by one image tinted with the number color. Attributes are read only when
 * an attribute set is passed, so a button built in code keeps the layout's defaults.
 */
package com.belmevia.sdk.pub.gui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.gui.core.decorator.SCBaseDecorator;

public class SCDialpadButton extends LinearLayout {

	private TextView 	_txtNumber;
	private TextView 	_txtLetters;
	private View		_viewUnderline;
	private boolean		_showLetters;
	private int 		_baseColor;
	private int 		_lettersColor;
	private int 		_numberColor;
	private String 		_text;
	private String 		_letters;
	private Drawable	_image;
	private float		_numberSize;
	private float		_lettersSize;
	
	
	public SCDialpadButton(Context context) {
		super(context);
		init(null);
	}
	public SCDialpadButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}
	public SCDialpadButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	
	/**
	 * Order matters: the layout must be inflated and its child references resolved before
	 * initAttributes writes colors, text and sizes into them.
	 */
	protected void init(AttributeSet attrs){
		setGravity(Gravity.CENTER);
		
		inflate(getContext(), R.layout.sc_dialpad_button, this);
		onInitChildren();
		if(attrs != null){
			initAttributes(attrs);
		}
	}
	
	/**
	 * Splits the ARGB color into channels and raises only alpha by 85 for the pressed and focused
	 * states; for example, base 0x40336699 has alpha 0x40 = 64, giving a pressed alpha of 149 with
	 * the same red, green and blue.
	 */
	private Drawable createBackground(int color){
		int a = (color >> 24) &0xFF;
		int r = (color >> 16) &0xFF;
		int g = (color >> 8)  &0xFF;
		int b = (color)		  &0xFF;
		
		a += 85;
		
		final int pressedColor = Color.argb(a, r, g, b);
		
		Ln.d("fc_tmp", "SCDialpadButton.createBackground() - baseColor: %s, pressedColor: %s", Integer.toString(color, 16), Integer.toString(pressedColor));
		
	    // StateListDrawable picks the first matching state in insertion order, so the empty state
	    // set, which matches everything, must be added last to act as the transparent fallback.
	    StateListDrawable states = new StateListDrawable();
	    states.addState(new int[] {android.R.attr.state_pressed},
	        new ColorDrawable(pressedColor));
	    states.addState(new int[] {android.R.attr.state_focused},
		        new ColorDrawable(pressedColor));
	    states.addState(new int[] { },
	        new ColorDrawable(Color.TRANSPARENT));
	    
	    return states;		
	}
	
	private void onInitChildren(){
		_txtNumber = (TextView) findViewById(R.id.sc_dialpad_button_txt_number);
		_txtLetters = (TextView) findViewById(R.id.sc_dialpad_button_txt_letters);
		_viewUnderline = findViewById(R.id.sc_dialpad_button_underline);
	}
	
	
	/**
	 * Each color and size falls back to an SDK resource when the attribute is absent, while
	 * letters, text and image stay null.
	 */
	private void initAttributes(AttributeSet attrs){
		TypedArray ta = getContext().getTheme().obtainStyledAttributes(
			    attrs,
			    R.styleable.SCDialpadButton,
			    0, 0);
		
		try{
			_showLetters = ta.getBoolean(R.styleable.SCDialpadButton_sc_dialpad_showLetters, true);
			_baseColor = ta.getColor(R.styleable.SCDialpadButton_sc_dialpad_baseColor, getResources().getColor(R.color.sc_dialpad_base_color));
			_lettersColor = ta.getColor(R.styleable.SCDialpadButton_sc_dialpad_baseColor, getResources().getColor(R.color.sc_dialpad_letters_color));
			_numberColor = ta.getColor(R.styleable.SCDialpadButton_sc_dialpad_textColor, getResources().getColor(R.color.sc_dialpad_text_color));
			
			_letters = ta.getString(R.styleable.SCDialpadButton_sc_dialpad_letters);
			_text = ta.getString(R.styleable.SCDialpadButton_sc_dialpad_text);
		
			_numberSize = ta.getDimension(R.styleable.SCDialpadButton_sc_dialpad_textSize, getResources().getDimension(R.dimen.sc_dialpad_text_size));
			_lettersSize = ta.getDimension(R.styleable.SCDialpadButton_sc_dialpad_letterSize, getResources().getDimension(R.dimen.sc_dialpad_letters_size));
			_image = ta.getDrawable(R.styleable.SCDialpadButton_sc_dialpad_image);
			
			// The underline below uses the same base color that the pressed shade is derived from.
			Drawable background = createBackground(_baseColor);
			setBackgroundDrawable(background);
			
			SCBaseDecorator.setVisibility(_txtLetters, _showLetters);
			SCBaseDecorator.setTextColor(_txtLetters, _lettersColor);
			SCBaseDecorator.setTextColor(_txtNumber, _numberColor);
			SCBaseDecorator.setBackgroundColor(_viewUnderline, _baseColor);
			SCBaseDecorator.setText(_txtNumber, _text);
			SCBaseDecorator.setText(_txtLetters, _letters);
			SCBaseDecorator.setTextSize(_txtNumber, _numberSize);
			SCBaseDecorator.setTextSize(_txtLetters, _lettersSize);
			
			// removeAllViews drops the number, letters and underline views, and the fields keep
			// referring to the removed views.
			if(_image != null){
				removeAllViews();
				ImageView img = new ImageView(getContext());
				img.setImageDrawable(_image);
				img.setColorFilter(_numberColor, PorterDuff.Mode.SRC_ATOP);
				addView(img, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
		}
		finally{
			// Recycling in finally returns the TypedArray even if a lookup throws.
			ta.recycle();
		}
	}
}
