// Stand-in for the maker's XML helper library: a video status report (frame rates, data rates,
// lost packets, resolution) read from the XML string the native RTP layer hands over.
package com.belmevia.lib.xml;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class VStat
{
    protected XMLObject xmlobj;

    public VStat()
    {
    }

    public VStat(String xmlstring) throws ParserConfigurationException, SAXException, IOException
    {
        xmlobj = new XMLObject(xmlstring);
    }

    public float getFPSSent()
    {
        return getFloat("FPSSent");
    }

    public float getFPSRecv()
    {
        return getFloat("FPSRecv");
    }

    public float getVDRSent()
    {
        return getFloat("VDRSent");
    }

    public float getVDRRecv()
    {
        return getFloat("VDRRecv");
    }

    public float getVPLost()
    {
        return getFloat("VPLost");
    }

    public int getVResW()
    {
        return (int) getFloat("VResW");
    }

    public int getVResH()
    {
        return (int) getFloat("VResH");
    }

    private float getFloat(String name)
    {
        String value = xmlobj != null ? xmlobj.getValue(name) : null;
        if (value == null || value.length() == 0) {
            return 0f;
        }
        try {
            return Float.parseFloat(value);
        }
        catch (NumberFormatException e) {
            return 0f;
        }
    }
}
