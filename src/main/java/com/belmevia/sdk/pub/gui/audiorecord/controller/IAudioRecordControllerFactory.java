package com.belmevia.sdk.pub.gui.audiorecord.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/**
 * Creates audio record controllers.
 */
public interface IAudioRecordControllerFactory extends IControllerFactory<IAudioRecordController> {

	IAudioRecordController onCreateController(View v, SCViewDescription vd);
}
