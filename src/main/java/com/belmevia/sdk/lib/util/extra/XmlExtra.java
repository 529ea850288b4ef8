package com.belmevia.sdk.lib.util.extra;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * DOM helpers (the child lookups look at direct children only) and simple-xml serialisation.
 */
public class XmlExtra {

	public static Document parseString(String xml) throws ParserConfigurationException, SAXException, IOException {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
	}

	/** The first direct child element with that tag name, or null. */
	public static Element getFirstChildByName(Element parent, String name) {
		return getFirstChildByNameAndAttr(parent, name, null, null);
	}

	/**
	 * The first direct child element with that tag name whose attribute has that value (any
	 * attribute value when attrName is null), or null.
	 */
	public static Element getFirstChildByNameAndAttr(Element parent, String name, String attrName, String attrValue) {
		if (parent == null) {
			return null;
		}
		NodeList children = parent.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node cur = children.item(i);
			if (cur.getNodeType() == Node.ELEMENT_NODE && name.equals(cur.getNodeName())) {
				Element e = (Element) cur;
				if (attrName == null || (attrValue != null && attrValue.equals(e.getAttribute(attrName)))) {
					return e;
				}
			}
		}
		return null;
	}

	/** The text content of the element, or null for no element. */
	public static String getElementText(Element element) {
		return element == null ? null : element.getTextContent();
	}

	/** The text of the first direct child with that tag name, or null when there is none. */
	public static String getElementTextOfChild(Element parent, String name) {
		return getElementText(getFirstChildByName(parent, name));
	}

	public static String getElementTextOfChild(Element parent, String name, String attrName, String attrValue) {
		return getElementText(getFirstChildByNameAndAttr(parent, name, attrName, attrValue));
	}

	/** The object as XML by its simple-xml annotations; null if it cannot be written. */
	public static String toXml(Object object) {
		try {
			Serializer serializer = new Persister();
			StringWriter writer = new StringWriter();
			serializer.write(object, writer);
			return writer.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
