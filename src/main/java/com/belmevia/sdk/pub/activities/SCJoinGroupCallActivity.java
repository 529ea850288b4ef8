package com.belmevia.sdk.pub.activities;

import android.app.Activity;
import android.os.Bundle;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.facade.SCCoreFacade;

/**
 * Shown when a group call starts: joins the group call of the group in sc_extra_data_groupid and
 * closes again.
 */
public class SCJoinGroupCallActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int layout = getIntent().getIntExtra("sc_extra_layout", 0);
		setContentView(layout != 0 ? layout : R.layout.sc_groupcall_join);

		final String groupid = getIntent().getStringExtra("sc_extra_data_groupid");
		Ln.d("fc_tmp", "SCJoinGroupCallActivity.onCreate() - groupid: %s", groupid);
		// Only on the first start; a re-created activity does not call again.
		if (savedInstanceState == null && !StringExtra.isNullOrEmpty(groupid)) {
			try {
				// A member joins by calling the group; group calls are video calls.
				SCCoreFacade.instance().call(groupid, true, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		finish();
	}

}
