package com.belmevia.sdk.pub.gui.core.filter;

import com.belmevia.sdk.pub.common.SCFriendGroup;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Filters for a group's member list: the members themselves, or, while editing, every friend that
 * can be a member (all but groups).
 */
public class SCGroupMemberFilterFacotry {

	private SCGroupMemberFilterFacotry() {

	}

	public static IBaseFilter<SCFriendData, String> createGroupMemberFilter(SCFriendGroup group) {
		final List<String> members = new ArrayList<String>();
		if (group != null && group.getMembers() != null) {
			members.addAll(group.getMembers());
		}
		return new SCBaseFilter<SCFriendData, String>() {
			@Override
			public Where<SCFriendData, String> filter(Dao<SCFriendData, String> dao, Where<SCFriendData, String> where) throws SQLException {
				return where.in("_id", members);
			}
		};
	}

	public static IBaseFilter<SCFriendData, String> createGroupMemberEditFilter(SCFriendGroup group) {
		return new SCBaseFilter<SCFriendData, String>() {
			@Override
			public Where<SCFriendData, String> filter(Dao<SCFriendData, String> dao, Where<SCFriendData, String> where) throws SQLException {
				return where.ne(SCFriendData.USERTYPE, 2);
			}
		};
	}
}
