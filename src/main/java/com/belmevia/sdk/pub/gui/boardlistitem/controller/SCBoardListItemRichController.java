/*
 * Controls one board list item that carries a rich message, such as audio, image, video, location,
 * vCard, friend or file content. It keeps the rich message type and a local media path that is
 * resolved on demand, and routes a tap on the item by type to a viewer intent, a contact dialog,
 * an invitation or a file opener. Between onCreate and onDestroy it is subscribed to the core
 * facade event bus, so upload and download events for this item's media key or thumbnail key drive
 * the progress bar, overlay and preview. Transfer errors surface a retry button and, for outgoing
 * messages, a dialog comparing device and server time. setData can start an automatic download
 * when the type allows it and no media location is stored yet.
 */
package com.belmevia.sdk.pub.gui.boardlistitem.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.core.management.ads.AdManager;
import com.belmevia.sdk.core.management.ads.AdSpaceId;
import com.belmevia.sdk.lib.data.core.C2CallServiceMediator;
import com.belmevia.sdk.lib.data.core.CommunicationError;
import com.belmevia.sdk.lib.util.extra.EmailExtra;
import com.belmevia.sdk.lib.util.extra.FileExtra;
import com.belmevia.sdk.lib.util.extra.RichMessageExtra;
import com.belmevia.sdk.lib.util.extra.ShareExtra;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.lib.util.extra.TimeExtra;
import com.belmevia.sdk.lib.util.extra.ToastExtra;
import com.belmevia.sdk.lib.util.extra.VCardExtra;
import com.belmevia.sdk.lib.util.runnables.SetTextRunnable;
import com.belmevia.sdk.lib.util.runnables.SetVisibilityRunnable;
import com.belmevia.sdk.pub.common.SCBoardEventType;
import com.belmevia.sdk.pub.common.SCInvitation;
import com.belmevia.sdk.pub.common.SCRichMessageType;
import com.belmevia.sdk.pub.common.SCStringLocation;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.StartType;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.datamanager.SCBoardEventManager;
import com.belmevia.sdk.pub.db.datamanager.SCFriendManager;
import com.belmevia.sdk.pub.eventbus.SCEventCallback;
import com.belmevia.sdk.pub.eventbus.SCThreadMode;
import com.belmevia.sdk.pub.eventbus.events.SCBaseTransferEvent;
import com.belmevia.sdk.pub.eventbus.events.SCDownloadEvent;
import com.belmevia.sdk.pub.eventbus.events.SCUploadEvent;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.gui.boardlistitem.decorator.IBoardListItemRichDecorator;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.dialog.SCMessageBox;
import com.belmevia.sdk.pub.richmessage.SCDownloadState;
import com.belmevia.sdk.pub.richmessage.SCFriendStruct;
import com.belmevia.sdk.pub.richmessage.SCRichMessagingManager;
import com.belmevia.sdk.pub.richmessage.SCVcardStruct;
import com.belmevia.sdk.pub.storage.BitmapCache;
import com.belmevia.sdk.pub.storage.SCBitmapManager;
import com.belmevia.sdk.pub.util.SimpleAsyncTask;
import com.belmevia.sdk.pub.util.StringPair;
import com.belmevia.sdk.thirdparty.amazon.AwsBucket;
import com.belmevia.sdk.thirdparty.amazon.AwsErrorCache;

import java.io.File;
import java.text.SimpleDateFormat;

