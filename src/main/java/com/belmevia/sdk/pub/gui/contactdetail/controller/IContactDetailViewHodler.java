package com.belmevia.sdk.pub.gui.contactdetail.controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.IPictureViewHolder;

/**
 * Views of the contact detail screen (the name is spelt as its callers spell it).
 */
public interface IContactDetailViewHodler extends IPictureViewHolder {

	TextView getItemTextUserName();

	TextView getItemTextOnlineStatus();

	TextView getItemTextEmail();

	ImageView getItemIconFavorite();

	View getItemButtonVideoCall();

	View getItemButtonCall();

	View getItemButtonMessage();

	View getItemButtonInvite();

	View getItemButtonAddNumber();

	View getItemButtonSave();

	View getItemSectionAddNumber();

	TableLayout getItemTableProfileNumbers();

	TableLayout getItemTableExtraNumbers();
}
