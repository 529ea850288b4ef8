/*
 * Controller for call rows. On top of the base row it binds the call, video and message buttons
 * that are present, and each acts only when data and friend exist. Call and video first put the
 * friend into the "active_friend" selection unless the id is a phone number, and then hand over to
 * SCCommunicationButtonsHandler. A main view click clears the friend's missed calls before the
 * base handling runs.
 */
package com.belmevia.sdk.pub.gui.boardlistitem.controller;

import android.content.Intent;
import android.view.View;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.activities.SCContactDetailFragmentActivity;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.db.datamanager.SCMissedCallManager;
import com.belmevia.sdk.pub.gui.boardlistitem.decorator.IBoardListItemCallDecorator;
import com.belmevia.sdk.pub.gui.core.common.SCCommunicationButtonsHandler;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.util.SCSelectionManager;

public class SCBoardListItemCallController
        extends SCBoardListItemBaseController<IBoardListItemCallViewHolder, IBoardListItemCallDecorator> implements IBoardListItemCallController {

    public SCBoardListItemCallController(View view, SCViewDescription viewDescription, SCBoardEventData data) {
        super(SCBoardListItemType.Call, view, viewDescription, data);
    }

    @Override
    public void onMainViewClick(View v) {
        if (getData() != null && getData().getFriend() != null) {
            // Missed calls for this friend are cleared before the base click handling, and only
            // when a friend is resolved.
            SCMissedCallManager.clear(getData().getFriend().getId());
        }
        super.onMainViewClick(v);
    }

    @Override
    public void onButtonCallClick(View v) {
        Ln.d("fc_tmp", "DefaultBoardListItemCallMediator.onButtonCallClick()");
        if (getData() != null && getData().getFriend() != null) {
            // Only call and video prepare the selection; the message button goes straight to the
            // handler.
            onPrepareCommunaticationButtonClicked();
            SCCommunicationButtonsHandler.instance().processCallClicked(getContext(), this, getData().getFriend());
        }
    }

    @Override
    public void onButtonVideoClick(View v) {
        Ln.d("fc_tmp", "DefaultBoardListItemCallMediator.onButtonVideoClick()");
        if (getData() != null && getData().getFriend() != null) {
            onPrepareCommunaticationButtonClicked();
            SCCommunicationButtonsHandler.instance().processVideoClicked(getContext(), this, getData().getFriend());
        }
    }

    @Override
    public void onButtonMessageClick(View v) {
        Ln.d("fc_tmp", "DefaultBoardListItemCallMediator.onButtonMessageClick()");
        if (getData() != null && getData().getFriend() != null) {
            SCCommunicationButtonsHandler.instance().processSendMessageClicked(getContext(), this, getData().getFriend());
        }
    }

    @Override
    public IBoardListItemCallViewHolder onCreateViewHolder(View v, SCViewDescription vd) {
        // Gives call rows a view holder that also exposes the call, video and message buttons.
        return new SCBoardListItemCallViewHolder(v, vd);
    }

    @Override
    protected void onBindViewHolder(IBoardListItemCallViewHolder vh) {
        // The base binding, including the main view, runs first; the buttons are bound afterwards.
        super.onBindViewHolder(vh);
        onBindButtonCall(vh);
        onBindButtonVideo(vh);
        onBindButtonMessage(vh);
    }

    private void onBindButtonCall(IBoardListItemCallViewHolder vh) {
        // Each button is optional; a layout without it gets no listener and no error.
        if (vh.getButtonCall() != null) {
            vh.getButtonCall().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SCBoardListItemCallController.this.onButtonCallClick(v);
                }
            });
        }
    }

    private void onBindButtonVideo(IBoardListItemCallViewHolder vh) {
        if (vh.getButtonVideo() != null) {
            vh.getButtonVideo().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onButtonVideoClick(v);
                }
            });
        }
    }

    private void onBindButtonMessage(IBoardListItemCallViewHolder vh) {
        if (vh.getButtonMessage() != null) {
            vh.getButtonMessage().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onButtonMessageClick(v);
                }
            });
        }
    }

    /**
     * For non-phone-number ids the selection is cleared and then given this one id; for a phone
     * number it is left untouched, so an earlier entry may remain.
     */
    private void onPrepareCommunaticationButtonClicked() {
        String userid = getData().getFriend().getId();
        if (!StringExtra.isPhonenumber(userid)) {
            SCSelectionManager.instance().clear("active_friend");
            SCSelectionManager.instance().addToSelection("active_friend", getData().getFriend().getId());
        }
    }

    /**
     * Test calls open nothing; otherwise the contact detail activity starts with the user id and
     * user type extras. Exceptions, for example from a missing friend, are only printed.
     */
    protected void showContactDetail() {
        try {
            if (!getData().getFriend().getManager().isTestCall()) {
                Intent intent = new Intent(getContext(), SCContactDetailFragmentActivity.class);
                intent.putExtra("sc_extra_userids", getData().getFriend().getId());
                intent.putExtra("sc_extra_user_type", getData().getFriend().getUserType());
                getContext().startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUserid() {
        // Returns null when no data is set.
        return getData() != null ? getData().getUserid() : null;
    }
}
