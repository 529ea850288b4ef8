// Stand-in for the maker's client core (com.telnevex.sip.SipHandler): registration, messages, read reports,
// custom events, presence and call setup carried over HTTPS to the SIP-channel replacement of the backend
// stand-in (stubs/server, paths /sip/*) at the proxy host:port of the login reply. A long-poll thread turns
// the queued events into SipListener callbacks. No SIP on the wire and no media: calls are signalled only.
package com.telnevex.sip;

import com.belmevia.lib.androidlog.Ln;
import com.telnevex.rtpv2.RTPSession;
import com.telnevex.rtpv2.RTPSessionListener;
import com.telnevex.sip.audio.Capture;
import com.telnevex.sip.audio.Play;

import gov.nist.javax.sip.Utils;
import gov.nist.javax.sip.header.HeaderFactoryImpl;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.sdp.SessionDescription;
import javax.sip.ClientTransaction;
import javax.sip.Dialog;
import javax.sip.DialogState;
import javax.sip.ListeningPoint;
import javax.sip.SipProvider;
import javax.sip.header.HeaderFactory;
import javax.sip.message.Request;
import javax.sip.message.Response;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SipHandler
{
    private static final int LINE_IDLE = 1;
    private static final int LINE_SETUP = 2;
    private static final int LINE_CONNECTED = 3;

    protected HeaderFactory headerFactory = new HeaderFactoryImpl();
    protected SipProvider sipProvider;
    protected String maxReceiveRes;
    protected final List<Line> lines = new CopyOnWriteArrayList<Line>();
    protected final Object audioSemaphore = new Object();
    protected SipAddressManager addressManager;

    private final String localAddress;
    private final String sipProxy;
    private final int sipPort;
    private final String username;
    private final String password;
    private final String channelUrl;

    private volatile SipListener listener;
    private int references;
    private int hasVideo;
    private volatile boolean running = true;
    private volatile boolean initialized;
    private volatile boolean registered;
    private volatile boolean everRegistered;
    private volatile boolean channelDown;
    private volatile boolean refreshPresence;
    private long lastSeq;
    private Thread pollThread;
    private final Object stateLock = new Object();
    private final ExecutorService dispatcher = Executors.newSingleThreadExecutor(new ThreadFactory() {
        public Thread newThread(Runnable r)
        {
            Thread t = new Thread(r, "SipHandler-dispatch");
            t.setDaemon(true);
            return t;
        }
    });

    public SipHandler(String localAddress, String sipProxy, int sipPort, String username, String password)
    {
        this.localAddress = localAddress;
        this.sipProxy = sipProxy;
        this.sipPort = sipPort;
        this.username = username;
        this.password = password;
        this.channelUrl = "https://" + sipProxy + ":" + sipPort + "/sip/";
        this.sipProvider = stub(SipProvider.class, new InvocationHandler() {
            public Object invoke(Object proxy, Method m, Object[] args)
            {
                return m.getName().equals("getListeningPoint") ? listeningPoint() : basic(proxy, m, args, "SipProvider");
            }
        });
        Thread init = new Thread(new Runnable() {
            public void run()
            {
                initChannel();
            }
        }, "SipHandler-init");
        init.setDaemon(true);
        init.start();
    }

    public SipHandler(String localAddress, List<String> sipProxyList, String username, String password)
    {
        this(localAddress, host(sipProxyList.get(0)), port(sipProxyList.get(0)), username, password);
    }

    private static String host(String proxy)
    {
        int i = proxy.lastIndexOf(':');
        return i < 0 ? proxy : proxy.substring(0, i);
    }

    private static int port(String proxy)
    {
        int i = proxy.lastIndexOf(':');
        return i < 0 ? 5060 : Integer.parseInt(proxy.substring(i + 1).trim());
    }

    private void initChannel()
    {
        while (running && !initialized) {
            if ("true".equals(post("options", "sid", password))) {
                synchronized (stateLock) {
                    initialized = true;
                    stateLock.notifyAll();
                }
                Ln.d("SipHandler", "SipHandler - channel to %s:%d ready", sipProxy, sipPort);
                return;
            }
            sleep(2000);
        }
    }

    public void setSipListener(SipListener listener)
    {
        this.listener = listener;
    }

    public synchronized void incrementReferenceCount()
    {
        references++;
    }

    public void decrementReferenceCount()
    {
        boolean last;
        synchronized (this) {
            references--;
            last = references <= 0;
        }
        if (last) {
            shutdown();
        }
    }

    public synchronized int getReferences()
    {
        return references;
    }

    public void shutdown()
    {
        running = false;
        synchronized (stateLock) {
            stateLock.notifyAll();
        }
        Thread t = pollThread;
        if (t != null) {
            t.interrupt();
        }
        dispatcher.shutdown();
    }

    public void waitForInit(int seconds)
    {
        long end = System.currentTimeMillis() + seconds * 1000L;
        synchronized (stateLock) {
            long left;
            while (running && !initialized && (left = end - System.currentTimeMillis()) > 0) {
                try {
                    stateLock.wait(left);
                }
                catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    public boolean isInitialized()
    {
        return initialized;
    }

    /** expires <= 1 unregisters. */
    public boolean register(int expires, boolean isPush)
    {
        String res = post("register", "sid", password, "expires", "" + expires, "xversion", "" + getXVersion(),
                "offline", "" + getXOfflineStatus(), "push", "" + isPush);
        boolean ok = "true".equals(res);
        boolean online = ok && expires > 1;
        boolean wasOnline = registered;
        synchronized (stateLock) {
            if (ok) {
                registered = online;
                everRegistered |= online;
                stateLock.notifyAll();
            }
            else if (res == null) {
                registered = false;
            }
        }
        if (online && (pollThread == null || !pollThread.isAlive())) {
            startPolling();
        }
        if (registered != wasOnline) {
            notifyStatus(registered);
        }
        return ok;
    }

    public void waitForRegister()
    {
        synchronized (stateLock) {
            while (running && !everRegistered) {
                try {
                    stateLock.wait();
                }
                catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    public boolean sendOptions(int interval)
    {
        return "true".equals(post("options", "sid", password, "interval", "" + interval));
    }

    public void setRefreshPresence(boolean refreshPresence)
    {
        this.refreshPresence = refreshPresence;
    }

    /** Starts a presence subscription; the server answers with a snapshot on the event channel. */
    public Dialog sendSubscribe(int expires)
    {
        if (!subscribe(expires, true)) {
            return null;
        }
        final DialogState[] state = {DialogState.CONFIRMED};
        final String id = Utils.generateCallIdentifier(localAddress);
        return stub(Dialog.class, new InvocationHandler() {
            public Object invoke(Object proxy, Method m, Object[] args)
            {
                if (m.getName().equals("getState")) {
                    return state[0];
                }
                if (m.getName().equals("delete")) {
                    state[0] = DialogState.TERMINATED;
                    return null;
                }
                return m.getName().equals("getDialogId") ? id : basic(proxy, m, args, "Dialog " + id);
            }
        });
    }

    public boolean refreshSubscribe(int expires, Dialog dialog)
    {
        return dialog != null && dialog.getState() != DialogState.TERMINATED && subscribe(expires, false);
    }

    private boolean subscribe(int expires, boolean initial)
    {
        boolean snapshot = initial || refreshPresence;
        boolean ok = "true".equals(post("subscribe", "sid", password, "expires", "" + expires, "snapshot", "" + snapshot));
        if (ok && snapshot) {
            refreshPresence = false;
        }
        return ok;
    }

    /** Returns the message id, or null when the stand-in could not be reached. */
    public String sendMessage(String sessionId, String userid, String xcallerid, String text, boolean isVerifySms,
                              String requestedCallid, String richMediaKey)
    {
        return message(sessionId, userid, xcallerid, text, isVerifySms, requestedCallid, richMediaKey, null);
    }

    public String sendMessage(int type, String sessionId, String receiverId, String message, boolean isVerifySms)
    {
        return message(sessionId, receiverId, null, message, isVerifySms, null, null, "" + type);
    }

    private String message(String sessionId, String to, String xcallerid, String text, boolean isVerifySms,
                           String requestedCallid, String richMediaKey, String pushType)
    {
        final String id = requestedCallid != null && requestedCallid.length() > 0
                ? requestedCallid : Utils.generateCallIdentifier(localAddress);
        String res = post("message", "sid", sessionId, "to", to, "id", id, "text", text, "xcallerid", xcallerid,
                "richkey", richMediaKey, "verifysms", "" + isVerifySms, "pushtype", pushType);
        if (res == null) {
            return null;
        }
        final int code = Integer.parseInt(res.trim());
        dispatch(new Runnable() {
            public void run()
            {
                listener.messageResponse(SipHandler.this, id, code);
            }
        });
        return id;
    }

    public boolean sendReadReport(String sessionId, String receiver, String messageId)
    {
        return "true".equals(post("readreport", "sid", sessionId, "to", receiver, "id", messageId));
    }

    public boolean sendEvent(String userid, String sessionId, String event, String message)
    {
        return "true".equals(post("event", "sid", sessionId, "to", userid, "event", event, "data", message));
    }

    public String getExternalAddress()
    {
        return addressManager != null ? addressManager.externalHostAddress : localAddress;
    }

    public String getSipProxy()
    {
        return sipProxy;
    }

    public int getSipPort()
    {
        return sipPort;
    }

    protected String getUsername()
    {
        return username;
    }

    public String createTag()
    {
        return Utils.generateTag();
    }

    protected void addCommonHeaders(Request request) throws ParseException
    {
    }

    protected void processPresenceResponse(Response response)
    {
    }

    protected SipAddressManager onCreateSipAddressManager(String localAddress, String portmapper, int portmapperPort)
    {
        return new SipAddressManager(this, localAddress, portmapper, portmapperPort);
    }

    protected int[] getCodecs()
    {
        return new int[] {0, 8};
    }

    protected int[] getResponseCodecs(SessionDescription sd)
    {
        return getCodecs();
    }

    protected boolean checkCodec(Integer codec, int[] codecs)
    {
        for (int c : codecs) {
            if (codec != null && c == codec) {
                return true;
            }
        }
        return false;
    }

    protected void setHasVideo(int hasVideo)
    {
        this.hasVideo = hasVideo;
    }

    protected int getXVersion()
    {
        return 1;
    }

    protected int getXOfflineStatus()
    {
        return 0;
    }

    protected Line createLine(SipHandler sipHandler, int lineNum)
    {
        return new Line(sipHandler, lineNum);
    }

    // ---- calls (signalling only) ----

    public void invite(String to, String callerid, boolean useVideo, boolean isGroup)
    {
        final Line line = newLine(Utils.generateCallIdentifier(localAddress), to, false, useVideo);
        String res = post("invite", "sid", password, "to", to, "callid", line.callid, "callerid", callerid,
                "video", "" + (useVideo && hasVideo != 0), "group", "" + isGroup);
        final int code = res == null ? 408 : Integer.parseInt(res.trim());
        dispatch(new Runnable() {
            public void run()
            {
                if (code == 180) {
                    listener.ringing(SipHandler.this);
                }
                else {
                    endLine(line);
                    listener.connectionFailed(SipHandler.this, line, code);
                }
            }
        });
    }

    public boolean sendInviteOK(boolean asVideo)
    {
        for (final Line line : lines) {
            if (line.incoming && line.status == LINE_SETUP) {
                if (!"200".equals(post("accept", "sid", password, "callid", line.callid, "video", "" + asVideo))) {
                    return false;
                }
                line.status = LINE_CONNECTED;
                dispatch(new Runnable() {
                    public void run()
                    {
                        listener.connected(SipHandler.this, line, false);
                    }
                });
                return true;
            }
        }
        return false;
    }

    public void hangUp()
    {
        for (Line line : lines) {
            hangUp(line);
        }
    }

    public void hangUp(Line line)
    {
        bye(line, 200);
    }

    /** Ends a call that is not connected yet: the caller cancels (487), the callee declines (603). */
    public void sendCancel(Line line)
    {
        bye(line, line.status == LINE_CONNECTED ? 200 : line.incoming ? 603 : 487);
    }

    public void sendDTMF(int tone)
    {
        for (Line line : lines) {
            if (line.status == LINE_CONNECTED) {
                line.sendDTMFTone(tone);
            }
        }
    }

    private void bye(final Line line, int code)
    {
        if (!lines.contains(line)) {
            return;
        }
        post("bye", "sid", password, "callid", line.callid, "code", "" + code);
        endLine(line);
        dispatch(new Runnable() {
            public void run()
            {
                listener.hungUp(SipHandler.this, line, false);
            }
        });
    }

    private Line newLine(String callid, String peer, boolean incoming, boolean video)
    {
        if (addressManager == null) {
            addressManager = onCreateSipAddressManager(localAddress, sipProxy, sipPort);
        }
        Line line = createLine(this, lines.size());
        line.callid = callid;
        line.peer = peer;
        line.incoming = incoming;
        line.useVideo = video;
        line.status = LINE_SETUP;
        lines.add(line);
        return line;
    }

    private void endLine(Line line)
    {
        lines.remove(line);
        line.status = LINE_IDLE;
        line.shutdownAudio(true);
    }

    private Line findLine(String callid)
    {
        for (Line line : lines) {
            if (line.callid.equals(callid)) {
                return line;
            }
        }
        return null;
    }

    // ---- event channel ----

    private void startPolling()
    {
        pollThread = new Thread(new Runnable() {
            public void run()
            {
                while (running && registered) {
                    String res = get("poll?sid=" + enc(password) + "&after=" + lastSeq + "&wait=20");
                    if (res == null) {
                        if (!channelDown && running) {
                            channelDown = true;
                            notifyStatus(false);
                        }
                        sleep(2000);
                        continue;
                    }
                    if (channelDown) {
                        channelDown = false;
                        notifyStatus(true);
                    }
                    handleEvents(res);
                }
            }
        }, "SipHandler-poll");
        pollThread.setDaemon(true);
        pollThread.start();
    }

    private void handleEvents(String xml)
    {
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new java.io.ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement();
            for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    final Element e = (Element) n;
                    lastSeq = Math.max(lastSeq, Long.parseLong(e.getAttribute("seq")));
                    dispatch(new Runnable() {
                        public void run()
                        {
                            handleEvent(e);
                        }
                    });
                }
            }
        }
        catch (Exception e) {
            Ln.w("SipHandler", "SipHandler - bad event list: %s", e);
        }
    }

    private void handleEvent(Element e)
    {
        String type = e.getTagName();
        if (type.equals("Message")) {
            listener.message(this, attr(e, "from"), attr(e, "owneruri"), attr(e, "ownername"), attr(e, "xcallerid"),
                    e.getTextContent(), attr(e, "id"), attr(e, "richkey"), attr(e, "actiontype"), attr(e, "pushtype"));
        }
        else if (type.equals("ReadReport")) {
            listener.readreport(attr(e, "id"), Integer.parseInt(attr(e, "status")));
        }
        else if (type.equals("Presence")) {
            LinkedList<String> list = new LinkedList<String>();
            StringBuilder os = new StringBuilder();
            for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    list.add(attr((Element) n, "id"));
                    os.append(attr((Element) n, "os"));
                }
            }
            if (!list.isEmpty()) {
                list.add("os:" + os);
            }
            listener.presence(list);
        }
        else if (type.equals("SCEvent")) {
            listener.onSCEvent(attr(e, "from"), attr(e, "event"), attr(e, "data"));
        }
        else if (type.equals("Invite")) {
            Line line = newLine(attr(e, "callid"), attr(e, "from"), true, "true".equals(attr(e, "video")));
            listener.ring(this, line.callid, line, attr(e, "from"), attr(e, "to"));
        }
        else if (type.equals("Accepted")) {
            Line line = findLine(attr(e, "callid"));
            if (line != null) {
                line.status = LINE_CONNECTED;
                listener.connected(this, line, false);
            }
        }
        else if (type.equals("Bye")) {
            Line line = findLine(attr(e, "callid"));
            if (line != null) {
                boolean connected = line.status == LINE_CONNECTED;
                endLine(line);
                if (connected || line.incoming) {
                    listener.hungUp(this, line, true);
                }
                else {
                    listener.connectionFailed(this, line, Integer.parseInt(attr(e, "code")));
                }
            }
        }
    }

    private void notifyStatus(final boolean online)
    {
        dispatch(new Runnable() {
            public void run()
            {
                Properties p = new Properties();
                p.put("STATUS", online ? "ONLINE" : "OFFLINE");
                listener.notifyStatusChange(0, p);
            }
        });
    }

    private void dispatch(final Runnable r)
    {
        if (dispatcher.isShutdown()) {
            return;
        }
        dispatcher.execute(new Runnable() {
            public void run()
            {
                try {
                    if (listener != null) {
                        r.run();
                    }
                }
                catch (Exception e) {
                    Ln.e("SipHandler", "SipHandler - listener failed: %s", e);
                    e.printStackTrace();
                }
            }
        });
    }

    // ---- HTTP ----

    /** Form POST to the channel; returns the body on HTTP 200, otherwise null. */
    private String post(String op, String... keyValues)
    {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                body.append(body.length() == 0 ? "" : "&").append(keyValues[i]).append('=').append(enc(keyValues[i + 1]));
            }
        }
        return request(op, body.toString(), 8000);
    }

    private String get(String pathAndQuery)
    {
        return request(pathAndQuery, null, 40000);
    }

    private String request(String path, String body, int readTimeout)
    {
        HttpURLConnection http = null;
        try {
            http = (HttpURLConnection) new URL(channelUrl + path).openConnection();
            http.setConnectTimeout(5000);
            http.setReadTimeout(readTimeout);
            if (body != null) {
                byte[] bytes = body.getBytes("UTF-8");
                http.setRequestMethod("POST");
                http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                http.setDoOutput(true);
                OutputStream os = http.getOutputStream();
                os.write(bytes);
                os.close();
            }
            if (http.getResponseCode() != 200) {
                return null;
            }
            InputStream in = http.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        }
        catch (Exception e) {
            if (running) {
                Ln.w("SipHandler", "SipHandler - %s failed: %s", path, e);
            }
            return null;
        }
        finally {
            if (http != null) {
                http.disconnect();
            }
        }
    }

    private static String enc(String s)
    {
        try {
            return URLEncoder.encode(s, "UTF-8");
        }
        catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String attr(Element e, String name)
    {
        return e.hasAttribute(name) ? e.getAttribute(name) : null;
    }

    private static void sleep(long ms)
    {
        try {
            Thread.sleep(ms);
        }
        catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private ListeningPoint listeningPoint()
    {
        return stub(ListeningPoint.class, new InvocationHandler() {
            public Object invoke(Object proxy, Method m, Object[] args)
            {
                if (m.getName().equals("getIPAddress")) {
                    return localAddress;
                }
                if (m.getName().equals("getPort")) {
                    return sipPort;
                }
                return m.getName().equals("getTransport") ? "TCP" : basic(proxy, m, args, "ListeningPoint");
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> T stub(Class<T> type, InvocationHandler handler)
    {
        return (T) Proxy.newProxyInstance(SipHandler.class.getClassLoader(), new Class<?>[] {type}, handler);
    }

    /** Object methods for the interface stand-ins; everything else answers with a default value. */
    private static Object basic(Object proxy, Method m, Object[] args, String name)
    {
        if (m.getName().equals("equals")) {
            return proxy == args[0];
        }
        if (m.getName().equals("hashCode")) {
            return System.identityHashCode(proxy);
        }
        if (m.getName().equals("toString")) {
            return name;
        }
        Class<?> r = m.getReturnType();
        return r == boolean.class ? Boolean.FALSE : r == int.class ? 0 : r == long.class ? 0L : null;
    }

    /** One call. The audio hooks are overridden by the project; no media is started by this stand-in. */
    public class Line implements RTPSessionListener
    {
        protected RTPSession rtpSession;
        protected Capture capture;
        protected Play play;
        protected Capture captureObject;
        protected Play playerObject;
        protected ThreadGroup lineThreads;
        protected boolean sessionProgressActive;
        protected boolean useVideo;
        protected ClientTransaction inviteClientTransaction;
        protected int rtpPort;
        protected int rtpNatPort;
        private final int lineNum;
        private volatile int status = LINE_IDLE;
        private boolean incoming;
        private String callid;
        private String peer;

        public Line(SipHandler sipHandler, int lineNum)
        {
            this.lineNum = lineNum;
            this.lineThreads = new ThreadGroup("line" + lineNum);
        }

        public int getClientStatus()
        {
            return status;
        }

        public int getLineNum()
        {
            return lineNum;
        }

        public boolean isIncomingVideoCall()
        {
            return incoming && useVideo;
        }

        public void natCheck(String portmapHost, int portmapPort)
        {
            if (addressManager != null) {
                rtpNatPort = addressManager.natCheck(rtpPort);
            }
        }

        public synchronized void sendDTMFTone(int tone)
        {
        }

        protected void createAudioForSessionProgress(Request request)
        {
        }

        protected void createAudio(Request request)
        {
        }

        protected void createAudio(Request request, InputStream startMessage, InputStream endMessage)
        {
        }

        protected void createPreInviteAudio()
        {
        }

        protected void createEarlyMediaAudio(Response response)
        {
        }

        protected void createAudio(Response response)
        {
        }

        public void shutdownAudio()
        {
            shutdownAudio(true);
        }

        public void shutdownAudio(boolean clearPortmapping)
        {
            synchronized (audioSemaphore) {
                if (capture != null) {
                    capture.stopProcessing();
                    capture = null;
                }
                if (play != null) {
                    play.stopProcessing();
                    play = null;
                }
                if (rtpSession != null) {
                    rtpSession.terminateSession();
                    rtpSession = null;
                }
                sessionProgressActive = false;
            }
            if (clearPortmapping) {
                deletePortMapping();
            }
        }

        protected void deletePortMapping()
        {
        }
    }
}
