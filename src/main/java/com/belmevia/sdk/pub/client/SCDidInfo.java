/*
 * Holds one record read from a Customer XML element by Simple XML, with every attribute optional
 * and unknown content ignored. create turns an XML string into an instance, and toString writes
 * the instance back out as XML; both print the stack trace and return null on failure. The
 * PriceModel attribute is kept as a raw string. It is parsed only when getPriceModel is called,
 * which hands the text to SCDidPricingTable.PriceModel.create.
 */
package com.belmevia.sdk.pub.client;

import android.text.Html;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.extra.StringExtra;

import java.io.Serializable;
import java.io.StringWriter;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

@Root(name="Customer", strict = false)
public class SCDidInfo implements Serializable {

    /**
     * Parses rawPriceModel on each call instead of caching the result. Missing or empty text skips
     * parsing, and any exception is caught, so callers get null rather than an exception.
     */
    public SCDidPricingTable.PriceModel getPriceModel() {
        SCDidPricingTable.PriceModel priceModel = null;

        if(!StringExtra.isNullOrEmpty(rawPriceModel)) {
            try {
                String html = rawPriceModel;

                // The nested XML can arrive with its quotes HTML-escaped as &quot entities, and
                // Html.fromHtml turns those entities back into characters so the Persister can
                // read the text.
                if(html.contains("&quot")) {
                    String xml = Html.fromHtml(rawPriceModel).toString();
                    html = xml;
                }

                Ln.d("fc_tmp", "SCDidInfo.getPriceModel() - \n\traw: %s\n\txml: %s", rawPriceModel, html);

                priceModel = SCDidPricingTable.PriceModel.create(html);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return priceModel;
    }

    @Attribute(name = "OrderReference", required = false)
    public String orderReference;

    @Attribute(name = "Country", required = false)
    public String country;

    @Attribute(name = "CountryISOCode", required = false)
    public String countryIso2;

    @Attribute(name = "DID", required = false)
    public String did;

    /**
     * Declared as int, so a missing attribute leaves 0 and a non-numeric value makes the whole
     * read in create fail and return null.
     */
    @Attribute(name = "Didnum", required = false)
    public int didnum;

    @Attribute(name = "SIPUri", required = false)
    public String sipUri;

    @Attribute(name = "DID_E164", required = false)
    public String didE164;

    @Attribute(name = "AreaCode", required = false)
    public int areaCode;

    @Attribute(name = "CountryCode", required = false)
    public int countryCode;

    @Attribute(name = "DIDExpiryDate", required = false)
    public String expiryDate;

    @Attribute(name = "DIDFreeTrialExpiryDate", required = false)
    public String freeExpiryDate;

    @Attribute(name = "DID_ID", required = false)
    public String didId;

    @Attribute(name = "C2UserID", required = false)
    public String userid;

    @Attribute(name = "DIDActivationDate", required = false)
    public String activationDate;

    @Attribute(name = "DIDSubscriptionStatus", required = false)
    public String subscriptionStatus;

    @Attribute(name = "Provider", required = false)
    public String provider;

    @Attribute(name = "PriceModel", required = false)
    public String rawPriceModel;

    /**
     * Null or empty input returns null without building a Persister, and a malformed document is
     * also reported as null after its stack trace is printed.
     */
    public static SCDidInfo create(String xml) {
        SCDidInfo ret = null;
        if(xml != null && !xml.isEmpty()) {
            Serializer serializer = new Persister();
            try {
                ret = serializer.read(SCDidInfo.class, xml);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    @Override
    public String toString() {
        Serializer s = new Persister();
        StringWriter writer = new StringWriter();
        String ret = null;
        try {
            s.write(this, writer);
            ret = writer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }
}
