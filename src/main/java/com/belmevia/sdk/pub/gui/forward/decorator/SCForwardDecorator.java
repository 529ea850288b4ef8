/*
 * Fills a call-forwarding item's views from its controller's data. decorate returns early when the
 * controller or its view holder is null, then writes the forward-to number into the phone field
 * and sets the on/off switch. The switch shows on only when a non-empty number exists and
 * forwarding is enabled.
 */
package com.belmevia.sdk.pub.gui.forward.decorator;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.gui.core.decorator.SCBaseDecorator;
import com.belmevia.sdk.pub.gui.forward.controller.IForwardController;

public class SCForwardDecorator extends SCBaseDecorator<IForwardController> implements IForwardDecorator{

	@Override
	public void decorate(IForwardController controller) {
		Ln.d("fc_tmp", "SCForwardController.decorate() - %s", controller != null ? controller.getData() : null);
		if(controller == null || controller.getViewHolder() == null){
			return;
		}

		onDecorateNumber(controller);
		onDecorateSwitch(controller);
	}

	@Override
	public void onDecorateNumber(IForwardController controller) {
		// Starts as an empty string so a null data object still writes a value into the phone
		// field.
		String number = "";
		if(controller.getData() != null){
			number = controller.getData().getForwardTo();
		}

		setText(controller.getViewHolder().getItemEditPhoneNumber(), number);
	}


	@Override
	public void onDecorateSwitch(IForwardController controller) {
		// The switch is optional in the layout; this check keeps a null view from reaching
		// setChecked.
		if(controller.getViewHolder().getItemSwtichOnOff() == null){
			return;
		}

		boolean checked = false;
		if(controller.getData() != null){
			String number = StringExtra.toNiceString(controller.getData().getForwardTo());
			// A stored enable flag with no number still shows off, e.g. forwardTo "" with
			// isEnableForward true gives an unchecked switch.
			if(StringExtra.isNullOrEmpty(number)){
				checked = false;
			}
			else{
				checked = controller.getData().isEnableForward();
			}
		}

		setChecked(controller.getViewHolder().getItemSwtichOnOff(), checked);
	}

}
