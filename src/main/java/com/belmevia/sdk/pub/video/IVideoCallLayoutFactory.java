package com.belmevia.sdk.pub.video;

import java.util.ArrayList;

/**
 * Places the video slots of a group call on the surface.
 */
public interface IVideoCallLayoutFactory {
	/**
	 * The vertices (see SCVideoCallLayoutFactory.FULL_SCREEN for the format) of every slot of the
	 * smallest layout that holds count participants. The list size is the layout's capacity.
	 */
	ArrayList<float[]> getLayoutForGroup(int count, boolean isLandscape);
}
