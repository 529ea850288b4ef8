/*
 * Builds AND chains for friend list queries from a search text and a bit mask, adding one filter
 * per set flag through a helper that skips null filters. The favorite and recent filters run their
 * lookup queries while create runs and keep the resulting id lists, so they reflect the data at
 * creation time. The other filters only add clauses when the chain's filter receives a Where.
 */
package com.belmevia.sdk.pub.gui.core.filter;

import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.lib.util.extra.Flags;
import com.belmevia.sdk.pub.common.SCOnlineStatus;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.db.data.SCFavoriteData;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.datamanager.SCFriendManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SCFriendFilterFactory {
	
	
	// ********************************************************
	// constants
	// ********************************************************
	public static final int FLAG_CONFIRMED = 			1;
	/**
	 * The values are distinct powers of two for use in one mask; FLAG_RECENT is 16 and
	 * FLAG_FAVORITES is 32, although they are declared in the other order.
	 */
	public static final int FLAG_UNCONFIRMED =		2;
	public static final int FLAG_ONLINE = 				4;
	public static final int FLAG_GROUPS = 				8;
    public static final int FLAG_FAVORITES =            32;
    public static final int FLAG_RECENT =               16;
    public static final int FLAG_ALL_BUT_GROUPS =       64;

	// ********************************************************
	// ctor
	// ********************************************************
	private SCFriendFilterFactory(){
		
	}
	
	// ********************************************************
	// static / public
	// ********************************************************	
	public static IBaseFilter<SCFriendData, String> create(String query, int filterMask){
		final SCAndFilter<SCFriendData, String> filter = new SCAndFilter<SCFriendData, String>();
		if(!StringExtra.isNullOrEmpty(query)){
			add(filter, createQueryFilter(query));
		}
        if(Flags.isSet(filterMask, FLAG_GROUPS)){
            // The explicit empty array gives createEqFilter a non-null otherValues, so only
            // usertype = TYPE_GROUP is pushed before or(1).
            add(filter, createEqFilter("usertype", SCFriendManager.TYPE_GROUP, new Integer[0]));
        }
        if(Flags.isSet(filterMask, FLAG_ONLINE)){
            add(filter, createOnlineFilter());
        }
        if(Flags.isSet(filterMask, FLAG_ALL_BUT_GROUPS)){
            add(filter, createNEqFilter("usertype", SCFriendManager.TYPE_GROUP));
        }
        if(Flags.isSet(filterMask, FLAG_FAVORITES)){
            add(filter, createFavoriteFilter());
        }
        if(Flags.isSet(filterMask, FLAG_RECENT)){
            // Recent friends come from at most 10 rows of the grouped board event query.
            add(filter, createRecentFilter(10));
        }
		return filter;
	}


	// ********************************************************
	// private / static
	// ********************************************************
	private static boolean add(final SCAndFilter<SCFriendData, String> filterChain, IBaseFilter<SCFriendData, String> filter){
		// Returns false and adds nothing when either argument is null, as happens when a lookup
		// query returns null.
		boolean res = filterChain != null && filter != null;
		if(res){
			filterChain.add(filter);
		}
		return res;
	}

    private static IBaseFilter<SCFriendData, String> createRecentFilter(int limit){

        final List<String> recentIds = new ArrayList<String>();
        try{
            final Dao<SCBoardEventData, String> dao = SCBoardEventData.dao();
            final QueryBuilder<SCBoardEventData, String> qb = dao.queryBuilder();
            // Rows are sorted newest first by timevalue, grouped by contact and capped at limit
            // rows; the ids are collected now, not when the filter runs.
            qb.selectColumns(SCBoardEventData.PROJECTION_ALL)
                    .orderBy("timevalue", false)
                    .limit((long)limit)
                    .groupBy("contact");

            List<SCBoardEventData> recent = dao.query(qb.prepare());
            // A null result gives a null filter, which add then skips, so no recent condition is
            // applied.
            if(recent == null){
                return null;
            }
            for(int i = 0; i < recent.size(); ++i){
                final SCBoardEventData cur = recent.get(i);
                String uid = cur.getManager().getFriendId();
                // An event whose manager gives no friend id is left out instead of adding a null
                // to the IN list.
                if(uid != null){
                    recentIds.add(uid);
                }
            }
        }
        catch(Exception ex){
            // On an exception the filter is still built over the ids gathered so far, which may be
            // none.
            ex.printStackTrace();
        }

        return new SCBaseFilter<SCFriendData, String>(){
            @Override
            public Where<SCFriendData, String> filter(
                    Dao<SCFriendData, String> dao, Where<SCFriendData, String> where) throws SQLException {
                return where.in("_id", recentIds);
            }
        };

    }

    private static IBaseFilter<SCFriendData, String> createFavoriteFilter(){
        final List<String> favIds = new ArrayList<String>();
        try{
            final Dao<SCFavoriteData, String> dao = SCFavoriteData.dao();
            // Favorites are read once here, and the ids of rows with is_favorite true become the
            // _id list the filter matches.
            List<SCFavoriteData> favs = dao.queryForEq("is_favorite", true);
            if(favs == null){
                return null;
            }
            for(int i = 0; i < favs.size(); ++ i){
                favIds.add(favs.get(i).getId());
            }

        }
        catch(Exception ex){
            ex.printStackTrace();
        }

        return new SCBaseFilter<SCFriendData, String>(){
            @Override
            public Where<SCFriendData, String> filter(
                    Dao<SCFriendData, String> dao, Where<SCFriendData, String> where) throws SQLException {
                return where.in("_id", favIds);
            }
        };

    }

    public static IBaseFilter<SCFriendData, String> createQueryFilter(final String query){
		return StringExtra.isNullOrEmpty(query) ? null  : new SCBaseFilter<SCFriendData, String>(){
			@Override
			public Where<SCFriendData, String> filter(
					Dao<SCFriendData, String> dao, Where<SCFriendData, String> where) throws SQLException {

                where.like("firstname", query + "%")
                .or()
                .like("lastname", query + "%").or()
                .like("email", "%" + query + "%")

                ;
                // The three LIKE clauses are chained with or, so they form one OR group; the query
                // an gives firstname LIKE 'an%' OR lastname LIKE 'an%' OR email LIKE '%an%'.
                return where;
			}			
		};
	}

    public static IBaseFilter<SCFriendData, String> createConfirmedilter(final boolean confirmed){
        return new SCBaseFilter<SCFriendData, String>(){
            @Override
            public Where<SCFriendData, String> filter(
                    Dao<SCFriendData, String> dao, Where<SCFriendData, String> where) throws SQLException {

                // Matches rows whose confirmed column equals the given boolean.
                return where.eq("confirmed", confirmed);

            }
        };
    }

    public static <T> IBaseFilter<SCFriendData, String> createOnlineFilter(){
        return new SCBaseFilter<SCFriendData, String>(){
            @Override
            public Where<SCFriendData, String> filter(
                    Dao<SCFriendData, String> dao, Where<SCFriendData, String> where) throws SQLException {
                where.eq("status", SCOnlineStatus.Online.value())
                    .or()
                    .eq("status", SCOnlineStatus.OnlineVideo.value());
                // Both online states count, so status = Online OR status = OnlineVideo becomes a
                // single term of the enclosing chain.
                return where;
            }
        };
    }

    public static <T> IBaseFilter<SCFriendData, String> createEqFilter(final String col, final T value, final T... otherValues){
        return new SCBaseFilter<SCFriendData, String>(){
            public Where<SCFriendData, String> filter(Dao<SCFriendData, String> dao, Where<SCFriendData, String> where) throws SQLException {
                where.eq(col, value);
                // Extra values are pushed as further eq clauses and joined with the first by
                // or(length + 1), so two extra values give or(3).
                if(otherValues != null){
                    for(final T cur : otherValues){
                        where.eq(col, cur);
                    }
                    where.or(otherValues.length + 1);
                }
                return where;
            }
        };
    }

    public static <T> IBaseFilter<SCFriendData, String> createNEqFilter(final String col, final T value){
        return new SCBaseFilter<SCFriendData, String>(){
            public Where<SCFriendData, String> filter(Dao<SCFriendData, String> dao, Where<SCFriendData, String> where) throws SQLException {
                // Pushes one not-equal clause; create uses it to exclude rows whose usertype is
                // the group type.
                return where.ne(col, value);
            }
        };
    }
}
