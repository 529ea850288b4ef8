/*
 * Drives a searchable list from which the user picks a phone number, email address or app contact.
 * On create, two background tasks run. One loads recent contacts, which are friends named in the
 * latest board events. The other loads all contacts from address-book phones, optional emails and
 * friends. The flags decide which of these lists fills the filtered list shown through a
 * SimpleAdapter. Each search edit re-filters in the background and rebuilds the adapter on the UI
 * thread. A row tap or the editor action reports the chosen value. The three row lists are shared
 * between background tasks and the UI thread, and most methods that touch them are synchronized on
 * the controller.
 */
package com.belmevia.sdk.pub.gui.picknumber.controller.core;

import static com.belmevia.sdk.lib.util.extra.StringExtra.isNullOrEmpty;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.phonenumber.PhoneNumberConverter;
import com.belmevia.sdk.lib.util.extra.Flags;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.common.SCPhoneNumberType;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.datamanager.SCFriendManager;
import com.belmevia.sdk.pub.db.util.core.DatabaseHelper;
import com.belmevia.sdk.pub.db.util.core.ObservableDao;
import com.belmevia.sdk.pub.eventbus.events.SCPickNumberEvent;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.events.SCFinishEvent;
import com.belmevia.sdk.pub.gui.core.events.SCNumberPickedEvent;
import com.belmevia.sdk.pub.gui.picknumberlistitem.controller.SCPickNumberListItemViewDescription;
import com.belmevia.sdk.pub.util.SCSelectionManager;
import com.belmevia.sdk.thirdparty.eventbus.EventBus;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public abstract class SCBasePickNumberController<V extends IBasePickNumberViewHolder> 
extends 			SCBaseController<V> 
implements			IBasePickNumberController<V> {

	/**
	 * Bit flags combined in _flags and tested with Flags.isSet. When this one is set, an empty
	 * filter shows the recent contacts instead of all contacts.
	 */
	public static final int FLAG_SHOW_RECENT_IF_EMPTY 	= 1;
	/**
	 * When set, onInitAppContacts adds database friends to the full list. The recent list ignores
	 * this flag.
	 */
	public static final int FLAG_SHOW_FC_USERS 			= 2;
	/**
	 * When set, onAddEmailAddresses adds address-book email addresses to the full list.
	 */
	public static final int FLAG_SHOW_EMAILS 			= 4;
	
	public SCBasePickNumberController(View root, SCViewDescription vd, IControllerRequestListener listener) {
		super(root, vd, listener);
	}
	

	@Override
	public void onCreate(Activity context, SCActivityResultDispatcher dispatcher) {
		super.onCreate(context, dispatcher);
		// Starts the recent-contacts and all-contacts load tasks right after the base setup.
		initContactsListData();		
	}

	/**
	 * Subclass hooks. onItemClicked runs only for rows whose resolved number is non-empty. The two
	 * filter hooks run on the filter task's background thread, before and after each pass.
	 */
	protected void onItemClicked(View view, int pos, String number, String name) {}
	protected void onPreFilterTextChanged(String text) {}
	protected void onPostFilterTextChanged(String text) {}

	/**
	 * The load tasks read the flags when they run in the background, and each later filter reads
	 * the current value.
	 */
	public void setFlags(int flags) {
		_flags = flags;
	}
	public int getFlags() {
		return _flags;
	}
	
	
	@Override
	public void setTag(String tag) {
		// The tag travels with the SCPickNumberEvent posted on the editor action.
		_tag = tag;
	}

	@Override
	public String getTag() {
		return _tag;
	}

	@Override
	public void onEditSearchTextChanged(TextView v, Editable text) {
		// Null text becomes a null filter.
		final String filter = (text != null) ? text.toString() : null;
		onFilter(filter);			
	}

	protected void onFilter(String filter) {
		
		// The filter hint view is visible only while the filter is null or empty.
		boolean showFilterText = filter == null || filter.length() == 0;
		setVisibility(getViewHolder().getItemTextFilter(), showFilterText);
		// A cancelled AsyncTask skips onPostExecute, so an outdated pass never rebuilds the
		// adapter. Because filterListData is synchronized, the new pass waits for any old pass
		// still running.
		if (_filterContactsTask != null) {
			_filterContactsTask.cancel(true);
		}

		// Without a list view nothing is filtered, though the previous task has already been
		// cancelled.
		final ListView listView = getListView();
		if (listView != null) {
			_filterContactsTask = new AsyncTask<String, Void, Void>() {

				@Override
				protected void onPreExecute() {
					// Empties the visible list while filtering. The old adapter holds a clone, so
					// background changes to _filteredContacts would not reach it anyway.
					listView.setAdapter(null);
				}

				@Override
				protected Void doInBackground(String... params) {
					// A null filter stops here without refiltering, so onPostExecute redisplays
					// _filteredContacts unchanged.
					if (params == null || params.length == 0 || !(params[0] instanceof String)) {
						return null;
					}

					try {
						filterListData(params[0]);
					} catch (Exception e) {
						e.printStackTrace();
					}

					return null;
				}

				@Override
				protected void onPostExecute(Void Void) {
					// Runs on the UI thread, and only if this task was not cancelled.
					updateListAdapter();
				}

			};

			_filterContactsTask.execute(filter);
		}
	}

	@Override
	protected void onBindViewHolder(V vh) {
		onBindEditSearch(vh);
		onBindList(vh);
	}

	protected void onBindList(V vh) {
		bindItemClickListener(getViewHolder().getItemList(), new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long rowId) {
				
				Ln.d("fc_tmp", "SCBasePickNumberController.onCilcked() - %s", pos);
				try {
					String number;

					// Bounds are checked against the live _filteredContacts, not the adapter's
					// clone. The two can differ while a filter pass runs, and out-of-range taps
					// are ignored.
					if (pos > _filteredContacts.size() - 1 || pos < 0) {
						return;
					}

					number = getNumber(pos);
					String name = getName(pos);
					if (!isNullOrEmpty(number)) {
						onItemClicked(view, pos, number, name);
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
			
		});
		
	}
	protected void onBindEditSearch(final V vh) {
		//Handle the text change event for the search input box
		bindTextWacther(vh.getItemEditSearch(), new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit starts a new filter pass.
				onEditSearchTextChanged(vh.getItemEditSearch(), s);
			}
		});
		
		bindEditActionListener(vh.getItemEditSearch(), new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				
				// The list is ignored here: the typed text itself is converted to E.164 with the
				// default country code and becomes the pick.
				String num = SCCoreFacade.instance().convertToE164(v.getText().toString(), SCCoreFacade.instance().getDefaultCountryCode());
				
	            // The listener gets the picked event, then the finish event. The bus event is
	            // posted whether or not a listener exists.
	            if(getRequestListener() != null) {
	            	getRequestListener().onControllerEvent(new SCNumberPickedEvent(num));
	            	getRequestListener().onControllerEvent(new SCFinishEvent());
	            }
	            EventBus.getDefault().post(new SCPickNumberEvent(_tag, num, null));
	            return true;
			}
		});
	}

	/**
	 * Returns null before a view holder is bound, and callers such as onFilter and
	 * updateListAdapter then do nothing.
	 */
	public ListView getListView() {
		if(getViewHolder() != null) {
			return getViewHolder().getItemList();
		}
		return null;
	}

	/**
	 * Resolves the value to report for a row. Example: a friend row with id "u17" and an email
	 * stores Number as that email and Userid as "u17". The email fails StringExtra.isPhonenumber,
	 * so "u17" is returned.
	 */
	private String getNumber(int pos) {
		Map<String, Object> dataSet = _filteredContacts.get(pos);
		if (dataSet == null) {
			return null;
		}

		String number = (String) dataSet.get("Number");
		if (isNullOrEmpty(number)) {
			return null;
		}

		// Phone numbers are used directly, otherwise fall back to the user id
		String result = StringExtra.isPhonenumber(number) ? number : (String) dataSet.get("Userid");
		// Rows without a Userid, such as address-book phone rows, fall back to their Number.
		if (isNullOrEmpty(result)) {
			result = number;
		}
		return result;
	}

	private String getName(int pos) {
		Map<String, Object> dataSet = _filteredContacts.get(pos);
		return (String) ((dataSet == null) ? null : dataSet.get("Name"));
	}

	/**
	 * Rebuilds _allContacts as address-book rows, then friends, then sorts by name. Being
	 * synchronized, it cannot interleave with filterListData on the same controller.
	 */
	public synchronized void initListData() {
		_allContacts.clear();
		onInitAddressbookData();
		onInitAppContacts();
		
		Collections.sort(_allContacts, new Comparator<Map<String, Object>>() {
			
			@Override
			public int compare(Map<String, Object> lhs, Map<String, Object> rhs) {
				int ret = 0;
				try {
					String lName = (String) lhs.get("Name");
					String rName = (String) rhs.get("Name");
					// Two empty names compare equal, and an empty left name sorts first. Otherwise
					// String.compareTo orders the names case-sensitively. Any exception, such as a
					// null right name, yields 0.
					if (!isNullOrEmpty(lName) || !isNullOrEmpty(rName)) {
						ret = isNullOrEmpty(lName) ? -1 : lName.compareTo(rName);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				return ret;

			}

		});
	}

	/**
	 * The friends query always runs, but rows are added only when FLAG_SHOW_FC_USERS is set. Each
	 * friend's id serves as the number, with no phone type.
	 */
	protected synchronized void onInitAppContacts() {
		try {
			
			ObservableDao<SCFriendData, String> daoUsers = DatabaseHelper.getObservableDao(getContext(), SCFriendData.class);

	        QueryBuilder<SCFriendData, String> userQb = daoUsers.queryBuilder();
	        userQb.selectColumns(SCFriendData.PROJECTION_ALL);

	        
	        Ln.d("fc_tmp", "SCBasePickNumberController.onInitAppContacts() - query: %s", userQb.prepareStatementString());
	        
	        List<SCFriendData> list = daoUsers.query(userQb.prepare());

			// Bulid the array
			for (SCFriendData curFriend : list) {
				// A per-row try lets one failing friend be skipped without losing the rest.
				try {
					String name = curFriend.getDisplayName();
					SCPhoneNumberType type = null;
					String email = curFriend.getEmail();
					int userType = curFriend.getUserType();
					if (Flags.isSet(_flags, FLAG_SHOW_FC_USERS)) {
						onAddContact(_allContacts, name, curFriend.getId(), type, email, userType);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	protected void onInitAddressbookData() {

		Cursor cursor = null;
		try {
			ContentResolver cr = getContext().getContentResolver();
			// Only contacts that have phone numbers are returned, ordered by localized display
			// name. initListData re-sorts the combined list afterwards.
			cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null, ContactsContract.Contacts.HAS_PHONE_NUMBER + "<>'0'", null,
					ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");

			while (cursor.moveToNext()) {
				String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
				String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

				// Each qualifying contact costs a separate phone query in onAddPhoneNumbers.
				if (Integer.parseInt(hasPhone) > 0) {
					onAddPhoneNumbers(id, name);
				}
			}
			// Closed before the email query runs. The finally block closes it again on every path,
			// including errors.
			cursor.close();
			// Emails are reached only if the address-book scan throws nothing.
			onAddEmailAddresses();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Two independent tasks load the recent and all-contact lists. Only the task whose list
	 * FLAG_SHOW_RECENT_IF_EMPTY selects copies that list into _filteredContacts and refreshes the
	 * adapter.
	 */
	private synchronized void initContactsListData() {

		_initRecentTask = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				try {
					initRecentContacts();
					if (Flags.isSet(_flags, FLAG_SHOW_RECENT_IF_EMPTY)) {

						// Cleared and refilled rather than replaced, since the adapter, clicks and
						// filter all share this final list.
						_filteredContacts.clear();
						_filteredContacts.addAll(_recentContacts);
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
			
            @Override
            protected void onPostExecute(Void result) {
				if (Flags.isSet(_flags, FLAG_SHOW_RECENT_IF_EMPTY)) {
					updateListAdapter();
				}
            }

		};
		

		_initRecentTask.execute();
		

		_initContactsTask = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				try {
					initListData();
					if (!Flags.isSet(_flags, FLAG_SHOW_RECENT_IF_EMPTY)) {

						_filteredContacts.clear();
						_filteredContacts.addAll(_allContacts);
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
			
            @Override
            protected void onPostExecute(Void result) {

				if (!Flags.isSet(_flags, FLAG_SHOW_RECENT_IF_EMPTY)) {
					updateListAdapter();
				}
            }

		};

		_initContactsTask.execute();
	}

	/**
	 * Takes the contact values of the 20 newest board events by timevalue and uses them as a
	 * subquery on friend _id. The query sets no ordering, so rows follow the friends query rather
	 * than recency. This method appends and does not clear _recentContacts.
	 */
	private synchronized void initRecentContacts() {

		try {
			Dao<SCBoardEventData, String> daoEvents = DatabaseHelper.getObservableDao(getContext(), SCBoardEventData.class);
			Dao<SCFriendData, String> daoFriends = DatabaseHelper.getObservableDao(getContext(), SCFriendData.class);
			
	        QueryBuilder<SCBoardEventData, String> qbLatestContacts = daoEvents.queryBuilder();
	        qbLatestContacts.selectColumns("contact").orderBy("timevalue", false).limit((long)20);
	        
	        QueryBuilder<SCFriendData, String> qbUsers = daoFriends.queryBuilder();
	        qbUsers.selectColumns(SCFriendData.PROJECTION_ALL).where().in("_id", qbLatestContacts);
	        
	        Ln.d("fc_tmp", "SCBasePickNumberController.initRecentContacts() - query: %s", qbUsers.prepareStatementString());
	        
	        List<SCFriendData> list = daoFriends.query(qbUsers.prepare());

	    	String address = null;
			// Bulid the array
			for (SCFriendData curFriend : list) {
				String name = curFriend.getDisplayName();
				if(curFriend.getUserType() == SCFriendManager.TYPE_GROUP) {
					address = getContext().getString(R.string.sc_group);
				}
				else {
					address = curFriend.getEmail();
				}
				int userType = curFriend.getUserType();

				// Adds the friend even when FLAG_SHOW_FC_USERS is off, unlike onInitAppContacts.
				onAddContact(_recentContacts, name, curFriend.getId(), null, curFriend.getEmail(), userType);
				Ln.d("fc_tmp", "SCBasePickNumberController.initRecentContacts() - adding: %s / %s", name, curFriend.getId());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Skips rows with an empty or literal "null" number, or with an empty name. Number stores the
	 * email when one exists, else the E.164 form of number, while Userid keeps the raw number.
	 * Example: name "Ann", number "u17" and no email store Number as the converted "u17" and
	 * Userid as "u17".
	 */
	protected void onAddContact(ArrayList<Map<String, Object>> contactsList, String name, String number, SCPhoneNumberType numType,
			String email, int userType) {
		// Only if we have a phone number and display name
		if (isNullOrEmpty(number) || "null".equals(number)) {
			return;
		}
		
		Map<String, Object> dataSet = new HashMap<String, Object>();

		String displayName = name;
		if (isNullOrEmpty(displayName)) {
			return;
		}

		if (isNullOrEmpty(displayName)) {
			displayName = number;
		}

		int typeIcon = getTypeIcon(name, number, numType, email, userType);
		
		String num = number;
		String userid = number;
		if (isNullOrEmpty(email)) {
			num = PhoneNumberConverter.instanceE164().convert(number);

		} else {
			num = email;
		}

		
		
		dataSet.put("Name", name);
		// Friend and email rows pass a null type, so they carry no NumberType label.
		if(numType != null && numType != SCPhoneNumberType.None) {			
			dataSet.put("NumberType", numType.toString(getContext()) + ": ");
		}		
		dataSet.put("Number", num);
		dataSet.put("TypeIcon", typeIcon);
		dataSet.put("Email", email);
		dataSet.put("UserType", userType);
		dataSet.put("Userid", userid);
		
		Ln.d("fc_tmp", "SCBasePickNumberController.addContactToListArray() - %s", displayName);
		contactsList.add(dataSet);
	}

	/**
	 * The icon depends only on whether StringExtra.isPhonenumber accepts the number. Overrides can
	 * use the other arguments.
	 */
	protected int getTypeIcon(String name, String number, SCPhoneNumberType type, String email, int userType) {
		int icon = StringExtra.isPhonenumber(number) ? R.drawable.sc_std_icon_sms_normal_src : R.drawable.sc_std_icon_msg_normal_src;		
		return icon;
	}

	/**
	 * Email rows are de-duplicated by address within this pass and skipped when
	 * SCFriendManager.loadByEmail finds a friend. Each is added with the email as both number and
	 * email, and user type -1.
	 */
	protected void onAddEmailAddresses() {
		if(!Flags.isSet(_flags, FLAG_SHOW_EMAILS)) {
			return;
		}

		
		String[] proj = new String[] { ContactsContract.CommonDataKinds.Email._ID, ContactsContract.CommonDataKinds.Email.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Email.DATA

		};
		// Ordered case-insensitively by name, though initListData sorts the whole list again.
		Cursor cursor = getContext().getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, proj, null, null,
				ContactsContract.CommonDataKinds.Email.DISPLAY_NAME + " COLLATE NOCASE");

		Set<String> emails = new HashSet<String>();
		int indexId = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email._ID);
		int indexName = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DISPLAY_NAME);
		int indexEmail = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);

		while (cursor.moveToNext()) {
			String name = cursor.getString(indexName);
			String email = cursor.getString(indexEmail);

			if (emails.contains(email)) {
				continue;
			}

			// make sure that we don't add the same user twice when he is
			// already a friend
			SCFriendData tmp = SCFriendManager.loadByEmail(email);
			if (tmp != null) {
				continue;
			}

			emails.add(email);

			onAddContact(_allContacts, name, email, null, email, -1);

		}

		try {
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Runs one phone query per contact. The column indexes are looked up on the first cursor and
	 * cached in fields for every later contact.
	 */
	protected void onAddPhoneNumbers(String id, String name) {

		ContentResolver cr = getContext().getContentResolver();

		Cursor pCur = cr.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + "=?", new String[] { id }, null);

		_cursorIndexPhoneNumber = (_cursorIndexPhoneNumber < 0) ? pCur.getColumnIndex(Phone.NUMBER) : _cursorIndexPhoneNumber;
		_cursorIndexPhoneType = (_cursorIndexPhoneType < 0) ? pCur.getColumnIndex(Phone.TYPE) : _cursorIndexPhoneType;
		
		while (pCur.moveToNext()) {
			String number = pCur.getString(_cursorIndexPhoneNumber);
			// Maps the platform's phone type code to SCPhoneNumberType for the row label.
			SCPhoneNumberType type = SCPhoneNumberType.fromContactsContract(pCur.getInt(_cursorIndexPhoneType));

			onAddPhoneNumber(name, number, type);
		}

		pCur.close();
	}

	/**
	 * Phone rows get no Email, UserType or Userid keys, so getNumber returns their converted
	 * number. No empty-name or empty-number check is made, and the icon is chosen from the number
	 * before conversion.
	 */
	protected void onAddPhoneNumber(String name, String number, SCPhoneNumberType type) {
		int typeIcon = getTypeIcon(name, number, type, null, SCFriendManager.TYPE_LOCAL_CONTACT);

		Map<String, Object> dataSet = new HashMap<String, Object>();

		number = PhoneNumberConverter.instanceE164().convert(number);
		
		dataSet.put("Name", name);
		dataSet.put("Number", number);
		dataSet.put("NumberType", type.toString(getContext()) + ": ");
		dataSet.put("TypeIcon", typeIcon);
		_allContacts.add(dataSet);
	}

	/**
	 * Builds the adapter on a shallow clone of _filteredContacts, so later background clear and
	 * add calls do not change the displayed data. The four keys map in order to the four view ids
	 * of the row description. The "pick_numbers" selection is reset on each rebuild.
	 */
	private synchronized void updateListAdapter() {
		try {
			ListView listView = getListView();
			if (listView != null) {

				SCSelectionManager.instance().clear("pick_numbers");

				// Initialize the listview (the named column must
				// match the indexes of the array)
				ArrayList<Map<String, Object>> listClone = (ArrayList<Map<String, Object>>) _filteredContacts.clone();
				
				SimpleAdapter adapter = new SimpleAdapter(getContext(), // Activity
						listClone, // Array with values
						getListItemLayout(), // Layout for each row
						new String[] { "Name", "NumberType", "Number", "TypeIcon" }, // Column names of the array map
						new int[] { _vdItem.getResourceTextName(), _vdItem.getResourceTextType(), _vdItem.getResourceTextNumber(), _vdItem.getResourceIconType() }); // Control ids that get matched to the columns
				
		        if(_viewBinder != null) { 
		        	adapter.setViewBinder(_viewBinder);
		        }

				listView.setAdapter(adapter);
				Ln.d("fc_tmp", "SCBasePickNumberController.updateListAdapter() - adapter: %d, list: %d", adapter.getCount(), listView.getCount());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The row layout must contain the name, type, number and icon views named by _vdItem.
	 */
	protected abstract int getListItemLayout();

	protected synchronized void filterListData(String filter) {
		
		Ln.d("fc_tmp", "SCBasePickNumberController.filterListData() - filter: %s", filter);
		try {
			
			onPreFilterTextChanged(filter);
			
			_filteredContacts.clear();
			if (isNullOrEmpty(filter)) {
				if (Flags.isSet(_flags, FLAG_SHOW_RECENT_IF_EMPTY)) {
					Ln.d("fc_tmp", "SCBasePickNumberController.filterListData() -> show only recent friends");
					_filteredContacts.addAll(_recentContacts);
				}
				else {
					Ln.d("fc_tmp", "SCBasePickNumberController.filterListData() -> show only all friends");
					_filteredContacts.addAll(_allContacts);
				}
				
				return;
			}
			
			filter = filter.toLowerCase(Locale.getDefault());
			for (Map<String, Object> curDataSet : _allContacts) {
				for (Map.Entry<String, Object> curEntry : curDataSet.entrySet()) {
					// TypeIcon and UserType hold Integers, which would fail the String cast below,
					// and null values have nothing to match.
					if (curEntry.getKey().equals("TypeIcon") || curEntry.getKey().equals("UserType") || (curEntry.getValue() == null)) {
						continue;
					}
					String curValue = ((String) curEntry.getValue()).toLowerCase(Locale.getDefault());
					Ln.d("fc_tmp", "SCBasePickNumberController.filterListData() - %s / %s (overall contact count: %d)", curValue, curDataSet, _allContacts.size());
					if (curValue.contains(filter)) {
						_filteredContacts.add(curDataSet);
						Ln.d("fc_tmp", "\t SCBasePickNumberController.filterListData() - added: %s", curValue);
						break;
					}
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, including the early return for an empty filter and after
			// exceptions. It receives the lowercased filter once the filter has been lowercased.
			onPostFilterTextChanged(filter);
		}
	}
	
	/**
	 * By default friends are included and an empty filter shows recent contacts.
	 */
	private int _flags = FLAG_SHOW_FC_USERS | FLAG_SHOW_RECENT_IF_EMPTY;
	private String _tag;
	/**
	 * Each row is a map keyed "Name", "Number", "NumberType" and "TypeIcon". Rows from
	 * onAddContact also carry "Email", "UserType" and "Userid".
	 */
	private final ArrayList<Map<String, Object>> _allContacts = new ArrayList<Map<String, Object>>();
	/**
	 * Rows that list clicks index into and that the adapter copies. The load tasks and
	 * filterListData rewrite it.
	 */
	private final ArrayList<Map<String, Object>> _filteredContacts = new ArrayList<Map<String, Object>>();
	/**
	 * Filled by initRecentContacts during onCreate.
	 */
	private final ArrayList<Map<String, Object>> _recentContacts = new ArrayList<Map<String, Object>>();
	private AsyncTask<Void, Void, Void> _initContactsTask = null;
	private AsyncTask<Void, Void, Void> _initRecentTask = null;

	private AsyncTask<String, Void, Void> _filterContactsTask = null;
	private final SCPickNumberListItemViewDescription _vdItem = new SCPickNumberListItemViewDescription();

	/**
	 * -1 means the column has not been looked up yet.
	 */
	private int _cursorIndexPhoneNumber = -1;
	private int _cursorIndexPhoneType = -1;
	
	private final SimpleAdapter.ViewBinder _viewBinder = null;

}
