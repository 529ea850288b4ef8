/*
 * Lets a user name a new group through an input dialog and then creates it in the background for a
 * given set of members. The first createGroup shows the dialog and, on a usable name, hands off to
 * the second createGroup. That one runs CreateGroupTask on a SimpleAsyncTask and reports the
 * outcome only through the positive or negative Runnable. Both methods return true only when their
 * step was started, not when the group exists.
 */
package com.belmevia.sdk.lib.util;

import android.app.Activity;
import android.content.Context;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.data.core.C2CallServiceMediator;
import com.belmevia.sdk.lib.util.extra.InputDialogExtra;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.lib.util.task.IRunnableWithResult;
import com.belmevia.sdk.pub.util.SimpleAsyncTask;
import com.belmevia.sdk.thirdparty.flurry.Flurry;
import com.belmevia.sdk.thirdparty.flurry.FlurryEventType;

import java.util.Collection;

public class GroupManager {
	/**
	 * Returns false without showing anything when members is null or empty, so neither callback
	 * runs in that case.
	 */
	public static boolean createGroup(final Context context, final Collection<String> members, final Runnable positiveRunnable, final Runnable negativeRunnable) {
		Ln.d("fc_tmp", "GroupManager.createCroup()");
		boolean result = false;
		if(members != null && !members.isEmpty()) {
			try {
				Ln.d("fc_tmp", "GroupManager.createCroup() - size: %d", members.size());
				
				// The dialog answers asynchronously, so every later step happens inside this
				// callback and not before the return below.
				InputDialogExtra.getIntput(context, context.getString(R.string.sc_dlg_group_name_title) , new InputCallback(){
					@Override
					public void onInputResult(final boolean isPositiveResult, final String name) {
						Ln.d("fc_tmp", "GroupManager.createCroup() - inputResult()");
						if(isPositiveResult) {
							// A null or empty name counts as a cancel only when a negative
							// callback is given. With no negative callback, the name is passed on
							// to the worker unchanged.
							if(StringExtra.isNullOrEmpty(name) && negativeRunnable != null) {
								negativeRunnable.run();
							}
							else {
								createGroup(context, name, members, positiveRunnable, negativeRunnable);
							}
						}
						else {
							if(negativeRunnable != null) {
								negativeRunnable.run();
							}
						}
					}
				});
				// True here means only that the dialog was requested; whether a group gets created
				// is reported later through the callbacks.
				result = true;
			}
			catch(Exception ex) {
				ex.printStackTrace();
				result = false;
			}
		}
		
		return result;
	}
	
	/**
	 * Worker step that can be called directly when the name is already known. A context that is
	 * not an Activity makes the cast below throw, which is caught and returns false.
	 */
	public static boolean createGroup(final Context context, final String name, final Collection<String> members, final Runnable positileRunnable, final Runnable negativeRunnable) {
		Ln.d("fc_tmp", "GroupManager.createCroup() - worker");
		boolean result = false;
		
		try {
			SimpleAsyncTask<Boolean> task = new SimpleAsyncTask<Boolean>((Activity)context, 0) {
				@Override
				protected Boolean doInBackground(Void... params) {
					// Runs off the main thread; the boolean is true when the service returned a
					// group id.
					return new CreateGroupTask(name, members).run();
				}
				
				// Which of onSuccess or onFailure runs is decided by SimpleAsyncTask, so the
				// Boolean passed here is not checked again.
				@Override
				protected void onSuccess(Boolean result) {
					if(positileRunnable != null) {
						positileRunnable.run();
					}
				}
				
				@Override
				protected void onFailure() {
					if(negativeRunnable != null) {
						negativeRunnable.run();
					}
				}
			};
			task.execute();
			// Set as soon as the task is queued; the group may still fail to be created after this
			// method returns true.
			result = true;
			// The CreateGroup event is recorded when the task starts, not when it succeeds. Its
			// own exceptions are swallowed so they cannot flip the result.
			try {Flurry.onEvent(FlurryEventType.CreateGroup);}catch(Exception ex2){ex2.printStackTrace();}

		}
		catch(Exception ex) {
			ex.printStackTrace();
			result = false;
		}
		
		return result;
	}
	
	private static class CreateGroupTask implements IRunnableWithResult {
		private final String _name;
		private final Collection<String> _members;
		
		public CreateGroupTask(final String name, final Collection<String> members) {
			_name = name;
			_members = members;
		}
		
		@Override
		public int getResultCode() {
			// Always 0, so callers can tell success only from the boolean that run returns.
			return 0;
		}
		@Override
		public boolean run() {
			// The returned group id is used only for its null check and is then discarded.
			final String groupId = C2CallServiceMediator.instance().createGroup(_name, _members);
			return groupId != null;
		};
	}
}
