/*
 * Variant of the friend-selection cursor adapter that keeps all base behaviour but gives each row
 * a decorator in inverse mode, which swaps the background a selected row gets.
 */
package com.belmevia.sdk.pub.gui.selectfriendlist.adapter;

import android.content.Context;
import android.database.Cursor;

import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.selectfriendlist.controller.ISelectFriendListItemController;
import com.belmevia.sdk.pub.gui.selectfriendlist.controller.ISelectFriendListItemControllerFactory;
import com.belmevia.sdk.pub.gui.selectfriendlist.decorator.SCSelectFriendListItemDecorator;

public class SCInvSelectFriendCursorAdapter extends SCSelectFriendCursorAdapter {
	
	public SCInvSelectFriendCursorAdapter(Context context, Cursor c, int layout, ISelectFriendListItemControllerFactory f,
			SCViewDescription vd, int flags) {
		super(context, c, layout, f, vd, flags);
		
	}
	
	@Override
	protected SCSelectFriendListItemDecorator onCreateDecorator(ISelectFriendListItemController m) {
		// Passing true turns on inverse mode, so the decorator XORs it with the row's selection
		// state when it picks the background.
		return new SCSelectFriendListItemDecorator(true);
	}
	
}
