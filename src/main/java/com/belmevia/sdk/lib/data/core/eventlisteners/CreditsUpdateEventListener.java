/*
 * Applies credit update events. The new credit goes to the credits provider, and its VAT flag goes
 * to the user profile data when that data is present. A rise over the last stored amount starts a
 * background reload of the offer provider. Events are ignored until a provider is set.
 */
package com.belmevia.sdk.lib.data.core.eventlisteners;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.data.core.Providers;
import com.belmevia.sdk.lib.data.credits.CreditsProvider;
import com.belmevia.sdk.lib.util.extra.PreferenceExtra;
import com.belmevia.sdk.pub.c2callclient.events.C2CallEventType;
import com.belmevia.sdk.pub.c2callclient.events.CreditsUpdateEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEvent;
import com.belmevia.sdk.pub.common.SCCredit;
import com.belmevia.sdk.pub.common.SCMoneyAmount;
import com.belmevia.sdk.pub.core.C2CallSdk;

public class CreditsUpdateEventListener extends BaseEventListener {



	private OfferwallRefreshThread _offerwallRefreshThread;
	private CreditsProvider _provider;


	public CreditsUpdateEventListener(SCEventListener parent) {
		super(parent);
	}

	@Override	
	public void onEvent(SCEvent event) {		
		if(event != null && event.getEventType() == C2CallEventType.CreditsUpdate) {
			if(_provider != null) {
				CreditsUpdateEvent evt = (CreditsUpdateEvent)event;
				SCCredit credits = evt.getCredits();

				if(this.getParent().getUserProfileProvider().getData() != null) {
					this.getParent().getUserProfileProvider().getData().setVat(credits.isVat());
				}

				_provider.setData(credits);

				handleCreditIncreased(credits);
			}				
		}
	}

	private void handleCreditIncreased(SCCredit credits) {

		if(credits != null) {
			try {
				String creditAmountKey = C2CallSdk.instance().getContext().getString(R.string.key_prefCreditAmount);
				// -1 means no amount has been stored yet. The new amount is saved before the
				// comparison, so an unchanged amount in the next event does not trigger a reload.
				int credit = PreferenceExtra.getInt(C2CallSdk.instance().getContext(), creditAmountKey, -1);
				PreferenceExtra.setInt(C2CallSdk.instance().getContext(), creditAmountKey, credits.getMoneyAmount().getAmount());

				if(credit >= 0) {
					SCCredit creditOld = new SCCredit(new SCMoneyAmount(credit, credits.getMoneyAmount()), credits.getCurrency(), credits.isVat());

					Ln.d("fc_tmp", "Credits update: %s / %s", creditOld.getMoneyAmount(), credits.getMoneyAmount());

					// For example, a stored 500 and a new 700 start a reload. A stored 700 and a
					// new 500, or no stored value, do not.
					if(creditOld.getMoneyAmount().getAmount() < credits.getMoneyAmount().getAmount()) {
						try { 

							// A reload that is still running is interrupted before a new one
							// starts.
							if(_offerwallRefreshThread != null && _offerwallRefreshThread.isAlive()) {
								_offerwallRefreshThread.interrupt();
							}

							_offerwallRefreshThread = new OfferwallRefreshThread();
							_offerwallRefreshThread.start();

						} catch(Exception e) { e.printStackTrace(); }
					}
				}
			} catch (Exception e) { e.printStackTrace(); }
		}			
	}

	public void setProvider(CreditsProvider creditsProvider) {
		_provider = creditsProvider;		
	}

	public CreditsProvider getProvider() {
		return _provider;
	}
	

	private class OfferwallRefreshThread extends Thread {		

		@Override
		public void run() {
			
			try {
				// Any failure of the reload is discarded.
				Providers.getOfferProvider().reload();
			} catch(Exception e) { }
		}
	}	

}
