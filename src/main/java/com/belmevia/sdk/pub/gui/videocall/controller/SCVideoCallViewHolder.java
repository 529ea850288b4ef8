/*
 * Resolves the widgets of the video call screen once, at construction, and exposes them through
 * getters. Each VD_ constant is an index obtained from nextVdIndex. The view description maps that
 * index to a view inside the root view, and the constructor casts the result to the widget type
 * expected. Getters only return the stored references, so callers read widgets without repeating
 * the lookup.
 */
package com.belmevia.sdk.pub.gui.videocall.controller;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.SCBaseViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.video.GlSurface;

/**
 * Default implementation of the View Holder for the Video Call Controller
 */

public class SCVideoCallViewHolder extends SCBaseViewHolder implements IVideoCallViewHolder {

	/**
	 * nextVdIndex is called once per constant, top to bottom, because static initializers run in
	 * declaration order; moving a line changes which call supplies its value.
	 */
	public static final int VD_SURFACE_PREVIEW = nextVdIndex();
	public static final int VD_FRAMELAYOUT = nextVdIndex();
	public static final int VD_SURFAcE_VIDEO = nextVdIndex();
	public static final int VD_CONTAINER_INFO = nextVdIndex();
	public static final int VD_CONTAINER_CONTROLS = nextVdIndex();
	public static final int VD_CONTAINER_SLOTS = nextVdIndex();
	public static final int VD_TEXT_CONNECTION = nextVdIndex();
	public static final int VD_TEXT_FPS = nextVdIndex();
	public static final int VD_TEXT_LOST_PACKETS = nextVdIndex();
	public static final int VD_TEXT_DATA_RATE = nextVdIndex();
	public static final int VD_TEXT_RESOLUTION = nextVdIndex();
	public static final int VD_TEXT_ENCODING_TIME = nextVdIndex();
	public static final int VD_BUTTON_FILL_SCREEN = nextVdIndex();
	public static final int VD_BUTTON_ROTATE_PREVIEW = nextVdIndex();
	public static final int VD_BUTTON_SPEAKER = nextVdIndex();
	public static final int VD_BUTTON_MIC = nextVdIndex();
	public static final int VD_BUTTON_TOGGLE_CAM = nextVdIndex();
	public static final int VD_BUTTON_HIDE = nextVdIndex();
	public static final int VD_IMAGE_QUALITY = nextVdIndex();
	public static final int VD_BUTTON_HANGUP = nextVdIndex();
	public static final int VD_PREVIEW_OVERLAY = nextVdIndex();
	

	/**
	 * Every field is final and assigned exactly once in the constructor, so a holder stays bound
	 * to the view tree it was built from.
	 */
	private final FrameLayout _frameLayout;
	private final GlSurface _surfaceVideo;
	private final View _containerInfo;
	private final View _containerControls;
	private final RelativeLayout _containerSlots;
	private final TextView _textConnection;
	private final TextView _textFPS;
	private final TextView _textLostPackets;
	private final TextView _textDataRate;
	private final TextView _textResolution;
	private final TextView _textEncodingTime;
	private final View _buttonFillScreen;
	private final View _buttonRotatePreview;
	private final View _buttonSpeaker;
	private final View _buttonMic;
	private final View _buttonToggleCam;
	private final View _buttonHide;
	private final ImageView _imageQuality;
	private final View _buttonHangup;
	private final View _previewOverlay;

