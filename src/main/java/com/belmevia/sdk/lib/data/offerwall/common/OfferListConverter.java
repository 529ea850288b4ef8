/*
 * Converts a collection of offers to XML text and back. toXml wraps the offers in an AdList and
 * lets the Simple XML Persister write it, and fromXml reads an AdList and turns each Ad into an
 * offer through OfferFactory, numbering the results. toXml_old1 writes the same AdList/Ad layout
 * by hand with an XmlPull serializer, using the add* helpers for the fields of each offer, then
 * parses its own output and only logs whether that worked. Every path catches exceptions, prints
 * them and returns null instead of throwing.
 */
package com.belmevia.sdk.lib.data.offerwall.common;

import android.util.Xml;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.data.offerwall.xmladlist.Ad;
import com.belmevia.sdk.lib.data.offerwall.xmladlist.AdList;
import com.belmevia.sdk.lib.util.StringBufferOutputStream;
import com.belmevia.sdk.lib.util.extra.BitmapExtra;
import com.belmevia.sdk.lib.util.extra.StringExtra;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.stream.Format;
import org.xmlpull.v1.XmlSerializer;

public class OfferListConverter {
	private static final String TAG_DESCRIPTION = "description";
	private static final String TAG_REWARD_AMOUNT = "rewardAmount";
	private static final String TAG_IMAGE_DATA = "imageData";
	private static final String TAG_IMAGE_URL = "imageUrl";
	private static final String TAG_PROVIDER = "provider";
	private static final String TAG_TITLE = "title";
	private static final String TAG_URL = "url";
	private static final String TAG_TYPE = "type";
	private static final String TAG_AD = "Ad";
	private static final String TAG_AD_LIST = "AdList";

