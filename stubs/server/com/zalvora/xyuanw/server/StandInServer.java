// Stand-in for the app's backend server (test code, not the real server): see StandInServer.
package com.zalvora.xyuanw.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app's backend (not the real server), for tests: an HTTP server on 127.0.0.1 that
 * answers every host the app names, dispatching on the URL path only. The JSON endpoints are in
 * {@link Backend}; this class reads the request (query "json", multipart uploads), serves pictures,
 * pages, the update check and the APK, and gives tests a few methods to
 * read and set the data. Payment never happens by itself: a wish becomes paid by {@link #markPaid}.
 */
public final class StandInServer {

    private final HttpServer http;
    private final Backend b;

    private StandInServer(JSONObject seed) throws Exception {
        b = new Backend(seed);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stand-in-server");
                t.setDaemon(true);
                return t;
            }
        }));
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        b.base = url();
    }

    /** Starts a server on a free loopback port, seeded from /seed.json (class path) or stubs/server/seed.json. */
    public static StandInServer start() {
        try {
            InputStream in = StandInServer.class.getResourceAsStream("/seed.json");
            if (in == null) in = new FileInputStream(new File("stubs/server/seed.json"));
            final StandInServer s = new StandInServer(new JSONObject(new String(readAll(in), StandardCharsets.UTF_8)));
            // started from a daemon thread, so the server's dispatcher thread is a daemon too and
            // never keeps the JVM alive
            Thread starter = new Thread(new Runnable() {
                @Override
                public void run() {
                    s.http.start();
                }
            });
            starter.setDaemon(true);
            starter.start();
            starter.join();
            return s;
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    // ---- test-facing methods ----

    /** The SMS code last issued to this phone (register sendsms), or null. */
    public String smsCode(String phone) {
        synchronized (b) {
            return b.sms.get(phone);
        }
    }

    public void setBalance(String phone, double money) {
        synchronized (b) {
            user0(phone).money = money;
        }
    }

    public double balance(String phone) {
        synchronized (b) {
            return user0(phone).money;
        }
    }

    /** "1" normal, "3" may not publish in 面试有财 / 项目合作. */
    public void setGroupid(String phone, String groupid) {
        synchronized (b) {
            user0(phone).groupid = groupid;
        }
    }

    /** Pays an unpaid wish as WeChat Pay would: a top-up row and a payment row; the wish is then listed. */
    public void markPaid(String wishId) {
        synchronized (b) {
            try {
                Backend.Wish w = b.wishes.get(Backend.num(wishId));
                if (w == null || !w.status.equals("0")) return;
                Backend.User owner = b.byUid(w.uid);
                double price = Backend.dec(w.f.optString("price"));
                b.fin(owner, price, 1, 9, "微信充值");
                b.fin(owner, price, 2, 1, "许愿付款：" + w.f.optString("name"));
                w.status = "1";
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** What the update check answers; the app offers the update when verCode is above its own. */
    public void setNewestVersion(int verCode, String verName) {
        synchronized (b) {
            b.verCode = verCode;
            b.verName = verName;
        }
    }

    /** The user with this phone: uid, username, password, name, huanxin, avatar (URL), sex, birthday, IDcard, groupid; null if none. */
    public JSONObject user(String phone) {
        synchronized (b) {
            Backend.User u = b.byPhone(phone);
            try {
                return u == null ? null : b.publicUser(u).put("password", u.password).put("birthday", u.birthday)
                        .put("IDcard", u.idcard);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Every wish, oldest first, as wishshow returns it. */
    public List<JSONObject> wishes() {
        synchronized (b) {
            List<JSONObject> l = new ArrayList<JSONObject>();
            try {
                for (Backend.Wish w : b.wishes.values()) l.add(b.wishJson(w));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return l;
        }
    }

    /** Finance rows of this phone, oldest first: money, iotype, buytype, description, dateline. */
    public List<JSONObject> finance(String phone) {
        synchronized (b) {
            List<JSONObject> l = new ArrayList<JSONObject>();
            for (JSONObject r : b.finance) if (r.optString("username").equals(phone)) l.add(r);
            return l;
        }
    }

    /** Guestbook and feedback messages as sent, plus dateline. */
    public List<JSONObject> guestbook() {
        synchronized (b) {
            return new ArrayList<JSONObject>(b.guestbook);
        }
    }

    /** Cash-out requests as sent (bank, bankcard, realname, money...), plus dateline. */
    public List<JSONObject> cashouts() {
        synchronized (b) {
            return new ArrayList<JSONObject>(b.cashouts);
        }
    }

    /** Ids of the wishes this phone has favourited. */
    public List<String> favourites(String phone) {
        synchronized (b) {
            List<String> l = new ArrayList<String>();
            for (int id : b.favs(user0(phone).uid)) l.add("" + id);
            return l;
        }
    }

    /** Bytes of an uploaded file by its filepath (the name after /attachment/image/), or null. */
    public byte[] file(String filepath) {
        synchronized (b) {
            return b.files.get(filepath);
        }
    }

    private Backend.User user0(String phone) {
        Backend.User u = b.byPhone(phone);
        if (u == null) throw new IllegalArgumentException("no user " + phone);
        return u;
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath(), rawQuery = ex.getRequestURI().getRawQuery();
            String name = decode(path.substring(path.lastIndexOf('/') + 1));
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
            byte[] body = readAll(ex.getRequestBody());
            Map<String, String> query = form(rawQuery), fields = type.startsWith("application/x-www-form-urlencoded")
                    ? form(new String(body, StandardCharsets.UTF_8)) : new HashMap<String, String>();
            String host = ex.getRequestHeaders().getFirst("Host");
            synchronized (b) {
                b.base = host == null ? url() : "http://" + host;
                if (type.startsWith("multipart/form-data")) {
                    reply(ex, "application/json", multipart(name, query, body, type).toString());
                } else if ("checkNewestVersion".equals(fields.get("action"))) {
                    JSONArray a = new JSONArray().put(Backend.o("id", 1, "verName", b.verName, "verCode", b.verCode));
                    reply(ex, "application/json", a.toString());
                } else if (path.startsWith("/attachment/image/") && b.files.containsKey(decode(path.substring(18)))) {
                    String file = decode(path.substring(18)), mime = URLConnection.guessContentTypeFromName(file);
                    send(ex, 200, mime == null ? "image/jpeg" : mime, b.files.get(file));
                } else if (path.endsWith(".apk")) {
                    send(ex, 200, "application/vnd.android.package-archive", apk());
                } else if (name.startsWith("app-") || path.startsWith("/xyuanw/app/")) {
                    String json = query.get("json"); // HttpAPI sends the request object as ?json=
                    reply(ex, "application/json", b.call(name, json == null ? new JSONObject() : new JSONObject(json)).toString());
                } else {
                    String page = page(name + "?" + (rawQuery == null ? "" : decode(rawQuery)));
                    if (page == null) send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                    else reply(ex, "text/html", page);
                }
            }
        } catch (Exception e) {
            reply(ex, "application/json", "{\"result\":0,\"msg\":" + JSONObject.quote(String.valueOf(e)) + "}");
        }
    }

    /** The first file part; FileUploadUtil sends one file, and the uid in the query. */
    private JSONObject multipart(String name, Map<String, String> query, byte[] body, String type) throws Exception {
        String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        for (int at = indexOf(body, delim, 0); at >= 0;) {
            int start = at + delim.length + 2, next = indexOf(body, delim, start);
            if (next < 0) break;
            int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (head > 0 && head < next) {
                Matcher f = Pattern.compile("filename=\"([^\"]*)\"").matcher(new String(body, start, head - start, StandardCharsets.UTF_8));
                if (f.find()) return b.upload(name, query, f.group(1), java.util.Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2)));
            }
            at = next;
        }
        return b.upload(name, query, null, null);
    }

    /** WebView pages and share links: wish page, about page, articles, member level. */
    private String page(String pathAndQuery) throws Exception {
        Matcher m = Pattern.compile("index-wishshow-id-(\\d+)").matcher(pathAndQuery);
        if (m.find()) {
            Backend.Wish w = b.wishes.get(Integer.parseInt(m.group(1)));
            return w == null ? null : html(w.f.optString("name"), "月老费：" + w.f.optString("price") + "元<br>" + w.f.optString("description"));
        }
        m = Pattern.compile("index-app_danye-catid-(\\d+)").matcher(pathAndQuery);
        JSONObject pages = b.seed.getJSONObject("pages");
        if (m.find()) {
            JSONObject p = pages.optJSONObject(m.group(1));
            return p == null ? null : html(p.getString("title"), p.getString("body"));
        }
        m = Pattern.compile("articleshow[-/]id[-/](\\d+)").matcher(pathAndQuery);
        if (m.find()) {
            JSONArray a = b.seed.getJSONArray("articles");
            for (int i = 0; i < a.length(); i++) {
                JSONObject x = a.getJSONObject(i);
                if (x.getInt("id") == Integer.parseInt(m.group(1))) return html(x.getString("name"), x.getString("body"));
            }
            return null;
        }
        m = Pattern.compile("userlevel-uid-(\\d+)").matcher(pathAndQuery);
        if (m.find()) {
            Backend.User u = b.byUid(Integer.parseInt(m.group(1)));
            JSONObject p = pages.getJSONObject("userlevel");
            return u == null ? null : html(p.getString("title"), u.name + "：经验值 0，会员等级 0 级<br>" + p.getString("body"));
        }
        return null;
    }

    private static String html(String title, String body) {
        String t = title.replace("&", "&amp;").replace("<", "&lt;");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + t + "</title></head><body><h3>" + t
                + "</h3><p>" + body.replace("\n", "<br>") + "</p></body></html>";
    }

    /** A small zip standing for the update package. */
    private static byte[] apk() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        zip.putNextEntry(new ZipEntry("README.txt"));
        zip.write("update package of the stand-in server".getBytes(StandardCharsets.UTF_8));
        zip.close();
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, String type, String text) throws IOException {
        send(ex, 200, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }

    private static Map<String, String> form(String text) {
        Map<String, String> m = new HashMap<String, String>();
        if (text == null) return m;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (pair.length() > 0) m.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return m;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }
}
