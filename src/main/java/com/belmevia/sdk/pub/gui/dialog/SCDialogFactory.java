/*
 * Implements IDialogFactory by forwarding each create call to the static build method of a
 * matching builder, passing the controller and any extra argument through unchanged. The factory
 * keeps no state of its own, so one instance can serve any number of calls.
 * createContactListItemDialog builds nothing and returns null, so its callers must handle a
 * missing dialog.
 */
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

public class SCDialogFactory implements IDialogFactory {

	@Override
	public SCChoiceDialog createAddNumberDialog(IContactDetailController controller) {
		return DialogBuilderAddNumber.build(controller);
	}

	@Override
	public SCChoiceDialog createAddCreditDialog(IController<?> controller) {
		return DialogBuilderAddCredit.build(controller);
	}

	@Override
	public SCChoiceDialog createFilterFriendsDialog(IFriendsController controller) {
		return DialogBuilderFriendFilter.build(controller);
	}

	/**
	 * Friend list items reuse the contact list item builder with the friend controller.
	 */
	@Override
	public SCChoiceDialog createFriendListItemDialog(IFriendListItemController controller) {
		return DialogBuilderContactListItem.build(controller);
	}

	@Override
	public SCChoiceDialog createInviteDialog(IController<?> controller) {
		return DialogBuilderInvite.build(controller);
	}

	@Override
	public SCChoiceDialog createSpreadDialog(IController<?> controller) {
		return DialogBuilderSpread.build(controller);
	}

	@Override
	public SCChoiceDialog createFilterBoardDialog(IBoardController controller) {
		return DialogBuilderBoardFilter.build(controller);
	}

	/**
	 * Forwards the user controller to the offline-action builder.
	 */
	@Override
	public SCChoiceDialog createOfflineComunicationDialog(IUserController<?> controller) {
		return DialogBuilderOfflineAction.build(controller);
	}

	/**
	 * The filename is passed to the builder as given; the video variant below works the same way.
	 */
	@Override
	public SCChoiceDialog createPhotoDialog(IController<?> controller, String filename) {
		return DialogBuilderPhoto.build(controller, filename);
	}

	@Override
	public SCChoiceDialog createVideoDialog(IController<?> controller, String filename) {
		return DialogBuilderVideo.build(controller, filename);
	}

	/**
	 * isSms is forwarded unchanged so the builder can choose between the SMS and the rich-message
	 * variants.
	 */
	@Override
	public SCChoiceDialog createRichMessageDialog(IController<?> controller, boolean isSms) {
		return DialogBuilderRichMessage.build(controller, isSms);
	}

	@Override
	public SCChoiceDialog createBoardItemDialog(IBoardListItemBaseController<?> controller) {
		return DialogBuilderBoardItem.build(controller);
	}

	@Override
	public SCChoiceDialog createAddFriendDialog(IController<?> controller) {
		return DialogBuilderAddFriend.build(controller);
	}

	/**
	 * Returns null; no builder is called for contact list items.
	 */
	@Override
	public SCChoiceDialog createContactListItemDialog(IContactListItemController controller) {
		return null;
	}

	@Override
	public SCChoiceDialog createNumberChoiceDialog(IController<?> controller, SCCountry country) {
		// The country is forwarded with the controller to the number-choice builder.
		return DialogBuilderNumberChoice.build(controller, country);
	}

}
