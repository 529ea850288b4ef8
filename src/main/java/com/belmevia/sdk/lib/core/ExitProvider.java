/*
 * Boolean data provider whose value is set to false on construction.
 */
package com.belmevia.sdk.lib.core;

import com.belmevia.sdk.lib.controlfoundation.BaseDataProvider;

public class ExitProvider extends BaseDataProvider<Boolean> {

    public ExitProvider() {
        super();
        this.internalSetData(false);
    }
}
