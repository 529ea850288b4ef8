/*
 * Replaces a few country names with combined names, leaving every other name unchanged.
 */
package com.belmevia.sdk.lib.phonenumber.numberprovider;

import java.util.HashMap;
import java.util.Map;

public class SpecialCountryNameMapping {
    private static String __northAmerica = "North America";
    private static String __usaCanada = "USA/Canada";
    private static String __russia = "Russia";
    private static String __russiaKazakhstan = "Russia/Kazakhstan";
    private static Map<String, String> __map = new HashMap<String, String>();

    static {
        __map.put(__northAmerica, __usaCanada);
        __map.put(__russia, __russiaKazakhstan);
    }

    /**
     * For example, "Russia" returns "Russia/Kazakhstan" and "France" returns "France"; a null name
     * returns null.
     */
    public static String map(String name) {
        String ret = __map.get(name);
        return (ret != null ? ret : name);
    }
}
