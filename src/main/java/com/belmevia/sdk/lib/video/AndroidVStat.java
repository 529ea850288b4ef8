/*
 * Extends VStat so callers can reach its parsed XML object and read group-call stream entries from
 * it. getGroupCallInfo finds the GroupCall element under the root and turns each VStream element
 * inside it into a GroupCallStreamInfo, keyed and sorted by ssrc.
 */
package com.belmevia.sdk.lib.video;

import com.belmevia.lib.xml.VStat;
import com.belmevia.lib.xml.XMLObject;
import com.belmevia.sdk.lib.common.GroupCallStreamInfo;
import com.belmevia.sdk.lib.util.extra.XmlExtra;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class AndroidVStat extends VStat {
	public AndroidVStat(){
		super();
	}

	public AndroidVStat(String xmlstring) throws ParserConfigurationException, SAXException, IOException {
		super(xmlstring);
	}
	
	public XMLObject getXmlObj(){
		return xmlobj;
	}
	
	/**
	 * Returns null when there is no XML object, when there is no GroupCall, or on any exception.
	 * It returns an empty map when no VStream yields an entry. A later entry with the same ssrc
	 * replaces an earlier one, and getElementsByTagName also matches nested VStream elements.
	 */
	public Map<Long, GroupCallStreamInfo> getGroupCallInfo() {
		Map<Long, GroupCallStreamInfo> groupCallInfos = null;
		
		if (xmlobj == null) {
			return null;
		}
		
		try {
			Element groupCall = XmlExtra.getFirstChildByName(xmlobj.getXmlobj(), "GroupCall");
			if (groupCall == null) {
				return null;
			}
			
			groupCallInfos = new TreeMap<Long, GroupCallStreamInfo>();
			
			final NodeList list = groupCall.getElementsByTagName("VStream");
			for (int i = 0; i < list.getLength(); i++) {
				Node node = list.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					GroupCallStreamInfo si = GroupCallStreamInfo.create((Element)node);
					if (si != null) {
						groupCallInfos.put(si.ssrc, si);
					}
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			groupCallInfos = null;
		}
		
		return groupCallInfos;
	}

}
