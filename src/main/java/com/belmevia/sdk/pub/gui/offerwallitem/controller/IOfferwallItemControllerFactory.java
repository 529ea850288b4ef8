/*
 * Narrows the generic list item controller factory to building offerwall item controllers from
 * offer data.
 */
package com.belmevia.sdk.pub.gui.offerwallitem.controller;

import com.belmevia.sdk.lib.data.offerwall.common.IOffer;
import com.belmevia.sdk.pub.gui.core.controller.IListItemControllerFactory;

public interface IOfferwallItemControllerFactory extends IListItemControllerFactory<IOffer, IOfferwallItemController> {

}
