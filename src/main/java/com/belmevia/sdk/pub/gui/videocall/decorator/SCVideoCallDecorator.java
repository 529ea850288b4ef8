/*
 * Draws video call state onto the controller's view holder. decorate does nothing. The three
 * specific methods read the audio state, a quality level or a statistics snapshot, choose
 * drawables or build strings, and set them on the holder's widgets. Statistics strings are built
 * on the calling thread and then posted to the controller's handler, where they are written only
 * if the info container is visible.
 */
package com.belmevia.sdk.pub.gui.videocall.decorator;

import com.telnevex.sip.audio.Capture;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.call.CallStatistics;
import com.belmevia.sdk.lib.util.extra.AudioExtra;
import com.belmevia.sdk.pub.gui.core.decorator.SCBaseDecorator;
import com.belmevia.sdk.pub.gui.videocall.controller.IVideoCallController;
import com.belmevia.sdk.pub.gui.videocall.controller.IVideoCallViewHolder;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class SCVideoCallDecorator extends SCBaseDecorator<IVideoCallController> implements
		IVideoCallDecorator {

	/**
	 * Uses two decimals with at least one integer digit and half-even rounding: 3.5 becomes 3.50
	 * and 0.125 becomes 0.12. The separator follows the default locale.
	 */
	private final NumberFormat _formatter = new DecimalFormat("#0.00");
	
	/**
	 * Does nothing; all drawing happens in the specific decorate methods.
	 */
	@Override
	public void decorate(IVideoCallController viewMediator) {
	}

	@Override
	public void decorateButtonStates(IVideoCallController controller) {

		int speakerImage, micImage;

		/*
		 * Determine the correct icon for speaker
		 */
		if (AudioExtra.isSpeakerPhoneOn(controller.getContext())) {
			// The speaker icon reflects whether the speakerphone is on for the controller's
			// context.
			speakerImage = R.drawable.sc_device_access_volume_on;
		} else {
			speakerImage = R.drawable.sc_device_access_volume_muted;
		}

		/*
		 * Determine correct icon for mic
		 */
		if (Capture.isGlobalSilence()) {
			// The mic shows as muted while capture is globally silenced.
			micImage = R.drawable.sc_device_access_mic_muted;
		} else {
			micImage = R.drawable.sc_device_access_mic;
		}

		/*
		 * Now set drawables for speaker and mic
		 */
		setImageResource(controller.getViewHolder().getItemButtonSpeaker(),
				speakerImage);
		setImageResource(controller.getViewHolder().getItemButtonMic(),
				micImage);
	}

	@Override
	public void decorateConnectionQuality(IVideoCallController controller,
			int quality) {
		Ln.d("fc_vstat",
				"DefaultVideoCallDecorator.decorateConnectionQuality() - %d",
				quality);

		// Without a view holder there is nothing to draw, so the quality level is only logged.
		if (controller.getViewHolder() != null) {
			int image = 0;
			// Levels 0 to 3 each have their own icon. Any other value, negative or above 3, falls
			// back to the level 3 icon, so a quality of 5 looks the same as 3.
			switch (quality) {
			case 0:
				image = R.drawable.sc_icom_connection_quality0;
				break;
			case 1:
				image = R.drawable.sc_icon_connection_quality1;
				break;
			case 2:
				image = R.drawable.sc_icon_connection_quality2;
				break;
			case 3:
				image = R.drawable.sc_icon_connection_quality3;
				break;
			default:
				image = R.drawable.sc_icon_connection_quality3;
				break;
			}

			setImageResource(controller.getViewHolder().getItemImageQuality(),
					image);
		}
	}

	@Override
	public void decorateCallStatistics(final IVideoCallController controller,
			CallStatistics stat) {
		if (stat != null && controller != null && controller.getViewHolder() != null) {
			// Raw rates are divided by 1024, so a rate of 2048 is shown as 2.00kB.
			float dataRateInKb = stat.getDataRateIn() / 1024f;
			float dataRateOutKb = stat.getDataRateOut() / 1024f;
			final String connection = stat.getConnectionType().toString();
			
			// For example, 29.97 frames in and 15 out gives "29.97 / 15.00".
			final String fps = _formatter.format(stat.getFpsIn()) + " / "
					+ _formatter.format(stat.getFpsOut());
			
			final String dataRate = _formatter.format(dataRateInKb)
					+ "kB / " + _formatter.format(dataRateOutKb) + "kB";
			
			final String lostPackts = _formatter.format(stat.getLostPackets());
			
			// Incoming resolution comes first and outgoing second, for example "640x480 /
			// 320x240".
			final String resolution = stat.getResolutionIn().width
					+ "x" + stat.getResolutionIn().height + " / "
					+ stat.getResolutionOut().width + "x"
					+ stat.getResolutionOut().height;
			
			final String encodingTime = stat.getEncodingTime()
					+ " ms/frame";
			// The strings are built before posting and captured as finals, so only the widget
			// writes run on the handler's thread.
			controller.getHandler().post(new Runnable() {
				
				@Override
				public void run() {
					// The holder is read and null-checked again here, because the earlier check
					// ran before posting.
					IVideoCallViewHolder vh = controller.getViewHolder();
					if(vh != null){
						// Text is written only while the info container is visible. Statistics
						// that arrive while it is hidden are dropped, not kept.
						boolean isVisible = isVisible(controller.getViewHolder().getItemContainerInfo());
						if(isVisible){
							setText(vh.getItemTextConnection(), connection);
							setText(vh.getItemTextDataRate(), dataRate);
							setText(vh.getItemTextFPS(), fps);
							setText(vh.getItemTextLostPackets(), lostPackts);
							setText(vh.getItemTextResolution(), resolution);
							setText(vh.getItemTextEncodingTime(), encodingTime);
						}
					}
				}
			});
		}
	}

}
