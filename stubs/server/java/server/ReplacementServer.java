// Stand-in for the app's own servers, which can't be had: the listening API, the dictionary API,
// accounts, word-book sync, speech, the media host and the web pages. One small program that
// answers the endpoints the app calls from its data folder (stubs/server/data: catalog.json and
// one MP3 an article) and from the state it keeps while it runs (accounts, tokens, likes,
// subscriptions, notes, logs, feedback). It is not the real service; nothing is paid here: a user
// is VIP only after a test's own call to /_test/vip. Paths under /_test/ are for the tests.
//
// Usage: java server.ReplacementServer <data dir> <keystore.p12> <password> [http port] [https port] [address]
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ReplacementServer {

    static final class User {
        String userid, username, password, token, nickname, email, openid;
        boolean vip;
        String checkinDay;
        byte[] avatar;
        String syncData;
        final Set<String> liked = new LinkedHashSet<>();
        final Map<String, Long> subscribed = new LinkedHashMap<>();
        final Map<String, Map<String, Object>> notes = new LinkedHashMap<>();
    }

    final File dataDir;
    final Map<String, Object> catalog;
    final List<Map<String, Object>> categories, tags, channels, articles, words;
    final Map<String, User> users = new LinkedHashMap<>();
    final List<Object> mediaLogs = new ArrayList<>();
    final List<Map<String, Object>> feedback = new ArrayList<>();
    final List<String> spoken = new ArrayList<>();

    @SuppressWarnings("unchecked")
    ReplacementServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        catalog = (Map<String, Object>) Json.parse(new String(Files.readAllBytes(new File(dataDir, "catalog.json").toPath()), StandardCharsets.UTF_8));
        categories = (List<Map<String, Object>>) catalog.get("categories");
        tags = (List<Map<String, Object>>) catalog.get("tags");
        channels = (List<Map<String, Object>>) catalog.get("channels");
        articles = (List<Map<String, Object>>) catalog.get("articles");
        words = (List<Map<String, Object>>) catalog.get("words");
    }

    public static void main(String[] args) throws Exception {
        ReplacementServer s = new ReplacementServer(new File(args[0]));
        int httpPort = args.length > 3 ? Integer.parseInt(args[3]) : 80;
        int httpsPort = args.length > 4 ? Integer.parseInt(args[4]) : 443;
        String address = args.length > 5 ? args[5] : "127.0.0.1";
        HttpServer http = HttpServer.create(new InetSocketAddress(address, 0), 50);
        http.createContext("/", s::handle);
        http.setExecutor(Executors.newFixedThreadPool(8));
        http.start();
        char[] pw = args[2].toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args[1])) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        front(new ServerSocket(httpPort, 50, InetAddress.getByName(address)), http.getAddress(), "http");
        front(ssl.getServerSocketFactory().createServerSocket(httpsPort, 50, InetAddress.getByName(address)), http.getAddress(), "https");
        System.out.println("replacement server ready on " + httpPort + " and " + httpsPort);
        System.out.flush();
    }

    // The JDK's server answers 400 to a request line whose URI java.net.URI refuses, such as the
    // store page's "paymethod=alipay|unionpay", which a browser sends unescaped. So the public ports
    // take each connection (ending TLS on the https port), escape '|' in its request line and hand
    // that one request, with "Connection: close" and the port's scheme as X-Forwarded-Proto, to the
    // server behind.
    static void front(ServerSocket server, InetSocketAddress behind, String scheme) {
        new Thread(() -> {
            while (true) {
                try {
                    Socket client = server.accept();
                    new Thread(() -> relay(client, behind, scheme)).start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    static void relay(Socket client, InetSocketAddress behind, String scheme) {
        try (Socket c = client; Socket s = new Socket(behind.getAddress(), behind.getPort())) {
            InputStream in = c.getInputStream();
            OutputStream out = s.getOutputStream();
            StringBuilder line = new StringBuilder();
            for (int ch = in.read(); ch >= 0 && ch != '\n'; ch = in.read()) {
                line.append((char) ch);
            }
            out.write((line.toString().replace("|", "%7C") + "\nConnection: close\r\nX-Forwarded-Proto: " + scheme + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
            new Thread(() -> {
                try {
                    in.transferTo(out);
                } catch (IOException e) {
                    // the connection is closed
                }
            }).start();
            s.getInputStream().transferTo(c.getOutputStream());
        } catch (IOException e) {
            // the client went away
        }
    }

    // ---------------------------------------------------------------- dispatch

    static final class Reply {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body = new byte[0];

        static Reply json(Object o) {
            Reply r = new Reply();
            r.body = Json.write(o).getBytes(StandardCharsets.UTF_8);
            return r;
        }

        static Reply of(int status, String type, String text) {
            Reply r = new Reply();
            r.status = status;
            r.type = type;
            r.body = text.getBytes(StandardCharsets.UTF_8);
            return r;
        }

        static Reply error(int status, String message) {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("message", message);
            Reply r = json(Collections.singletonMap("data", data));
            r.status = status;
            return r;
        }
    }

    void handle(HttpExchange ex) throws IOException {
        ex.getResponseHeaders().set("Connection", "close");
        Reply r;
        try {
            byte[] body = readAll(ex.getRequestBody());
            synchronized (this) {
                r = route(ex, ex.getRequestMethod(), ex.getRequestURI().getPath(), query(ex.getRequestURI().getRawQuery()), body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            r = Reply.error(500, String.valueOf(e));
        }
        if (r == null) {
            r = Reply.error(404, "not found");
        }
        if (r.type.startsWith("audio/")) {
            sendRange(ex, r);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(r.body);
        }
    }

    // The player streams through a proxy that asks for byte ranges.
    static void sendRange(HttpExchange ex, Reply r) throws IOException {
        byte[] b = r.body;
        int from = 0, to = b.length - 1, status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range);
        if (m != null && m.matches()) {
            if (!m.group(1).isEmpty()) {
                from = Integer.parseInt(m.group(1));
                if (!m.group(2).isEmpty()) {
                    to = Math.min(to, Integer.parseInt(m.group(2)));
                }
            } else if (!m.group(2).isEmpty()) {
                from = Math.max(0, b.length - Integer.parseInt(m.group(2)));
            }
            if (from >= b.length) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + b.length);
                ex.sendResponseHeaders(416, -1);
                ex.close();
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + b.length);
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        int len = to - from + 1;
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : len);
        try (OutputStream out = ex.getResponseBody()) {
            if (!head) {
                out.write(b, from, len);
            }
        }
    }

    Reply route(HttpExchange ex, String method, String path, Map<String, String> q, byte[] body) throws Exception {
        User user = authorized(ex.getRequestHeaders().getFirst("Authorization"), q.get("token"));
        String[] p = path.split("/");
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
        if (path.startsWith("/_test/")) {
            return testRoute(p[2], q);
        }
        if (path.startsWith("/api/v4/ting/")) {
            return ting(method, p, q, body, user);
        }
        if (path.startsWith("/api/v3/media/")) {
            return media(p, body);
        }
        if (path.startsWith("/api/v2/auth/") || path.startsWith("/api/v3/user/")) {
            return account(method, p, q, body, user);
        }
        if (path.startsWith("/api/v2/dicts/")) {
            return dict(p[4], q);
        }
        if (path.equals("/api/v2/appsupport/checkversion")) {
            Map<String, Object> u = obj(catalog.get("update"));
            return u == null || "".equals(u.get("url")) ? Reply.of(200, "application/json", "") : Reply.json(u);
        }
        if (path.equals("/api/v2/appsupport/sendsuggestion")) {
            if (!"https".equals(ex.getRequestHeaders().getFirst("X-Forwarded-Proto"))) {
                return Reply.error(403, "https only");
            }
            Map<String, String> form = query(new String(body, StandardCharsets.UTF_8));
            if (isEmpty(form.get("q"))) {
                return Reply.error(400, "empty");
            }
            feedback.add(new LinkedHashMap<>(form));
            return Reply.of(200, "text/plain", "ok");
        }
        if (path.equals("/api/v2/customize/sync")) {
            if (user == null) {
                return Reply.error(401, "auth");
            }
            Map<String, String> form = query(new String(body, StandardCharsets.UTF_8));
            if (!isEmpty(form.get("msgz"))) {
                user.syncData = form.get("msgz");
            }
            return Reply.of(200, "text/plain", user.syncData == null ? "" : user.syncData);
        }
        if (path.equals("/api/v2/speech/Speak")) {
            return speak(query(new String(body, StandardCharsets.UTF_8)));
        }
        if (path.startsWith("/images/")) {
            return cover(path.substring(8).replace(".png", ""));
        }
        return page(host, path, q, user);
    }

    // A plain cover for each item: one solid square, its colour taken from the item's id.
    static Reply cover(String uuid) throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((uuid.hashCode() & 0xff) / 255f, 0.45f, 0.8f));
        g.fillRect(0, 0, 96, 96);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        Reply r = new Reply();
        r.type = "image/png";
        r.body = png.toByteArray();
        return r;
    }

    // ---------------------------------------------------------------- listening API

    Reply ting(String method, String[] p, Map<String, String> q, byte[] body, User user) throws IOException {
        String what = p[4];
        int size = q.containsKey("page_size") ? Integer.parseInt(q.get("page_size")) : 20;
        switch (what) {
            case "homepage": {
                Map<String, Object> home = new LinkedHashMap<>();
                List<Object> recent = new ArrayList<>();
                for (Map<String, Object> a : articles) {
                    recent.add(article(a, user));
                }
                home.put("recommendArticle", recent.subList(0, Math.min(4, recent.size())));
                home.put("recommendTag", tagList(user));
                home.put("ads", new ArrayList<>());
                home.put("recommendArticleChannel", channelList(null, null, user));
                home.put("isvip", user != null && user.vip);
                return Reply.json(home);
            }
            case "categories":
                return Reply.json(categoryList());
            case "tags": {
                Map<String, Object> t = new LinkedHashMap<>();
                t.put("category", categoryList());
                Map<String, List<Object>> groups = new LinkedHashMap<>();
                for (Map<String, Object> tag : tags) {
                    groups.computeIfAbsent((String) tag.get("group"), k -> new ArrayList<>()).add(tag(tag, user));
                }
                List<Object> tagGroups = new ArrayList<>();
                for (Map.Entry<String, List<Object>> g : groups.entrySet()) {
                    Map<String, Object> group = new LinkedHashMap<>();
                    group.put("title", g.getKey());
                    group.put("mediatags", g.getValue());
                    tagGroups.add(group);
                }
                t.put("tag", tagGroups);
                return Reply.json(t);
            }
            case "search": {
                if (p.length > 5 && "hotword".equals(p[5])) {
                    return Reply.json(hotWords());
                }
                String k = q.getOrDefault("keyword", "").toLowerCase(Locale.ROOT);
                Map<String, Object> found = new LinkedHashMap<>();
                List<Object> ch = new ArrayList<>(), ar = new ArrayList<>();
                for (Map<String, Object> c : channels) {
                    if (!k.isEmpty() && str(c, "title").toLowerCase(Locale.ROOT).contains(k)) {
                        ch.add(channel(c, user));
                    }
                }
                for (Map<String, Object> a : articles) {
                    if (!k.isEmpty() && str(a, "title").toLowerCase(Locale.ROOT).contains(k)) {
                        ar.add(article(a, user));
                    }
                }
                found.put("channel", ch);
                found.put("article", ar);
                return Reply.json(found);
            }
            case "channels": {
                String parent = p[5];
                boolean byTag = "3".equals(q.get("open_action")) || find(tags, parent) != null;
                return Reply.json(page(channelList(byTag ? null : parent, byTag ? parent : null, user), Integer.parseInt(p[6]), size));
            }
            case "channel": {
                if ("uploads".equals(p[5])) {
                    return Reply.json(new ArrayList<>());
                }
                if ("subscribes".equals(p[5])) {
                    List<Object> subs = new ArrayList<>();
                    if (user != null) {
                        for (String id : user.subscribed.keySet()) {
                            subs.add(channel(find(channels, id), user));
                        }
                    }
                    return Reply.json(page(subs, Integer.parseInt(p[6]), size));
                }
                Map<String, Object> c = find(channels, p[5]);
                return c == null ? null : Reply.json(channel(c, user));
            }
            case "article": {
                if (("likes".equals(p[5]) || "notes".equals(p[5])) && p.length > 6) {
                    if (user == null) {
                        return Reply.error(401, "auth");
                    }
                    Set<String> ids = "likes".equals(p[5]) ? user.liked : user.notes.keySet();
                    Map<String, Map<String, Object>> byChannel = new LinkedHashMap<>();
                    for (String id : ids) {
                        Map<String, Object> a = find(articles, id);
                        Map<String, Object> entry = byChannel.computeIfAbsent(str(a, "parent_uuid"), k -> {
                            Map<String, Object> e = new LinkedHashMap<>();
                            e.put("channel", channel(find(channels, k), user));
                            e.put("articles", new ArrayList<>());
                            return e;
                        });
                        list(entry.get("articles")).add(article(a, user));
                    }
                    return Reply.json(new ArrayList<>(byChannel.values()));
                }
                Map<String, Object> a = find(articles, p[5]);
                return a == null ? null : Reply.json(article(a, user));
            }
            case "articles": {
                if ("POST".equals(method)) {
                    List<Object> found = new ArrayList<>();
                    for (Object id : list(Json.parse(new String(body, StandardCharsets.UTF_8)))) {
                        Map<String, Object> a = find(articles, String.valueOf(id));
                        if (a != null) {
                            found.add(article(a, user));
                        }
                    }
                    return Reply.json(found);
                }
                List<Object> in = new ArrayList<>();
                for (Map<String, Object> a : articles) {
                    if (p[5].equals(a.get("parent_uuid"))) {
                        in.add(article(a, user));
                    }
                }
                // Newest first, as the app's own store orders a channel's articles (create_time DESC).
                in.sort((x, y) -> ((String) ((Map<?, ?>) y).get("create_time")).compareTo((String) ((Map<?, ?>) x).get("create_time")));
                return Reply.json(page(in, Integer.parseInt(p[6]), size));
            }
            case "likearticle":
            case "subscribechannel": {
                if (user == null) {
                    return Reply.error(401, "auth");
                }
                String id = q.get("id");
                boolean on = Boolean.parseBoolean(q.get("type"));
                if (what.equals("likearticle") && find(articles, id) != null) {
                    if (on) user.liked.add(id); else user.liked.remove(id);
                } else if (what.equals("subscribechannel") && find(channels, id) != null) {
                    if (on) user.subscribed.put(id, System.currentTimeMillis()); else user.subscribed.remove(id);
                } else {
                    return Reply.error(404, "not found");
                }
                return Reply.of(200, "text/plain", "ok");
            }
            case "sentence": {
                Map<String, Object> a = find(articles, p[5]);
                if (a == null) {
                    return null;
                }
                List<Object> items = new ArrayList<>(), lines = new ArrayList<>();
                int order = 0;
                for (Object o : list(a.get("sentences"))) {
                    Map<String, Object> s = obj(o);
                    Map<String, Object> line = new LinkedHashMap<>();
                    line.put("text", s.get("translation"));
                    line.put("order", order);
                    line.put("timestamp", clock(num(s.get("start"))));
                    lines.add(line);
                    for (Object h : list(s.get("hints"))) {
                        Map<String, Object> hint = new LinkedHashMap<>(obj(h));
                        hint.put("order", order);
                        items.add(hint);
                    }
                    order++;
                }
                Map<String, Object> res = new LinkedHashMap<>();
                res.put("wordhints", Collections.singletonMap("items", items));
                res.put("translation", lines);
                return Reply.json(res);
            }
            case "note": {
                if (user == null) {
                    return Reply.error(401, "auth");
                }
                if ("POST".equals(method)) {
                    Map<String, Object> n = obj(Json.parse(new String(body, StandardCharsets.UTF_8)));
                    String id = str(n, "article_id");
                    if (find(articles, id) == null) {
                        return Reply.error(404, "not found");
                    }
                    Map<String, Object> note = new LinkedHashMap<>(n);
                    String text = str(obj(n.get("message")), "note");
                    note.put("tombstone", text.isEmpty());
                    note.put("create_time", iso(System.currentTimeMillis()));
                    note.put("server_timestamp", iso(System.currentTimeMillis()));
                    if (text.isEmpty()) user.notes.remove(id); else user.notes.put(id, note);
                    return Reply.of(200, "text/plain", "ok");
                }
                Map<String, Object> note = user.notes.get(p[5]);
                return note == null ? null : Reply.json(note);
            }
            case "archive": {
                Map<String, Object> a = find(articles, p[5]);
                if (a == null) {
                    return Reply.error(404, "not found");
                }
                if (num(a.get("purchase_type")) == 1 && (user == null || !user.vip)) {
                    return Reply.error(user == null ? 401 : 402, "vip");
                }
                Reply r = new Reply();
                r.type = "application/zip";
                r.body = archive(a);
                return r;
            }
            default:
                return null;
        }
    }

    Reply media(String[] p, byte[] body) throws IOException {
        switch (p[4]) {
            case "mp3": {
                File f = new File(dataDir, "mp3/" + p[5] + ".mp3");
                if (!f.isFile()) {
                    return null;
                }
                Reply r = new Reply();
                r.type = "audio/mpeg";
                r.body = Files.readAllBytes(f.toPath());
                return r;
            }
            case "medialog": {
                Object logs = Json.parse(new String(body, StandardCharsets.UTF_8));
                mediaLogs.addAll(list(logs));
                return Reply.of(200, "text/plain", "ok");
            }
            case "common_res":
                // No newer reader resources than the copy the app ships.
                return Reply.error(404, "no change");
            default:
                return null;
        }
    }

    byte[] archive(Map<String, Object> a) throws IOException {
        StringBuilder times = new StringBuilder(), spans = new StringBuilder();
        int i = 0;
        for (Object o : list(a.get("sentences"))) {
            Map<String, Object> s = obj(o);
            String start = clock(num(s.get("start"))), end = clock(num(s.get("end")));
            times.append(i == 0 ? "" : ",").append(start);
            spans.append("<span class=\"sentence\" id=\"s").append(i++).append("\" data-startTime=\"").append(start)
                    .append("\" data-endTime=\"").append(end).append("\">").append(esc(str(s, "text"))).append("</span> ");
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(str(a, "title")) + "</title>"
                + "<script src=\"inner-min.js\"></script></head><body>"
                + "<input type=\"hidden\" id=\"J_CIKU_sentence_time_range\" value=\"" + times + "\"/>"
                + "<h1>" + esc(str(a, "title")) + "</h1><p>" + spans + "</p></body></html>";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("index.html"));
            zip.write(html.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    // ---------------------------------------------------------------- accounts

    Reply account(String method, String[] p, Map<String, String> q, byte[] body, User user) throws Exception {
        String what = p[3] + "/" + p[4];
        switch (what) {
            case "auth/newaccount": {
                Map<String, String> form = query(new String(body, StandardCharsets.UTF_8));
                String name = form.getOrDefault("username", ""), pw = form.getOrDefault("password", "");
                if (name.isEmpty() || pw.isEmpty()) {
                    return Reply.error(400, "username and password are required");
                }
                if (byName(name) != null) {
                    return Reply.error(409, "exists");
                }
                User u = new User();
                u.userid = UUID.randomUUID().toString();
                u.username = name;
                u.email = name.contains("@") ? name : "";
                u.nickname = name.contains("@") ? name.substring(0, name.indexOf('@')) : name;
                u.password = pw;
                users.put(u.userid, u);
                return login(u);
            }
            case "auth/authorize": {
                Map<String, String> form = query(new String(body, StandardCharsets.UTF_8));
                User u = byName(form.getOrDefault("username", ""));
                if (u == null || !u.password.equals(form.get("password"))) {
                    return Reply.error(401, "wrong credentials");
                }
                return login(u);
            }
            case "auth/ResetPassword": {
                String email = p.length > 5 ? URLDecoder.decode(p[5], "UTF-8") : "";
                return byName(email) == null ? Reply.error(404, "no account for " + email)
                        : Reply.of(200, "text/plain; charset=utf-8", "A link to reset the password was sent to " + email + ".");
            }
            case "auth/LoginAccountWithOpenId": {
                Map<String, Object> o = obj(Json.parse(new String(body, StandardCharsets.UTF_8)));
                String openid = str(o, "openid_type") + ":" + str(o, "openid");
                for (User u : users.values()) {
                    if (openid.equals(u.openid)) {
                        return login(u);
                    }
                }
                User u = new User();
                u.userid = UUID.randomUUID().toString();
                u.username = u.nickname = openid;
                u.email = "";
                u.password = UUID.randomUUID().toString();
                u.openid = openid;
                users.put(u.userid, u);
                return login(u);
            }
            case "auth/UserInfo": {
                if (user == null) {
                    return Reply.error(401, "auth");
                }
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("istingvip", user.vip);
                info.put("tingvipendtime", user.vip ? "2099-12-31T00:00:00Z" : "");
                info.put("username", user.username);
                info.put("email", user.email);
                return Reply.json(info);
            }
            default:
                break;
        }
        if (user == null) {
            return Reply.error(401, "auth");
        }
        switch (p[4]) {
            case "checkin": {
                String day = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
                if (day.equals(user.checkinDay)) {
                    return Reply.error(409, "already checked in today");
                }
                user.checkinDay = day;
                return Reply.of(200, "text/plain", "ok");
            }
            case "nickname": {
                Map<String, Object> o = obj(Json.parse(new String(body, StandardCharsets.UTF_8)));
                String nick = str(o, "nickname");
                if (nick.equals(user.nickname)) {
                    return Reply.of(304, "text/plain", "");
                }
                user.nickname = nick;
                return Reply.of(200, "text/plain", "ok");
            }
            case "profile":
                return login(user);
            case "avatar": {
                if ("POST".equals(method)) {
                    byte[] image = multipartFile(body);
                    if (image == null || image.length == 0) {
                        return Reply.error(400, "no image");
                    }
                    user.avatar = image;
                    return Reply.of(201, "text/plain", "created");
                }
                if (user.avatar == null) {
                    return Reply.error(404, "no avatar");
                }
                Reply r = new Reply();
                r.type = "image/jpeg";
                r.body = user.avatar;
                return r;
            }
            default:
                return null;
        }
    }

    // The file part of a multipart body: the bytes between the part's blank line and the next boundary.
    static byte[] multipartFile(byte[] body) {
        String s = new String(body, StandardCharsets.ISO_8859_1);
        int nl = s.indexOf("\r\n");
        if (nl <= 0) {
            return body;
        }
        String boundary = s.substring(0, nl);
        int head = s.indexOf("\r\n\r\n", nl);
        int end = s.indexOf("\r\n" + boundary, head);
        if (head < 0 || end < 0) {
            return null;
        }
        return s.substring(head + 4, end).getBytes(StandardCharsets.ISO_8859_1);
    }

    Reply login(User u) {
        u.token = UUID.randomUUID().toString();
        Map<String, Object> profile = new LinkedHashMap<>();
        profile.put("nickname", u.nickname);
        profile.put("email", u.email);
        profile.put("gender", "");
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("userid", u.userid);
        r.put("token", u.token);
        r.put("username", u.username);
        r.put("openid_type", u.openid == null ? "" : u.openid.substring(0, u.openid.indexOf(':')));
        r.put("profile", profile);
        return Reply.json(r);
    }

    User byName(String name) {
        for (User u : users.values()) {
            if (u.username.equalsIgnoreCase(name)) {
                return u;
            }
        }
        return null;
    }

    // "QYN " + Base64 of {"userid","token","urlsign","t"}; the stream URLs carry it as ?token=.
    User authorized(String header, String tokenParam) {
        String value = header != null && !header.isEmpty() ? header : tokenParam;
        if (value == null || !value.startsWith("QYN ")) {
            return null;
        }
        try {
            Map<String, Object> o = obj(Json.parse(new String(Base64.getMimeDecoder().decode(value.substring(4).trim()), StandardCharsets.UTF_8)));
            User u = users.get(str(o, "userid"));
            return u != null && u.token != null && u.token.equals(str(o, "token")) ? u : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- dictionary and speech

    Reply dict(String what, Map<String, String> q) {
        String word = q.getOrDefault("word", "");
        switch (what) {
            case "prefix":
            case "spellsuggest": {
                List<Object> found = new ArrayList<>();
                int id = 0;
                for (Map<String, Object> w : words) {
                    String v = str(w, "word");
                    id++;
                    if (word.isEmpty() || !v.toLowerCase(Locale.ROOT).startsWith(word.toLowerCase(Locale.ROOT))) {
                        continue;
                    }
                    if (what.equals("spellsuggest")) {
                        found.add(v);
                        continue;
                    }
                    Map<String, Object> e = new LinkedHashMap<>();
                    e.put("value", v);
                    e.put("recordid", String.valueOf(id));
                    e.put("label", str(w, "exp"));
                    e.put("cgformidx", 0);
                    e.put("recordtype", "Dict");
                    e.put("tag", "");
                    found.add(e);
                }
                return Reply.json(found);
            }
            case "compactexplain":
            case "explain": {
                for (Map<String, Object> w : words) {
                    if (str(w, "word").equalsIgnoreCase(word)) {
                        Map<String, Object> r = new LinkedHashMap<>();
                        r.put("word", str(w, "word"));
                        r.put("soughtword", str(w, "word"));
                        r.put("phonitic", "");
                        r.put("sections", Collections.singletonList(Collections.singletonMap("html", str(w, "exp"))));
                        return Reply.json(r);
                    }
                }
                return Reply.error(404, "not found");
            }
            default:
                return null;
        }
    }

    // Speech goes to Debian's espeak-ng where it is installed.
    Reply speak(Map<String, String> form) throws Exception {
        String text = form.getOrDefault("txt", "");
        if (text.isEmpty()) {
            return Reply.error(400, "no text");
        }
        spoken.add(text);
        File wav = File.createTempFile("speak", ".wav");
        try {
            Process pr = new ProcessBuilder("espeak-ng", "-v", "de", "-w", wav.getPath(), text).redirectErrorStream(true).start();
            readAll(pr.getInputStream());
            if (pr.waitFor() != 0) {
                return Reply.error(503, "speech unavailable");
            }
            Reply r = new Reply();
            r.type = "audio/wav";
            r.body = Files.readAllBytes(wav.toPath());
            return r;
        } catch (IOException e) {
            return Reply.error(503, "speech unavailable");
        } finally {
            wav.delete();
        }
    }

    // ---------------------------------------------------------------- web pages

    Reply page(String host, String path, Map<String, String> q, User user) {
        StringBuilder b = new StringBuilder();
        if (path.contains("leaderboard")) {
            b.append("<h1>Leaderboard</h1><ol>");
            List<Map<String, Object>> sorted = new ArrayList<>(channels);
            sorted.sort((x, y) -> subscribers(str(y, "uuid")) - subscribers(str(x, "uuid")));
            for (Map<String, Object> c : sorted) {
                b.append("<li>").append(esc(str(c, "title"))).append(" (").append(subscribers(str(c, "uuid"))).append(")</li>");
            }
            b.append("</ol>");
        } else if (path.contains("payment") || host.startsWith("store.")) {
            b.append("<h1>VIP</h1><p>Payment is not available here.</p>");
        } else if (path.contains("upload")) {
            b.append("<h1>Upload</h1><form method=\"post\" enctype=\"multipart/form-data\"><input type=\"file\" name=\"file\"/></form>");
        } else if (host.startsWith("www.help-site.")) {
            b.append("<h1>Help</h1><p>Tap an article to listen; tap a word to look it up.</p>");
        } else if (host.startsWith("www.service.")) {
            // MediaUserInfo/<userid>/?token=<token with '/' as '|' and '+' as '@'>
            String[] p = path.split("/");
            User u = p.length > 3 ? users.get(p[3]) : null;
            if (u == null || u.token == null || !u.token.equals(q.getOrDefault("token", "").replace('|', '/').replace('@', '+'))) {
                b.append("<h1>Profile</h1><p>Not signed in.</p>");
            } else {
                String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
                b.append("<h1>Profile</h1><p><a href=\"cmd://userinfo/changeHeadIcon\">Change avatar</a></p>")
                        .append("<p><a href=\"cmd://userinfo/editUserName?username=").append(esc(URLEncoder.encode(u.nickname, StandardCharsets.UTF_8))).append("\">").append(esc(u.nickname)).append("</a></p>")
                        .append(today.equals(u.checkinDay) ? "<p>Checked in today</p>" : "<p><a href=\"cmd://userinfo/signInAction\">Check in</a></p>")
                        .append(u.vip ? "<p>VIP member</p>" : "<p><a href=\"cmd://user/vip_buy\">Buy VIP membership</a></p>")
                        .append("<p><a href=\"cmd://userinfo/getPlayHistoryInfo\">Play history</a></p>")
                        .append("<p><a href=\"cmd://user/logout\">Log out</a></p>");
            }
        } else {
            return null;
        }
        return Reply.of(200, "text/html; charset=utf-8", "<!DOCTYPE html><html><body>" + b + "</body></html>");
    }

    int subscribers(String channel) {
        int n = 0;
        for (User u : users.values()) {
            n += u.subscribed.containsKey(channel) ? 1 : 0;
        }
        return n;
    }

    // ---------------------------------------------------------------- test hooks

    Reply testRoute(String what, Map<String, String> q) {
        switch (what) {
            case "vip": {
                User u = byName(q.getOrDefault("username", ""));
                if (u == null) {
                    return Reply.error(404, "no such user");
                }
                u.vip = Boolean.parseBoolean(q.get("vip"));
                return Reply.of(200, "text/plain", "ok");
            }
            case "reset":
                users.clear();
                mediaLogs.clear();
                feedback.clear();
                spoken.clear();
                return Reply.of(200, "text/plain", "ok");
            case "state": {
                Map<String, Object> s = new LinkedHashMap<>();
                List<Object> us = new ArrayList<>();
                for (User u : users.values()) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("username", u.username);
                    m.put("nickname", u.nickname);
                    m.put("vip", u.vip);
                    m.put("checkin", u.checkinDay);
                    m.put("avatar", u.avatar == null ? 0 : u.avatar.length);
                    m.put("liked", new ArrayList<>(u.liked));
                    m.put("subscribed", new ArrayList<>(u.subscribed.keySet()));
                    m.put("notes", new ArrayList<>(u.notes.values()));
                    m.put("sync", u.syncData == null ? null : new String(Base64.getMimeDecoder().decode(u.syncData), StandardCharsets.UTF_8));
                    us.add(m);
                }
                s.put("users", us);
                s.put("medialogs", mediaLogs);
                s.put("feedback", feedback);
                s.put("spoken", spoken);
                return Reply.json(s);
            }
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- models

    Map<String, Object> base(Map<String, Object> d, int type, int action, User user) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uuid", d.get("uuid"));
        m.put("parent_uuid", d.containsKey("parent_uuid") ? d.get("parent_uuid") : "");
        m.put("title", d.get("title"));
        m.put("specialtitle", "");
        m.put("excerpt", d.containsKey("excerpt") ? d.get("excerpt") : "");
        String time = d.containsKey("create_time") ? (String) d.get("create_time") : "2026-01-01T08:00:00Z";
        m.put("create_time", time);
        m.put("update_time", time);
        String image = "http://api.listen.example/images/" + d.get("uuid") + ".png";
        m.put("has_image", true);
        m.put("image_url_thumbnail", image);
        m.put("image_url_origin", image);
        m.put("language", "de");
        m.put("source_url", d.containsKey("source_url") ? d.get("source_url") : "");
        m.put("child_count", 0);
        m.put("download_count", 0);
        int purchase = (int) num(d.get("purchase_type"));
        m.put("purchase_type", purchase);
        m.put("user_purchase_status", purchase == 0 || (user != null && user.vip) ? 1 : 0);
        m.put("meta", "");
        m.put("item_type", type);
        m.put("item_action", d.containsKey("item_action") ? d.get("item_action") : action);
        m.put("action_data", d.get("uuid"));
        return m;
    }

    Map<String, Object> article(Map<String, Object> a, User user) {
        Map<String, Object> m = base(a, 0, 0, user);
        m.put("has_translation", true);
        m.put("duration", (int) num(a.get("duration")));
        m.put("liked", user != null && user.liked.contains(str(a, "uuid")));
        return m;
    }

    Map<String, Object> channel(Map<String, Object> c, User user) {
        Map<String, Object> m = base(c, 1, 1, user);
        int n = 0;
        for (Map<String, Object> a : articles) {
            n += str(c, "uuid").equals(a.get("parent_uuid")) ? 1 : 0;
        }
        m.put("child_count", n);
        Long since = user == null ? null : user.subscribed.get(str(c, "uuid"));
        m.put("subscribed", since != null);
        m.put("subscribe_time", since == null ? null : iso(since));
        return m;
    }

    Map<String, Object> tag(Map<String, Object> t, User user) {
        Map<String, Object> m = base(t, 6, 3, user);
        List<Object> in = channelList(null, str(t, "uuid"), user);
        m.put("child_count", in.size());
        m.put("channel_list", in);
        return m;
    }

    List<Object> tagList(User user) {
        List<Object> r = new ArrayList<>();
        for (Map<String, Object> t : tags) {
            r.add(tag(t, user));
        }
        return r;
    }

    List<Object> categoryList() {
        List<Object> r = new ArrayList<>();
        for (Map<String, Object> c : categories) {
            Map<String, Object> m = base(c, 5, 2, null);
            m.put("child_count", channelList(str(c, "uuid"), null, null).size());
            r.add(m);
        }
        return r;
    }

    List<Object> channelList(String parent, String tag, User user) {
        List<Object> r = new ArrayList<>();
        for (Map<String, Object> c : channels) {
            if ((parent == null || parent.equals(c.get("parent_uuid"))) && (tag == null || list(c.get("tags")).contains(tag))) {
                r.add(channel(c, user));
            }
        }
        return r;
    }

    // The words that stand most often in the titles, longest first among equals.
    List<Object> hotWords() {
        Map<String, Integer> count = new HashMap<>();
        for (Map<String, Object> a : articles) {
            for (String w : str(a, "title").split("[^\\p{L}]+")) {
                if (w.length() > 3) {
                    count.merge(w, 1, Integer::sum);
                }
            }
        }
        List<String> ws = new ArrayList<>(count.keySet());
        ws.sort((x, y) -> count.get(y) != count.get(x).intValue() ? count.get(y) - count.get(x) : y.length() != x.length() ? y.length() - x.length() : x.compareTo(y));
        List<Object> r = new ArrayList<>();
        for (String w : ws.subList(0, Math.min(8, ws.size()))) {
            r.add(Collections.singletonMap("title", w));
        }
        return r;
    }

    static List<Object> page(List<Object> all, int page, int size) {
        int from = Math.min(all.size(), page * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static Map<String, Object> find(List<Map<String, Object>> in, String uuid) {
        for (Map<String, Object> m : in) {
            if (m.get("uuid").equals(uuid)) {
                return m;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- small helpers

    @SuppressWarnings("unchecked")
    static Map<String, Object> obj(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Object o) {
        return o instanceof List ? (List<Object>) o : new ArrayList<>();
    }

    static String str(Map<String, Object> m, String k) {
        Object v = m == null ? null : m.get(k);
        return v == null ? "" : v.toString();
    }

    static double num(Object o) {
        return o instanceof Number ? ((Number) o).doubleValue() : 0;
    }

    static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    // mm:ss.xx, hundredths of a second, as the article page writes its sentence times.
    static String clock(double seconds) {
        long cs = Math.round(seconds * 100);
        return String.format(Locale.ROOT, "%02d:%02d.%02d", cs / 6000, cs / 100 % 60, cs % 100);
    }

    static String iso(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return q;
        }
        for (String kv : raw.split("&")) {
            int eq = kv.indexOf('=');
            try {
                q.put(URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
            } catch (IOException | IllegalArgumentException e) {
                // a malformed pair is skipped
            }
        }
        return q;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
