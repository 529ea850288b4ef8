package com.belmevia.sdk.pub.gui.contactdetail.decorator;

import android.graphics.Bitmap;
import android.widget.TableLayout;

import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.common.SCOnlineStatus;
import com.belmevia.sdk.pub.common.SCPhoneNumberType;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.data.SCFriendExtraData;
import com.belmevia.sdk.pub.db.data.SCPhoneData;
import com.belmevia.sdk.pub.db.datamanager.BaseFriendManager;
import com.belmevia.sdk.pub.db.datamanager.SCFriendManager;
import com.belmevia.sdk.pub.gui.contactdetail.controller.IContactDetailController;
import com.belmevia.sdk.pub.gui.contactdetail.controller.IContactDetailNumberRow;
import com.belmevia.sdk.pub.gui.contactdetail.controller.IContactDetailViewHodler;
import com.belmevia.sdk.pub.gui.contactdetail.controller.SCContactDetailNumberRow;
import com.belmevia.sdk.pub.gui.core.decorator.SCBaseDecorator;
import com.belmevia.sdk.pub.storage.SCBitmapManager;

import java.util.Collection;

/**
 * Shows the contact's name, status, e-mail, picture and favourite state, fills the two number
 * tables (profile numbers read-only, extra numbers editable in edit mode) and shows the invite,
 * add-number and save views as the state allows.
 */
public class SCContactDetailDecorator extends SCBaseDecorator<IContactDetailController> implements IContactDetailDecorator {

	@Override
	public void decorate(IContactDetailController controller) {
		// setData runs before onCreate, while there is no view holder yet; the controller
		// decorates again once it is created.
		if (controller == null || controller.getViewHolder() == null || controller.getData() == null
				|| controller.getContext(false) == null)
			return;

		final IContactDetailViewHodler vh = controller.getViewHolder();
		final SCFriendData data = controller.getData();

		setText(vh.getItemTextUserName(), StringExtra.toNiceString(data.getManager().getDisplayName()));
		setText(vh.getItemTextEmail(), StringExtra.toNiceString(data.getEmail()));
		final SCOnlineStatus status = data.getManager().getStatus();
		setText(vh.getItemTextOnlineStatus(), status != null ? status.toString() : null);

		onDecoratePicture(controller);
		onDecorateFavorite(controller);

		final boolean isEditing = controller.isEditing();
		// An invitation is offered for an address book contact that has no extra data on the
		// service yet (the controller invites only then).
		setVisibility(vh.getItemButtonInvite(), data.getManager().isLocal() && controller.getExtraData() == null);
		setVisibility(vh.getItemButtonSave(), isEditing);
		// A friend gets numbers added here (choosing one starts editing); address-book contacts are
		// edited in the system editor.
		setVisibility(vh.getItemSectionAddNumber(), !data.getManager().isLocal());

		onDecorateNumbers(controller, vh.getItemTableProfileNumbers(), data.getManager(), data.getPhoneNumbers(), false);
		final SCFriendExtraData extra = controller.getExtraData();
		if (extra != null) {
			onDecorateNumbers(controller, vh.getItemTableExtraNumbers(), extra.getManager(), extra.getPhoneNumbers(), isEditing);
		}
		else if (vh.getItemTableExtraNumbers() != null) {
			vh.getItemTableExtraNumbers().removeAllViews();
		}
	}

	@Override
	public void onDecorateFavorite(IContactDetailController controller) {
		if (controller == null || controller.getViewHolder() == null || controller.getData() == null)
			return;
		final boolean isFavorite = controller.getData().getManager().isFavorite();
		setImageResource(controller.getViewHolder().getItemIconFavorite(),
				isFavorite ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
	}

	protected void onDecoratePicture(IContactDetailController controller) {
		if (controller.getViewHolder().getItemPicture() == null)
			return;
		final SCFriendData data = controller.getData();
		final int defaultPicture = data.getUserType() == SCFriendManager.TYPE_GROUP ? R.drawable.sc_std_picture_group_src : R.drawable.sc_std_picture_user_src;
		final String url = data.getManager().isLocal() ? null : data.getManager().getImage(true);
		if (StringExtra.isNullOrEmpty(url)) {
			setImageResource(controller.getViewHolder().getItemPicture(), defaultPicture);
			return;
		}
		final Bitmap bmp = SCBitmapManager.instance().getCachedRemoteBitmap(url);
		if (bmp != null) {
			setImageBitmap(controller.getViewHolder().getItemPicture(), bmp);
		}
		else {
			setImageResource(controller.getViewHolder().getItemPicture(), defaultPicture);
			if (controller.getRemotePictureListener() != null) {
				SCBitmapManager.instance().getRemoteBitmap(url, controller.getRemotePictureListener(), data);
			}
		}
	}

	/**
	 * Rebuilds the table from the given numbers, one row per number with a known type.
	 */
	protected void onDecorateNumbers(IContactDetailController controller, TableLayout table,
			BaseFriendManager<?> boundContact, Collection<SCPhoneData> numbers, boolean isEditing) {
		if (table == null)
			return;
		table.removeAllViews();
		if (numbers == null)
			return;
		for (SCPhoneData cur : numbers) {
			final SCPhoneNumberType type = SCPhoneNumberType.create(cur.getNumberType());
			if (type == SCPhoneNumberType.None)
				continue;
			table.addView(new SCContactDetailNumberRow(controller, boundContact, type, cur.getNumber(),
					isEditing ? IContactDetailNumberRow.Modus.Edit : IContactDetailNumberRow.Modus.Normal));
		}
	}
}
