/*
 * Models a DidPricingTable XML document as a tree: countries hold providers, and providers hold
 * price models and integer area codes, all read by Simple XML with optional attributes and unknown
 * content ignored. create parses a string into the tree, and toString serializes it back; both
 * yield null on failure. The lookup methods walk this tree. getCountryByName matches a country
 * case-insensitively, and getProvidersForPriceModel collects the country and provider pairs that
 * offer a named model. Country adds area-code and price-model searches plus a display name
 * resolved through SCCoreFacade.
 */
package com.belmevia.sdk.pub.client;

import android.content.Context;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.util.SCCountry;

import java.io.Serializable;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

@Root(name="DidPricingTable", strict = false)
public class SCDidPricingTable implements Serializable {

    /**
     * Period unit names for callers to compare against the IntervalUnit strings of PriceModel;
     * nothing in this class performs that comparison.
     */
    public static final String PERIOD_MONTH             = "MONTH";
    public static final String PERIOD_WEEK              = "WEEK";

    @Root(name = "Country", strict = false)
    public static class Country implements Serializable {
        @Attribute(name = "Name", required = false)
        public String name;

        @Attribute(name = "CountryCode", required = false)
        public String countryCode;

        /**
         * inline=true means Provider elements sit directly under Country with no wrapper element.
         */
        @ElementList(entry = "Provider", inline = true, required = false)
        public List<Provider> providers = new ArrayList<Provider>();

        public Country() {}

        /**
         * Prefixes a plus sign, so new Country("X", 44) stores "+44", the same form that
         * getCountryCodeInt strips off again.
         */
        public Country(String name, int countryCode) {
            this.name = name;
            this.countryCode = "+" + countryCode;
        }

        public Country(String name, String countryCode) {
            this.name = name;
            this.countryCode = countryCode;
        }

        /**
         * Strips one leading plus and parses the rest, so "+33" yields 33. A null code yields 0
         * silently, and text that StringExtra rejects as a positive integer yields 0 after a
         * warning. Callers treat 0 as "no usable code".
         */
        public int getCountryCodeInt() {
            int ret = 0;
            if(countryCode != null) {
                try {
                    String code = countryCode;
                    if (code.startsWith("+"))
                        code = countryCode.substring(1);

                    if (!StringExtra.isPositiveInteger(code))
                        Ln.w("fc_tmp", "* * * Warning: Country.getCountryCodeInt() - Invalid country code: %s", countryCode);
                    else
                        ret = Integer.parseInt(code);
                } catch(Exception e) {
                    // Integer.parseInt throws for digit strings above Integer.MAX_VALUE; catching
                    // the exception here keeps the result at 0.
                    e.printStackTrace();
                }
            }
            return ret;
        }

        /**
         * A code of 0 returns the stored name directly. Otherwise SCCoreFacade is asked for the
         * country with that numeric code, and its name is preferred, falling back to the stored
         * name when the lookup returns null. The result is null if the chosen name is null.
         */
        public String getFullName(Context ctx) {
            String ret = null;
            int code = getCountryCodeInt();
            if(code == 0)
                ret = name;
            else {
                SCCountry country = SCCoreFacade.instance().getCountry(ctx, code);
                if(country != null) {
                    ret = country.getName();
                } else {
                    ret = name;
                }
            }

            return ret;
        }

        /**
         * Concatenates the area codes of all providers in list order without removing duplicates,
         * so two providers that both list 212 give 212 twice. Providers with a null list are
         * skipped, and the result is empty rather than null when nothing is found.
         */
        public List<Integer> getAllAreaCodes() {
            List<Integer> ret = new ArrayList<Integer>();
            if (providers == null || providers.isEmpty())
                Ln.d("fc_tmp", "Country.getAllAreaCodes() - no provider found for this country: %s", this);
            else {
                for (Provider cur : providers) {
                    Ln.d("fc_tmp", "Country.getAllAreaCodes() - provider: %s", cur.name);
                    if (cur.areaCodes == null)
                        Ln.d("fc_tmp", "Country.getAllAreaCodes() - no area codes found for provider: %s", cur.name);
                    else {
                        Ln.d("fc_tmp", "Country.getAllAreaCodes() - found %d area codes for provider %s", cur.areaCodes.size(), cur.name);
                        ret.addAll(cur.areaCodes);
                    }
                }
            }
            return ret;
        }

        /**
         * Scans providers in order, and each provider's models in order, returning the first model
         * whose name equals modelname exactly, with case significant. A null or empty name, a null
         * provider list or no match returns null.
         */
        public PriceModel getFirstPriceModel(String modelname) {
            if(StringExtra.isNullOrEmpty(modelname)) {
                Ln.w("fc_tmp", "* * * Warning: Country.getFirstPriceModel() - name is null");
            } else if (providers == null) {
                Ln.w("fc_tmp", "* * * Warning: Country.getFirstPriceModel() - no providers found");
            } else {
                for (Provider curProvider : providers) {
                    if (curProvider.priceModels != null) {
                        for (PriceModel curModel : curProvider.priceModels) {
                            if (modelname.equals(curModel.name))
                                return curModel;
                        }
                    }
                }
            }
            return null;
        }

