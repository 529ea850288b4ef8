// Stand-in for the maker's XML helper library: a parsed XML document, kept as its root element.
package com.belmevia.lib.xml;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XMLObject
{
    private final Element xmlobj;

    public XMLObject(Element root)
    {
        xmlobj = root;
    }

    public XMLObject(String xml) throws ParserConfigurationException, SAXException, IOException
    {
        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        xmlobj = builder.parse(new InputSource(new StringReader(xml))).getDocumentElement();
    }

    public Element getXmlobj()
    {
        return xmlobj;
    }

    /** The value of the root's attribute of that name, else the text of its first child element of that name, else null. */
    public String getValue(String name)
    {
        if (xmlobj.hasAttribute(name)) {
            return xmlobj.getAttribute(name);
        }
        NodeList children = xmlobj.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node n = children.item(i);
            if (n.getNodeType() == Node.ELEMENT_NODE && name.equals(n.getNodeName())) {
                return n.getTextContent().trim();
            }
        }
        return null;
    }
}
