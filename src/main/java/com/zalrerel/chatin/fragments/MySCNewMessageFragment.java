package com.zalrerel.chatin.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.fragments.SCNewMessageFragment;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.newmessage.controller.INewMessageController;
import com.belmevia.sdk.pub.gui.newmessage.controller.SCNewMessageController;
import com.belmevia.sdk.pub.gui.newmessage.decorator.INewMessageDecorator;
import com.belmevia.sdk.pub.richmessage.SCBaseRichMessageSendObject;
import com.zalrerel.chatin.Application;
import com.zalrerel.chatin.R;

import java.sql.SQLException;

/**
 * Chat input for one contact, plus a safe-mode toggle that sends a start or stop command to that
 * contact.
 */
public class MySCNewMessageFragment extends SCNewMessageFragment implements View.OnClickListener {

    ImageView stickers;
    ToggleButton safeMode;

    public static final String BROADCAST_UPDATE_SAFE_MODE = "update_safe_mode";

    /**
     * Returns null for a null or empty id, a failed lookup or an unknown contact, so callers must
     * check the result.
     */
    public static MySCNewMessageFragment create(String id) {

        if (id == null || id.isEmpty())
            return null;

        SCFriendData friend = null;
        try {
            friend = SCFriendData.dao().queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (friend != null) {

            Bundle args = new Bundle();
            args.putSerializable("sc_extra_contact", friend);
            args.putInt("sc_extra_layout", R.layout.sc_board_part_chatinput);

            MySCNewMessageFragment frag = new MySCNewMessageFragment();
            frag.setArguments(args);

            return frag;
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the toggle is re-read from Application.idsInSafeMode each time
        // the fragment returns; the view must already exist.
        init();

        Log.d(getClass().getSimpleName(), "onResume");
        // Any broadcast with this action resyncs the toggle from the shared safe-mode set.
        getActivity().registerReceiver(safeModeReciver, new IntentFilter(BROADCAST_UPDATE_SAFE_MODE));
    }

    private void init() {
        safeMode = (ToggleButton) getView().findViewById(R.id.tgl_safe_mode);
        // A null safe-mode set counts as not in safe mode.
        safeMode.setChecked(Application.idsInSafeMode != null && Application.idsInSafeMode.contains(getController().getData().getId()));

        safeMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                new AsyncTask<Void, Void, Boolean>() {
                    @Override
                    protected Boolean doInBackground(Void... params) {
                        // The send runs off the main thread; the message body is the start or stop
                        // command, chosen by the new toggle state.
                        return SCCoreFacade.instance().sendMessage(getController().getData().getId(), isChecked ? MySCBoardFragment.START_SAFE_MODE : MySCBoardFragment.STOP_SAFE_MODE);
                    }

                    @Override
                    protected void onPostExecute(Boolean aBoolean) {
                        super.onPostExecute(aBoolean);
                        // revert the toggle when the command could not be sent
                        if (!aBoolean) buttonView.setChecked(!isChecked);
                    }
                }.execute();
            }
        });
    }

    public MySCNewMessageFragment() {
        super();
    }

    @Override
    public void onClick(View v) {
    }

    private void openStickersKeyBoard() {

    }


    BroadcastReceiver safeModeReciver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // A broadcast may arrive before init has found the toggle, hence the null check.
            if (safeMode != null)
                safeMode.setChecked(Application.idsInSafeMode != null && Application.idsInSafeMode.contains(getController().getData().getId()));
        }
    };


    @Override
    protected INewMessageController onCreateController(View view, SCViewDescription viewDescription) {

        INewMessageController controller = new SCNewMessageController(view, viewDescription) {

            @Override
            public void setDecorator(INewMessageDecorator a_decorator) {
                super.setDecorator(a_decorator);
            }

            @Override
            public void onRichMediaSelectionFinished(SCBaseRichMessageSendObject settings) {
                super.onRichMediaSelectionFinished(settings);
                // Sends as soon as rich media is chosen, without a second tap on send; on the main thread, since
                // some choices (a friend card) finish on a thread of their own.
                new Handler(Looper.getMainLooper()).post(() -> super.onButtonSendClicked(getView()));
            }
        };
        return controller;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(safeModeReciver);
    }

    @Override
    public INewMessageController getController() {
        return super.getController();
    }
}
