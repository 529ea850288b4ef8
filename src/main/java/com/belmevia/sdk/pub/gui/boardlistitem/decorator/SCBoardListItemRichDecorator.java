/*
 * Fills a board list row for a rich message. decorate looks up the rich type from the message's
 * media key, clears earlier rich content, stores the type on the controller, and then runs the
 * action button, overlay, thumb and text steps in that order. Thumbs come from one of three
 * places: a bundled icon chosen by file extension, a map image fetched in the background for
 * locations, or a local file found through the media data, the database or MessageMediaCache. Both
 * background loads remember the media key they started with and set the image only if the row
 * still shows that key.
 */
package com.belmevia.sdk.pub.gui.boardlistitem.decorator;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.data.messagehistory.MessageMediaCache;
import com.belmevia.sdk.lib.util.extra.BitmapExtra;
import com.belmevia.sdk.lib.util.extra.RichMessageExtra;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.common.SCRichMessageType;
import com.belmevia.sdk.pub.common.SCStringLocation;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.db.data.SCMediaData;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.IBoardListItemRichController;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.IBoardListItemRichViewHolder;
import com.belmevia.sdk.pub.gui.core.decorator.SCBaseDecorator;
import com.belmevia.sdk.pub.richmessage.SCFriendStruct;
import com.belmevia.sdk.pub.richmessage.SCPendingDownloadCache;
import com.belmevia.sdk.pub.richmessage.SCRichMessagingManager;
import com.belmevia.sdk.pub.richmessage.SCVcardStruct;
import com.belmevia.sdk.pub.richmessage.places.GooglePlaces;
import com.belmevia.sdk.pub.storage.BitmapCache;
import com.belmevia.sdk.pub.util.Out;
import com.belmevia.sdk.pub.util.SimpleAsyncTask;

import java.sql.SQLException;

public class SCBoardListItemRichDecorator extends SCBoardListItemBaseDecorator<IBoardListItemRichController, IBoardListItemRichViewHolder> implements IBoardListItemRichDecorator {

	public SCBoardListItemRichDecorator() {
		super(true, false);
	}
	
