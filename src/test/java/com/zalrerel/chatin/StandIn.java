package com.zalrerel.chatin;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.Provider;
import java.security.Security;

import javax.net.ssl.SSLContext;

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
            // The host puts Conscrypt first, whose EC parameters the JDK's TLS (the server's side) can't set up
            // its curve list with: let that list be made once with the JDK's own providers.
            Provider[] providers = Security.getProviders();
            int at = 0;
            while (at < providers.length && !providers[at].getClass().getName().startsWith("org.conscrypt.")) {
                at++;
            }
            if (at < providers.length) {
                Security.removeProvider(providers[at].getName());
            }
            try {
                SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
                tls.init(null, null, null);
                tls.createSSLEngine();
            } finally {
                if (at < providers.length) {
                    Security.insertProviderAt(providers[at], at + 1);
                }
            }
            server = StandInServer.start(PORT, new File("target/standin"));
        }
        return server;
    }

    /** Posts one API command to the stand-in over its HTTP interface, as a second client would; returns the reply. */
    public static String post(String... keyValues) throws Exception {
        return request("/api/APIRequest", form(keyValues));
    }

    /** One request of a second client's side of the SIP channel (/sip/<op>) for the session sid; returns the reply. */
    public static String sip(String sid, String op, String... keyValues) throws Exception {
        String more = form(keyValues);
        return request("/sip/" + op, "sid=" + URLEncoder.encode(sid, "UTF-8") + (more.isEmpty() ? "" : "&" + more));
    }

    /** Sends the form body (a GET when it is null) to the stand-in's path; returns the reply. */
    public static String request(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://127.0.0.1:" + PORT + path).openConnection();
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String form(String... keyValues) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
                    .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        return body.toString();
    }

    /** Registers an account on the stand-in (as another device would) and returns the server's reply. */
    public static String register(String email, String password, String first, String last) throws Exception {
        return post("cmd", "CMD_USERREGISTRATION", "xmlobject", "<C2CallUser><EMail>" + email + "</EMail><Password>"
                + password + "</Password><Firstname>" + first + "</Firstname><Lastname>" + last + "</Lastname></C2CallUser>");
    }

    private static boolean isPortFree() {
        try (ServerSocket s = new ServerSocket(PORT, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
