/*
 * Shows a focusable popup next to an anchor view, choosing its side from which quarter of the
 * screen the anchor falls in. getAutoLocation compares the anchor's right and bottom edges with
 * the screen midpoints and hands off to one of four placement methods. Each placement puts the
 * popup beside the anchor, then clamps it so it ends inside the screen and never starts at a
 * negative coordinate. A null anchor centers the popup in the activity window instead.
 * _preferVertical changes only the top-right placement.
 */
package com.belmevia.sdk.pub.gui.core.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.extra.DeviceExtra;
import com.belmevia.sdk.pub.util.Dimension;

@SuppressLint("ViewConstructor")
public class AnchorPopup extends PopupWindow{

	
	public AnchorPopup(View contentView, int width, int height,
            boolean preferVertical) {
		super(contentView, width, height);
		_preferVertical = preferVertical;
		onCreated();
    }

	public AnchorPopup(View contentView, boolean preferVertical) {
		super(contentView);
		_preferVertical = preferVertical;
		onCreated();

    }

	public AnchorPopup(View contentView, int width, int height) {		
        this(contentView, width, height, false);
	}
	
	public AnchorPopup(View contentView) {		
        this(contentView, false);
	}
	
	protected void onCreated(){
		// Outside touch and focus let the popup take key input and react to touches outside it;
		// INPUT_METHOD_NEEDED lets a soft keyboard open for fields in the content.
		setOutsideTouchable(true);
		setFocusable(true);
		setInputMethodMode(INPUT_METHOD_NEEDED);
    	setBackgroundDrawable(getContentView().getResources().getDrawable(R.drawable.sc_std_dialog_background_shape));
	}
	
	public void setPrefereVertical(boolean value){
		_preferVertical = value;
	}
	
	public void showAtAutoLocation(View anchor){
		View root;
		if(anchor == null){
			// The content view's context must be an Activity, since its decor view is used as the
			// parent window.
			root = ((Activity)getContentView().getContext()).getWindow().getDecorView();				
			showAtLocation(root, Gravity.CENTER, 0, 0);
		}else{
			root = ((Activity)anchor.getContext()).getWindow().getDecorView();				
			Point loc = getAutoLocation(anchor);
			showAtLocation(root, Gravity.NO_GRAVITY, loc.x, loc.y);
		}
	}
	
	protected Point getAutoLocation(View anchor){
		if(anchor == null){
			throw new IllegalArgumentException("anchor mast not be null!");
		}
		
		Dimension screenDimen = DeviceExtra.getScreenDimension(anchor.getContext());
		
		int [] loc = new int[2];
		anchor.getLocationInWindow(loc);

		// These are the anchor's right and bottom edges in window coordinates, compared against
		// half the screen size. Example: screen 1080x1920, anchor at (100, 200) sized 200x100
		// gives 300 and 300, under 540 and 960, so the top-left placement is used.
		int anchorCenterX = loc[0] + anchor.getWidth();
		int anchorCenterY = loc[1] + anchor.getHeight();				
		int screenCenterX = screenDimen.width / 2;
		int screenCenterY = screenDimen.height / 2;

		return anchorCenterX < screenCenterX ? 
				anchorCenterY < screenCenterY ? 
						getLocationForTopLeftAnchor(anchor) 
					:	getLocationForBottomLeftAnchor(anchor)
				: anchorCenterY < screenCenterY ?
						getLocationForTopRightAnchor(anchor)
					:	getLocationForBottomRightAnchor(anchor);
	}
	
	protected Point getLocationForTopLeftAnchor(View anchor){	
		Ln.d("fc_tmp", "AnchorPopup.getLocationForTopLeftAnchor()");
		Dimension screenDimen = DeviceExtra.getScreenDimension(anchor.getContext());
		int [] loc = new int[2];
		anchor.getLocationInWindow(loc);
		// The popup starts at the anchor's right edge with tops aligned. Continuing the example
		// with a 500 px wide popup, x is 300 and 300 + 500 fits in 1080, so no clamp applies.
		int x = loc[0] + anchor.getWidth();
		int y = loc[1];
		// A popup that would run past the right or bottom edge is shifted back to end at that
		// edge; the later max keeps it from going below 0 when it is larger than the screen.
		if(x + getWidth() > screenDimen.width)
			x = screenDimen.width - getWidth();
		if(y+ getHeight() > screenDimen.height)
			y = screenDimen.height - getHeight();

		x = Math.max(0, x);
		y = Math.max(0, y);
		return new Point(x, y);
	}

	protected Point getLocationForTopRightAnchor(View anchor){
		Ln.d("fc_tmp", "AnchorPopup.getLocationForTopRightAnchor()");
		Dimension screenDimen = DeviceExtra.getScreenDimension(anchor.getContext());		
		int [] loc = new int[2];
		anchor.getLocationInWindow(loc);
		// Vertical mode aligns right edges and puts the popup below the anchor; otherwise the
		// popup sits to the left of the anchor with tops aligned.
		int x = _preferVertical ? loc[0] - getWidth() + anchor.getWidth() : loc[0] - getWidth();
		int y = _preferVertical ? loc[1] + anchor.getHeight() : loc[1];
		
		if(x + getWidth() > screenDimen.width)
			x = screenDimen.width - getWidth();
		if(y+ getHeight() > screenDimen.height)
			y = screenDimen.height - getHeight();

		x = Math.max(0, x);
		y = Math.max(0, y);
		return new Point(x, y);
	}

	protected Point getLocationForBottomLeftAnchor(View anchor){
		Ln.d("fc_tmp", "AnchorPopup.getLocationForBottomLeftAnchor()");
		Dimension screenDimen = DeviceExtra.getScreenDimension(anchor.getContext());		
		int [] loc = new int[2];
		anchor.getLocationInWindow(loc);
		int x = loc[0] + anchor.getWidth();
		// The popup sits right of the anchor with its bottom aligned to the anchor's bottom.
		int y = loc[1] + anchor.getHeight() - getHeight();
		if(x + getWidth() > screenDimen.width)
			x = screenDimen.width - getWidth();
		if(y+ getHeight() > screenDimen.height)
			y = screenDimen.height - getHeight();
		
		x = Math.max(0, x);
		y = Math.max(0, y);
		return new Point(x, y);
	}

	protected Point getLocationForBottomRightAnchor(View anchor){
		Ln.d("fc_tmp", "AnchorPopup.getLocationForBottomRightAnchor()");
		Dimension screenDimen = DeviceExtra.getScreenDimension(anchor.getContext());		
		int [] loc = new int[2];
		anchor.getLocationInWindow(loc);
		// The popup sits left of the anchor with bottoms aligned.
		int x = loc[0] - getWidth();
		int y = loc[1] + anchor.getHeight() - getHeight();
		if(x + getWidth() > screenDimen.width)
			x = screenDimen.width - getWidth();
		if(y+ getHeight() > screenDimen.height)
			y = screenDimen.height - getHeight();

		x = Math.max(0, x);
		y = Math.max(0, y);
		return new Point(x, y);
	}

	/**
	 * Read only by the top-right placement.
	 */
	public boolean _preferVertical = false;	
}
