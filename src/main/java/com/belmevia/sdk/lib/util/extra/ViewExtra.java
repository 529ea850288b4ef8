/*
 * Maps a boolean to VISIBLE or GONE, and dims views and image buttons to show a disabled state,
 * choosing the alpha API by platform level.
 */
package com.belmevia.sdk.lib.util.extra;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;

public class ViewExtra {

	/**
	 * Alpha on a 0 to 255 scale: 127 is about half opacity and 255 is fully opaque.
	 */
	private final static int VIEW_ALPHA_DISABLED = 127;
	private final static int VIEW_ALPHA_ENABLED = 255;
	
	public static int getVisibility(boolean visible) {
		return visible ? View.VISIBLE : View.GONE;
	}

	@SuppressLint("NewApi")
	public static void setViewEnabled(View view, boolean enabled) {
		if(view != null) {
			final int alpha = enabled ? VIEW_ALPHA_ENABLED : VIEW_ALPHA_DISABLED;
		
			if(DeviceExtra.getApiLevel() >= 11) {
				// View alpha is a fraction from 0 to 1
				view.setAlpha(alpha / 255f);
			}
			else {
				if(view instanceof ImageView) {
					setButtonAlpha((ImageView)view, alpha);
				}
				else if(view.getBackground() != null) {
					view.getBackground().setAlpha(alpha);
				}
			}
		}
	}
	
	public static void setButtonEnabled(ImageView b, boolean enabled) {
		if(b != null) {
			b.setEnabled(enabled);
			if(enabled) {
				setButtonAlpha(b, VIEW_ALPHA_ENABLED);
			}
			else {
				setButtonAlpha(b, VIEW_ALPHA_DISABLED);
			}
		}
	}
	
	@SuppressLint("NewApi")
	public static void setButtonAlpha(ImageView b, int value) {
		if(b != null) {
			if(b.getDrawable() != null) {
				if(DeviceExtra.getApiLevel() >= 16) {
					b.setImageAlpha(value);
				}
				else {
					b.setAlpha(value);
				}
			}
			if(b.getBackground() != null) {
				b.getBackground().setAlpha(value);
			}
		}
	}
}
