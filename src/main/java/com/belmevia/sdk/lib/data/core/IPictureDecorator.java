/*
 * Contract for placing an item's picture into the ImageView that the implementer exposes.
 */
package com.belmevia.sdk.lib.data.core;

import android.content.Context;
import android.widget.ImageView;

import com.belmevia.sdk.lib.common.IPicturedItem;

public interface IPictureDecorator {
	boolean decoratePicture(Context context, IPicturedItem data);
	ImageView getPictureView();
}
