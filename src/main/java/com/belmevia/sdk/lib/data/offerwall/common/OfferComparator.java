/*
 * Orders offers for display: higher priority first. At equal priority, two AarkiOffer instances go
 * by ascending position, then free comes before paid, more offer types come first and higher
 * reward comes first. The unique id breaks any remaining tie.
 */
package com.belmevia.sdk.lib.data.offerwall.common;

import com.belmevia.sdk.lib.data.offerwall.aarki.AarkiOffer;

import java.util.Comparator;
import java.util.EnumSet;

public class OfferComparator implements Comparator<IOffer> {
	private static OfferComparator __instance = new OfferComparator();
	public static OfferComparator instance(){
		return __instance;
	}
	
	
	public int compare(IOffer o1, IOffer o2) {
		int result = 0;
		if(o1.getPriority() != o2.getPriority()) {
			// Subtracting o1 from o2 gives descending order: priorities 5 and 3 give 3 - 5 = -2,
			// so the priority-5 offer sorts first.
			result = o2.getPriority() - o1.getPriority();
		}else {		
            int aarkiCmp = compareByAarkiSpecial(o1, o2);
			int priceComp = compareByPrice(o1, o2);
			int typeComp = compareByType(o1, o2);
			int rewardComp = compareByReward(o1, o2);

			if(aarkiCmp != 0){
                result = aarkiCmp;
            }else if(priceComp != 0) {
				result = priceComp;
			}else if(typeComp != 0) {
				result = typeComp;
			}else if(rewardComp != 0) {
				result = rewardComp;
			}else {
				result = o1.getUniqueId().compareTo(o2.getUniqueId());
			}
		}
		return result;
	}


    public int compareByAarkiSpecial(IOffer o1, IOffer o2) {
        // Exact class equality, so subclasses of AarkiOffer and mixed pairs fall through with 0.
        if(o1.getClass() == AarkiOffer.class && o2.getClass() == AarkiOffer.class) {
            return  ((AarkiOffer)o1).getPos() - ((AarkiOffer)o2).getPos();
        }
        return 0;
    }

	public int compareByReward(IOffer o1, IOffer o2) {
		return o2.getReward() - o1.getReward();
	}
	
	public int compareByPrice(IOffer o1, IOffer o2) {
		int result = 0;
		if(o1.isFree() && !o2.isFree()) {
			result = -1;
		}else if(o2.isFree() && !o1.isFree()) {
			result = 1;
		}
		return result;
	}	
	
	public int compareByType(IOffer o1, IOffer o2) {
		EnumSet<OfferType> type1 = o1.getType();
        EnumSet<OfferType> type2 = o2.getType();
        return type2.size() - type1.size();
	}
}
