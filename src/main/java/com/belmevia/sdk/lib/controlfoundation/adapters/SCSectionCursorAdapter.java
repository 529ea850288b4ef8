/*
 * Supplies the header and view-type pieces the base section cursor adapter asks for: each row's
 * section is the string from getGroupName, headers are inflated from the given layout with their
 * title TextView cached in a view tag, and view types are chosen per position through overridable
 * hooks.
 */
package com.belmevia.sdk.lib.controlfoundation.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;

public abstract class SCSectionCursorAdapter extends SCBaseSectionCursorAdapter {
	public static final int TYPE_COUNT = 2;

	private int _headerLayout;
	private int _headerTitleId;

	public SCSectionCursorAdapter(Context context, Cursor c, int headerLayout,
			int headerTitleId) {
		super(context, c, 0);
		Ln.d("fc_db", "SCSectionCursorAdapter2()");
		_headerLayout = headerLayout;
		_headerTitleId = headerTitleId;
	}

	@Override
	protected Object getSectionFromCursor(Cursor cursor) {
		// The default getGroupName returns an empty string for every row, so subclasses override
		// it to give rows their own sections.
		return getGroupName(cursor, -1);
	}

	@Override
	protected View newSectionView(Context context, Object section,
			ViewGroup parent) {
		return getLayoutInflater().inflate(_headerLayout, parent, false);

	}

	@Override
	protected void bindSectionView(View view, Context context, int position, Object section) {
		HeaderViewHolder vh = (HeaderViewHolder) view
				.getTag(R.id.sc_tag_id_viewholder);

		// The holder is stored under sc_tag_id_viewholder on first bind so later binds of a
		// recycled header skip findViewById; a layout without the title id throws here.
		if (vh == null) {
			TextView title = (TextView) view.findViewById(_headerTitleId);
			if (title == null)
				throw new IllegalStateException(
						"No title TextView found in this header view");
			vh = new HeaderViewHolder(title);
			view.setTag(R.id.sc_tag_id_viewholder, vh);
		}
		
		vh.title.setText(section.toString());

	}

	protected String getGroupName(Cursor c, int groupColumn) {
		return "";
	}
	
	public int getSectionViewType(int listPosition) {
		return 0;
	}

	public int getItemViewType(int listPosition, Cursor c) {
		return 1;
	}

	@Override
	final public int getItemViewType(int listPosition) {
		if (isSection(listPosition)) {
			return getSectionViewType(listPosition);
		} else {
			// Item rows are typed by the hook with the Cursor returned for that position; the
			// defaults give 0 for sections and 1 for items, matching TYPE_COUNT of 2.
			final Cursor c = (Cursor) getItem(listPosition);
			return getItemViewType(listPosition, c);
		}
	}
	
	public static class HeaderViewHolder {
		public TextView title;

		public HeaderViewHolder() {

		}

		public HeaderViewHolder(TextView title) {
			super();
			this.title = title;
		}
	}
}
