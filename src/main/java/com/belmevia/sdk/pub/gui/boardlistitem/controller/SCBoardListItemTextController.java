/*
 * Controls a text row: setting data re-applies link detection on the message view, a click on the
 * main view is first offered to message action handlers, and sharing sends the display text. The
 * view holder it creates is a plain SCBoardListItemTextViewHolder built from the row's
 * description.
 */
package com.belmevia.sdk.pub.gui.boardlistitem.controller;

import android.text.util.Linkify;
import android.view.View;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.data.messagehistory.SystemMessageParser;
import com.belmevia.sdk.lib.data.messages.MessageActionTypeHandler;
import com.belmevia.sdk.lib.util.extra.ShareExtra;
import com.belmevia.sdk.pub.common.SCMessageActionType;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.gui.boardlistitem.decorator.IBoardListItemTextDecorator;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCBoardListItemTextController extends SCBoardListItemBaseController<IBoardListItemTextViewHolder, IBoardListItemTextDecorator> implements IBoardListItemTextController {

    public  SCBoardListItemTextController(View view, SCViewDescription viewDescription, SCBoardEventData data) {
        super(SCBoardListItemType.Text, view, viewDescription, data);
    }

    @Override
    public void setData(SCBoardEventData data, boolean decorate) {
        super.setData(data, decorate);
        onHandleSystemMessage();
    }

	@Override
	public void onShareMessage() {
        ShareExtra.shareText(getContext(), getData().getManager().getDisplayText());
	}

	@Override
	public void onMainViewClick(View v) {
		Ln.d("fc_tmp", "DefaultBoardListItemTextMediator.onMessageClicked() - action type: %s", getData().getManager().getActionType());
		// The base click behaviour runs only when no action handler claimed the message.
		if(!onHandleActionType()) {
			super.onMainViewClick(v);
		}
	}


	@Override
	public IBoardListItemTextViewHolder onCreateViewHolder(View v,
			SCViewDescription vd) {
		return new SCBoardListItemTextViewHolder(v, vd);
	}

	@Override
	protected void onBindViewHolder(
			IBoardListItemTextViewHolder vh) {
		super.onBindViewHolder(vh);
	}


	protected void onBindTextView(IBoardListItemTextViewHolder vh) {
		// Taps on the message text go to onMainViewClick, so they get the same action-first
		// handling as the main view; rows without a text view get no listener.
		if(vh.getTextView() != null) {
			vh.getTextView().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onMainViewClick(v);
				}
			});
		}
	}

	protected boolean onHandleActionType() {
		if(getData() == null)
			return false;

		// The hard handler runs first; the soft parser is consulted only when it returns false.
		return handleHardMesageType() ? true:handleSoftMessageType();
	}

	private boolean handleHardMesageType() {
		return MessageActionTypeHandler.instance().handleAction(getContext(), getData());
	}

	private boolean handleSoftMessageType() {
		try {
			// The parse needs a friend id and display text, so rows without a friend or
			// description skip it and count as unhandled; any exception is printed and also yields
			// false.
			if(getData() != null && getData().getFriend() != null && getData().getDescription() != null) {
				SCMessageActionType messageType = SystemMessageParser.instance().parse(getData().getFriend().getId(), getData().getManager().getDisplayText());
				if(messageType == SCMessageActionType.LocalOfferwall && isSystemMessageOfferwall()) {
					return true;
				}
			}
		} catch (Exception e) {
            e.printStackTrace();
        }

        return false;
	}

	private boolean isSystemMessageOfferwall() {
		return false;
	}

	

	protected void onHandleSystemMessage() {
		// A missing holder, text view or data leaves the view untouched.
		if(getViewHolder() == null || getViewHolder().getTextView() == null || getData() == null)
			return;

		getData().getManager().getDisplayText();
		getViewHolder().getTextView().setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.MAP_ADDRESSES);
		getViewHolder().getTextView().setLinksClickable(true);
	}
}
