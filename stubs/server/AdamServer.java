import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Small working replacement for the app's backend (AdamClient.URL) and the beacon SDK's server (LimeConfig.URL = base + "lime/").
 * Run: java stubs/server/AdamServer.java PORT DATA_DIR. Content comes from DATA_DIR (export/ID.json, dictionary.json,
 * client.json, icons.json, radio.json, lime.json, www/); "{BASE}" in any reply is this server's address and a data string
 * "@img:NAME" stands for an image object (small/medium/full) of img/NAME.png, which the server draws. Posts are checked and
 * kept in memory; GET _stored/KIND (or _stored) returns what was kept.
 */
public class AdamServer {
    static Path dir;
    static Map<String, Object> apps = new LinkedHashMap<>(), client, lime, radio;
    static Object dict, icons;
    static Map<String, List<Object>> stored = new TreeMap<>();
    static Map<String, Map<String, Object>> clients = new LinkedHashMap<>(), devices = new LinkedHashMap<>();
    static Map<String, String> tokens = new HashMap<>();
    static Map<String, List<Object>> chats = new HashMap<>();
    static List<byte[]> uploads = new ArrayList<>();
    static int seq = 1000;
    static Random random = new Random();

    public static void main(String[] a) throws Exception {
        System.setProperty("java.awt.headless", "true");
        dir = Paths.get(a.length > 1 ? a[1] : "stubs/data");
        try (var files = Files.list(dir.resolve("export"))) {
            for (Path f : (Iterable<Path>) files::iterator) apps.put(f.getFileName().toString().replace(".json", ""), m(load(f)));
        }
        client = m(load(dir.resolve("client.json")));
        lime = m(load(dir.resolve("lime.json")));
        radio = m(load(dir.resolve("radio.json")));
        dict = load(dir.resolve("dictionary.json"));
        icons = load(dir.resolve("icons.json"));
        for (Object c : l(client.get("clients"))) addClient(m(c));
        for (Map<String, Object> t : tabs()) {
            Map<String, Object> c = m(t.get("chat"));
            if (!c.isEmpty()) chats.put(s(c.get("id")), l(copy(c.get("section"))));
        }
        int port = Integer.parseInt(a[0]);
        HttpServer srv = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        srv.createContext("/", AdamServer::handle);
        srv.setExecutor(Executors.newFixedThreadPool(8));
        srv.start();
        System.out.println("listening on http://127.0.0.1:" + port + "/");
    }

    record Resp(int code, String type, Object body) {}

    static class Req {
        String path, base, body = "";
        Map<String, String> q = new LinkedHashMap<>(), p = new LinkedHashMap<>();

        String v(String... keys) {
            for (String k : keys) {
                String x = p.containsKey(k) ? p.get(k) : q.get(k);
                if (x != null && !x.trim().isEmpty()) return x.trim();
            }
            return "";
        }
    }

