package com.belmevia.sdk.pub.gui.dialog;

import com.belmevia.sdk.pub.gui.board.controller.IBoardController;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.IBoardListItemBaseController;
import com.belmevia.sdk.pub.gui.contactdetail.controller.IContactDetailController;
import com.belmevia.sdk.pub.gui.contactlistitem.controller.IContactListItemController;
import com.belmevia.sdk.pub.gui.core.controller.IController;
import com.belmevia.sdk.pub.gui.core.controller.IUserController;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.IFriendListItemController;
import com.belmevia.sdk.pub.gui.friends.controller.IFriendsController;
import com.belmevia.sdk.pub.util.SCCountry;

/**
 * Creates the choice dialogs the SDK's screens show. A method may return null for no dialog.
 */
public interface IDialogFactory {

	SCChoiceDialog createAddNumberDialog(IContactDetailController controller);

	SCChoiceDialog createAddCreditDialog(IController<?> controller);

	SCChoiceDialog createFilterFriendsDialog(IFriendsController controller);

	SCChoiceDialog createFriendListItemDialog(IFriendListItemController controller);

	SCChoiceDialog createContactListItemDialog(IContactListItemController controller);

	SCChoiceDialog createInviteDialog(IController<?> controller);

	SCChoiceDialog createSpreadDialog(IController<?> controller);

	SCChoiceDialog createFilterBoardDialog(IBoardController controller);

	SCChoiceDialog createOfflineComunicationDialog(IUserController<?> controller);

	SCChoiceDialog createPhotoDialog(IController<?> controller, String filename);

	SCChoiceDialog createVideoDialog(IController<?> controller, String filename);

	SCChoiceDialog createRichMessageDialog(IController<?> controller, boolean isSms);

	SCChoiceDialog createBoardItemDialog(IBoardListItemBaseController<?> controller);

	SCChoiceDialog createAddFriendDialog(IController<?> controller);

	SCChoiceDialog createNumberChoiceDialog(IController<?> controller, SCCountry country);
}
