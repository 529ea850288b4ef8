package com.belmevia.sdk.pub.gui.boardlistitem.controller;

import android.view.View;

/**
 * Views of a call board row.
 */
public interface IBoardListItemCallViewHolder extends IBoardListItemBaseViewHolder {

	View getButtonCall();

	View getButtonVideo();

	View getButtonMessage();
}