        /**
         * Gives only the code and name, which the log lines in getAllAreaCodes print. This is
         * unlike the root toString, which emits full XML.
         */
        @Override
        public String toString() {
            return "Country{" +
                    "countryCode='" + countryCode + '\'' +
                    ", name='" + name + '\'' +
                    '}';
        }
    }

    @Root(name = "Provider", strict = false)
    public static class Provider implements Serializable {
        @Attribute(name = "Name", required = false)
        public String name;

        @ElementList(entry = "PriceModel", inline = true, required = false)
        public List<PriceModel> priceModels = new ArrayList<PriceModel>();

        /**
         * Each inline AreaCode child element's text is read as an Integer.
         */
        @ElementList(entry = "AreaCode", inline = true, required = false)
        public List<Integer> areaCodes = new ArrayList<Integer>();
    }

    @Root(name = "PriceModel", strict = false)
    public static class PriceModel implements Serializable {

        @Attribute(name = "Name", required = false)
        public String name;

        @Attribute(name = "Currency", required = false)
        public String currency;

        /**
         * The prices and periods are ints, so an absent attribute reads as 0 and cannot be told
         * apart from an explicit zero.
         */
        @Attribute(name = "PriceOrder", required = false)
        public int priceOrder;

        @Attribute(name = "PriceRenewal", required = false)
        public int priceRenewal;

        @Attribute(name = "FreePeriod", required = false)
        public int freePeriod;

        @Attribute(name = "IntervalUnitFree", required = false)
        public String intervalUnitFree;

        @Attribute(name = "IntervalUnitOrder", required = false)
        public String intervalUnitOrder;

        @Attribute(name = "IntervalUnitRenewal", required = false)
        public String intervalUnitRenewal;

        @Attribute(name = "OrderPeriod", required = false)
        public int orderPeriod;

        @Attribute(name = "RenewalPeriod", required = false)
        public int renewalPeriod;


        @Override
        public String toString() {
            return "PriceModel{" +
                    "name='" + name + '\'' +
                    ", currency='" + currency + '\'' +
                    ", priceOrder=" + priceOrder +
                    ", priceRenewal=" + priceRenewal +
                    ", freePeriod=" + freePeriod +
                    ", intervalUnitFree='" + intervalUnitFree + '\'' +
                    ", intervalUnitOrder='" + intervalUnitOrder + '\'' +
                    ", intervalUnitRenewal='" + intervalUnitRenewal + '\'' +
                    ", orderPeriod=" + orderPeriod +
                    ", renewalPeriod=" + renewalPeriod +
                    '}';
        }

        /**
         * Parses a standalone PriceModel element, which SCDidInfo.getPriceModel uses for its
         * attribute text. Null or empty input returns null, and so does any read error.
         */
        public static PriceModel create(String xml) {
            PriceModel ret = null;
            if(xml != null && !xml.isEmpty()) {
                Serializer serializer = new Persister();
                try {
                    ret = serializer.read(PriceModel.class, xml);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return ret;
        }
    }

    // =======================
    // Root implementation
    // =======================

    @ElementList(entry = "Country", inline = true, required = false)
    public List<Country> countries = new ArrayList<Country>();

    /**
     * Not mapped to XML. getProvidersForPriceModel builds these pairs, and each one refers to the
     * same Country and Provider objects held in the table.
     */
    public static class CountryAndProvider implements Serializable {
        public Country country;
        public Provider provider;

        public CountryAndProvider() {}

        public CountryAndProvider(Country country, Provider provider) {
            this.country = country;
            this.provider = provider;
        }
    }

    /**
     * Adds one pair for each provider with a model whose name equals modelString exactly. The
     * break stops after the first match, so a provider that lists the model twice is added once,
     * while a country with two matching providers appears twice. Null or empty input gives an
     * empty list.
     */
    public List<CountryAndProvider> getProvidersForPriceModel(String modelString) {
        List<CountryAndProvider> ret = new ArrayList<CountryAndProvider>();
        if (!StringExtra.isNullOrEmpty(modelString) && countries != null) {
            for (Country country : countries) {
                if (country.providers != null) {
                    for (Provider p : country.providers) {
                        if (p.priceModels != null) {
                            for (PriceModel model : p.priceModels) {
                                if (modelString.equals(model.name)) {
                                    ret.add(new CountryAndProvider(country, p));
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Returns the first country whose name matches ignoring case, so "france" finds "France". A
     * null or empty name, or no match, returns null.
     */
    public Country getCountryByName(String name) {
        if(!StringExtra.isNullOrEmpty(name)) {
            for(Country curCountry:countries) {
                if(name.equalsIgnoreCase(curCountry.name))
                    return curCountry;
            }
        }
        return null;
    }

    /**
     * Null or empty input returns null without parsing, and a malformed document also returns null
     * after its stack trace is printed.
     */
    public static SCDidPricingTable create(String xml) {
        SCDidPricingTable ret = null;
        if(xml != null && !xml.isEmpty()) {
            Serializer serializer = new Persister();
            try {
                ret = serializer.read(SCDidPricingTable.class, xml);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * Serializes the whole tree to XML with a fresh Persister on each call. It returns null if
     * writing fails, so string concatenation or logging of the table then shows "null".
     */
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
