package com.belmevia.sdk.pub.gui.dialpad.controller;

import android.text.Editable;
import android.view.View;

import com.belmevia.sdk.pub.gui.core.controller.IController;

/**
 * Controller of the dial pad.
 */
public interface IDialpadController extends IController<IDialpadViewHolder> {

	void setNumber(String number);

	String getRawNumber();

	String getE164Number();

	boolean pickNumber();

	void onNumberChanged(Editable s);

	void onNumberClick(View v, int number);

	void onAddSignClick(View v);

	void onDeleteClick(View v);

	void onDeleteLongClick(View v);

	void onCallClick(View v);

	void onSmsClick(View v);

	void onExtraButton1Click(View v);

	void onExtraButton2Click(View v);

	void onBrowseAreas(View v);

	void onNumberInfoClick(View v);
}
