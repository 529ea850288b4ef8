package com.belmevia.sdk.pub.gui.videocall.controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.IViewHolder;
import com.belmevia.sdk.pub.video.GlSurface;

/**
 * Views of the video call screen.
 */
public interface IVideoCallViewHolder extends IViewHolder {

	GlSurface getItemSurfaceVideo();

	View getItemFrameLayout();

	View getItemContainerInfo();

	View getItemContainerControls();

	RelativeLayout getItemContainerSlots();

	TextView getItemTextConnection();

	TextView getItemTextFPS();

	TextView getItemTextLostPackets();

	TextView getItemTextDataRate();

	TextView getItemTextResolution();

	TextView getItemTextEncodingTime();

	View getItemButtonFillScreen();

	View getItemButtonRotatePreview();

	View getItemButtonSpeaker();

	View getItemButtonMic();

	View getItemButtonToggleCam();

	View getItemButtonHide();

	View getItemButtonHangup();

	ImageView getItemImageQuality();

	View getItemPreviewOverlay();
}
