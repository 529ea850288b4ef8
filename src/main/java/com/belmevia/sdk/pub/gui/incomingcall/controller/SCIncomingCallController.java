package com.belmevia.sdk.pub.gui.incomingcall.controller;

import android.app.Activity;
import android.view.View;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.data.core.Providers;
import com.belmevia.sdk.lib.util.eventindication.CallIndication;
import com.belmevia.sdk.pub.common.SCCallInData;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.StartType;
import com.belmevia.sdk.pub.data.IDataChangedListener;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.SCBasePictureController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.incomingcall.decorator.ICallInDecorator;
import com.belmevia.sdk.pub.gui.incomingcall.decorator.SCCallInDecorator;

/**
 * Controller of the incoming call screen. It shows the call held by the incoming call provider,
 * rings while the screen is up, and finishes once the call is taken, rejected or ended by the
 * caller.
 */
public class SCIncomingCallController extends SCBasePictureController<SCCallInViewHolder>
		implements IIncomingCallController, IDataChangedListener<SCCallInData> {

	private ICallInDecorator _decorator = new SCCallInDecorator();
	private SCCallInData _data;

	public SCIncomingCallController(View view, SCViewDescription viewDescription) {
		super(view, viewDescription);
	}

	public void setDecorator(ICallInDecorator decorator) {
		_decorator = decorator;
	}

	@Override
	public void onCreate(Activity context, SCActivityResultDispatcher resultDispatcher) {
		super.onCreate(context, resultDispatcher);
		_data = Providers.getIncomingCallProvider().getData();
		Providers.getIncomingCallProvider().addDataChangedListener(this, false);
		CallIndication.instance().indicateCall(context);
		onDecorate();
	}

	@Override
	public synchronized void onDestroy() {
		Providers.getIncomingCallProvider().removeDataChangedListener(this);
		CallIndication.instance().stopIndication();
		super.onDestroy();
	}

	@Override
	public SCCallInData getData() {
		return _data;
	}

	/**
	 * Called by the provider, on the thread that delivered the call event.
	 */
	@Override
	public void onDataChanged(final SCCallInData data) {
		Ln.d("fc_tmp", "SCIncomingCallController.onDataChanged() - status: %s", data != null ? data.getStatus() : null);
		if (data == null || getHandler() == null)
			return;
		if (data.getStatus() != null && data.getStatus().isTerminationStatus()) {
			// The caller hung up before the call was taken.
			CallIndication.instance().stopIndication();
			finish();
		}
		else if (data.isValid(SCCallInData.ValidContent.Interlocutor)) {
			getHandler().post(new Runnable() {
				@Override
				public void run() {
					_data = data;
					onDecorate();
				}
			});
		}
	}

	@Override
	public void onButtonRejectClick(View v) {
		Ln.d("fc_tmp", "SCIncomingCallController.onButtonRejectClick()");
		try {
			SCCoreFacade.instance().hangup();
		}
		catch (IllegalStateException e) {
			e.printStackTrace();
		}
		CallIndication.instance().stopIndication();
		finish();
	}

	@Override
	public void onButtonTakeAudioClick(View v) {
		takeCall(false);
	}

	@Override
	public void onButtonTakeVideoClick(View v) {
		takeCall(true);
	}

	protected void takeCall(boolean asVideo) {
		Ln.d("fc_tmp", "SCIncomingCallController.takeCall() - video: %b", asVideo);
		try {
			// A taken call goes on in the call bar (with the call's "to" for group calls).
			if (SCCoreFacade.instance().takeCall(asVideo) && _data != null) {
				C2CallSdk.startControl().openCallbar(getContext(), null, _data.getInterlocutorId(), _data.getTo(),
						R.layout.sc_callbar, StartType.Activity);
			}
		}
		catch (IllegalStateException e) {
			e.printStackTrace();
		}
		finish();
	}

	protected void onDecorate() {
		if (_decorator != null) {
			_decorator.decorate(this);
		}
	}

	@Override
	protected SCCallInViewHolder onCreateViewHolder(View view, SCViewDescription viewDescription) {
		return new SCCallInViewHolder(view, viewDescription);
	}

	@Override
	protected void onBindViewHolder(SCCallInViewHolder vh) {
		super.onBindViewHolder(vh);
		bindClickListener(vh.getItemButtonReject(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonRejectClick(v);
			}
		});
		bindClickListener(vh.getItemButtonTakeAudio(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonTakeAudioClick(v);
			}
		});
		bindClickListener(vh.getItemButtonTakeVideo(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonTakeVideoClick(v);
			}
		});
	}
}
