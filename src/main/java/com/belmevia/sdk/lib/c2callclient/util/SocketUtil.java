/*
 * Creates UDP sockets bound to a given address and port, with address reuse chosen by the caller;
 * the InetAddressAndPort overload reads its address and port fields and delegates to the other
 * overload.
 */
package com.belmevia.sdk.lib.c2callclient.util;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;

/**
 * Utility class to create datagram sockets.
 * 
 */
public class SocketUtil {
	/**
	 * Opens a DatagramSocket listening on a specified address and port
	 * 
	 * @param address	The InetAddress/port to listen on.
	 * @param isRedundantAddress	A true value will make the DatagramSocket
	 * reuse an existing address.
	 * 
	 * @return The DatagramSocket bound to address:port.
	 * @throws SocketException if a socket error occurs.
	 */
	public static DatagramSocket createDatagramSocket(
			InetAddressAndPort address, boolean isRedundantAddress)
			throws SocketException {
		return createDatagramSocket(address.address, address.port, isRedundantAddress);
	}
	
	/**
	 * Opens a DatagramSocket listening on a specified address and port
	 * 
	 * @param inetAddress	The InetAddress to listen on.
	 * @param port	The port to listen on.
	 * @param isRedundantAddress	A true value will make the DatagramSocket
	 * reuse an existing address.
	 * 
	 * @return The DatagramSocket bound to inetAddress:port.
	 * @throws SocketException if a socket error occurs.
	 */
	public static DatagramSocket createDatagramSocket(InetAddress inetAddress,
			int port, boolean isRedundantAddress) throws SocketException {
		// An unbound socket is created first so that the reuse flag is set before bind, where it
		// takes effect.
		DatagramSocket socket = new DatagramSocket(null);
		socket.setReuseAddress(isRedundantAddress);
		// The caller owns the returned socket and must close it. Port 0 lets the system pick a
		// port, and a null address binds to the wildcard address.
		socket.bind(new InetSocketAddress(inetAddress, port));
		return socket;
	}
}