    static synchronized void handle(HttpExchange ex) {
        Req r = new Req();
        try {
            r.base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
            String raw = ex.getRequestURI().getRawPath(), qs = ex.getRequestURI().getRawQuery();
            int amp = raw.indexOf('&');   // GET params are glued to the path when the URL has no '?'
            if (amp >= 0) {
                qs = (qs == null ? "" : qs + "&") + raw.substring(amp + 1);
                raw = raw.substring(0, amp);
            }
            r.path = raw.replaceAll("/+", "/").replaceFirst("^/", "");
            form(r.q, qs);
            byte[] b = ex.getRequestBody().readAllBytes();
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (ct.startsWith("multipart/")) multipart(r, b, ct.substring(ct.indexOf("boundary=") + 9));
            else {
                r.body = new String(b, UTF_8);
                if (!ct.contains("json")) form(r.p, r.body);
            }
            Object o = route(r, r.path.split("/"));
            Resp res = o instanceof Resp ? (Resp) o : o == null ? new Resp(404, "application/json; charset=utf-8", err("Not found: " + r.path))
                    : new Resp(200, "application/json; charset=utf-8", o);
            send(ex, r, res);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, r, new Resp(500, "application/json; charset=utf-8", err(String.valueOf(e))));
            } catch (Exception ignored) {
            }
        }
    }

    static void send(HttpExchange ex, Req r, Resp res) throws Exception {
        Object o = res.body();
        byte[] b = o instanceof byte[] ? (byte[]) o : (o instanceof String ? (String) o : js(o)).replace("{BASE}", r.base).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", res.type());
        ex.sendResponseHeaders(res.code(), b.length == 0 ? -1 : b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    static Object route(Req r, String[] s) throws Exception {
        String a = s.length > 1 ? s[1] : "", id = s.length > 2 ? s[2] : "";
        switch (s[0]) {
            case "export": return export(a.replace(".json", ""));
            case "anywhere.export.export": return tabRefresh(id.replace(".json", ""));
            case "translate.export": return dict;
            case "chat.export": return a.equals("get-sections") ? getSections(r, id) : getMessages(r, id);
            case "chat.send": return a.equals("section") ? addSection(r, id) : addMessage(r, id);
            case "adam": return M("status", "ok", "icon", iconList());
            case "client.send": return client(r, a, id);
            case "form.send": return a.equals("uni") ? uniForm(r, id) : form(r, id);
            case "anywhere.reservation.send": return reservation(r, id);
            case "anywhere.order.send": return order(r, id);
            case "anywhere.config.send": return feedback(r, id);
            case "mobileapps_api.php": return push(r);
            case "service": return service(r, a);
            case "radio": return a.equals("info") ? radioInfo() : null;
            case "img": return new Resp(200, "image/png", png(a.replace(".png", ""), r));
            case "uploads": return new Resp(200, a.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream",
                    uploads.get(Integer.parseInt(a.replaceAll("\\..*", "")) - 1));
            case "www": Path f = dir.resolve("www").resolve(a);
                return Files.isRegularFile(f) ? new Resp(200, "text/html; charset=utf-8", Files.readString(f)) : null;
            case "lime": return lime(r, a);
            case "_stored": stored.put("push", new ArrayList<>(devices.values()));
                return a.isEmpty() ? stored : stored.getOrDefault(a, new ArrayList<>());
        }
        return null;
    }

    // ---------------------------------------------------------------- configuration

    static Map<String, Object> appData(String id) {
        Map<String, Object> d = m(copy(apps.get(id)));
        for (Object t : l(d.get("tab"))) {
            Map<String, Object> c = m(m(t).get("chat"));
            if (!c.isEmpty()) c.put("section", sections(s(c.get("id"))));
        }
        return d;
    }

    static Object export(String id) {
        if (!apps.containsKey(id)) return M("result", M("status", "error", "data", M("app_name", "")));
        Map<String, Object> d = appData(id);
        return M("result", M("status", "done", "hash", Integer.toHexString(js(d).hashCode()), "data", d));
    }

    static Object tabRefresh(String tabId) {
        for (String app : apps.keySet())
            for (Object t : l(appData(app).get("tab")))
                if (s(m(t).get("id")).equals(tabId)) return M("status", "done", "tab", t);
        return M("status", "error");
    }

    static List<Map<String, Object>> tabs() {
        List<Map<String, Object>> r = new ArrayList<>();
        for (Object app : apps.values()) for (Object t : l(m(app).get("tab"))) r.add(m(t));
        return r;
    }

    static Map<String, Object> find(String key, String id, String secret) {
        for (Map<String, Object> t : tabs()) {
            Map<String, Object> o = m(t.get(key));
            if (!o.isEmpty() && s(o.get("id")).equals(id) && s(o.get("key")).equals(secret)) return o;
        }
        return null;
    }

    // ---------------------------------------------------------------- chat

    static List<Object> sections(String chatId) {
        List<Object> r = new ArrayList<>();
        for (Object o : chats.getOrDefault(chatId, new ArrayList<>())) {
            Map<String, Object> sec = m(o), out = M("id", sec.get("id"), "name", sec.get("name"),
                    "number_of_messages", l(sec.get("message")).size());
            if (sec.get("iconId") != null) {
                out.put("iconId", sec.get("iconId"));
                out.put("icon", M("img", img("{BASE}img/icon-" + iconName(s(sec.get("iconId"))) + ".png")));
            }
            r.add(out);
        }
        return r;
    }

    static Map<String, Object> chat(Req r, String id) {
        return find("chat", id, r.v("key"));
    }

    static Map<String, Object> section(String chatId, String id) {
        for (Object o : chats.getOrDefault(chatId, new ArrayList<>())) if (s(m(o).get("id")).equals(id) || id.equals("-1")) return m(o);
        return null;
    }

    static Object getSections(Req r, String id) {
        return chat(r, id) == null ? err("Unknown chat") : M("status", "ok", "section", sections(id));
    }

    static Object getMessages(Req r, String id) {
        Map<String, Object> sec = chat(r, id) == null ? null : section(id, r.v("section_id"));
        return sec == null ? err("Unknown chat topic") : M("status", "ok", "section_id", sec.get("id"), "message", sec.get("message"));
    }

    static Object addMessage(Req r, String id) {
        Map<String, Object> c = chat(r, id), sec = c == null ? null : section(id, r.v("section_id"));
        if (sec == null) return err("Unknown chat topic");
        if (r.v("content").isEmpty()) return err("Please write a message.");
        Map<String, Object> msg = M("id", ++seq, "title", r.v("title"), "nickname", r.v("nickname"), "content", r.v("content"),
                "date_create", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "message", new ArrayList<>());
        if (!r.v("photo").isEmpty()) msg.put("img", img(r.v("photo")));
        List<Object> into = l(sec.get("message"));
        if (!r.v("message_id").isEmpty()) {
            if (!s(c.get("reply")).equals("1")) return err("Replies are not allowed here.");
            Map<String, Object> parent = message(into, r.v("message_id"));
            if (parent == null) return err("Unknown message");
            into = l(parent.get("message"));
        }
        into.add(msg);
        store("chat", r, "chat_id", id, "message_id", msg.get("id"));
        return M("status", "ok", "message", "Message sent", "id", msg.get("id"));
    }

    static Map<String, Object> message(List<Object> list, String id) {
        for (Object o : list) {
            Map<String, Object> x = s(m(o).get("id")).equals(id) ? m(o) : message(l(m(o).get("message")), id);
            if (x != null) return x;
        }
        return null;
    }

    static Object addSection(Req r, String id) {
        Map<String, Object> c = chat(r, id);
        if (c == null) return err("Unknown chat");
        if (!s(c.get("user_section")).equals("1")) return err("New topics are not allowed here.");
        if (r.v("name").isEmpty()) return err("Please enter a topic name.");
        if (iconName(r.v("icon_id")) == null) return err("Unknown icon");
        Map<String, Object> sec = M("id", ++seq, "name", r.v("name"), "iconId", r.v("icon_id"), "message", new ArrayList<>());
        chats.computeIfAbsent(id, k -> new ArrayList<>()).add(sec);
        store("section", r, "chat_id", id, "section_id", sec.get("id"));
        return M("status", "ok", "message", "Topic created", "id", sec.get("id"));
    }

    static String iconName(String id) {
        for (Object i : l(icons)) if (s(m(i).get("id")).equals(id)) return s(m(i).get("name"));
        return null;
    }

    static List<Object> iconList() {
        List<Object> r = new ArrayList<>();
        for (Object i : l(icons)) r.add(M("id", m(i).get("id"), "img", img("{BASE}img/icon-" + m(i).get("name") + ".png")));
        return r;
    }

    // ---------------------------------------------------------------- clients and vouchers

    static Map<String, Object> addClient(Map<String, Object> c) {
        Map<String, Object> n = M("id", String.valueOf(500 + clients.size() + 1), "email", c.get("email"), "password", c.get("password"),
                "name", c.get("name"), "used", new ArrayList<>());
        clients.put(s(n.get("id")), n);
        return n;
    }

    static Map<String, Object> byEmail(String email) {
        for (Map<String, Object> c : clients.values()) if (s(c.get("email")).equalsIgnoreCase(email)) return c;
        return null;
    }

    /** The client whose e-mail and password were posted, or null. */
    static Map<String, Object> login(Req r) {
        Map<String, Object> c = byEmail(r.v("email"));
        return c != null && s(c.get("password")).equals(r.v("password")) ? c : null;
    }

    static String user(Req r) {
        String uid = r.v("user_id"), t = tokens.get(r.v("user_access_token", "access_token"));
        return !uid.isEmpty() && uid.equals(t) ? uid : null;
    }

    static String token(Map<String, Object> c) {
        StringBuilder b = new StringBuilder();
        while (b.length() < 24) b.append("abcdefghijklmnopqrstuvwxyz0123456789".charAt(random.nextInt(36)));
        tokens.put(b.toString(), s(c.get("id")));
        return b.toString();
    }

    static List<Object> vouchers(String uid) {
        List<Object> r = new ArrayList<>();
        for (Object v : l(client.get("vouchers")))
            if (!l(clients.get(uid).get("used")).contains(s(m(v).get("id")))) r.add(v);
        return r;
    }

    static Map<String, Object> userJson(Map<String, Object> c, String token) {
        return M("id", c.get("id"), "access_token", token, "card", List.of(M("image_url", "{BASE}img/card.png",
                "barcode", "85900" + c.get("id"), "row1", c.get("name"), "row2", c.get("email"), "row3", "Vouchers used: " + l(c.get("used")).size())));
    }

    static Object client(Req r, String action, String id) throws Exception {
        Map<String, Object> cfg = null;
        for (Object app : apps.values()) {
            Map<String, Object> c = m(m(app).get("client"));
            if (s(c.get("id")).equals(id) && s(c.get("key")).equals(r.v("key"))) cfg = c;
        }
        if (cfg == null) return err("Unknown client");
        String uid = user(r), email = r.v("email");
        Map<String, Object> c = byEmail(email);
        switch (action) {
            case "login":
                c = login(r);
                store("login", r, "ok", c != null);
                if (c == null) return err("Wrong e-mail or password.");
                return M("status", "ok", "user", M("id", c.get("id"), "access_token", token(c)));
            case "reset-password":
                if (c == null) return err("There is no account with this e-mail.");
                store("reset", r, "client_id", c.get("id"));
                return M("status", "ok", "message", "Instructions to reset your password were sent to " + email + ".");
            case "registrate":
                String e = check(l(m(cfg.get("form")).get("item")), r);
                if (e == null && !email.contains("@")) e = "Please enter a valid e-mail.";
                if (e == null && r.v("password").length() < 4) e = "The password must have at least 4 characters.";
                if (e == null && c != null) e = "This e-mail is already registered.";
                if (e != null) return err(e);
                c = addClient(M("email", email, "password", r.v("password"), "name", r.v("i" + first(m(cfg.get("form")), "text"))));
                store("registration", r, "client_id", c.get("id"));
                return M("status", "ok", "message", "Your account was created. You can log in now.");
            case "get-vouchers":
                return M("status", "ok", "authentication", M("status", uid == null ? "unlogged" : "logged"), "voucher", uid == null ? List.of() : vouchers(uid));
            case "use-voucher":
                if (uid == null) return err("Please log in.");
                Map<String, Object> v = null;
                for (Object o : vouchers(uid)) if (s(m(o).get("id")).equals(r.v("voucher_id"))) v = m(o);
                if (v == null) return err("This voucher does not exist or was already used.");
                if (new SimpleDateFormat("yyyy-M-d H:m:s").parse(s(v.get("expiration_to"))).before(new Date())) return err("This voucher has expired.");
                if (!s(v.get("repeat")).equals("1")) l(clients.get(uid).get("used")).add(s(v.get("id")));
                store("voucher", r, "client_id", uid, "voucher_id", v.get("id"));
                return M("status", "ok", "voucher", vouchers(uid));
            case "send-ibeacon":
                store("ibeacon", r, "client_id", uid);
                return M("status", "ok", "voucher", uid == null ? List.of() : vouchers(uid));
        }
        return null;
    }

    static String first(Map<String, Object> form, String type) {
        for (Object i : l(form.get("item"))) if (s(m(m(i).get("type")).get("name")).equals(type)) return s(m(i).get("id"));
        return "";
    }

    /** Checks posted "i<id>" values against form items; returns an error text or null. */
    static String check(List<Object> items, Req r) {
        List<String> missing = new ArrayList<>();
        for (Object o : items) {
            Map<String, Object> it = m(o);
            String val = r.v("i" + it.get("id")), type = s(m(it.get("type")).get("name"));
            List<String> ids = new ArrayList<>();
            for (Object sel : l(it.get("selection"))) ids.add(s(m(sel).get("id")));
            boolean bad = val.isEmpty() ? s(it.get("required")).equals("1") : (!ids.isEmpty() && !ids.contains(val))
                    || (type.equals("date") && !val.matches("\\d{4}-\\d{2}-\\d{2}"));
            if (bad) missing.add(s(it.get("label")));
        }
        return missing.isEmpty() ? null : "Please fill in correctly: " + String.join(", ", missing);
    }

    // ---------------------------------------------------------------- forms, reservations, orders, feedback

    static Object form(Req r, String id) {
        Map<String, Object> f = find("form", id, r.v("key"));
        if (f == null) return err("Unknown form");
        String e = check(l(f.get("item")), r);
        if (e != null) return err(e);
        String code = Integer.toString(100000 + random.nextInt(900000));
        store("form", r, "form_id", id, "code", code);
        String html = s(f.get("voucher_html"));
        return html.isEmpty() ? M("status", "ok", "message", "Thank you!") : M("status", "ok", "type", "html", "html", html.replace("{CODE}", code));
    }

    static Object uniForm(Req r, String tabId) {
        List<String> missing = new ArrayList<>();
        Map<String, Object> reply = new LinkedHashMap<>();   // what the form's reply does: type, tab, drop_history
        for (Map<String, Object> t : tabs()) {
            if (!s(t.get("id")).equals(tabId)) continue;
            reply.putAll(m(m(t.get("unified_content")).get("reply")));
            for (Object o : l(m(t.get("unified_content")).get("item"))) {
                Map<String, Object> f = m(m(o).get("form"));
                if (f.isEmpty()) continue;
                String val = r.v(s(f.get("name"))), type = s(m(f.get("type")).get("name"));
                List<String> ids = new ArrayList<>();
                for (Object sel : l(f.get("selections"))) ids.add(s(m(sel).get("id")));
                boolean bad = val.isEmpty() ? s(f.get("required")).equals("1")
                        : (!ids.isEmpty() && !ids.containsAll(Arrays.asList(val.split(";")))) || (type.equals("email") && !val.contains("@"));
                if (bad) missing.add(s(m(o).get("text")));
            }
        }
        if (!missing.isEmpty()) return M("status", "error", "message", "Please fill in correctly: " + String.join(", ", missing));
        store("uniform", r, "tab_id", tabId);
        reply.putAll(M("status", "ok", "message", "Thank you" + (r.v("name").isEmpty() ? "" : ", " + r.v("name")) + "! We received your message."));
        return reply;
    }

    static Date date(String d) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(d);
        } catch (Exception e) {
            return null;
        }
    }

    static Object reservation(Req r, String id) {
        Map<String, Object> res = find("reservation", id, r.v("key"));
        if (res == null) return err("Unknown reservation");
        Date d = date(r.v("date"));
        String seats = r.v("seats");
        if (r.v("name").isEmpty()) return err("Please enter your name.");
        if (!r.v("phone").matches("[+0-9 ()-]{6,}")) return err("Please enter a valid phone number.");
        if (!r.v("email").contains("@")) return err("Please enter a valid e-mail.");
        if (!seats.isEmpty() && !seats.matches("[1-8]")) return err("We take reservations for 1 to 8 people.");
        if (d == null) return err("Please choose a date and time.");
        if (d.getTime() < System.currentTimeMillis() - 60000) return err("The date is in the past.");
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        int day = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1, hour = cal.get(Calendar.HOUR_OF_DAY);
        List<Object> times = l(res.get("available_day_time"));
        boolean open = times.isEmpty();
        for (Object o : times) {
            Map<String, Object> t = m(o);
            int from = Integer.parseInt(s(t.get("from")).split(":")[0]), to = Integer.parseInt(s(t.get("to")).split(":")[0]);
            if (Integer.parseInt(s(t.get("day"))) % 7 == day % 7 && hour >= from && hour < to) open = true;
        }
        if (!open) return err("We are closed at that time.");
        store("reservation", r, "reservation_id", id);
        return M("status", "ok", "message", "Reservation no. " + stored.get("reservation").size() + " for "
                + new SimpleDateFormat("d.M.yyyy H:mm").format(d) + " received.");
    }

    static Object order(Req r, String id) {
        Map<String, Object> o = find("order", id, r.v("key"));
        if (o == null) return err("Unknown order form");
        if (s(o.get("count")).equals("1") && !r.v("count").matches("[1-9][0-9]*")) return err("Please enter an amount.");
        if (s(o.get("authorization")).equals("id")) {
            if (r.v("client_id").isEmpty()) return err("Please enter your customer number.");
        } else if (r.v("name").isEmpty() || !r.v("email").contains("@") || r.v("phone").isEmpty() || r.v("address").isEmpty())
            return err("Please enter your name, e-mail, phone and address.");
        if (s(o.get("item_type")).equals("text") ? r.v("item_name").isEmpty() : !has(o.get("item"), r.v("item_id")))
            return err("Please choose an item.");
        if (!l(o.get("delivery_method")).isEmpty() && !has(o.get("delivery_method"), r.v("delivery_id")))
            return err("Please choose a delivery method.");
        Date d = date(r.v("date"));
        if (s(o.get("date")).equals("1") && (d == null || d.getTime() < System.currentTimeMillis() - 60000)) return err("Please choose a future delivery date.");
        store("order", r, "order_id", id);
        return M("status", "ok", "message", "Order no. " + stored.get("order").size() + " received.");
    }

    static boolean has(Object list, String id) {
        for (Object o : l(list)) if (s(m(o).get("id")).equals(id)) return true;
        return false;
    }

    static Object feedback(Req r, String appId) {
        Map<String, Object> fb = m(m(apps.get(appId)).get("feedback"));
        String status = "ok";
        int rated = 0;
        for (Object q : l(fb.get("question"))) {
            String v = r.v("q" + m(q).get("id"));
            if (!v.isEmpty() && !v.matches("-1|[0-5]")) status = "error";
            if (v.matches("[0-5]")) rated++;
        }
        if (fb.isEmpty() || !s(fb.get("key")).equals(r.v("key")) || (rated == 0 && r.v("text").isEmpty())) status = "error";
        if (status.equals("ok")) store("feedback", r, "app_id", appId);
        return new Resp(200, "text/xml; charset=utf-8", "<response><status>" + status + "</status></response>");
    }

    // ---------------------------------------------------------------- push, services, radio

    static Object push(Req r) {
        String id = r.v("gcm_regid"), cmd = r.v("cmd");
        if (id.isEmpty() || !(cmd.equals("register") || cmd.equals("unregister"))) return new Resp(400, "application/json", err("Bad request"));
        if (cmd.equals("register")) devices.put(id, new LinkedHashMap<>(r.p));
        else devices.remove(id);
        return M("status", "ok", "registered", devices.size());
    }

    static Object service(Req r, String action) {
        store("service", r, "action", action);
        String app = apps.keySet().iterator().next();
        switch (action) {
            case "login":
                Map<String, Object> c = login(r);
                if (c == null) return M("action", "none", "message", "Wrong e-mail or password.");
                String t = token(c);
                return M("action", "login", "message", "Welcome, " + c.get("name") + "!", "user", userJson(c, t), "services", List.of(
                        M("name", "anonymousAppJSON", "url", "{BASE}export/" + app + ".json?platform=android", "method", "GET"),
                        M("name", "authenticatedAppJSON", "url", "{BASE}export/" + app + ".json?platform=android&user_id=" + c.get("id")
                                + "&user_access_token=" + t, "method", "GET"),
                        M("name", "getUser", "url", "{BASE}service/user", "method", "POST")));
            case "logout":
                tokens.remove(r.v("access_token"));
                return M("action", "logout", "message", "You were logged out.", "services",
                        List.of(M("name", "anonymousAppJSON", "url", "{BASE}export/" + app + ".json?platform=android", "method", "GET")));
            case "user":
                String uid = user(r);
                return uid == null ? M("action", "none", "message", "Please log in.") : M("action", "none", "user", userJson(clients.get(uid), r.v("access_token")));
            case "content":
                String today = "<p>Reservations received: " + stored.getOrDefault("reservation", List.of()).size() + "</p><p>Orders received: "
                        + stored.getOrDefault("order", List.of()).size() + "</p>";
                return M("action", "content", "content", M("id", ++seq, "type", "html", "name", "Today", "html", "<h3>Today</h3>" + today, "item", List.of(
                        M("id", ++seq, "type", M("name", "header"), "text", "Today", "align", "c", "width", "l"),
                        M("id", ++seq, "type", M("name", "text"), "text", today, "align", "l", "width", "l"))));
            case "tab":
                return M("action", "tab", "tab", Integer.parseInt(r.v("tab")));
            case "back":
                return M("action", "back");
        }
        return null;
    }

    static Object radioInfo() {
        long now = System.currentTimeMillis() / 1000;
        List<Object> songs = l(radio.get("songs"));
        Map<String, Object> song = m(copy(songs.get((int) (now / Long.parseLong(s(radio.get("length"))) % songs.size()))));
        song.put("timestamp", String.valueOf(now));
        return song;
    }

    // ---------------------------------------------------------------- beacon SDK server

    static Object lime(Req r, String action) {
        Map<String, Object> body = action.equals("config") ? M("app_key", r.v("app_key")) : m(parse(r.body));
        if (!s(body.get("app_key")).equals(lime.get("app_key"))) return new Resp(403, "application/json", err("Unknown app key"));
        if (action.equals("config")) return M("uuids", lime.get("uuids"));
        store(action, null, "language", r.v("lang"), "body", body);
        if (action.equals("analytics")) return M("status", "ok");
        List<Object> rules = new ArrayList<>();
        for (Object b : l(body.get("beacons")))
            for (Object o : l(lime.get("rules"))) {
                Map<String, Object> rule = m(copy(o)), content = m(rule.get("content"));
                if (m(rule.get("beacon")).entrySet().containsAll(m(b).entrySet())) {   // its uuid, major and minor
                    if (!(content.get("payload") instanceof String)) content.put("payload", js(content.get("payload")));
                    rules.add(rule);
                }
            }
        return M("rules", rules);
    }

    // ---------------------------------------------------------------- helpers

    static Map<String, Object> err(String message) {
        return M("status", "error", "error", M("message", message));
    }

    static void store(String kind, Req r, Object... kv) {
        Map<String, Object> e = M(kv);
        if (r != null) e.put("params", new LinkedHashMap<>(r.p));
        e.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        stored.computeIfAbsent(kind, k -> new ArrayList<>()).add(e);
    }

    static Map<String, Object> img(String url) {
        String u = url + (url.contains("?") ? "&" : "?");
        return M("small", M("url", u + "width=120&height=80", "width", 120, "height", 80),
                "medium", M("url", u + "width=240&height=160", "width", 240, "height", 160),
                "full", M("url", u + "width=480&height=320", "width", 480, "height", 320));
    }

    /** Draws a placeholder PNG: a coloured tile for pictures, a filled circle on transparent for icons. */
    static byte[] png(String name, Req r) throws Exception {
        boolean icon = name.startsWith("icon");
        int w = Math.min(1024, Math.max(1, Integer.parseInt(r.v("width").isEmpty() ? (icon ? "64" : "240") : r.v("width"))));
        int h = Math.min(1024, Math.max(1, Integer.parseInt(r.v("height").isEmpty() ? (icon ? "64" : "160") : r.v("height"))));
        BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = im.createGraphics();
        Color c = Color.getHSBColor((name.hashCode() & 255) / 255f, 0.5f, 0.85f);
        g.setColor(c);
        if (icon) g.fillOval(0, 0, w, h);
        else {
            g.fillRect(0, 0, w, h);
            g.setColor(c.darker());
            for (int x = -h; x < w; x += 16) g.drawLine(x, h, x + h, 0);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(im, "png", out);
        return out.toByteArray();
    }

    static void form(Map<String, String> m, String s) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int e = kv.indexOf('=');
            String k = e < 0 ? kv : kv.substring(0, e), v = e < 0 ? "" : kv.substring(e + 1);
            m.put(dec(k), dec(v));
        }
    }

    static String dec(String s) {
        try {
            return URLDecoder.decode(s, UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** Text parts become params; file parts are kept as uploads and their param is the upload's URL. */
    static void multipart(Req r, byte[] b, String boundary) {
        for (String part : new String(b, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher n = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
            if (!n.find()) continue;
            String body = part.substring(h + 4);
            byte[] data = (body.endsWith("\r\n") ? body.substring(0, body.length() - 2) : body).getBytes(ISO_8859_1);
            Matcher f = Pattern.compile("filename=\"[^\"]*?(\\.\\w+)?\"").matcher(part.substring(0, h));
            if (f.find()) {
                uploads.add(data);
                r.p.put(n.group(1), "{BASE}uploads/" + uploads.size() + (f.group(1) == null ? "" : f.group(1)));
            } else r.p.put(n.group(1), new String(data, UTF_8));
        }
    }

    static Map<String, Object> M(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> m(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
    }

    @SuppressWarnings("unchecked")
    static List<Object> l(Object o) {
        return o instanceof List ? (List<Object>) o : new ArrayList<>();
    }

    static String s(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    static Object copy(Object o) {
        return parse(js(o));
    }

    static Object load(Path f) throws Exception {
        return expand(parse(Files.readString(f)));
    }

    /** Replaces "@img:NAME" strings with image objects of {BASE}img/NAME.png. */
    static Object expand(Object o) {
        if (o instanceof String && ((String) o).startsWith("@img:")) return img("{BASE}img/" + ((String) o).substring(5) + ".png");
        if (o instanceof Map) m(o).replaceAll((k, v) -> expand(v));
        if (o instanceof List) l(o).replaceAll(AdamServer::expand);
        return o;
    }

    // ---------------------------------------------------------------- JSON

    static String js(Object o) {
        StringBuilder b = new StringBuilder();
        write(b, o);
        return b.toString();
    }

    static void write(StringBuilder b, Object o) {
        if (o instanceof Map) {
            b.append('{');
            String sep = "";
            for (Map.Entry<String, Object> e : m(o).entrySet()) {
                b.append(sep);
                write(b, e.getKey());
                b.append(':');
                write(b, e.getValue());
                sep = ",";
            }
            b.append('}');
        } else if (o instanceof List) {
            b.append('[');
            String sep = "";
            for (Object x : l(o)) {
                b.append(sep);
                write(b, x);
                sep = ",";
            }
            b.append(']');
        } else if (o instanceof String) {
            b.append('"');
            for (char c : ((String) o).toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        } else b.append(o);
    }

    static Object parse(String s) {
        int[] i = {0};
        return value(s, i);
    }

    static Object value(String s, int[] i) {
        while (Character.isWhitespace(s.charAt(i[0]))) i[0]++;
        char c = s.charAt(i[0]);
        if (c == '{' || c == '[') {
            Map<String, Object> map = new LinkedHashMap<>();
            List<Object> list = new ArrayList<>();
            i[0]++;
            while (true) {
                while (Character.isWhitespace(s.charAt(i[0]))) i[0]++;
                if (s.charAt(i[0]) == '}' || s.charAt(i[0]) == ']') {
                    i[0]++;
                    return c == '{' ? map : list;
                }
                if (s.charAt(i[0]) == ',') i[0]++;
                else if (c == '{') {
                    String k = (String) value(s, i);
                    while (s.charAt(i[0]) != ':') i[0]++;
                    i[0]++;
                    map.put(k, value(s, i));
                } else list.add(value(s, i));
            }
        }
        if (c == '"') {
            StringBuilder b = new StringBuilder();
            for (i[0]++; s.charAt(i[0]) != '"'; i[0]++) {
                char x = s.charAt(i[0]);
                if (x == '\\') {
                    x = s.charAt(++i[0]);
                    if (x == 'u') {
                        x = (char) Integer.parseInt(s.substring(i[0] + 1, i[0] + 5), 16);
                        i[0] += 4;
                    } else if ("bfnrt".indexOf(x) >= 0) x = "\b\f\n\r\t".charAt("bfnrt".indexOf(x));
                }
                b.append(x);
            }
            i[0]++;
            return b.toString();
        }
        int start = i[0];
        while (i[0] < s.length() && "+-0123456789.eEtruefalsn".indexOf(s.charAt(i[0])) >= 0) i[0]++;
        String t = s.substring(start, i[0]);
        if (t.equals("true") || t.equals("false")) return Boolean.valueOf(t);
        if (t.equals("null")) return null;
        return t.matches("-?\\d+") ? (Object) Long.parseLong(t) : (Object) Double.parseDouble(t);
    }
}
