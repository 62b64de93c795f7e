// Stand-in for the servers the app talks to, which can't be had: app server (www.app-server.example) and
// menu lists (www.app-vendor.example) on 443 (HTTPS), CCU counter (www.app-vendor.example) and ad server
// (www.ads.example) on 8888. Answers are computed from the request and the data file, in the JSON shapes
// the app's code parses; one log line per answer. The ad server part is a plain stand-in (ad services are
// not rebuilt): a banner list for the asking package, one placeholder image drawn here, a click counter.
// Run: java stubs/server/StandInServer.java <data file> <PKCS12 key store, password changeit>
// with the app's host names pointing at 127.0.0.1 (tools/test-host.sh makes that hosts file and the key).

import com.sun.net.httpserver.*;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.*;
import java.security.KeyStore;
import java.time.LocalTime;
import java.util.*;
import java.util.concurrent.*;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;
import javax.net.ssl.*;

import static java.nio.charset.StandardCharsets.UTF_8;

@SuppressWarnings("unchecked")
public class StandInServer {
    static final int PAGE = 6; // news items per page
    static Map<String, Object> data;
    static byte[] png;
    static final Map<String, Integer> pages = new ConcurrentHashMap<>(), counts = new ConcurrentHashMap<>();
    static final Map<String, String> tokens = new ConcurrentHashMap<>();

    interface Route { Object[] of(HttpExchange ex, String[] seg, Map<String, String> q); }

