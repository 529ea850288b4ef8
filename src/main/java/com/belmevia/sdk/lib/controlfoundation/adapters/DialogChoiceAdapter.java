/*
 * Shows rows of title, summary and image taken from maps under the KEY_ constants, and pairs each
 * row with the Runnable at the same position, which getItem returns in place of the map. Empty
 * text and a zero image resource hide their views, so a row with only a title collapses the unused
 * parts of the two-line layout.
 */
package com.belmevia.sdk.lib.controlfoundation.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.extra.StringExtra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DialogChoiceAdapter extends SimpleAdapter {
	public static final String KEY_TITLE = "title";
	public static final String KEY_SUMMARY = "summary";
	public static final String KEY_IMAGE = "image";
	
	private final List<Runnable> _runnables;

	public DialogChoiceAdapter(Context context, ArrayList<HashMap<String, Object>> data, List<Runnable> runnables) {
		this(context, R.layout.sc_std_two_line_row, data, runnables);
	}		
	
	public DialogChoiceAdapter(Context context, int lineLayout, ArrayList<HashMap<String, Object>> data, List<Runnable> runnables) {
		super(context, data, lineLayout, new String[] {KEY_TITLE, KEY_SUMMARY, KEY_IMAGE},
                new int[] {R.id.Title, R.id.Summary, R.id.Image});
		_runnables = runnables;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return super.getView(position, convertView, parent);
	}

	@Override
	public Object getItem(int position) {
		// The check position <= size - 1 makes a position past the Runnable list, or a missing
		// list, yield null instead of throwing.
		return _runnables != null && position <= _runnables.size() - 1 ? _runnables.get(position) : null;
	}	


	@Override
	public void setViewImage(ImageView v, int value) {
		// Zero names no drawable, so the view is hidden rather than left blank; visibility is set
		// in both branches because rows are recycled.
		if(value == 0) {
			v.setVisibility(View.GONE);
		}
		else {
			v.setVisibility(View.VISIBLE);
			super.setViewImage(v, value);
		}
	}

	@Override
	public void setViewText(TextView v, String text) {
		if(StringExtra.isNullOrEmpty(text)) {
			v.setVisibility(View.GONE);
		}
		else {
			v.setVisibility(View.VISIBLE);
			super.setViewText(v, text);
		}
	}
}
