/*
 * Fills the call-me-link view from its controller's data, setting the link text, the activation
 * switch and the share button in turn. When the controller has no data, the text shows
 * StringExtra.toNiceString of an empty string, the switch is off and sharing is disabled.
 */
package com.belmevia.sdk.pub.gui.callmelink.decorator;

import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.gui.callmelink.controller.ICallMeLinkController;
import com.belmevia.sdk.pub.gui.core.decorator.SCBaseDecorator;

public class SCCallMeLinkDecorator extends
		SCBaseDecorator<ICallMeLinkController> implements
		ICallMeLinkDecorator {

	@Override
	public void decorate(ICallMeLinkController c) {
		// Fails fast, because every step below dereferences the view holder.
		if(c == null || c.getViewHolder() == null) {
			throw new IllegalStateException("CallMeLink (controller) is not correctly initialized");
		}
		
		onDecorateTextCallMeLink(c);
		onDecorateSwitchActivate(c);
		onDecorateButtonShare(c);
			
	}

	private void onDecorateTextCallMeLink(ICallMeLinkController c) {
		String link = c.getData() != null? c.getData().getLink() : "";
		setText(c.getViewHolder().getItemTextCallMeLink(), StringExtra.toNiceString(link));		
	}

	private void onDecorateSwitchActivate(ICallMeLinkController c) {
		boolean active = c.getData() != null? c.getData().isActive() : false;
		setChecked(c.getViewHolder().getItemSwitchActivate(), active);		
	}
	
	private void onDecorateButtonShare(ICallMeLinkController c) {
		// Share reads the same isActive flag as the switch, so it is enabled only while the link
		// is active.
		boolean active = c.getData() != null? c.getData().isActive() : false;
		setEnabled(c.getViewHolder().getItemButtonShare(), active);
	}

}