	/**
	 * super(d) runs before any lookup, and every lookup searches the same root v. If a found view
	 * is not of the cast type, construction fails with a ClassCastException.
	 */
	public SCVideoCallViewHolder(View v, SCViewDescription d) {
		super(d);
		_frameLayout = (FrameLayout) d.getView(v, VD_FRAMELAYOUT);
		// The video surface has to be a GlSurface for this cast to succeed.
		_surfaceVideo = (GlSurface)  d.getView(v, VD_SURFAcE_VIDEO);
		_containerInfo = d.getView(v, VD_CONTAINER_INFO);
		_containerControls = d.getView(v, VD_CONTAINER_CONTROLS);
		// The slots container has to be a RelativeLayout, matching the type returned by
		// getItemContainerSlots.
		_containerSlots = (RelativeLayout) d.getView(v, VD_CONTAINER_SLOTS);
		// These six views have to be TextViews so the decorator can write the statistics strings
		// into them.
		_textConnection = (TextView) d.getView(v, VD_TEXT_CONNECTION);
		_textFPS = (TextView) d.getView(v, VD_TEXT_FPS);
		_textLostPackets = (TextView) d.getView(v, VD_TEXT_LOST_PACKETS);
		_textDataRate = (TextView) d.getView(v, VD_TEXT_DATA_RATE);
		_textResolution = (TextView) d.getView(v, VD_TEXT_RESOLUTION);
		_textEncodingTime = (TextView) d.getView(v, VD_TEXT_ENCODING_TIME);
		_buttonFillScreen = d.getView(v, VD_BUTTON_FILL_SCREEN);
		_buttonRotatePreview = d.getView(v, VD_BUTTON_ROTATE_PREVIEW);
		_buttonSpeaker = d.getView(v, VD_BUTTON_SPEAKER);
		_buttonMic = d.getView(v, VD_BUTTON_MIC);
		_buttonToggleCam = d.getView(v, VD_BUTTON_TOGGLE_CAM);
		_buttonHide = d.getView(v, VD_BUTTON_HIDE);
		// The quality indicator has to be an ImageView, since the decorator sets its drawable.
		_imageQuality = (ImageView) d.getView(v, VD_IMAGE_QUALITY);
		_buttonHangup = d.getView(v, VD_BUTTON_HANGUP);
		_previewOverlay = d.getView(v, VD_PREVIEW_OVERLAY);
	}

	/**
	 * Returns the reference resolved in the constructor; no lookup happens here.
	 */
	@Override
	public GlSurface getItemSurfaceVideo() {
		return _surfaceVideo;
	}

	@Override
	public View getItemContainerInfo() {
		return _containerInfo;
	}

	@Override
	public View getItemContainerControls() {
		return _containerControls;
	}

	@Override
	public RelativeLayout getItemContainerSlots() {
		return _containerSlots;
	}

	@Override
	public TextView getItemTextConnection() {
		return _textConnection;
	}

	@Override
	public TextView getItemTextFPS() {
		return _textFPS;
	}

	@Override
	public TextView getItemTextLostPackets() {
		return _textLostPackets;
	}

	@Override
	public TextView getItemTextDataRate() {
		return _textDataRate;
	}

	@Override
	public TextView getItemTextResolution() {
		return _textResolution;
	}

	@Override
	public TextView getItemTextEncodingTime() {
		return _textEncodingTime;
	}

	@Override
	public View getItemButtonFillScreen() {
		return _buttonFillScreen;
	}

	@Override
	public View getItemButtonRotatePreview() {
		return _buttonRotatePreview;
	}

	@Override
	public View getItemButtonSpeaker() {
		return _buttonSpeaker;
	}

	@Override
	public View getItemButtonMic() {
		return _buttonMic;
	}

	@Override
	public View getItemButtonToggleCam() {
		return _buttonToggleCam;
	}

	@Override
	public ImageView getItemImageQuality() {
		return _imageQuality;
	}

	@Override
	public View getItemButtonHangup() {
		return _buttonHangup;
	}

	@Override
	public View getItemPreviewOverlay() {
		return _previewOverlay;
	}

	@Override
	public View getItemButtonHide() {
		return _buttonHide;
	}

	/**
	 * The field holds a FrameLayout but is returned as a plain View, so callers that need
	 * FrameLayout methods have to cast.
	 */
	@Override
	public View getItemFrameLayout() {
		return _frameLayout;
	}
}
