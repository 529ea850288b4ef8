package com.belmevia.sdk.pub.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.activities.core.SCBaseFragmentActivity;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.events.SCBaseControllerEvent;
import com.belmevia.sdk.pub.gui.sharelocation.controller.IShareLocationController;
import com.belmevia.sdk.pub.gui.sharelocation.controller.SCShareLocationControllerFactory;
import com.google.android.gms.maps.MapFragment;

/**
 * Lets the user pick the current location or a nearby place. The chosen location or place comes
 * back as the activity result, the controller event under "fc_extra_data_controller_event".
 */
public class SCShareLocationActivity extends SCBaseFragmentActivity implements IControllerRequestListener {

	private final SCActivityResultDispatcher _resultDispatcher = new SCActivityResultDispatcher();
	private IShareLocationController _controller;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int layout = getLayoutFromIntent();
		View view = layout != 0 ? getLayoutInflater().inflate(layout, null) : onCreateDefaultView();
		setContentView(view);
		onAddMapFragment(view);

		_controller = new SCShareLocationControllerFactory(_resultDispatcher, this)
				.onCreateController(view, C2CallSdk.instance().getVD().shareLocation());
		_controller.setRequestListener(this);
		_controller.onCreate(this, _resultDispatcher);
	}

	/**
	 * The controller takes its map from the fragment at sc_share_location_mapfragment; a layout
	 * with only a container there gets the map fragment added.
	 */
	protected void onAddMapFragment(View view) {
		if (getFragmentManager().findFragmentById(R.id.sc_share_location_mapfragment) == null
				&& view.findViewById(R.id.sc_share_location_mapfragment) instanceof ViewGroup) {
			getFragmentManager().beginTransaction().add(R.id.sc_share_location_mapfragment, new MapFragment()).commit();
			getFragmentManager().executePendingTransactions();
		}
	}

	/**
	 * Used without a layout extra: the views the share location description refers to.
	 */
	protected View onCreateDefaultView() {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);

		FrameLayout map = new FrameLayout(this);
		map.setId(R.id.sc_share_location_mapfragment);
		root.addView(map, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		TextView address = new TextView(this);
		address.setId(R.id.sc_share_location_label_address);
		root.addView(address, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		ListView places = new ListView(this);
		places.setId(R.id.sc_share_location_list_places);
		root.addView(places, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		Button submit = new Button(this);
		submit.setId(R.id.sc_share_location_btn_submit);
		submit.setText(android.R.string.ok);
		root.addView(submit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		return root;
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (_controller != null) {
			_controller.onStart();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (_controller != null) {
			_controller.onResume();
		}
	}

	@Override
	protected void onPause() {
		if (_controller != null) {
			_controller.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		if (_controller != null) {
			_controller.onStop();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (_controller != null) {
			_controller.onDestroy();
			_controller = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		_resultDispatcher.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		if (_controller == null || !_controller.onBackPressed()) {
			super.onBackPressed();
		}
	}

	@Override
	public void onControllerEvent(SCBaseControllerEvent event) {
		Ln.d("fc_tmp", "SCShareLocationActivity.onControllerEvent() - %s", event.getEventType());
		switch (event.getEventType()) {
		case ShareLocation:
		case SharePlace: {
			Intent result = new Intent();
			result.putExtra(SCBaseControllerEvent.KEY_MEDITOR_EVENT, event);
			setResult(RESULT_OK, result);
		}
			break;
		case Finish:
			finish();
			break;
		default:
			break;
		}
	}

}
