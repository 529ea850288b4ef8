/*
 * Scales drawables and bitmaps, and resolves country flag images by resource name so they can be
 * shown beside text. getFlagDrawable turns a country into a drawable id through getFlagDrawableId,
 * which reflects over the generated drawable class, and uses the caller's default id only when no
 * country is given. addFlagLeftOfView sets the resolved flag's bounds and places it as the left
 * compound drawable of a TextView, or clears the view's compound drawables when nothing resolves.
 * resizeImage decodes a resource and passes the bitmap to resizeBitmap, which stretches it to the
 * exact requested size.
 */
package com.belmevia.sdk.lib.util.extra;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.TextView;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.util.SCCountry;

import java.lang.reflect.Field;

public class DrawableExtra {

	/**
	 * Bounds are exactly height pixels tall, with the width scaled by the same factor, e.g.
	 * intrinsic 20x30 with height 60 gives scale 2 and bounds 0,0,40,60. A null icon is left
	 * alone.
	 */
	public static void adjustIconBoundsToFitHeight(Drawable icon, int height) {

		if(icon != null) {
	        float iconScale = (float)height / (float)icon.getIntrinsicHeight();
	        float iw = (float)icon.getIntrinsicWidth() * iconScale;
	        icon.setBounds(0, 0, Math.round(iw), height);
		}
	}

	public static Drawable resizeImage(Context ctx, int resId, int w, int h) {
		Bitmap BitmapOrg = BitmapFactory.decodeResource(ctx.getResources(),resId);;

		Bitmap resizedBitmap = resizeBitmap(ctx, BitmapOrg, w, h);

		return new BitmapDrawable(resizedBitmap);
	}
	
	public static Bitmap resizeBitmap(Context ctx, Bitmap BitmapOrg, int w, int h) {
 
		int width = BitmapOrg.getWidth();
		int height = BitmapOrg.getHeight();
		int newWidth = w;
		int newHeight = h;
 
		// calculate the scale
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
 
		// create a matrix for the manipulation
		Matrix matrix = new Matrix();
		// resize the Bitmap
		matrix.postScale(scaleWidth, scaleHeight);
 
		// recreate the new Bitmap
		Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, 
						  width, height, matrix, true); 
		
		return resizedBitmap;
	}
	
	public static int getFlagDrawableId(SCCountry cc) {
		int resId = 0;
		
		if (cc != null) {
			// flag resources are looked up by name via reflection
			Class<?> c = R.drawable.class;
			// The field name is "sc_flag" joined directly to the country code. When no drawable of
			// that name exists, getField throws, the catch prints it and 0 is returned.
			String flagIdName = "sc_flag" + cc.getCode();

			try {
				Field flagIdField = c.getField(flagIdName);
				// R fields are static, so no instance is passed.
				resId = flagIdField.getInt(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return resId;

	}
	public static boolean addFlagLeftOfView(Context ctx, TextView v, SCCountry cc, int defResId) {
		
		boolean res = false;
		
		if (v != null) {
			Drawable flag = getFlagDrawable(ctx, cc, defResId);
			if (flag == null) {
				// Clearing here keeps a flag from an earlier call from staying on a reused view.
				v.setCompoundDrawables(null, null, null, null);
			} else {
				int height = flag.getIntrinsicHeight();
				// The height passed in is the flag's own intrinsic height, so the scale is 1 and
				// the bounds match its natural size.
				adjustIconBoundsToFitHeight(flag, height);
				v.setCompoundDrawablePadding(ctx.getResources().getDimensionPixelSize(R.dimen.std_inner_padding_small));
				v.setCompoundDrawables(flag, null, null, null);
				v.setGravity(Gravity.CENTER_VERTICAL);
				res = true;
			}
		}
		return res;
	}
	
	public static Drawable getFlagDrawable(Context ctx, SCCountry cc, int defResId) {

		Ln.d("sc_tmp", "DrawableExtra.getFlagDrawable() - conutry: %s", cc);
		int flagResId = defResId;
		// defResId only applies when cc is null. A country with no matching flag yields 0, and so
		// null, not the default.
		if (cc == null) {
			flagResId = defResId;
		} else {
			flagResId = DrawableExtra.getFlagDrawableId(cc);
		}
		// An id of 0 means no resource, and null tells addFlagLeftOfView to clear the view.
		if(flagResId == 0)
			return null;
		
		return ctx.getResources().getDrawable(flagResId);
		
	}
}
