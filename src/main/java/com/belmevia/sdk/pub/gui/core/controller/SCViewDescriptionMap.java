/*
 * TreeMap of view descriptions keyed by integer; its get returns a default description when a key
 * is absent or mapped to null.
 */
package com.belmevia.sdk.pub.gui.core.controller;

import java.util.TreeMap;

public class SCViewDescriptionMap extends TreeMap<Integer, SCViewDescription> {

    private static final long serialVersionUID = -6713222717407444382L;
    private SCViewDescription _defaultViewDescription;
    
    public void setDefaultViewDescription(SCViewDescription defaultViewDescription) {
        _defaultViewDescription = defaultViewDescription;
    }
    
    public SCViewDescription getDefaultViewDescription() {
        return _defaultViewDescription;
    }
    
    /**
     * Only get falls back to the default; containsKey and iteration still see just the stored
     * entries.
     */
    @Override
    public SCViewDescription get(Object key) {
        SCViewDescription vd = super.get(key);
        if(vd == null)
            vd = _defaultViewDescription;
        return vd;
    }
    
}
