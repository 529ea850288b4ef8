/*
 * Sends a read report for one received board event and, when the report succeeds, marks the event
 * as read and stores it. sendReadReport rejects null data, outgoing messages and calls, events
 * without an id, and events whose status is not OK, NONE or PENDING. Each accepted event is
 * wrapped in a SendReadReport runnable. The runnable either runs on the calling thread, which
 * gives the real outcome, or is handed to a shared pool, in which case the caller only learns that
 * it was queued.
 */
package com.belmevia.sdk.lib.data.board;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.data.core.C2CallServiceMediator;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.common.SCBoardEventType;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.db.datamanager.SCBoardEventManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ReadReportHandler {
	
	/**
	 * Shared by every handler, so at most eight reports are sent at the same time and the rest
	 * wait in the pool's queue.
	 */
	private static ExecutorService __readReportThreadPool = Executors.newFixedThreadPool(8);
	private static ReadReportHandler __instance = new ReadReportHandler();
	
	/**
	 * Builds a new handler on each call; the handler has no instance fields, and the pool it uses
	 * is static.
	 */
	public static ReadReportHandler instance(){
		return new ReadReportHandler();
	}
	
	/**
	 * Returns false for any rejected event; with threaded set, an accepted event returns true at
	 * once, before sending, and a later failure is only logged.
	 */
	public boolean sendReadReport(final SCBoardEventData data, boolean threaded) {
		boolean result = true;
		
		if(data == null) {
			Ln.w("fc_tmp", "* * * Warning: ReadReportHandler.onHandleReadReport() - data is null!");
			result = false;
		}else {

			Ln.d("fc_tmp", "ReadReportHandler.onHandleReadReport()");			
			if(data != null && data.getManager().getEventType() != SCBoardEventType.MessageOut && data.getManager().getEventType() != SCBoardEventType.CallOut && !StringExtra.isNullOrEmpty(data.getId())){
				final int status = data.getManager().getStatus();
				Ln.d("fc_tmp", "ReadReportHandler.onHandleReadReport() - status: %d", status);
				if(status == SCBoardEventManager.STATUS_OK || status == SCBoardEventManager.STATUS_NONE || status == SCBoardEventManager.STATUS_PENDING){
					Ln.d("fc_tmp", "ReadReportHandler.onHandleReadReport() - sendReadReport: %d / %s / %s", status, data.getDescription(), data.getId());
					final SendReadReport sendReadReport = new SendReadReport(data);
					if(threaded){
						// This short-lived thread only passes the runnable to the pool, so the
						// caller never calls execute on the pool itself.
						Thread thr = new Thread(){
							public void run(){
								__readReportThreadPool.execute(sendReadReport);
							}
						};
						thr.start();
					}else{
						sendReadReport.run();
						result = sendReadReport.isSuccess();
					}
				}else{
					result = false;
				}
			}else{
				Ln.d("fc_tmp", "ReadReportHandler.onHandleReadReport() - not for this message: %s", data == null ? "null" : data.getDescription());
				result = false;
			}
		}	
		
		return result;
		
	}
	
	
	private class SendReadReport implements Runnable{
		private final SCBoardEventData _data;
		/**
		 * Stays false unless the mediator call returns true; sendReadReport reads it only in the
		 * unthreaded case, after run has returned.
		 */
		boolean _success = false;
		
		public SendReadReport(SCBoardEventData data){
			this._data = data;
		}

		@Override
		public void run() {
			if(_data == null) {
				Ln.w("fc_tmp", "* * * Warning: ReadReportHandler.SendReadReport() - data is null!");
			}else {
				final String userid = _data.getManager().getFriendId();
				if(StringExtra.isNullOrEmpty(userid)) {
					Ln.w("fc_tmp", "* * * Warning: ReadReportHandler.SendReadReport() - userid is null!");
				}else {					
					boolean success = C2CallServiceMediator.instance().sendReadReport(userid, _data.getId());
					if(success){
						// The status is changed in memory first, and then storeSelf(false)
						// persists it through the event's manager.
						_data.setStatus(SCBoardEventManager.STATUS_READ);
						_data.getManager().storeSelf(false);
						Ln.d("fc_tmp", "ReadReportHandler.SendReadReport: %d -----> %d; %s", _data.getStatus(), SCBoardEventManager.STATUS_READ, _data.getDescription());
					}else{
						Ln.d("fc_tmp", "* * * ReadReportHandler.SendReadReport: sending read report faild for message: %s", _data.getId());		
					}
					_success = success;
				}
			}
			
		}
		
		public boolean isSuccess(){
			return _success;
		}
		
	}
}
