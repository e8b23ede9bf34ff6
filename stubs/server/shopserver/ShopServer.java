// Stands in for the shop's HTTP API server (both app layers, e-sputnik, social login, static pages); state seeded from stubs/server/seed.json.
package shopserver;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The shop's API on 127.0.0.1: every route the app calls, over one in-memory state. Mails and SMS the
 * shop would send go to {@link #outbox} and stdout.
 */
public class ShopServer implements HttpHandler {

    /**
     * handle turns each request into a Call: path segments, query and form params, and a token
     * taken from the token param or else the Authorization header. Then, holding the server's
     * lock, it finds the caller by token and runs dispatch, so pooled request threads use the
     * shared state one at a time. After its special paths (images, payment pages, sign-in pages,
     * redirects, the v1 and system routes), dispatch tries auth, catalog, basket, checkout, orders
     * and profile in that order; each returns null for a route it does not own. A thrown Fail
     * becomes its status with a JSON error body, and any other runtime exception becomes a 400.
     * Stock counts and customers are the parsed seed objects themselves, changed in place.
     */
    private static final Gson GSON = new Gson();
    private static final long DAY = 86400000L;
    private static final String EMAIL = "[^@\\s]+@[^@\\s]+\\.\\w+";

    /** Sent mails and SMS: {to, text, code}. */
    public final List<String[]> outbox = new ArrayList<>();
    private final HttpServer http;
    private final JsonObject seed;
    private final List<JsonObject> products, deals, promos, deliveries, cities, customers, orders = new ArrayList<>();
    private final Map<Long, JsonObject> positions = new HashMap<>(), productOf = new HashMap<>(), attempts = new HashMap<>();
    private final Map<String, JsonObject> tokens = new HashMap<>(), devices = new HashMap<>();
    private final Map<String, List<JsonObject>> baskets = new HashMap<>();
    /** e-sputnik: device token (known once registered with the shop) -> active, "interaction id" -> status. */
    private final Map<String, String> esputnik = new HashMap<>();
    private final long started = System.currentTimeMillis();
    private final Random random = new Random();
    private boolean verbose;
    private long ids = 5000;

    public static void main(String[] args) throws IOException {
        ShopServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        server.verbose = true;
        System.out.println("Shop server on http://127.0.0.1:" + server.port() + "/");
    }

    /** Starts a server with fresh state from stubs/server/seed.json; port 0 picks a free port. */
    public static ShopServer start(int port) throws IOException {
        return new ShopServer(port);
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The code of the last mail or SMS sent to this e-mail or phone, or null. */
    public synchronized String lastCode(String to) {
        for (int k = outbox.size() - 1; k >= 0; k--) {
            if (outbox.get(k)[0].equals(to)) return outbox.get(k)[2];
        }
        return null;
    }

    private ShopServer(int port) throws IOException {
        seed = new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), UTF_8)).getAsJsonObject();
        products = list(seed, "products");
        deals = list(seed, "deals");
        promos = list(seed, "promoCodes");
        deliveries = list(seed, "deliveries");
        cities = list(seed, "cities");
        customers = list(seed, "customers");
        for (JsonObject p : products) {
            for (JsonObject q : list(p, "positions")) {
                positions.put(l(q, "warehouse_id"), q);
                productOf.put(l(q, "warehouse_id"), p);
            }
            p.add("path", path(p));
        }
        for (JsonObject u : customers) {
            for (JsonObject a : list(u, "addresses")) fillCity(a);
            u.add("wishes", arr());
            u.add("used", arr());
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    // ---------------------------------------------------------------- HTTP

    /** One request: method, decoded path segments, params (query and form), caller. */
    private static final class Call {
        String meth, route, base, loc, token, html, location;
        String[] groups;
        final List<String> seg = new ArrayList<>();
        final Map<String, String> p = new LinkedHashMap<>();
        JsonObject user;

        boolean is(String re) {
            Matcher m = Pattern.compile(re).matcher(route);
            if (!m.matches()) return false;
            groups = new String[m.groupCount() + 1];
            for (int k = 0; k <= m.groupCount(); k++) groups[k] = m.group(k);
            return true;
        }

        String g(int k) {
            return groups[k];
        }

        long n(int k) {
            return Long.parseLong(groups[k]);
        }

        /** A param; empty and the text "null" count as absent. */
        String q(String k) {
            String v = p.get(k);
            return v == null || v.isEmpty() || v.equals("null") ? null : v;
        }

        int i(String k) {
            return q(k) == null ? 0 : Math.round(Float.parseFloat(q(k)));
        }

        /** PHP-style params key[x]=v as x -> v. */
        Map<String, String> sub(String key) {
            Map<String, String> m = new LinkedHashMap<>();
            p.forEach((k, v) -> {
                if (k.startsWith(key + "[") && k.endsWith("]")) m.put(k.substring(key.length() + 1, k.length() - 1), v);
            });
            return m;
        }

        String img(String name) {
            return base + "/img/600x800_" + name + ".png";
        }
    }

    /** An error reply: status, message and the fields it is about. */
    private static final class Fail extends RuntimeException {
        final int status;
        final JsonObject errors = o();

        Fail(int status, String message, String... fields) {
            super(message);
            this.status = status;
            for (String f : fields) errors.add(f, arr(message));
        }
    }

    private static Fail bad(String message, String... fields) {
        return new Fail(422, message, fields);
    }

    private static Fail none(String message) {
        return new Fail(404, message);
    }

    @Override
    public void handle(HttpExchange x) throws IOException {
        Call c = new Call();
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            c.meth = x.getRequestMethod();
            c.base = "http://" + x.getRequestHeaders().getFirst("Host");
            String uri = x.getRequestURI().toString(), query = uri.contains("?") ? uri.substring(uri.indexOf('?') + 1) : null;
            for (String s : uri.replaceAll("\\?.*", "").split("/")) {
                if (!s.isEmpty()) c.seg.add(decode(s));
            }
            params(c, query);
            String ct = x.getRequestHeaders().getFirst("Content-Type"), in = new String(read(x.getRequestBody()), UTF_8);
            if (ct != null && ct.contains("json")) c.p.put("json", in);
            else params(c, in);
            String auth = x.getRequestHeaders().getFirst("Authorization");
            c.token = c.q("token") != null ? c.q("token") : auth != null && !auth.isEmpty() ? auth : null;
            JsonElement reply;
            synchronized (this) {
                c.user = tokens.get(c.token);
                reply = dispatch(c);
            }
            if (c.location != null) {
                status = 302;
                x.getResponseHeaders().add("Location", c.location);
            }
            if (c.html != null) type = "text/html; charset=utf-8";
            if (c.seg.size() == 2 && c.seg.get(0).equals("img")) type = c.seg.get(1).endsWith(".svg") ? "image/svg+xml" : "image/png";
            body = c.html != null ? c.html.getBytes(UTF_8) : type.startsWith("image") ? image(c.seg.get(1))
                    : reply == null ? new byte[0] : GSON.toJson(reply).getBytes(UTF_8);
        } catch (RuntimeException e) {
            Fail f = e instanceof Fail ? (Fail) e : new Fail(400, "Bad request: " + e);
            if (f != e) e.printStackTrace();
            status = f.status;
            body = GSON.toJson(o("success", false, "message", f.getMessage(), "errors", f.errors.size() > 0 ? f.errors : null)).getBytes(UTF_8);
        }
        if (verbose) System.out.println(c.meth + " " + x.getRequestURI() + " -> " + status);
        x.getResponseHeaders().add("Content-Type", type);
        x.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(body);
        }
    }

    /** Names are decoded until stable (the app encodes bracket names itself), values once. */
    private static void params(Call c, String raw) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            for (String d = decode(k); !d.equals(k); d = decode(k)) k = d;
            c.p.put(k, eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException | IllegalArgumentException e) {
            return s;
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int k; (k = in.read(buf)) > 0; ) out.write(buf, 0, k);
        return out.toByteArray();
    }

    /** Pictures: a grey PNG pixel; brand slogans as SVG text. */
    private static byte[] image(String name) {
        return name.endsWith(".svg") ? ("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"160\" height=\"40\"><text x=\"4\" y=\"28\" fill=\"#fff\">"
                + name.replace(".svg", "") + "</text></svg>").getBytes(UTF_8)
                : Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGNoAAAAggCBd81ytgAAAABJRU5ErkJggg==");
    }

    // ---------------------------------------------------------------- routes

    private JsonElement dispatch(Call c) {
        List<String> s = c.seg;
        int size = s.size();
        if (size == 2 && s.get(0).equals("img")) return null;
        if (size == 2 && s.get(0).equals("payment")) return paymentPage(c, s.get(1));
        if (size == 3 && s.get(1).equals("connect")) return social(c);
        String redirect = s(seed.getAsJsonObject("redirects"), String.join("/", s));
        if (redirect != null && "NO_FOLLOW".equals(c.q("CURL"))) {
            c.location = redirect;
            return null;
        }
        if (size < 4 || !s.get(0).equals("api")) throw none("Not found");
        if (s.get(1).equals("v1")) {
            c.route = c.meth + " " + String.join("/", s.subList(2, size));
            return esputnik(c);
        }
        if (size == 4 && s.get(2).equals("system")) {
            JsonObject r = seed.getAsJsonObject("version").deepCopy();
            JsonArray sites = arr();
            for (JsonObject site : list(seed, "sites")) sites.add(put(site.deepCopy(), "baseUrl", c.base));
            return put(r, "sites", sites);
        }
        c.loc = s.get(2);
        c.route = c.meth + " " + String.join("/", s.subList(3, size)).replaceAll("\\.json$", "");
        JsonElement r = auth(c);
        if (r == null) r = catalog(c);
        if (r == null) r = basket(c);
        if (r == null) r = checkout(c);
        if (r == null) r = orders(c);
        if (r == null) r = profile(c);
        if (r == null) throw none("Not found");
        return r;
    }

    private JsonElement esputnik(Call c) {
        if (c.is("PUT interactions/([^/]+)/status")) {
            esputnik.put("interaction " + c.g(1), s(json(c), "status"));
            return null;
        }
        if (!c.is("(GET|PUT) contact/token/activated/[^/]+/([^/]+)")) throw none("Not found");
        if (c.meth.equals("PUT")) esputnik.put(c.g(2), json(c).get("active").getAsString());
        else if (!esputnik.containsKey(c.g(2))) throw none("Unknown token");
        return c.meth.equals("PUT") ? null : o("active", Boolean.parseBoolean(esputnik.get(c.g(2))));
    }

    /** The social sign-in page: it asks for the account's e-mail, then sends the browser back to the app with a token. */
    private JsonElement social(Call c) {
        String email = c.q("email");
        if (email == null) {
            c.html = "<html><body><h2>Sign in with " + c.seg.get(2) + "</h2><form method=\"post\"><input name=\"email\" type=\"email\">"
                    + "<button type=\"submit\">Continue</button></form></body></html>";
            return null;
        }
        JsonObject u = byEmail(email);
        if (u == null && email.matches(EMAIL)) u = newCustomer(email, 0);
        c.location = u == null ? "renvivia://authorize?success=0" : "renvivia://authorize?success=1&token=" + issue(u);
        return null;
    }

    /** The card payment page of the payment URLs: a POST pays the orders in full. */
    private JsonElement paymentPage(Call c, String ids) {
        int due = 0;
        for (String id : ids.split(",")) {
            JsonObject order = find(orders, "id", id);
            if (order == null) throw none("Order not found");
            if (c.meth.equals("POST")) order.addProperty("amountPaid", i(order, "price"));
            due += due(order);
        }
        c.html = "<html><body><h2>" + (c.meth.equals("POST") ? "Payment accepted</h2>" : "Orders " + ids + ": " + due + " " + currency()
                + "</h2><form method=\"post\"><input name=\"card\"><button type=\"submit\">Pay</button></form>") + "</body></html>";
        return null;
    }

    private JsonElement auth(Call c) {
        if (c.is("POST login")) {
            JsonObject u = byEmail(c.q("email"));
            if (u == null || !s(u, "password").equals(c.q("password"))) throw bad("Wrong e-mail or password", "email");
            return tokenReply(u);
        }
        if (c.is("POST register/email")) {
            String email = c.q("email");
            if (email == null || !email.matches(EMAIL)) throw bad("Enter a valid e-mail", "email");
            if (byEmail(email) != null) throw bad("This e-mail is already registered", "email");
            JsonObject u = newCustomer(email, c.i("gender"));
            String key = l(u, "id") + ":" + UUID.randomUUID();
            u.addProperty("confirmToken", key);
            send(email, "Your password: " + s(u, "password"), s(u, "password"));
            send(email, "Confirm your registration: " + c.base + "/" + c.loc + "/registration/confirm/" + key, key);
            return tokenReply(u);
        }
        if (c.is("POST registration/confirm")) {
            JsonObject u = find(customers, "confirmToken", c.q("userId") + ":" + c.q("confirmToken"));
            if (u == null) throw bad("The confirmation link is not valid");
            u.remove("confirmToken");
            return tokenReply(u);
        }
        if (c.is("POST restore/password")) {
            JsonObject u = byEmail(c.q("email"));
            if (u == null) throw new Fail(404, "No customer with this e-mail", "email");
            String key = l(u, "id") + ":" + UUID.randomUUID();
            u.addProperty("restoreToken", key);
            send(s(u, "email"), "Set a new password: " + c.base + "/" + c.loc + "/restore/password/" + key, key);
            return o("success", true, "message", "We have sent you a link to set a new password");
        }
        if (c.is("POST mobile/restore/password/save")) {
            JsonObject u = find(customers, "restoreToken", c.q("userId") + ":" + c.q("restore_token"));
            if (u == null) throw bad("The link is not valid any more");
            password(u, c);
            u.remove("restoreToken");
            return tokenReply(u);
        }
        if (c.is("GET login/auth/token/(\\d+):(.+)")) {
            JsonObject u = find(customers, "id", c.g(1));
            if (u == null || !c.g(2).equals(s(u, "authToken"))) throw new Fail(401, "The link is not valid");
            return tokenReply(u);
        }
        if (c.is("GET logout")) {
            tokens.remove(c.token);
            return o("success", true);
        }
        return null;
    }

    private JsonElement catalog(Call c) {
        if (c.is("GET deal/current(/(\\w+))?")) {
            String type = c.g(2);
            JsonArray items = arr();
            deals.stream().filter(this::running).filter(d -> type == null || type.equals("default") || type.equals(s(d, "type")) || s(d, "type").equals("default"))
                    .sorted(Comparator.comparing(d -> i(d, "sort"))).forEach(d -> items.add(deal(c, d)));
            if (type == null) return o("types", seed.get("types"), "items", items);
            JsonObject promo = seed.getAsJsonObject("promoTitle").deepCopy();
            return o("items", items, "promoTitle", "1".equals(c.q("promo")) ? put(promo, "actionLink", c.base + s(promo, "actionLink")) : null);
        }
        if (c.is("GET product/(?:\\d+/)?(\\d+)")) {
            JsonObject p = find(products, "code", c.g(1));
            if (p == null) throw none("Product not found");
            return product(c, p, true);
        }
        if (c.is("GET (shop/)?products/([^/]+)(?:/([^/]+))?(?:/([^/]+))?")) {
            List<JsonObject> found = select(c, true);
            String sort = String.valueOf(c.q("sort"));
            Comparator<JsonObject> price = Comparator.comparing(this::price);
            found.sort(sort.equals("aprice") ? price : sort.equals("zprice") ? price.reversed() : sort.equals("search") ? (a, b) -> 0
                    : Comparator.comparing((JsonObject p) -> -l(p, sort.equals("novelty") ? "code" : "views")));
            return o("paging", paging(c, found.size()), "products", page(c, found, 20, p -> product(c, p, false)));
        }
        if (c.is("GET (shop/)?filter/search/([^/]+)(?:/([^/]+))?(?:/([^/]+))?")) return filters(c, select(c, false));
        if (c.is("GET search/suggestion")) {
            String query = c.q("query") == null ? "" : c.q("query");
            Map<String, JsonObject> found = new LinkedHashMap<>();
            int hits = 0;
            for (JsonObject p : products) {
                if (!onSale(p) || !matches(p, query)) continue;
                hits++;
                String gender = s(p, "gender");
                JsonObject r = found.computeIfAbsent(gender + "/" + s(p, "category"), k -> o("key", arr(name(gender), name(s(p, "category"))), "count", 0));
                r.addProperty("count", i(r, "count") + 1);
            }
            return o("foundResult", arr(found.values().toArray()), "totalHits", hits);
        }
        if (c.is("GET shops/\\w+")) {
            JsonArray items = arr();
            for (JsonObject shop : list(seed, "shops")) items.add(put(shop.deepCopy(), "photo", o("original", c.img("shop" + s(shop, "code")))));
            return o("items", items);
        }
        if (c.is("GET static/mobile/(\\w+)")) {
            JsonElement page = seed.getAsJsonObject("pages").get(c.g(1));
            if (page == null) throw none("Not found");
            c.html = "<html><head><meta charset=\"utf-8\"></head><body>" + page.getAsString() + "</body></html>";
            return o();
        }
        if (c.is("GET location/city")) {
            JsonArray r = arr();
            for (JsonObject city : cities) {
                if (starts(s(city, "city"), c.q("name"))) r.add(put(city.deepCopy(), "streets", null));
            }
            return r;
        }
        JsonObject city = find(cities, "cityCode", c.q("cityCode"));
        if (c.is("GET location/street")) {
            JsonArray r = arr();
            for (JsonObject st : list(city, "streets")) {
                if (starts(s(st, "street"), c.q("name"))) r.add(st);
            }
            return r;
        }
        if (c.is("GET location/zip")) {
            JsonObject st = find(list(city, "streets"), "street", c.q("street"));
            if (st == null || c.q("house") == null) throw new Fail(404, "No postcode for this address", "zip");
            return o("result", s(st, "zipFrom"));
        }
        return null;
    }

    private JsonElement basket(Call c) {
        if (c.is("GET basket/status")) return status(c, basketOf(c, false));
        if (c.is("GET basket/list")) return basketList(c, basketOf(c, false), null);
        if (c.is("POST basket/(\\d+)")) {
            JsonObject q = positions.get(c.n(1));
            if (q == null || sold(c.n(1))) throw none("This product is sold out");
            List<JsonObject> b = basketOf(c, true);
            JsonObject line = find(b, "warehouseId", c.g(1));
            int qty = Math.max(1, c.i("quantity")) + (line == null ? 0 : i(line, "quantity"));
            if (qty > i(q, "quantity")) throw bad("Only " + i(q, "quantity") + " left in stock", "quantity");
            if (line == null) b.add(line = o("id", ++ids, "warehouseId", c.n(1), "until", 0));
            line.addProperty("quantity", qty);
            return basketList(c, b, null);
        }
        if (c.is("DELETE basket/(\\d+)")) {
            List<JsonObject> b = basketOf(c, false);
            if (!b.remove(find(b, "id", c.g(1)))) throw none("Not in the basket");
            return basketList(c, b, null);
        }
        if (!c.route.startsWith("PUT basket/")) return null;
        List<JsonObject> b = userBasket(me(c));
        if (c.is("PUT basket/quantity/(\\d+)/(\\d+)")) {
            JsonObject line = find(b, "warehouseId", c.g(1));
            if (line == null) throw none("Not in the basket");
            if (c.n(2) < 1 || c.n(2) > i(positions.get(c.n(1)), "quantity")) throw bad("Not enough in stock", "quantity");
            line.addProperty("quantity", c.n(2));
        } else if (c.is("PUT basket/update/size/(\\d+)/(\\d+)")) {
            JsonObject line = find(b, "id", c.g(1)), q = positions.get(c.n(2)), same = find(b, "warehouseId", c.g(2));
            if (line == null || q == null || productOf.get(c.n(2)) != productOf.get(l(line, "warehouseId"))) throw none("No such size");
            int qty = i(line, "quantity") + (same == null || same == line ? 0 : i(same, "quantity"));
            if (qty > i(q, "quantity")) throw bad("Not enough in stock", "quantity");
            if (same != line) b.remove(same);
            put(line, "warehouseId", c.n(2), "quantity", qty, "until", 0);
        } else if (c.is("PUT basket/reserve(All|/(\\d+))")) {
            JsonArray unreserved = arr();
            for (JsonObject line : b) {
                if (c.g(2) != null && !s(line, "warehouseId").equals(c.g(2))) continue;
                if (sold(l(line, "warehouseId")) || i(line, "quantity") > i(positions.get(l(line, "warehouseId")), "quantity")) unreserved.add(l(line, "id"));
                else line.addProperty("until", System.currentTimeMillis() + i(seed, "reserveMinutes") * 60000L);
            }
            return basketList(c, b, unreserved);
        } else {
            return null;
        }
        return basketList(c, b, null);
    }

    private JsonElement checkout(Call c) {
        if (c.is("GET mobile/preorder/list(?:/(\\d+))?(?:/(\\d+))?(?:/(\\d+))?")) {
            return preorder(c, me(c), c.g(1), c.g(2), c.g(3), c.q("paymentMethodCode"), c.i("accountPayment"), c.i("bonusPayment"), new LinkedHashMap<>());
        }
        if (c.is("GET preorder/promocode/list/.+")) {
            JsonObject me = me(c);
            JsonArray r = arr();
            for (JsonObject pc : promos) {
                if (promoError(me, s(pc, "code"), Integer.MAX_VALUE) == null) r.add(promo(pc, false));
            }
            return o("promocodes", r, "currency", currency());
        }
        if (c.is("GET delivery/list/(\\d+)")) {
            JsonObject address = find(list(me(c), "addresses"), "id", c.g(1));
            if (address == null) throw none("Unknown address");
            Map<String, List<JsonObject>> groups = groups(userBasket(c.user), arr());
            int all = groups.values().stream().mapToInt(this::sum).sum();
            JsonArray services = arr(), prices = arr(), ps = arr();
            for (JsonObject d : deliveries) {
                JsonObject j = delivery(d, address, null);
                if (j != null) services.add(j);
                ps.add(o("code", l(d, "code"), "price", deliveryPrice(d, all), "currency", currency()));
            }
            groups.forEach((k, v) -> prices.add(o("deliveries", ps)));
            return o("deliveries", services, "orders", prices);
        }
        if (c.is("POST orders/create")) return createOrder(c, me(c));
        return null;
    }

    private JsonElement orders(Call c) {
        if (!c.route.matches("\\w+ orders.*")) return null;
        if (c.is("GET orders/statuses")) return seed.get("orderStatuses");
        JsonObject me = me(c);
        if (c.is("GET orders(?:/(\\d+))?")) {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject order : orders) {
                if (l(order, "customer") == l(me, "id") && (c.g(1) == null || s(order, "statusGroupCode").equals(c.g(1)))
                        && (c.q("id") == null || s(order, "id").equals(c.q("id")))) mine.add(0, order);
            }
            int limit = c.i("limit") > 0 ? c.i("limit") : 40;
            return o("items", page(c, mine, 40, ShopServer::pub), "pages", Math.max(1, (mine.size() + limit - 1) / limit));
        }
        if (c.is("POST orders/confirm")) {
            List<JsonObject> list = new ArrayList<>();
            for (String id : String.valueOf(c.q("orders")).split(",\\s*")) {
                JsonObject order = myOrder(me, id);
                if (i(order, "statusCode") != 1) throw bad("Order " + id + " needs no confirmation");
                if (!s(order, "smsCode").equals(c.q("code"))) throw bad("Wrong confirmation code", "code");
                list.add(order);
            }
            list.forEach(order -> setStatus(order, 2));
            return o("success", true);
        }
        String id = c.route.replaceAll("\\D+", "");
        JsonObject order = myOrder(me, id.isEmpty() ? c.q("orderId") : id);
        boolean canceled = i(order, "statusCode") == 31;
        if (c.is("GET orders/\\d+/actions")) {
            return o("actions", arr(o("action", "pay", "available", !canceled && due(order) > 0), o("action", "cancel", "available", !canceled),
                    o("action", "reestablish", "available", canceled), o("action", "return", "available", false)));
        }
        if (c.is("GET orders/\\d+/reestablish")) {
            if (!canceled) throw bad("The order is not canceled");
            stock(order, -1);
            setStatus(order, i(order, "prevStatus"));
        } else if (c.is("POST orders/cancel")) {
            if (canceled) throw bad("The order is already canceled");
            stock(order, 1);
            me.addProperty("balance", i(me, "balance") + i(order, "amountPaid"));
            put(order, "amountPaid", 0, "prevStatus", i(order, "statusCode"), "reasonCode", c.i("reasonCode"));
            setStatus(order, 31);
        } else if (c.is("GET orders/pay/info/\\d+")) {
            boolean payable = !canceled && due(order) > 0;
            return o("payments", payable ? arr(payment(32, due(order), true), payment(30, i(me, "balance"), false), payment(33, i(me, "bonus"), false)) : arr());
        } else if (c.is("POST orders/pay/\\d+")) {
            if (canceled) throw bad("The order is canceled");
            int method = c.i("paymentMethodCode");
            pay(me, c.i("amount"), c.i("bonusAmount"), due(order));
            order.addProperty("amountPaid", i(order, "amountPaid") + c.i("amount") + c.i("bonusAmount"));
            boolean card = due(order) > 0 && (method == 32 || method == 29 || method == 47);
            return o("redirectUrl", card ? c.base + "/payment/" + s(order, "id") : null, "message", card ? null : "Payment accepted");
        } else {
            return null;
        }
        return o("success", true);
    }

    private JsonElement profile(Call c) {
        if (c.is("POST device/(register|push/stat)")) {
            String key = c.q("deviceFcmToken") != null ? c.q("deviceFcmToken") : c.q("deviceToken");
            if (key == null) throw bad("No device token", "deviceToken");
            devices.put(c.g(1) + " " + key, put(GSON.toJsonTree(c.p).getAsJsonObject(), "token", null, "customer", c.user == null ? null : l(c.user, "id")));
            esputnik.putIfAbsent(key, "true");
            return o("success", true);
        }
        if (!c.route.matches("\\w+ (profile|personal|waitinglist)/.*")) return null;
        JsonObject me = me(c);
        if (c.is("GET profile/personal")) return o("success", true, "result", user(me));
        if (c.is("POST profile/personal")) {
            if (c.q("firstName") == null) throw bad("Enter your name", "firstName");
            if (c.q("birthdate") != null && !c.q("birthdate").matches("\\d\\d-\\d\\d-\\d{4}")) throw bad("Use dd-mm-yyyy", "birthdate");
            put(me, "name", c.q("firstName"), "secondName", c.q("middleName"), "lastName", c.q("lastName"), "birthDay", c.q("birthdate"), "gender", c.i("gender"));
        } else if (c.is("POST profile/financial/phone")) {
            String phone = String.valueOf(c.q("phone")).replaceAll("\\D", "");
            if (!phone.matches("\\d{10,12}")) throw bad("Enter a valid phone number", "phone");
            if (phone.equals(s(me, "phone")) && me.get("confirmedPhone").getAsBoolean()) return o("success", true);
            attempts.put(++ids, o("customer", l(me, "id"), "phone", phone, "code", sms(phone, "Your confirmation code")));
            return o("attempt", o("id", ids));
        } else if (c.is("POST profile/financial/phone/confirm/(\\d+)")) {
            JsonObject a = attempts.get(c.n(1));
            if (a == null || l(a, "customer") != l(me, "id")) throw new Fail(404, "Request a new code", "code");
            if (!s(a, "code").equals(c.q("code"))) throw bad("Wrong code", "code");
            attempts.remove(c.n(1));
            put(me, "phone", s(a, "phone"), "confirmedPhone", true);
        } else if (c.is("POST profile/password")) {
            if (!s(me, "password").equals(c.q("oldPassword"))) throw bad("Wrong current password", "oldPassword");
            password(me, c);
        } else if (c.is("POST profile/email/update")) {
            String email = c.q("email");
            if (!s(me, "password").equals(c.q("password"))) throw bad("Wrong password", "password");
            if (email == null || !email.matches(EMAIL)) throw bad("Enter a valid e-mail", "email");
            if (byEmail(email) != null && byEmail(email) != me) throw bad("This e-mail is already registered", "email");
            me.addProperty("email", email);
        } else if (c.is("GET profile/addresses")) {
            return me.get("addresses");
        } else if (c.is("POST profile/addresses(?:/(\\d+))?")) {
            return address(c, me);
        } else if (c.is("DELETE profile/addresses/(\\d+)")) {
            if (!me.getAsJsonArray("addresses").remove(find(list(me, "addresses"), "id", c.g(1)))) throw none("Unknown address");
        } else if (c.is("GET personal/subscribes")) {
            JsonObject r = o();
            seed.getAsJsonObject("subscriptions").entrySet().forEach(kind -> {
                JsonObject m = o();
                kind.getValue().getAsJsonObject().entrySet().forEach(e ->
                        m.add(e.getKey(), o("title", e.getValue(), "enabled", me.getAsJsonArray(kind.getKey()).contains(GSON.toJsonTree(e.getKey())))));
                r.add(kind.getKey(), m);
            });
            return r;
        } else if (c.is("POST profile/subscribes")) {
            for (Map.Entry<String, JsonElement> kind : seed.getAsJsonObject("subscriptions").entrySet()) {
                Map<String, String> in = kind.getKey().equals("triggers") ? c.sub("triggers") : c.p;
                JsonArray on = me.getAsJsonArray(kind.getKey());
                for (String key : kind.getValue().getAsJsonObject().keySet()) {
                    if (!in.containsKey(key)) continue;
                    on.remove(GSON.toJsonTree(key));
                    if (in.get(key).equals("1")) on.add(key);
                }
            }
        } else if (c.is("GET waitinglist/list")) {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject w : list(me, "wishes")) {
                if (c.q("type") == null || c.q("type").equals(type(w))) found.add(w);
            }
            return o("items", page(c, found, 40, w -> wish(c, w)), "paging", paging(c, found.size()));
        } else if (c.is("POST waitinglist/add/(\\d+)")) {
            JsonObject w = find(list(me, "wishes"), "warehouseId", c.g(1));
            if (positions.get(c.n(1)) == null) throw none("Product not found");
            if (w == null) me.getAsJsonArray("wishes").add(w = o("waitingListId", ++ids, "warehouseId", c.n(1)));
            JsonObject product = wish(c, w);
            return o("item", o("id", w.get("waitingListId"), "product", put(product, "code", product.get("productCode"))));
        } else if (c.is("DELETE waitinglist/delete/(\\d+)")) {
            if (!me.getAsJsonArray("wishes").remove(find(list(me, "wishes"), "waitingListId", c.g(1)))) throw none("Not in the wish list");
        } else if (c.is("DELETE waitinglist/deleteAll/(\\w+)")) {
            JsonArray keep = arr();
            for (JsonObject w : list(me, "wishes")) {
                if (!c.g(1).equals(type(w))) keep.add(w);
            }
            me.add("wishes", keep);
        } else {
            return null;
        }
        return o("success", true);
    }

    /** Creates (no id) or edits an address from the address[...] form. */
    private JsonObject address(Call c, JsonObject me) {
        JsonObject a = c.g(1) == null ? o("id", ids + 1, "checked", list(me, "addresses").isEmpty()) : find(list(me, "addresses"), "id", c.g(1));
        if (a == null) throw none("Unknown address");
        Map<String, String> in = c.sub("address");
        in.replaceAll((k, v) -> v.equals("null") ? "" : k.equals("phone") ? v.replaceAll("\\D", "") : v);
        Fail f = bad("Check the address");
        for (String k : new String[]{"name", "lastName", "phone", "cityCode", "street", "house"}) {
            if (in.getOrDefault(k, "").matches("0?")) f.errors.add(k, arr("Fill in this field"));
        }
        if (!in.getOrDefault("phone", "").matches("\\d{10,12}|")) f.errors.add("phone", arr("Enter a valid phone number"));
        if (f.errors.size() == 0 && find(cities, "cityCode", in.get("cityCode")) == null) f.errors.add("cityCode", arr("Unknown city"));
        if (f.errors.size() > 0) throw f;
        for (String k : new String[]{"name", "lastName", "patronymic", "phone", "street", "house", "flat", "zip"}) a.addProperty(k, in.getOrDefault(k, ""));
        put(a, "cityCode", Long.parseLong(in.get("cityCode")), "streetCode", 0, "streetType", "");
        fillCity(a);
        if (c.g(1) == null) me.getAsJsonArray("addresses").add(put(a, "id", ++ids));
        return a;
    }

    // ---------------------------------------------------------------- customers

    private JsonObject me(Call c) {
        if (c.user == null) throw new Fail(401, "Please sign in");
        return c.user;
    }

    private JsonObject byEmail(String email) {
        return customers.stream().filter(u -> s(u, "email").equalsIgnoreCase(email)).findFirst().orElse(null);
    }

    private JsonObject newCustomer(String email, int gender) {
        JsonObject u = o("id", ++ids, "email", email, "password", Long.toString(random.nextLong() & Long.MAX_VALUE, 36).substring(0, 6), "gender", gender,
                "balance", 0, "bonus", 0, "confirmedPhone", false, "authToken", UUID.randomUUID().toString(), "addresses", arr(), "wishes", arr(),
                "used", arr(), "subscribes", arr("news"), "triggers", arr());
        customers.add(u);
        return u;
    }

    private String issue(JsonObject u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u);
        return t;
    }

    private JsonObject tokenReply(JsonObject u) {
        String t = issue(u);
        return o("success", true, "token", t, "result", o("token", t));
    }

    private static void password(JsonObject u, Call c) {
        if (String.valueOf(c.q("password")).length() < 6) throw bad("At least 6 characters", "password");
        if (!c.q("password").equals(c.q("passwordConfirm"))) throw bad("The passwords differ", "passwordConfirm");
        u.addProperty("password", c.q("password"));
    }

    private JsonObject user(JsonObject u) {
        return o("id", l(u, "id"), "email", s(u, "email"), "name", s(u, "name"), "firstName", s(u, "name"), "secondName", s(u, "secondName"),
                "middleName", s(u, "secondName"), "lastName", s(u, "lastName"), "phone", s(u, "phone"), "gender", i(u, "gender"),
                "birthDay", s(u, "birthDay"), "birthdate", s(u, "birthDay"), "confirmedPhone", u.get("confirmedPhone"),
                "balance", o("balance", i(u, "balance"), "bonus", i(u, "bonus"), "currency", currency()));
    }

    private void send(String to, String text, String code) {
        outbox.add(new String[]{to, text, code});
        System.out.println("[to " + to + "] " + text);
    }

    private String sms(String phone, String text) {
        String code = String.format("%04d", random.nextInt(10000));
        send(phone, text + ": " + code, code);
        return code;
    }

    /** Copies the city's fields into an address, and the street's code, type and postcode when the street is known. */
    private void fillCity(JsonObject a) {
        JsonObject city = find(cities, "cityCode", s(a, "cityCode")), st = find(list(city, "streets"), "street", s(a, "street"));
        for (String k : new String[]{"city", "cityType", "district", "region"}) a.add(k, city.get(k));
        if (st != null) put(a, "streetCode", st.get("streetCode"), "streetType", st.get("streetType"), "zip", String.valueOf(s(a, "zip")).matches("|null") ? st.get("zipFrom") : a.get("zip"));
    }

    // ---------------------------------------------------------------- catalogue

    private long end(JsonObject dealOrPromo) {
        return started + (long) (dealOrPromo.get("days").getAsDouble() * DAY);
    }

    private boolean running(JsonObject dealOrPromo) {
        return System.currentTimeMillis() < end(dealOrPromo);
    }

    private boolean onSale(JsonObject p) {
        JsonObject d = find(deals, "code", s(p, "deal"));
        return !p.has("deal") || d != null && running(d);
    }

    private boolean sold(long warehouseId) {
        return i(positions.get(warehouseId), "quantity") == 0 || !onSale(productOf.get(warehouseId));
    }

    /** The wish list a wish is on: sold or active. */
    private String type(JsonObject wish) {
        return sold(l(wish, "warehouseId")) ? "sold" : "active";
    }

    private boolean soldOut(JsonObject p) {
        return list(p, "positions").stream().allMatch(q -> sold(l(q, "warehouse_id")));
    }

    private JsonObject deal(Call c, JsonObject d) {
        String photo = c.img("deal" + l(d, "code"));
        return put(d.deepCopy(), "days", null, "begin", time(started - DAY), "end", time(end(d)), "photo", o("size_1", photo, "size_3", photo),
                "brandSloganWhite", d.has("dealToBrandSlogan") ? c.base + "/img/" + s(d, "dealToBrandSlogan") + ".svg" : null);
    }

    /** [gender, group, leaf] aliases of the product's category in the seed tree. */
    private JsonArray path(JsonObject p) {
        for (JsonObject group : list(find(list(seed, "categories"), "alias", s(p, "gender")), "children")) {
            if (find(list(group, "children"), "alias", s(p, "category")) != null) return arr(s(p, "gender"), s(group, "alias"), s(p, "category"));
        }
        return arr(s(p, "gender"), s(p, "category"));
    }

    private JsonObject name(String alias) {
        JsonObject n = null;
        for (List<JsonObject> level = list(seed, "categories"); n == null && !level.isEmpty(); ) {
            n = find(level, "alias", alias);
            level = level.stream().flatMap(k -> list(k, "children").stream()).collect(java.util.stream.Collectors.toList());
        }
        return o("name", n == null ? alias : s(n, "name"), "alias", alias);
    }

    private int price(JsonObject p) {
        return list(p, "positions").stream().mapToInt(q -> i(q, "price")).min().orElse(0);
    }

    private static boolean starts(String text, String prefix) {
        return text.toLowerCase(Locale.ROOT).startsWith(prefix == null ? "" : prefix.toLowerCase(Locale.ROOT));
    }

    private static boolean matches(JsonObject p, String query) {
        String text = (s(p, "name") + " " + s(p, "brand") + " " + p.get("path")).toLowerCase(Locale.ROOT);
        return Arrays.stream(query.toLowerCase(Locale.ROOT).split("\\s+")).allMatch(text::contains);
    }

    /** The own values of a product for a filter param. */
    private List<String> own(JsonObject p, String param) {
        switch (param) {
            case "s":
                List<String> sizes = new ArrayList<>();
                list(p, "positions").forEach(q -> sizes.add(s(q, "size")));
                return sizes;
            case "sold":
                return Collections.singletonList(soldOut(p) ? "1" : "0");
            default:
                return Collections.singletonList(s(p, param.equals("b") ? "brand" : param.equals("c") ? "color" : param.equals("se") ? "season" : "country"));
        }
    }

    /** Products of the route's deal, catalog or shop, gender and child categories, search query and (if asked) filter criteria. */
    private List<JsonObject> select(Call c, boolean criteria) {
        String code = c.g(2), gender = c.g(3), child = c.g(4);
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject p : products) {
            JsonArray path = p.getAsJsonArray("path");
            if (c.g(1) != null ? !code.equals(s(p, "shop")) : code.equals("catalog") ? !onSale(p) : !code.equals(s(p, "deal"))) continue;
            if (gender != null && !gender.equals("default") && !gender.equals(s(p, "gender"))) continue;
            if (child != null && Arrays.stream(child.split(",")).noneMatch(a -> path.contains(GSON.toJsonTree(a)))) continue;
            if (c.q("query") != null && !matches(p, c.q("query"))) continue;
            boolean ok = true;
            for (String param : criteria ? new String[]{"s", "b", "c", "se", "co", "sold"} : new String[0]) {
                ok &= c.q(param) == null || Arrays.stream(c.q(param).split(",")).anyMatch(own(p, param)::contains);
            }
            String[] range = criteria && c.q("p") != null ? (c.q("p") + "-").split("-") : new String[]{""};
            if (!ok || !range[0].isEmpty() && price(p) < Integer.parseInt(range[0]) || range.length > 1 && price(p) > Integer.parseInt(range[1])) continue;
            r.add(p);
        }
        return r;
    }

    /** Category tree and filter criteria with counts over the products of the route. */
    private JsonObject filters(Call c, List<JsonObject> base) {
        JsonObject criteria = o();
        String[][] groups = {{"sizes", "s", "Size"}, {"brands", "b", "Brand"}, {"colors", "c", "Colour"}, {"seasons", "se", "Season"},
                {"countries", "co", "Country"}, {"sold", "sold", "Availability"}};
        for (String[] g : groups) {
            Map<String, Integer> counts = new LinkedHashMap<>();
            if (g[1].equals("sold")) {
                counts.put("0", 0);
                counts.put("1", 0);
            }
            for (JsonObject p : base) new LinkedHashSet<>(own(p, g[1])).forEach(v -> counts.merge(v, 1, Integer::sum));
            JsonArray items = arr();
            counts.forEach((v, n) -> items.add(o("name", g[1].equals("sold") ? (v.equals("0") ? "In stock" : "Sold out") : v, "alias", v, "count", n,
                    "rgb", g[1].equals("c") ? seed.getAsJsonObject("colors").get(v) : null)));
            criteria.add(g[0], o("param", g[1], "name", g[2], "items", items));
        }
        IntSummaryStatistics prices = base.stream().mapToInt(this::price).summaryStatistics();
        criteria.add("prices", o("param", "p", "name", "Price", "currency", currency(),
                "items", o("min", base.isEmpty() ? 0 : prices.getMin(), "max", base.isEmpty() ? 0 : prices.getMax())));
        return o("tree", tree(list(seed, "categories"), null, base), "criteria", criteria,
                "sort", arr("sizes", "brands", "colors", "prices", "seasons", "countries", "sold"));
    }

    private JsonArray tree(List<JsonObject> nodes, String gender, List<JsonObject> base) {
        JsonArray r = arr();
        for (JsonObject n : nodes) {
            String g = gender == null ? s(n, "alias") : gender;
            long count = base.stream().filter(p -> g.equals(s(p, "gender")) && p.getAsJsonArray("path").contains(n.get("alias"))).count();
            r.add(o("name", s(n, "name"), "alias", s(n, "alias"), "count", count, "children", tree(list(n, "children"), g, base)));
        }
        return r;
    }

    private JsonObject product(Call c, JsonObject p, boolean details) {
        JsonObject j = o(), d = find(deals, "code", s(p, "deal"));
        for (String k : new String[]{"code", "name", "brand", "description", "components", "country", "gender", "features", "badges"}) put(j, k, p.get(k));
        if (!j.has("badges")) j.add("badges", arr());
        String slug = slug(s(p, "name") + "-" + s(p, "code")), range = dates(null).get("deliveryRangeTitle").getAsString();
        int free = price(p) >= i(seed, "freeDeliveryFrom") ? 1 : 0;
        put(j, "dealCode", l(p, "deal"), "dealEnd", d == null ? null : time(end(d)), "dealCompleted", !onSale(p), "isDealCompleted", !onSale(p),
                "currency", currency(), "photos", arr(c.img("p" + s(p, "code") + "a"), c.img("p" + s(p, "code") + "b")), "alias", slug,
                "article", "A" + s(p, "code"), "url", (d == null ? "" : "/" + slug(s(d, "title") + "-" + s(d, "code"))) + "/" + slug,
                "is_delivery_free", free, "isDeliveryFree", free, "deliveryFree", free, "delivery_range_title", range, "deliveryRangeTitle", range);
        JsonArray ps = arr();
        for (JsonObject q : list(p, "positions")) {
            String wid = s(q, "warehouse_id");
            JsonObject w = c.user == null ? null : find(list(c.user, "wishes"), "warehouseId", wid);
            JsonObject line = c.user == null ? null : find(userBasket(c.user), "warehouseId", wid);
            int price = i(q, "price"), old = i(q, "old_price");
            JsonElement wish = w == null ? null : w.get("waitingListId");
            ps.add(o("size", s(q, "size"), "std_size", s(q, "size"), "price", price, "old_price", old > 0 ? old : null,
                    "price_discount_percent", old > 0 ? 100 - price * 100 / old : 0, "bonusGet", price * i(seed, "bonusPercent") / 100,
                    "quantity", i(q, "quantity"), "warehouse_id", l(q, "warehouse_id"), "measured", false, "reserved", line != null && left(line) > 0,
                    "waiting_list_id", wish, "waitingListId", wish, "measures", o(), "size_advice", o()));
        }
        j.add("positions", ps);
        if (!details) return j;
        JsonArray recommends = arr(), metas = arr();
        for (JsonObject r : products) {
            if (r != p && onSale(r) && s(r, "gender").equals(s(p, "gender")) && recommends.size() < 4) {
                JsonObject q = list(r, "positions").get(0);
                recommends.add(o("code", l(r, "code"), "dealCode", l(r, "deal"), "name", s(r, "name"), "brand", s(r, "brand"), "size", s(q, "size"),
                        "photo", c.img("p" + s(r, "code") + "a"), "price", o("value", i(q, "price"), "old", i(q, "old_price"), "currency", currency())));
            }
            if (p.has("model") && p.get("model").equals(r.get("model"))) {
                metas.add(o("deal_code", l(r, "deal"), "product_code", l(r, "code"), "colors", arr(o("hex", seed.getAsJsonObject("colors").get(s(r, "color"))))));
            }
        }
        return put(j, "recommends", recommends, "meta_products", metas, "metaProducts", metas);
    }

    private JsonObject wish(Call c, JsonObject w) {
        JsonObject q = positions.get(l(w, "warehouseId")), p = productOf.get(l(w, "warehouseId"));
        JsonObject line = find(userBasket(c.user), "warehouseId", s(w, "warehouseId"));
        return o("waitingListId", l(w, "waitingListId"), "productCode", l(p, "code"), "dealCode", l(p, "deal"), "warehouseId", l(w, "warehouseId"),
                "name", s(p, "name"), "brandName", s(p, "brand"), "sizeName", s(q, "size"), "photo", c.img("p" + s(p, "code") + "a"),
                "price", i(q, "price"), "oldPrice", q.get("old_price"), "currency", currency(), "reserved", line != null && left(line) > 0);
    }

    // ---------------------------------------------------------------- basket

    /** The caller's basket: the customer's (taking over the anonymous basketToken one), or the anonymous one. */
    private List<JsonObject> basketOf(Call c, boolean create) {
        String bt = c.q("basketToken");
        if (c.user != null) {
            List<JsonObject> mine = userBasket(c.user);
            for (JsonObject line : bt == null || !baskets.containsKey(bt) ? new ArrayList<JsonObject>() : baskets.remove(bt)) {
                JsonObject same = find(mine, "warehouseId", s(line, "warehouseId"));
                if (same == null) mine.add(line);
                else same.addProperty("quantity", i(same, "quantity") + i(line, "quantity"));
            }
            return mine;
        }
        if (bt != null && baskets.containsKey(bt)) return baskets.get(bt);
        if (!create) return new ArrayList<>();
        c.p.put("basketToken", bt = UUID.randomUUID().toString().replace("-", ""));
        baskets.put(bt, new ArrayList<>());
        return baskets.get(bt);
    }

    private List<JsonObject> userBasket(JsonObject u) {
        return baskets.computeIfAbsent("customer " + l(u, "id"), k -> new ArrayList<>());
    }

    /** Seconds of reservation left. */
    private static int left(JsonObject line) {
        return (int) Math.max(0, (l(line, "until") - System.currentTimeMillis()) / 1000);
    }

    private int sum(List<JsonObject> lines) {
        return lines.stream().mapToInt(line -> i(positions.get(l(line, "warehouseId")), "price") * i(line, "quantity")).sum();
    }

    private JsonObject status(Call c, List<JsonObject> b) {
        int count = 0, reserved = 0, price = sum(b);
        for (JsonObject line : b) {
            count += i(line, "quantity");
            if (left(line) > 0) reserved = reserved == 0 ? left(line) : Math.min(reserved, left(line));
        }
        return o("count", count, "reserved", reserved, "token", c.user == null ? c.q("basketToken") : null, "currency", currency(),
                "productPrice", price, "bonusGet", price * i(seed, "bonusPercent") / 100, "discount", 0, "discountPercent", "0",
                "deliveryPrice", "", "amount", String.valueOf(price));
    }

    private JsonObject basketList(Call c, List<JsonObject> b, JsonArray unreserved) {
        JsonArray items = arr();
        b.forEach(line -> items.add(item(c, line)));
        return o("items", items, "unreserved", unreserved, "basketStatus", status(c, b));
    }

    private JsonObject item(Call c, JsonObject line) {
        long wid = l(line, "warehouseId");
        JsonObject q = positions.get(wid), p = productOf.get(wid);
        JsonArray sizes = arr();
        for (JsonObject other : list(p, "positions")) {
            if (i(other, "quantity") > 0 || other == q) sizes.add(o("size", s(other, "size"), "warehouseId", l(other, "warehouse_id")));
        }
        return o("id", l(line, "id"), "productCode", l(p, "code"), "dealCode", l(p, "deal"), "warehouseId", wid, "name", s(p, "name"),
                "brand", s(p, "brand"), "photo", c.img("p" + s(p, "code") + "a"), "price", s(q, "price"), "oldPrice", q.get("old_price"),
                "currency", currency(), "sizeName", s(q, "size"), "quantity", i(line, "quantity"), "availableQuantity", i(q, "quantity"),
                "reserved", left(line), "availableSizes", sizes);
    }

    // ---------------------------------------------------------------- checkout

    /** Reserved basket lines in stock grouped by deal (the order key); the other lines go to ignored. */
    private Map<String, List<JsonObject>> groups(List<JsonObject> basket, JsonArray ignored) {
        Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
        for (JsonObject line : basket) {
            long wid = l(line, "warehouseId");
            if (left(line) > 0 && !sold(wid) && i(line, "quantity") <= i(positions.get(wid), "quantity")) {
                groups.computeIfAbsent(s(productOf.get(wid), "deal") == null ? "0" : s(productOf.get(wid), "deal"), k -> new ArrayList<>()).add(line);
            } else {
                ignored.add(line);
            }
        }
        return groups;
    }

    private int deliveryPrice(JsonObject d, int productPrice) {
        return productPrice >= i(seed, "freeDeliveryFrom") ? 0 : i(d, "price");
    }

    /** A delivery service for the address: offices in its city only (the chosen one first); null when it has none there. */
    private JsonObject delivery(JsonObject d, JsonObject address, String officeId) {
        JsonObject j = o("code", l(d, "code"), "name", s(d, "name"), "typeId", i(d, "typeId"), "checked", false);
        if (!d.has("offices")) return j;
        JsonArray offices = arr();
        for (JsonObject office : list(d, "offices")) {
            if (l(office, "cityCode") != l(address, "cityCode")) continue;
            offices.add(office);
            if (s(office, "id").equals(officeId)) offices.set(0, offices.set(offices.size() - 1, offices.get(0)));
        }
        return offices.size() == 0 ? null : put(j, "offices", offices);
    }

    private JsonObject dates(JsonObject d) {
        JsonArray days = (d == null ? seed : d).getAsJsonArray(d == null ? "deliveryDays" : "days");
        long from = System.currentTimeMillis() + days.get(0).getAsInt() * DAY, to = System.currentTimeMillis() + days.get(1).getAsInt() * DAY;
        SimpleDateFormat f = new SimpleDateFormat("dd.MM", Locale.ROOT);
        return o("from", time(from), "to", time(to), "formatted", f.format(new Date(from)) + " - " + f.format(new Date(to)),
                "deliveryRangeTitle", days.get(0) + "-" + days.get(1) + " days");
    }

    private String promoError(JsonObject me, String code, int productPrice) {
        JsonObject pc = find(promos, "code", code);
        if (pc == null || pc.has("customer") && l(pc, "customer") != l(me, "id")) return "Unknown promo code";
        if (me.getAsJsonArray("used").contains(pc.get("code"))) return "This promo code has been used";
        if (!running(pc)) return "This promo code has expired";
        return productPrice < i(pc, "minOrderAmount") ? "The order must be at least " + i(pc, "minOrderAmount") + " " + currency() : null;
    }

    private JsonObject promo(JsonObject pc, boolean checked) {
        return o("code", s(pc, "code"), "amount", i(pc, "amount"), "minOrderAmount", i(pc, "minOrderAmount"), "validTo", time(end(pc)), "checked", checked);
    }

    private JsonObject payment(int code, int amount, boolean checked) {
        return o("code", code, "name", seed.getAsJsonObject("payments").get(String.valueOf(code)), "amount", amount, "checked", checked);
    }

    /** Takes an account and a bonus payment towards an amount due. */
    private static void pay(JsonObject me, int account, int bonus, int due) {
        if (account < 0 || account > i(me, "balance")) throw bad("Not enough money on the account", "accountPayment");
        if (bonus < 0 || bonus > i(me, "bonus")) throw bad("Not enough bonuses", "bonusPayment");
        if (account + bonus > due) throw bad("More than the amount due", "accountPayment");
        put(me, "balance", i(me, "balance") - account, "bonus", i(me, "bonus") - bonus);
    }

    /** The pre-order of the reserved basket for an address, delivery service and office, promo codes and payments. */
    private JsonObject preorder(Call c, JsonObject me, String addressId, String method, String officeId, String payCode, int account, int bonus,
                                Map<String, List<JsonObject>> groups) {
        if (list(me, "addresses").isEmpty()) throw bad("Add a delivery address", "address");
        JsonObject address = find(list(me, "addresses"), "id", addressId), service = find(deliveries, "code", method);
        JsonObject delivery = address == null || service == null ? null : delivery(service, address, officeId);
        JsonArray ignored = arr(), orders = arr();
        groups.putAll(groups(userBasket(me), ignored));
        Map<String, String> promoCodes = c.sub("promoCodes");
        int all = groups.values().stream().mapToInt(this::sum).sum(), discount = 0, deliveryPrice = 0, bonusGet = 0, amount = 0;
        for (Map.Entry<String, List<JsonObject>> e : groups.entrySet()) {
            JsonArray items = arr();
            e.getValue().forEach(line -> items.add(item(c, line)));
            int price = sum(e.getValue()), off = 0, del = delivery == null ? 0 : deliveryPrice(service, all);
            String code = promoCodes.getOrDefault(e.getKey(), "").replace("null", ""), err = code.isEmpty() ? null : promoError(me, code, price);
            JsonObject pc = code.isEmpty() || err != null ? null : promo(find(promos, "code", code), true);
            if (pc != null) off = Math.min(price, i(pc, "amount"));
            JsonObject po = o("orderKey", e.getKey(), "dealCode", Long.parseLong(e.getKey()), "productPrice", price, "baskets", items,
                    "promoCodeCanChange", true, "deliveryDate", dates(service), "promoCode", pc, "promoCodeErrorMessage", err, "discount", off,
                    "discountPercent", String.valueOf(off * 100 / price), "deliveryPrice", del,
                    "bonusGet", (price - off) * i(seed, "bonusPercent") / 100, "amount", price - off + del);
            discount += off;
            deliveryPrice += del;
            bonusGet += i(po, "bonusGet");
            amount += i(po, "amount");
            orders.add(po);
        }
        if (account > i(me, "balance") || bonus > i(me, "bonus") || account < 0 || bonus < 0 || account + bonus > amount) {
            throw bad("The account and bonus payment is more than available", "accountPayment");
        }
        int paid = account + bonus;
        for (JsonElement e : orders) {
            int share = Math.min(paid, i(e.getAsJsonObject(), "amount"));
            e.getAsJsonObject().addProperty("payed", share);
            paid -= share;
        }
        int checked = payCode == null ? 31 : Integer.parseInt(payCode);
        JsonObject payments = o("checkbox", arr(payment(31, amount, checked == 31), payment(32, amount, checked == 32)),
                "value", arr(payment(30, i(me, "balance"), account > 0), payment(33, i(me, "bonus"), bonus > 0)),
                "infoboard", c.q("infoboard") == null ? null : o("title", all >= i(seed, "freeDeliveryFrom") ? "Free delivery"
                        : "Free delivery from " + i(seed, "freeDeliveryFrom") + " " + currency(), "icon", c.img("free-delivery")));
        JsonObject total = o("currency", currency(), "productPrice", all, "discount", discount, "discountPercent", String.valueOf(all == 0 ? 0 : discount * 100 / all),
                "deliveryPrice", String.valueOf(deliveryPrice), "bonusGet", bonusGet, "amount", String.valueOf(amount));
        JsonArray unreserved = arr();
        ignored.forEach(line -> unreserved.add(item(c, line.getAsJsonObject())));
        return o("orders", orders, "total", total, "payments", payments, "delivery", delivery, "address", address,
                "ignores", ignored.size() > 0 ? o("unreserved", arr(o("baskets", unreserved))) : null);
    }

    private JsonObject createOrder(Call c, JsonObject me) {
        Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
        int account = c.i("payFromAccount"), bonus = c.i("payFromBonusAccount"), method = c.i("paymentMethodCode");
        JsonObject pre = preorder(c, me, c.q("deliveryAddressId"), c.q("deliveryMethodCode"), c.q("deliveryOfficeId"), "" + method, account, bonus, groups);
        JsonObject delivery = pre.getAsJsonObject("delivery"), address = pre.getAsJsonObject("address");
        if (address == null) throw bad("Choose a delivery address", "address");
        if (delivery == null) throw bad("Choose a delivery service", "deliveryMethodCode");
        if (groups.isEmpty()) throw bad("Nothing reserved in the basket");
        pay(me, account, bonus, pre.getAsJsonObject("total").get("amount").getAsInt());
        boolean cash = method == 31, card = method == 32 || method == 29 || method == 47;
        String code = cash ? sms(s(address, "phone"), "Code to confirm your order") : null;
        JsonArray created = arr(), stats = arr();
        List<String> unpaid = new ArrayList<>();
        for (JsonElement e : pre.getAsJsonArray("orders")) {
            JsonObject po = e.getAsJsonObject(), office = delivery.has("offices") ? delivery.getAsJsonArray("offices").get(0).getAsJsonObject() : null;
            JsonArray items = arr();
            for (JsonObject item : list(po, "baskets")) {
                item.addProperty("reserved", 0);
                items.add(o("title", s(item, "name"), "price", i(item, "price"), "currency", currency(), "quantity", i(item, "quantity"), "warehouseId", l(item, "warehouseId")));
            }
            JsonObject order = o("id", ++ids, "customer", l(me, "id"), "smsCode", code, "totalProductPrice", i(po, "productPrice"),
                    "totalPrice", i(po, "amount"), "price", i(po, "amount"), "inserted", time(System.currentTimeMillis()), "currency", currency(),
                    "amountPaid", i(po, "payed"), "bonusGet", i(po, "bonusGet"), "discountPercent", i(po, "discountPercent"), "discount", i(po, "discount"),
                    "deliveryPrice", i(po, "deliveryPrice"), "deliveryMethod", s(delivery, "name"), "deliveryMethodCode", i(delivery, "code"),
                    "deliveryOffice", office == null ? null : s(office, "address"), "deliveryDateRange", po.get("deliveryDate"), "address", address.deepCopy(),
                    "basket", po.get("baskets"), "payments", arr(payment(method, i(po, "amount") - i(po, "payed"), true)));
            orders.add(order);
            setStatus(order, cash ? 1 : 2);
            stock(order, -1);
            if (po.has("promoCode")) me.getAsJsonArray("used").add(po.getAsJsonObject("promoCode").get("code"));
            userBasket(me).removeAll(groups.get(s(po, "orderKey")));
            if (due(order) > 0) unpaid.add(s(order, "id"));
            created.add(o("id", ids, "status", cash ? 1 : 2, "key", s(po, "orderKey")));
            stats.add(o("id", s(order, "id"), "amount", i(po, "amount"), "currency", currency(), "items", items));
        }
        return o("orders", created, "list", stats, "phone", s(address, "phone"),
                "paymentUrl", card && !unpaid.isEmpty() ? c.base + "/payment/" + String.join(",", unpaid) : null);
    }

    private JsonObject myOrder(JsonObject me, String id) {
        JsonObject order = find(orders, "id", id);
        if (order == null || l(order, "customer") != l(me, "id")) throw none("Order not found");
        return order;
    }

    private static int due(JsonObject order) {
        return i(order, "price") - i(order, "amountPaid");
    }

    private void setStatus(JsonObject order, int status) {
        put(order, "statusCode", status, "statusGroupCode", status == 31 ? 31 : 1, "statusName", seed.getAsJsonObject("statusNames").get("" + status));
    }

    /** Takes the order's items from stock (sign -1) or puts them back (1). */
    private void stock(JsonObject order, int sign) {
        for (JsonObject item : list(order, "basket")) {
            if (i(positions.get(l(item, "warehouseId")), "quantity") + sign * i(item, "quantity") < 0) {
                throw bad(s(item, "name") + " " + s(item, "sizeName") + " is out of stock");
            }
        }
        for (JsonObject item : list(order, "basket")) {
            JsonObject q = positions.get(l(item, "warehouseId"));
            q.addProperty("quantity", i(q, "quantity") + sign * i(item, "quantity"));
        }
    }

    // ---------------------------------------------------------------- JSON helpers

    /** Adds key/value pairs; a null value removes the key. */
    private static JsonObject put(JsonObject j, Object... kv) {
        for (int k = 0; k < kv.length; k += 2) {
            if (kv[k + 1] == null) j.remove((String) kv[k]);
            else j.add((String) kv[k], kv[k + 1] instanceof JsonElement ? (JsonElement) kv[k + 1] : GSON.toJsonTree(kv[k + 1]));
        }
        return j;
    }

    private static JsonObject o(Object... kv) {
        return put(new JsonObject(), kv);
    }

    private static JsonArray arr(Object... items) {
        JsonArray a = new JsonArray();
        for (Object item : items) a.add(item instanceof JsonElement ? (JsonElement) item : GSON.toJsonTree(item));
        return a;
    }

    private static List<JsonObject> list(JsonObject j, String key) {
        List<JsonObject> r = new ArrayList<>();
        if (j != null && j.has(key)) j.getAsJsonArray(key).forEach(e -> r.add(e.getAsJsonObject()));
        return r;
    }

    private static JsonObject find(List<JsonObject> items, String key, String value) {
        return items.stream().filter(j -> value != null && value.equals(s(j, key))).findFirst().orElse(null);
    }

    private static String s(JsonObject j, String k) {
        return j.get(k) == null || j.get(k).isJsonNull() ? null : j.get(k).getAsString();
    }

    private static long l(JsonObject j, String k) {
        return s(j, k) == null ? 0 : j.get(k).getAsLong();
    }

    private static int i(JsonObject j, String k) {
        return (int) l(j, k);
    }

    private static JsonObject json(Call c) {
        return new JsonParser().parse(c.p.get("json")).getAsJsonObject();
    }

    private static <T> JsonArray page(Call c, List<T> all, int limit, Function<T, JsonElement> f) {
        JsonArray r = arr();
        int size = c.i("limit") > 0 ? c.i("limit") : limit;
        all.stream().skip((Math.max(1, c.i("page")) - 1L) * size).limit(size).forEach(x -> r.add(f.apply(x)));
        return r;
    }

    private static JsonObject paging(Call c, int total) {
        return o("total", total, "page", Math.max(1, c.i("page")));
    }

    /** The order without the server's own fields. */
    private static JsonObject pub(JsonObject order) {
        return put(order.deepCopy(), "customer", null, "smsCode", null, "prevStatus", null, "reasonCode", null);
    }

    private static String slug(String text) {
        return text.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-");
    }

    private String currency() {
        return s(seed, "currency");
    }

    private static String time(long ms) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(ms));
    }
}
