package com.belmevia.sdk.lib.controlfoundation.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Cursor adapter that puts a section header row before each run of rows with the same section
 * (getSectionFromCursor, read once per row in cursor order, so rows should arrive sorted). List
 * positions count the headers; the sections are recomputed whenever the data changes.
 */
public abstract class SCBaseSectionCursorAdapter extends CursorAdapter {

	private final LayoutInflater _layoutInflater;

	/** Per list position: the section object of a header row, or the cursor position (Integer). */
	private final List<Object> _rows = new ArrayList<Object>();
	private final List<Boolean> _isSection = new ArrayList<Boolean>();
	private boolean _dirty = true;

	public SCBaseSectionCursorAdapter(Context context, Cursor c, int flags) {
		super(context, c, flags);
		_layoutInflater = LayoutInflater.from(context);
	}

	protected abstract Object getSectionFromCursor(Cursor cursor);

	protected abstract View newSectionView(Context context, Object section, ViewGroup parent);

	protected abstract void bindSectionView(View view, Context context, int position, Object section);

	public abstract View newItemView(Context context, Cursor cursor, ViewGroup parent);

	public abstract void bindItemView(View view, Context context, Cursor cursor);

	/** Called before the sections are computed again. */
	protected void onPreCalculateSectionHeaders() {
	}

	protected LayoutInflater getLayoutInflater() {
		return _layoutInflater;
	}

	/** Computes the sections on first use after a change, when subclasses are fully set up. */
	private synchronized void ensureSections() {
		if (!_dirty) {
			return;
		}
		_dirty = false;
		_rows.clear();
		_isSection.clear();
		Cursor c = getCursor();
		if (c == null || c.isClosed()) {
			return;
		}
		onPreCalculateSectionHeaders();
		Object previous = null;
		boolean first = true;
		for (int i = 0; c.moveToPosition(i); i++) {
			Object section = getSectionFromCursor(c);
			if (first || (section == null ? previous != null : !section.equals(previous))) {
				_rows.add(section);
				_isSection.add(Boolean.TRUE);
				previous = section;
				first = false;
			}
			_rows.add(i);
			_isSection.add(Boolean.FALSE);
		}
	}

	public synchronized boolean isSection(int listPosition) {
		ensureSections();
		return listPosition >= 0 && listPosition < _isSection.size() && _isSection.get(listPosition);
	}

	private synchronized int toCursorPosition(int listPosition) {
		ensureSections();
		return (Integer) _rows.get(listPosition);
	}

	@Override
	public synchronized int getCount() {
		ensureSections();
		return _rows.size();
	}

	/** The section object of a header row; for an item row, the cursor moved to that row. */
	@Override
	public Object getItem(int listPosition) {
		if (isSection(listPosition)) {
			synchronized (this) {
				return _rows.get(listPosition);
			}
		}
		return super.getItem(toCursorPosition(listPosition));
	}

	@Override
	public long getItemId(int listPosition) {
		return isSection(listPosition) ? 0 : super.getItemId(toCursorPosition(listPosition));
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int listPosition) {
		return isSection(listPosition) ? 0 : 1;
	}

	@Override
	public boolean isEnabled(int listPosition) {
		return !isSection(listPosition);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public View getView(int listPosition, View convertView, ViewGroup parent) {
		if (isSection(listPosition)) {
			Object section = getItem(listPosition);
			View v = convertView != null ? convertView : newSectionView(mContext, section, parent);
			bindSectionView(v, mContext, listPosition, section);
			return v;
		}
		return super.getView(toCursorPosition(listPosition), convertView, parent);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return newItemView(context, cursor, parent);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		bindItemView(view, context, cursor);
	}

	@Override
	public void notifyDataSetChanged() {
		synchronized (this) {
			_dirty = true;
		}
		super.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetInvalidated() {
		synchronized (this) {
			_dirty = true;
		}
		super.notifyDataSetInvalidated();
	}
}
