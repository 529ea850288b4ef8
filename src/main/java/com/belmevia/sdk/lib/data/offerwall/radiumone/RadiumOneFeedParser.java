/*
 * Supplies the feed-specific parts that the shared OfferFeedParser base calls while reading a
 * RadiumOne XML offer feed. These parts build a RadiumOneOffer from the extracted fields, pick
 * image URLs by height and map type text to OfferType values. Image URLs come from the "image"
 * child of "images" whose height attribute matches, and protocol-relative URLs get an "http:"
 * scheme added. Types are read from the "type" elements under "types", and text that is not
 * recognised becomes OfferType.None.
 */
package com.belmevia.sdk.lib.data.offerwall.radiumone;

import com.belmevia.sdk.lib.data.offerwall.common.IOffer;
import com.belmevia.sdk.lib.data.offerwall.common.OfferFeedParser;
import com.belmevia.sdk.lib.data.offerwall.common.OfferType;
import com.belmevia.sdk.lib.util.extra.XmlExtra;

import java.util.EnumSet;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RadiumOneFeedParser extends OfferFeedParser {

	@Override
	protected IOffer create(String id, String name, String description, String marketUrl, String largeImageUrl,
			String smallImageUrl, EnumSet<OfferType> type, int price, int reward) {
		return new RadiumOneOffer(id, name, description, marketUrl, largeImageUrl, smallImageUrl, type, price, reward);
	}

	/**
	 * Returns null when the offer has no "images" element or no image with the requested height,
	 * so callers must accept a missing URL.
	 */
	private String getImageUrl(Element offerElement, String heightValue) {
		String imageUrl = null;
		Element images = XmlExtra.getFirstChildByName(offerElement, "images");
		if (images == null) {
			imageUrl = null;
		}
		else {
			imageUrl = XmlExtra.getElementTextOfChild(images, "image", "height", heightValue);
			if (imageUrl != null) {
				imageUrl = imageUrl.trim();
				if (imageUrl.startsWith("//")) {
					imageUrl = "http:" + imageUrl; 
				}
			}
		}
		return imageUrl;
	}
	
	@Override
	protected String getLargeImageUrl(Element offerElement) {
		return getImageUrl(offerElement, "125");
	}
	
	@Override
	protected String getSmallImageUrl(Element offerElement) {
		return getImageUrl(offerElement, "40");
	}

	@Override
	protected EnumSet<OfferType> getOfferType(Element offerElement) {
		EnumSet<OfferType> ret = EnumSet.noneOf(OfferType.class);
		
		Element types = XmlExtra.getFirstChildByName(offerElement, "types");
		if (types == null) {
			// null, rather than an empty set, signals that the offer had no "types" element; an
			// empty set means the element existed but held no type entries.
			ret = null;
		} else {
			NodeList typeList = types.getElementsByTagName("type");
			
			for (int i = 0; i <  typeList.getLength(); ++i) {
				Node curNode = typeList.item(i);
				if (curNode instanceof Element) {
					String typeString = XmlExtra.getElementText((Element)curNode).trim();
					OfferType curType = createType(typeString);
					ret.add(curType);
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * Matching is exact and case-sensitive, so "free" or " Video" maps to OfferType.None.
	 */
	private static OfferType createType(String s) {
		return	s.equals("Free") ? OfferType.Free : 
				s.equals("Download") ? OfferType.Download : 
				s.equals("Survey") ? OfferType.Survey : 
				s.equals("Video") ? OfferType.Video : OfferType.None;

	}

}
