/*
 * Adapts the shared OfferFeedParser to the SponsorPay XML feed by naming the tags that hold each
 * offer field, checking the response status and turning "offer_type" entries into OfferType
 * values. The base class uses isValid to accept or reject the document, reads each "offer" under
 * "offers" through the tag-name methods and calls create to build a SponsorPayOffer. Image URLs
 * come from named children of a "thumbnail" element.
 */
package com.belmevia.sdk.lib.data.offerwall.sponsorpay;

import com.belmevia.sdk.lib.data.offerwall.common.IOffer;
import com.belmevia.sdk.lib.data.offerwall.common.OfferFeedParser;
import com.belmevia.sdk.lib.data.offerwall.common.OfferType;
import com.belmevia.sdk.lib.util.extra.XmlExtra;

import java.util.EnumSet;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SponsorPayFeedParser extends OfferFeedParser {

	@Override
	protected IOffer create(String id, String name, String description, String offerUrl, String largeImageUrl,
			String smallImageUrl, EnumSet<OfferType> type, int price, int reward) {
		return new SponsorPayOffer(id, name, description, offerUrl, largeImageUrl, smallImageUrl, type, price, reward);
	}

	@Override
	protected boolean isValid(Document doc) {
		// The feed counts as valid only when the root has a "response" child whose "code" text is
		// exactly "OK"; a null document, a missing element or any other code gives false.
		boolean valid = false;
		if (doc != null && doc.getDocumentElement() != null) {
			Element response = XmlExtra.getFirstChildByName(doc.getDocumentElement(), "response");
			if (response != null) {				
				String code = XmlExtra.getElementTextOfChild(response, "code");
				if (code != null) {
					valid = code.equals("OK");
				}
			}
		}
		return valid;
	}

	

	@Override
	protected String getOfferListTagName() {
		return "offers";
	}
	
	@Override
	protected String getOfferTagName() {
		return "offer";
	}


	@Override
	protected String getIdTagName() {
		return "id";
	}


	@Override
	protected String getTitleTagName() {
		return "title";
	}


	@Override
	protected String getDescriptionTagName() {
		// The offer description is taken from the "required_actions" text.
		return "required_actions";
	}


	@Override
	protected String getRewardTagName() {
		return "payout";
	}


	@Override
	protected String getOfferUrlTagName() {
		return "link";
	}


	@Override
	protected String getPriceTagName() {
		return "price";
	}

	
	/**
	 * Returns null when "thumbnail" is missing or lacks the named child; values that are present
	 * are trimmed, but unlike in the RadiumOne parser no scheme is added.
	 */
	private String getImageUrl(Element offerElement, String resolutionString) {
		// Image URLs live in a <thumbnail> element with <hires>/<lowres> children
		String url = null;
		Element images = XmlExtra.getFirstChildByName(offerElement, "thumbnail");
		if (images == null) {
			url = null;
		}
		else {
			url = XmlExtra.getElementTextOfChild(images, resolutionString);
			if (url != null) {
				url = url.trim();
			}
		}
		return url;
	}
	
	@Override
	protected String getLargeImageUrl(Element offerElement) {
		return getImageUrl(offerElement, "lowres");
	}
	
	@Override
	protected String getSmallImageUrl(Element offerElement) {
		return getImageUrl(offerElement, "hires");
	}


	@Override
	protected EnumSet<OfferType> getOfferType(Element offerElement) {
		EnumSet<OfferType> ret = EnumSet.noneOf(OfferType.class);
		
		Element types = XmlExtra.getFirstChildByName(offerElement, "offer_types");
		if (types == null) {
			// null means the offer had no "offer_types" element, as distinct from an empty set.
			ret = null;
		} else {
			
			NodeList typeList = types.getElementsByTagName("offer_type");
			
			for (int i = 0; i <  typeList.getLength(); ++i) {
				Node curNode = typeList.item(i);
				if (curNode instanceof Element) {
					// Both the id attribute and the element text are passed on, because createType
					// checks known ids first and falls back to the text only when none matches.
					String typeId = ((Element)curNode).getAttribute("id");
					String typeString = XmlExtra.getElementText((Element)curNode).trim();
					OfferType curType = createType(typeId, typeString);
					ret.add(curType);
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * Id checks run before name checks, so an entry with id "101" and text "Video" becomes
	 * Download; an entry that matches neither list yields OfferType.createOther with its id.
	 */
	private static OfferType createType(String id, String name) {
		return	id.equals("112") ? OfferType.Free : 
				id.equals("110") ? OfferType.Survey : 
				id.equals("101") ? OfferType.Download : 
				id.equals("105") ? OfferType.Registration :
				name.equals("Sale") ? OfferType.Sale : 
				name.equals("Video") ? OfferType.Video : OfferType.createOther(id);
	}

}
