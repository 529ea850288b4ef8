/*
 * View holder for pick-number rows that adds nothing to SCBasePickNumberViewHolder beyond
 * implementing IPickNumberViewHolder, so SCPickNumberController can create and bind it.
 */
package com.belmevia.sdk.pub.gui.picknumber.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.picknumber.controller.core.SCBasePickNumberViewHolder;

public class SCPickNumberViewHolder extends SCBasePickNumberViewHolder 
		implements IPickNumberViewHolder {

	public SCPickNumberViewHolder(View v, SCViewDescription vd) {
		super(v, vd);
	}

	
}
