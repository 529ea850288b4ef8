/*
 * Specializes the generic DAO cursor loader for friend records keyed by String ids, forwarding
 * context, DAO and projections to it unchanged.
 */
package com.belmevia.sdk.pub.gui.core.loader;

import android.content.Context;

import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.j256.ormlite.dao.Dao;

public class SCFriendLoader extends SCDaoLoader<Dao<SCFriendData, String>, SCFriendData, String>{

	public SCFriendLoader(Context context, Dao<SCFriendData, String> dao, String[] projection, String... rawExtraProjection) {
		super(context, dao, projection, rawExtraProjection);
	}

}
