package com.zalrerel.chatin.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.zalrerel.chatin.Application;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Deletes messages sent in safe mode once they are two minutes old, checking once a minute.
 */
public class ChatinService extends Service {


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // ACTION_TIME_TICK fires once a minute and only reaches receivers registered in code.
        // START_STICKY asks the system to restart the service after it is killed.
        registerReceiver(tickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    BroadcastReceiver tickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().compareTo(Intent.ACTION_TIME_TICK) == 0) {


                // run() is called directly, so this runs on the receiver's thread, not a new one.
                new Runnable() {
                    @Override
                    public void run() {
                        // While offline nothing is deleted; due messages wait for a later tick.
                        if (SCCoreFacade.instance().isOnline()) {
                            deleteMessages();
                        }
                    }
                }.run();
            }

        }
    };

    private void deleteMessages() {
        List<String> ids = new ArrayList<>();
        List<SCBoardEventData> messagesToDelete = new ArrayList<>();

        if (Application.messagesInSafeMode != null && Application.messagesInSafeMode.size() > 0) {
            for (int i = 0; i < Application.messagesInSafeMode.size(); i++) {

                SCBoardEventData eventData = Application.messagesInSafeMode.get(i);

                // safe mode messages are removed two minutes after they were sent
                if (eventData != null
                        && (Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis() - (120 * 1000) - eventData.getTimestamp() >= 0)) {
                    ids.add(eventData.getId());
                    messagesToDelete.add(eventData);
                }
            }
        }

        if (ids != null && ids.size() > 0) {
            SCCoreFacade.instance().deleteMessages(ids);
        }

        if (Application.messagesInSafeMode != null) {
            // Only matched entries leave the list; newer ones stay for later ticks.
            Application.messagesInSafeMode.removeAll(messagesToDelete);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            unregisterReceiver(tickReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
