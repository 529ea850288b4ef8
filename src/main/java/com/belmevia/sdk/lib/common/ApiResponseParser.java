/*
 * Parses an XML reply and takes from its APIResponse element a status code, a Comment text and
 * name/value pairs from Info elements. Each new document, whether parsed from a string or passed
 * in, resets all three before filling them, so the getters reflect the last document that parsed.
 * Without an APIResponse element the status stays -1, the comment null and the info map empty. The
 * Document constructor never creates a parser, so a later setDocument on that instance fails and
 * returns null.
 */
package com.belmevia.sdk.lib.common;

import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.lib.util.extra.XmlExtra;

import java.io.StringReader;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Encapsulates the APIResponse element in an XMLResponse
 *
 */
public class ApiResponseParser {
	
	private static final String __tagAPIResponse = "APIResponse";
	private static final String __tagStatusCode = "StatusCode";
	private static final String __tagInfo = "Info";
	private static final String __tagComment = "Comment";
	private static final String __tagName = "name";
	private static final String __tagValue = "value";
	
	
	
	
	private DocumentBuilder _docBuilder = null;
	private Document _doc = null;
	
	private String _comment;
	private Map<String, String> _infos;
	
	/**
	 * -1 before any document or when APIResponse is missing; 0 when the element exists but
	 * StatusCode is empty or not a number.
	 */
	private int _statusCode = -1;
	
	public ApiResponseParser() {
		super();
		try {
			// If the factory fails, the builder stays null and every setDocument call ends in the
			// catch below and returns null.
			_docBuilder = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public ApiResponseParser(Document doc){
		_doc = doc;
		initApiResponseElement();
	}
	
	public ApiResponseParser(String responseXml){
		this();
		setDocument(responseXml);
	}
	
	public Document setDocument(String xml){
		try {
			// _doc and the extracted fields change only after a successful parse; on any error the
			// previous values stay and null is returned.
			_doc = _docBuilder.parse(new InputSource(new StringReader(xml)));
			initApiResponseElement();
		} catch (Exception ex) {
			System.out.println("Error parsing xml: " + xml);
			ex.printStackTrace();
			return null;
		}
		return _doc;
		
	}

	private void initApiResponseElement(){
		if(_doc == null)
			return;
		// A new TreeMap per document keeps names sorted and drops entries from the previous one.
		_infos = new TreeMap<String, String>();
		_statusCode = -1;
		_comment = null;
		Element apiResponseElement = XmlExtra.getFirstChildByName(_doc.getDocumentElement(), __tagAPIResponse);
		if(apiResponseElement != null){
			initInfo(apiResponseElement);
			_statusCode = getStatusCodeFromElement(apiResponseElement);
			_comment = XmlExtra.getElementTextOfChild(apiResponseElement, __tagComment);
		}
	}
	
	private void initInfo(Element apiResponseElement){
		if(apiResponseElement == null)
			return;
		
		try{
			// getElementsByTagName matches Info elements at any depth below APIResponse, in
			// document order. A later Info with the same name overwrites an earlier one. A null
			// name makes the TreeMap throw, and the catch then skips the remaining entries.
			NodeList infoElements = apiResponseElement.getElementsByTagName(__tagInfo);
			for(int i = 0; i < infoElements.getLength(); ++i){
				Node curNode = infoElements.item(i);
				if(curNode.getNodeType() == Node.ELEMENT_NODE){
					Element curElement = (Element)curNode;
					String name = XmlExtra.getElementTextOfChild(curElement, __tagName);
					String value = XmlExtra.getElementTextOfChild(curElement, __tagValue);
					_infos.put(name, value);
				}
			}
		}
		catch (Exception ex) {		
			ex.printStackTrace();
		}
	}
	
	public String getInfo(String name){
		// null when no document has been read yet or when name is null.
		if(_infos == null || name == null)
			return null;
		return _infos.get(name);
	}
	
	public String getComment(){
		return _comment;
	}
	

	public int getStatusCode() {
		return _statusCode;
	}
	
	public Map<String, String> getInfos(){
		// Returns the stored map itself, not a copy, or null before any document.
		return _infos;
	}
	
	private int getStatusCodeFromElement(Element apiResponseElement){
		// Starts at 0, so a missing or empty StatusCode gives 0; text such as "abc" fails
		// parseInt, is printed and also gives 0.
		int statusCode = 0;
		if(apiResponseElement != null){
			try{
				String statusCodeString = XmlExtra.getElementTextOfChild(apiResponseElement, __tagStatusCode);
				if(!StringExtra.isNullOrEmpty(statusCodeString)){
					statusCode = Integer.parseInt(statusCodeString);				
				}
			} 
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}	
		return statusCode;
	}
}
