/*
 * Binds one SCBoardEventData to a board list row and keeps that row in step with message status
 * changes. Each time data is set, the sender's friend record is looked up if missing, the event
 * may be added to NewMessageCache, the status observer is added or removed by event direction, and
 * a read report is attempted. Status updates from MessageStatusHandler reach StatusObserver, which
 * matches them by master id, stores the new status and redraws the status icon through the
 * handler. Detaching the view removes the observer and destroys the controller. Delete and recall
 * run in SimpleAsyncTask background work, against the server mediator and the local DAO.
 */
package com.belmevia.sdk.pub.gui.boardlistitem.controller;

import android.graphics.Bitmap;
import android.view.View;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.data.board.ReadReportHandler;
import com.belmevia.sdk.lib.data.core.C2CallServiceMediator;
import com.belmevia.sdk.lib.data.core.db.events.NewMessageCache;
import com.belmevia.sdk.lib.data.messagehistory.MessageStatusCache;
import com.belmevia.sdk.lib.dataprocessing.messages.MessageStatusHandler;
import com.belmevia.sdk.lib.util.extra.ContactExtra;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.common.SCBoardEventType;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.StartType;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.datamanager.SCBoardEventManager;
import com.belmevia.sdk.pub.eventbus.events.SCBoardItemLongClickedEvent;
import com.belmevia.sdk.pub.eventbus.events.SCBoardUserPictureClickedEvent;
import com.belmevia.sdk.pub.gui.boardlistitem.decorator.IBoardListItemBaseDecorator;
import com.belmevia.sdk.pub.gui.boardlistitem.decorator.SCBoardListItemBaseDecorator;
import com.belmevia.sdk.pub.gui.core.controller.SCBasePictureListItemController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;
import com.belmevia.sdk.pub.storage.SCBitmapManager;
import com.belmevia.sdk.pub.util.SimpleAsyncTask;
import com.belmevia.sdk.thirdparty.eventbus.EventBus;

