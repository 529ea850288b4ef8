package com.belmevia.sdk.pub.gui.customstatus.controller;

import android.view.View;
import android.widget.AdapterView;

import com.belmevia.sdk.pub.gui.core.controller.IController;

/**
 * Controller of the custom status screen: the user's own status text, set or cleared on the profile.
 */
public interface ICustomStatusController extends IController<SCCustomStatusViewHolder> {

	String getStatus();

	void setStatus(String status);

	void onButtonSetClick(View v);

	void onButtonClearClick(View v);

	void onListPredefinedItemClick(AdapterView<?> parent, View view, int pos, long id);
}
