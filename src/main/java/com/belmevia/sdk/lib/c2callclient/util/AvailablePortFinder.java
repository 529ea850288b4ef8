/*
 * Finds a UDP port that can be bound on a given network address, either by stepping forward from a
 * remembered position or by trying a caller-given range in shuffled order. The singleton keeps two
 * maps keyed by address: a random start port chosen on first use, and a current position that
 * moves up by one on each try and wraps to MIN_PRIVATE_PORT. A port counts as free when a
 * reuse-enabled DatagramSocket can be bound to it and closed again. The public methods are
 * synchronized because both HashMaps are shared by every caller, and reset empties them so the
 * next search picks a new random start.
 */
package com.belmevia.sdk.lib.c2callclient.util;

import com.telnevex.logger.SipLogger;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Random;
import java.util.Set;

/**
 * Finds free UDP ports, keeping a separate start and current port per network address.
 */
public class AvailablePortFinder {
	
	/**
	 * Lower end of both the random start port and the wrap target.
	 */
	public static final int MIN_PRIVATE_PORT = 1100; 
			
	/**
	 * Exclusive upper end: neither the random start nor the stepping position ever reaches this
	 * value.
	 */
	public static final int MAX_PRIVATE_PORT = 49151;

	/**
	 * Created eagerly when the class loads; the private constructor leaves instance() as the only
	 * way to get it.
	 */
	private static final AvailablePortFinder __instance = new AvailablePortFinder();	

	private Map<InetAddress, Integer> startPortMap = new HashMap<InetAddress, Integer>();
	private Map<InetAddress, Integer> currentPortMap = new HashMap<InetAddress, Integer>();
	
	public static AvailablePortFinder instance(){
		return __instance;
	}
	
	private AvailablePortFinder(){}	

	private int getStartPort(InetAddress inetAddress){
		Integer port = startPortMap.get(inetAddress);
		if(port == null){
			// nextInt(49151 - 1100) gives 0..48050, so the start port falls in 1100..49150 and is
			// fixed for this address until reset.
			port = new Random().nextInt(MAX_PRIVATE_PORT - MIN_PRIVATE_PORT) + MIN_PRIVATE_PORT;
			startPortMap.put(inetAddress, port);
		}
		return port;
	}

	private int getCurrentPort(InetAddress inetAddress){
		Integer port = currentPortMap.get(inetAddress);
		if(port == null){
			// The position begins equal to the start port, so the first port getNextAvailable
			// tries is the start port plus one.
			port = getStartPort(inetAddress);
			currentPortMap.put(inetAddress, port);
		}
		return port;
	}

	private int incCurrentPort(InetAddress inetAddress){
		int port =getCurrentPort(inetAddress) + 1;
		// Example: a position of 49150 steps to 49151, which is not below MAX_PRIVATE_PORT, so it
		// becomes 1100 and 49151 is never tried.
		if(port >= MAX_PRIVATE_PORT){
			port = MIN_PRIVATE_PORT;
		}
		currentPortMap.put(inetAddress, port);
		return port;
	}

	
	public synchronized void reset(){
		currentPortMap.clear();
		startPortMap.clear();
	}
	
	/**
	 * 
	 * @param inetAddress
	 *            Restrict the returned port value to one which is available on
	 *            this network address.
	 * @return The next available UDP port on this network address in the range
	 *         [MIN_PRIVATE_PORT, MAX_PRIVATE_PORT).
	 * @throws NoSuchElementException
	 *             if no ports are available.
	 */
	public synchronized int getNextAvailable(InetAddress inetAddress) {
		// The start port marks a full cycle and is itself never returned, because landing on it
		// throws.
		int startPort = getStartPort(inetAddress);
		while(true){
			// The position is stored per address and carries over between calls, so each call
			// continues where the last one stopped instead of starting over.
			int port = incCurrentPort(inetAddress);
			if(port == startPort){
				throw new NoSuchElementException(
						"Could not find an available port " + "within port range.");
			}
			if(available(port, inetAddress)){
				return port;
			}
		}
	}

	/**
	 * @param inetAddress
	 * @param min
	 *            Get a port in this range
	 * @param max
	 *            Get a port in this range
	 * @return Random available port on this network address from a range
	 *         between {@code min} and {@code max}.
	 * @throws NoSuchElementException
	 *             if no ports are available.
	 */
	public synchronized int getRandomAvailable(InetAddress inetAddress, int min,
			int max) throws NoSuchElementException {
		return getRandomAvailable(inetAddress, min, max, null);
	}

	/**
	 * @param inetAddress
	 * @param min
	 *            Get a port in this range
	 * @param max
	 *            Get a port in this range
	 * @param excluded
	 * @return Random available port on this network address from a range
	 *         between {@code min} and {@code max} excluding any port listed in
	 *         {@code excluded}.
	 * @throws NoSuchElementException
	 *             if no ports are available.
	 */
	public synchronized int getRandomAvailable(InetAddress inetAddress, int min,
			int max, Set<Integer> excluded) throws NoSuchElementException {
		// min is inclusive and max exclusive. A max below min gives a negative capacity, which the
		// ArrayList constructor rejects with IllegalArgumentException; equal values give an empty
		// list and so the NoSuchElementException below.
		List<Integer> portNumbers = new ArrayList<Integer>(max - min);
		for (int port = min; port < max; ++port) {
			if (excluded != null) {
				if (excluded.contains(port)) {
					continue;
				}
			}
			portNumbers.add(port);
		}
		// The random order spreads the results across the range while still trying each candidate
		// port at most once.
		Collections.shuffle(portNumbers);
		for (Integer port : portNumbers) {
			if (available(port, inetAddress)) {
				return port;
			}
		}
		throw new NoSuchElementException("Could not find an available port "
				+ "within port range.");
	}

	/**
	 * Checks whether a DatagramSocket with address reuse enabled can be bound
	 * to the given address and port. The socket is closed right away.
	 * 
	 * @param port
	 *            The port for which availability on 'ipAddress' is queried.
	 * @param ipAddress
	 *            The InetAddress for which availability of 'port' is queried.
	 * @return 'true' if 'port' is available on 'ipAddress', and 'false'
	 *         otherwise.
	 */	
	@SuppressWarnings("resource")
	private boolean available(int port, InetAddress ipAddress) {		
		try {			
			// The null address creates an unbound socket, so the reuse option can be set before
			// binding, which is when it has to be set.
			DatagramSocket ds = new DatagramSocket(null);
			try{
				ds.setReuseAddress(true);
				ds.bind(new InetSocketAddress(ipAddress, port));
			}finally{
				// Closed whether or not the bind worked, so the check itself leaves the port free;
				// another socket may still take it before the caller binds.
				ds.close();
			}
			return true;	
		} catch (IOException e) {
			SipLogger.d("AvailablePortFinder.available() - port not available: %d, address: %s", port, ipAddress);
		}		
		return false;
	}
}
