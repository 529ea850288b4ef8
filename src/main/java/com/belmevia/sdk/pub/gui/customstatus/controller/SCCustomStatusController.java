package com.belmevia.sdk.pub.gui.customstatus.controller;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.common.SCProfile;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.util.SimpleAsyncTask;

import java.util.List;

/**
 * Controller of the custom status screen. The status is the profile's custom status: it is shown
 * on start, a predefined text can be picked from the list, and the set and clear buttons store it
 * (or an empty one) on the server and finish the screen.
 */
public class SCCustomStatusController extends SCBaseController<SCCustomStatusViewHolder> implements ICustomStatusController {

	private final List<String> _predefined;

	public SCCustomStatusController(View view, SCViewDescription viewDescription, List<String> predefined) {
		super(view, viewDescription);
		_predefined = predefined;
	}

	@Override
	public void onCreate(Activity context, SCActivityResultDispatcher resultDispatcher) {
		super.onCreate(context, resultDispatcher);
		final SCProfile profile = SCCoreFacade.instance().getProfile();
		if (profile != null) {
			setText(getViewHolder().getItemTextStatus(), StringExtra.toNiceString(profile.getCustomSatus()));
		}
		if (_predefined != null) {
			setAdapter(getViewHolder().getItemListPredefined(),
					new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, _predefined));
		}
	}

	@Override
	public String getStatus() {
		return getText(getViewHolder().getItemTextStatus()).trim();
	}

	@Override
	public void setStatus(String status) {
		setText(getViewHolder().getItemTextStatus(), status);
	}

	@Override
	public void onButtonSetClick(View v) {
		save(getStatus());
	}

	@Override
	public void onButtonClearClick(View v) {
		setStatus("");
		save(null);
	}

	@Override
	public void onListPredefinedItemClick(AdapterView<?> parent, View view, int pos, long id) {
		if (_predefined != null && pos >= 0 && pos < _predefined.size()) {
			setStatus(_predefined.get(pos));
		}
	}

	protected void save(final String status) {
		Ln.d("fc_tmp", "SCCustomStatusController.save() - status: %s", status);
		new SimpleAsyncTask<Boolean>(getContext(), 0, null, getContext().getString(R.string.sc_msg_unknown_error)) {
			@Override
			protected Boolean doInBackground(Void... params) {
				final SCProfile profile = SCCoreFacade.instance().getProfile();
				if (profile == null) {
					return false;
				}
				profile.setCustomSatus(StringExtra.isNullOrEmpty(status) ? null : status);
				return SCCoreFacade.instance().updateProfile(profile);
			}

			@Override
			protected void onSuccess(Boolean result) {
				finish();
			}
		}.execute();
	}

	@Override
	protected SCCustomStatusViewHolder onCreateViewHolder(View view, SCViewDescription viewDescription) {
		return new SCCustomStatusViewHolder(view, viewDescription);
	}

	@Override
	protected void onBindViewHolder(SCCustomStatusViewHolder vh) {
		if (vh == null) {
			throw new IllegalStateException("ViewHolder must not be null!");
		}
		bindClickListener(vh.getItemButtonRequestStatus(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonSetClick(v);
			}
		});
		bindClickListener(vh.getItemButtonClear(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonClearClick(v);
			}
		});
		bindItemClickListener(vh.getItemListPredefined(), new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				onListPredefinedItemClick(parent, view, pos, id);
			}
		});
	}
}