import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public abstract class
SCBoardListItemBaseController<V extends IBoardListItemBaseViewHolder, D extends IBoardListItemBaseDecorator<?, ?>>
		extends SCBasePictureListItemController<SCBoardEventData, V>
        implements IBoardListItemBaseController<V>, SCBitmapManager.IBitmapListener {

	/**
	 * URL of the bitmap last set on the item picture; it is written only inside the posted
	 * runnable after the image is actually set, and onRemoteBitmapLoaded uses it to skip reloading
	 * the same URL.
	 */
	private String _pictureUrl;
	private final SCBoardListItemType _listItemType;
    /**
     * A single instance per controller, so every addObserver and deleteObserver call on
     * MessageStatusHandler refers to the same observer.
     */
    private final StatusObserver _statusObserver = new StatusObserver();

	public SCBoardListItemBaseController(SCBoardListItemType type, View view, SCViewDescription viewDescription,
			SCBoardEventData data) {
		super(view, viewDescription, data);
		// updateFriend reads getData(), so it has to follow the super call; it does not use
		// _listItemType, so assigning that afterwards is harmless.
		updateFriend();
		_listItemType = type;
	}

    /**
     * Fills in the friend only when none is set and the event has a non-empty userid, by loading
     * SCFriendData by that id; any exception is printed and leaves the data as it was.
     */
    protected void updateFriend() {
        if(getData().getFriend() == null) {
            try {
                String userid = getData().getUserid();
                if (!StringExtra.isNullOrEmpty(userid)) {
                    SCFriendData friend = SCFriendData.dao().queryForId(userid);
                    getData().setFriend(friend);
                }
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

	@Override
	public void onPostSetData(SCBoardEventData newData) {
		// Re-runs the friend lookup so that replacement data also gets its friend resolved.
		updateFriend();
	}

	@Override
	public void setData(SCBoardEventData data, boolean decorate) {
		// The comparison is by identity, so passing the same object again does nothing: no
		// re-decoration, no cache update and no second read report.
		if (data != getData()) {
			super.setData(data, decorate);
			if (data != null) {
                onUpdateNewMessageCache(data);
                try {
                    Ln.d("fc_tmp", "SCBoardListItemBaseController.setData() - %s / %s", data.getDescription(), data.getId());
                    // Because a controller can be given new data, an incoming event removes the
                    // observer; a controller that earlier showed an outgoing message then stops
                    // receiving status updates.
                    if(data.getManager().getEventType() == SCBoardEventType.MessageIn) {
                        MessageStatusHandler.instance().deleteObserver(_statusObserver);
                    }
                    else {
                        MessageStatusHandler.instance().addObserver(_statusObserver);
                    }
                    // A read report is attempted for each new non-null data, after observer
                    // registration; exceptions from any of these steps are only printed.
                    onHandleReadReport();
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
			}
		}
	}

	@Override
	public void setDecorator(IDecorator decorator, boolean decorateNow) {
		// The parameter type is the general IDecorator, so the class is checked at run time; a
		// null decorator also fails instanceof and throws.
		if (!(decorator instanceof SCBoardListItemBaseDecorator))
			throw new IllegalArgumentException("Decorator must be of type: " + SCBoardListItemBaseDecorator.class.getName());

		super.setDecorator(decorator, decorateNow);
	}

	@Override
	public IBoardListItemBaseDecorator getDecorator() {
		return (IBoardListItemBaseDecorator) super.getDecorator();
	}

	/**
	 * Only events whose status is NONE, PENDING or OK and whose friend is resolved are added,
	 * under the userid and event id; with no friend the event is only logged, and other statuses
	 * are skipped.
	 */
	private void onUpdateNewMessageCache(SCBoardEventData data) {
		if (data.getStatus() == SCBoardEventManager.STATUS_NONE
				|| data.getStatus() == SCBoardEventManager.STATUS_PENDING
				|| data.getStatus() == SCBoardEventManager.STATUS_OK) {
            if(data.getFriend() == null) {
                Ln.d("fc_tmp", "SCBoardListItemBaseController.onUpdateNewMessageCache() - FriendData is null for event: %s", data.getId());
            }
            else
			    NewMessageCache.instance().add(data.getUserid(), data.getId());
		}
	}

    @Override
    public SCBoardListItemType getBoardListItemType() {
        return _listItemType;
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        MessageStatusHandler.instance().deleteObserver(this._statusObserver);
        v.removeOnAttachStateChangeListener(this);
        onDestroy();
    }

    @Override
    public void onShareMessage() {

    }

	@Override
	public void onMainViewClick(View v) {
		Ln.d("fc_tmp", "SCBoardListItemBaseController.onMainViewClick()");
		String userid = null;
		
		if(getData().getFriend() != null) {
			userid = getData().getFriend().getId();
			SCFriendData contact = ContactExtra.createFriend(getContext(), userid);
			if(contact == null) {
				Ln.d("fc_tmp", "SCBoardListItemBaseController.onMenuNewMsgSelected() - no contact selected");
			}
		}
	}

    @Override
    public void onPictureViewClick(View v) {
        Ln.d("fc_tmp", "SCBoardListItemBaseController.onUserPictureClick()");
        // Handling is left to EventBus subscribers of SCBoardUserPictureClickedEvent, which
        // receive the whole event data.
        EventBus.getDefault().post(new SCBoardUserPictureClickedEvent(getData()));
    }

    @Override
    public void onMainViewLongClick(View v) {
        Ln.d("fc_tmp", "SCBoardListItemBaseController.onMainViewLongClick()");
        EventBus.getDefault().post(new SCBoardItemLongClickedEvent(getData()));
    }

	private void onShowGroupDetailDetail(View anchor) {
		C2CallSdk.startControl().openGroupDetail(this.getContext(), getView(),  R.layout.sc_group_detail, getData().getFriend().getId(), StartType.Auto);
	}

	private void onShowContactDetail(View anchor) {
		ContactExtra.showContactDetilPopup(this.getContext(), R.layout.sc_contact_detail, getData().getFriend(), getView());
	}

    @Override
    public SCBitmapManager.IBitmapListener getRemoteUserPictureListener() {
        // The controller is its own picture listener, through onRemoteBitmapLoaded below.
        return this;
    }

	@Override
	protected void onBindViewHolder(V viewHolder) {
        Ln.d("fc_tmp", "SCBoardListItemBaseController.onBindViewHolder()");
		// The base picture binding runs before the main view is bound.
		super.onBindViewHolder(viewHolder);
		onBindMainView(viewHolder);

    }

    @Override
    public int getDefaultPictureResource() {
        return R.drawable.sc_std_picture_user_src;
    }

    @Override
	public void onRemoteBitmapLoaded(final Bitmap bitmap, final String url) {
		// Example: if "a.png" is already shown and "a.png" loads again, nothing is posted. If a
		// load arrives before a view holder or picture view exists, _pictureUrl stays unchanged,
		// so a later load of the same URL is still applied.
		if (StringExtra.isEqual(_pictureUrl, url)) {
            Ln.d("fc_tmp", " SCBoardListItemBaseController--- no need to update picture - ", url);
        }
		else {
			getHandler().post(new Runnable() {
                @Override
                public void run() {
					if(getViewHolder() != null && getViewHolder().getItemPicture() != null) {
						getViewHolder().getItemPicture().setImageBitmap(bitmap);
						_pictureUrl = url;
					}
                }
            });
		}
	}

	@Override
	public int getMessageStatus() {
		// Returns 0 when there is no data. Otherwise a status in MessageStatusCache under the
		// event id takes precedence over the stored one; for example, a row stored as PENDING
		// reports the cached value whenever one exists.
		if(getData() == null) {
			return 0;
		}

		Integer cached = MessageStatusCache.instance().getCachedStatus(this.getData().getId());
		if(cached != null) {
			return cached;
		}

		return getData().getStatus();
	}

    /**
     * Called from setData for each new non-null data; the event is passed to ReadReportHandler
     * with true, and the notification is cancelled only when that call returns true.
     */
    @Override
    public void onHandleReadReport() {
        Ln.d("fc_tmp", "SCBoardListItemBaseController.onHandleReadReport()");
        // A message read here no longer needs its notification (keyed by the sender, as SCNotifier posts it).
        if (ReadReportHandler.instance().sendReadReport(getData(), true)) {
            C2CallSdk.notifier().cancelNotification(C2CallSdk.context(), getData().getUserid());
        }
    }

    /**
     * Returns true here, so onDeleteMessage turns into a recall whenever isRecallable holds; a
     * subclass that returns false keeps a plain delete.
     */
    public boolean doRecallOnDelete() { return true; }

    protected boolean isRecallable() {
        // All three must hold: the sc_enable_message_recall string equals "true" ignoring case,
        // the event is neither incoming nor a call, and the friend id is not a phone number. For
        // example, an outgoing text to a phone-number contact is not recallable.
        boolean recallEnabled = "true".equalsIgnoreCase(C2CallSdk.context().getString(R.string.sc_enable_message_recall));
        boolean isOutgoingMessage = !getData().getManager().getEventType().isIncoming() &&
                !getData().getManager().getEventType().isCall();
        boolean isFriendUser = !StringExtra.isPhonenumber(getData().getManager().getFriendId());

        Ln.d("fc_tmp", "SCBoardListItemBaseController.isRecallable() - recallEnabled: %b, isOutgoingMessage: %b, isFriendUser: %b",
                recallEnabled, isOutgoingMessage, isFriendUser);

        return recallEnabled && isOutgoingMessage && isFriendUser;
    }

    @Override
    public void onRecallMessage() {
        if(!isRecallable()) {
            Ln.w("fc_tmp", "* * * Warning:  SCBoardListItemBaseController.onRecallMessage() - recalling is only allowed for outgoing messages");
            return;
        }

        // Runs in the background; any exception is printed and the task result is false.
        SimpleAsyncTask<Boolean> task = new SimpleAsyncTask<Boolean>(getContext(), 0L) {
            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    String id = getData().getId();
                    int result = C2CallServiceMediator.instance().recallMessage(
                            getData().getId(),
                            getData().getManager().getFriendId());

                    Ln.d("fc_tmp", "SCBoardListItemBaseController.onRecallMessage() - result: %d", result);
                    // a result of 0 means the server accepted the recall
                    if(result == 0) {
                        // The local row is removed only after the server accepts the recall; on
                        // any other result it stays.
                        SCBoardEventData.dao().deleteById(id);
                    }

                    return result == 0;
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        };
        task.execute();
    }

    @Override
    public void onDeleteMessage() {
        // Recallable events take the recall path, which deletes locally only on server success;
        // all others remove history on the server and then delete the local row.
        if(isRecallable() && doRecallOnDelete()) {
            onRecallMessage();
        }
        else {
            SimpleAsyncTask<Boolean> task = new SimpleAsyncTask<Boolean>(getContext(), 0L) {
                @Override
                protected Boolean doInBackground(Void... params) {
                    try {
                        String id = getData().getId();
                        // The mediator methods take lists of ids, so the single id is wrapped in a
                        // one-element list.
                        List<String> ids = Arrays.asList(id);

                        boolean status = false;

                        // Call events use removeCallHistory; all other events use
                        // removeMessageHistory.
                        boolean isCall = getData().getManager().getEventType().isCall();
                        if(isCall){
                            status = C2CallServiceMediator.instance().removeCallHistory(ids);
                        }
                        else  {
                            status = C2CallServiceMediator.instance().removeMessageHistory(ids);
                        }
                        // The local delete happens whatever status the server call returned; only
                        // an exception skips it.
                        SCBoardEventData.dao().deleteById(id);
                        return status;
                    }
                    catch(Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            };
            task.execute();
        }
    }

    protected void onDecorateStatusIcon() {
        // The decorator is checked before posting and again inside the runnable, because it may be
        // cleared before the runnable runs.
        if(getDecorator() != null) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (getDecorator() != null) {
                        getDecorator().onDecorateStatusIcon(SCBoardListItemBaseController.this);
                    }
                }
            });
        }
    }

    /**
     * Receives MessageStatusHandler.Status updates; null, wrongly typed or id-less updates are
     * only logged. A match compares master ids, so a status carrying any id with the same master
     * id as this row's event updates the row: the status is set, stored with storeSelf(false), and
     * the icon is redrawn through the handler.
     */
    private class StatusObserver implements Observer {

        @Override
        public void update(Observable observable, Object data) {
            if(data == null) {
                Ln.e("fc_error", "SCBoardListItemBaseController.StatusObserver - data is null!");
            }
            else if(!(data instanceof MessageStatusHandler.Status)) {
                Ln.e("fc_error", "SCBoardListItemBaseController.StatusObserver - data has wrong type: %s", data.getClass().getName());
            }
            else {
                MessageStatusHandler.Status status = (MessageStatusHandler.Status)data;

                if(getData() == null || getData().getId() == null) {
                    Ln.e("fc_error", "SCBoardListItemBaseController.StatusObserver - invalid data!");
                }
                else if(status.id == null) {
                    Ln.e("fc_error", "SCBoardListItemBaseController.StatusObserver - invalid status!");
                }
                else {
                    String incomingId = SCBoardEventManager.getMasterId(status.id);
                    String currendId = SCBoardEventManager.getMasterId(getData().getId());

                    Ln.e("fc_error", "SCBoardListItemBaseController.StatusObserver - %s / %s / %s",
                            getData().getDescription(), currendId, incomingId);

                    if(incomingId.equals(currendId)) {
                        Ln.d("fc_tmp", "SCBoardListItemBaseController.StatusObserver - Updating status: %s/%d",
                                status.id, status.status);
                        // The new status is written to the data and persisted before the redraw is
                        // posted, so the decorator sees the updated value.
                        getData().setStatus(status.status);
                        getData().getManager().storeSelf(false);
                        getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if(getDecorator() != null) {
                                    getDecorator().onDecorateStatusIcon(SCBoardListItemBaseController.this);
                                }
                            }
                        });
                    }
                }
            }
        }
    }
}
