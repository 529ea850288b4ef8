/*
 * Builds filters for board event queries from a user id, a search text and a bit mask of event
 * kinds, and joins every selected condition in one AND chain. create tests each flag with
 * Flags.isSet and adds the matching factory filter. Each part only writes its clause later, when
 * the chain's filter receives a Where. The missed-call and missed filters read the lookup
 * manager's ids and the new-message cache at that later point, not when create runs.
 */
package com.belmevia.sdk.pub.gui.core.filter;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.lib.data.core.db.events.NewMessageCache;
import com.belmevia.sdk.lib.util.extra.Flags;
import com.belmevia.sdk.pub.common.SCRichMessageType;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.db.datamanager.SCMissedCallLookupManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;
import java.util.Set;

public class SCBoardFilterFactory {

	// ********************************************************
	// constants
	// ********************************************************
	public static final int FLAG_FILTER_IMAGES 		= 1;
	/**
	 * Each flag is a distinct power of two, so one mask can combine several; a mask of 17 (1 + 16)
	 * selects images and calls.
	 */
	public static final int FLAG_FILTER_VIDEOS 		= 2;
	public static final int FLAG_FILTER_LOCATIONS 	= 4;
	public static final int FLAG_FILTER_AUDIO 		= 8;
	public static final int FLAG_FILTER_CALLS 		= 16;
    public static final int FLAG_FILTER_MISSED      = 32;
    public static final int FLAG_FILTER_MESSAGES    = 64;
    public static final int FLAG_FILTER_MISSED_CALLS    = 128;

    /**
     * The call, message and missed filters compare these strings against the type column.
     */
    public static final String MESSAGE_TYPE_MSG_IN = "MessageIn";
    public static final String MESSAGE_TYPE_CALL_IN = "CallIn";
    public static final String MESSAGE_TYPE_MSG_OUT = "MessageOut";
    public static final String MESSAGE_TYPE_CALL_OUT = "CallOut";



    // ********************************************************
	// ctor
	// ********************************************************
	private SCBoardFilterFactory(){
		
	}
	
	// ********************************************************
	// static / public
	// ********************************************************
	
	public static IBaseFilter<SCBoardEventData, String> create(String userid, String query, int filterMask){
        Ln.d("fc_tmp", "SCBoardFilterFactory.create() - userid: %s, query: %s, filterMask: %s, isMissedCallFilter: %b", userid, query, Integer.toString(filterMask, 2), Flags.isSet(filterMask, FLAG_FILTER_MISSED_CALLS));
		final SCAndFilter<SCBoardEventData, String> 	filter = new SCAndFilter<SCBoardEventData, String>();
        // A null or empty user id adds no userid condition, so the chain does not restrict rows by
        // user.
        if(!StringExtra.isNullOrEmpty(userid)){
            filter.add(createEqFilter("userid", userid));
        }
        // The query is checked here too, so createQueryFilter never puts a null into this chain.
        if(!StringExtra.isNullOrEmpty(query)){
            filter.add(createQueryFilter(query));
        }
		if(Flags.isSet(filterMask, FLAG_FILTER_IMAGES)){
			filter.add(createMediaFilter(SCRichMessageType.Image));
		}
		if(Flags.isSet(filterMask, FLAG_FILTER_VIDEOS)){
			filter.add(createMediaFilter(SCRichMessageType.Video));
		}		
		if(Flags.isSet(filterMask, FLAG_FILTER_LOCATIONS)){
			filter.add(createMediaFilter(SCRichMessageType.Location));
		}
		if(Flags.isSet(filterMask, FLAG_FILTER_AUDIO)){
			filter.add(createMediaFilter(SCRichMessageType.Audio));
		}
		// Both call directions are accepted: this part becomes type = CallIn OR type = CallOut,
		// and that OR group is one AND term of the chain.
		if(Flags.isSet(filterMask, FLAG_FILTER_CALLS)){
			filter.add(createMessageTypeFilter(MESSAGE_TYPE_CALL_IN, MESSAGE_TYPE_CALL_OUT));
		}
        if(Flags.isSet(filterMask, FLAG_FILTER_MESSAGES)){
            filter.add(createMessageTypeFilter(MESSAGE_TYPE_MSG_IN, MESSAGE_TYPE_MSG_OUT));
        }
        if(Flags.isSet(filterMask, FLAG_FILTER_MISSED_CALLS)){
            filter.add(createMissedCallFilter());
        }
        if(Flags.isSet(filterMask, FLAG_FILTER_MISSED)){
            filter.add(createMissedFilter());
        }
        // With no user id, no query and a mask of 0 the chain is empty, so its filter returns the
        // Where untouched and isValid is false.
        return filter;
	}

