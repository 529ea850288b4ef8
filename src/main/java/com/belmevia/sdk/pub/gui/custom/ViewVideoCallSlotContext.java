package com.belmevia.sdk.pub.gui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.belmevia.sdk.pub.common.SCVideoCallRegion;

/**
 * Overlay on one remote video slot of a video call. For a slot that is new it shows the name of
 * the participant whose stream the slot shows.
 */
public class ViewVideoCallSlotContext extends View {

	private SCVideoCallRegion _region;
	private boolean _showInfo;
	private final Paint _textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ViewVideoCallSlotContext(Context context) {
		super(context);
		init();
	}

	public ViewVideoCallSlotContext(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ViewVideoCallSlotContext(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		_textPaint.setColor(Color.WHITE);
		_textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
		_textPaint.setShadowLayer(2, 1, 1, Color.BLACK);
	}

	public void setData(SCVideoCallRegion region, boolean showInfo) {
		_region = region;
		_showInfo = showInfo;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (_showInfo && _region != null && _region.info != null && _region.info.name != null) {
			String name = String.valueOf(_region.info.name);
			float padding = 4 * getResources().getDisplayMetrics().density;
			canvas.drawText(name, padding, getHeight() - padding, _textPaint);
		}
	}
}
