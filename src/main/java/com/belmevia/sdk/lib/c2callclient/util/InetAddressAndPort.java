package com.belmevia.sdk.lib.c2callclient.util;

import java.net.InetAddress;

public class InetAddressAndPort {

	public final InetAddress address;
	public final int port;

	public InetAddressAndPort(InetAddress address, int port) {
		this.address = address;
		this.port = port;
	}

	@Override
	public String toString() {
		return (address == null ? null : address.getHostAddress()) + ":" + port;
	}
}
