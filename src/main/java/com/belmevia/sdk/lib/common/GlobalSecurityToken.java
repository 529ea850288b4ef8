package com.belmevia.sdk.lib.common;

import com.belmevia.sdk.lib.util.extra.Md5Extra;

import java.util.Locale;

/**
 * The security token sent with a registration: the MD5 (hex) of the lower-case e-mail address;
 * null for no address.
 */
public class GlobalSecurityToken {

	public static String getRegisterToken(String email) {
		return email == null ? null : Md5Extra.toMd5(email.toLowerCase(Locale.US));
	}
}