    public static <T> IBaseFilter<SCBoardEventData, String> createMissedCallFilter(){
        return new SCBaseFilter<SCBoardEventData, String>(){
            public Where<SCBoardEventData, String> filter(Dao<SCBoardEventData, String> dao, Where<SCBoardEventData, String> where) throws SQLException {
                List<String> missedIds = SCMissedCallLookupManager.getMissedCallIds();
                // A missed call here is an incoming call row with duration 0 whose _id is among
                // the ids the lookup manager returns when the filter runs.
                return where.eq("duration", 0).and().eq("type", MESSAGE_TYPE_CALL_IN).and().in("_id", missedIds);
            }
        };
    }

    public static <T> IBaseFilter<SCBoardEventData, String> createMissedFilter(){
        return new SCBaseFilter<SCBoardEventData, String>(){
            public Where<SCBoardEventData, String> filter(Dao<SCBoardEventData, String> dao, Where<SCBoardEventData, String> where) throws SQLException {
                List<String> missedCallUserIds = SCMissedCallLookupManager.getMissedCallIds();
                Set<String> newMessages = NewMessageCache.instance().getAllNewMessages();
                // Both sub-chains are built on the same Where, and or(whereCalls, whereMsg) then
                // joins them into missed incoming calls OR incoming messages whose _id is in the
                // new-message cache.
                final Where<SCBoardEventData, String> whereCalls = where.eq("duration", 0).and().eq("type", MESSAGE_TYPE_CALL_IN).and().in("_id", missedCallUserIds);
                final Where<SCBoardEventData, String> whereMsg = where.eq("type", MESSAGE_TYPE_MSG_IN).and().in("_id", newMessages);
                return where.or(whereCalls, whereMsg);
            }
        };
    }

    public static <T> IBaseFilter<SCBoardEventData, String> createEqFilter(final String col, final T value, final T... otherValues){
        return new SCBaseFilter<SCBoardEventData, String>(){
            public Where<SCBoardEventData, String> filter(Dao<SCBoardEventData, String> dao, Where<SCBoardEventData, String> where) throws SQLException {
                where.eq(col, value);
                // Varargs called without extra values arrive as an empty array, so the loop adds
                // nothing and or is applied to the single value clause. With two extra values,
                // three eq clauses are pushed and or(3) joins them.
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

    public static IBaseFilter<SCBoardEventData, String> createQueryFilter(final String query){
        return StringExtra.isNullOrEmpty(query) ? null : new SCBaseFilter<SCBoardEventData, String>(){
            public Where<SCBoardEventData, String> filter(Dao<SCBoardEventData, String> dao, Where<SCBoardEventData, String> where) throws SQLException {
                // The text is wrapped in % on both sides so it matches anywhere in description;
                // the query lo becomes LIKE '%lo%'.
                return where.like("description", "%" + query + "%");
            }
        };
    }

    public static IBaseFilter<SCBoardEventData, String> createMediaFilter(final SCRichMessageType type){
        return new SCBaseFilter<SCBoardEventData, String>(){
            public Where<SCBoardEventData, String> filter(Dao<SCBoardEventData, String> dao, Where<SCBoardEventData, String> where) throws SQLException {
                // The media kind is compared by the integer from intValue, not by the enum name.
                return where.eq("media_type", type.intValue());
            }
        };
    }

    public static IBaseFilter<SCBoardEventData, String> createMessageTypeFilter(final String type, final String ... otherTypes){
        // Delegates to createEqFilter on the type column, so any extra types are ORed with the
        // first.
        return createEqFilter("type", type, otherTypes);
    }
}
