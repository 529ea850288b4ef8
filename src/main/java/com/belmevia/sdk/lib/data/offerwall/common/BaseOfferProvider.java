/*
 * Holds one provider's current offer list and picks random offers from it. getFilteredOffers keeps
 * offers carrying every requested type, optionally only top offers, and getRandomOffer draws one
 * of them while avoiding the index it returned last. Subclasses fill the list through setOffers,
 * from refreshOffers.
 */
package com.belmevia.sdk.lib.data.offerwall.common;

import com.belmevia.sdk.lib.util.GlobalRand;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;

public abstract class BaseOfferProvider implements IOfferProvider {

	private List<IOffer> _offers = new LinkedList<IOffer>();
	/**
	 * Index into the filtered list returned last, not an offer identity; -1 means none.
	 */
	private int _lastPos = -1;
	
	public BaseOfferProvider(){
		
	}
	
	@Override
	public List<IOffer> getOffers() {
		
		return _offers;
	}

	public synchronized void setOffers(List<IOffer> offers){
		_offers = offers;
	}
	
	@Override
	public synchronized void clear() {
		if(_offers != null)
			_offers.clear();
	}

	@Override
	public synchronized IOffer getRandomOffer(EnumSet<OfferType> filter, boolean onlyTopOffers, boolean allowSameTwice) {	
		try{
			ArrayList<IOffer> offers = getFilteredOffers(filter, onlyTopOffers);
			int size = offers.size();
			int pos;
			if(size == 0)
				return null;
			else
				pos = GlobalRand.nextInt(offers.size());
		
			// With 3 offers and a last index of 2, a draw of 2 becomes 0. With a single offer
			// equal to the last pick, null is returned and the memory is reset, so the next call
			// can return that offer.
			if(pos == _lastPos){
				if(size == 1){
					_lastPos = -1;
					return null;
				}
				pos = (pos + 1) % size;
			}
			_lastPos = pos;
			return offers.get(pos);
		}catch(Exception e){
			// return null at the end
		}
		return null;
	}
	
	public synchronized ArrayList<IOffer> getFilteredOffers(EnumSet<OfferType> filter, boolean onlyTopOffers){
		ArrayList<IOffer> offers = new ArrayList<IOffer>();
		if(_offers == null)
			return offers;
		for(IOffer curOffer : _offers){
			// Non-inclusive matching requires each filter type to be present on the offer.
			boolean matches = curOffer.matches(filter, false);
			boolean validOffer = !onlyTopOffers || curOffer.isTopOffer(); 
			if(matches &&validOffer){
				offers.add(curOffer);
			}
		}
		return offers;
	}
}
