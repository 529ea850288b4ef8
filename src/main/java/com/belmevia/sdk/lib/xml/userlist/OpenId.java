/*
 * Maps an element carrying optional oid and host attributes; either field is null when its
 * attribute is absent.
 */
package com.belmevia.sdk.lib.xml.userlist;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root
public class OpenId {
	
	@Attribute(name="oid", required=false)
	private String _oid;
	
	@Attribute(name="host", required=false)
    private String _host;

	public String getHost() {
		return _host;
	}

	public void setHost(String host) {
		this._host = host;
	}

	public String getOid() {
		return _oid;
	}

	public void setOid(String oid) {
		this._oid = oid;
	}

}
