// Stand-in for the app's own server (which cannot be had): the HTTPS API of BaseConfig.UrlBank, the
// adverts and banner images, the version file and its APK, over the users, offers, adverts, banners and
// hot cities of stubs/server/data/seed.json (or the file named by -Djinan.seed); everything else is kept
// in memory while it runs. A published offer is also pushed to the broker's topic exchange.
package stubserver;

import com.google.gson.Gson;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.torlara.jinanwuliu.BaseConfig;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves the app's requests through one shared handler: handle picks the version file, the APK, a
 * generated banner PNG or a JSON reply by path, and api dispatches the JSON endpoints, of which
 * only the advert list and login work without a token that login issues. Seed lists are changed in
 * place, while tokens, accounts and the nextId counter (shared by offers and saved queries) live
 * only in memory. Both ports use this one instance, and handle and setVersion are synchronized, so
 * requests are served one at a time. start builds it: it reads the seed, tries the broker, then
 * binds the ports.
 */
public class JinanServer implements HttpHandler {

    private static final Gson GSON = new Gson();

    static class User { Long id; String username, password, endTime, isSend, userPhones, inLine; }

    static class Logistics { Long id, itemId, createTime; Integer typeId; String content, userPhones, inLine, username, city; }

    static class Query { Long id, createtime; Integer type; int contenttype; String content; }

    /**
     * Fields match the elements versionXml writes; url is the APK's address, and handle serves apk
     * at its path.
     */
    static class Version { int b, m, s, mod, v; String msg, url, apk; }

    static class Advert { Long id; String title, content, url; }

    static class Seed {
        List<User> users;
        List<Logistics> offers;
        List<Advert> adverts;
        List<Map<String, String>> banners;
        String hotCity;
        Version version;
    }

    /** What the server keeps per user: ids of published and collected offers (newest first), saved queries. */
    static class Account {
        final List<Long> published = new ArrayList<>(), favourites = new ArrayList<>();
        final List<Query> queries = new ArrayList<>();
    }

    private final String host;
    private final Seed seed;
    /**
     * Maps each token login issued to its user; entries are never removed, so every token a user
     * received keeps working while the server runs.
     */
    private final Map<String, User> tokens = new HashMap<>();
    /**
     * One Account per seed user, made in the constructor; api looks the account up by user id
     * after the token check.
     */
    private final Map<Long, Account> accounts = new HashMap<>();
    private final List<HttpServer> servers = new ArrayList<>();
    /**
     * Next id for both new offers and saved queries; the constructor raises it past the highest
     * seed offer id, e.g. seed ids 1 to 7 give 8.
     */
    private long nextId = 1;
    /**
     * Volatile because setAvailable is not synchronized and may be called from a thread other than
     * the one running handle.
     */
    private volatile boolean available = true;
    private Connection mq;
    private Channel channel;

