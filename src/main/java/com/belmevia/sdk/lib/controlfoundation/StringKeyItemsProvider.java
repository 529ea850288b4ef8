package com.belmevia.sdk.lib.controlfoundation;

/**
 * Items provider keyed by String, sorted in case-sensitive String.compareTo order.
 */
public class StringKeyItemsProvider<V> extends BaseItemsProvider<String, V>{

}
