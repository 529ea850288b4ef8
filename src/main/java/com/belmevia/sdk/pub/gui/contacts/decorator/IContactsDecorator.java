package com.belmevia.sdk.pub.gui.contacts.decorator;

import com.belmevia.sdk.pub.gui.contacts.controller.IContactsController;
import com.belmevia.sdk.pub.gui.core.decorator.IFilterListDecorator;

/**
 * Decorates the contact list screen.
 */
public interface IContactsDecorator extends IFilterListDecorator<IContactsController> {
}
