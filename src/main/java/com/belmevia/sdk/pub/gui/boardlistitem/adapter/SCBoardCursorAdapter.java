/*
 * Adapts a cursor of board events (messages and calls) to list rows, with date headers between
 * groups of rows. Each row is mapped to a data object, then to a view-type id that encodes
 * incoming or outgoing plus one of eight kinds. That id picks the row's layout, and its kind picks
 * the view description and decorator. View-type ids are cached per position, so the cache is
 * cleared whenever the cursor is swapped or changed. Header grouping keeps a running group start
 * time, which is reset before each header pass.
 */
package com.belmevia.sdk.pub.gui.boardlistitem.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.extra.TimeExtra;
import com.belmevia.sdk.pub.common.SCBoardEventType;
import com.belmevia.sdk.pub.common.SCRichMessageType;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.db.data.SCBoardEventExtraData;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.IBoardListItemBaseController;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.IBoardListItemBaseViewHolder;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.IBoardListItemControllerFactory;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.SCBoardListItemType;
import com.belmevia.sdk.pub.gui.boardlistitem.decorator.SCBoardListItemBaseDecorator;
import com.belmevia.sdk.pub.gui.boardlistitem.decorator.SCBoardListItemCallDecorator;
import com.belmevia.sdk.pub.gui.boardlistitem.decorator.SCBoardListItemRichDecorator;
import com.belmevia.sdk.pub.gui.boardlistitem.decorator.SCBoardListItemTextDecorator;
import com.belmevia.sdk.pub.gui.core.adapter.SCBaseControllerCursorAdapter;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescriptionMap;
import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;
import com.j256.ormlite.android.AndroidDatabaseResults;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

public class SCBoardCursorAdapter extends SCBaseControllerCursorAdapter<SCBoardEventData, IBoardListItemBaseController<? extends IBoardListItemBaseViewHolder>, IBoardListItemControllerFactory, IDecorator<IBoardListItemBaseController<?>>> {

	/**
	 * Built once when the class loads, so C2CallSdk.instance() must already supply a context by
	 * then. Formats header dates with the sc_date_pattern_without_sec pattern.
	 */
	private static final SimpleDateFormat __dateFormat = TimeExtra.getDateFormatter(C2CallSdk.instance().getContext(), R.string.sc_date_pattern_without_sec);

	/**
	 * Timestamp in ms of the row that opened the current header group. Zero means no group yet, so
	 * the first row with a timestamp above 600000 opens one.
	 */
	private long _currentGroupValue = 0;
	/**
	 * Maps list position to view-type id. It is only valid for the cursor it was filled from,
	 * which is why swapCursor and changeCursor clear it.
	 */
	private final Map<Integer, Integer> _itemViewTypeCache = new TreeMap<Integer, Integer>();
	private final SCViewDescriptionMap _viewDescriptions;
	/**
	 * Keyed by list item type. The same decorator instance is returned for every row of that kind.
	 */
	private final Map<SCBoardListItemType, SCBoardListItemBaseDecorator> _decorators;
	
	/**
	 * Text and Call get their own decorators. The six rich kinds each get a separate
	 * SCBoardListItemRichDecorator instance.
	 */
	public static Map<SCBoardListItemType, SCBoardListItemBaseDecorator> DEFAULT_DECORATOR_MAP = new TreeMap<SCBoardListItemType, SCBoardListItemBaseDecorator>();
	
	static {
		DEFAULT_DECORATOR_MAP.put(SCBoardListItemType.Text, new SCBoardListItemTextDecorator());
		DEFAULT_DECORATOR_MAP.put(SCBoardListItemType.Call, new SCBoardListItemCallDecorator());
		DEFAULT_DECORATOR_MAP.put(SCBoardListItemType.Audio, new SCBoardListItemRichDecorator());
		DEFAULT_DECORATOR_MAP.put(SCBoardListItemType.Video, new SCBoardListItemRichDecorator());
		DEFAULT_DECORATOR_MAP.put(SCBoardListItemType.Image, new SCBoardListItemRichDecorator());
		DEFAULT_DECORATOR_MAP.put(SCBoardListItemType.Location, new SCBoardListItemRichDecorator());
		DEFAULT_DECORATOR_MAP.put(SCBoardListItemType.Friend, new SCBoardListItemRichDecorator());
		DEFAULT_DECORATOR_MAP.put(SCBoardListItemType.File, new SCBoardListItemRichDecorator());
	}
	
