/*
 * Image button tied to one SCVideoCallRegion. A click shows a short toast with the region's info
 * name, placed at the region's left edge and vertical center. The static createOwnPosition
 * computes where an image sits inside a region's bottom-right corner.
 */
package com.belmevia.sdk.lib.views.videocall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.common.SCVideoCallRegion;

@SuppressLint("ViewConstructor")
public class VideoContextButton extends ImageButton {
	private final SCVideoCallRegion _region;
	
	/**
	 * Example: rect right 400, bottom 300, a 48x48 image and padding 8 give (344, 244). A null
	 * region or rect gives (0, 0).
	 */
	public static Point createOwnPosition(Drawable image, SCVideoCallRegion region, int padding) {
		Point dim = null;
		
		if (region != null && region.rect != null) {
			int x = region.rect.right - image.getIntrinsicWidth() - padding;
			int y = region.rect.bottom - image.getIntrinsicHeight() - padding;
			Ln.d("fc_video", "* * * * * * * * createOwnPosition: %d/%d - %d/%d", 
					region.rect.right, region.rect.bottom, x, y);
			dim = new Point(x, y);
		}
		else {
			dim = new Point(0, 0);
		}
		
		return dim;
	}
	
	public VideoContextButton(Context context, SCVideoCallRegion region) {
		super(context);
		_region = region;
		initActionListeners();
	}
	
	private void initActionListeners() {
		this.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onThisClicked();
				
			}
		});
	}
	
	private int getCenterX() {
		int x = 0;
		if (_region != null && _region.rect != null) {
			int x0 = _region.rect.left;
			int x1 = _region.rect.right;
			// Half the width plus the left edge, using integer division. For example, left 100 and
			// right 300 give 200.
			int centerX = ((x1 - x0) / 2) + x0;
			x = centerX;
		}
		return x;
	}
	
	private int getCenterY() {
		int y = 0;
		if (_region != null && _region.rect != null) {
			int y0 = _region.rect.top;
			int y1 = _region.rect.bottom;
			int centerY = ((y1 - y0) / 2) + y0;
			y = centerY;
		}
		return y;

	}
	
	/**
	 * Falls back to 0 when there is no region or rect, as getCenterY does.
	 */
	private int getInfoToastX() {
		int x = 0;
		if (_region != null && _region.rect != null) {
			x = _region.rect.left;
		}
		return x;
	}
	
	private int getInfoToastY() {		
		return this.getCenterY();
	}
	
	private Point getInfoToastPosition() {
		return new Point(getInfoToastX(), getInfoToastY());
	}
	
	private void onThisClicked() {
		this.showInfo();
		
	}
	
	public SCVideoCallRegion getRegion() {
		return _region;
	}
	
	public void showInfo() {
		// Needs a non-null region with non-null info. The position helpers fall back to 0, but
		// this line has no such check.
		Toast toast = Toast.makeText(this.getContext(), _region.info.name, Toast.LENGTH_SHORT);
		
		// LEFT|TOP gravity makes the x and y offsets count from the top-left corner.
		toast.setGravity(Gravity.LEFT | Gravity.TOP, this.getInfoToastX(), this.getInfoToastY());
		toast.setMargin(0, 0);
		
		toast.show();

		
	}

}
