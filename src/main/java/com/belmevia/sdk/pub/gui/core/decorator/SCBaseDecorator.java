/*
 * Base for controller decorators, giving static helpers that set or read state on Android views.
 * Every helper first checks the view for null and then does nothing, or returns a default for the
 * getters. Helpers that need a specific widget type check it with instanceof, so a subclass can
 * pass a view holder field that a layout may lack.
 */
package com.belmevia.sdk.pub.gui.core.decorator;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.IController;

public abstract class SCBaseDecorator<T extends IController<?>> implements IDecorator<T> {

    // ===========================================================
    // Static
    // ===========================================================
	public static void setVisibility(final View v, final int visibility) {
		if(v != null)
		    v.setVisibility(visibility);
	}
	
    /**
     * Maps false to GONE rather than INVISIBLE, so a hidden view frees its space in the layout.
     */
    public static void setVisibility(final View v, final boolean isVisible) {
        if(v != null) {
			if (isVisible) {
				setVisibility(v, View.VISIBLE);
			} else {
				setVisibility(v, View.GONE);
			}
		}
	}
    
    /**
     * A null view reports GONE, so isVisible(null) is false.
     */
    public static int getVisibility(final View v) {
        return v != null ? v.getVisibility() : View.GONE;
    }

    public static boolean isVisible(final View v) {
        return getVisibility(v) == View.VISIBLE;
    }

    public static void setEnabled(final View v, final boolean isEnabled) {
	    if(v != null)
	        v.setEnabled(isEnabled);
	}
	
	public static void setImageResource(final View v, final int rid) {
	    if(v != null && v instanceof ImageView) {
	        ((ImageView)v).setImageResource(rid);
	    }
	}

    public static void setImageBitmap(final View v, final Bitmap bitmap) {
        if(v != null && v instanceof ImageView) {
            ((ImageView)v).setImageBitmap(bitmap);
        }
    }

    public static void setBackgroundResource(final View v, final int rid) {
        if(v != null)
            v.setBackgroundResource(rid);
    }
	
    /**
     * Acts only when the view is an EditText. Turning editing off clears enabled, focusable and
     * touch focus together, and drops the selected state.
     */
    public void setEditable(final TextView v, final boolean isEditable) {
        if(v != null && v instanceof EditText) {
            ((EditText)v).setEnabled(isEditable);
            v.setFocusable(isEditable);
            v.setFocusableInTouchMode(isEditable);
            if(!isEditable)
                v.setSelected(false);
        }
    }

    public static void setText(final View v, final CharSequence text) {
        if(v != null && v instanceof TextView) {
            ((TextView)v).setText(text);
        }
    }

    /**
     * Enabled state follows clickability, so a non-clickable view is also drawn and treated as
     * disabled.
     */
    public static void setClickable(final View v, final boolean isClickable) {
        if(v != null) {
            v.setClickable(isClickable);
            v.setEnabled(isClickable);
        }
    }

    public static void setTextColor(final TextView v, final int color) {
        if(v != null && v instanceof TextView) {
            ((TextView)v).setTextColor(color);
        }
    }
    
    public static void setTextSize(final TextView v, final float size) {
        if(v != null && v instanceof TextView) {
            ((TextView)v).setTextSize(size);
        }
    }


    public static void setBackgroundColor(final View v, final int color) {
        if(v != null) {
                v.setBackgroundColor(color);
        }
    }
	
	public static void setChecked(final CompoundButton v, final boolean checked) {
	    if(v != null)
	        v.setChecked(checked);
	}
	
	/**
	 * A null view yields an empty string rather than null, so callers can compare the result
	 * without a null check.
	 */
	public static String getText(final TextView v) {
	    return v != null ? v.getText().toString() : "";
	}
	
    /**
     * Android draws these with each drawable's current bounds, so callers must set bounds first.
     */
    public static void setCompoundDrawables(final TextView v, Drawable left, Drawable top, Drawable right, Drawable bottom) {
        if(v != null)
            v.setCompoundDrawables(left, top, right, bottom);
    }

}
