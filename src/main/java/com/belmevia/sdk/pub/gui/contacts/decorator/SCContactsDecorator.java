/*
 * Supplies the base filter-list decorator with the contacts controller's filter description and
 * its active-filter flag, taking both directly from the controller passed in.
 */
package com.belmevia.sdk.pub.gui.contacts.decorator;

import com.belmevia.sdk.pub.gui.contacts.controller.IContactsController;
import com.belmevia.sdk.pub.gui.core.decorator.BaseFilterListDecorator;

public class SCContactsDecorator extends BaseFilterListDecorator<IContactsController> implements IContactsDecorator {

	@Override
	protected String getFilterDescription(IContactsController controller) {
		return controller.createFilterDescription();
	}

	@Override
	protected boolean isFilterActive(IContactsController controller) {
		return controller.isFilterActive();
	}
}
