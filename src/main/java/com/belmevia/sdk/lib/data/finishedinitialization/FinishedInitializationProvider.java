/*
 * Data provider holding Boolean values, with all behaviour inherited from BaseDataProvider.
 */
package com.belmevia.sdk.lib.data.finishedinitialization;

import com.belmevia.sdk.lib.controlfoundation.BaseDataProvider;

public class FinishedInitializationProvider extends BaseDataProvider<Boolean> {

}
