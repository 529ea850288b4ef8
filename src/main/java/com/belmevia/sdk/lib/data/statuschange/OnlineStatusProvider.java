/*
 * Holds the current connectivity status with synchronized reads, while writes use the inherited
 * setter as is.
 */
package com.belmevia.sdk.lib.data.statuschange;

import com.belmevia.sdk.lib.controlfoundation.BaseDataProvider;
import com.belmevia.sdk.pub.common.SCConnectivityStatus;

public class OnlineStatusProvider extends BaseDataProvider<SCConnectivityStatus>{
	@Override
    public synchronized SCConnectivityStatus getData() {
        return super.getData();
    }
	
	
}
