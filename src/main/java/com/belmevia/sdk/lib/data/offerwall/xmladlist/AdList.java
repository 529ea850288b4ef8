/*
 * Simple XML mapping of an AdList root with optional device, flag and time elements and an inline
 * list of Ad entries. strict = false lets unknown elements pass when reading. The collection
 * constructor builds the Ad list from offers for writing.
 */
package com.belmevia.sdk.lib.data.offerwall.xmladlist;

import com.belmevia.sdk.lib.data.offerwall.common.IOffer;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root (name = "AdList", strict = false)
public class AdList {


    @Element(required = false)
    private String device;

    @Element(required = false)
    private boolean filteredAndSorted;

    @Element(required = false)
    private String time;

    // inline = true puts Ad elements directly under AdList with no wrapping element; the field
    // stays null when none are present.
    @ElementList (entry = "Ad", inline = true, required = false)
    private List<Ad> ad;

    // Leaves every field at its default, ad included as null.
    public AdList() {
    }

    public AdList(Collection<IOffer> offerList){
	
	// A null or empty collection leaves ad null rather than empty, and null offers are skipped, so
	// the list can be shorter than the input.
	if(offerList != null && !offerList.isEmpty()){
	    ad = new LinkedList<Ad>();
	    
	    for(IOffer cur : offerList){
		if(cur != null){
		    Ad curAd = new Ad(cur);
		    ad.add(curAd);
		}
	    }	    
	}
    }	

    public List<Ad> getAd() {
        return ad;
    }

    public void setAd(List<Ad> ad) {
        this.ad = ad;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isFilteredAndSorted() {
        return filteredAndSorted;
    }

    public void setFilteredAndSorted(boolean filteredAndSorted) {
        this.filteredAndSorted = filteredAndSorted;
    }

    @Override
    public String toString() {
        // Reports only the number of ads, or null when the list is absent.
        return "AdList{" +
                "adList=" + (ad != null ? ad.size() : null) +
                ", device='" + device + '\'' +
                ", time='" + time + '\'' +
                ", filteredAndSorted=" + filteredAndSorted +
                '}';
    }
}
