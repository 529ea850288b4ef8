/*
 * Extends the text row holder with an action button, preview and overlay images and two progress
 * bars, so a rich row also exposes the message text view. The constructor lets the text holder
 * resolve its views first, then looks up its own five slots through the same description and keeps
 * them in final fields for the getters.
 */
package com.belmevia.sdk.pub.gui.boardlistitem.controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCBoardListItemRichViewHolder extends SCBoardListItemTextViewHolder implements IBoardListItemRichViewHolder {

    public static int VD_BUTTON_ACTION = nextVdIndex();
    public static int VD_IMAGE_PREVIEW = nextVdIndex();
    public static int VD_IMAGE_OVERLAY = nextVdIndex();
    public static int VD_PROGRESSBAR = nextVdIndex();
    public static int VD_PROGRESSBAR_IDLE = nextVdIndex();

    public  SCBoardListItemRichViewHolder(View v, int[]... viewDescription) {
        this(v, new SCViewDescription(viewDescription));
    }

    public  SCBoardListItemRichViewHolder(View v, SCViewDescription d) {
        super(v, d);
        _buttonAction = d.getView(v, VD_BUTTON_ACTION);
        // The casts throw ClassCastException if a slot is described with a different widget type,
        // so a layout must put an ImageView or ProgressBar at these slots.
        _imagePreview = (ImageView) d.getView(v, VD_IMAGE_PREVIEW);
        _imageOverlay = (ImageView) d.getView(v, VD_IMAGE_OVERLAY);
        _progressBar = (ProgressBar)d.getView(v, VD_PROGRESSBAR);
        _progressBarIdle = (ProgressBar)d.getView(v, VD_PROGRESSBAR_IDLE);
    }

	@Override
    public View getButtonAction() {
        return _buttonAction;
    }

    @Override
    public ImageView getImagePreview() {
        return _imagePreview;
    }

    @Override
    public ImageView getImageOverlay() {
        return _imageOverlay;
    }

    @Override
    public ProgressBar getProgressBar() {
        return _progressBar;
    }

    @Override
    public ProgressBar getProgressBarIdle() {
        return _progressBarIdle;
    }

    private final View _buttonAction;
    private final ImageView _imagePreview;
    private final ImageView _imageOverlay;
	private final ProgressBar _progressBar;
	private final ProgressBar _progressBarIdle;
}
