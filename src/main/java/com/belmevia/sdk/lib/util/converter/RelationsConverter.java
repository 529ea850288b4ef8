/*
 * Parses an EventSet XML string and collects the user ids of its GENERATEDRELATION events into a
 * set. toUserIdList parses the text, checks the root tag and walks every Event element. For each
 * matching event, toUserId finds the Parameter child whose name attribute is uid and returns the
 * text of its value child.
 */
package com.belmevia.sdk.lib.util.converter;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.lib.util.extra.XmlExtra;

import java.util.HashSet;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RelationsConverter {

    private static final String __tagEventSet = "EventSet";
    private static final String __tagEvent = "Event";
    private static final String __tagParameter = "Parameter";
    private static final String __tagValue = "value";
    private static final String __tagUserid = "Userid";
    private static final String __tagEmail = "EMail";
    
    private static final String __attrEventType = "eventType";
    private static final String __attrName = "name";
    
    private static final String __attrValueGeneratedRelation = "GENERATEDRELATION";
	private static final String __attrValueUid = "uid";
	private static final String __attrValueSrc = "src";


    
    public RelationsConverter(){
        
    }


    /**
     * Returns null for null or empty input, a parse failure, a null document or a root that is not
     * EventSet. Otherwise it returns a set that may be empty, with duplicate ids stored once.
     */
    public static Set<String>toUserIdList(final String data){
        if(StringExtra.isNullOrEmpty(data))
            return null;

        Document doc;
        try {
            doc = XmlExtra.parseString(data);
            if(doc == null){
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        Set<String> retList = new HashSet<String>();

        final Element root = doc.getDocumentElement();
        if(!root.getTagName().equals(__tagEventSet))
            return null;

        // getElementsByTagName matches Event elements at any depth below the root, in document
        // order, not only its direct children.
        final NodeList events = root.getElementsByTagName(__tagEvent);

        for(int i = 0 ; i < events.getLength() ; i++){

            final Node curNode = events.item(i);

            // This check guards the cast to Element below.
            if(curNode.getNodeType() != Node.ELEMENT_NODE)
                continue;

            final Element event = (Element) curNode;

            // Only events of generated relations are taken into account
            if(!event.getAttribute(__attrEventType).equals(__attrValueGeneratedRelation))
                continue;

            String curUserId = toUserId(event);

            if(curUserId != null){
                retList.add(curUserId);
            }
            else{
                // An event with no uid parameter is logged at debug level and left out of the set.
                Ln.d("error", "- - -RelationsConverter::toUserIdList() - Invalid EventType");
            }
        }

		return retList;
    }

    private static String toUserId(final Element event){
        // The user id is the value of the <Parameter name="uid"> child
        Element paramUid = XmlExtra.getFirstChildByNameAndAttr(event, __tagParameter, __attrName, __attrValueUid);
        if(paramUid == null)
            return null;

        return XmlExtra.getElementTextOfChild(paramUid, __tagValue);
    }
}
