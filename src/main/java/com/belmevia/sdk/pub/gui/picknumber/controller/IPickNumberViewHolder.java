package com.belmevia.sdk.pub.gui.picknumber.controller;

import com.belmevia.sdk.pub.gui.picknumber.controller.core.IBasePickNumberViewHolder;

/**
 * Views of the pick-number screen.
 */
public interface IPickNumberViewHolder extends IBasePickNumberViewHolder {
}
