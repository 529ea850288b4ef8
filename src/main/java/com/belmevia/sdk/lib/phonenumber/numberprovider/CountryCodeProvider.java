/*
 * Parses the countrycodes XML resource once into a map from dial code to SCCountry, loading it
 * lazily on first use. Each entry whose name has the form "A/B" also adds a reversed "B/A" entry
 * to a separate set, so a sorted list can show the shared code under both names. Lookups by code
 * read only the map; sorted lists and ISO lookups combine the map with the reversed entries.
 */
package com.belmevia.sdk.lib.phonenumber.numberprovider;

import android.content.Context;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.util.SCCountry;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.xmlpull.v1.XmlPullParser;

public class CountryCodeProvider {
    private static final String __tagCountries = "countries";
    private static final String __tagCountry = "country";
    private static final String __attrCode = "code";
    private static final String __attrName = "name";
    private static final String __attrIso = "iso";

    private final boolean _splitCombinedNames;
    private boolean _isInitialized = false;
    /**
     * Keyed by dial code, so a later XML entry with the same code replaces the earlier one.
     */
    private final Map<Integer, SCCountry> _data = Collections.synchronizedMap(new TreeMap<Integer, SCCountry>());
    /**
     * Holds only the reversed names; they never enter _data, so getCountry by code always returns
     * the entry as written in the XML.
     */
    private final Set<SCCountry> _pseudoDuplicates = new HashSet<SCCountry>();

    private static CountryCodeProvider __instance = new CountryCodeProvider();

    public static CountryCodeProvider instance() {
        return __instance;
    }

    private CountryCodeProvider() {
        _splitCombinedNames = false;
    }

    /**
     * Returns true at once if already initialized. A failure while parsing the document returns
     * false and leaves _isInitialized false, so the next lookup retries. A bad single entry is
     * skipped instead.
     */
    public synchronized boolean init(Context context) {
        boolean ret = false;
        if (isInitialized()) {
            ret = true;
        } else {
            try {
                _data.clear();
                _pseudoDuplicates.clear();
                XmlPullParser xpp = context.getResources().getXml(R.xml.countrycodes);
                int eventType = xpp.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        String tagName = xpp.getName();
                        if (tagName.equals(__tagCountry)) {
                            try {
                                String name = xpp.getAttributeValue(null, __attrName);
                                String iso = xpp.getAttributeValue(null, __attrIso);
                                String codeString = xpp.getAttributeValue(null, __attrCode);
                                Integer code = Integer.parseInt(codeString);
                                if (name != null && code != null) {
                                    _data.put(code, new SCCountry(name, code, iso));
                                    int seperatorPos = name.indexOf("/");
                                    // For example, "USA/Canada" with iso "US/CA" also adds
                                    // "Canada/USA" with "CA/US". If iso is null or has no '/', the
                                    // split or the index throws, and the catch below skips the
                                    // reversed entry; the main entry is already stored. Only the
                                    // first two parts of a name are used.
                                    if (seperatorPos > 0 && seperatorPos < (name.length() - 1)) {
                                        String[] names = name.split("/");
                                        String[] isos = iso.split("/");
                                        String reverseName = names[1] + "/" + names[0];
                                        String reverseIso = isos[1] + "/" + isos[0];
                                        _pseudoDuplicates.add(new SCCountry(reverseName.trim(), code, reverseIso));
                                    }

                                }
                            } catch (Exception x) {
                                x.printStackTrace();
                            }
                        }
                    }
                    eventType = xpp.next();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }
            _isInitialized = true;
            ret = true;
        }
        return ret;
    }

    public synchronized SortedSet<SCCountry> getSortedCountries(Context context) {
        return getSortedCountries(context, false);
    }

    /**
     * Sorting and removal of duplicates follow SCCountry's own ordering. With splitting on, names
     * and ISO codes are shortened to their first part in place on the stored objects themselves,
     * so "USA/Canada" stays "USA" for every later caller, and its reversed twin becomes "Canada".
     */
    public synchronized SortedSet<SCCountry> getSortedCountries(Context context, boolean splitCombinedCountries) {
        if (!isInitialized()) {
            init(context);
        }
        SortedSet<SCCountry> ret = new TreeSet<SCCountry>(_data.values());
        for (SCCountry cur : _pseudoDuplicates) {
            ret.add(cur);
        }
        if (splitCombinedCountries) {
            for (SCCountry cur : ret) {
                String name = cur.getName();
                String iso = cur.getIso2();
                int seperatorPos = name.indexOf("/");
                if (seperatorPos > 0 && seperatorPos < (name.length() - 1)) {
                    String[] names = name.split("/");
                    String[] isos = iso.split("/");
                    cur.setName(names[0].trim());
                    cur.setIso2(isos[0].trim());
                }
            }
        }
        return ret;
    }

    /**
     * Searches the split list, so "CA" finds the reversed "Canada/USA" entry once it is cut down
     * to "Canada". The first match in sorted order is returned; null if none matches or an
     * exception occurs.
     */
    public SCCountry getCountryByIso2(Context context, String iso2) {
        SCCountry ret = null;
        if (iso2 == null) {
            ret = null;
        } else {
            try {
                SortedSet<SCCountry> countries = getSortedCountries(context, true);
                for (SCCountry cur : countries) {
                    if (cur.getIso2().equalsIgnoreCase(iso2)) {
                        return cur;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public boolean isInitialized() {
        return _isInitialized;
    }

    /**
     * The reversed entries are left in place until the next init clears them before reparsing.
     */
    public void clear() {
        _data.clear();
        _isInitialized = false;
    }

    /**
     * Returns null for an unknown code or when initialization failed.
     */
    public SCCountry getCountry(Context context, int countryCode) {
        if (!isInitialized()) {
            init(context);
        }
        return _data.get(countryCode);
    }
}
