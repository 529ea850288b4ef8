// Stand-in for the maker's client core (com.telnevex.lib.c2call.C2CallConnection): the HTTP transport that
// posts CMD_* commands as form data to the API URL (c2callUrl;jsessionid=<sid>) of the backend stand-in
// (stubs/server) and hands back the raw reply body.
package com.telnevex.lib.c2call;

import com.belmevia.lib.androidlog.Ln;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class C2CallConnection
{
    public static class Param
    {
        private final String key;
        private final String value;

        public Param(String key, String value)
        {
            this.key = key;
            this.value = value;
        }

        public String getKey()
        {
            return key;
        }

        public String getValue()
        {
            return value;
        }
    }

    protected String c2callUrl;
    protected String sessionId;
    private final List<String> cookies = new ArrayList<String>();

    public C2CallConnection(String c2callUrl, String unused)
    {
        this.c2callUrl = c2callUrl;
    }

    public void setSessionId(String sessionId)
    {
        this.sessionId = sessionId;
    }

    public synchronized void reset()
    {
        sessionId = null;
        cookies.clear();
    }

    public synchronized List<String> getCookies()
    {
        return new ArrayList<String>(cookies);
    }

    protected int getReadTimeout()
    {
        return 30000;
    }

    protected int getConnectionTimeout()
    {
        return 15000;
    }

    /** Writes the start of the form body (no leading '&'); every later parameter starts with '&'. */
    protected boolean addCommonHttpParameters(String command, PrintStream ps)
    {
        try {
            ps.print("cmd=" + URLEncoder.encode(command, "UTF-8"));
            if (sessionId != null) {
                ps.print("&sessionid=" + URLEncoder.encode(sessionId, "UTF-8"));
            }
            return true;
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    protected synchronized void setCommonConnectionProperties(HttpURLConnection http, ByteArrayOutputStream body)
    {
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        http.setRequestProperty("Content-Length", Integer.toString(body.size()));
        for (String cookie : cookies) {
            http.addRequestProperty("Cookie", cookie);
        }
    }

    protected synchronized void handleSetCookie(HttpURLConnection http)
    {
        List<String> set = new ArrayList<String>();
        for (java.util.Map.Entry<String, List<String>> h : http.getHeaderFields().entrySet()) {
            if ("Set-Cookie".equalsIgnoreCase(h.getKey())) {
                set.addAll(h.getValue());
            }
        }
        for (String header : set) {
            String cookie = header.split(";", 2)[0].trim();
            String name = cookie.split("=", 2)[0];
            for (int i = cookies.size() - 1; i >= 0; i--) {
                if (cookies.get(i).startsWith(name + "=")) {
                    cookies.remove(i);
                }
            }
            cookies.add(cookie);
        }
    }

    protected Document parseInputStream(InputStream in) throws Exception
    {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
    }

    /** Same request as postRequestToStringResult, the reply parsed as XML; null on any failure. */
    protected synchronized Document postRequest(String command, LinkedList<Param> parameters)
    {
        try {
            String res = postRequestToStringResult(command, parameters);
            return res == null ? null : parseInputStream(new java.io.ByteArrayInputStream(res.getBytes("UTF-8")));
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Returns the raw reply body on HTTP 200, otherwise null; never throws. */
    public String postRequestToStringResult(String command, LinkedList<Param> parameters)
    {
        HttpURLConnection http = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            PrintStream ps = new PrintStream(baos, false, "UTF-8");
            addCommonHttpParameters(command, ps);
            for (Param p : parameters) {
                ps.print("&" + p.getKey() + "=" + URLEncoder.encode("" + p.getValue(), "UTF-8"));
            }
            ps.flush();
            ps.close();

            http = (HttpURLConnection) new URL(c2callUrl + ";jsessionid=" + sessionId).openConnection();
            http.setReadTimeout(getReadTimeout());
            http.setConnectTimeout(getConnectionTimeout());
            http.setRequestMethod("POST");
            setCommonConnectionProperties(http, baos);
            http.setDoOutput(true);
            OutputStream os = http.getOutputStream();
            os.write(baos.toByteArray());
            os.close();

            handleSetCookie(http);
            int code = http.getResponseCode();
            if (code != 200) {
                Ln.w("fc_connection", "C2CallConnection - %s: HTTP %d", command, code);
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
            Ln.w("fc_connection", "C2CallConnection - %s failed: %s", command, e);
            return null;
        }
        finally {
            if (http != null) {
                http.disconnect();
            }
        }
    }

    public boolean postRequestToBooleanResult(String command, LinkedList<Param> parameters)
    {
        String res = postRequestToStringResult(command, parameters);
        return res != null && res.trim().equalsIgnoreCase("true");
    }

    public boolean renewSession()
    {
        return renewSession(null);
    }

    public boolean renewSession(String externalAddress)
    {
        LinkedList<Param> params = new LinkedList<Param>();
        if (externalAddress != null) {
            params.add(new Param("externalAddress", externalAddress));
        }
        return postRequestToBooleanResult("CMD_RENEWSESSION", params);
    }

    public String getUserXML()
    {
        return postRequestToStringResult("CMD_GETUSER", new LinkedList<Param>());
    }

    public String getFriendsXML()
    {
        return postRequestToStringResult("CMD_GETFRIENDS", new LinkedList<Param>());
    }

    public String getContactsXML()
    {
        return postRequestToStringResult("CMD_GETCONTACTS", new LinkedList<Param>());
    }

    public String getCallHistoryXML()
    {
        return postRequestToStringResult("CMD_GETCALLHISTORY", new LinkedList<Param>());
    }

    public String getUserCreditsXML()
    {
        return postRequestToStringResult("CMD_GETCREDIT", new LinkedList<Param>());
    }

    public String getFriendsNotConfirmed()
    {
        return postRequestToStringResult("CMD_GETFRIENDSNOTCONFIRMED", new LinkedList<Param>());
    }

    public String inviteContact(String xml)
    {
        return postRequestToStringResult("CMD_INVITECONTACT", list("xmlobject", xml));
    }

    public boolean writeContact(String xml)
    {
        return postRequestToBooleanResult("CMD_WRITECONTACT", list("contactxml", xml));
    }

    public boolean removeContact(String xml)
    {
        return postRequestToBooleanResult("CMD_REMOVECONTACT", list("contactxml", xml));
    }

    public boolean removeFriend(String friendId)
    {
        return postRequestToBooleanResult("CMD_REMOVEFRIEND", list("friendid", friendId));
    }

    public boolean confirmFriendsArray(String[] ids)
    {
        return postRequestToBooleanResult("CMD_CONFIRMFRIENDS", indexed("friendid", ids));
    }

    public boolean removeFriendsArray(String[] ids)
    {
        return postRequestToBooleanResult("CMD_REMOVEFRIENDS", indexed("friendid", ids));
    }

    /** The import entries carry no data of their own; nothing is sent when none is present. */
    public boolean importContacts(C2CContact[] contacts)
    {
        return postContacts("CMD_IMPORTCONTACTS", contacts);
    }

    public boolean inviteContacts(C2CContact[] contacts)
    {
        return postContacts("CMD_INVITECONTACTS", contacts);
    }

    private boolean postContacts(String command, C2CContact[] contacts)
    {
        LinkedList<String> present = new LinkedList<String>();
        for (C2CContact c : contacts) {
            if (c != null) {
                present.add(c.toString());
            }
        }
        return !present.isEmpty() && postRequestToBooleanResult(command, indexed("contact", present.toArray(new String[0])));
    }

    private static LinkedList<Param> list(String key, String value)
    {
        LinkedList<Param> params = new LinkedList<Param>();
        params.add(new Param(key, value));
        return params;
    }

    private static LinkedList<Param> indexed(String prefix, String[] values)
    {
        LinkedList<Param> params = new LinkedList<Param>();
        for (int i = 0; i < values.length; i++) {
            params.add(new Param(prefix + i, values[i]));
        }
        return params;
    }
}
