/*
 * Stand-in for the shop, account and sync server, which cannot be had: a small HTTP server on
 * 127.0.0.1 with its catalogue in stubs/server/catalog.json. It does the real work per request:
 * searches, categories and layouts from the catalogue, one user's library, ratings, PIN and reading
 * metadata kept in memory, and the books' files (EPUB and PDF made from the catalogue's text,
 * encrypted for installs whose public key it knows). Sign-in is a plain stand-in: an install is
 * linked to the one configured user through the landing page. Payment is a plain stand-in that
 * answers unpaid (no card, PaymentRefused) unless a test's own call says otherwise.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Starts an HTTP server on a free loopback port that answers the app's shop and sync calls from
 * catalog.json and from in-memory maps, which test calls and requests share under one lock. handle
 * merges query and form parameters, then route serves landing, cover, file and version paths
 * itself and passes /api paths to api and bookAction only for a linked X-Installation-Id. A book
 * must be in the library before its location call, which, for an install that gave a public key,
 * stores the AES key that encrypts the later /files download.
 */
public class ShopServer {

    public static final File CATALOG = new File("stubs/server/catalog.json");

    private final HttpServer http;
    private final JSONObject catalog;
    private final JSONObject user;
    /** Linked installs: installation id to public key (null when none was given). */
    private final Map<String, PublicKey> installs = new HashMap<>();
    /** The user's library: isbn to ownership, date and filed flag. */
    private final Map<String, JSONObject> library = new LinkedHashMap<>();
    private final Map<String, JSONObject> ratings = new HashMap<>();
    private final Map<String, JSONObject> metadata = new HashMap<>();
    private final Map<String, JSONArray> readingRecords = new HashMap<>();
    private String pin;
    private boolean paymentAccepted;
    private String subscriptionStatus = "unsubscribed";
    private String latestVersion = "1.0";
    private int pageLimit = Integer.MAX_VALUE;
    private long serverTimestamp = System.currentTimeMillis();

