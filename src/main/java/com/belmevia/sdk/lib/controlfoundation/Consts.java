package com.belmevia.sdk.lib.controlfoundation;

/**
 * String constants: an app resource namespace URI and three attribute names, edittext, labeltext
 * and choices.
 */
public abstract class Consts {
	public final static String friendcallerNamespace = "http://schemas.android.com/apk/res/com.belmevia.app.android.friendcaller";
	public final static String attrEditText = "edittext";
	public final static String attrLabelText = "labeltext";
	public final static String attrChoices = "choices";
}
