// Stand-in for the messaging backend the SDK talks to (not reachable): one HTTPS server on 127.0.0.1 with
// in-memory state. It serves the CMD_* commands (POST /api/APIRequest), the SIP-channel replacement used by
// com.telnevex.sip.SipHandler (POST /sip/<op>, long poll GET /sip/poll) and S3-style objects
// (PUT/GET/HEAD /<bucket>/<key>). Every reply is computed from the state and the request.
// Start: java -cp <classes> standin.StandInServer [port]   (default 8480; key store made by keytool at run time)
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class StandInServer
{
    public static final String STORE_PASSWORD = "changeit";
    static final String SYSTEM_USER = "4de69573138f20de09f";
    static final String TESTCALL_USER = "9bc2858f1194dc1c107";
    static final long SESSION_MS = 3 * 3600 * 1000L;

    final String affiliateId = System.getProperty("standin.affiliateId", "chatin-affiliate");
    final String appId = System.getProperty("standin.appId", "com.zalrerel.chatin");
    final String appSecret = System.getProperty("standin.appSecret", "chatin-app-secret");
    /** Features granted to the app, which has call and video buttons (sc_include_testcall keeps the test-call friend out). */
    final String appUses = System.getProperty("standin.appUse",
            "USE_INSTANTMESSAGE,USE_RICHMESSAGE,USE_GROUPSERVICES,USE_VOIPCALL,USE_VIDEOCALL");

    static class User
    {
        String id, email, password, first, last, country, city, street, zip, title, status, imageSmall, imageLarge;
        long statusStamp, dbStamp = System.currentTimeMillis();
        final Map<String, String> phones = new TreeMap<String, String>();
        final List<String> userData = new ArrayList<String>();
        final Set<String> pendingRelations = new LinkedHashSet<String>();
        final Set<String> invitedBy = new LinkedHashSet<String>();
        final Map<String, BoardEntry> board = new LinkedHashMap<String, BoardEntry>();
        final Map<String, String> contacts = new LinkedHashMap<String, String>();
        final LinkedList<long[]> queueSeq = new LinkedList<long[]>();
        final LinkedList<String> queue = new LinkedList<String>();
        long registeredUntil, subscribedUntil;
        int credit;
        String forward, callmeLink, ownNumber;
        boolean callmeActive, ownNumberVerified;
    }

    static class BoardEntry
    {
        String id, type, contact, originalSender, text, line;
        long time, duration;
        int status;
        boolean deleted, missed;
    }

    static class Group
    {
        String id, owner, name, image;
        boolean allowUpdateByMember = true;
        final List<String> members = new ArrayList<String>();
        final List<String> userData = new ArrayList<String>();
    }

    static class Call
    {
        String id, caller, answeredBy, to;
        long answeredAt;
        final Set<String> callees = new LinkedHashSet<String>();
    }

    final Map<String, User> users = new LinkedHashMap<String, User>();
    final Map<String, String> sessions = new HashMap<String, String>();
    final Map<String, Long> sessionExpiry = new HashMap<String, Long>();
    final Set<String> relations = new LinkedHashSet<String>();
    final Map<String, Group> groups = new LinkedHashMap<String, Group>();
    final Map<String, Call> calls = new HashMap<String, Call>();
    final Map<String, byte[]> blobs = new HashMap<String, byte[]>();
    final Map<String, String> blobTypes = new HashMap<String, String>();
    final List<String> outbox = new ArrayList<String>();
    final Map<String, String> pushTokens = new HashMap<String, String>();
    final SecureRandom random = new SecureRandom();
    long seq;

    private HttpsServer server;
    private File trustStore;

    public static void main(String[] args) throws Exception
    {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8480;
        StandInServer s = start(port, new File(System.getProperty("standin.dir", "target/standin")));
        System.out.println("Stand-in backend: https://127.0.0.1:" + s.getPort() + "/api/APIRequest");
        System.out.println("Trust store: " + s.getTrustStore().getAbsolutePath() + " (PKCS12, password " + STORE_PASSWORD + ")");
    }

    /** Starts on 127.0.0.1:port (0 = any free port); key store and trust store live in dir (made if missing). */
    public static StandInServer start(int port, File dir) throws Exception
    {
        StandInServer s = new StandInServer();
        File keyStore = new File(dir, "standin-keystore.p12");
        s.trustStore = new File(dir, "standin-truststore.p12");
        if (!keyStore.exists() || !s.trustStore.exists()) {
            makeStores(dir, keyStore, s.trustStore);
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            ks.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, STORE_PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        s.server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        s.server.setExecutor(Executors.newCachedThreadPool());
        s.server.createContext("/api/APIRequest", s.handler("api"));
        s.server.createContext("/sip/", s.handler("sip"));
        s.server.createContext("/", s.handler("s3"));
        s.server.start();
        return s;
    }

    private static void makeStores(File dir, File keyStore, File trustStore) throws Exception
    {
        dir.mkdirs();
        keyStore.delete();
        trustStore.delete();
        File cert = new File(dir, "standin-cert.pem");
        String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        keytool(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-storetype", "PKCS12",
                "-keystore", keyStore.getPath(), "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD);
        keytool(keytool, "-exportcert", "-rfc", "-alias", "standin", "-keystore", keyStore.getPath(),
                "-storepass", STORE_PASSWORD, "-file", cert.getPath());
        keytool(keytool, "-importcert", "-noprompt", "-alias", "standin", "-file", cert.getPath(), "-storetype", "PKCS12",
                "-keystore", trustStore.getPath(), "-storepass", STORE_PASSWORD);
    }

    private static void keytool(String... cmd) throws Exception
    {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(readAll(p.getInputStream()), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            throw new IOException("keytool failed: " + out);
        }
    }

    public int getPort()
    {
        return server.getAddress().getPort();
    }

    public File getTrustStore()
    {
        return trustStore;
    }

    public void stop()
    {
        server.stop(0);
        ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
    }

    /** Mails and SMS the server would have sent (forgot password, invitations, number verification): "to|subject|body". */
    public synchronized List<String> getOutbox()
    {
        return new ArrayList<String>(outbox);
    }

    /** The number the account forwards its calls to (CMD_CALLFORWARD), or null. */
    public synchronized String getCallForward(String email)
    {
        User u = userByEmail(email);
        return u == null ? null : u.forward;
    }

    /** Ends the user's sessions (and so the registration), as the backend does when sessions expire. */
    public synchronized void dropSessions(String email)
    {
        User u = userByEmail(email);
        for (Map.Entry<String, String> s : sessions.entrySet()) {
            if (s.getValue().equals(u.id)) {
                sessionExpiry.put(s.getKey(), 0L);
            }
        }
        if (isOnline(u)) {
            u.registeredUntil = 0;
            presenceChanged(u);
        }
        notifyAll();
    }

    // ------------------------------------------------------------------ HTTP plumbing

    static class Reply
    {
        int code = 200;
        String type = "text/xml; charset=UTF-8";
        byte[] body;
        final Map<String, String> headers = new LinkedHashMap<String, String>();

        Reply(int code, String body)
        {
            this.code = code;
            this.body = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        }
    }

    private HttpHandler handler(final String kind)
    {
        return new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException
            {
                Reply r;
                try {
                    byte[] body = readAll(ex.getRequestBody());
                    if (kind.equals("api")) {
                        r = api(ex.getRequestURI().getPath(), form(new String(body, StandardCharsets.UTF_8)));
                    }
                    else if (kind.equals("sip")) {
                        String path = ex.getRequestURI().getPath().substring("/sip/".length());
                        Map<String, String> p = form(path.equals("poll") ? ex.getRequestURI().getRawQuery()
                                : new String(body, StandardCharsets.UTF_8));
                        r = path.equals("poll") ? poll(p) : sip(path, p);
                    }
                    else {
                        r = s3(ex.getRequestMethod(), ex.getRequestURI().getPath(), ex.getRequestHeaders().getFirst("Content-Type"),
                                ex.getRequestHeaders().getFirst("x-amz-content-sha256"), body);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                    r = new Reply(500, "<Error>" + esc(String.valueOf(e)) + "</Error>");
                }
                ex.getResponseHeaders().set("Content-Type", r.type);
                for (Map.Entry<String, String> h : r.headers.entrySet()) {
                    ex.getResponseHeaders().set(h.getKey(), h.getValue());
                }
                boolean head = ex.getRequestMethod().equals("HEAD");
                ex.sendResponseHeaders(r.code, head ? -1 : r.body.length == 0 ? -1 : r.body.length);
                if (!head && r.body.length > 0) {
                    OutputStream os = ex.getResponseBody();
                    os.write(r.body);
                    os.close();
                }
                ex.close();
            }
        };
    }

    static byte[] readAll(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static Map<String, String> form(String s) throws IOException
    {
        Map<String, String> m = new HashMap<String, String>();
        if (s != null) {
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    m.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
            }
        }
        return m;
    }

    static String esc(String s)
    {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String el(String tag, Object value)
    {
        return value == null ? "" : "<" + tag + ">" + esc(String.valueOf(value)) + "</" + tag + ">";
    }

    static String attr(String name, Object value)
    {
        return value == null ? "" : " " + name + "=\"" + esc(String.valueOf(value)) + "\"";
    }

    static Element parseXml(String xml)
    {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml))).getDocumentElement();
        }
        catch (Exception e) {
            return null;
        }
    }

    static List<Element> children(Element parent, String tag)
    {
        List<Element> list = new ArrayList<Element>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (tag == null || ((Element) n).getTagName().equals(tag))) {
                list.add((Element) n);
            }
        }
        return list;
    }

    static String text(Element parent, String tag)
    {
        List<Element> l = children(parent, tag);
        return l.isEmpty() ? null : l.get(0).getTextContent().trim();
    }

    static String opt(Element e, String attribute)
    {
        return e.hasAttribute(attribute) ? e.getAttribute(attribute) : null;
    }

    static String serialize(Element e)
    {
        try {
            javax.xml.transform.Transformer t = javax.xml.transform.TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(javax.xml.transform.OutputKeys.OMIT_XML_DECLARATION, "yes");
            java.io.StringWriter w = new java.io.StringWriter();
            t.transform(new javax.xml.transform.dom.DOMSource(e), new javax.xml.transform.stream.StreamResult(w));
            return w.toString();
        }
        catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    static String md5(String s)
    {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        }
        catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Random hex, never digits alone: the client takes an id of digits for a phone number (StringExtra.isPhonenumber). */
    String newId(int hexChars)
    {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < hexChars || sb.toString().matches("[0-9]+")) {
            if (sb.length() == hexChars) {
                sb.setLength(0);
            }
            sb.append(Integer.toHexString(random.nextInt(16)));
        }
        return sb.toString();
    }

    /** A reply both client parsers accept: APIResponse.create reads the outer element, ApiResponseParser the inner. */
    static String envelope(int status, String comment, String sessionId, List<String> proxies, String... infos)
    {
        StringBuilder in = new StringBuilder(el("StatusCode", status)).append(el("Comment", comment));
        for (int i = 0; i + 1 < infos.length; i += 2) {
            in.append("<Info>").append(el("name", infos[i])).append(el("value", infos[i + 1])).append("</Info>");
        }
        StringBuilder out = new StringBuilder("<APIResponse>").append(in).append(el("SessionId", sessionId));
        if (proxies != null) {
            for (String p : proxies) {
                out.append(el("Proxy", p));
            }
        }
        return out.append("<APIResponse>").append(in).append("</APIResponse></APIResponse>").toString();
    }

    static Reply ok(String body)
    {
        return new Reply(200, body);
    }

    static Reply status(int status, String comment, String... infos)
    {
        return ok(envelope(status, comment, null, null, infos));
    }

    static Reply bool(boolean b)
    {
        Reply r = ok(Boolean.toString(b));
        r.type = "text/plain; charset=UTF-8";
        return r;
    }

    // ------------------------------------------------------------------ state helpers

    User userBySession(String sid)
    {
        Long exp = sid == null ? null : sessionExpiry.get(sid);
        return exp == null || exp < System.currentTimeMillis() ? null : users.get(sessions.get(sid));
    }

    User userByEmail(String email)
    {
        for (User u : users.values()) {
            if (email != null && (email.equalsIgnoreCase(u.email) || email.equals(u.id))) {
                return u;
            }
        }
        return null;
    }

    static String pair(String a, String b)
    {
        return a.compareTo(b) < 0 ? a + "|" + b : b + "|" + a;
    }

    List<String> friendsOf(String uid)
    {
        List<String> list = new ArrayList<String>();
        for (String r : relations) {
            String[] ab = r.split("\\|");
            if (ab[0].equals(uid)) {
                list.add(ab[1]);
            }
            else if (ab[1].equals(uid)) {
                list.add(ab[0]);
            }
        }
        return list;
    }

    boolean isOnline(User u)
    {
        return u.registeredUntil > System.currentTimeMillis();
    }

    void queue(User u, String tag, String attributes, String content)
    {
        seq++;
        u.queue.add("<" + tag + attr("seq", seq) + attributes + (content == null ? "/>" : ">" + content + "</" + tag + ">"));
        u.queueSeq.add(new long[] {seq});
        notifyAll();
    }

    void queuePresence(User u)
    {
        StringBuilder sb = new StringBuilder();
        for (String f : friendsOf(u.id)) {
            sb.append("<E").append(attr("id", f)).append(attr("os", isOnline(users.get(f)) ? 1 : 0)).append("/>");
        }
        queue(u, "Presence", "", sb.toString());
    }

    /** An empty presence list makes the client refresh its friends and contacts. */
    void queueRefresh(User u)
    {
        queue(u, "Presence", "", "");
    }

    void presenceChanged(User u)
    {
        for (String f : friendsOf(u.id)) {
            User fu = users.get(f);
            if (fu.subscribedUntil > System.currentTimeMillis()) {
                queuePresence(fu);
            }
        }
    }

    void relate(User a, User b)
    {
        if (a != b && relations.add(pair(a.id, b.id))) {
            a.pendingRelations.add(b.id);
            b.pendingRelations.add(a.id);
            queueRefresh(b);
        }
    }

    BoardEntry board(User owner, String id, String type, String contact, String originalSender, String text, String line)
    {
        BoardEntry e = new BoardEntry();
        e.id = id;
        e.type = type;
        e.contact = contact;
        e.originalSender = originalSender;
        e.text = text;
        e.line = line;
        e.time = System.currentTimeMillis();
        e.status = type.equals("MessageOut") ? 2 : 0;
        owner.board.put(id, e);
        return e;
    }

    // ------------------------------------------------------------------ API commands

    synchronized Reply api(String path, Map<String, String> p) throws Exception
    {
        String cmd = p.get("cmd");
        int j = path.indexOf(";jsessionid=");
        String sid = j >= 0 && !path.endsWith("=null") ? path.substring(j + ";jsessionid=".length()) : p.get("sessionid");
        User me = userBySession(sid);

        // commands without a session
        if ("CMD_AFFILIATE_INFO".equals(cmd)) {
            String appUse = "";
            for (String use : appUses.split(",")) {
                appUse += el("AppUse", use.trim());
            }
            return ok("<C2CallAffiliate" + attr("AffiliateId", affiliateId) + attr("AccountType", "AT_PRO") + ">"
                    + el("Firstname", "Stand") + el("Name", "In") + el("Password", "-") + el("EMail", "backend@standin.invalid")
                    + el("Company", "Stand-in") + el("Country", "DE") + el("confirmed", true) + el("wantsNewsletter", false)
                    + el("SecurityToken", md5(affiliateId + appSecret))
                    + "<AffiliateApp" + attr("AppTitle", "Chatin") + attr("AppMode", "live") + attr("AppPlatform", "Android") + ">"
                    + el("AppIdentifier", appId) + el("AppSecret", appSecret) + appUse + "</AffiliateApp></C2CallAffiliate>");
        }
        if ("CMD_USERREGISTRATION".equals(cmd)) {
            return register(p);
        }
        if ("CMD_EXISTINGUSER".equals(cmd)) {
            return bool(userByEmail(p.get("email")) != null);
        }
        if ("CMD_CHECKEMAIL".equals(cmd)) {
            String email = p.get("email");
            return bool(email != null && email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") && userByEmail(email) == null);
        }
        if ("CMD_USERSESSION".equals(cmd)) {
            return login(p);
        }
        if ("CMD_SESSIONINFO".equals(cmd)) {
            User u = userBySession(p.get("sessionkey"));
            return u == null ? status(2, "Unknown or expired session") : sessionReply(p.get("sessionkey"), u);
        }
        if ("CMD_SENDFORGOTPASSWORD".equals(cmd)) {
            User u = userByEmail(p.get("email"));
            if (u != null) {
                outbox.add(u.email + "|Password reminder|Your password: " + u.password);
            }
            return bool(u != null);
        }
        if ("CMD_GETTSTAMP".equals(cmd)) {
            return status(0, null, "tstamp", "" + System.currentTimeMillis());
        }
        if (me == null) {
            Reply r = new Reply(401, envelope(-1, "No valid session", null, null));
            return r;
        }
        sessionExpiry.put(sid, Math.max(sessionExpiry.get(sid), System.currentTimeMillis() + SESSION_MS));

        if ("CMD_GETUSER".equals(cmd)) {
            return ok(userXml(me));
        }
        if ("CMD_UPDATEUSERPROFILE".equals(cmd)) {
            return updateProfile(me, parseXml(p.get("userxml")));
        }
        if ("CMD_CHANGEPASSWORD".equals(cmd)) {
            String pw = p.get("password");
            if (pw == null || pw.isEmpty()) {
                return status(1, "Empty password");
            }
            me.password = pw;
            return status(0, null);
        }
        if ("CMD_GETCALLMELINK".equals(cmd)) {
            if (me.callmeLink == null) {
                me.callmeLink = newId(16);
            }
            return ok("<CallMeLink" + attr("linkid", me.callmeLink) + attr("active", me.callmeActive) + "/>");
        }
        if ("CMD_SETCALLMELINKACTIVE".equals(cmd)) {
            me.callmeActive = "true".equals(p.get("active"));
            return status(0, null);
        }
        if ("CMD_CALLFORWARD".equals(cmd)) {
            boolean set = "set".equals(p.get("callforward"));
            if (set && (p.get("number") == null || p.get("number").isEmpty())) {
                return status(1, "No number");
            }
            me.forward = set ? p.get("number") : null;
            return status(0, null);
        }
        if ("CMD_CHECKANDROIDDEVICE".equals(cmd)) {
            return status(0, null, "devicename", p.get("devicename"));
        }
        if ("CMD_RENEWSESSION".equals(cmd)) {
            sessionExpiry.put(sid, System.currentTimeMillis() + SESSION_MS);
            return bool(true);
        }
        if ("CMD_GETFRIENDS".equals(cmd)) {
            return ok(friendsXml(me));
        }
        if ("CMD_GETCONTACTS".equals(cmd)) {
            StringBuilder sb = new StringBuilder("<ContactList>");
            for (String c : me.contacts.values()) {
                sb.append(c);
            }
            return ok(sb.append("</ContactList>").toString());
        }
        if ("CMD_WRITECONTACT".equals(cmd) || "CMD_REMOVECONTACT".equals(cmd)) {
            Element c = parseXml(p.get("contactxml"));
            if (c == null) {
                return bool(false);
            }
            String key = text(c, "Userid") != null ? text(c, "Userid") : text(c, "EMail");
            if ("CMD_WRITECONTACT".equals(cmd)) {
                me.contacts.put(String.valueOf(key), serialize(c));
                return bool(true);
            }
            return bool(me.contacts.remove(String.valueOf(key)) != null);
        }
        if ("CMD_GETMSGHISTORY".equals(cmd) || "CMD_GETCALLHISTORY".equals(cmd)) {
            return ok(historyXml(me, "true".equals(p.get("useDeletedAPI"))));
        }
        if ("CMD_GETFRIENDSNOTCONFIRMED".equals(cmd)) {
            StringBuilder sb = new StringBuilder("<FriendInfoList><FriendNotConfirmedList>");
            for (String id : me.invitedBy) {
                User u = users.get(id);
                sb.append("<FriendInfo>").append(el("UserID", u.id)).append(el("Email", u.email))
                        .append(el("FirstName", u.first)).append(el("LastName", u.last)).append("</FriendInfo>");
            }
            return ok(sb.append("</FriendNotConfirmedList></FriendInfoList>").toString());
        }
        if ("CMD_INVITECONTACT".equals(cmd)) {
            Element inv = parseXml(p.get("xmlobject"));
            String email = inv == null ? null : text(inv, "EMail");
            if (email == null) {
                return status(1, "No e-mail");
            }
            User u = userByEmail(email);
            if (u == me || u != null && relations.contains(pair(me.id, u.id))) {
                return status(8, "Already a friend");
            }
            outbox.add(email + "|Invitation from " + me.email + "|" + String.valueOf(text(inv, "Comment")));
            if (u != null) {
                u.invitedBy.add(me.id);
                queueRefresh(u);
            }
            return status(0, null);
        }
        if ("CMD_CONFIRMFRIENDS".equals(cmd) || "CMD_REMOVEFRIENDS".equals(cmd)) {
            for (int i = 0; p.containsKey("friendid" + i); i++) {
                User u = users.get(p.get("friendid" + i));
                if (u != null && me.invitedBy.remove(u.id) && "CMD_CONFIRMFRIENDS".equals(cmd)) {
                    relate(me, u);
                }
            }
            return bool(true);
        }
        if ("CMD_REMOVEFRIEND".equals(cmd)) {
            String f = p.get("friendid");
            boolean removed = f != null && relations.remove(pair(me.id, f));
            if (removed) {
                queueRefresh(users.get(f));
            }
            return bool(removed);
        }
        if ("CMD_GETCREDIT".equals(cmd)) {
            return ok("<CreditInfo><Credit" + attr("Credits", me.credit) + attr("Currency", "EUR") + attr("VAT", false) + "/></CreditInfo>");
        }
        if ("CMD_COMMITADDRESSES".equals(cmd)) {
            Element a = parseXml(p.get("addresses"));
            if (a == null) {
                return status(1, "Bad address list");
            }
            for (Element h : children(a, "HASH")) {
                for (User u : new ArrayList<User>(users.values())) {
                    if (u != me && md5(u.email.toLowerCase()).equalsIgnoreCase(h.getTextContent().trim())) {
                        relate(me, u);
                    }
                }
            }
            return status(0, null);
        }
        if ("CMD_GETRELATIONEVENTS".equals(cmd)) {
            StringBuilder sb = new StringBuilder("<EventSet>");
            for (String uid : me.pendingRelations) {
                sb.append("<Event eventType=\"GENERATEDRELATION\"><Parameter name=\"uid\">").append(el("value", uid))
                        .append("</Parameter></Event>");
            }
            return ok(sb.append("</EventSet>").toString());
        }
        if ("CMD_UPDATERELATIONEVENTS".equals(cmd)) {
            me.pendingRelations.clear();
            return bool(true);
        }
        if ("CMD_CREATEGROUP".equals(cmd)) {
            return createGroup(me, parseXml(p.get("groupxml")));
        }
        if ("CMD_GETGROUP".equals(cmd)) {
            Group g = groups.get(p.get("groupid"));
            return g == null || !g.members.contains(me.id) ? new Reply(404, null) : ok(groupXml(g));
        }
        if ("CMD_UPDATEGROUP".equals(cmd)) {
            return bool(updateGroup(me, parseXml(p.get("groupxml"))));
        }
        if ("CMD_DELETEGROUP".equals(cmd)) {
            Group g = groups.get(p.get("groupid"));
            if (g == null || !g.owner.equals(me.id)) {
                return status(g == null ? 4 : 3, g == null ? "Unknown group" : "Not the owner");
            }
            groups.remove(g.id);
            for (String m : g.members) {
                queueRefresh(users.get(m));
            }
            return status(0, null);
        }
        if ("CMD_JOINGROUP".equals(cmd)) {
            Group g = groups.get(p.get("groupid"));
            if (g == null) {
                return status(4, "Unknown group");
            }
            if (!g.members.contains(me.id)) {
                g.members.add(me.id);
                for (String m : g.members) {
                    queueRefresh(users.get(m));
                }
            }
            return status(0, null);
        }
        if ("CMD_REMOVEMSGHISTORY".equals(cmd)) {
            String remote = p.get("remoteUser");
            for (int i = 0; p.containsKey("msgid" + i); i++) {
                String id = p.get("msgid" + i);
                delete(me, id);
                if (remote != null && users.containsKey(remote)) {
                    delete(users.get(remote), id);
                }
            }
            return remote != null ? status(0, null) : bool(true);
        }
        if ("CMD_REMOVECHATHISTORY".equals(cmd)) {
            String f = p.get("friendid");
            for (BoardEntry e : me.board.values()) {
                if (f != null && f.equals(e.contact)) {
                    e.deleted = true;
                }
            }
            return bool(true);
        }
        if ("CMD_REGISTER_APS".equals(cmd) || "CMD_UNREGISTER_APS".equals(cmd)) {
            String token = p.get("deviceToken");
            if ("CMD_REGISTER_APS".equals(cmd)) {
                pushTokens.put(me.id, token);
                return bool(true);
            }
            return bool(token != null && token.equals(pushTokens.remove(me.id)));
        }
        return new Reply(404, envelope(-1, "Unknown command " + cmd, null, null));
    }

    void delete(User u, String id)
    {
        for (BoardEntry e : u.board.values()) {
            if (e.id.equals(id) || e.id.startsWith(id + "#")) {
                e.deleted = true;
            }
        }
    }

    Reply register(Map<String, String> p)
    {
        Element r = parseXml(String.valueOf(p.get("xmlobject")));
        String email = r == null ? null : text(r, "EMail");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return status(4, "Invalid e-mail address");
        }
        if (userByEmail(email) != null) {
            return status(4, "E-mail address already registered");
        }
        String password = text(r, "Password");
        if (password == null || password.isEmpty()) {
            return status(1, "Missing password");
        }
        User u = new User();
        do {
            u.id = newId(19);
        } while (users.containsKey(u.id) || groups.containsKey(u.id) || u.id.equals(SYSTEM_USER) || u.id.equals(TESTCALL_USER));
        u.email = email.toLowerCase();
        u.password = password;
        u.first = text(r, "Firstname");
        u.last = text(r, "Lastname");
        u.country = text(r, "Country");
        if (text(r, "OwnNumber") != null) {
            u.phones.put("NT_MOBILE", text(r, "OwnNumber"));
        }
        users.put(u.id, u);
        return status(0, null, "Userid", u.id);
    }

    Reply login(Map<String, String> p) throws Exception
    {
        String email = p.get("email");
        User u = userByEmail(email);
        String authkey = p.get("authkey");
        if (u == null || authkey == null
                || !authkey.equalsIgnoreCase(md5((email + ":" + u.password + ":" + appSecret).toLowerCase()))
                && !authkey.equalsIgnoreCase(md5((email + ":" + u.password + ":SALT_PLACEHOLDER_1").toLowerCase()))) {
            return status(2, u == null ? "Unknown user" : "Wrong password");
        }
        String sid = newId(32);
        sessions.put(sid, u.id);
        sessionExpiry.put(sid, System.currentTimeMillis() + SESSION_MS);
        Reply r = sessionReply(sid, u);
        r.headers.put("Set-Cookie", "JSESSIONID=" + sid + "; Path=/");
        return r;
    }

    Reply sessionReply(String sid, User u) throws Exception
    {
        List<String> proxies = new ArrayList<String>();
        proxies.add("127.0.0.1:" + getPort());
        return ok(envelope(0, null, sid, proxies, "AWSToken", awsToken(sid), "Userid", u.id));
    }

    /** Base64(AES-CBC(md5hex(lower(sid:SALT_PLACEHOLDER_1)), 16 throw-away bytes + JSON credentials)). */
    String awsToken(String sid) throws Exception
    {
        long expires = System.currentTimeMillis() + SESSION_MS;
        String access = "STANDIN" + newId(12).toUpperCase(), secret = newId(40), token = newId(64);
        String json = "{\"accessKey\":\"" + access + "\",\"secretkey\":\"" + secret + "\",\"securityToken\":\"" + token
                + "\",\"expirationDate\":" + expires + "}";
        byte[] key = new byte[16];
        String hex = md5((sid + ":SALT_PLACEHOLDER_1").toLowerCase());
        for (int i = 0; i < 16; i++) {
            key[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        byte[] plain = new byte[16 + json.getBytes(StandardCharsets.UTF_8).length];
        random.nextBytes(plain);
        System.arraycopy(json.getBytes(StandardCharsets.UTF_8), 0, plain, 16, plain.length - 16);
        byte[] iv = new byte[16];
        random.nextBytes(iv);
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return Base64.getEncoder().encodeToString(c.doFinal(plain));
    }

    String userXml(User u)
    {
        StringBuilder sb = new StringBuilder("<C2CallUser" + attr("DBTStamp", u.dbStamp) + ">");
        sb.append(el("Userid", u.id)).append(el("Title", u.title)).append(el("Firstname", u.first)).append(el("Name", u.last))
                .append(el("EMail", u.email)).append(el("Street", u.street)).append(el("ZipCode", u.zip)).append(el("City", u.city))
                .append(el("Country", u.country)).append(el("Status", u.status))
                .append(u.status == null ? "" : el("StatusTStamp", u.statusStamp)).append(el("confirmed", true))
                .append(el("ImageSmall", u.imageSmall)).append(el("ImageLarge", u.imageLarge))
                .append(el("OwnNumber", u.ownNumber)).append(u.ownNumber == null ? "" : el("OwnNumberVerified", u.ownNumberVerified));
        for (Map.Entry<String, String> ph : u.phones.entrySet()) {
            sb.append("<Phone").append(attr("numberType", ph.getKey())).append(">").append(esc(ph.getValue())).append("</Phone>");
        }
        for (String d : u.userData) {
            sb.append(d);
        }
        return sb.append("</C2CallUser>").toString();
    }

    Reply updateProfile(User u, Element x)
    {
        if (x == null) {
            return status(1, "Bad profile");
        }
        String[][] fields = {{"Firstname"}, {"Name"}, {"Country"}, {"City"}, {"Street"}, {"ZipCode"}, {"Title"}, {"Status"},
                {"ImageSmall"}, {"ImageLarge"}};
        for (String[] f : fields) {
            String v = text(x, f[0]);
            if (v == null) {
                continue;
            }
            switch (f[0]) {
                case "Firstname": u.first = v; break;
                case "Name": u.last = v; break;
                case "Country": u.country = v; break;
                case "City": u.city = v; break;
                case "Street": u.street = v; break;
                case "ZipCode": u.zip = v; break;
                case "Title": u.title = v; break;
                case "Status":
                    if (!v.equals(u.status)) {
                        u.statusStamp = System.currentTimeMillis();
                    }
                    u.status = v;
                    break;
                case "ImageSmall": u.imageSmall = v; break;
                default: u.imageLarge = v; break;
            }
        }
        if (text(x, "OwnNumber") != null) {
            u.ownNumber = text(x, "OwnNumber");
            u.ownNumberVerified = "true".equals(text(x, "OwnNumberVerified"));
        }
        if (!children(x, "Phone").isEmpty()) {
            u.phones.clear();
            for (Element ph : children(x, "Phone")) {
                u.phones.put(ph.getAttribute("numberType"), ph.getTextContent().trim());
            }
        }
        if (!children(x, "UserData").isEmpty()) {
            u.userData.clear();
            for (Element d : children(x, "UserData")) {
                u.userData.add(serialize(d));
            }
        }
        u.dbStamp = System.currentTimeMillis();
        for (String f : friendsOf(u.id)) {
            queueRefresh(users.get(f));
        }
        return status(0, null);
    }

    String friendsXml(User me)
    {
        StringBuilder sb = new StringBuilder("<UserList>");
        for (String id : friendsOf(me.id)) {
            User u = users.get(id);
            sb.append("<User").append(attr("DBTStamp", u.dbStamp)).append(">").append(el("Userid", u.id)).append(el("EMail", u.email))
                    .append(el("Firstname", u.first)).append(el("Name", u.last)).append(el("Country", u.country))
                    .append(el("City", u.city)).append(el("Street", u.street)).append(el("ZipCode", u.zip))
                    .append(el("OnlineStatus", isOnline(u) ? 1 : 0)).append(el("Status", u.status))
                    .append(u.status == null ? "" : el("StatusTStamp", u.statusStamp)).append(el("ConfirmedToUser", true))
                    .append(el("UserType", 0)).append(el("ImageSmall", u.imageSmall)).append(el("ImageLarge", u.imageLarge));
            for (Map.Entry<String, String> ph : u.phones.entrySet()) {
                sb.append("<Phone").append(attr("numberType", ph.getKey())).append(">").append(esc(ph.getValue())).append("</Phone>");
            }
            sb.append("</User>");
        }
        for (Group g : groups.values()) {
            if (g.members.contains(me.id)) {
                sb.append("<User>").append(el("Userid", g.id)).append(el("EMail", g.id + "@groups.invalid"))
                        .append(el("Name", g.name)).append(el("UserType", 2)).append(el("ImageSmall", g.image))
                        .append(el("ImageLarge", g.image)).append("<GroupInfo>").append(el("GroupOwner", g.owner))
                        .append(el("AllowUpdateByMember", g.allowUpdateByMember)).append("</GroupInfo></User>");
            }
        }
        return sb.append("</UserList>").toString();
    }

    String historyXml(User me, boolean withDeleted)
    {
        StringBuilder sb = new StringBuilder("<C2CallHistory>");
        for (BoardEntry e : me.board.values()) {
            if (e.deleted && !withDeleted) {
                continue;
            }
            sb.append("<C2CallEvent>").append(el("EventId", e.id)).append(el("EventType", e.type)).append(el("Contact", e.contact))
                    .append(el("Timevalue", e.time)).append(el("Status", e.deleted ? 5 : e.status)).append(el("Description", e.text))
                    .append(el("OriginalSender", e.originalSender)).append(el("Line", e.line))
                    .append(e.type.startsWith("Call") ? el("Duration", e.duration) + el("Missed", e.missed) : "").append("</C2CallEvent>");
        }
        return sb.append("</C2CallHistory>").toString();
    }

    String groupXml(Group g)
    {
        StringBuilder sb = new StringBuilder("<FriendCallerGroup" + attr("Groupid", g.id) + attr("GroupOwner", g.owner)
                + attr("GroupName", g.name) + attr("GroupImage", g.image) + ">");
        for (String m : g.members) {
            User u = users.get(m);
            sb.append("<MemberId").append(attr("Firstname", u.first)).append(attr("Lastname", u.last)).append(attr("EMail", u.email))
                    .append(">").append(esc(u.id)).append("</MemberId>");
        }
        for (String d : g.userData) {
            sb.append(d);
        }
        return sb.append("</FriendCallerGroup>").toString();
    }

    void readGroup(Group g, Element x)
    {
        if (opt(x, "GroupName") != null) {
            g.name = opt(x, "GroupName");
        }
        if (opt(x, "GroupImage") != null) {
            g.image = opt(x, "GroupImage");
        }
        if (!children(x, "MemberId").isEmpty()) {
            g.members.clear();
            for (Element m : children(x, "MemberId")) {
                String id = m.getTextContent().trim();
                if (users.containsKey(id) && !g.members.contains(id)) {
                    g.members.add(id);
                }
            }
        }
        if (!children(x, "UserData").isEmpty()) {
            g.userData.clear();
            for (Element d : children(x, "UserData")) {
                g.userData.add(serialize(d));
            }
        }
    }

    Reply createGroup(User me, Element x)
    {
        if (x == null) {
            return status(1, "Bad group");
        }
        Group g = new Group();
        g.id = opt(x, "Groupid");
        if (g.id == null || g.id.isEmpty() || groups.containsKey(g.id) || users.containsKey(g.id)) {
            g.id = newId(32);
        }
        g.owner = me.id;
        readGroup(g, x);
        if (!g.members.contains(me.id)) {
            g.members.add(0, me.id);
        }
        groups.put(g.id, g);
        for (String m : g.members) {
            if (!m.equals(me.id)) {
                queueRefresh(users.get(m));
            }
        }
        return status(0, null, "GroupId", g.id);
    }

    boolean updateGroup(User me, Element x)
    {
        Group g = x == null ? null : groups.get(opt(x, "Groupid"));
        if (g == null || !g.owner.equals(me.id) && !(g.allowUpdateByMember && g.members.contains(me.id))) {
            return false;
        }
        List<String> before = new ArrayList<String>(g.members);
        readGroup(g, x);
        Set<String> touched = new LinkedHashSet<String>(before);
        touched.addAll(g.members);
        for (String m : touched) {
            if (!m.equals(me.id)) {
                queueRefresh(users.get(m));
            }
        }
        return true;
    }

    // ------------------------------------------------------------------ SIP-channel replacement

    synchronized Reply sip(String op, Map<String, String> p)
    {
        User me = userBySession(p.get("sid"));
        if (me == null) {
            return op.equals("options") ? bool(false) : new Reply(403, null);
        }
        long now = System.currentTimeMillis();
        if (op.equals("options")) {
            return bool(true);
        }
        if (op.equals("register")) {
            boolean was = isOnline(me);
            int expires = Integer.parseInt(p.get("expires"));
            me.registeredUntil = expires <= 1 ? 0 : now + expires * 1000L;
            if (was != isOnline(me)) {
                presenceChanged(me);
            }
            return bool(true);
        }
        if (op.equals("subscribe")) {
            me.subscribedUntil = now + Integer.parseInt(p.get("expires")) * 1000L;
            if ("true".equals(p.get("snapshot"))) {
                queuePresence(me);
            }
            return bool(true);
        }
        if (op.equals("message")) {
            return text(message(me, p));
        }
        if (op.equals("readreport")) {
            User to = users.get(p.get("to"));
            String id = p.get("id");
            if (to == null || id == null) {
                return bool(false);
            }
            for (User u : new User[] {to, me}) {
                BoardEntry e = u.board.get(id);
                if (e != null) {
                    e.status = 4;
                }
            }
            queue(to, "ReadReport", attr("id", id) + attr("status", 4), null);
            return bool(true);
        }
        if (op.equals("event")) {
            User to = users.get(p.get("to"));
            if (to != null) {
                queue(to, "SCEvent", attr("from", me.id) + attr("event", p.get("event")) + attr("data", p.get("data")), null);
            }
            return bool(to != null);
        }
        if (op.equals("invite")) {
            Call c = new Call();
            c.id = p.get("callid");
            c.caller = me.id;
            c.to = p.get("to");
            Group g = groups.get(p.get("to"));
            for (String id : g != null ? g.members : java.util.Collections.singletonList(p.get("to"))) {
                User u = users.get(id);
                if (u != null && u != me && isOnline(u)) {
                    c.callees.add(id);
                    queue(u, "Invite", attr("callid", c.id) + attr("from", me.id) + attr("to", p.get("to"))
                            + attr("video", p.get("video")) + attr("group", p.get("group")), null);
                }
            }
            if (c.callees.isEmpty()) {
                return text(users.containsKey(p.get("to")) || g != null ? 480 : 404);
            }
            calls.put(c.id, c);
            return text(180);
        }
        Call c = calls.get(p.get("callid"));
        if (c == null || !c.caller.equals(me.id) && !c.callees.contains(me.id)) {
            return text(481);
        }
        if (op.equals("accept") && c.answeredBy == null && !c.caller.equals(me.id)) {
            c.answeredBy = me.id;
            c.answeredAt = now;
            queue(users.get(c.caller), "Accepted", attr("callid", c.id) + attr("by", me.id), null);
            for (String other : c.callees) {
                if (!other.equals(me.id)) {
                    queue(users.get(other), "Bye", attr("callid", c.id) + attr("code", 200), null);
                }
            }
            return text(200);
        }
        if (op.equals("bye")) {
            Set<String> peers = new LinkedHashSet<String>();
            peers.add(c.caller);
            if (c.answeredBy != null) {
                peers.add(c.answeredBy);
            }
            else if (c.caller.equals(me.id)) {
                peers.addAll(c.callees);
            }
            peers.remove(me.id);
            for (String peer : peers) {
                queue(users.get(peer), "Bye", attr("callid", c.id) + attr("code", p.get("code")), null);
            }
            if (c.answeredBy != null || c.caller.equals(me.id) || c.callees.size() == 1) {
                calls.remove(c.id);
                callRecords(c, c.answeredBy == null && c.caller.equals(me.id), now);
            }
            else {
                c.callees.remove(me.id);
            }
            return text(200);
        }
        return text(400);
    }

    /** An ended call goes into the call history (the boards) of the caller and of whoever was rung, under its call id. */
    void callRecords(Call c, boolean missed, long now)
    {
        long duration = c.answeredBy == null ? 0 : now - c.answeredAt;
        board(users.get(c.caller), c.id, "CallOut", c.to, c.caller, null, c.caller).duration = duration;
        for (String id : c.answeredBy != null ? java.util.Collections.singleton(c.answeredBy) : c.callees) {
            BoardEntry e = board(users.get(id), c.id, "CallIn", groups.containsKey(c.to) ? c.to : c.caller, c.caller, null, c.caller);
            e.duration = duration;
            e.missed = missed;
        }
    }

    static Reply text(int code)
    {
        Reply r = ok(Integer.toString(code));
        r.type = "text/plain; charset=UTF-8";
        return r;
    }

    int message(User me, Map<String, String> p)
    {
        String to = p.get("to"), id = p.get("id"), text = p.get("text"), rich = p.get("richkey");
        if (id == null) {
            return 400;
        }
        if ("true".equals(p.get("verifysms"))) {
            // the server would send this text as an SMS to the number
            outbox.add(to + "|SMS|" + text);
            return 200;
        }
        Group g = groups.get(to);
        List<User> recipients = new ArrayList<User>();
        if (g != null) {
            if (!g.members.contains(me.id)) {
                return 403;
            }
            for (String m : g.members) {
                if (!m.equals(me.id)) {
                    recipients.add(users.get(m));
                }
            }
        }
        else if (users.containsKey(to) && !to.equals(me.id)) {
            recipients.add(users.get(to));
        }
        else {
            return 404;
        }
        boardMessage(me, id, "MessageOut", to, me.id, text, rich);
        String from = g != null ? g.id : me.id;
        for (User r : recipients) {
            boardMessage(r, id, "MessageIn", from, me.id, text, rich);
            queue(r, "Message", attr("id", id) + attr("from", from) + attr("owneruri", me.id) + attr("ownername", me.id)
                    + attr("xcallerid", p.get("xcallerid")) + attr("richkey", rich) + attr("pushtype", p.get("pushtype")), esc(text));
        }
        return 200;
    }

    void boardMessage(User owner, String id, String type, String contact, String sender, String text, String rich)
    {
        if (rich != null && !rich.isEmpty()) {
            board(owner, id, type, contact, sender, rich, sender);
            board(owner, id + "#1", type, contact, sender, text, sender).time++;
        }
        else {
            board(owner, id, type, contact, sender, text, sender);
        }
    }

    /** Long poll: drops the events up to `after` (acknowledged) and waits up to `wait` s for newer ones. */
    synchronized Reply poll(Map<String, String> p) throws InterruptedException
    {
        User me = userBySession(p.get("sid"));
        if (me == null) {
            return new Reply(403, null);
        }
        long after = Long.parseLong(p.containsKey("after") ? p.get("after") : "0");
        long end = System.currentTimeMillis() + 1000L * Integer.parseInt(p.containsKey("wait") ? p.get("wait") : "20");
        while (true) {
            while (!me.queueSeq.isEmpty() && me.queueSeq.getFirst()[0] <= after) {
                me.queueSeq.removeFirst();
                me.queue.removeFirst();
            }
            long left = end - System.currentTimeMillis();
            if (!me.queue.isEmpty() || left <= 0) {
                break;
            }
            wait(left);
        }
        StringBuilder sb = new StringBuilder("<Events>");
        for (String e : me.queue) {
            sb.append(e);
        }
        return ok(sb.append("</Events>").toString());
    }

    // ------------------------------------------------------------------ S3-style objects

    synchronized Reply s3(String method, String path, String contentType, String sha256, byte[] body)
    {
        String key = path.replaceAll("^/+", "");
        if (key.indexOf('/') <= 0) {
            return new Reply(400, "<Error><Code>InvalidRequest</Code></Error>");
        }
        if (method.equals("PUT")) {
            if (sha256 != null && sha256.startsWith("STREAMING-")) {
                body = unchunk(body);
            }
            blobs.put(key, body);
            blobTypes.put(key, contentType == null ? "application/octet-stream" : contentType);
            Reply r = ok(null);
            r.headers.put("ETag", "\"" + md5hex(body) + "\"");
            return r;
        }
        byte[] data = blobs.get(key);
        if (method.equals("DELETE")) {
            blobs.remove(key);
            return new Reply(204, null);
        }
        if (data == null) {
            return new Reply(404, "<Error><Code>NoSuchKey</Code><Key>" + esc(key) + "</Key></Error>");
        }
        Reply r = new Reply(200, null);
        r.body = data;
        r.type = blobTypes.get(key);
        r.headers.put("ETag", "\"" + md5hex(data) + "\"");
        if (method.equals("HEAD")) {
            r.headers.put("Content-Length", "" + data.length);
        }
        return r;
    }

    static String md5hex(byte[] data)
    {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        }
        catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** aws-chunked payload: "<hex size>;chunk-signature=...\r\n<data>\r\n" until a chunk of size 0. */
    static byte[] unchunk(byte[] in)
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int pos = 0;
        while (pos < in.length) {
            int eol = pos;
            while (eol + 1 < in.length && !(in[eol] == '\r' && in[eol + 1] == '\n')) {
                eol++;
            }
            String header = new String(in, pos, eol - pos, StandardCharsets.US_ASCII);
            int size = Integer.parseInt(header.split(";")[0].trim(), 16);
            if (size == 0) {
                break;
            }
            out.write(in, eol + 2, size);
            pos = eol + 2 + size + 2;
        }
        return out.toByteArray();
    }
}