    public static void main(String[] args) throws Exception {
        data = map(new Json(Files.readString(Path.of(args[0]))).value());
        System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(640, 90, BufferedImage.TYPE_INT_RGB); // the banner's 640:90
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xC62828));
        g.fillRect(0, 0, 640, 90);
        g.setColor(new Color(0xFFD54F));
        g.fillOval(20, 10, 70, 70);
        g.fillRoundRect(110, 30, 500, 30, 30, 30);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        png = out.toByteArray();

        char[] pw = "changeit".toCharArray();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(KeyStore.getInstance(new File(args[1]), pw), pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", ex -> answer(ex, StandInServer::app));
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 8888), 0);
        http.createContext("/", ex -> answer(ex, StandInServer::ads));
        for (HttpServer s : List.of(https, http)) {
            s.setExecutor(Executors.newCachedThreadPool());
            s.start();
        }
        System.out.println("stand-in server: https on 443, http on 8888");
    }

    // A route gives {code, content type, body (String or byte[]), log note}, or null for 404.
    static void answer(HttpExchange ex, Route route) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String p : raw == null ? new String[0] : raw.split("&"))
            if (p.indexOf('=') > 0) q.put(p.substring(0, p.indexOf('=')), URLDecoder.decode(p.substring(p.indexOf('=') + 1), UTF_8));
        Object[] r = route.of(ex, ex.getRequestURI().getPath().substring(1).split("/"), q);
        if (r == null) r = new Object[]{404, "text/plain", "not found", ""};
        byte[] body = r[2] instanceof byte[] b ? b : r[2].toString().getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", r[1] + (r[2] instanceof String ? "; charset=utf-8" : ""));
        ex.sendResponseHeaders((Integer) r[0], body.length);
        ex.getResponseBody().write(body);
        ex.close();
        System.out.printf("%tT %s %s%s -> %s %s%n", LocalTime.now(), ex.getRequestMethod(),
                ex.getRequestHeaders().getFirst("Host"), ex.getRequestURI(), r[0], r[3]);
    }

    static Object[] ok(Object body, String note) { return new Object[]{200, "application/json", json(body), note}; }

    static Object[] rows(List<Object> rows, String note) { return ok(Map.of("Status", "True", "Datarow", rows), note + rows.size() + " items"); }

    // www.app-server.example and www.app-vendor.example (443)
    static Object[] app(HttpExchange ex, String[] seg, Map<String, String> q) {
        String name = seg[seg.length - 1];
        Map<String, Object> menus = map(data.get("menus"));
        if (menus.containsKey(name)) return rows(menuRows(name), "");
        if (name.startsWith("status_and_version_")) {
            String os = name.substring(19, name.length() - 5);
            List<Object> v = new ArrayList<>(list(data.get("versions")));
            v.removeIf(o -> !os.equals(map(o).get("platform")));
            return ok(Map.of("Status", v.isEmpty() ? "False" : "True", "Version", v), os);
        }
        if (name.equals("data_return_json.php") && "artide".equals(q.get("request"))) {
            String imei = q.getOrDefault("imeinumber", "");
            int page = "true".equals(q.get("pullup")) ? pages.getOrDefault(imei, 0) + 1 : 0;
            pages.put(imei, page);
            List<Object> news = list(data.get("news")), rows = new ArrayList<>();
            for (Object o : news.subList(Math.min(page * PAGE, news.size()), Math.min(page * PAGE + PAGE, news.size()))) {
                Map<String, Object> row = new LinkedHashMap<>(map(o));
                row.remove("text");
                row.put("image", "http://www.ads.example:8888/image/news" + row.get("artide_id") + ".png");
                rows.add(row);
            }
            return rows(rows, "page " + page + ": ");
        }
        if (name.equals("get_search.php")) {
            String word = q.getOrDefault("word", "").trim();
            List<Object> rows = new ArrayList<>();
            for (String menu : menus.keySet()) rows.addAll(menuRows(menu));
            rows.removeIf(o -> word.isEmpty() || !map(o).get("name").toString().contains(word));
            return rows(rows, "\"" + word + "\": ");
        }
        if (name.equals("pushUiService.php") && "register".equals(q.get("ui"))) {
            tokens.put(q.getOrDefault("machineIMEI", ""), q.getOrDefault("regId", ""));
            return ok(Map.of("Status", "True"), tokens.size() + " devices registered");
        }
        if (name.equals("webview.php")) { // an article's page, or a menu item's page
            String p = q.getOrDefault("p", ""), id = q.getOrDefault("id", "");
            List<Object> items = p.equals("artide_webview") ? list(data.get("news")) : list(menus.getOrDefault(p, List.of()));
            for (int i = 0; i < items.size(); i++) {
                Map<String, Object> m = map(items.get(i));
                if (id.equals(m.getOrDefault("artide_id", "" + i)))
                    return new Object[]{200, "text/html", "<html><head><meta charset=\"utf-8\"></head><body><h2>"
                            + m.getOrDefault("title", m.get("name")) + "</h2><p>" + m.get("text") + "</p></body></html>", p + " " + id};
            }
        }
        return null;
    }

    static List<Object> menuRows(String menu) {
        List<Object> rows = new ArrayList<>(), items = list(map(data.get("menus")).get(menu));
        for (int i = 0; i < items.size(); i++)
            rows.add(Map.of("name", map(items.get(i)).get("name"), "link",
                    "https://www.app-vendor.example/mobileweb/webview_name/webview.php?OS=Android&p=" + menu + "&id=" + i));
        return rows;
    }

    // www.app-vendor.example:8888 (CCU) and www.ads.example:8888 (ads)
    static Object[] ads(HttpExchange ex, String[] seg, Map<String, String> q) {
        switch (seg[0]) {
            case "add_ccu_all_json": { // /<device id>/<package>/<os>/<app>
                int n = counts.merge("ccu " + seg[2], 1, Integer::sum);
                return ok(Map.of("Status", "True", "Ccu", n), "ccu " + seg[2] + " #" + n + " from " + seg[1]);
            }
            case "get_sdk_banner_json": { // /<package>/<os>/<advertising id>/<api key>
                String port = "" + ex.getLocalAddress().getPort(); // the SDK swaps ":8888" for a port in this range
                List<Object> small = new ArrayList<>(), pageBanners = new ArrayList<>();
                for (Object o : list(data.get("banners"))) {
                    Map<String, Object> b = new LinkedHashMap<>(map(o)), pb = new LinkedHashMap<>();
                    if (!seg[1].equals(b.get("Appadspackage")) || !seg[2].equals(b.get("Appbanneros"))) continue;
                    b.put("Appurlbanner", "http://www.ads.example:" + port + "/image/banner" + b.get("Appbannerid") + ".png");
                    small.add(b);
                    for (String k : "Appbannerid Appbannername Linktype Multilink Multilinkurlbrowser Multilinksendimeipackageosactive Multilinktimeskip Multilinkvdoposter".split(" "))
                        pb.put(k, b.getOrDefault(k, ""));
                    pb.put("Multilinkid", b.get("Appbannerid"));
                    pageBanners.add(pb);
                }
                // One page config, page "0" (every screen), shown by the maker's own ads ("sollemex").
                Map<String, Object> page = Map.of("Appadsos", seg[2], "Appadspackage", seg[1], "Apppagename", "all", "Apppageno", "0",
                        "Apppageshow", "True", "Mobileadvertisingname", "sollemex", "Datarowpagebanner", pageBanners);
                return ok(Map.of("Status", small.isEmpty() ? "False" : "True", "NodejsPortBegin", port, "NodejsPortEnd", port,
                        "Datarowpageconfig", List.of(page), "Datarowbannersmall", small), small.size() + " banners for " + seg[1]);
            }
            case "add_sdk_click_banner_json": { // /<package>/<os>/<banner id>/<country>/<advertising id>/<type>/<key>/<multilink id>
                int n = counts.merge("click " + seg[3], 1, Integer::sum);
                return ok(Map.of("Status", "True", "Click", n), "banner " + seg[3] + " click #" + n);
            }
            case "image":
                return new Object[]{200, "image/png", png, "placeholder image"};
        }
        return null;
    }

    static Map<String, Object> map(Object o) { return (Map<String, Object>) o; }

    static List<Object> list(Object o) { return (List<Object>) o; }

    static String json(Object o) {
        if (o instanceof Map<?, ?> m)
            return m.entrySet().stream().map(e -> json(e.getKey()) + ":" + json(e.getValue())).collect(Collectors.joining(",", "{", "}"));
        if (o instanceof List<?> l) return l.stream().map(StandInServer::json).collect(Collectors.joining(",", "[", "]"));
        return o instanceof String s ? "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"" : String.valueOf(o);
    }

    // Reads the data file: objects, arrays, strings, numbers, true, false, null.
    static class Json {
        final String s;
        int i;

        Json(String s) { this.s = s; }

        char next() {
            while (Character.isWhitespace(s.charAt(i))) i++;
            return s.charAt(i);
        }

        Object value() {
            char c = next();
            if (c == '"') return string();
            if (c != '{' && c != '[') {
                int st = i;
                while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) i++;
                String t = s.substring(st, i);
                return t.equals("true") || t.equals("false") ? Boolean.valueOf(t) : t.equals("null") ? null : new BigDecimal(t);
            }
            Map<String, Object> m = new LinkedHashMap<>();
            List<Object> l = new ArrayList<>();
            i++;
            while (next() != '}' && s.charAt(i) != ']') {
                if (c == '[') l.add(value());
                else {
                    String k = string();
                    next();
                    i++; // ':'
                    m.put(k, value());
                }
                if (next() == ',') i++;
            }
            i++;
            return c == '{' ? m : l;
        }

        String string() { // the data file's strings have no escapes
            int st = ++i;
            i = s.indexOf('"', i) + 1;
            return s.substring(st, i - 1);
        }
    }
}
