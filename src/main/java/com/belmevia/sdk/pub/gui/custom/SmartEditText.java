/*
 * Edit text that shrinks its font to fit the entered text within its width minus padding, starting
 * each time from a maximum size read from a dimension resource.
 */
package com.belmevia.sdk.pub.gui.custom;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

import com.belmevia.sdk.R;

public class SmartEditText extends EditText {

	private final float	_minSize = 20;

	public SmartEditText(Context context) {
		super(context);
	}

	public SmartEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmartEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		// Skips resizing in the layout editor preview.
		if(isInEditMode()) return;
		
		// Empty text keeps the current size.
		if(text.length() == 0){
			super.onTextChanged(text, start, lengthBefore, lengthAfter);
			return;
		}
		

		float maxTextSize = getResources().getDimension(R.dimen.view_dialpad_number_max_height);
		

		// Resetting to the maximum first lets the text grow again when characters are deleted.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);

		final Paint paint = getPaint();
		float textSize = getTextSize();
		
		// Each pass cuts the size by 2% until the text fits or the size is at most 20 px; 100 px
		// becomes 98, then 96.04. Before layout the width is 0, so any text shrinks down to that
		// floor.
		while(textSize > _minSize && paint.measureText(text.toString()) > getWidth() - this.getPaddingLeft() - this.getPaddingRight()){
			textSize *= 0.98f;
			setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}
		
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
	}
}
