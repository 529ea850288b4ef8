/*
 * Deletes call and message board events for a user or for a list of ids, both from the local
 * database and through the service mediator on the server, and returns an int code. Clearing by
 * user selects matching events with a filter, deletes them and the secure message rows that share
 * their ids, then sends those ids to the server. Deleting by ids asks the server first and then
 * deletes locally whatever the server answered. One shared instance holds no state between calls.
 */
package com.belmevia.sdk.pub.db.util.board;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.data.core.C2CallServiceMediator;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.db.data.SCSecureMessageData;
import com.belmevia.sdk.pub.gui.core.filter.IBaseFilter;
import com.belmevia.sdk.pub.gui.core.filter.SCBoardFilterFactory;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class BoardDeleteHandler {

    /**
     * Result codes: zero means success, and each negative value names the step that failed.
     */
    public static final int ERROR_NONE = 0;
    public static final int ERROR_UNKNOWN = -1;
    public static final int ERROR_DELETE_ON_SERVER = -2;
    public static final int ERROR_DELETE_LOCAL = -3;

    /**
     * Created eagerly and handed out by instance(); the private constructor keeps it the only
     * instance.
     */
    private static final BoardDeleteHandler __instance = new BoardDeleteHandler();

    public static  BoardDeleteHandler instance(){
        return __instance;
    }

    private BoardDeleteHandler() {
    }

    /**
     * Both clears always run; the call result wins when nonzero, e.g. calls -2 and chat 0 gives
     * -2, calls 0 and chat -3 gives -3, and two failures return the call code.
     */
    public int clearHistory(String userid){
        Ln.d("fc_tmp", "BoardDeleteHandler.clearHistory() - userid: %s", userid);
        int ct = clearCallHistory(userid);
        int cm = clearChatHistory(userid);
        return ct == 0 ? cm : ct;
    }

    public int clearCallHistory(String userid){
        Ln.d("fc_tmp", "BoardDeleteHandler.clearCallHistory() - userid: %s", userid);

        int result = ERROR_NONE;

        try{
            // Builds a filter for this user restricted to call events.
            IBaseFilter<SCBoardEventData, String> uf = SCBoardFilterFactory.create(userid, null, SCBoardFilterFactory.FLAG_FILTER_CALLS);
            // Local rows are removed before the server is asked, so a server failure leaves them
            // deleted locally and yields ERROR_DELETE_ON_SERVER.
            List<String> ids = localDelete(uf);
            // Null means the local query itself returned null.
            if(ids == null){
                result = ERROR_DELETE_LOCAL;
                Ln.w("fc_tmp", "* * * Warning: BoardDeleteHandler.clearCallHistory() - deletion on server failed");
            }else{
                Ln.d("fc_tmp", "BoardDeleteHandler.clearCallHistory() - count: %d", ids.size());
                boolean success = C2CallServiceMediator.instance().removeCallHistory(ids);
                if(!success){
                    Ln.w("fc_tmp", "* * * Warning: BoardDeleteHandler.clearCallHistory() - deletion on server failed");
                    result = ERROR_DELETE_ON_SERVER;
                }
            }
        }catch(Exception ex){
            ex.printStackTrace();
            // Any exception, including a SQLException from the local step, maps to ERROR_UNKNOWN;
            // if it comes from the local step, the server is never asked.
            result = ERROR_UNKNOWN;
        }
        return result;
    }

    public int clearChatHistory(String userid){
        Ln.d("fc_tmp", "BoardDeleteHandler.clearChatHistory() - userid: %s", userid);

        int result = ERROR_NONE;

        try{
            // Same flow as clearCallHistory, but the filter keeps message events and the server
            // removal is for message history.
            IBaseFilter<SCBoardEventData, String> uf = SCBoardFilterFactory.create(userid, null, SCBoardFilterFactory.FLAG_FILTER_MESSAGES);
            List<String> ids = localDelete(uf);
            if(ids == null){
                Ln.w("fc_tmp", "* * * Warning: BoardDeleteHandler.clearChatHistory() - local deletion failed");
                result = ERROR_DELETE_LOCAL;
            }else{
                Ln.d("fc_tmp", "BoardDeleteHandler.clearChatHistory() - count: %d", ids.size());
                boolean success = C2CallServiceMediator.instance().removeMessageHistory(ids);
                if(!success){
                    Ln.w("fc_tmp", "* * * Warning: BoardDeleteHandler.clearChatHistory() - deletion on server failed");
                    result = ERROR_DELETE_ON_SERVER;
                }
            }
        }catch(Exception ex){
            ex.printStackTrace();
            result = ERROR_UNKNOWN;
        }
        return result;
    }


    public int deleteMessages(List<String> ids){
        int result = ERROR_NONE;
        Ln.d("fc_tmp", "BoardDeleteHandler.deleteMessages()");

        // A null or empty list returns ERROR_NONE and touches neither the server nor the database.
        if(ids != null && !ids.isEmpty()){
            try{
                // The server is asked first and the local delete runs whatever it answered; a
                // local SQLException jumps to the catch and yields ERROR_UNKNOWN.
                boolean success = C2CallServiceMediator.instance().removeMessageHistory(ids);
                localDelete(ids);
                Ln.d("fc_tmp", "BoardDeleteHandler.deleteMessages() - success: %b", success);
                if(!success){
                    Ln.w("fc_tmp", "* * * Warning: BoardDeleteHandler.clearChatHistory() - deletion on server failed");
                    result = ERROR_DELETE_ON_SERVER;
                }
            }catch(Exception ex){
                ex.printStackTrace();
                result = ERROR_UNKNOWN;
            }
        }
        return result;
    }

    public int deleteCalls(List<String> ids){
        int result = ERROR_NONE;
        Ln.d("fc_tmp", "BoardDeleteHandler.deleteCalls()");
        if(ids != null && !ids.isEmpty()){
            try{
                // Same order as deleteMessages: the server call comes first, then the local
                // delete, with call history removed on the server.
                boolean success = C2CallServiceMediator.instance().removeCallHistory(ids);
                localDelete(ids);
                Ln.d("fc_tmp", "BoardDeleteHandler.deleteCalls() - success: %b", success);
                if(!success){
                    Ln.w("fc_tmp", "* * * Warning: BoardDeleteHandler.clearChatHistory() - deletion on server failed");
                    result = ERROR_DELETE_ON_SERVER;
                }
            }catch(Exception ex){
                ex.printStackTrace();
                result = ERROR_UNKNOWN;
            }
        }
        return result;
    }

    /**
     * The filter is applied to a fresh where clause and returns the clause the query uses. The
     * matching events are then read, their ids collected and deleted through the list overload.
     * Null is returned only when the query result is null.
     */
    private List<String> localDelete(IBaseFilter<SCBoardEventData, String> filter) throws SQLException{
        Ln.d("fc_tmp", "BoardDeleteHandler.localDelete()");

        Dao<SCBoardEventData, String> dao = SCBoardEventData.dao();
        QueryBuilder<SCBoardEventData, String> qb = dao.queryBuilder();
        Where<SCBoardEventData, String> where = filter.filter(dao, qb.where());
        qb.setWhere(where);

        // Logs the prepared SQL so the filter's effect can be checked in the log.
        Ln.d("fc_tmp", "BoardDeleteHandler.localDelete() - statement: %s", qb.prepareStatementString());
        List<SCBoardEventData> result = dao.query(qb.prepare());

        List<String> resultIds = null;

        if(result == null){
            Ln.w("fc_tmp", "* * * Warning: BoardDeleteHandler.localDelete() - deletion from local database failed");
        }else{

            resultIds =new ArrayList<String>(result.size());
            for(SCBoardEventData cur : result){
                resultIds.add(cur.getId());
            }

            // Deletion goes by the collected ids, so the returned list names exactly the rows that
            // were selected.
            localDelete(resultIds);
        }

        return resultIds;
    }

    /**
     * Deletes board events and secure message rows whose "_id" is in the list, using the same id
     * values for both tables, and returns the given list unchanged.
     */
    private List<String> localDelete(List<String> ids) throws SQLException{
        DeleteBuilder<SCBoardEventData, String> builderBoard = SCBoardEventData.dao().deleteBuilder();
        builderBoard.where().in("_id", ids);
        Ln.d("fc_tmp", "BoardDeleteHandler.localDelete() - statement: %s", builderBoard.prepareStatementString());
        int countBoard = builderBoard.delete();
        // The count of remaining board rows is used only in the log line below.
        long remaining = SCBoardEventData.dao().countOf();

        // Remove the secure message entries belonging to the deleted board events
        DeleteBuilder<SCSecureMessageData, String> builderSecure = SCSecureMessageData.dao().deleteBuilder();
        builderSecure.where().in("_id", ids);
        // The number of secure message rows deleted is not checked.
        builderSecure.delete();

        Ln.d("fc_tmp", "BoardDeleteHandler.localDelete() - result: %d, remaining: %d", countBoard, remaining);

        return ids;

    }


}
