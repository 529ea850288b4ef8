package com.belmevia.sdk.pub.gui.audiorecord.decorator;

import com.belmevia.sdk.pub.gui.audiorecord.controller.IAudioRecordController;
import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;

/**
 * Decorates the audio recording screen.
 */
public interface IAudioRecordDecorator extends IDecorator<IAudioRecordController> {

	void onDecorateButtons(IAudioRecordController controller);
}
