/*
 * Narrows the generic picture list item controller to offer data and the offerwall view holder
 * type.
 */
package com.belmevia.sdk.pub.gui.offerwallitem.controller;

import com.belmevia.sdk.lib.data.offerwall.common.IOffer;
import com.belmevia.sdk.pub.gui.core.controller.IPictureListItemController;

public interface IOfferwallItemController extends IPictureListItemController<IOffer, IOfferwallItemViewHolder> {

}
