/*
 * Chooses local SIP and RTP ports and learns how a NAT maps them, by probing a portmap server from
 * many candidate ports at once. findSipPort and findRtpPort each reset their port fields to -1 and
 * call findOpenPort. They then either copy the first successful probe's local and external
 * addresses into the inherited fields, or fall back to a random free local port in 5000..6000 with
 * no external port. findOpenPort picks one free port per 2000-port block and runs a ChackPortTask
 * for each on a thread pool; the first task that gets a parsed reply wins. findRtpPort excludes
 * localSipPort, so it relies on findSipPort having run first.
 */
package com.belmevia.sdk.lib.c2callclient;

import com.telnevex.logger.SipLogger;
import com.telnevex.sip.SipAddressManager;
import com.telnevex.sip.SipHandler;
import com.belmevia.sdk.lib.c2callclient.util.AvailablePortFinder;
import com.belmevia.sdk.lib.c2callclient.util.InetAddressAndPort;
import com.belmevia.sdk.lib.c2callclient.util.SocketUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AndroidSipAddressManager extends SipAddressManager {
	public AndroidSipAddressManager(SipHandler sipHandler, String localAddress, String remoteAddress, int portmapPort) {
		super(sipHandler, localAddress, remoteAddress, portmapPort);
		SipLogger.d("AndroidSipAddressManager.<init> - localAddress: %s, remoteAddress: %s, portmapPort: %d",
				localAddress, remoteAddress, portmapPort);
	}

    @Override
    protected void onInit() {
            // Resets the shared AvailablePortFinder singleton before a new round of port searches.
            AvailablePortFinder.instance().reset();
    }
	
	@Override
	protected void findSipPort() {
        SipLogger.d("AndroidSipAddressManager.findSipPort()");

        // Both ports start at -1, so a failed search leaves externalSipPort at -1; only the probe
        // branch sets it again.
        localSipPort = -1;
        externalSipPort = -1;
        ChackPortTask result = findOpenPort(null);
		SipLogger.d("AndroidSipAddressManager.findSipPort() - result: %s", result);
		// A null result means every probe failed, no port was free, or the pool threw. The
		// fallback then sets only localSipPort and leaves externalHostAddress and symetricNat as
		// they were.
		if(result == null || result.getExternalHostAddress() == null) {
            // Fallback when the port check failed
			try {
	            SipLogger.d("AndroidSipAddressManager.findSipPort()... - no port found -> fallback to default");
	            // If this also throws, the exception is only printed and localSipPort stays -1.
	            localSipPort = AvailablePortFinder.instance().getRandomAvailable(inetHostAddress, 5000, 6000);
	            SipLogger.d("AndroidSipAddressManager.findRtpPort()... - no port found -> fallback to default... port: %d", localRtpPort);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
		    localSipPort = result.getLocalHostAddress().port;
		    externalSipPort = result.getExternalHostAddress().port;
            externalHostAddress = result.getExternalHostAddress().address.getHostAddress();
			// Equal port numbers on both sides count as symmetric NAT: local 3817 seen externally
			// as 3817 gives true, seen as 52011 gives false.
			symetricNat = result.getLocalHostAddress().port == result.getExternalHostAddress().port;
			SipLogger.d("AndroidSipAddressManager.findSipPort() - Symmetric NAT: %b", symetricNat);
		}
	}

    @Override
    protected void findRtpPort() {
        SipLogger.d("AndroidSipAddressManager.findRtpPort()");
        // Excluding the SIP port keeps both the probe and the fallback from choosing it for RTP.
        // If findSipPort has not set it, -1 is excluded, which lies outside every searched range.
        final Set<Integer> excludePorts = new HashSet<Integer>();
        excludePorts.add(localSipPort);

        localRtpPort = -1;
        externalRtpPort = -1;
        ChackPortTask result = findOpenPort(excludePorts);
        SipLogger.d("AndroidSipAddressManager.findRtpPort() - result: %s", result);
        if(result == null || result.getExternalHostAddress() == null) {
            // Fallback when the port check failed
            try {
                SipLogger.d("AndroidSipAddressManager.findRtpPort()... - no port found -> fallback to default...");
                // Same 5000..6000 fallback as for SIP but without the SIP port; on failure
                // localRtpPort stays -1.
                localRtpPort = AvailablePortFinder.instance().getRandomAvailable(inetHostAddress, 5000, 6000, excludePorts);
                SipLogger.d("AndroidSipAddressManager.findRtpPort()... - no port found -> fallback to default... port: %d", localRtpPort);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            localRtpPort = result.getLocalHostAddress().port;
            externalRtpPort = result.getExternalHostAddress().port;
            externalHostAddress = result.getExternalHostAddress().address.getHostAddress();
            // This overwrites the symetricNat value set by findSipPort, so after both calls the
            // RTP probe's answer is the one kept.
            symetricNat = result.getLocalHostAddress().port == result.getExternalHostAddress().port;
            SipLogger.d("AndroidSipAddressManager.findRtpPort() - Symmetric NAT: %b", symetricNat);
            SipLogger.d("AndroidSipAddressManager.findRtpPort() - external Address: %s:%d", externalHostAddress, externalRtpPort);
        }
    }

	/*
	 * This performs the port-probing with multiple threads concurrently
	 */
	public ChackPortTask findOpenPort(Set<Integer> excludePorts) {
		final Collection<ChackPortTask> tasks = new HashSet<ChackPortTask>();
		// 48051 / 2000 is 24 by integer division, so there are at most 24 tasks and a pool of 24
		// threads.
		final int totalPortCount = 48051; 
		int blockSize = 2000;
		final int taskCount = totalPortCount / blockSize;
		SipLogger.d("AndroidSipAddressManager.findOpenPort() - taskCount: %d", taskCount);
		int min = 0;
		int max = 0;
		for(int i = 0; i < taskCount; i++) {
			// Block i spans min = 2000 * i + 1100 up to max = min + 2000, so i = 0 gives
			// 1100..3100 and i = 23 gives 47100..49100.
			min = i * blockSize + 1100;
			max = min + blockSize;
			int port = -1;
			try {
                port = AvailablePortFinder.instance().getRandomAvailable(inetHostAddress, min, max, excludePorts);
				SipLogger.d("AndroidSipAddressManager.findOpenPort() - found available port: %d", port);
			} catch (Exception e) {
				// A block with no free port is only logged and adds no task.
				SipLogger.d("* * * AndroidSipAddressManager.findOpenPort() - not available port found in the range: %d ... %d", min, max);
			}
			
			if(port >= 0) {
				// The constructor throws IllegalArgumentException for a portmap address with a
				// negative port or a null address. That throw is outside the try above, so it
				// leaves this method.
				ChackPortTask task = new ChackPortTask(new InetAddressAndPort(inetHostAddress, port), 
                                                       new InetAddressAndPort(portmapia, portmapPort));
				tasks.add(task);
			}
			
		}

		ChackPortTask result = null;
		ExecutorService executor = null;
		try {
			executor = Executors.newFixedThreadPool(taskCount);
			// invokeAny blocks until one task returns normally and hands back its result, ignoring
			// tasks that throw. If all of them fail, or no task was added, it throws and the catch
			// leaves result null.
			result = executor.invokeAny(tasks);
			SipLogger.d("AndroidSipAddressManager.findOpenPort() - result: %s", result);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (executor != null) {
				// shutdownNow interrupts the probes still running once a winner is known, and it
				// also runs after a failure so the pool's threads end.
				executor.shutdownNow();
			}
		}
		return result;
	}

    protected static DatagramPacket createProbingPacket(InetAddressAndPort localAddress, InetAddressAndPort portMapAddress) throws IOException {
        DatagramPacket result;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dsout = new DataOutputStream(baos);
        dsout.write(localAddress.address.getAddress());
        dsout.writeInt(localAddress.port);
        dsout.flush();

        result = new DatagramPacket(baos.toByteArray(), baos.size(), portMapAddress.address, portMapAddress.port);
        result.setAddress(portMapAddress.address);
        result.setPort(portMapAddress.port);

        return result;
    }

    /**
     * Reads from the start of the packet's buffer: 4 address bytes, then a big-endian int port. It
     * expects the same layout as an IPv4 probe and yields an IPv4 address; a null packet yields
     * null.
     */
    protected static InetAddressAndPort parseProbingPacketResponse(DatagramPacket response) throws IOException {
        InetAddressAndPort result;
        if (response == null) {
            result = null;
        } else {
            ByteArrayInputStream bais = new ByteArrayInputStream(response.getData());
            DataInputStream dsin = new DataInputStream(bais);
            byte[] nataddr = new byte[4];
            dsin.read(nataddr);    // 4 byte address
            int natport = dsin.readInt();

            // Parse the probe response packet and return <<<ip : port>>>
            InetAddress natia = InetAddress.getByAddress(nataddr);

            SipLogger.d("AndroidSipAddressManager.parseProbingPacketResponse() - %s:%d -> %s", Arrays.toString(nataddr), natport, natia);

            result = new InetAddressAndPort(natia, natport);
        }

        return result;
    }



	/**
	 * This class performs the steps needed to detect the NAT port: <br/> 1. Create a DatagramSocket bound to the local
	 * address 2. Send a probing packet to the portmap address 3. Wait for the response 4. Parse the received
	 * packet 5. Store the detected external address
	 */
	private static class ChackPortTask implements Callable<ChackPortTask> {
		/**
		 * _externalHostAddress stays null until call() parses a reply, so only a task that
		 * finished normally has it set.
		 */
		private InetAddressAndPort _localHostAddress;
		private InetAddressAndPort _portMapAddress;
		private InetAddressAndPort _externalHostAddress;

		private ChackPortTask(InetAddressAndPort localHostAddress, InetAddressAndPort portMapAddress) {
            SipLogger.d("ChackSipPortTask.<init> - localAddress: %s, portMapAddress: %s", localHostAddress, portMapAddress);
			ensureValidInput(portMapAddress);
			
			_localHostAddress = localHostAddress;
			_portMapAddress = portMapAddress;
		}

		public InetAddressAndPort getLocalHostAddress() {
			return _localHostAddress;
		}
		
		public InetAddressAndPort getPortMapAddress() {
			return _portMapAddress;
		}
		
		public InetAddressAndPort getExternalHostAddress() {
			return _externalHostAddress;
		}

		@Override
		public ChackPortTask call() throws Exception {
			SipLogger.d("AndroidSipAddressManager.ChackSipPortTask.call()");

			DatagramSocket socket = null;

			// 1. Create socket bound to the local address
			try {
                // The socket is made for the candidate local address and port, so the reply
                // describes that port's mapping.
                socket = SocketUtil.createDatagramSocket(_localHostAddress, true);

				// Steps:
				// 2. Send a probing packet to the portmap address
				// 3. Wait for response
				// 4. Parse the received packet
				DatagramPacket packet = createProbingPacket(_localHostAddress, _portMapAddress);
				DatagramPacket response = sendProbingPackets(socket, packet, 4, 2000);
				// Turning a missing reply into an exception makes invokeAny treat this probe as
				// failed instead of returning it.
				if (response == null) {
					throw new IOException("Sending probing packet failed - this: " + this);
				}
                _externalHostAddress = parseProbingPacketResponse(response);

				SipLogger.d("AndroidSipAddressManager.ChackSipPortTask.call() - done. success: %s", this);

			} catch (Exception e) {
			    SipLogger.d("* * * Warning: AndroidSipAddressManager.ChackSipPortTask.call() - done. failure: %s", this);
				throw e;
			} finally {
				// Closing frees the local port so the caller can take it as its SIP or RTP port.
				if (socket != null) {
					try {
						socket.close();
					} catch (Exception e) {
						SipLogger.d("* * * Warning: AndroidSipAddressManager.ChackSipPortTask.call() - Exception during close() - %s", e);
					}
				}
			}

			// Returning the task itself gives the caller both the probed local address and the
			// parsed external address.
			return this;
		}


		/**
		 * Only the portmap address is checked here; the local address is taken as given.
		 */
		private void ensureValidInput(InetAddressAndPort address) {
			if(address.port < 0 || address.address == null) {
				throw new IllegalArgumentException("Invalid address: " + address);
			}
		}

		@Override
		public String toString() {
			return "ChackSipPortTask{" +
					"_localHostAddress=" + _localHostAddress +
					", _portMapAddress=" + _portMapAddress +
					", _externalHostAddress=" + _externalHostAddress +
					'}';
		}
	}
}