    public ShopServer() throws IOException, JSONException {
        catalog = new JSONObject(new String(Files.readAllBytes(CATALOG.toPath()), StandardCharsets.UTF_8));
        user = catalog.getJSONObject("user");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** The address that the app's server setting takes: protocol, host and port. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /* Calls of a test's own. */

    /** Links an install, as the landing page does; publicKey is the Base64 of its X.509 key. */
    public synchronized void link(String installationId, String publicKey) {
        PublicKey key = null;
        if (publicKey != null && !publicKey.isEmpty()) {
            try {
                key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey)));
            } catch (Exception e) {
                key = null;
            }
        }
        installs.put(installationId, key);
    }

    /** Forgets the user's library, ratings, PIN, reading data and linked installs. */
    public synchronized void reset() {
        installs.clear();
        library.clear();
        ratings.clear();
        metadata.clear();
        readingRecords.clear();
        keys.clear();
        pin = null;
        paymentAccepted = false;
        subscriptionStatus = "unsubscribed";
        latestVersion = "1.0";
        pageLimit = Integer.MAX_VALUE;
    }

    /** The most books that a search page holds, whatever page size is asked. */
    public synchronized void setPageLimit(int limit) {
        pageLimit = limit;
    }

    public synchronized void setPaymentAccepted(boolean accepted) {
        paymentAccepted = accepted;
    }

    public synchronized void setSubscriptionStatus(String status) {
        subscriptionStatus = status;
    }

    public synchronized void setLatestVersion(String version) {
        latestVersion = version;
    }

    public synchronized JSONObject getMetadata(String isbn) {
        return metadata.get(isbn);
    }

    public synchronized JSONArray getReadingRecords(String isbn) {
        return readingRecords.get(isbn);
    }

    /* Requests */

    static class Reply {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        String location;

        static Reply json(Object json) {
            Reply r = new Reply();
            r.body = json.toString().getBytes(StandardCharsets.UTF_8);
            return r;
        }

        static Reply error(int status, String type) {
            Reply r = json("{\"error\":{\"type\":\"" + type + "\",\"message\":\"" + type + "\"}}");
            r.status = status;
            return r;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Map<String, String> params = parseQuery(exchange.getRequestURI().getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            if (body.length > 0) {
                params.putAll(parseQuery(new String(body, StandardCharsets.UTF_8)));
            }
            synchronized (this) {
                reply = route(exchange.getRequestURI().getPath(), params,
                        exchange.getRequestHeaders().getFirst("X-Installation-Id"),
                        "POST".equals(exchange.getRequestMethod()));
            }
        } catch (Exception e) {
            reply = Reply.error(500, "InternalError");
        }
        if (reply.location != null) {
            exchange.getResponseHeaders().add("Location", reply.location);
        }
        exchange.getResponseHeaders().add("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply.body);
        out.close();
    }

    private Reply route(String path, Map<String, String> p, String install, boolean post) throws Exception {
        if (path.startsWith("/landing")) {
            return landing(path, p);
        }
        if (path.startsWith("/covers/")) {
            return cover(path.substring(8).replace(".png", ""));
        }
        if (path.startsWith("/files/")) {
            return file(path.substring(7), p.get("install"));
        }
        if (path.endsWith("/user/landing-subscribe")) {
            return html("<p>Premium subscription</p><a href=\"?subscriptionResult=CANCELLED\">Cancel</a>");
        }
        if (path.endsWith(".json") && path.contains("_android_")) {
            return Reply.json(new JSONObject().put("newReleaseVersion", latestVersion).put("minAppVersion", "1.0")
                    .put("minOSVersion", 21).put("message", "").put("releaseNotes", catalog.getJSONArray("releaseNotes")));
        }
        String[] parts = path.split("/");
        // /api/v2/{shop}/{lang}/user/{userPathId}/{storeId}/...
        if (parts.length < 8 || !"api".equals(parts[1])) {
            return Reply.error(404, "NotFound");
        }
        if (install == null || !installs.containsKey(install)) {
            return Reply.error(403, "UserNotFound");
        }
        StringBuilder rest = new StringBuilder();
        for (int i = 8; i < parts.length; i++) {
            rest.append('/').append(parts[i]);
        }
        return api(rest.toString(), p, install, post);
    }

    private Reply api(String path, Map<String, String> p, String install, boolean post) throws Exception {
        boolean premium = "all".equals(p.get("subscriptionType"));
        switch (path) {
            case "/user/info":
                return Reply.json(userInfo());
            case "/user/library":
                if (post) {
                    JSONObject ops = new JSONObject(p.get("libraryFiledOperations")).getJSONObject("operations");
                    for (String isbn : keys(ops)) {
                        if (library.containsKey(isbn)) {
                            library.get(isbn).put("filed", ops.getJSONObject(isbn).getBoolean("filed"));
                        }
                    }
                    return Reply.json(new JSONObject().put("result", "ok"));
                }
                JSONObject books = new JSONObject();
                for (String isbn : library.keySet()) {
                    JSONObject owned = library.get(isbn);
                    JSONObject b = bookJson(find(isbn), false);
                    for (String key : keys(owned)) {
                        b.put(key, owned.get(key));
                    }
                    books.put(isbn, b);
                }
                return Reply.json(new JSONObject().put("library", books));
            case "/content/books":
                return Reply.json(new JSONObject().put("books", search(p, premium)));
            case "/content/books/autocomplete":
                return Reply.json(new JSONObject().put("books", autocomplete(p.get("search"), premium)));
            case "/content/categories/genre":
            case "/content/categories/special":
                return Reply.json(categories(path.substring(20), premium));
            case "/book/metadata":
                return post ? Reply.json(saveMetadata(p)) : Reply.json(readMetadata(p.get("isbn")));
            case "/card":
                return Reply.json(new JSONObject().put("card", JSONObject.NULL));
            case "/pin":
                if (post) {
                    pin = p.get("newPin");
                }
                return Reply.json(pin == null ? new JSONObject().put("pin", JSONObject.NULL)
                        : new JSONObject().put("email", user.getString("email")).put("pin", pin));
            case "/token":
                return Reply.json(new JSONObject().put("token", new BigInteger(64, new SecureRandom()).toString(16)));
            case "/unlink":
                installs.remove(install);
                return Reply.json(new JSONObject().put("result", "ok"));
            default:
        }
        if (path.startsWith("/content/layout/")) {
            return Reply.json(layout(path.substring(16), premium));
        }
        if (path.startsWith("/book/")) {
            String[] parts = path.split("/");
            JSONObject book = find(parts[2]);
            if (book == null) {
                return Reply.error(404, "BookNotFound");
            }
            String action = path.substring(6 + parts[2].length());
            return bookAction(book, action, p, install, post);
        }
        return Reply.error(404, "NotFound");
    }

    private Reply bookAction(JSONObject book, String action, Map<String, String> p, String install, boolean post) throws Exception {
        String isbn = book.getString("isbn");
        switch (action) {
            case "":
                JSONObject json = bookJson(book, true);
                JSONArray recommendations = new JSONArray();
                for (JSONObject other : books()) {
                    if (other != book && other.getString("genre").equals(book.getString("genre"))) {
                        recommendations.put(bookJson(other, false));
                    }
                }
                return Reply.json(json.put("recommendations", recommendations));
            case "/location":
                if (!library.containsKey(isbn)) {
                    return Reply.error(403, "BookNotInLibrary");
                }
                byte[] content = content(book);
                JSONObject location = new JSONObject().put("url", url() + "/files/" + isbn + "?install=" + URLEncoder.encode(install, "UTF-8"));
                PublicKey key = installs.get(install);
                if (key != null) {
                    byte[] aes = new byte[16];
                    new SecureRandom().nextBytes(aes);
                    keys.put(isbn + "/" + install, aes);
                    Cipher rsa = Cipher.getInstance("RSA/ECB/NoPadding");
                    rsa.init(Cipher.ENCRYPT_MODE, key);
                    String hex = String.format("%032x", new BigInteger(1, aes));
                    location.put("cek", Base64.getEncoder().encodeToString(rsa.doFinal(hex.getBytes(StandardCharsets.US_ASCII))));
                    content = encrypt(content, aes);
                }
                return Reply.json(location.put("size", content.length));
            case "/buy":
            case "/subscription/buy":
                boolean subscription = action.startsWith("/subscription");
                if (library.containsKey(isbn) && !"sample".equals(library.get(isbn).getString("ownership"))) {
                    return Reply.error(409, "BookAlreadyPurchased");
                }
                if (subscription) {
                    if (!"subscribed".equals(subscriptionStatus)) {
                        return Reply.error(403, "SubscriptionOperationNotAllowed");
                    }
                } else if (Double.parseDouble(p.get("amount")) > 0) {
                    if (pin == null || !pin.equals(p.get("pin"))) {
                        return Reply.error(403, "WrongPin");
                    }
                    if (!paymentAccepted) {
                        return Reply.error(402, "PaymentRefused");
                    }
                }
                addToLibrary(isbn, subscription ? "subscription" : "purchase");
                return Reply.json(new JSONObject().put("book", bookJson(book, true)));
            case "/sample/add":
                if (!book.optBoolean("hasSample")) {
                    return Reply.error(404, "SampleNotFound");
                }
                if (!library.containsKey(isbn)) {
                    addToLibrary(isbn, "sample");
                }
                return Reply.json(new JSONObject().put("book", bookJson(book, true)));
            case "/rate":
                if (post) {
                    int rating = Integer.parseInt(p.get("rating"));
                    JSONObject mine = new JSONObject().put("rating", rating)
                            .put("lastUpdated", new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.US).format(new Date()));
                    ratings.put(isbn, mine);
                    return Reply.json(new JSONObject().put("book", bookJson(book, true)));
                }
                JSONObject mine = ratings.get(isbn);
                return mine == null ? Reply.error(404, "RatingNotFound") : Reply.json(mine);
            default:
                return Reply.error(404, "NotFound");
        }
    }

    /** The AES keys of the downloads handed out, by isbn and install. */
    private final Map<String, byte[]> keys = new HashMap<>();

    private void addToLibrary(String isbn, String ownership) throws JSONException {
        library.put(isbn, new JSONObject().put("ownership", ownership).put("dateTimestamp", System.currentTimeMillis()).put("filed", false));
    }

    private JSONObject userInfo() throws JSONException {
        JSONObject subscription = new JSONObject().put("status", subscriptionStatus).put("cancelled", false)
                .put("pendingPayments", false).put("maxSubscriptionBooks", 10)
                .put("latestOperation", new JSONObject().put("isGift", false).put("isCoupon", false).put("fromTrial", false));
        if ("subscribed".equals(subscriptionStatus)) {
            long month = 30L * 24 * 3600 * 1000;
            subscription.put("subscriptionEndDateTimestamp", System.currentTimeMillis() + month)
                    .put("canReadSubscriptionBooksEndDateTimestamp", System.currentTimeMillis() + month);
        } else if ("trial".equals(subscriptionStatus)) {
            // A trial can be read until its end, a week on.
            subscription.put("canReadSubscriptionBooksEndDateTimestamp", System.currentTimeMillis() + 7L * 24 * 3600 * 1000);
        }
        return new JSONObject().put("user", new JSONObject().put("id", user.getString("id")).put("email", user.getString("email"))
                .put("name", user.getString("name")).put("surname", user.getString("surname"))
                .put("paymentData", new JSONObject().put("adyen", new JSONObject().put("card", false).put("expiring", false)))
                .put("subscription", subscription));
    }

    /* Catalogue */

    private List<JSONObject> books() throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        JSONArray array = catalog.getJSONArray("books");
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    private JSONObject find(String isbn) throws JSONException {
        for (JSONObject book : books()) {
            if (book.getString("isbn").equals(isbn)) {
                return book;
            }
        }
        return null;
    }

    /** A book as the app reads it; the user's ownership is told when the book is in the library. */
    private JSONObject bookJson(JSONObject b, boolean details) throws JSONException {
        String isbn = b.getString("isbn");
        JSONObject json = new JSONObject().put("isbn", isbn).put("title", b.getString("title"))
                .put("author", b.getString("author")).put("synopsis", b.getString("synopsis"))
                .put("publisher", b.getString("publisher")).put("language", b.getString("language"))
                .put("format", b.getString("format")).put("formatVersion", "2.0").put("layout", "standard")
                .put("publishTimeTimestamp", b.getLong("published")).put("pages", String.valueOf(b.getJSONArray("chapters").length()))
                .put("size", String.valueOf(content(b).length)).put("status", b.optString("status", "available"))
                .put("storePrice", b.getString("price")).put("officialPrice", b.getString("price")).put("currency", "EUR")
                .put("hasSample", b.optBoolean("hasSample")).put("coverUrl", url() + "/covers/" + isbn + ".png")
                .put("totalReadingTime", b.getJSONArray("chapters").length() * 600);
        JSONArray genre = new JSONArray().put(new JSONObject().put("name", b.getString("genre")));
        JSONArray special = new JSONArray();
        JSONArray specials = b.optJSONArray("special");
        for (int i = 0; specials != null && i < specials.length(); i++) {
            special.put(new JSONObject().put("name", specials.getString(i)));
        }
        json.put("categories", new JSONObject().put("genre", genre).put("special", special));
        json.put("subscription", new JSONObject().put("available", b.optBoolean("premium")).put("behavior", "read")
                .put("storePrice", "0").put("officialPrice", b.getString("price")));
        double[] rating = rating(b);
        json.put("ratingInfo", new JSONObject().put("rating", rating[0]).put("ratingsNumber", (int) rating[1]));
        json.put("ownership", library.containsKey(isbn) ? library.get(isbn).getString("ownership") : "none");
        return json;
    }

    /** The average of the book's ratings and the user's own, and their number. */
    private double[] rating(JSONObject b) {
        double sum = 0;
        JSONArray scores = b.optJSONArray("ratings");
        int count = scores != null ? scores.length() : 0;
        for (int i = 0; i < count; i++) {
            sum += scores.optInt(i);
        }
        if (ratings.containsKey(b.optString("isbn"))) {
            sum += ratings.get(b.optString("isbn")).optInt("rating");
            count++;
        }
        return new double[]{count > 0 ? sum / count : 0, count};
    }

    private boolean visible(JSONObject b, boolean premium) {
        return premium || !b.optBoolean("premiumOnly");
    }

    private JSONObject search(Map<String, String> p, boolean premium) throws JSONException {
        String text = p.get("search") != null ? p.get("search").toLowerCase(Locale.ROOT) : null;
        String category = p.get("categoryId");
        String language = p.get("language");
        String price = p.get("price");
        List<JSONObject> found = new ArrayList<>();
        Map<String, Integer> languages = new LinkedHashMap<>();
        Map<String, Integer> prices = new LinkedHashMap<>();
        for (JSONObject b : books()) {
            if (!visible(b, premium) || (text != null && !b.getString("title").toLowerCase(Locale.ROOT).contains(text)
                    && !b.getString("author").toLowerCase(Locale.ROOT).contains(text))
                    || (category != null && !categoryIds(b).contains(Integer.parseInt(category)))) {
                continue;
            }
            String range = priceRange(Double.parseDouble(b.getString("price")));
            if (price == null || price.equals(range)) {
                languages.merge(b.getString("language"), 1, Integer::sum);
            }
            if (language == null || language.equals(b.getString("language"))) {
                prices.merge(range, 1, Integer::sum);
            }
            if ((language == null || language.equals(b.getString("language"))) && (price == null || price.equals(range))) {
                found.add(b);
            }
        }
        String sort = p.get("sort");
        Comparator<JSONObject> order = Comparator.comparing(b -> b.optString("isbn"));
        if ("title".equals(sort)) {
            order = Comparator.comparing(b -> b.optString("title"));
        } else if ("price".equals(sort)) {
            order = Comparator.comparingDouble(b -> Double.parseDouble(b.optString("price")));
        } else if ("publishTime".equals(sort)) {
            order = Comparator.comparingLong(b -> b.optLong("published"));
        } else if ("rating".equals(sort)) {
            order = Comparator.comparingDouble(b -> rating(b)[0]);
        } else if ("weight".equals(sort) || "readingScoreRegulartotal".equals(sort) || "readingScoreSubscriptiontotal".equals(sort)) {
            order = Comparator.comparingInt(b -> b.optInt(sort));
        }
        if ("desc".equals(p.get("order"))) {
            order = order.reversed();
        }
        Collections.sort(found, order);
        int offset = p.get("offset") != null ? Integer.parseInt(p.get("offset")) : 0;
        int pageSize = Math.min(pageLimit, p.get("pageSize") != null ? Integer.parseInt(p.get("pageSize")) : 20);
        JSONArray page = new JSONArray();
        for (int i = offset; i < found.size() && i < offset + pageSize; i++) {
            page.put(bookJson(found.get(i), false));
        }
        return new JSONObject().put("totalCount", found.size()).put("bookList", page)
                .put("facets", new JSONObject().put("language", facet(languages)).put("price", facet(prices)));
    }

    static String priceRange(double price) {
        return price == 0 ? "0price" : price < 5 ? "0to5" : price < 10 ? "5to10" : "from10";
    }

    private static JSONObject facet(Map<String, Integer> terms) throws JSONException {
        int total = 0;
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Integer> term : terms.entrySet()) {
            json.put(term.getKey(), term.getValue());
            total += term.getValue();
        }
        return new JSONObject().put("totalCount", total).put("terms", json);
    }

    private JSONObject autocomplete(String text, boolean premium) throws JSONException {
        JSONArray titles = new JSONArray();
        JSONArray authors = new JSONArray();
        String query = text != null ? text.toLowerCase(Locale.ROOT) : "";
        List<String> seen = new ArrayList<>();
        for (JSONObject b : books()) {
            if (!visible(b, premium)) {
                continue;
            }
            if (b.getString("title").toLowerCase(Locale.ROOT).contains(query)) {
                titles.put(b.getString("title"));
            }
            if (b.getString("author").toLowerCase(Locale.ROOT).contains(query) && !seen.contains(b.getString("author"))) {
                seen.add(b.getString("author"));
                authors.put(b.getString("author"));
            }
        }
        return new JSONObject().put("title", titles).put("author", authors);
    }

    private List<Integer> categoryIds(JSONObject b) throws JSONException {
        List<Integer> ids = new ArrayList<>();
        JSONArray categories = catalog.getJSONArray("categories");
        for (int i = 0; i < categories.length(); i++) {
            JSONObject c = categories.getJSONObject(i);
            JSONArray specials = b.optJSONArray("special");
            boolean special = specials != null && specials.toString().contains("\"" + c.getString("name") + "\"");
            if (c.getString("name").equals(b.getString("genre")) || special) {
                ids.add(c.getInt("id"));
            }
        }
        return ids;
    }

    private JSONObject categoryJson(JSONObject c, boolean premium, boolean withBooks) throws JSONException {
        JSONArray books = new JSONArray();
        for (JSONObject b : books()) {
            if (visible(b, premium) && categoryIds(b).contains(c.getInt("id"))) {
                books.put(bookJson(b, false));
            }
        }
        JSONObject json = new JSONObject().put("id", c.getInt("id")).put("name", c.getString("name"))
                .put("title", c.getString("name")).put("key", c.getString("name").toLowerCase(Locale.ROOT))
                .put("slug", c.getString("name").toLowerCase(Locale.ROOT)).put("bookCount", books.length())
                .put("defaultSort", "weight").put("defaultOrder", "desc").put("parentId", 0).put("children", new JSONArray());
        return withBooks ? json.put("books", books) : json;
    }

    private JSONArray categories(String type, boolean premium) throws JSONException {
        JSONArray list = new JSONArray();
        JSONArray categories = catalog.getJSONArray("categories");
        for (int i = 0; i < categories.length(); i++) {
            JSONObject c = categories.getJSONObject(i);
            if (c.getString("type").equals(type)) {
                list.put(categoryJson(c, premium, false));
            }
        }
        return list;
    }

    /** A layout lists the special categories that the catalogue gives it, with their books. */
    private JSONObject layout(String name, boolean premium) throws JSONException {
        JSONArray contents = new JSONArray();
        JSONArray names = catalog.getJSONObject("layouts").optJSONArray(name);
        JSONArray categories = catalog.getJSONArray("categories");
        for (int n = 0; names != null && n < names.length(); n++) {
            for (int i = 0; i < categories.length(); i++) {
                JSONObject c = categories.getJSONObject(i);
                if (c.getString("name").equals(names.getString(n))) {
                    contents.put(new JSONObject().put("type", "category").put("object", categoryJson(c, premium, true)));
                }
            }
        }
        return new JSONObject().put("contentList", contents);
    }

    /* Reading metadata */

    private JSONObject readMetadata(String isbn) throws JSONException {
        JSONObject values = new JSONObject();
        if (isbn != null && metadata.containsKey(isbn)) {
            values.put(isbn, metadata.get(isbn));
        }
        return new JSONObject().put("serverTimestamp", serverTimestamp).put("metadata", values);
    }

    /**
     * One book's state merges in: a newer reading point replaces the kept one, and annotation
     * operations add or delete by their lastUpdated stamp. Reading statistics of several books are
     * kept as they come.
     */
    private JSONObject saveMetadata(Map<String, String> p) throws JSONException {
        serverTimestamp = System.currentTimeMillis();
        if (p.get("metadatas") != null) {
            JSONObject all = new JSONObject(p.get("metadatas"));
            for (String isbn : keys(all)) {
                JSONArray kept = readingRecords.computeIfAbsent(isbn, k -> new JSONArray());
                JSONArray records = all.getJSONArray(isbn);
                for (int i = 0; i < records.length(); i++) {
                    kept.put(records.get(i));
                }
            }
            return new JSONObject().put("result", "ok");
        }
        String isbn = p.get("isbn");
        JSONObject in = new JSONObject(p.get("metadata"));
        JSONObject state = metadata.get(isbn);
        if (state == null) {
            state = new JSONObject().put("timestamp", 0).put("readingProgress", 0).put("readingPercentage", 0)
                    .put("bookmarks", new JSONArray()).put("notes", new JSONArray());
            metadata.put(isbn, state);
        }
        if (in.optLong("timestamp") >= state.getLong("timestamp")) {
            for (String key : new String[]{"timestamp", "readingProgress", "lastLinkRead", "readingPeriod"}) {
                if (in.has(key)) {
                    state.put(key, in.get(key));
                }
            }
        }
        state.put("readingPercentage", Math.max(state.getDouble("readingPercentage"), in.optDouble("readingPercentage", 0)));
        if (in.has("readingRange")) {
            state.put("readingRange", state.optString("readingRange", "") + in.getString("readingRange"));
        }
        for (String kind : new String[]{"bookmarks", "notes"}) {
            JSONArray ops = in.optJSONArray(kind);
            JSONArray kept = state.getJSONArray(kind);
            for (int i = 0; ops != null && i < ops.length(); i++) {
                JSONObject op = ops.getJSONObject(i);
                long stamp = op.getLong("lastUpdated");
                JSONArray rest = new JSONArray();
                for (int j = 0; j < kept.length(); j++) {
                    if (kept.getJSONObject(j).getLong("lastUpdated") != stamp) {
                        rest.put(kept.get(j));
                    }
                }
                if ("ADD".equals(op.optString("operation"))) {
                    JSONObject entry = new JSONObject(op.toString());
                    entry.remove("operation");
                    rest.put(entry);
                }
                kept = rest;
            }
            state.put(kind, kept);
        }
        return readMetadata(isbn);
    }

    /* Files */

    private final Map<String, byte[]> contents = new HashMap<>();

    /** The book's file, made once from the catalogue's text. */
    private byte[] content(JSONObject b) throws JSONException {
        String isbn = b.getString("isbn");
        if (!contents.containsKey(isbn)) {
            try {
                contents.put(isbn, "pdf".equals(b.getString("format")) ? Books.pdf(b) : Books.epub(b));
            } catch (IOException e) {
                throw new JSONException(e.toString());
            }
        }
        return contents.get(isbn);
    }

    private Reply file(String isbn, String install) throws Exception {
        JSONObject book = find(isbn);
        if (book == null || !library.containsKey(isbn)) {
            return Reply.error(404, "NotFound");
        }
        Reply r = new Reply();
        r.type = "application/octet-stream";
        byte[] aes = install != null ? keys.get(isbn + "/" + install) : null;
        r.body = aes != null ? encrypt(content(book), aes) : content(book);
        return r;
    }

    private static byte[] encrypt(byte[] content, byte[] key) throws Exception {
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        return aes.doFinal(content);
    }

    private Reply cover(String isbn) throws Exception {
        Reply r = new Reply();
        r.type = "image/png";
        r.body = Books.coverPng(isbn.hashCode() | 0xFF000000);
        return r;
    }

    private Reply landing(String path, Map<String, String> p) {
        if (path.equals("/landing/link")) {
            link(p.get("installationId"), p.get("publicKey"));
            Reply r = html("");
            r.status = 302;
            r.location = "/landing/done";
            return r;
        }
        if (path.equals("/landing/done")) {
            return html("<p>This device is linked.</p>");
        }
        return html("<p>" + user.optString("name") + ", link this device to your account.</p><a href=\"/landing/link?installationId="
                + enc(p.get("installationId")) + "&publicKey=" + enc(p.get("publicKey")) + "\">Link</a>");
    }

    private static Reply html(String body) {
        Reply r = Reply.json("<html><body>" + body + "</body></html>");
        r.type = "text/html; charset=utf-8";
        return r;
    }

    /* Helpers */

    private static String enc(String s) {
        try {
            return s == null ? "" : URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    static Map<String, String> parseQuery(String query) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (query == null) {
            return map;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static List<String> keys(JSONObject json) {
        List<String> list = new ArrayList<>();
        for (java.util.Iterator<String> it = json.keys(); it.hasNext(); ) {
            list.add(it.next());
        }
        return list;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Runs the server until the process ends; prints the address for the app's setting. */
    public static void main(String[] args) throws Exception {
        ShopServer server = new ShopServer();
        System.out.println(server.url());
    }
}
