/*
 * Data provider for SCCredit values; all behaviour comes from BaseDataProvider.
 */
package com.belmevia.sdk.lib.data.credits;

import com.belmevia.sdk.lib.controlfoundation.BaseDataProvider;
import com.belmevia.sdk.pub.common.SCCredit;

public class CreditsProvider extends BaseDataProvider<SCCredit>{

}
