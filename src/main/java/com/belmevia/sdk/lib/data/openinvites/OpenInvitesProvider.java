/*
 * Specializes the string-keyed item provider for OpenInvite items, adding no behavior.
 */
package com.belmevia.sdk.lib.data.openinvites;

import com.belmevia.sdk.lib.common.OpenInvite;
import com.belmevia.sdk.lib.controlfoundation.StringKeyItemsProvider;

public class OpenInvitesProvider extends StringKeyItemsProvider<OpenInvite> {

}
