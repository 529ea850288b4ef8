package com.belmevia.sdk.pub.gui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belmevia.sdk.lib.controlfoundation.adapters.DialogChoiceAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A list of choices, each with title, summary and icon. Clicking a choice dismisses the dialog and
 * runs the choice's runnable. Built with SCChoiceDialog.Builder.
 */
public class SCChoiceDialog extends Dialog {

	private final ArrayList<HashMap<String, Object>> _items;
	private final List<Runnable> _runnables;

	protected SCChoiceDialog(Context context, ArrayList<HashMap<String, Object>> items, List<Runnable> runnables) {
		super(context);
		_items = items;
		_runnables = runnables;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView list = new ListView(getContext());
		list.setAdapter(new DialogChoiceAdapter(getContext(), _items, _runnables));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				Runnable r = (Runnable) parent.getItemAtPosition(position);
				if (r != null) {
					r.run();
				}
			}
		});
		setContentView(list);
	}

	public static class Builder {
		private final Context _context;
		private final ArrayList<HashMap<String, Object>> _items = new ArrayList<HashMap<String, Object>>();
		private final List<Runnable> _runnables = new ArrayList<Runnable>();

		public Builder(Context context) {
			_context = context;
		}

		/**
		 * A resource id of 0 leaves the summary or icon out.
		 */
		public Builder addItem(int titleRes, int summaryRes, int iconRes, Runnable runnable) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put(DialogChoiceAdapter.KEY_TITLE, titleRes != 0 ? _context.getString(titleRes) : null);
			item.put(DialogChoiceAdapter.KEY_SUMMARY, summaryRes != 0 ? _context.getString(summaryRes) : null);
			item.put(DialogChoiceAdapter.KEY_IMAGE, iconRes);
			_items.add(item);
			_runnables.add(runnable);
			return this;
		}

		public SCChoiceDialog build() {
			return new SCChoiceDialog(_context, _items, _runnables);
		}
	}
}
