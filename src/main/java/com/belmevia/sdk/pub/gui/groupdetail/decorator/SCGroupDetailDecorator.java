package com.belmevia.sdk.pub.gui.groupdetail.decorator;

import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.common.SCFriendGroup;
import com.belmevia.sdk.pub.common.SCOnlineStatus;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.gui.core.decorator.SCBaseDecorator;
import com.belmevia.sdk.pub.gui.groupdetail.controller.IGroupDetailController;
import com.belmevia.sdk.pub.gui.groupdetail.controller.IGroupDetailViewHolder;

/**
 * Shows the group's name, status, moderator and picture. The name is editable and the edit
 * button visible only for the moderator; the secure checkbox follows the controller's state.
 */
public class SCGroupDetailDecorator extends SCBaseDecorator<IGroupDetailController> implements IGroupDetailDecorator {

	@Override
	public void decorate(IGroupDetailController controller) {
		if (controller == null || controller.getViewHolder() == null || controller.getData() == null)
			return;

		final IGroupDetailViewHolder vh = controller.getViewHolder();
		final SCFriendGroup group = controller.getData();

		setText(vh.getItemEditGroupName(), StringExtra.toNiceString(group.getName()));
		setEditable(vh.getItemEditGroupName(), controller.isEditing() && controller.isModerator());

		final SCOnlineStatus status = SCCoreFacade.instance().getOnlineStatus(group.getId(), SCOnlineStatus.defaultStatus());
		setText(vh.getItemTextOnlineStatus(), status != null ? status.toString() : null);

		final String owner = group.getOwner();
		if (!StringExtra.isNullOrEmpty(owner)) {
			setText(vh.getItemTextModerator(), C2CallSdk.contactResolver().getDisplayNameByUserid(owner, false));
		}

		setVisibility(vh.getItemButtonEdit(), controller.isModerator());

		onDecorateSecureLock(controller);
		controller.refreshUserPicture();
	}

	@Override
	public void onDecorateSecureLock(IGroupDetailController controller) {
		if (controller == null || controller.getViewHolder() == null)
			return;
		setChecked(controller.getViewHolder().getItemCheckboxSecure(), controller.isSecureMessage());
	}
}
