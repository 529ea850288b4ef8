/*
 * Adds three video call updates to the generic decorator contract: speaker and mic icons, a
 * connection quality icon, and call statistics, each applied to a given controller.
 */
package com.belmevia.sdk.pub.gui.videocall.decorator;

import com.belmevia.sdk.lib.util.call.CallStatistics;
import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;
import com.belmevia.sdk.pub.gui.videocall.controller.IVideoCallController;

public interface IVideoCallDecorator extends IDecorator<IVideoCallController>{

	void decorateButtonStates(IVideoCallController vmed);

	void decorateConnectionQuality(IVideoCallController vmed, int quality);

	void decorateCallStatistics(IVideoCallController vmed, CallStatistics stat);

}
