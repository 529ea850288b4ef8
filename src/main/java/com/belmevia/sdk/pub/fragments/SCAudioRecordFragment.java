/*
 * Fragment for audio recording that requires an output path in its arguments. onCreate reads and
 * checks the path. After the base creates the controller, the path is passed to it with
 * setOutputFile, so a fragment built without create fails early.
 */
package com.belmevia.sdk.pub.fragments;

import android.os.Bundle;
import android.view.View;

import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.fragments.core.IFragmentCallbacks;
import com.belmevia.sdk.pub.fragments.core.SCBaseFragment;
import com.belmevia.sdk.pub.gui.audiorecord.controller.IAudioRecordController;
import com.belmevia.sdk.pub.gui.audiorecord.controller.SCAudioRecordController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCAudioRecordFragment extends SCBaseFragment<IAudioRecordController, SCAudioRecordFragment.Callbacks> {

	public static SCAudioRecordFragment create(int layout, String output){
		SCAudioRecordFragment f = new SCAudioRecordFragment();
		Bundle args = new Bundle();
		// This key, spelled exactly this way, must match the one read in onCreate.
		args.putString("sc_etxra_data_audio_record_output_path", output);
		args.putInt("sc_extra_layout", layout);
		f.setArguments(args);
		return f;
	}
	
	public interface Callbacks extends IFragmentCallbacks {
	}

	private String _output;
	
	public SCAudioRecordFragment() {
		super(Callbacks.class);
	}

	@Override
	protected int getDefaultLayout() {
		return R.layout.sc_audio_record;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fails fast when the path is missing or empty; without the create factory getArguments()
		// can also be null here.
		_output = getArguments().getString("sc_etxra_data_audio_record_output_path");
		if(StringExtra.isNullOrEmpty(_output)){
			throw new IllegalStateException("Extra data EXTRA_DATA_OUTPUT must not be null!");
		}
	}

	@Override
	protected void onControllerPostCreate(IAudioRecordController controller) {
		super.onControllerPostCreate(controller);
		// _output was set in onCreate, which runs before this hook is reached.
		controller.setOutputFile(_output);
	}
	@Override
	protected SCViewDescription onCreateViewDescription() {
		return C2CallSdk.instance().getVD().audioRecord();
	}

	@Override
	protected IAudioRecordController onCreateController(View v, SCViewDescription vd) {
		return new SCAudioRecordController(v, vd);
	}


}
