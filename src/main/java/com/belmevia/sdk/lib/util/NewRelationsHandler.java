/*
 * Reacts to a non-empty set of new relations. It stops relation polling, logs in again in the
 * background with the stored auto-login credentials, and on success refreshes friends. A separate
 * thread also sends an event set with an empty e-mail and the profile user id to the service.
 */
package com.belmevia.sdk.lib.util;

import android.os.AsyncTask;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.data.core.C2CallServiceMediator;
import com.belmevia.sdk.pub.core.SCProfileHandler;
import com.belmevia.sdk.pub.facade.SCCoreFacade;

import java.util.Set;

public class NewRelationsHandler {
	public static boolean handleNewRelationsFound(final Set<String> newRelations) {
		// relogin
		boolean result = false;
		try {
			// A null or empty set leaves polling untouched and returns false. Only the size of the
			// set is used, never its contents.
			if(newRelations != null && !newRelations.isEmpty()) {
				Ln.d("fc_tmp", ">>>>>>>>>>>>>>>>>>> newRelations is not empty: %d", newRelations.size());
				// Polling is stopped before the re-login so it does not keep refreshing while the
				// session is replaced.
				RelationEventsPollingHandler.instance().stop();
				new AsyncTask<Void, Void, Integer>() {
		
					@Override
					protected Integer doInBackground(Void... params) {
		
						int idR = -1;
						try {
							// Any exception counts as a failed login and yields -1, so
							// onPostExecute never sees null.
							idR = SCCoreFacade.instance().login(SCCoreFacade.instance().getEmailForAutoLogin(), SCCoreFacade.instance().getPasswordForAutoLogin());
						}
						catch(Exception ex) {
							ex.printStackTrace();
							idR = -1;
						}
		
						return idR;
					}
		
					@Override
					protected void onPostExecute(Integer result) {
						// Only a positive login result triggers the friends refresh; 0 and -1 do
						// nothing.
						if(result > 0) {
							// refresh friends
							C2CallServiceMediator.instance().refreshFriends();
						}
					}
				}.execute();
				
				// Starts right away in parallel with the login task, not after it, so the two can
				// finish in either order.
				updateRelationEvents();
				result = true;
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		
		return result;
	}
		
	private static void updateRelationEvents() {
		new Thread() {
			@Override
			public void run() {
				try {
					final String userid = SCProfileHandler.instance().getProfileUserId();
					if(userid == null) {
						Ln.d("fc_tmp", "* * * Warning: NewRelationsHandler.updateRelationEvents() - userid is null");				
					}
					else {
						// Built by string concatenation with no escaping of userid. The EMail
						// element is always empty here.
						final String emptyEventSet = "<EventSet><EMail></EMail><Userid>" + userid + "</Userid></EventSet>";
						C2CallServiceMediator.instance().updateRelationEvents(emptyEventSet);
					}
	
				}
				catch(Exception ex) {
					ex.printStackTrace();
				}
				
				
			}
		}.start();
	}
}
