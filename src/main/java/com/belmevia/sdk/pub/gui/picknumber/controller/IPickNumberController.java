package com.belmevia.sdk.pub.gui.picknumber.controller;

import com.belmevia.sdk.pub.gui.picknumber.controller.core.IBasePickNumberController;

/**
 * Controller of the pick-number screen.
 */
public interface IPickNumberController extends IBasePickNumberController<IPickNumberViewHolder> {
}
