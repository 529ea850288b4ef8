/*
 * Base offer that holds an offer's data and builds a unique picture key from the provider name and
 * id. It decides whether the offer is free or a top offer and opens the offer URL on action.
 * Offers are ordered by an assigned sorted position, or through OfferComparator when no position
 * is set. Subclasses supply getOfferProviderName, which both the constructor and getUniqueId call.
 */
package com.belmevia.sdk.lib.data.offerwall.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.lib.debug.CompileTimeCondition;

import java.util.EnumSet;
import java.util.UUID;

public abstract class BaseOffer implements IOffer {

	private String 			_id;
	private String 			_uniqueId;
	private String			_name;
	private String			_description;
	private String			_offerUrl;
	private String			_largeImageUrl;
	private String			_smallImageUrl;
	private EnumSet<OfferType> _type;
	private int				_price;
	private int				_reward;
	/**
	 * Null means not forced, so isTopOffer computes the value from the type set.
	 */
	private Boolean 		_forcedTopOffer = null;
	/**
	 * -1 means no sorted position is assigned; compareTo uses positions only when both sides are
	 * non-negative.
	 */
	private int				_sortedPos = -1;
	private boolean			_lastPictureLoadFailed;
	
	public BaseOffer(){
		
	}
	
	public BaseOffer(String id, 
			String name, 
			String description,
			String offerUrl, 
			String largeImageUrl, 
			String smallImageUrl, 
			EnumSet<OfferType> type,
			int price,
			int reward
			){
		// getOfferProviderName is called here before subclass fields are set, so implementations
		// must not rely on instance state; AarkiOffer returns constants.
		if(CompileTimeCondition.SHOW_OFFER_PROVIDERS)
			name = getOfferProviderName(true) + ", " + name;
		
		// A null id becomes a random UUID, so such ids are not stable between runs.
		_id 				= id == null ? UUID.randomUUID().toString() : id;
		_name 				= name;
		_description 		= description;
		_offerUrl 			= offerUrl;
		_largeImageUrl 		= largeImageUrl;
		_smallImageUrl 		= smallImageUrl;
		_type 				= type;
		_price 				= price;
		_reward				= reward;
	}
	

	@Override
	public String getUniqueId() {
		// Built once on first use, for example "Aarki:abc" for an Aarki offer with id "abc".
		if(_uniqueId == null){
			_uniqueId = getOfferProviderName(false) + ":" + _id;
		}
		return _uniqueId;
	}

	@Override
	public String getName() {
		return _name;
	}
	
	public String getDescription(){
		return _description;
	}

	@Override
	public String getOffertUrl() {
		return _offerUrl;
	}

	@Override
	public int getPrice() {
		return _price;
	}


	@Override
	public int getReward() {
		return _reward;
	}

	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	public String getId() {
		return _id;
	}

	@Override
	public EnumSet<OfferType> getType() {
		return _type;
	}

	@Override
	public boolean isFree() {
		EnumSet<OfferType> type = getType();
		// A null type set is not free. An offer carrying both Free and NonFree is not free.
		return type != null && type.contains(OfferType.Free) && !type.contains(OfferType.NonFree);
	}
	
	@Override
	public String getPictureId() {
		return getUniqueId();
	}

	@Override
	public void setSmallPictureUrl(String url) {
		_smallImageUrl = url;		
	}

	@Override
	public String getSmallPictureUrl() {
		return _smallImageUrl;
	}

	@Override
	public void setLargePictureUrl(String url) {
		_largeImageUrl = url;		
	}

	@Override
	public String getLargePictureUrl() {
		return _largeImageUrl;
	}

	@Override
	public boolean hasPicture() {
		return !StringExtra.isNullOrEmpty(_largeImageUrl) || !StringExtra.isNullOrEmpty(_smallImageUrl);
	}

	@Override
	public Bitmap getLocalPicture() {
		return null;
	}
	
	@Override
	public Bitmap getImageData(boolean largePicture) {
		return null;
	}


	@Override
	public int getDefaultPictureRef() {
		return 0;
	}
	
	@Override
	public boolean getLastPictureLoadFailed() {
		return _lastPictureLoadFailed;
	}

	@Override
	public void setLastPictureLoadFailed(boolean value) {
		_lastPictureLoadFailed = value;
	}
	
	@Override
	public String getPictureUrl(boolean larghePicture) {
		if(larghePicture)
			return getLargePictureUrl();
		else
			return getSmallPictureUrl();
	}


	@Override
	public boolean isTopOffer() {
		// A value set through forceTopOffer always wins. Otherwise an offer is top when it is free
		// and not a survey, so Free+Download is top and Free+Survey is not.
		return _forcedTopOffer != null ? _forcedTopOffer.booleanValue() 
							    : isFree() 
							   && getType() != null
							   && !getType().contains(OfferType.Survey);
	}

	@Override
	public boolean onPerformAction(Context activity) {
		String url = this.getOffertUrl(); 
		
		if(!StringExtra.isNullOrEmpty(url)){		
			Ln.d("fc_tmp", "Offer url: %s", url);
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getOffertUrl()));
			// NEW_TASK allows the context to be a non-Activity context, such as the application
			// context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
			
			// Only a launched offer marks the offerwall manager dirty; an empty URL returns false
			// with no side effects.
			OfferwallManager.instance().setDirty(true);
			
			return true;
		}
			
		
		return false;
	}

	public Boolean getForcedTopOffer() {
		return _forcedTopOffer;
	}

	@Override
	public void forceTopOffer(boolean topOffer) {
		_forcedTopOffer = topOffer;
	}


	@Override
	public int getSortedPos() {
		return _sortedPos;
	}

	@Override
	public void setSortedPos(int value) {
		_sortedPos = value;
	}
	
	@Override
	public int compareTo(IOffer another) {
		// Comparing against null returns 1, so this offer sorts after null.
		if(another == null)
			return 1;
		// Positions 2 and 5 give -3. If either side is still -1, ordering falls back to
		// OfferComparator.
		if(_sortedPos >= 0 && another.getSortedPos() >= 0){
			return _sortedPos - another.getSortedPos();
		}else{
			return OfferComparator.instance().compare(this, another);
		}
	}
	
	/**
	 * In inclusive mode the offer must contain at least one filter type; in non-inclusive mode it
	 * must contain every one. A null or empty filter matches in both modes. Type {Free, Download}
	 * against filter {Free, Survey} matches inclusively but not non-inclusively.
	 */
	@Override
	public boolean matches(EnumSet<OfferType> filter, boolean inclusive) {
		if(filter == null)
			return true;

		for (OfferType curType : filter) {
			boolean contains = _type != null && _type.contains(curType);
			if(contains)
				if(inclusive)
					return true;
				else
					continue;
			else if(!inclusive)
				return false;
		}
		
		return !inclusive || filter.isEmpty();
	}
	
}