	public SCBoardCursorAdapter(Context context, Cursor c, int headerLayout, int headerLayoutTitleId, IBoardListItemControllerFactory itemControllerFactory, SCViewDescriptionMap viewDescriptions, Map<SCBoardListItemType, SCBoardListItemBaseDecorator> decorators, int flags) {
		super(context, c, 0, headerLayout, headerLayoutTitleId, "timevalue", itemControllerFactory, null, flags);

		// The view description map must either have as many entries as there are list item types
		// or provide a default. Only the size is compared, not the keys. The decorators map must
		// be non-null and its size must equal the number of list item types.
		if (itemControllerFactory == null || viewDescriptions == null || context == null || c == null)
			throw new IllegalArgumentException("All arguments must not be null");
		else if (viewDescriptions.size() != SCBoardListItemType.values().length && viewDescriptions.getDefaultViewDescription() == null)
			throw new IllegalArgumentException("Missing ViewDescription: " + Arrays.toString(SCBoardListItemType.values()) + " / " + Arrays.toString(viewDescriptions.keySet().toArray()));
		else if (decorators.size() != SCBoardListItemType.values().length)
			throw new IllegalArgumentException("Missing Decorator: " + Arrays.toString(SCBoardListItemType.values()) + " / " + Arrays.toString(decorators.keySet().toArray()));
		
		_viewDescriptions = viewDescriptions;
		_decorators = decorators;
	}
	
	public SCBoardCursorAdapter(Context context, Cursor c, IBoardListItemControllerFactory medatorFactory,
			SCViewDescriptionMap viewDescriptions, Map<SCBoardListItemType, SCBoardListItemBaseDecorator> decorators, int flags) {
		// Uses the standard list header layout and its title view.
		this(context, c, R.layout.sc_std_list_header, R.id.list_header_title, medatorFactory, viewDescriptions, decorators, flags);
	}

	/**
	 * Ids come in pairs: even ids are incoming, odd ids are outgoing, and each pair is one kind.
	 * The value 1 is used for events that are neither messages nor calls.
	 */
	public static final int TYPE_IN_TEXT = 2;
	public static final int TYPE_OUT_TEXT = 3;

	public static final int TYPE_IN_AUDIO = 4;
	public static final int TYPE_OUT_AUDIO = 5;

	public static final int TYPE_IN_VIDEO = 6;
	public static final int TYPE_OUT_VIDEO = 7;

	public static final int TYPE_IN_IMAGE = 8;
	public static final int TYPE_OUT_IMAGE = 9;

	public static final int TYPE_IN_LOCATION = 10;
	public static final int TYPE_OUT_LOCATION = 11;

	public static final int TYPE_IN_FRIEND = 12;
	public static final int TYPE_OUT_FRIEND = 13;

	public static final int TYPE_IN_FILE = 14;
	public static final int TYPE_OUT_FILE = 15;

	public static final int TYPE_IN_CALL = 16;
	public static final int TYPE_OUT_CALL = 17;
	
