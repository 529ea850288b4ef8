package com.zalrerel.chatin;

import java.io.File;
import java.net.ServerSocket;

import standin.StandInServer;

/** The backend stand-in for runs and tests: started once in this JVM on the port that sc_c2call_url names. */
public final class StandIn {

    public static final int PORT = 8480;
    private static StandInServer server;

    private StandIn() {
    }

    /** Starts the stand-in unless one already listens on the port (then null: that one serves). */
    public static synchronized StandInServer start() throws Exception {
        if (server == null && isPortFree()) {
            server = StandInServer.start(PORT, new File("target/standin"));
        }
        return server;
    }

    private static boolean isPortFree() {
        try (ServerSocket s = new ServerSocket(PORT, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