public class SCBoardListItemRichController
		extends
			SCBoardListItemBaseController<IBoardListItemRichViewHolder, IBoardListItemRichDecorator>
		implements
			IBoardListItemRichController {

	/**
	 * Null means the item shows no rich content; onMainViewClick ignores taps in that state. It is
	 * set by setRichMessageType and reset by clearRichContent.
	 */
	private SCRichMessageType _richMessageType = null;
	/**
	 * Cached local media path, filled by onUpdateRichMessagePath on the first tap after the media
	 * URI exists, and reset only by clearRichContent.
	 */
	private String _richMessagePath = null;
	/**
	 * Created once in the constructor and handed out by getPreviewImageListener; its callbacks
	 * ignore loaded bitmaps and report default resource 0.
	 */
	private final SCBitmapManager.IBitmapListener _previewListener;

	public SCBoardListItemRichController(SCBoardListItemType type, View view, SCViewDescription viewDescription, SCBoardEventData eventData){
		super(type, view, viewDescription, eventData);
		_previewListener = new PreviewImageListener();
	}
	

	/**
	 * The order of checks matters: no type means nothing to open, and an error status shows the
	 * clock check instead of opening content. The path is resolved before the downloadable check,
	 * so a download finished since the last tap is picked up. Audio, image, video and location set
	 * an interstitial ad mark before launching; vCard, friend and file do not.
	 */
	@Override
	public void onMainViewClick(View v) {
		Ln.d("fc_tmp", "SCBoardListItemRichController.onRichMessageClicked: %s / %s - %s", _richMessageType, _richMessagePath, getData().getId());
		if(_richMessageType == null)
			return;
		
		if(getMessageStatus() == SCBoardEventManager.STATUS_ERROR){
			onErrorMessageClicked();
			return;
		}
		
		Ln.d("fc_tmp", "SCBoardListItemRichController.onUpdateRichMessagePath...");
		onUpdateRichMessagePath();
		Ln.d("fc_tmp", "SCBoardListItemRichController.onUpdateRichMessagePath... - done");
		// A downloadable type without a local path has no content on the device yet, and building
		// a File from a null path would throw.
		if( _richMessagePath == null
				&& _richMessageType.isDownloadable()){
			Ln.d("fc_error", "* * * Error: DefaultBoardListItemRichMediator.onRichMessageClicked() - richMessagePath could not be resovled!");
			return;
		} 
		
		//media or richmessage download case
		switch (_richMessageType) {
			case Audio: {
				AdManager.instance().setInterstitialMark(AdSpaceId.AUIO_PLAYER_INTERSTITIAL);
				onRichMessageMediaClick("audio/*");
				break;
			}
			case Image:{
				AdManager.instance().setInterstitialMark(AdSpaceId.PHOTO_VIEWER_INTERSTITIAL);
				onRichMessageMediaClick("image/*");
				break;
			}
			
			case Video:{
				AdManager.instance().setInterstitialMark(AdSpaceId.VIDEO_PLAYER_INTERSTITIAL);
				onRichMessageMediaClick("video/*");
				break;
			}
			case Location:{
				AdManager.instance().setInterstitialMark(AdSpaceId.LOCATION_VIEWER_INTERSTITIAL);
				onRichMessageLocationClick();
				break;
			}
			case VCard: {
				onRichMessageVCardClick();
				break;
			}
			case Friend: {
				onRichMessageFriendClick();
				break;
			}
			case File: {
				openFile();
				break;
			}
			default: {
				// Unknown types still try the generic file opener.
				Ln.e("fc_error", "* * * Error: DefaultBoardListItemRichMediator.onRichMessageClicked() - MessageType not implemented yet: %s", _richMessageType);
				openFile();
				break;
			}
			
		}
	}
	
	/**
	 * Treats the manager's media URI as a plain file path and lets the file's mime type pick the
	 * viewer app. A null mime type ends the method without any feedback, and any exception,
	 * including one from missing data, is only printed.
	 */
	private void openFile() {
		try {	
			String uri = getData().getManager().getMediaUri();
			File file = new File(uri);
			Uri uriFile = Uri.fromFile(file);
			Ln.e("fc_tmp", "DefaultBoardListItemRichMediator.openFile() - path: %s, uri: %s, file: %s, existing: %b", uri, uriFile, file, file.exists());
			Intent intent = new Intent();
			
			String mimeType = FileExtra.getMimeType(uri);
			Ln.d("fc_tmp", "SCBoardListItemRichController.onRichMessageClicked() - mime type: %s", mimeType);
			if(mimeType != null){	
				intent.setDataAndType(uriFile, mimeType);
				intent.setAction(Intent.ACTION_VIEW);
	            try {
	            	getContext().startActivity(intent);
	            }
	            catch(ActivityNotFoundException e){
	            	Toast.makeText(getContext(), "No application for this type of file.", Toast.LENGTH_LONG).show();
	            }
			}
			
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void setData(final SCBoardEventData eventData, final boolean decorate) {
		// Reference comparison: rebinding the same event object neither decorates again nor starts
		// another download.
		if(eventData != getData()){
			// super.setData runs first so getData() below returns the new event.
			super.setData(eventData, decorate);
			boolean media = ( (eventData.getMediaData() != null)
					&& (!StringExtra.isNullOrEmpty(eventData.getMediaData().getLocation())));
			SCRichMessageType type = getData().getManager().getRichMessageType();
			Ln.d("fc_tmp", "SCBoardListItemRichController.setData() - type: %s, media available: %s / %s / %b", type, eventData.getId(), eventData.getMediaData(), media);
			// Example: an automatically downloaded type whose event has no media data or an empty
			// location starts a non-forced download. Once a location is stored, rebinding does
			// nothing here.
			if(type != null 
					&& type.isDownloadable() 
					&& type.isAutomaticDownload()
					&& !media){
				onDownloadRichMediaContent(!type.isAutomaticDownload(), false);
			}
			
		}
	}

	@Override
	public void onPreSetData(SCBoardEventData lastEventData, SCBoardEventData eventData) {
		Ln.d("fc_tmp", "SCBoardListItemRichController.onPreSetData() - %s / %s", lastEventData, eventData);
	}

	@Override
	public void onCreate(Activity activity, SCActivityResultDispatcher activityResultDispatcher) {
		Ln.d("fc_tmp", "SCBoardListItemRichController.onCreate()");
		super.onCreate(activity, activityResultDispatcher);
		// Each controller subscribes itself, so the onEvent methods receive every transfer event
		// and onTransferEvent must filter by key.
		SCCoreFacade.instance().subscribe(this);
	}

	@Override
	public synchronized void onDestroy() {
		Ln.d("fc_tmp", "SCBoardListItemRichController.onDestroy()");
		// Unsubscribing before super.onDestroy stops further transfer callbacks from touching
		// views during teardown.
		SCCoreFacade.instance().unsubscribe(this);
		super.onDestroy();
	}

	@Override
	public void onViewDetachedFromWindow(View view) {
		super.onViewDetachedFromWindow(view);
	}
	

	/**
	 * Passed as the caller id when a failed outgoing message is resent from onButtonActionClick;
	 * subclasses return a value if they need one.
	 */
	protected String getXCallerId() {
		//implement in sub class if needed
		return null;
	}
	
	/**
	 * Delivered on the main thread, so the view changes in onTransferEvent happen on the UI
	 * thread.
	 */
	@SCEventCallback(threadMode = SCThreadMode.MainThread)
	protected void onEvent(SCUploadEvent evt) {
		Ln.d("fc_tmp", "SCBoardListItemRichController.onEvent(): evt: %s", evt);
		onTransferEvent(evt);
	}
	
	@SCEventCallback(threadMode = SCThreadMode.MainThread)
	protected void onEvent(SCDownloadEvent evt) {
		Ln.d("fc_tmp", "SCBoardListItemRichController.onEvent(): evt: %s", evt);
		onTransferEvent(evt);
	}
	
	/**
	 * Matches the event key against this item's rich media key. An exact match is a media event,
	 * otherwise SCRichMessageType.isThumbKey decides whether it is this item's thumbnail, and all
	 * other events are ignored.
	 */
	protected void onTransferEvent(SCBaseTransferEvent evt) {
		if(getViewHolder() == null)
			return;
		String key = getData().getManager().getRichMediaKey();
		if(StringExtra.isNullOrEmpty(key)){
			Ln.w("fc_tmp", "* * * Warning: SCBoardListItemRichController.onTransferEvent() - no media key found for data: %s", getData());
		} else {
			boolean isMediaEvent = key.equals(evt.getKey());
			boolean isThumbEvent = false;
			if(!isMediaEvent){
				isThumbEvent = SCRichMessageType.isThumbKey(key, evt.getKey());
			}
			
			if(isMediaEvent || isThumbEvent){
				Bitmap bmp = null;
				boolean progressVisibility = false;
				boolean overlayVisibility = false;
				int progress = 0;
				// Example: a Pending event with progress 40 shows the bar and overlay at 40.
				// Finished hides both, and for a thumbnail also loads the preview from the event
				// path.
				switch (evt.getState()) {
					case Started:
						progressVisibility = true;
						overlayVisibility = true;
						break;
					case Pending:
						progressVisibility = true;
						overlayVisibility = true;
						progress = evt.getProgress();
						break;
					case Finished:
						progressVisibility = false;
						overlayVisibility = false;
						if(isThumbEvent){
							try{
								bmp = BitmapCache.instance().getLocalBitmap(evt.getPath());
								Ln.d("fc_tmp", "SCBoardListItemRichController.onTransferEvent() - thumb: %s, path: %s", bmp, evt.getPath());
							}
							catch(Exception e){
								e.printStackTrace();
							}
						}
						break;
					case Error:
						// Only download errors are reported; upload errors just hide the progress
						// bar.
						if(evt.getTransferType() == SCBaseTransferEvent.TransferType.Download){
							onRichMessageError(evt.getKey(), evt.getPath(), evt.getState(), new Object[] {CommunicationError.General});
						}
					// Error falls through here on purpose, so the progress bar and overlay are
					// hidden after the error handling.
					default:
						progressVisibility = false;
						break;
				}
				setVisibility(getViewHolder().getProgressBar(), progressVisibility);
				setVisibility(getViewHolder().getImageOverlay(), overlayVisibility);
				setProgress(getViewHolder().getProgressBar(), progress);
				// Only a finished thumbnail event yields a bitmap; a finished media event keeps
				// the current preview.
				if(bmp != null)
					SCBaseController.setImageBitmap(getViewHolder().getImagePreview(), bmp);
				Ln.d("fc_tmp", "SCBoardListItemRichController.onTransferEvent() - progress visible: %b, progressBar: %s", progressVisibility, getViewHolder().getProgressBar());
			}
		}
	}
	

	@Override
	public void onButtonActionClick(View view) {
		Ln.d("fc_tmp","SCBoardListItemRichController.onButtonActionClick()");
		// Without data or a type the click only logs.
		if(getData() != null && getRichMessageType() != null){
			if(getMessageStatus() == SCBoardEventManager.STATUS_ERROR){
				//failed interactive message
				if(getData().getManager().getEventType() == SCBoardEventType.MessageOut){
					//outgoing 
					StringPair pair = getData().getManager().getMediaTypeAndKey();
					if(pair != null){
						// Resending needs the media type and key pair; the type selects the bucket
						// and the local media URI is uploaded again for the same event, so a null
						// pair means nothing is resent.
						AwsBucket bucket = AwsBucket.create(pair.first());
						String path = getData().getManager().getMediaUri();
						String userid = getData().getFriend().getId();
						SCRichMessagingManager.instance().sendRichMessage(userid, getXCallerId(), path, bucket, getData(), true);
					}
				} else {
					//incoming
					onDownloadRichMediaContent(false, true);
				}
			} else {
				onDownloadRichMediaContent(false, true);
			}
		} else {
			Ln.d("fc_tmp","SCBoardListItemRichController.onButtonActionClick() - 1");
		}
		
	}

	@Override
	public IBoardListItemRichViewHolder onCreateViewHolder(View view, SCViewDescription vd) {
        return new SCBoardListItemRichViewHolder(view, vd);
    }
	
	@Override
	protected void onBindViewHolder(IBoardListItemRichViewHolder vh) {
		super.onBindViewHolder(vh);
		onBindButtonAction(vh);
	}
	
	/**
	 * View holders without an action button are allowed and simply get no listener.
	 */
	private void onBindButtonAction(IBoardListItemRichViewHolder vh){
		if(vh.getButtonAction() != null){
			vh.getButtonAction().setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					onButtonActionClick(view);
				}
			});
		}
	}

    @Override
    public SCBitmapManager.IBitmapListener getPreviewImageListener() {
        return _previewListener;
    }


	/**
	 * Resets the item to an empty state for reuse: type and path cleared, both progress bars at
	 * zero and hidden, text and overlay hidden, preview cleared with resource 0, and the action
	 * button hidden with its Download label restored. It needs a bound view holder.
	 */
	@Override
	public void clearRichContent() {
		Ln.d("fc_tmp", "SCBoardListItemRichController.clearRichContent()");
		_richMessageType = null;
		_richMessagePath = null;
		
		setProgress(getViewHolder().getProgressBar(), 0);
    	setVisibility(getViewHolder().getProgressBar(), false);
		setProgress(getViewHolder().getProgressBarIdle(), 0);
    	setVisibility(getViewHolder().getProgressBarIdle(), false);
		setVisibility(getViewHolder().getTextView(), false);
		setVisibility(getViewHolder().getImageOverlay(), false);
		setImageResource(getViewHolder().getImagePreview(), 0);
		if(getViewHolder().getButtonAction() != null){
			setVisibility(getViewHolder().getButtonAction(), false);
			if(getViewHolder().getButtonAction() instanceof TextView){
				((TextView) getViewHolder().getButtonAction()).setText(R.string.sc_rich_message_btn_download);
			}
		}
	}

	/**
	 * A null type delegates to clearRichContent. Otherwise the type is stored and a placeholder
	 * icon is shown until a thumbnail arrives; File and other types only log a warning and leave
	 * the preview unchanged.
	 */
	@Override
	public void setRichMessageType(SCRichMessageType richMessageType) {
		if(richMessageType == null){
			clearRichContent();
		} else {
			_richMessageType = richMessageType;
			ImageView imgPreview = getViewHolder().getImagePreview();
			if(imgPreview != null){
				switch (richMessageType) {
					case Audio: {
						imgPreview.setImageResource(R.drawable.ic_sc_std_picture_audio_src_white);
						break;
					}
					case Image: {
						imgPreview.setImageResource(R.drawable.ic_sc_std_picture_image_src_white);
						break;
					}
					case Video: {
						imgPreview.setImageResource(R.drawable.ic_sc_std_picture_video_src_white);
						break;
					}
					case Location: {
						imgPreview.setImageResource(R.drawable.ic_sc_std_picture_location_src_white);
						break;
					}
					case VCard: {
						imgPreview.setImageResource(R.drawable.ic_sc_std_picture_vcard_src_white);
						break;
					}
					case Friend: {
						imgPreview.setImageResource(R.drawable.ic_sc_std_picture_user_src_white);
						break;
					}
					default: {
						Ln.w("fc_error", "* * * Warning: DefaultBoardListItemRichMediator.setRichMessageType() - unsupported type: %s", richMessageType);
						break;
					}
				}
			}
		}
		
		
	}

	@Override
	public void onShareMessage() {
		try {
			boolean success = ShareExtra.shareRichMessage(getContext(), getData());
			Ln.d("fc_tmp","SCBoardListItemRichController.onShareMessage() - success: %b", success);
			if(!success)
                Toast.makeText(getContext(), R.string.sc_msg_unknown_error, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
	}
	
	@Override
	public SCRichMessageType getRichMessageType(){
		return _richMessageType;
	}

	private void onRichMessageMediaClick(String mime){
		Intent intent =  new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile( new File(_richMessagePath)), mime);
		try {
			getContext().startActivity(intent);
		}
		catch(ActivityNotFoundException e){
			Toast.makeText(getContext(), "No application for this type of file.", Toast.LENGTH_LONG).show();
		}
	}


	/**
	 * The rich media key holds the serialized friend. A friend already stored locally opens the
	 * contact detail screen, while an unknown one gets an email invitation.
	 */
	protected void onRichMessageFriendClick() {
		Ln.d("fc_tmp", "MessagesHistoryListItemRich.onRichMessageFriendClick()");
		if(getData() == null)
			return;
		try {
			SCFriendStruct friend = SCFriendStruct.create(getData().getManager().getRichMediaKey(), null);
			//1. load friend details
			Ln.d("fc_tmp", "MessagesHistoryListItemRich.onRichMessageFriendClick() - friend: %s", friend);
			if(friend != null){
                SCFriendData existingFriend = SCFriendManager.load(friend.userid);
                boolean isExiting = existingFriend != null;
				if(isExiting){
					//2.1 Display friend details
					C2CallSdk.startControl().openContactDetail(getContext(), null, R.layout.sc_contact_detail, friend.toFriend(), StartType.Activity);
				}
				else {
					//2.2 Invite friend
					onInviteFriend(friend);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * The success toast text is formatted up front with the friend's display name. The network
	 * invitation runs in doInBackground, off the main thread, and SimpleAsyncTask shows the
	 * success or failure message.
	 */
	private void onInviteFriend(final SCFriendStruct friendStruct){
		if(friendStruct != null){
			String success = String.format(getContext().getString(R.string.sc_msg_invite_success), friendStruct.getDisplayName());
			new SimpleAsyncTask<Boolean>(getContext(), 0L, success, getContext().getString(R.string.sc_msg_batch_invite_fail)){

				@Override
				protected Boolean doInBackground(Void... params) {
					SCInvitation inviation = new SCInvitation(friendStruct.name, (String)null, friendStruct.email, EmailExtra.getEmailInviteText(C2CallSdk.context()));
					boolean success = C2CallServiceMediator.instance().inviteFriend(inviation, true);
					return success;
				}
				
			}.execute();
		}
	}

	protected void onRichMessageVCardClick() {
		Ln.d("fc_tmp", "MessagesHistoryListItemRich.onRichMessageVCardClicked()");
		if(getData() == null)
			return;
		// Only incoming vCards offer an import; tapping an outgoing vCard does nothing.
		if(getData().getManager().getEventType() == SCBoardEventType.MessageIn){
			String name = null;
			// The contact name comes from the display text and fills the confirmation text; when
			// parsing fails it stays null.
			SCVcardStruct vcardStruct = SCVcardStruct.create(getData().getManager().getDisplayText(), null);
			if(vcardStruct != null)
				name = vcardStruct.name;
			String msg = getContext().getString(R.string.sc_dlg_import_contact_text);
			msg = String.format(msg, name);
			AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
			alert.setMessage(msg)
				.setPositiveButton(R.string.sc_std_btn_yes, new DialogInterface.OnClickListener() {
				    @Override
				    public void onClick(DialogInterface dialog, int whichButton) {
				    	// The media URI is read when Yes is pressed, not when the dialog opens, so
				    	// a download finished in between is used.
				    	String path = getData().getManager().getMediaUri();
				    	if(StringExtra.isNullOrEmpty(path)){
				    		Ln.e("fc_tmp", "* * * Warning: MessagesHistoryListItemRich.onRichMessageVCardClicked() - vcard uri is null! - %s", getData().getId());
				    		return;
				    	}
				    	File file = new File(path); 
				    	if(!file.exists()){
				    		Ln.e("fc_tmp", "* * * Warning: MessagesHistoryListItemRich.onRichMessageVCardClicked() - vcard file not found: %s", getData().getId());
				    	}
						VCardExtra.importVCardFile(getContext(), file);
				    }
				}).setNegativeButton(R.string.sc_std_btn_no, null)
				.show();
					
					
		}
	}
	

	/**
	 * The location is parsed from the rich media key; a key that does not parse leaves the tap
	 * without effect.
	 */
	public void onRichMessageLocationClick(){
		if(getData() == null)
			return;
        SCStringLocation location = RichMessageExtra.extractLocation(getData().getManager().getRichMediaKey());
		if(location != null){
			fireLocationIntent(location);
		}
	}

	private void fireLocationIntent(SCStringLocation location){
		// The geo URI uses 0,0 as the map position and the query as the marker. Example: latitude
		// 52.5 and longitude 13.4 give "geo:0,0?q=52.5,13.4".
		String url = "geo:0,0?q=" + location.latitude + "," + location.longitude;

		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		getContext().startActivity(intent);
	}

	/**
	 * Looks up the media URI only for downloadable types and only while no path is cached. A
	 * cached path is kept until clearRichContent. Non-downloadable types return the current value,
	 * usually null. It requires a non-null type.
	 */
	protected String onUpdateRichMessagePath() {
		if(_richMessageType.isDownloadable()
				&& _richMessagePath == null){
			_richMessagePath = getData().getManager().getMediaUri();
			Ln.d("fc_tmp", "SCBoardListItemRichController.updateRichMessagePath() - new message path: %s", _richMessagePath);
		}
		return _richMessagePath;
	}

	/**
	 * A failed message most often needs a clock check, so the server time is fetched in the
	 * background behind a wait dialog and compared with the device clock. Example: a device 20
	 * minutes ahead differs by 1,200,000 ms, which is above 890,000 ms (14 min 50 s), so the skew
	 * dialog appears; a smaller gap shows a generic error toast.
	 */
	private void onErrorMessageClicked() {
		try {
			final ProgressDialog dlg = new ProgressDialog(getContext());
			dlg.setMessage(getContext().getString(R.string.sc_std_label_please_wait));
			
			new AsyncTask<Void, Void, Long>(){
				@Override
				protected void onPreExecute() {
					dlg.show();
				}

				@Override
				protected Long doInBackground(Void... params) {
					long time = C2CallServiceMediator.instance().getServerTime();
					return time;
				}

				@Override
				protected void onPostExecute(Long serverTime) {	
					// a clock difference beyond this limit is reported as a skewed device time
					if(Math.abs(System.currentTimeMillis() - serverTime) > 890000){
						showTimeTooSkewedDialog(serverTime);
					}
					else {
						ToastExtra.showToast(getContext(), R.string.sc_msg_unknown_error, Toast.LENGTH_SHORT, Gravity.CENTER);
					}
					// The wait dialog is dismissed after either outcome.
					dlg.cancel();
				}

			}.execute();
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		
	}

	
	
	
	/**
	 * Incoming time-skew errors get no dialog; only the retry button set in onRichMessageError
	 * remains.
	 */
	private void onIncomingErrorTimeTooSkewed() {
	}
	
	private void onOutgoingErrorTimeTooSkewed() {
		// Uses the overload that fetches the server time in the background.
		showTimeTooSkewedDialog();
	}
	
	private void onIncomingErrorGeneral() {
	}

	/**
	 * Fetches the server time off the main thread; onPostExecute then builds the dialog on the
	 * main thread with the fetched value.
	 */
	private void showTimeTooSkewedDialog() {
		new AsyncTask<Void, Void, Long>(){
			@Override
			protected Long doInBackground(Void... params) {
				return C2CallServiceMediator.instance().getServerTime();
			}

			@Override
			protected void onPostExecute(Long serverTime) {
				showTimeTooSkewedDialog(serverTime);
			}
		}.execute();
	}
	
	private void showTimeTooSkewedDialog(long serverTimevalue) {
		// A value of zero or less means no server time is known yet. The time is then fetched on
		// the calling thread before formatting. The no-argument overload fetches the time in the
		// background first.
		long time = (serverTimevalue <= 0 ? C2CallServiceMediator.instance().getServerTime() : serverTimevalue) ;
		// Both times use the same pattern, which includes a time zone, and fill the message with
		// device time first and server time second.
		SimpleDateFormat formatter = TimeExtra.getDateFormatter(getContext(), R.string.sc_date_pattern_with_timezone);
		
		String myTime = formatter.format(System.currentTimeMillis());
		String serverTime = formatter.format(time);
		String message = getContext().getString(R.string.sc_dlg_aws_time_too_skewed_title);
		message = String.format(message, myTime, serverTime);
		
		// The dialog button opens the system date settings so the user can correct the clock.
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) 
            {
				getContext().startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
            }
		};

		SCMessageBox.show(getContext(), getHandler(), R.string.sc_std_error_title, message, R.string.sc_dlg_aws_time_too_skewed_btn_setup, listener);
	}
	
	/**
	 * Hides the action button and resets the status to none, decorating the status icon again
	 * before loading starts. Progress and completion then arrive as transfer events through
	 * onTransferEvent.
	 */
	protected void onDownloadRichMediaContent(boolean downloadThumbOnly, boolean forceDownload) {
		setVisibility(getViewHolder().getButtonAction(), false);
		getData().setStatus(SCBoardEventManager.STATUS_NONE);
		onDecorateStatusIcon();
		String key = getData().getManager().getRichMediaKey();
		// A forced download (the action button, also as retry) tries S3 again even after an earlier failure for this key.
		if(forceDownload)
			AwsErrorCache.instance().remove(key);
		SCRichMessagingManager.instance().loadRichMessage(key, getData());
	}

	/**
	 * Posts through the handler: the progress bar is shown only for downloadable types, the idle
	 * bar always, and the overlay is hidden. It does nothing without data or a type.
	 */
	private void updateRichProgressVisibility() {
		if(getData() == null || _richMessageType == null)
    		return;
    	int viewResource = _richMessageType.isDownloadable() ? View.VISIBLE : View.GONE;
		getHandler().post(new SetVisibilityRunnable(getViewHolder().getProgressBar(), viewResource));
		getHandler().post(new SetVisibilityRunnable(getViewHolder().getProgressBarIdle(), View.VISIBLE));

    	getHandler().post(new SetVisibilityRunnable(getViewHolder().getImageOverlay(), View.GONE));
	}


	/**
	 * args[0] must be an Integer error code, otherwise the call is ignored. Every accepted error
	 * shows the action button labelled Retry through posted runnables.
	 */
	protected void onRichMessageError(String key,
			String path, SCDownloadState state, Object[] args) {
		if(args == null || args.length == 0 || !(args[0] instanceof Integer))
			return;
		try {
			int error = (Integer)args[0];
			
			onDecorateStatusIcon();
			
			getHandler().post(new SetVisibilityRunnable(getViewHolder().getButtonAction(), View.VISIBLE));
			if(getViewHolder().getButtonAction() instanceof TextView){
				getHandler().post(new SetTextRunnable((TextView)getViewHolder().getButtonAction(), getContext().getString(R.string.sc_rich_message_btn_retry)));
			}
			
			switch (error) {
				// time too skewed
				case CommunicationError.AwsTimeTooSkewed: {
					if(getData().getManager().getEventType() == SCBoardEventType.MessageOut){
						onOutgoingErrorTimeTooSkewed();
					} else {
						onIncomingErrorTimeTooSkewed();
					}
					break;
				}
				
				// general error
				case CommunicationError.General: {
					if(getData().getManager().getEventType() == SCBoardEventType.MessageOut){
						onOutgoingErrorTimeTooSkewed();
					} else {
						onIncomingErrorGeneral();
					}
					break;
				}
			}
				
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		
		
	}
	
	/**
	 * Runs on the handler, so the view holder is read at run time and may be null by then. A
	 * finished video shows the overlay with the video icon over the preview; every other case
	 * hides the overlay.
	 */
	protected void onUpdateOverlay(final SCDownloadState state) {
		getHandler().post(new Runnable(){

			@Override
			public void run() {
		    	IBoardListItemRichViewHolder vh = getViewHolder();
		    	if(vh == null){
		    		Ln.w("fc_error", "* * * Warning: DefaultBoardListItemRichMediator.onUpdateOverlay() - ViewHolder is null!");
					return;
				}
		    	if(_richMessageType == SCRichMessageType.Video 
		    			&& SCDownloadState.Finished == state){

		    		if(vh.getImageOverlay() != null){
		    			vh.getImageOverlay().setVisibility(View.VISIBLE);
		    			vh.getImageOverlay().setImageResource(R.drawable.ic_sc_std_picture_video_src_white);
		    		}
				}
				else {
					new SetVisibilityRunnable(vh.getImageOverlay(), View.GONE).run();
				}
			}
			
		});
    	
    	
		
	}
	
	/**
	 * True only when the manager already has a non-empty media URI; there is no other check.
	 */
	public boolean isMediaAvailable(){
		Ln.d("fc_tmp", "SCBoardListItemRichController.isMediaAvailable()...");
		if(getData() == null){
			Ln.d("fc_tmp", "SCBoardListItemRichController.isMediaAvailable()... - data is null!");
			return false;
		} else if(!StringExtra.isNullOrEmpty(getData().getManager().getMediaUri())){
			Ln.d("fc_tmp", "SCBoardListItemRichController.isMediaAvailable()... - media uri is already valid -> true!");
			return true;
		}
		else {
			Ln.d("fc_tmp", "SCBoardListItemRichController.isMediaAvailable()... implement me!");
			return false;
		}
	}

    /**
     * Bitmaps loaded for the preview are ignored here, and 0 means there is no default picture.
     */
    private class PreviewImageListener implements SCBitmapManager.IBitmapListener {

        @Override
        public void onRemoteBitmapLoaded(Bitmap bmp, String url) {

        }

        @Override
        public int getDefaultPictureResource() {
            return 0;
        }
    }
}
