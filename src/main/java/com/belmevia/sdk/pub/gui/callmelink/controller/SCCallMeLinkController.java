/*
 * Drives the call-me-link screen. It holds the current link data, binds the activation switch and
 * share button, and re-runs the decorator whenever data is set. onCreate first checks the
 * call-me-link feature and ends the screen with a finish event if the check fails. Toggling the
 * switch asks the service to change the link's active state on a background thread, then fetches
 * the link again, stores it in the user profile and shows it.
 */
package com.belmevia.sdk.pub.gui.callmelink.controller;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.core.management.affiliate.AffiliateManager;
import com.belmevia.sdk.core.management.affiliate.data.AppUse;
import com.belmevia.sdk.lib.data.core.C2CallServiceMediator;
import com.belmevia.sdk.lib.data.core.Providers;
import com.belmevia.sdk.lib.util.extra.ShareExtra;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.lib.util.extra.ToastExtra;
import com.belmevia.sdk.pub.common.SCCallMeLink;
import com.belmevia.sdk.pub.common.SCProfile;
import com.belmevia.sdk.pub.gui.callmelink.decorator.ICallMeLinkDecorator;
import com.belmevia.sdk.pub.gui.callmelink.decorator.SCCallMeLinkDecorator;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.events.SCFinishEvent;

public class SCCallMeLinkController extends SCBaseController<ICallMeLinkViewHolder> implements ICallMeLinkController {
	//=========================================================================
	// Fields
	//=========================================================================
	private SCCallMeLink _data; 

	/**
	 * Defaults to the standard decorator; setting it to null makes setData only store the data.
	 */
	private ICallMeLinkDecorator _decorator = new SCCallMeLinkDecorator();
	
	//=========================================================================
	// Constructors
	//=========================================================================
	public SCCallMeLinkController(View view, SCViewDescription viewDescription) {
		super(view, viewDescription);
	}

	//=========================================================================
	// Getters / Setters
	//=========================================================================
	public void setDecorator(ICallMeLinkDecorator decorator) {
		_decorator = decorator;
	}
	
	@Override
	public void onCreate(Activity context, SCActivityResultDispatcher resultDispatcher) {
		boolean res = AffiliateManager.instance().ensureFeature(AppUse.USE_CALLMELINK);
		// When the feature check fails, the base onCreate is skipped, so the screen is finished
		// without the base setup running.
		if(!res) {
			fireEvent(new SCFinishEvent());
		}
		else {
			super.onCreate(context, resultDispatcher);
		}
	}
	

	@Override
	public SCCallMeLink getData() {
		return _data;
	}

	@Override
	public void setData(SCCallMeLink data) {
		// Data is stored before decorating so the decorator reads the new value through getData.
		_data = data;
		if(_decorator != null)
			_decorator.decorate(this);

	}

	@Override
	public void onButtonShareClicked(View v) {
		// Nothing is shared when no data is set or the link is empty.
		if(_data != null && !StringExtra.isNullOrEmpty(_data.getLink()))
			ShareExtra.shareText(getContext(), _data.getLink());
	}

	@Override
	public void onSwitchActivateChanged(CompoundButton button, final boolean isChecked) {
		
		
		new AsyncTask<Void, Void, SCCallMeLink>() {
			protected SCCallMeLink doInBackground(Void... params) {
				// Runs on a worker thread and returns null if activation is refused, the service
				// returns no link, or any exception occurs; onPostExecute reports that null as an
				// error toast.
				try {
					boolean res = C2CallServiceMediator.instance().setCallmeLinkActive(isChecked);
					if(!res)
						return null;
				
					SCCallMeLink data = (SCCallMeLink)C2CallServiceMediator.instance().getCallmeLink();
					if(data != null) {
						return data;
					}
				}
				catch(Exception ex) {
					ex.printStackTrace();
				}
				
				return null;
				
				
			}
			
			protected void onPostExecute(SCCallMeLink data) {
				if(data == null) {
					Ln.e("fc_error","* * * Error: CallmeLink: link is null!");
					ToastExtra.showToast(getContext(), getContext().getString(R.string.sc_msg_unknown_error), Toast.LENGTH_SHORT, Gravity.CENTER);
				}
				else {
					final SCCallMeLink cml = data;
					Ln.d("fc_tmp","DefaultCallMeLinkMediator.onSwitchActivateChanged() - CallmeLink: %s - %b", cml.getLink(), cml.isActive());
					// Runs on the UI thread. When a profile is available, the link is saved there
					// and the profile listener is notified. The final setData then shows the
					// fetched link whether or not a profile exists.
					SCProfile profile = Providers.getProfileProvider().getData();
					if(profile != null) {
						profile.setCallMeLink(data);
						setData(profile.getCallMeLink());
						C2CallServiceMediator.instance().getEventListener().getUserProfileProvider().notifyExternalChange();
					}
		
					setData(data);
				}
				
			}
			
		}.execute();
		
	}

	//=========================================================================
	// Methods from / for super class
	//=========================================================================
	@Override
	protected ICallMeLinkViewHolder onCreateViewHolder(View v,
			SCViewDescription vd) {
		return new SCCallMeLinkViewHolder(v, vd);
	}

	@Override
	protected void onBindViewHolder(ICallMeLinkViewHolder vh) {
		if(vh == null) {
			// Binding needs a view holder; a null one stops with IllegalStateException.
			throw new IllegalStateException("ViewHolder must not be unll!");
		}
		
		onBindSwitchActivate(vh);
		onBindButtonShare(vh);
	}
	
	//=========================================================================
	// Implementation
	//=========================================================================
	private void onBindSwitchActivate(ICallMeLinkViewHolder vh) {
		// The switch forwards to onSwitchActivateChanged, so each check change starts a service
		// call.
		bindCheckChangedListener(vh.getItemSwitchActivate(), new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				onSwitchActivateChanged(buttonView, isChecked);
				
			}
		});
	}
	
	
	private void onBindButtonShare(ICallMeLinkViewHolder vh) {
		// Clicks go through onButtonShareClicked, so a subclass that overrides it also changes
		// what the button does.
		bindClickListener(vh.getItemButtonShare(), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onButtonShareClicked(v);
				
			}
		});
	}

}