    private JinanServer(String host, File seedFile) throws IOException {
        this.host = host;
        // Gson fills the nested classes by field name, so the seed's JSON keys must match the
        // field names above.
        seed = GSON.fromJson(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8), Seed.class);
        String base = "https://" + host + ":8080";
        for (Map<String, String> b : seed.banners) {
            if (b.get("imageUrl").startsWith("/")) b.put("imageUrl", base + b.get("imageUrl"));
        }
        if (seed.version.url.startsWith("/")) seed.version.url = base + seed.version.url;
        // Newest first by createTime, so the published lists built below and the results of find
        // come out newest first.
        Collections.sort(seed.offers, new Comparator<Logistics>() {
            public int compare(Logistics a, Logistics b) { return b.createTime.compareTo(a.createTime); }
        });
        // Accounts must exist before the loop below, which adds each seed offer to its publisher's
        // account.
        for (User u : seed.users) accounts.put(u.id, new Account());
        for (Logistics l : seed.offers) {
            // Seed offers carry only id; itemId, the offer number that number searches match, is
            // set equal to it.
            l.itemId = l.id;
            nextId = Math.max(nextId, l.id + 1);
            // An offer whose username is no seed user (matched case-insensitively) stays
            // searchable but belongs to no account.
            User u = user(l.username);
            if (u != null) accounts.get(u.id).published.add(l.id);
        }
    }

    /**
     * Binds ports 8080 (API, images; HTTPS with the key and certificate of the PKCS12 file named by
     * -Djinan.keystore) and 80 (version file) on host and declares the exchange on the broker at host.
     */
    public static JinanServer start(String host) throws Exception {
        // The seed path falls back to stubs/server/data/seed.json relative to the working
        // directory; a broker that cannot be reached is logged and does not stop startup.
        JinanServer s = new JinanServer(host, new File(System.getProperty("jinan.seed", "stubs/server/data/seed.json")));
        s.connectMq();
        try {
            // Port 8080 gets TLS, port 80 plain HTTP, both with this instance as handler; if
            // binding throws IOException, servers already started and the broker connection are
            // closed before rethrowing.
            for (int port : new int[]{8080, 80}) {
                HttpServer http = port == 8080 ? https(host, port) : HttpServer.create(new InetSocketAddress(host, port), 0);
                http.createContext("/", s);
                http.start();
                s.servers.add(http);
            }
        } catch (IOException e) {
            s.stop();
            throw e;
        }
        return s;
    }

    private static HttpsServer https(String host, int port) throws Exception {
        // The same password opens the PKCS12 file and its private key; without the jinan.keystore
        // property the FileInputStream cannot be opened and start throws.
        char[] password = "jinanstub".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("jinan.keystore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        // Null trust managers and random source select the defaults.
        tls.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(host, port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        return server;
    }

    /**
     * Stops the servers without waiting for exchanges in progress and drops the broker; a second
     * call finds an empty list and null broker fields.
     */
    public void stop() {
        for (HttpServer http : servers) http.stop(0);
        servers.clear();
        stopMq();
    }

    /** Changes what the version file announces (B.M.S.Mod.V and the message). */
    public synchronized void setVersion(int b, int m, int s, int mod, int v, String msg) {
        // Synchronized with handle, so a version file is never written halfway through an update.
        Version ver = seed.version;
        ver.b = b;
        ver.m = m;
        ver.s = s;
        ver.mod = mod;
        ver.v = v;
        ver.msg = msg;
    }

    /** While false every request is answered 503, as by a server that is down. */
    public void setAvailable(boolean available) {
        this.available = available;
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        try {
            // Length -1 sends the status with no body.
            if (!available) {
                ex.sendResponseHeaders(503, -1);
                return;
            }
            String path = ex.getRequestURI().getPath();
            String type = "application/json;charset=UTF-8";
            byte[] body = null;
            // Paths are matched in this order on either port: version file, the APK at the path
            // part of seed.version.url, banner images, then the JSON API.
            if (path.equals("/android/version.xml")) {
                // GBK bytes, to match the encoding the XML declaration names.
                body = versionXml().getBytes("GBK");
                type = "text/xml;charset=GBK";
            } else if (path.equals(URI.create(seed.version.url).getPath())) {
                // The APK body is just the seed's apk string in UTF-8.
                body = seed.version.apk.getBytes(StandardCharsets.UTF_8);
                type = "application/vnd.android.package-archive";
            } else if (path.startsWith("/jinan_wuliu/images/")) {
                body = banner(path);
                type = "image/png";
            } else {
                // Query and form parameters are merged into one map; a form value replaces a query
                // value of the same name.
                Map<String, String> p = params(ex.getRequestURI().getRawQuery());
                // a POST's form body (the login's name and password)
                p.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                Object reply = api(path, p);
                if (reply != null) body = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
            }
            // A null body from banner or api (unknown path or image) becomes 404.
            if (body == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
        } catch (Exception e) {
            // Any exception, such as a non-numeric pageNum or a missing itemsid, is answered 500;
            // close in finally ends the exchange in every case.
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private Object api(String path, Map<String, String> p) {
        // Adverts are paged by pageNum and pageSize, banners are sent whole.
        if (path.equals("/jinan_wuliu/api/banner/all_advert")) {
            Map<String, Object> page = new LinkedHashMap<>();
            page.put("result", page(seed.adverts, p));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("bannerInfoList", seed.banners);
            data.put("advertPage", page);
            return reply("0", "msg", "", "data", data);
        }
        if (path.equals("/jinan/login")) return login(p);
        // Other non-API paths give null, which handle turns into 404, as does an unknown name
        // after /jinan/logistics/.
        if (!path.startsWith("/jinan/logistics/")) return null;
        User u = tokens.get(p.get("token"));
        // Status 2, unlike the 1 of other refusals, marks a missing or unknown token.
        if (u == null) return reply("2", "result", "登录已失效，请重新登录");
        Account a = accounts.get(u.id);
        switch (path.substring("/jinan/logistics/".length())) {
            case "findLogistics":
                return find(a, p);
            case "publish":
                return publish(u, a, p);
            case "publishHistory":
                return list(offers(a.published), p);
            // Only removes ids from this user's list; the offers stay in seed.offers and still
            // appear in searches and favourites.
            case "delPublishHistory":
                a.published.removeAll(ids(p));
                return reply("0", "result", "删除成功");
            case "clearItemsList":
                a.published.clear();
                return reply("0", "result", "清空成功");
            case "collectionItems":
                // A missing itemsid makes Long.valueOf throw, which handle answers with 500.
                Long item = Long.valueOf(p.get("itemsid"));
                // offers serves as an existence check: an id absent from seed.offers gives an
                // empty list.
                if (offers(Collections.singletonList(item)).isEmpty()) return reply("1", "result", "该信息不存在");
                if (a.favourites.contains(item)) return reply("1", "result", "已经收藏过了");
                // Added at the front so collectionList shows the newest favourite first; the
                // contains check above keeps each id once.
                a.favourites.add(0, item);
                return reply("0", "result", "收藏成功");
            case "collectionList":
                return list(offers(a.favourites), p);
            case "delCollection":
                a.favourites.removeAll(ids(p));
                return reply("0", "result", "删除成功");
            case "queryList":
                return reply("0", "result", "", "object", page(a.queries, p));
            case "delQuery":
                List<Long> ids = ids(p);
                // Walks backwards so removing an element does not shift the ones not yet visited.
                for (int i = a.queries.size() - 1; i >= 0; i--) {
                    if (ids.contains(a.queries.get(i).id)) a.queries.remove(i);
                }
                return reply("0", "result", "删除成功");
            case "clearQueryList":
                a.queries.clear();
                return reply("0", "result", "清空成功");
            case "hotcityList":
                return reply("0", "result", "", "object", Collections.singletonMap("hotCity", seed.hotCity));
        }
        return null;
    }

    private Object login(Map<String, String> p) {
        User u = user(p.get("name"));
        // Names match case-insensitively through user, passwords exactly; endTime is read as epoch
        // milliseconds, so an account whose endTime is before now is refused even with the right
        // password.
        if (u == null || !u.password.equals(p.get("password"))) return reply("1", "result", "用户名或密码错误");
        if (Long.parseLong(u.endTime) < System.currentTimeMillis()) return reply("1", "result", "账号已到期，请联系客服续费");
        // Each login adds a fresh 32-hex-digit token (a UUID without dashes) and keeps the user's
        // earlier ones.
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u);
        // user carries only the id, object the whole stored User record.
        return reply("0", "result", "登录成功", "token", token, "user", u.id, "object", u);
    }

    /**
     * Offers of the city (济南, 全国 or none: every city, as the app's broker bindings *.* do), of the type
     * (absent: both), holding any of the comma-separated keywords: in the content, or with contenttype 2
     * (编号查询) in the publisher's ID, numbers or offer number. A search with keywords is saved for the user.
     */
    private Object find(Account a, Map<String, String> p) {
        String city = p.get("city");
        // Any other city must equal the offer's city exactly.
        boolean allCities = city == null || city.isEmpty() || city.equals("全国") || city.equals("济南");
        // A non-numeric type or contenttype throws NumberFormatException, answered 500 by handle.
        Integer type = p.get("type") == null ? null : Integer.valueOf(p.get("type"));
        int contenttype = p.get("contenttype") == null ? 0 : Integer.parseInt(p.get("contenttype"));
        // Keywords are split on commas, trimmed and blanks dropped: "钢材, ,青岛" gives [钢材, 青岛]; with
        // none, every offer of the city and type is returned.
        List<String> words = new ArrayList<>();
        if (p.get("content") != null) {
            for (String w : p.get("content").split(",")) {
                if (!w.trim().isEmpty()) words.add(w.trim());
            }
        }
        List<Logistics> found = new ArrayList<>();
        // seed.offers is kept newest first, so matches come out in that order.
        for (Logistics l : seed.offers) {
            if ((type == null || type.equals(l.typeId)) && (allCities || city.equals(l.city))
                    && (words.isEmpty() || matches(l, words, contenttype == 2))) {
                found.add(l);
            }
        }
        // Only the first page saves the search, so paging through results does not store it again;
        // an earlier query with the same raw content string, contenttype and type is removed
        // first, so a repeat moves to the front instead of being duplicated.
        if (!words.isEmpty() && pageNum(p) == 1) {
            for (int i = a.queries.size() - 1; i >= 0; i--) {
                Query q = a.queries.get(i);
                if (q.content.equals(p.get("content")) && q.contenttype == contenttype
                        && (type == null ? q.type == null : type.equals(q.type))) a.queries.remove(i);
            }
            Query q = new Query();
            // Query ids come from the offers' counter, so the two never collide.
            q.id = nextId++;
            q.content = p.get("content");
            q.type = type;
            q.contenttype = contenttype;
            q.createtime = System.currentTimeMillis();
            a.queries.add(0, q);
        }
        return list(found, p);
    }

    private static boolean matches(Logistics l, List<String> words, boolean code) {
        // For number searches the publisher's name, phones, inLine and offer number are joined
        // with spaces and searched as one string, so a word can match in any of them; otherwise
        // only the content is searched.
        String text = code ? l.username + " " + l.userPhones + " " + l.inLine + " " + l.itemId : l.content;
        for (String w : words) {
            if (text != null && text.contains(w)) return true;
        }
        return false;
    }

    private Object publish(User u, Account a, Map<String, String> p) {
        // Only users whose isSend is exactly "1" may publish; permission, content and type are
        // checked in that order, each refusal with status 1.
        if (!"1".equals(u.isSend)) return reply("1", "result", "您没有发布权限");
        String content = p.get("content") == null ? "" : p.get("content").trim();
        String type = p.get("typeId");
        if (content.isEmpty()) return reply("1", "result", "请输入发布内容");
        if (!"0".equals(type) && !"1".equals(type)) return reply("1", "result", "请选择车源或货源");
        Logistics l = new Logistics();
        l.id = l.itemId = nextId++;
        l.content = content;
        l.typeId = Integer.valueOf(type);
        // A missing or empty city defaults to 济南, which find treats as every city.
        l.city = p.get("city") == null || p.get("city").isEmpty() ? "济南" : p.get("city");
        l.createTime = System.currentTimeMillis();
        l.username = u.username;
        l.userPhones = u.userPhones;
        l.inLine = u.inLine;
        // Stored before the push is tried, so a broker failure still leaves the offer published
        // and returns success.
        seed.offers.add(0, l);
        a.published.add(0, l.id);
        // The routing key joins c. or h. (typeId 0 or 1) with the city, e.g. typeId 1 in 青岛 gives
        // h.青岛.
        String key = (l.typeId == 0 ? "c." : "h.") + l.city;
        try {
            // A lost or never-made connection is retried on each publish; when connectMq fails it
            // leaves channel null and the push is skipped.
            if (channel == null || !channel.isOpen()) connectMq();
            // The message body is the offer as JSON, the same shape find returns.
            if (channel != null) channel.basicPublish(BaseConfig.MQ.MQ_EX, key, null, GSON.toJson(l).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            System.err.println("JinanServer: offer " + l.id + " not pushed: " + e);
        }
        return reply("0", "result", "发布成功");
    }

    /** Connects to the broker and declares the feed's topic exchange; without a broker offers are not pushed. */
    private void connectMq() {
        try {
            // The broker is looked for on the server's host; port, credentials and virtual host
            // come from BaseConfig.MQ, and connecting gives up after 3000 ms.
            ConnectionFactory f = new ConnectionFactory();
            f.setHost(host);
            f.setPort(BaseConfig.MQ.MQ_PORT);
            f.setUsername(BaseConfig.MQ.MQ_USERNAME);
            f.setPassword(BaseConfig.MQ.MQ_PASSWORD);
            f.setVirtualHost(BaseConfig.MQ.MQ_VH);
            f.setConnectionTimeout(3000);
            mq = f.newConnection();
            channel = mq.createChannel();
            // Declared durable and of type topic, so keys like h.青岛 reach queues bound with
            // wildcard patterns.
            channel.exchangeDeclare(BaseConfig.MQ.MQ_EX, "topic", true);
        } catch (Exception e) {
            // Any failure, even after the connection opened, resets both fields so publish sees a
            // null channel.
            stopMq();
            System.err.println("JinanServer: broker unreachable, offers are not pushed: " + e);
        }
    }

    private void stopMq() {
        try {
            // Closing the connection also closes its channel.
            if (mq != null) mq.close();
        } catch (Exception e) {
            // already closed
        }
        mq = null;
        channel = null;
    }

    private String versionXml() {
        Version v = seed.version;
        return "<?xml version=\"1.0\" encoding=\"GBK\"?>\n<version>\n  <b>" + v.b + "</b>\n  <m>" + v.m + "</m>\n  <s>" + v.s
                + "</s>\n  <mod>" + v.mod + "</mod>\n  <v>" + v.v + "</v>\n  <msg>" + xml(v.msg) + "</msg>\n  <url>"
                + xml(v.url) + "</url>\n</version>\n";
    }

    private static String xml(String s) {
        // & is replaced first; replacing it after < would turn &lt; into &amp;lt;. Quotes need no
        // escaping in element text.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A placeholder PNG for each banner the seed names; other images are not found. */
    private byte[] banner(String path) throws IOException {
        for (Map<String, String> b : seed.banners) {
            // Compared with the path of each banner's absolute imageUrl, so the request's host and
            // port do not matter.
            if (URI.create(b.get("imageUrl")).getPath().equals(path)) {
                BufferedImage img = new BufferedImage(640, 240, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = img.createGraphics();
                // The low 24 bits of the path's hash give the RGB fill, so each banner keeps the
                // same colour on every run, String.hashCode being fixed by the language.
                g.setColor(new Color(path.hashCode() & 0xffffff));
                g.fillRect(0, 0, 640, 240);
                g.dispose();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(img, "png", out);
                return out.toByteArray();
            }
        }
        return null;
    }

    private User user(String name) {
        for (User u : seed.users) {
            // A null name matches no user, since equalsIgnoreCase returns false for null.
            if (u.username.equalsIgnoreCase(name)) return u;
        }
        return null;
    }

    private List<Logistics> offers(List<Long> ids) {
        List<Logistics> list = new ArrayList<>();
        // Results follow the order of ids, not of seed.offers, so published and favourite lists
        // keep their newest-first order; ids with no offer are skipped.
        for (Long id : ids) {
            for (Logistics l : seed.offers) {
                if (l.id.equals(id)) list.add(l);
            }
        }
        return list;
    }

    private Map<String, Object> list(List<Logistics> all, Map<String, String> p) {
        // count is the size of the whole list before paging.
        return reply("0", "result", "", "object", page(all, p), "count", all.size());
    }

    private static int pageNum(Map<String, String> p) {
        // A missing pageNum means 1; zero or negative values are raised to 1.
        return p.get("pageNum") == null ? 1 : Math.max(1, Integer.parseInt(p.get("pageNum")));
    }

    private static <T> List<T> page(List<T> all, Map<String, String> p) {
        // Default page size 20; e.g. 45 items with pageNum 3 give from 40 and items 40 to 44, and
        // a page past the end is empty since from is capped at the size. The copy keeps later list
        // changes out of the reply.
        int size = p.get("pageSize") == null ? 20 : Integer.parseInt(p.get("pageSize"));
        int from = Math.min(all.size(), (pageNum(p) - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static List<Long> ids(Map<String, String> p) {
        List<Long> ids = new ArrayList<>();
        // A missing id becomes the text "null" and yields no ids; non-numeric parts are skipped,
        // so "3, x,5" gives [3, 5].
        for (String s : String.valueOf(p.get("id")).split(",")) {
            if (s.trim().matches("\\d+")) ids.add(Long.valueOf(s.trim()));
        }
        return ids;
    }

    /**
     * keyValues alternate key and value; the LinkedHashMap keeps status first and the rest in the
     * given order in the JSON.
     */
    private static Map<String, Object> reply(String status, Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        for (int i = 0; i < keyValues.length; i += 2) m.put((String) keyValues[i], keyValues[i + 1]);
        return m;
    }

    /**
     * Pairs without = or with an empty name are skipped: "a=1&b&=2" gives only a=1; a repeated
     * name keeps its last value.
     */
    private static Map<String, String> params(String query) throws IOException {
        Map<String, String> p = new HashMap<>();
        if (query == null) return p;
        for (String kv : query.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return p;
    }
}