	@Override
	public void decorate(final IBoardListItemRichController m) {
		Ln.e("fc_tmp", "SCBoardListItemRichDecorator.decorate()");
		super.decorate(m);
		// The steps need controller, data and view holder; if any is null only a warning is
		// logged, although super.decorate has already run with the same argument.
		if(m != null && m.getData() != null && m.getViewHolder() != null){
			try {
				final SCRichMessageType t  = SCRichMessagingManager.instance().getRichMessageType(m.getData().getManager().getRichMediaKey());
				// Clearing happens even when the lookup returns null; in that case the stored type
				// is null and none of the four steps runs.
				m.clearRichContent();
				m.setRichMessageType(t);
				if(t != null){
					// onDecorateOverlay reads the type stored just above through
					// m.getRichMessageType(), so setRichMessageType must come first.
					onDecorateActionButton(m);
					onDecorateOverlay(m);
					onDecorateThumb(m);
					onDecorateText(m);
				}
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
		else{
			Ln.e("fc_tmp", "* * * Warning - SCBoardListItemRichDecorator.decorate() -- Invalid data!");
		}
		
	}
	
	/**
	 * Override this method in your derived class for additional customized controls
	 * 
	 * @param m
	 */
	@Override
	public void onDecorateText(final IBoardListItemRichController m){
		final TextView tv = (TextView)m.getViewHolder().getTextView();
		if(tv != null){
			final SCRichMessageType t  = m.getData().getManager().getRichMessageType();
			// Only Friend, VCard and Location rows show text; every other type hides the view.
			if(t == SCRichMessageType.Friend || t == SCRichMessageType.VCard || t == SCRichMessageType.Location){
				// This label stays when the Friend or VCard display text cannot be parsed and
				// create returns null.
				String text = m.getContext().getString(R.string.sc_std_label_unknown);
				switch (t) {
				case Friend: {
					final SCFriendStruct f = SCFriendStruct.create(m.getData().getManager().getDisplayText(), null);
					if(f != null)
						text = f.getDisplayName();
					break;
				}
				case VCard:{
					final SCVcardStruct vc = SCVcardStruct.create(m.getData().getManager().getDisplayText(), null);
					if(vc != null)
						text = vc.name;
					break;
				}
				case Location: {
					// The address comes from the media key, and each ", " becomes a line break, so
					// "1 Main St, Springfield" shows on two lines. An empty address hides the view
					// and returns before any text is set.
					text = RichMessageExtra.extractAddress(m.getData().getManager().getRichMediaKey());
					if(!StringExtra.isNullOrEmpty(text)){
						text = text.replace(", ", "\n");
						break;
					}
					else{
						setVisibility(tv, false);
						return;
					}
				}
				// Unreachable in practice, because the surrounding if admits only the three
				// handled types.
				default:
					break;
				}
				setText(tv, text);
				setVisibility(tv, true);
			}
			else{
				setVisibility(tv, false);
			}
		}
	}

	/**
	 * Override this method in your derived class to change/customize thumb 'loadthumb()' event.
	 * To supress thumb loading and prevent to call {@link #loadThumbFromFile(IBoardListItemRichController, String)} 
	 * just implement the onDecorateThumb() method in your derived class.
	 *  
	 * @param m
	 */
	@Override
	public void onDecorateThumb(final IBoardListItemRichController m) {
		// File messages get a fixed icon picked by extension; the file itself is never read.
		if (m.getData().getManager().getRichMessageType() == SCRichMessageType.File) {
			final String f = m.getData().getManager().getRichMediaKey();
			// The extension is the text after the last dot. With no dot, lastIndexOf gives -1 and
			// the whole key becomes ext, so "report" falls through to the word icon. "a.b.PDF"
			// yields "PDF", which matches case-insensitively.
			final String ext = f.substring(f.lastIndexOf(".")+1, f.length());
			if (ext.equalsIgnoreCase("pdf")) {
				// The cast expects a bitmap resource, since setImageBitmap needs a Bitmap rather
				// than a Drawable.
				final Drawable d = m.getContext().getResources().getDrawable(R.drawable.sc_thn_pdf);
				setImageBitmap(m.getViewHolder().getImagePreview(), ((BitmapDrawable) d).getBitmap());
			} else if (ext.equalsIgnoreCase("xls") || ext.equalsIgnoreCase("xlsx") || ext.equalsIgnoreCase("xlsb") 
						|| ext.equalsIgnoreCase("xlsm") || ext.equalsIgnoreCase("xltx") || ext.equalsIgnoreCase("xlam")
						|| ext.equalsIgnoreCase("xlw") || ext.equalsIgnoreCase("xar") || ext.equalsIgnoreCase("xlb")
						|| ext.equalsIgnoreCase("xlt") || ext.equalsIgnoreCase("xl") || ext.equalsIgnoreCase("xla")
						|| ext.equalsIgnoreCase("xltm") || ext.equalsIgnoreCase("xlm") || ext.equalsIgnoreCase("xlc")
						|| ext.equalsIgnoreCase("xll")) {
				final Drawable d = m.getContext().getResources().getDrawable(R.drawable.sc_thn_excel);
				setImageBitmap(m.getViewHolder().getImagePreview(), ((BitmapDrawable) d).getBitmap());
			} else if (ext.equalsIgnoreCase("pptx") || ext.equalsIgnoreCase("ppsx") || ext.equalsIgnoreCase("pptm") 
						|| ext.equalsIgnoreCase("ppt") || ext.equalsIgnoreCase("ppsm") || ext.equalsIgnoreCase("potx")
						|| ext.equalsIgnoreCase("pot") || ext.equalsIgnoreCase("pps") || ext.equalsIgnoreCase("pa")
						|| ext.equalsIgnoreCase("sldx") || ext.equalsIgnoreCase("ppam") || ext.equalsIgnoreCase("potm")
						|| ext.equalsIgnoreCase("sldm") || ext.equalsIgnoreCase("ppa")) {
				final Drawable d = m.getContext().getResources().getDrawable(R.drawable.sc_thn_powerpoint);
				setImageBitmap(m.getViewHolder().getImagePreview(), ((BitmapDrawable) d).getBitmap());
			} else {
				final Drawable d = m.getContext().getResources().getDrawable(R.drawable.sc_thn_word);
				setImageBitmap(m.getViewHolder().getImagePreview(), ((BitmapDrawable) d).getBitmap());
			}
		} else {
			Ln.d("fc_tmp", "SCBoardListItemRichDecorator.onDecorateThumb() - id: %s, media: %s", m
					.getData().getId(), m.getData().getMediaData());
			if (m.getData().getManager().getRichMessageType() == SCRichMessageType.Location) {
				loadLocationThumb(m);
			} else {
				final SCMediaData mediaData = m.getData().getMediaData();
				SCMediaData md = mediaData;
				// media data not attached yet: load it from the database
				if(md == null){
					try{
						// The event id is used as the media data id. The result, which may be
						// null, is attached to the data so later passes can skip the query. After
						// a SQLException, md stays null.
						md = SCMediaData.dao().queryForId(m.getData().getId());
						m.getData().setMediaData(md);
					} catch (SQLException e) {
						e.printStackTrace();
					}	
				}
				
				String thumbLocation = null;

				// A thumb path in the media data wins; otherwise MessageMediaCache is asked by
				// media key. A null or empty result makes loadThumbFromFile do nothing.
				if (md != null && !StringExtra.isNullOrEmpty(md.getThumbLocation())) {
					thumbLocation = md.getThumbLocation();
					Ln.e("fc_tmp", "SCBoardListItemRichDecorator.onDecorateThumb() - from MediaData: %s", thumbLocation);
				} else {
					final String key = m.getData().getManager().getRichMediaKey();
					thumbLocation = MessageMediaCache.instance().getThumb(key);
					Ln.e("fc_tmp", "SCBoardListItemRichDecorator.onDecorateThumb() - from cache: %s", thumbLocation);
				}
				
				loadThumbFromFile(m, thumbLocation);	
			}
		}
	}
	
	/**
	 * A bitmap cached under the media key is shown at once. Otherwise the location is parsed from
	 * the key and a 120 by 120 map image is fetched off the UI thread. A key with no parsable
	 * location shows nothing.
	 */
	private void loadLocationThumb(final IBoardListItemRichController m) {
		Ln.d("fc_tmp", "SCBoardListItemRichDecorator.loadLocationThumb()");
		try {
			final String key = m.getData().getManager().getRichMediaKey();
			final Bitmap b = BitmapCache.instance().get(key);
			if (b != null) {
				setImageBitmap(m.getViewHolder().getImagePreview(), b);
			} else {
				final SCStringLocation location = RichMessageExtra.extractLocation(key);
				if(location != null){
					new SimpleAsyncTask<Bitmap>(m.getContext(), -1){

						@Override
						protected Bitmap doInBackground(final Void... params) {
							Bitmap bitmap = null;
							try {
								// Receives the request URL, which is used here only for logging.
								final Out<String> url = new Out<String>();
								bitmap = GooglePlaces.getLocationBitmap(location, 120, 120, url);
								Ln.d("fc_tmp", "SCBoardListItemRichDecorator.loadLocationThumb() - url: %s, bitmap: %s: ", url, bitmap);
							} catch (final Exception e) {
								e.printStackTrace();
							}
							return bitmap;
						}

						@Override
						protected void onSuccess(final Bitmap result) {
							if(m.getViewHolder() == null){
								Ln.w("fc_tmp", "* * * Warning: SCBoardListItemRichDecorator.loadLocationThumb().onSuccess() - viewHolder is null!");
							}
							else{
								// the list item may have been recycled for another message meanwhile
								final String curKey = m.getData().getManager().getRichMediaKey();
								if(curKey.equals(key)){
									Ln.d("fc_tmp", "SCBoardListItemRichDecorator.loadLocationThumb() - success. set thumb: %s", result);
									SCBaseDecorator.setImageBitmap(m.getViewHolder().getImagePreview(), result);
								}
							}
						}
						
					}.execute();	
				}
			}
		} catch (final Exception e) {
			// Failures in the cache lookup, the parsing or the task start are printed, and the
			// preview is left unchanged.
			e.printStackTrace();
		}
	}

	/**
	 * Loads the thumb image from the given file location.
	 * 
	 * @param m
	 * @param thumbLocation
	 */
	private void loadThumbFromFile(final IBoardListItemRichController m, final String thumbLocation) {
		// Nothing happens for a null or empty path or a null media key, so the preview keeps
		// whatever it showed before. The key is captured here to compare in onSuccess.
		if (!StringExtra.isNullOrEmpty(thumbLocation)) {	
			final String curKey = m.getData().getManager().getRichMediaKey();
			if (curKey != null) {
				// BitmapCache is checked synchronously first; only on a miss is the file decoded
				// in the background.
				final Bitmap b = BitmapCache.instance().getLocalBitmap(thumbLocation);
				if (b != null) {
					setImageBitmap(m.getViewHolder().getImagePreview(), b);
				} else {
					new SimpleAsyncTask<Bitmap>(m.getContext(), -1, null, null) {

						@Override
						protected Bitmap doInBackground(final Void... params) {
							Bitmap bitmap = null;
							try {
								bitmap = BitmapExtra.fromFile(thumbLocation);
							} catch (final Exception e) {
								e.printStackTrace();
							}
							return bitmap;
						}

						@Override
						protected void onSuccess(final Bitmap result) {
							if (m.getViewHolder() == null) {
								Ln.w("fc_tmp", "* * * Warning: SCBoardListItemRichDecorator.onSuccess() - viewHolder is null!");
							} else {
								final String key = m.getData().getManager().getRichMediaKey();
								// The captured key is compared with the row's current key, so a
								// decode that finishes after the row was reused for another
								// message is dropped.
								if (curKey.equals(key)) {
									SCBaseDecorator.setImageBitmap(m.getViewHolder().getImagePreview(), result);
								}
							}
						}

					}.execute();
				}
			}
		}
	}
	
	/**
	 * Override this method in your derived class for additional customized controls
	 * 
	 * @param m
	 */
	@Override
	public void onDecorateOverlay(final IBoardListItemRichController m) {
		final ImageView iv = (ImageView)m.getViewHolder().getImageOverlay();
		// The video overlay appears only when the stored type is Video and a media URI exists;
		// otherwise the overlay is GONE.
		if(m.getRichMessageType() == SCRichMessageType.Video && !StringExtra.isNullOrEmpty(m.getData().getManager().getMediaUri())){
			setVisibility(iv, View.VISIBLE);
			setImageResource(iv, R.drawable.ic_sc_std_picture_video_src_white);
		}
		else{
			setVisibility(iv, View.GONE);
		}
	}

	/**
	 * Override this method in your derived class for additional customized controls
	 * 
	 * @param m
	 */
	@Override
	public void onDecorateActionButton(final IBoardListItemRichController m) {
		Ln.d("fc_tmp", "BoardListItemRichDecorator.decorateActionButton()");
		final SCBoardEventData data = m.getData();
		final SCRichMessageType t = m.getData().getManager().getRichMessageType();
		final String key = m.getData().getManager().getRichMediaKey();
		final SCMediaData media = data.getMediaData();
		// The button is hidden when the type cannot be downloaded, is downloaded automatically, or
		// already has a pending download for this key.
		if(!t.isDownloadable() || t.isAutomaticDownload() || SCPendingDownloadCache.instance().contains(key)){
			setVisibility(m.getViewHolder().getButtonAction(), false);
		}
		else{
			boolean isMedia = false;
			// Otherwise the media counts as present if either the media data has a location or
			// MessageMediaCache maps the key. The button shows only when neither holds.
			if(media != null && !StringExtra.isNullOrEmpty(media.getLocation())){
				isMedia = true;
			}
			else{
				final String mediaLoc = MessageMediaCache.instance().getMedia(key);
				if(!StringExtra.isNullOrEmpty(mediaLoc)){
					isMedia = true;
				}
			}
			Ln.d("fc_tmp", "BoardListItemRichDecorator.decorateActionButton() - media available: %b", isMedia);
			setVisibility(m.getViewHolder().getButtonAction(), !isMedia);
		}
		
	}
	
	
}
