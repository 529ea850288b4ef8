// Stand-in for the maker's client core (com.telnevex.lib.c2call.C2CContact): an address-book entry offered
// for import or invitation. The project only passes it around by type.
package com.telnevex.lib.c2call;

public class C2CContact
{
}
