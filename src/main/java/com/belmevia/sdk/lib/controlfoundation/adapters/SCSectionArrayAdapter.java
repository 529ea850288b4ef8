/*
 * Turns a list of items into a list with a header row before each run of items sharing a group
 * name, which subclasses supply through getGroupName. calculateSectionHeaders records the list
 * position and group of each header in position order; the other methods convert between list
 * positions, headers included, and item indexes by counting those recorded positions. getView
 * hands headers to getHeaderView and items, with their item index, to the subclass's getItemView.
 */
package com.belmevia.sdk.lib.controlfoundation.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.belmevia.lib.androidlog.Ln;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class SCSectionArrayAdapter<T> extends ArrayAdapter<T>
		implements SectionIndexer {
	public static final int TYPE_HEADER = 0;
	public static final int TYPE_NORMAL = 1;
	public static final int TYPE_COUNT = 2;
	private final List<T> _items;
	protected String _groupColumnName;
	protected int _groupColumn;

	/**
	 * Keys are the list positions of headers and values their group names; insertion order is
	 * ascending position, which the counting loops below rely on.
	 */
	private final LinkedHashMap<Integer, String> _sectionsIndexer;

	protected int _headerLayout;
	protected int _headerTitleId;
	protected final LayoutInflater _layoutInflater;

	public static class SCViewHolder {
		public TextView textView;
	}

	public SCSectionArrayAdapter(Context context, List<T> objects,
			int headerLayout, int headerTitleId) {
		super(context, 0, objects);
		_items = objects;
		Ln.d("fc_db", "SCSectionArrayAdapter()");
		_sectionsIndexer = new LinkedHashMap<Integer, String>();
		_headerLayout = headerLayout;
		_headerTitleId = headerTitleId;
		_layoutInflater = LayoutInflater.from(context);

		if (objects != null) {
			// onCreate runs before headers are computed, so a subclass can prepare whatever
			// getGroupName reads.
			onCreate(objects);
			calculateSectionHeaders(objects);
		}
	}

	public void setHeaderLayout(int headerLayout) {
		_headerLayout = headerLayout;
	}

	public void setHeaderTitleId(int headerTitleId) {
		_headerTitleId = headerTitleId;
	}

	protected void onCreate(List<T> objects) {
	}

	public void setData(List<T> items) {
		super.clear();
		super.addAll(items);
		notifyDataSetChanged();
	}

	synchronized public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Headers are recomputed after every data change from the list given to the constructor,
		// so getCount and the position conversions follow that list.
		calculateSectionHeaders(_items);
	}

	synchronized private void calculateSectionHeaders(List<T> objects) {
		Ln.d("fc_filter", "SCSectionArrayAdapter.calculateSectionHeaders()...");
		synchronized (objects) {
			onPreCalculateSectionHeaders();
			int i = 0;
			String previous = "";
			int count = 0;
			_sectionsIndexer.clear();
			for (T cur : objects) {
				String group = getGroupName(cur);
				if (!group.equals(previous)
						&& !_sectionsIndexer.containsKey(group)) {
					// A header goes at the item's index plus the headers already placed: groups A,
					// A, B put the A header at 0, items at 1 and 2, and the B header at 2 + 1 = 3
					// with its item at 4.
					_sectionsIndexer.put(i + count, group);
					previous = group;
					count++;
				}
				i++;
			}
		}
		Ln.d("fc_filter",
				"SCSectionArrayAdapter.calculateSectionHeaders() - done. - %d",
				_sectionsIndexer.size());
	}

	protected void onPreCalculateSectionHeaders() {
	}

	protected abstract String getGroupName(T item);

	public String getGroupCustomFormat(Object obj){
		return null;
	}
	
	public View getHeaderView(final int position, View convertView,
			final ViewGroup parent) {
		if (convertView == null) {
			convertView = _layoutInflater.inflate(_headerLayout, parent, false);
		}

		final TextView tv;
		// A title id of 0 means the inflated header layout is itself the TextView.
		if (_headerTitleId == 0) {
			tv = (TextView) convertView;
		} else {
			tv = (TextView) convertView.findViewById(_headerTitleId);
		}

		String group = _sectionsIndexer.get(position);
		String customFormat = getGroupCustomFormat(group);
		
		if(customFormat != null)
			group = customFormat;
		
		tv.setText(group);
		return convertView;
	}

	public abstract View getItemView(final int position, View convertView,
			final ViewGroup parent);

	@Override
	final synchronized public View getView(final int position, View convertView,
			final ViewGroup parent) {
		final View v;
		final int type = getItemViewType(position);
		if (type == TYPE_HEADER) {
			v = getHeaderView(position, convertView, parent);
		} else {
			// Item views get the item index, not the list position, so subclasses can index their
			// own data directly.
			final int itemPos = getGroupForPosition(position);
			v = getItemView(itemPos, convertView, parent);
		}
		return v;
	}

	@Override
	synchronized public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	synchronized public int getCount() {
		final int count = super.getCount() + _sectionsIndexer.size();
		return count;
	}

	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) != TYPE_HEADER;
	}

	public int getPositionForGroup(int section) {
		return _sectionsIndexer.containsKey(section) ? section + 1 : section;
	}

	public int getGroupForPosition(int position) {
		int offset = 0;
		for (Integer key : _sectionsIndexer.keySet()) {
			// Counts headers before the position; in the A, A, B example position 4 passes headers
			// 0 and 3, giving item index 2.
			if (position > key)
				offset++;
			else
				break;
		}

		return position - offset;
	}

	public int internalGetItemViewType(int position) {
		// A position is a header exactly when it is a recorded key, since getPositionForGroup only
		// shifts recorded keys.
		return position == getPositionForGroup(position) ? TYPE_NORMAL
				: TYPE_HEADER;
	}

	@Override
	synchronized public int getItemViewType(int position) {
		return internalGetItemViewType(position);
	}

	@Override
	public Object[] getSections() {
		return _sectionsIndexer.values().toArray();
	}

	@Override
	public int getSectionForPosition(int position) {
		int section = 0;
		for (Map.Entry<Integer, String> curEntry : _sectionsIndexer.entrySet()) {
			if (curEntry.getKey() > position)
				break;
			section++;
		}
		// Returns the last header at or before the position, or 0: in the example position 2 is in
		// section 0 and position 4 in section 1.
		return section > 0 ? section - 1 : 0;
	}

	@Override
	public int getPositionForSection(int section) {
		int curSection = 0;

		for (Map.Entry<Integer, String> curEntry : _sectionsIndexer.entrySet()) {
			if (section == curSection) {
				return curEntry.getKey();
			}
			curSection++;
		}

		return 0;
	}
	
	public int getPositionOfCursorItem(int cursorPosition) {
		int position = 0;
		// Turns an item index into a list position by counting non-header positions until the
		// count exceeds the index; item 2 in the example lands at position 4, and an index past
		// the end gives getCount.
		for(int i = 0; i < getCount(); i++) {
			if(!_sectionsIndexer.containsKey(i))
				position++;
			
			if(position > cursorPosition)
				return i;
		}
		
		return getCount();
	}

}