	/**
	 * Android requires every view type to lie in 0..getViewTypeCount()-1. So 18 covers ids 0 to
	 * 17.
	 */
	public static final int TYPE_COUNT = 18;

	
	/**
	 * Collapses an in/out pair into its kind, e.g. 9 (TYPE_OUT_IMAGE) gives Image. Any id outside
	 * the pairs, including 1, falls through to Text.
	 */
	protected SCBoardListItemType toBoardListItemType(int typeId) {
		SCBoardListItemType type = SCBoardListItemType.Text;
		
		switch (typeId) {
			case TYPE_IN_AUDIO:
			case TYPE_OUT_AUDIO:
				type = SCBoardListItemType.Audio;
				break;
			
			case TYPE_IN_VIDEO:
			case TYPE_OUT_VIDEO:
				type = SCBoardListItemType.Video;
				break;
				
			case TYPE_IN_IMAGE:
			case TYPE_OUT_IMAGE:
				type = SCBoardListItemType.Image;
				break;
			
			case TYPE_IN_LOCATION:
			case TYPE_OUT_LOCATION:
				type = SCBoardListItemType.Location;
				break;

			case TYPE_IN_FRIEND:
			case TYPE_OUT_FRIEND:
				type = SCBoardListItemType.Friend;
				break;
				
			case TYPE_IN_FILE:
			case TYPE_OUT_FILE:
				type = SCBoardListItemType.File;
				break;

			case TYPE_IN_CALL:
			case TYPE_OUT_CALL:
				type = SCBoardListItemType.Call;
				break;
				
			default:
			case TYPE_IN_TEXT:
			case TYPE_OUT_TEXT:
				type = SCBoardListItemType.Text;
				break;
		}
		
		return type;
	}
	
	
	/**
	 * Clears the cached view types, which belong to the positions of the old cursor.
	 */
	public Cursor swapCursor(Cursor newCursor) {
		Ln.d("fc_tmp", "SCBoardCursorAdapter.swapCursor()");
		// Clears the cache before delegating. If anything throws, the stack trace is printed and
		// null is returned instead of the old cursor.
		Cursor result = null;
		try {
			if(null != _itemViewTypeCache) {
				_itemViewTypeCache.clear();
			}
			result = super.swapCursor(newCursor);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}	

	@Override
	protected IDecorator<IBoardListItemBaseController<?>> onCreateDecorator(IBoardListItemBaseController<? extends IBoardListItemBaseViewHolder> controller) {
		// Looks up the decorator by the controller's list item type, so controllers of the same
		// kind share one decorator.
		IDecorator<IBoardListItemBaseController<?>> decorator = _decorators.get(controller.getBoardListItemType());
		Ln.d("fc_tmp", "BoardCursorAdapter.onCreateDecorator() - %s / %s / %s", controller.getData().getDescription(), controller, decorator);
		return decorator;
	};
	
	@Override
	protected SCViewDescription onCreateViewDescription(SCBoardEventData data) {
		// Recomputes the type from the data rather than the position cache. The kind's value() is
		// then used as the key into the view descriptions.
		final int type = getItemViewType(data);
		final int boardItemType = toBoardListItemType(type).value();
		return _viewDescriptions.get(boardItemType);
	}
	
	@Override
	protected SCBoardEventData onCreateData(Cursor c) {
		// Maps the row the cursor currently points at, so the cursor must already be positioned.
		SCBoardEventData data = null;
		try {
			// Maps the whole row through the ORMLite DAO, then refreshes the extra object so its
			// fields are loaded from its own table. Any exception yields null.
			data = (SCBoardEventData) SCBoardEventData.dao().mapSelectStarRow(new AndroidDatabaseResults(c, null));
			SCBoardEventExtraData.dao().refresh(data.getExtra());
		}
		catch(Exception e) {
			e.printStackTrace();
			data = null;
		}		
		return data;
	}

	@Override
	protected String getGroupName(Cursor c, int groupColum) {
		// Called for each row during the header pass, in cursor order. Rows stay in the group as
		// long as they are at most 600000 ms (10 minutes) after the group's first row. For
		// example, with a group opened at 12:00:00, a row at 12:09:00 (diff 540000) stays and one
		// at 12:10:01 (diff 601000) opens a new group. The header shows the group's start time,
		// not the row's own time.
		final SCBoardEventData data = onCreateData(c);
		
		// start a new header group after 10 minutes
		if((data.getTimestamp() - _currentGroupValue) > 600000L) {
			_currentGroupValue = data.getTimestamp();
		}
		return __dateFormat.format(new Date(_currentGroupValue));
	}	
	
	public int getViewTypeCount() {
		Ln.d("fc_tmp", "SCBoardCursorAdapter.getViewTypeCount() - %d",  TYPE_COUNT);
		// Must stay above the largest id, TYPE_OUT_CALL (17).
		return TYPE_COUNT;

	}
	
	/**
	 * Clears the cached view types, which belong to the positions of the old cursor.
	 */
	@Override
	public synchronized void changeCursor(Cursor cursor) {
		Ln.d("fc_tmp", "SCBoardCursorAdapter.changeCursor()");
		// Cleared first so that positions from the old cursor cannot return stale types for the
		// new one.
		if(null != _itemViewTypeCache) {
			_itemViewTypeCache.clear();
		}
		super.changeCursor(cursor);
	}
	
	@Override
	public int getItemViewType(int pos, Cursor c) {
		// On a miss the type is computed from the cursor and stored. Later calls for the same
		// position reuse it until the cursor is replaced, even if the row's data changes.
		Integer cacheHit = _itemViewTypeCache.get(pos);
		Ln.d("fc_tmp", "SCBoardCursorAdapter.getItemViewType() - pos: %d, cached: %s", pos, cacheHit);
		Integer type = null;
		if (null != cacheHit) {
			// reuse the view type already determined for this position
			type = cacheHit;
		} else {
			type = getItemViewType(c);
			Ln.d("fc_tmp", "SCBoardCursorAdapter.getItemViewType() - pos: %d, type: %s", pos, type);
			_itemViewTypeCache.put(pos, type);
		}
		return type;		
	}
	
	protected int getItemViewType(Cursor c) {
		int type = 1;
		// A null cursor gives type 1, which maps to Text and the fallback layout.
		if (null == c) {
			type = 1;
		} else {
			final SCBoardEventData message = onCreateData(c);
			type = getItemViewType(message);
		}

		return type;
	}
	
	protected int getItemViewType(SCBoardEventData message) {
		Ln.d("fc_tmp", "SCBoardCursorAdapter.getItemViewType() - message: %s, type: %s", message, message.getType());
		int type = 1;

		// A null rich type means plain text. VCard and Friend both map to the friend kind, and any
		// other rich type maps to the file kind. For example, MessageOut with Image gives 9. Event
		// types other than the four handled here keep type 1.
		SCRichMessageType richType = message.getManager().getRichMessageType();
		SCBoardEventType eventType = SCBoardEventType.create(message.getType());
		switch (eventType) {
			case MessageIn:
				if (null == richType) {
					type = TYPE_IN_TEXT;
				} else {
					switch (richType) {
						case Image:
							type = TYPE_IN_IMAGE;
							break;
		
						case Video:
							type = TYPE_IN_VIDEO;
							break;
		
						case Audio:
							type = TYPE_IN_AUDIO;
							break;
		
						case Location:
							type = TYPE_IN_LOCATION;
							break;
		
						case VCard:
							type = TYPE_IN_FRIEND;
							break;
							
						case Friend:
							type = TYPE_IN_FRIEND;
							break;
		
						case File:
							type = TYPE_IN_FILE;
							break;
		
						default:
							type = TYPE_IN_FILE;
							break;
					}
				}
				break;

			case MessageOut:
				if (null == richType) {
					type = TYPE_OUT_TEXT;
				} else {
					switch (richType) {
						case Image:
							type = TYPE_OUT_IMAGE;
							break;
		
						case Video:
							type = TYPE_OUT_VIDEO;
							break;
		
						case Audio:
							type = TYPE_OUT_AUDIO;
							break;
		
						case Location:
							type = TYPE_OUT_LOCATION;
							break;
		
						case VCard:
							type = TYPE_OUT_FRIEND;
							break;
							
						case Friend:
							type = TYPE_OUT_FRIEND;
							break;
		
						case File:
							type = TYPE_OUT_FILE;
							break;
		
						default:
							type = TYPE_OUT_FILE;
							break;
					}
				}
				break;

			case CallIn:
				type = TYPE_IN_CALL;
				break;

			case CallOut:
				type = TYPE_OUT_CALL;
				break;

			default:
				break;
		}

		Ln.d("fc_tmp", "BoardCursorAdapter.onCreateDecorator() - %d", type);
		return type;
	}
	
	@Override
	protected View onInflateView(LayoutInflater inflater, Cursor cursor, SCBoardEventData data, ViewGroup parent) {
		// Derives the type again from the cursor instead of using the position cache. Each id has
		// its own layout.
		final int type = getItemViewType(cursor);
		final int layoutId;
		switch (type) {
			case TYPE_IN_TEXT:
				layoutId = R.layout.sc_board_list_item_in_text;
				break;
	
			case TYPE_OUT_TEXT:
				layoutId = R.layout.sc_board_list_item_out_text;
				break;
	
			case TYPE_IN_AUDIO:
				layoutId = R.layout.sc_board_list_item_in_audio;
				break;
	
			case TYPE_OUT_AUDIO:
				layoutId = R.layout.sc_board_item_out_audio;
				break;
	
			case TYPE_IN_VIDEO:
				layoutId = R.layout.sc_board_list_item_in_video;
				break;
	
			case TYPE_OUT_VIDEO:
				layoutId = R.layout.sc_board_item_out_video;
				break;
	
			case TYPE_IN_IMAGE:
				layoutId = R.layout.sc_board_list_item_in_image;
				break;
	
			case TYPE_OUT_IMAGE:
				layoutId = R.layout.sc_board_item_out_image;
				break;
	
			case TYPE_IN_LOCATION:
				layoutId = R.layout.sc_board_list_item_in_location;
				break;
	
			case TYPE_OUT_LOCATION:
				layoutId = R.layout.sc_board_item_out_location;
				break;

			case TYPE_IN_FRIEND:
				layoutId = R.layout.sc_board_list_item_in_friend;
				break;
	
			case TYPE_OUT_FRIEND:
				layoutId = R.layout.sc_board_item_out_friend;
				break;

			case TYPE_IN_FILE:
				layoutId = R.layout.sc_board_list_item_in_file;
				break;
	
			case TYPE_OUT_FILE:
				layoutId = R.layout.sc_board_item_out_file;
				break;
				
			case TYPE_IN_CALL:
				layoutId = R.layout.sc_board_list_item_in_call;
				break;
				
			case TYPE_OUT_CALL:
				layoutId = R.layout.sc_board_list_item_out_call;
				break;
				
			// Reached for type 1 and any unknown id. It logs an error and falls back to the
			// incoming text layout.
			default:
				Ln.e("fc_error", "* * * Error: BoardCursorAdapter.newView() - unknown type: %d", type);
				layoutId = R.layout.sc_board_list_item_in_text;
				break;
		}

		// Inflating with attachToRoot false lets the list attach the row itself while still using
		// the parent's layout parameters.
		return inflater.inflate(layoutId, parent, false);
	}
	
	
	/**
	 * True for the eight even ids from 2 to 16, i.e. the incoming side of every pair.
	 */
	private boolean isIncomingMessage(final int type) {
		return (type == TYPE_IN_TEXT)
				|| (type == TYPE_IN_IMAGE)
				|| (type == TYPE_IN_VIDEO)
				|| (type == TYPE_IN_AUDIO)
				|| (type == TYPE_IN_LOCATION)
				|| (type == TYPE_IN_FRIEND)
				|| (type == TYPE_IN_FILE)
				|| (type == TYPE_IN_CALL);
	}
	
	@Override
	protected void onPreCalculateSectionHeaders() {
		// Resets the group before each header pass. Without the reset, a rerun would continue from
		// the last group's start. If that start were later than the first row's time, the
		// difference would be negative, no new group would open, and the first header would show a
		// stale time.
		_currentGroupValue = 0l;
	}
}
