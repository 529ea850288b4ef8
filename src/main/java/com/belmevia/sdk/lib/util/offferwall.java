/*
 * Class with no members or behaviour.
 */
package com.belmevia.sdk.lib.util;

public class offferwall {
}
