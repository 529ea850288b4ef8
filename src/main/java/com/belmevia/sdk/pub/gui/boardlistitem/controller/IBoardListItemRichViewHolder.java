package com.belmevia.sdk.pub.gui.boardlistitem.controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * Views of a rich media board row.
 */
public interface IBoardListItemRichViewHolder extends IBoardListItemTextViewHolder {

	View getButtonAction();

	ImageView getImagePreview();

	ImageView getImageOverlay();

	ProgressBar getProgressBar();

	ProgressBar getProgressBarIdle();
}
