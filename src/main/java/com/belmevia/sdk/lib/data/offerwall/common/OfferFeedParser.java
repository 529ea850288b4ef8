/*
 * Base parser for provider XML offer feeds. parse() builds a DOM from the text, requires a
 * response child whose result attribute is ok, finds the offer list element and turns each offer
 * element into an IOffer through the subclass's create(). Subclasses supply construction, image
 * URLs and types, and can override the tag-name hooks to fit their feed. Field text is read from
 * named children of each offer element, and numeric fields fall back to -1.
 */
package com.belmevia.sdk.lib.data.offerwall.common;

import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.lib.util.extra.XmlExtra;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class OfferFeedParser implements IOfferFeedParser {
	@Override	
	public List<IOffer> parse(String data){
		List<IOffer> offers = null; 
		
		try {		
			Document doc = XmlExtra.parseString(data);
			if(!isValid(doc)) {
				return offers;
			}
			
			offers = new ArrayList<IOffer>();
			Element offerListElem = getOfferListElement(doc.getDocumentElement());
			if(offerListElem == null) {
				return null;
			}
			
			NodeList offerElements = getOfferElements(offerListElem);	
			if(offerElements.getLength() == 0) {
				return null;
			}
			
			fillOffers(offers, offerElements);
		}catch(Exception ex) {
			ex.printStackTrace();
			offers = null; 
		}
		
		return offers;
	}	
	
	private void fillOffers(List<IOffer> offers, NodeList offerElements) {
		Node curNode;
		Element curElement;
		
		for(int i = 0; i < offerElements.getLength(); i++) {
			curNode = offerElements.item(i);
			if(curNode instanceof Element) {
				curElement = (Element)curNode;
				IOffer curOffer = elementToOffer(curElement);
				offers.add(curOffer);
			}
		}
	}
	
	/**
	 * Every field goes through an overridable getter, so a subclass can change where one field
	 * comes from without touching this mapping.
	 */
	private IOffer elementToOffer(Element offerElement){
		String id = getId(offerElement);
		String name = getTitle(offerElement);
		String description = getDescription(offerElement);
		String offerUrl = getOfferUrl(offerElement);
		String largeImageUrl = getLargeImageUrl(offerElement);
		String smallImageUrl = getSmallImageUrl(offerElement);
		EnumSet<OfferType> type = getOfferType(offerElement);
		int price = getPrice(offerElement);
		int reward = getReward(offerElement);
		
		return create(id, name, description, offerUrl, largeImageUrl, smallImageUrl, type, price, reward);
	}
	
	abstract protected IOffer create(
		String id, 
		String name, 
		String description, 
		String offerUrl, 
		String largeImageUrl, 
		String smallImageUrl,			
		EnumSet<OfferType> type,
		int price,
		int reward
	);
	
	abstract protected String getLargeImageUrl(Element offerElement);
	abstract protected String getSmallImageUrl(Element offerElement);
	abstract protected EnumSet<OfferType> getOfferType(Element offerElement);
	
	/**
	 * Valid only when the root's first child named response exists and its result attribute is
	 * exactly ok; a null document is invalid.
	 */
	protected boolean isValid(Document doc) {
		boolean valid = false;
		
		if(doc != null) {
			Element responseElem = XmlExtra.getFirstChildByName(doc.getDocumentElement(), "response");
			if(responseElem != null) {
				valid = responseElem.getAttribute("result").equals("ok");
			}			
		}	

		return valid;
	}
	
	/**
	 * Default tag names used by the getters below; unless a subclass overrides them, the
	 * description comes from requirements, the reward from amount and the link from link.
	 */
	protected String getOfferListTagName() {
		return "offers";
	}
	
	protected String getOfferTagName(){
		return "offer";
	}
	
	protected String getIdTagName(){
		return "id";
	}

	protected String getTitleTagName(){
		return "title";
	}
	
	protected String getDescriptionTagName() {
		return "requirements";
	}
	
	protected String getRewardTagName() {
		return "amount";
	}
	
	protected String getOfferUrlTagName() {
		return "link";
	}
	
	protected String getPriceTagName() {
		return "price";
	}
	
	protected Element getOfferListElement(Element root) {
		return XmlExtra.getFirstChildByName(root, getOfferListTagName());
	}
	
	/**
	 * getElementsByTagName matches offer elements at any depth below the list element, not only
	 * its direct children.
	 */
	protected NodeList getOfferElements(Element offerListElement) {
		return offerListElement.getElementsByTagName(getOfferTagName());
	}
	
	protected String getId(Element offerElement) {
		return XmlExtra.getElementTextOfChild(offerElement, getIdTagName());
	}
	
	protected String getTitle(Element offerElement) {
		return XmlExtra.getElementTextOfChild(offerElement, getTitleTagName());
	}
	
	protected String getDescription(Element offerElement) {
		return XmlExtra.getElementTextOfChild(offerElement, getDescriptionTagName());
	}
	
	/**
	 * Missing text gives -1, as does text that fails to parse, such as "ten", which is also
	 * logged; getPrice follows the same rule.
	 */
	protected int getReward(Element offerElement) {
		int result = -1;
		String rewardString = XmlExtra.getElementTextOfChild(offerElement, getRewardTagName());
		try {
			if(!StringExtra.isNullOrEmpty(rewardString)) {
				result = Integer.parseInt(rewardString);
			}
		}catch(Exception ex) {
			ex.printStackTrace();
		}
		
		return result;
	}
	
	protected int getPrice(Element offerElement) {
		int result = -1;
		String priceString = XmlExtra.getElementTextOfChild(offerElement, getPriceTagName());
		try {
			if(!StringExtra.isNullOrEmpty(priceString)) {
				result = Integer.parseInt(priceString);
			}
		}catch(Exception ex) {
			ex.printStackTrace();
		}
		
		return result;
	}
	
	protected String getOfferUrl(Element offerElement) {
		// Trimming comes first, so leading spaces do not hide a leading double slash from the
		// check below.
		String url = XmlExtra.getElementTextOfChild(offerElement, getOfferUrlTagName()).trim();
		
		// protocol-relative links get an explicit scheme
		if( !StringExtra.isNullOrEmpty(url) ) {
			if( url.startsWith("//") )
				url = "http:" + url;
		}
			
		
		return url;
	}
}
