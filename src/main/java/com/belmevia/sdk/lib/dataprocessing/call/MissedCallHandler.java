/*
 * Keeps one pending call id and user id between prepare and commit. commit stores them as a
 * missed-call lookup record stamped with the current time, and cancel clears them. All three
 * methods are synchronized on the singleton.
 */
package com.belmevia.sdk.lib.dataprocessing.call;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.db.data.SCMissedCallLookupData;

public class MissedCallHandler{
    
    private static MissedCallHandler __instance = new MissedCallHandler();
    
    private PendingIncomingCall _data;
    
    public static MissedCallHandler instance() {
        return __instance;
    }
    
    private MissedCallHandler(){
        
    }
    
    /**
     * A later prepare overwrites any earlier pending call.
     */
    public synchronized void prepare(final String callid, final String userid) {
        _data = new PendingIncomingCall(callid, userid);
        Ln.d("fc_tmp", "MissedCallHandler.prepare() - data: %s", _data);
    }
    
    /**
     * commit leaves the pending data in place, so a second commit without a prepare or cancel in
     * between stores the same ids again.
     */
    public synchronized boolean commit() {
        Ln.d("fc_tmp", "MissedCallHandler.commit() - data: %s", _data);
        boolean result = true;
        // Returns false when nothing is prepared, when StringExtra.isNullOrEmpty rejects the ids,
        // or when storing throws. It returns true only when store returns normally.
        if(_data != null && !StringExtra.isNullOrEmpty(_data.callid, _data.userid)){
            try  {
                SCMissedCallLookupData missedCall = new SCMissedCallLookupData(_data.callid, _data.userid, System.currentTimeMillis());
                missedCall.getManager().store();
            }
            catch(Exception e){
                e.printStackTrace();
                result = false;
            }
        }
        else {
            Ln.w("fc_tmp", "* * * Warning: MissedCallHandler.commit() - invalid data -> nothing to commit!");
            result = false;
        }
        return result;
    }
    
    public synchronized void cancel() {
        _data = null;
    }

    
    public static final class PendingIncomingCall {
        String callid;
        String userid;
       
        public PendingIncomingCall(final String callid, final String userid) {
            this.callid = callid;
            this.userid = userid;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("PendingIncomingCall{");
            sb.append("callid='").append(callid).append('\'');
            sb.append(", userid='").append(userid).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }

}
