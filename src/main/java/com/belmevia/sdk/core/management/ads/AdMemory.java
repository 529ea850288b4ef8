/*
 * Counts events per ad space and round-trips those counts through XML with the Simple XML
 * framework. The counts live in a map from AdSpaceId.value() strings to integers. The count
 * methods create that map lazily, so an object that was just constructed or read with no entries
 * still works.
 */
package com.belmevia.sdk.core.management.ads;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import org.simpleframework.xml.ElementMap;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

@Root(name = "AdMemory", strict = false)
public class AdMemory {

    /**
     * Each entry is serialized as an ad element with an id attribute and the count as its text,
     * placed directly under the root with no wrapper element.
     */
    @ElementMap(key = "id", entry = "ad", attribute = true, inline = true)
    private Map<String, Integer> _adSpaces;

    private void ensureAdSpacesInitialized() {
        if(_adSpaces == null)
            _adSpaces = new HashMap<String, Integer>();
    }

    /**
     * May return null until a count method or the setter has run.
     */
    public Map<String, Integer> getAdSpaces() {
        return _adSpaces;
    }

    public void setAdSpaces(Map<String, Integer> adSpaces) {
        this._adSpaces = adSpaces;
    }



    public int getCount(AdSpaceId id) {
        ensureAdSpacesInitialized();

        Integer count = _adSpaces.get(id.value());
        return count != null ? count : 0;
    }

    public void resetCount(AdSpaceId id) {
        ensureAdSpacesInitialized();

        _adSpaces.put(id.value(), 0);
    }

    public int incCount(AdSpaceId id ) {
        ensureAdSpacesInitialized();

        // Example: with no entry for BOARD_BANNER, getCount gives 0, so the first call stores and
        // returns 1 and the second returns 2.
        int count = getCount(id) + 1;
        _adSpaces.put(id.value(), count);
        return count;
    }

    public String toXml() {
        try {
            Serializer serializer = new Persister();
            StringWriter writer = new StringWriter();
            serializer.write(this, writer);
            return writer.toString();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static AdMemory fromXml(String xml) {
        final AdMemory am;
        try {
            // A null input gives an empty memory, and so does a parse failure, so callers never
            // get null from here.
            am = xml == null ? new AdMemory() : new Persister().read(AdMemory.class, xml);
        }
        catch (Exception e) {
            e.printStackTrace();
            return new AdMemory();
        }

        return am;
    }
	
}