	/**
	 * Returns null when building the AdList or serializing it throws; the exception is printed and
	 * not rethrown.
	 */
	public static String toXml(Collection<IOffer> offerList){
		String result = null;
		
		try {		
			AdList adList = new AdList(offerList);
			// An indent of 0 writes the elements without indentation, and the given string is
			// written as the XML declaration at the start of the output.
			Serializer serializer = new Persister(new Format(0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"));
		    
		    StringBufferOutputStream ostream = new StringBufferOutputStream();
		    serializer.write(adList, ostream);
		    
		    result = ostream.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}

	/**
	 * Returns null for null or empty input or when the whole document fails to parse; otherwise it
	 * returns a list, possibly empty, in document order. Only offers the factory accepts get a
	 * sorted position: if the second of three Ads yields null or throws, the first and third get
	 * positions 0 and 1.
	 */
	public static Collection<IOffer> fromXml(String _xml){
		Collection<IOffer> result = null;
		
		if(StringExtra.isNullOrEmpty(_xml) == false){
			try {
				Serializer serializer = new Persister();
				AdList adList = serializer.read(AdList.class, _xml);

				result = new ArrayList<IOffer> ();
				int sortedPos = 0;
				if(adList != null && adList.getAd() != null){
					for(Ad curRaw : adList.getAd()){
						try {
							IOffer curOffer = OfferFactory.instance().create(curRaw);
							if(curOffer != null) {
								curOffer.setSortedPos(sortedPos);
								result.add(curOffer);
								sortedPos++;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Discards any list already started, so callers see either a complete result or
				// null.
				result = null;
			}
		}
		
		return result;
	}
	
	/**
	 * Returns null for a null collection or on any exception. The parse back into AdList only logs
	 * success or failure; its outcome does not change the returned string.
	 */
	public static final String toXml_old1(Collection<IOffer> offerList) {
		String result = null;
		if (offerList == null) {
			return result;
		}
		try {
			StringBufferOutputStream ostream = new StringBufferOutputStream();
			XmlSerializer s = Xml.newSerializer();
			s.setOutput(ostream, "UTF-8");

			s.startDocument("utf-8", null);
			s.startTag(null, TAG_AD_LIST);
			for (IOffer cur : offerList) {
				addOfffer(s, cur);
			}
			s.endTag(null, TAG_AD_LIST);
			s.endDocument();
			// Flushing before close pushes all buffered text into the stream before toString reads
			// it.
			s.flush();
			ostream.close();

			result = ostream.toString();
			Serializer serializer = new Persister();
			AdList list = serializer.read(AdList.class, result);
			if (list != null) {
				Ln.d("fc_tmp", "success");
			} else {
				Ln.d("fc_tmp", "failed");
			}

		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}

		return result;
	}

	/**
	 * Child elements are written in a fixed order: provider, types, title, image data, image URL,
	 * reward, description, URL. A null offer writes nothing.
	 */
	private static void addOfffer(XmlSerializer s, IOffer offer) {
		if (offer != null) {
			try {
				s.startTag(null, TAG_AD);

				addProvider(s, offer);
				addOfferTypes(s, offer);
				addTitle(s, offer);
				addImageData(s, offer);
				addImageUrl(s, offer);
				addRewardAmount(s, offer);
				addDescription(s, offer);
				addUrl(s, offer);

				s.endTag(null, TAG_AD);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static void addUrl(XmlSerializer s, IOffer offer) throws IOException {
		addElementWithText(s, TAG_URL, offer.getOffertUrl());

	}

	private static void addDescription(XmlSerializer s, IOffer offer) throws IOException {
		addElementWithText(s, TAG_DESCRIPTION, offer.getDescription());
	}

	private static void addRewardAmount(XmlSerializer s, IOffer offer) throws IOException {
		// Concatenating the int always gives non-empty text, so a reward element is written even
		// for 0.
		addElementWithText(s, TAG_REWARD_AMOUNT, "" + offer.getReward());
	}

	private static void addImageUrl(XmlSerializer s, IOffer offer) throws IOException {
		addElementWithText(s, TAG_IMAGE_URL, offer.getPictureUrl(false));
	}

	private static void addImageData(XmlSerializer s, IOffer offer) throws IOException {
		if (offer.getImageData(false) != null) {
			byte[] data = BitmapExtra.toByteArray(offer.getImageData(false));
			if (data != null) {
				// The image is written as the hex text of its bitmap bytes.
				addElementWithText(s, TAG_IMAGE_DATA, StringExtra.toHexString(data));
			}
		}
	}

	private static void addProvider(XmlSerializer s, IOffer offer) throws IOException {
		addElementWithText(s, TAG_PROVIDER, offer.getOfferProviderName(false).toLowerCase(Locale.getDefault()));
	}

	private static void addTitle(XmlSerializer s, IOffer offer) throws IOException {
		addElementWithText(s, TAG_TITLE, offer.getName());
	}

	/**
	 * Writes one type element per flag in the set. Flags whose server-side string is null, such as
	 * None and NonFree, produce no element because addElementWithText drops null values.
	 */
	private static void addOfferTypes(XmlSerializer s, IOffer offer) throws IOException {
		EnumSet<OfferType> types = offer.getType();
		if (types != null) {
			for (OfferType type : offer.getType()) {
				String strType = type.getServerSideType();
				if (strType != null) {
					strType = strType.toLowerCase(Locale.getDefault());
				}
				addElementWithText(s, TAG_TYPE, strType);
			}
		}
	}

	/**
	 * Writes the element only when both tag and value are non-empty and returns whether it did, so
	 * missing fields leave no element at all.
	 */
	private static boolean addElementWithText(XmlSerializer s, String tag, String value) throws IllegalArgumentException,
			IllegalStateException, IOException {
		boolean result = false;
		if (StringExtra.isNullOrEmpty(value) == false && StringExtra.isNullOrEmpty(tag) == false) {

			s.startTag(null, tag);
			s.text(value);
			s.endTag(null, tag);

			result = true;
		}
		return result;
	}
}
