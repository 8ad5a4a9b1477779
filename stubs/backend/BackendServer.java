/*
 * Stand-in for the app's backend, stamp-card, notification-topics and postal-code services: one
 * small HTTP server (the JDK's com.sun.net.httpserver) that answers the calls the app makes (the
 * business, store, user, catalogue, purchase, payment, reward, notification and topic calls, and
 * the postal-code lookup) from its own state, seeded from stubs/backend/seed.json. It speaks the
 * same JSON as the app's data classes but does not use them. The postal-code service
 * (api.zippopotam.us) and the Google geocode URL reach it through the JVM's http proxy setting.
 * Payment gateways are billing stand-ins: a payment completes only for a gateway whose name a test
 * put into PAID_GATEWAYS.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves all requests through serve(), which holds the server's monitor while it works. It answers
 * postal-code and geocode hosts directly. For anything else it strips any prefix before the
 * service segment and matches "METHOD path" against the routes in registration order. The first
 * match gets a Call with the path parameters, the JSON body and a base URL for links. Handlers
 * share the maps that load() fills from the seed and reset() refills. Call.store() finds the
 * business from the first path parameter, and Call.user() finds the account from an Authorization
 * token that a session call issued. Checkout takes stock into a TEMPORARY purchase, and settle()
 * makes it PENDING, redeems reserved stamp cards and adds stamps.
 */
public class BackendServer {

    /** Gateways whose payments complete. Nothing in stubs/ adds to it; only tests do. */
    public static final Set<String> PAID_GATEWAYS = ConcurrentHashMap.newKeySet();

    private static final Map<Integer, BackendServer> RUNNING = new HashMap<>();
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /** A path may carry a prefix before the service part (e.g. /api/business/...); it is kept for links. */
    private static final Pattern SERVICE_PATH = Pattern.compile("(.*?)(/(?:business|jalrivik|stampcards|notifications|gateway)/.*)");
    /** Card gateways of the payment paths; the app's PaymentProviders id is the same but for tap and ipg. */
    private static final List<String> CARD_GATEWAYS = Arrays.asList("apriva", "creditcall", "jalrivik-pgw", "nmi", "paycorp", "tap", "ipg");

    private final HttpServer http;
    private final ExecutorService executor;
    private final Map<Pattern, Handler> routes = new LinkedHashMap<>();
    private final Random random = new Random();

    // State, all guarded by this object's monitor; load() fills it from the seed.
    private final Map<String, JsonObject> stores = new LinkedHashMap<>();
    private JsonArray categories;
    private final Map<String, JsonObject> products = new LinkedHashMap<>();
    private final Map<String, Integer> stock = new HashMap<>();
    private final Map<String, JsonObject> accounts = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> pins = new HashMap<>();
    private final Map<String, Purchase> purchases = new LinkedHashMap<>();
    private final Map<String, JsonObject> promoCodes = new HashMap<>();
    private final Map<String, String[]> promoReservations = new HashMap<>();
    private JsonArray campaigns;
    private final Map<String, JsonObject> stampCards = new HashMap<>();
    private JsonArray topics;
    private final Map<String, Set<String>> subscriptions = new HashMap<>();
    private JsonArray inbox;
    private final Map<String, JsonArray> cards = new HashMap<>();
    private final Map<String, JsonObject> postalCodes = new HashMap<>();
    /** What the legacy calls keep: "sms|appId|msisdn", "order|trxId" and "profile|msisdn" records. */
    private final Map<String, JsonObject> legacy = new LinkedHashMap<>();

    private BackendServer(int port) throws IOException {
        load();
        defineRoutes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "backend-stub");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts the server on the port (0 picks a free one), or returns the one already running there. */
    public static synchronized BackendServer start(int port) {
        BackendServer server = RUNNING.get(port);
        if (server == null) {
            try {
                server = new BackendServer(port);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot start the backend stand-in on port " + port, e);
            }
            RUNNING.put(server.port(), server);
            RUNNING.put(port, server);
        }
        return server;
    }

    public void stop() {
        synchronized (BackendServer.class) {
            RUNNING.values().removeAll(Collections.singleton(this));
        }
        http.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    // ------------------------------------------------------------------ accessors for tests

    /** Puts the state back to the seed: accounts, tokens, codes, purchases, stock, everything. */
    public synchronized void reset() {
        load();
    }

    /** The code the last forgot-password call issued for this e-mail or user name, or null. */
    public synchronized String recoveryCode(String user) {
        JsonObject account = findAccount(user);
        return account == null || !account.has("recoveryCode") ? null : s(account, "recoveryCode");
    }

    /** The mobile verification code last issued to this account (user name, e-mail or mobile), or null. */
    public synchronized String verificationCode(String user) {
        JsonObject account = findAccount(user);
        return account == null || !account.has("verificationCode") ? null : s(account, "verificationCode");
    }

    /** The legacy PIN last issued to this mobile number, or null. */
    public synchronized String pin(String msisdn) {
        return pins.get(msisdn);
    }

    /** The live account record (user name, e-mail or mobile), or null. */
    public synchronized JsonObject account(String user) {
        return findAccount(user);
    }

    /** The live info of the business (app id) or a store; tests may change its flags. */
    public synchronized JsonObject store(String id) {
        return stores.get(id);
    }

    /** Takes a store out of the business's store list (with one store left it is a single-store business). */
    public synchronized void removeStore(String id) {
        stores.remove(id);
    }

    public synchronized void setStock(String productId, String sku, int count) {
        stock.put(productId + "|" + sku, count);
    }

    /** The live purchase record (PurchaseHistory JSON), or null. */
    public synchronized JsonObject purchase(String transactionId) {
        Purchase purchase = purchases.get(transactionId);
        return purchase == null ? null : purchase.json;
    }

    /** What the legacy calls recorded under keys starting with the prefix ("sms|", "order|", "profile|"), in order. */
    public synchronized List<JsonObject> legacy(String keyPrefix) {
        List<JsonObject> records = new ArrayList<>();
        for (Map.Entry<String, JsonObject> entry : legacy.entrySet()) {
            if (entry.getKey().startsWith(keyPrefix)) {
                records.add(entry.getValue());
            }
        }
        return records;
    }

    /** The live stamp cards of a user ({onGoingCards, redeemableCards}). */
    public synchronized JsonObject stampCards(String user) {
        JsonObject account = findAccount(user);
        return account == null ? null : cardsOf(key(account));
    }

    // ------------------------------------------------------------------ routes

    private void defineRoutes() {
        on("POST", "/business/{app}/user/create", this::signUp);
        on("POST", "/business/{app}/user/login", this::signIn);
        on("POST", "/business/{app}/user/oauth/login", this::oauthLogin);
        on("POST", "/business/{app}/user/update", this::updateUser);
        on("GET", "/business/{app}/user/recover/channels/email/{email}", this::forgotPassword);
        on("POST", "/business/{store}/user/recover", this::recoverAccount);
        on("GET", "/business/{app}/stores/details", this::storesDetails);
        on("POST", "/business/{app}/stores/preferred/{store}", this::preferStore);
        on("GET", "/business/{store}/details", c -> c.store());
        on("GET", "/business/{store}/categories", this::categoryList);
        on("GET", "/business/{store}/categories/full", this::fullCatalogue);
        on("GET", "/business/{store}/categories/{category}/products", this::categoryProducts);
        on("GET", "/business/{store}/products/{product}", this::productDetails);
        on("GET", "/business/{store}/purchases/lookup/start/{start}/limit/{limit}", this::purchaseHistory);
        on("POST", "/business/{store}/purchases/checkBill", c -> bill(c.store(), c.user(), c.body).quote);
        on("POST", "/business/{store}/purchases", this::checkout);
        on("DELETE", "/business/{store}/purchases/{trx}/?", this::removePurchase);
        on("POST", "/business/{store}/purchases/checkLocation", this::checkLocation);
        on("POST", "/business/{store}/purchases/delivery/quotations", this::deliveryQuotations);
        on("GET", "/business/{store}/payments/card-on-file", c -> json("cardStore", cardList(key(c.user()))));
        on("POST", "/business/{store}/purchases/{trx}/payments/card-on-file/pay", this::payWithCard);
        on("POST", "/business/{store}/purchases/{trx}/payments/card-on-file/store", this::storeCard);
        on("POST", "/business/{store}/purchases/{trx}/payments/paypal/record", this::recordPayPal);
        on("POST", "/business/{store}/purchases/{trx}/payments/{gateway}/init", this::initPayment);
        on("*", "/business/{store}/purchases/{trx}/payments/{gateway}/(?:complete|validate)", this::completePayment);
        on("GET", "/gateway/{gateway}/{trx}", this::gatewayPage);
        on("POST", "/business/{store}/promoCodes/reserve", this::reservePromo);
        on("DELETE", "/business/{store}/promoCodes/reserve/{reservation}", this::rollBackPromo);
        on("GET", "/business/{store}/verify/msisdn", this::requestVerification);
        on("POST", "/business/{store}/verify/msisdn/{code}", this::verifyMobile);
        on("GET", "/jalrivik/app/getItemsList", this::legacyItems);
        on("GET", "/jalrivik/user/register/requestPin", this::requestPin);
        on("POST", "/jalrivik/user/register/validatePin", this::validatePin);
        on("POST", "/jalrivik/app/subscribe/sms/?", this::subscribeSms);
        on("POST", "/jalrivik/app/checkoutCart", this::legacyCheckout);
        on("GET", "/jalrivik/app/contactInfo", this::contactInfo);
        on("POST", "/jalrivik/user/profile/update", this::updateProfile);
        on("GET", "/stampcards/v1/rewards", this::rewards);
        on("POST", "/stampcards/v1/rewards/reserve", this::reserveStampCard);
        on("POST", "/stampcards/v1/rewards/reserve/cancel", this::cancelStampCard);
        on("POST", "/notifications/v1/topics", c -> topicsOf(c.systemUserId(), s(c.body, "appId")));
        on("POST", "/notifications/v1/topics/subscribe", c -> subscribe(c, true));
        on("POST", "/notifications/v1/topics/unsubscribe", c -> subscribe(c, false));
        on("POST", "/notifications/v1/topics/notifications", this::notifications);
    }

    /** method "*" takes any verb; "{name}" is one path segment, handed to the handler as a parameter. */
    private void on(String method, String path, Handler handler) {
        routes.put(Pattern.compile(method.replace("*", "[A-Z]+") + " " + path.replaceAll("\\{\\w+\\}", "([^/]+)")), handler);
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        String type = "application/json; charset=UTF-8";
        String text;
        try {
            URI uri = exchange.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
            host = host != null ? host : "127.0.0.1:" + port();
            synchronized (this) { // the answer is written out under the lock too: it may hold live state
                Object result = host.contains("zippopotam") ? postalCode(uri.getPath())
                        : host.contains("google") ? geocode(query(uri.getRawQuery())) : dispatch(exchange, uri, host);
                status = result == null ? 204 : 200;
                type = result instanceof String ? "text/html; charset=UTF-8" : type;
                text = result == null ? "" : result instanceof String ? (String) result : GSON.toJson((JsonElement) result);
            }
        } catch (ApiError e) {
            status = e.status;
            text = GSON.toJson(e.body);
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            text = GSON.toJson(error("E5000", "Internal error: " + e));
        }
        try {
            send(exchange, status, type, text);
        } finally {
            exchange.close();
        }
    }

    private Object dispatch(HttpExchange exchange, URI uri, String host) throws IOException {
        Matcher service = SERVICE_PATH.matcher(uri.getPath());
        String call = exchange.getRequestMethod() + " " + (service.matches() ? service.group(2) : uri.getPath());
        for (Map.Entry<Pattern, Handler> route : routes.entrySet()) {
            Matcher matcher = route.getKey().matcher(call);
            if (matcher.matches()) {
                List<String> params = new ArrayList<>();
                for (int i = 1; i <= matcher.groupCount(); i++) {
                    params.add(matcher.group(i));
                }
                return route.getValue().handle(new Call(exchange, "http://" + host + (service.matches() ? service.group(1) : ""),
                        params, readBody(exchange.getRequestBody())));
            }
        }
        throw fail(404, "E4040", "No such call: " + call);
    }

    // ------------------------------------------------------------------ users

    private Object signUp(Call c) {
        c.store();
        String username = s(c.body, "username").trim();
        String password = s(c.body, "password");
        String msisdn = s(c.body, "msisdn").trim();
        JsonObject account;
        if (username.isEmpty() && password.isEmpty() && msisdn.isEmpty()) {
            account = json("username", "guest-" + UUID.randomUUID().toString().substring(0, 8), "firstName", "",
                    "email", "", "msisdn", "", "msisdnVerified", false, "anonymous", true);
        } else {
            failIf(!username.contains("@") || password.isEmpty(), 400, "E1201", "An e-mail address and a password are required");
            failIf(!msisdn.isEmpty() && !msisdn.matches("\\+?[0-9]{6,15}"), 400, "E1114", "Invalid mobile number");
            failIf(findAccount(username) != null, 409, "E1102", "An account with this e-mail already exists");
            failIf(!msisdn.isEmpty() && findAccount(msisdn) != null, 409, "E1103", "An account with this mobile number already exists");
            account = json("username", username, "password", password, "firstName", s(c.body, "firstName"),
                    "lastName", s(c.body, "lastName"), "email", username, "msisdn", msisdn, "msisdnVerified", false);
        }
        accounts.put(key(account), account);
        return session(account);
    }

    private Object signIn(Call c) {
        c.store();
        JsonObject account = findAccount(s(c.body, "username").trim());
        failIf(account == null, 404, "E1101", "No account with this user name");
        failIf(s(account, "password").isEmpty() || !s(account, "password").equals(s(c.body, "password")), 401, "E1001", "Authentication failed");
        return session(account);
    }

    private Object oauthLogin(Call c) {
        JsonObject business = c.store();
        String provider = s(c.body, "provider");
        String token = s(c.body, "token");
        failIf(token.isEmpty() || find(a(business, "oauthProviders"), "provider", provider) == null, 400, "E1201",
                "Sign in with " + provider + " is not offered");
        String oauth = provider + ":" + token;
        for (JsonObject account : accounts.values()) {
            if (oauth.equals(s(account, "oauth"))) {
                return session(account);
            }
        }
        JsonObject account = json("username", provider + "-" + UUID.randomUUID().toString().substring(0, 8),
                "firstName", "", "msisdnVerified", false, "oauth", oauth); // no e-mail or mobile yet
        accounts.put(key(account), account);
        return session(account);
    }

    private Object updateUser(Call c) {
        JsonObject account = c.user();
        String email = s(c.body, "email").trim();
        String msisdn = s(c.body, "msisdn").trim();
        JsonObject other = findAccount(msisdn);
        failIf(!msisdn.isEmpty() && other != null && other != account, 409, "E1103", "This mobile number is used by another account");
        other = findAccount(email);
        failIf(!email.isEmpty() && other != null && other != account, 409, "E1102", "This e-mail is used by another account");
        put(account, "msisdnVerified", msisdn.equals(s(account, "msisdn")) && b(account, "msisdnVerified"),
                "email", email, "msisdn", msisdn);
        return null;
    }

    private Object forgotPassword(Call c) {
        c.store();
        JsonObject account = findAccount(c.param(1));
        failIf(account == null, 404, "E1101", "No account with this e-mail");
        account.addProperty("recoveryCode", code(6));
        return json("message", "Success");
    }

    private Object recoverAccount(Call c) {
        c.store();
        JsonObject account = findAccount(s(c.body, "username"));
        failIf(account == null, 404, "E1101", "No account with this user name");
        failIf(!account.has("recoveryCode") || !s(account, "recoveryCode").equals(s(c.body, "code")), 401, "E1001", "Invalid recovery code");
        account.remove("recoveryCode");
        account.addProperty("password", s(c.body, "password"));
        return session(account);
    }

    private Object requestVerification(Call c) {
        c.store();
        JsonObject account = c.user();
        failIf(s(account, "msisdn").isEmpty(), 400, "E1114", "The account has no mobile number");
        int left = account.has("verificationRequestsLeft") ? (int) d(account, "verificationRequestsLeft") : 3;
        failIf(left <= 0, 429, "E1105", "Too many verification requests");
        put(account, "verificationRequestsLeft", left - 1, "verificationCode", code(4), "verificationFailures", 0);
        return json("remainingVerifyMsisdnRequestCount", left - 1);
    }

    private Object verifyMobile(Call c) {
        c.store();
        JsonObject account = c.user();
        failIf(!account.has("verificationCode"), 400, "E1107", "No verification code is pending; request a new one");
        int failures = (int) d(account, "verificationFailures");
        failIf(failures >= 3, 400, "E1108", "Too many wrong codes; request a new one");
        if (!s(account, "verificationCode").equals(c.param(1))) {
            account.addProperty("verificationFailures", failures + 1);
            throw fail(400, "E1106", "Wrong verification code");
        }
        account.remove("verificationCode");
        account.addProperty("msisdnVerified", true);
        return null;
    }

    private JsonObject session(JsonObject account) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, key(account));
        JsonObject view = json("username", s(account, "username"), "firstName", s(account, "firstName"),
                "email", account.get("email"), "msisdn", account.get("msisdn"), // left out when the account has none
                "msisdnVerified", b(account, "msisdnVerified"));
        view.add("profileImage", account.get("profileImage"));
        return json("token", token, "account", view);
    }

    /** By user name, e-mail or mobile number, ignoring case. */
    private JsonObject findAccount(String id) {
        if (id == null || id.isEmpty()) {
            return null;
        }
        JsonObject account = accounts.get(id.toLowerCase());
        if (account != null) {
            return account;
        }
        for (JsonObject candidate : accounts.values()) {
            if (id.equalsIgnoreCase(s(candidate, "email")) || id.equals(s(candidate, "msisdn"))) {
                return candidate;
            }
        }
        return null;
    }

    private static String key(JsonObject account) {
        return s(account, "username").toLowerCase();
    }

    private String code(int digits) {
        return String.format("%0" + digits + "d", random.nextInt((int) Math.pow(10, digits)));
    }

    // ------------------------------------------------------------------ business and catalogue

    private Object storesDetails(Call c) {
        JsonObject business = c.store();
        JsonObject user = c.optionalUser();
        JsonArray summaries = new JsonArray();
        for (JsonObject store : stores.values()) {
            if (store != business) {
                summaries.add(store);
            }
        }
        JsonObject preferred = user == null ? null : stores.get(s(user, "preferredStore"));
        return json("businessSummary", business, "storedSummaries", summaries, "preferredBusiness", preferred);
    }

    private Object preferStore(Call c) {
        c.store();
        JsonObject user = c.user();
        failIf(!stores.containsKey(c.param(1)), 404, "E2101", "No such store: " + c.param(1));
        user.addProperty("preferredStore", c.param(1));
        return null;
    }

    private Object categoryList(Call c) {
        c.store();
        JsonArray list = new JsonArray();
        for (JsonObject category : objects(categories)) {
            list.add(categoryView(category));
        }
        return json("categories", list);
    }

    private Object categoryProducts(Call c) {
        c.store();
        failIf(find(categories, "categoryId", c.param(1)) == null, 404, "E3001", "No such category: " + c.param(1));
        JsonArray list = new JsonArray();
        for (JsonObject product : productsIn(c.param(1))) {
            list.add(productSummary(product));
        }
        return json("products", list);
    }

    private Object productDetails(Call c) {
        c.store();
        return product(c.param(1)); // a seed product is also a ProductDetailResponse
    }

    /** The whole catalogue in the shape of rest.domain.cache.BusinessCategoryAll. */
    private Object fullCatalogue(Call c) {
        c.store();
        JsonArray list = new JsonArray();
        for (JsonObject category : objects(categories)) {
            JsonArray details = new JsonArray();
            for (JsonObject product : productsIn(s(category, "categoryId"))) {
                details.add(json("product", productCache(product), "productSummary", productSummary(product)));
            }
            list.add(json("category", categoryView(category), "productsFullDetails", details));
        }
        return json("lastSyncDate", now(), "categories", list);
    }

    private JsonObject categoryView(JsonObject category) {
        JsonObject view = category.deepCopy();
        view.addProperty("itemCount", productsIn(s(category, "categoryId")).size());
        return view;
    }

    private List<JsonObject> productsIn(String categoryId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject product : products.values()) {
            if (strings(a(product, "categories")).contains(categoryId)) {
                list.add(product);
            }
        }
        return list;
    }

    private JsonObject product(String productId) {
        JsonObject product = products.get(productId);
        failIf(product == null, 404, "E3001", "No such product: " + productId);
        return product;
    }

    /** The seed keeps products in the shape of ProductCache, but for plain strings as images and categories. */
    private static JsonObject productCache(JsonObject product) {
        return put(product.deepCopy(), "images", vals(a(product, "images")), "categories", vals(a(product, "categories")));
    }

    private static JsonObject productSummary(JsonObject product) {
        double lowest = Double.MAX_VALUE;
        double highest = 0;
        JsonElement promotional = null;
        for (JsonObject type : objects(a(o(product, "variants"), "types"))) {
            lowest = Math.min(lowest, price(type));
            highest = Math.max(highest, price(type));
            if (promotional == null) {
                promotional = type.get("promotionalPrice");
            }
        }
        JsonArray images = a(product, "images");
        JsonObject summary = json("productId", s(product, "productId"), "name", s(product, "name"),
                "thumbImage", images.size() > 0 ? images.get(0).getAsString() : null,
                "price", json("lowest", lowest == Double.MAX_VALUE ? 0 : lowest, "highest", highest),
                "taxPercentage", d(product, "taxPercentage"), "ratings", d(product, "ratings"),
                "comments", (int) d(product, "comments"));
        summary.add("promotionalPrice", promotional);
        return summary;
    }

    private static JsonArray vals(JsonArray values) {
        JsonArray list = new JsonArray();
        for (JsonElement value : values) {
            list.add(json("val", value.getAsString()));
        }
        return list;
    }

    // ------------------------------------------------------------------ bills and purchases

    /** A bill of the request's cart: the CartQuoteResponse JSON and the stock it needs. */
    private Bill bill(JsonObject store, JsonObject user, JsonObject request) {
        Bill bill = new Bill();
        JsonArray entries = new JsonArray();
        double subTotal = 0;
        double tax = 0;
        double productDiscount = 0;
        for (JsonObject item : objects(a(request, "purchases"))) {
            JsonObject product = product(s(item, "productId"));
            failIf(!b(product, "activeForOrderAhead"), 400, "E3004", "Product not available: " + s(product, "productId"));
            JsonObject variant = find(a(o(product, "variants"), "types"), "sku", s(item, "variantId"));
            failIf(variant == null, 404, "E3002", "No such variant: " + s(item, "variantId"));
            int count = (int) d(item, "quantity");
            double unit = promotionValid(o(variant, "promotionalPrice"))
                    ? d(o(variant, "promotionalPrice"), "amount") : price(variant);
            double variantPrice = unit;
            productDiscount += (price(variant) - unit) * count;
            JsonArray addOns = new JsonArray();
            for (String sku : strings(a(item, "addOnSubTypeIds"))) {
                JsonObject addOn = addOnLine(product, sku);
                unit += d(addOn, "addOnPrice");
                addOns.add(addOn);
            }
            double line = round(unit * count);
            subTotal += line;
            tax += line * d(product, "taxPercentage") / 100;
            String stockKey = s(product, "productId") + "|" + s(variant, "sku");
            bill.stock.put(stockKey, (bill.stock.containsKey(stockKey) ? bill.stock.get(stockKey) : 0) + count);
            entries.add(json("productId", s(product, "productId"), "productName", s(product, "name"),
                    "variantId", s(variant, "sku"), "variantName", s(variant, "name"), "count", count,
                    "itemPrice", line, "variantPrice", variantPrice, "addOns", addOns, "redeemable", false));
        }
        JsonArray missing = new JsonArray();
        for (Map.Entry<String, Integer> need : bill.stock.entrySet()) {
            Integer left = stock.get(need.getKey());
            if (left == null || left < need.getValue()) {
                missing.add(json("type", "PRODUCT_STOCK_INSUFFICIENT", "correlationId", need.getKey()));
            }
        }
        if (missing.size() > 0) {
            JsonObject body = error("E3006", "Not enough stock");
            body.add("errorMessages", missing);
            throw new ApiError(400, body);
        }
        double discountPercentage = d(store, "discountPercentage");
        double discount = subTotal * discountPercentage / 100;
        double promoPercentage = 0;
        String reservationId = s(request, "promoReservationId");
        if (!reservationId.isEmpty()) {
            String[] reservation = promoReservations.get(reservationId);
            failIf(reservation == null || !reservation[1].equals(key(user)), 400, "EAP0103", "Invalid promo reservation");
            bill.promoReservation = reservationId;
            promoPercentage = d(promoCodes.get(reservation[0]), "percentage");
        }
        double promo = (subTotal - discount) * promoPercentage / 100;
        double reduced = subTotal - discount - promo;
        tax = subTotal == 0 ? 0 : tax * reduced / subTotal;
        double serviceChargePercentage = d(store, "serviceChargePercentage");
        double serviceCharge = reduced * serviceChargePercentage / 100;
        double delivery = deliveryCharge(store, request);
        double tip = d(request, "tipAmount");
        bill.quote = json("totalAmount", round(reduced + serviceCharge + tax + delivery + tip),
                "subTotalAmount", round(subTotal), "totalProductDiscountAmount", round(productDiscount),
                "purchaseEntries", entries,
                "serviceCharge", json("percentage", serviceChargePercentage, "amount", round(serviceCharge)),
                "discount", json("percentage", discountPercentage, "amount", round(discount)),
                "taxInfo", json("taxTypes", "BUSINESS_TAX_ONLY", "percentage", d(store, "taxPercentage"), "amount", round(tax)),
                "deliveryCharge", json("amount", round(delivery)),
                "promo", json("percentage", promoPercentage, "amount", round(promo)),
                "tip", json("amount", round(tip)));
        return bill;
    }

    private static JsonObject addOnLine(JsonObject product, String sku) {
        for (JsonObject addOn : objects(a(product, "addOns"))) {
            for (JsonObject type : objects(a(addOn, "types"))) {
                JsonObject subType = find(a(type, "subTypes"), "sku", sku);
                if (subType != null) {
                    return json("addOnName", s(addOn, "name"),
                            "addOnTypeName", s(type, "name"), "addOnSubTypeName", s(subType, "name"),
                            "addOnSubTypeId", sku, "addOnPrice", price(subType));
                }
            }
        }
        throw fail(404, "E3003", "No such add-on: " + sku);
    }

    private static boolean promotionValid(JsonObject promotionalPrice) {
        if (promotionalPrice == null) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            Date now = new Date();
            return !format.parse(s(promotionalPrice, "startDate")).after(now)
                    && !format.parse(s(promotionalPrice, "expiryDate")).before(now);
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * Zero for pick-up or without an address; else the charge of the chosen area, or of the address's area
     * (E4001 if none). The app's bill request (checkBill) names no collection method, only the delivery info.
     */
    private double deliveryCharge(JsonObject store, JsonObject request) {
        JsonObject info = o(request, "deliveryInfo");
        if ("PICK_UP".equals(s(request, "collectionMethod")) || info == null
                || (s(info, "deliveryArea").isEmpty() && o(info, "deliveryAddress") == null)) {
            return 0;
        }
        JsonObject area = s(info, "deliveryArea").isEmpty() ? deliveryArea(store, o(info, "deliveryAddress"))
                : find(a(store, "deliverySupportedAreas"), "deliveryAreaId", s(info, "deliveryArea"));
        failIf(area == null, 400, "E4001", "The store does not deliver there");
        return d(area, "deliveryCharge");
    }

    private static JsonObject areaFor(JsonObject store, JsonObject address) {
        for (JsonObject area : objects(a(store, "deliverySupportedAreas"))) {
            if (s(area, "locality").equalsIgnoreCase(s(address, "city").trim())
                    && (s(address, "state").isEmpty() || s(area, "state").equalsIgnoreCase(s(address, "state").trim()))) {
                return area;
            }
        }
        return null;
    }

    private Object checkout(Call c) {
        JsonObject store = c.store();
        JsonObject user = c.user();
        failIf(!s(user, "oauth").isEmpty() && (s(user, "email").isEmpty() || s(user, "msisdn").isEmpty()), 400, "E1121", "Add an e-mail and a mobile number first");
        Bill bill = bill(store, user, c.body);
        for (Map.Entry<String, Integer> need : bill.stock.entrySet()) {
            stock.put(need.getKey(), stock.get(need.getKey()) - need.getValue());
        }
        Purchase purchase = new Purchase();
        purchase.user = key(user);
        purchase.store = c.param(0);
        purchase.stock = bill.stock;
        if (bill.promoReservation != null) {
            purchase.promoCode = promoReservations.remove(bill.promoReservation)[0];
            a(promoCodes.get(purchase.promoCode), "usedBy").add(purchase.user);
        }
        JsonObject info = o(c.body, "deliveryInfo");
        String collector = s(info, "collectorName").isEmpty() ? s(user, "firstName") : s(info, "collectorName");
        String time = s(info, "requestedDeliveryTime").isEmpty() ? now() : s(info, "requestedDeliveryTime");
        String collection = s(c.body, "collectionMethod").isEmpty() ? "PICK_UP" : s(c.body, "collectionMethod");
        String payment = s(c.body, "paymentMethod").isEmpty() ? "PAY_NOW" : s(c.body, "paymentMethod");
        JsonObject json = put(bill.quote, "transactionId", UUID.randomUUID().toString(),
                "externalTransactionId", s(c.body, "externalTransactionId"), "collectionMethod", collection,
                "paymentMethod", payment, "purchaseDate", now(), "purchaseStatus", "TEMPORARY", "rewards", new JsonArray(),
                "currency", json("symbol", s(o(store, "currency"), "symbol")),
                "deliveryInfo", json("collectorName", collector, "requestedDeliveryTime", time, "additionalComments", s(info, "additionalComments")),
                "collectionInfo", json("collectorName", collector, "requestedCollectionTime", time));
        purchase.json = json;
        purchases.put(s(json, "transactionId"), purchase);
        if ("CASH_ON_COLLECT".equals(payment)) {
            settle(purchase, "cash");
        }
        return json("transactionId", s(json, "transactionId"), "totalAmount", d(json, "totalAmount"));
    }

    /** The purchase is paid (or cash on collection): it goes to PENDING, earns stamps, redeems reserved cards. */
    private void settle(Purchase purchase, String gateway) {
        purchase.paid = true;
        purchase.gateway = gateway;
        purchase.json.addProperty("purchaseStatus", "PENDING");
        JsonObject userCards = cardsOf(purchase.user);
        JsonArray redeemable = a(userCards, "redeemableCards");
        for (int i = redeemable.size() - 1; i >= 0; i--) {
            JsonObject card = redeemable.get(i).getAsJsonObject();
            if ("RESERVE".equals(s(card, "status"))) {
                JsonArray entries = new JsonArray();
                for (JsonObject reward : objects(a(card, "reservedRewards"))) {
                    for (JsonObject line : objects(a(reward, "items"))) {
                        JsonObject product = products.get(s(line, "productId"));
                        JsonObject variant = product == null ? null : find(a(o(product, "variants"), "types"), "sku", s(line, "variantId"));
                        entries.add(json("productId", s(line, "productId"), "productName", s(product, "name"),
                                "variantId", s(line, "variantId"), "variantName", s(variant, "name"),
                                "count", Math.max(1, (int) d(line, "quantity")), "itemPrice", 0, "variantPrice", 0,
                                "addOns", new JsonArray(), "redeemable", true));
                    }
                }
                a(purchase.json, "rewards").add(json("campaign", json("campaignId", s(card, "campaignId"),
                        "campaignTitle", s(card, "campaignTitle")), "purchaseEntries", entries));
                redeemable.remove(i);
            }
        }
        for (JsonObject campaign : objects(campaigns)) {
            List<String> eligible = strings(a(o(campaign, "eligibleItems"), "productIds"));
            int stamps = 0;
            for (JsonObject entry : objects(a(purchase.json, "purchaseEntries"))) {
                if (eligible.contains(s(entry, "productId"))) {
                    stamps += (int) d(entry, "count");
                }
            }
            if (stamps > 0 && "ACTIVE".equals(s(campaign, "status"))) {
                addStamps(userCards, campaign, stamps);
            }
        }
    }

    private void addStamps(JsonObject userCards, JsonObject campaign, int stamps) {
        int milestone = (int) d(o(campaign, "eligibleItems"), "milestone");
        JsonObject card = find(a(userCards, "onGoingCards"), "campaignId", s(campaign, "id"));
        if (card == null) {
            card = json("id", "card-" + UUID.randomUUID(), "campaignId", s(campaign, "id"), "milestone", milestone,
                    "pendingItems", new JsonArray(), "completedEvents", new JsonArray());
            a(userCards, "onGoingCards").add(card);
        }
        int total = stamps;
        for (JsonObject event : objects(a(card, "completedEvents"))) {
            total += (int) d(event, "count");
        }
        for (; total >= milestone; total -= milestone) {
            JsonArray events = new JsonArray();
            for (int i = 0; i < milestone; i++) {
                events.add(json("count", 1));
            }
            a(userCards, "redeemableCards").add(json("id", "card-" + UUID.randomUUID(), "campaignId", s(campaign, "id"),
                    "campaignTitle", s(campaign, "title"), "campaignBanner", s(campaign, "bannerImageUrl"),
                    "milestone", milestone, "pendingItems", new JsonArray(), "completedEvents", events));
        }
        JsonArray events = new JsonArray();
        if (total > 0) {
            events.add(json("count", total));
        }
        card.add("completedEvents", events);
    }

    private Object removePurchase(Call c) {
        Purchase purchase = purchaseOf(c);
        failIf(purchase.paid, 400, "E6003", "A paid purchase cannot be removed");
        for (Map.Entry<String, Integer> taken : purchase.stock.entrySet()) {
            stock.put(taken.getKey(), stock.get(taken.getKey()) + taken.getValue());
        }
        if (purchase.promoCode != null) {
            a(promoCodes.get(purchase.promoCode), "usedBy").remove(new JsonPrimitive(purchase.user));
        }
        purchases.remove(c.param(1));
        purchase.json.addProperty("purchaseStatus", "REJECTED");
        return purchase.json;
    }

    private Object purchaseHistory(Call c) {
        c.store();
        String user = key(c.user());
        List<Purchase> newestFirst = new ArrayList<>(purchases.values());
        Collections.reverse(newestFirst);
        JsonArray page = new JsonArray();
        int index = 0;
        for (Purchase purchase : newestFirst) {
            if (purchase.user.equals(user) && purchase.store.equals(c.param(0)) && index++ >= Integer.parseInt(c.param(1))
                    && page.size() < Integer.parseInt(c.param(2))) {
                page.add(purchase.json);
            }
        }
        return json("purchases", page);
    }

    /** The purchase in the path, which must belong to the caller and the store. */
    private Purchase purchaseOf(Call c) {
        c.store();
        String user = key(c.user());
        Purchase purchase = purchases.get(c.param(1));
        failIf(purchase == null || !purchase.user.equals(user) || !purchase.store.equals(c.param(0)), 404, "E3001", "No such purchase: " + c.param(1));
        return purchase;
    }

    private Object checkLocation(Call c) {
        c.user();
        JsonObject address = o(c.body, "deliveryAddress");
        failIf(address == null || deliveryArea(c.store(), address) == null, 400, "E4001", "The store does not deliver there");
        return new JsonObject();
    }

    private Object deliveryQuotations(Call c) {
        c.user();
        JsonArray quotations = new JsonArray();
        JsonObject address = o(c.body, "deliveryAddress");
        JsonObject area = address == null ? null : deliveryArea(c.store(), address);
        if (area != null) {
            quotations.add(json("displayName", s(area, "locality") + " delivery", "amount", d(area, "deliveryCharge")));
        }
        return json("deliveryChargesQuotations", quotations);
    }

    /** The area of the address's city and state, or of the place its postal code names. */
    private JsonObject deliveryArea(JsonObject store, JsonObject address) {
        JsonObject area = areaFor(store, address);
        JsonObject postal = postalCodes.get(s(address, "country").toUpperCase() + "/" + s(address, "zip"));
        if (postal == null) {
            postal = postalCodes.get("US/" + s(address, "zip"));
        }
        for (JsonObject place : objects(a(postal, "places"))) {
            if (area == null) {
                area = areaFor(store, json("city", s(place, "place name"), "state", s(place, "state")));
            }
        }
        return area;
    }

    // ------------------------------------------------------------------ payments

    private Object initPayment(Call c) {
        Purchase purchase = purchaseOf(c);
        return json("paymentUrl", c.base + "/gateway/" + c.param(2) + "/" + s(purchase.json, "transactionId"));
    }

    /** The gateway's page: a link to the completion URL that the app's web views wait for. */
    private Object gatewayPage(Call c) {
        Purchase purchase = purchases.get(c.param(1));
        failIf(purchase == null, 404, "E3001", "No such purchase: " + c.param(1));
        String gateway = c.param(0);
        String complete = c.base + "/business/" + purchase.store + "/purchases/" + c.param(1) + "/payments/" + gateway
                + ("creditcall".equals(gateway) ? "/validate" : "/complete?reqid=" + c.param(1));
        return "<html><body><h1>" + gateway + " test gateway</h1><p>Amount: " + d(purchase.json, "totalAmount")
                + "</p><a id=\"complete\" href=\"" + complete + "\">Pay</a></body></html>";
    }

    private Object completePayment(Call c) {
        Purchase purchase = purchaseOf(c);
        String gateway = c.param(2);
        if (!purchase.paid) {
            failIf(!PAID_GATEWAYS.contains(gateway), 400, unpaidCode(gateway), "The payment was not completed");
            settle(purchase, gateway);
        }
        return json("transactionId", c.param(1), "status", "PAID", "amount", d(purchase.json, "totalAmount"));
    }

    /** The gateway's error code for an unpaid completion (Apriva, WorldPay, PGW and NMI share E6022). */
    private static String unpaidCode(String gateway) {
        return gateway.equals("paycorp") ? "E6011" : gateway.startsWith("ipg") ? "EDTP2102" : gateway.startsWith("tap") ? "ET2001" : "E6022";
    }

    private Object recordPayPal(Call c) {
        Purchase purchase = purchaseOf(c);
        if (!purchase.paid && !PAID_GATEWAYS.contains("paypal")) {
            return json("code", "E6003"); // the app reads a failed record from the 2xx body
        } else if (!purchase.paid) {
            settle(purchase, "paypal");
        }
        return json("transactionId", c.param(1), "payment", json("payerId", "PAYER-" + s(c.body, "paymentId")));
    }

    private JsonArray cardList(String user) {
        return cards.computeIfAbsent(user, k -> new JsonArray());
    }

    private Object payWithCard(Call c) {
        Purchase purchase = purchaseOf(c);
        failIf(find(cardList(purchase.user), "cardId", s(c.body, "cardId")) == null, 404, "E6201", "No such saved card");
        if (!purchase.paid) {
            failIf(!PAID_GATEWAYS.contains("card-on-file"), 400, "E6204", "The saved card was declined");
            settle(purchase, "card-on-file");
        }
        JsonArray entries = a(purchase.json, "purchaseEntries");
        return entries.size() > 0 ? entries.get(0) : new JsonObject();
    }

    private Object storeCard(Call c) {
        Purchase purchase = purchaseOf(c);
        String provider = "tap".equals(purchase.gateway) ? "tap-cas" : "ipg".equals(purchase.gateway) ? "ipg-payment" : purchase.gateway;
        failIf(!purchase.paid || !CARD_GATEWAYS.contains(purchase.gateway), 400, "E6202", "No card payment for this purchase");
        JsonArray list = cardList(purchase.user);
        failIf(find(list, "gatewayProviderId", provider) != null, 409, "E6203", "This card is already saved");
        JsonObject card = json("cardId", "card-" + UUID.randomUUID(), "gatewayProviderId", provider, "processor", "VISA",
                "processorLogoUrl", c.base + "/images/visa.png", "maskedCardNumber", "**** **** **** 1111",
                "expirationDate", "12/30");
        list.add(card);
        return card;
    }

    // ------------------------------------------------------------------ promo codes

    private Object reservePromo(Call c) {
        c.store();
        String user = key(c.user());
        JsonObject promo = promoCodes.get(s(c.body, "promoCode").trim().toUpperCase());
        failIf(promo == null, 404, "EAP0103", "Invalid promo code");
        failIf(b(promo, "used") || strings(a(promo, "usedBy")).contains(user), 400, "EAP0101", "This promo code has been used");
        try {
            failIf(new SimpleDateFormat(DATE_FORMAT).parse(s(promo, "expiryDate")).before(new Date()), 400, "EAP0104", "This promo code has expired");
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
        String id = "promo-" + UUID.randomUUID();
        promoReservations.put(id, new String[]{s(promo, "code").toUpperCase(), user});
        return json("transactionId", id, "reductionPercentage", s(promo, "percentage"));
    }

    private Object rollBackPromo(Call c) {
        c.store();
        String[] reservation = promoReservations.get(c.param(1));
        failIf(reservation == null || !reservation[1].equals(key(c.user())), 404, "EAP0103", "No such promo reservation");
        promoReservations.remove(c.param(1));
        return new JsonObject();
    }

    // ------------------------------------------------------------------ legacy /jalrivik calls

    /** The legacy calls answer 200 with status (or statusCode) NOT_EXISTING_APP for an unknown app. */
    private JsonObject legacyApp(String appId, String statusKey) {
        if (!stores.containsKey(appId)) {
            throw new ApiError(200, json(statusKey, "NOT_EXISTING_APP"));
        }
        return stores.get(appId);
    }

    /** The legacy item list sets descriptions as plain text: they are answered without their tags. */
    private Object legacyItems(Call c) {
        legacyApp(c.query("appId"), "statusCode");
        JsonArray items = new JsonArray();
        for (JsonObject product : products.values()) {
            JsonArray images = a(product, "images");
            items.add(json("itemId", s(product, "productId"), "itemName", s(product, "name"),
                    "itemImage", images.size() > 0 ? images.get(0).getAsString() : "",
                    "itemDescription", s(product, "description").replaceAll("<[^>]*>", ""),
                    "price", String.format("%.2f", d(o(productSummary(product), "price"), "lowest"))));
        }
        return json("statusCode", "SUCCESS", "items", items);
    }

    private Object requestPin(Call c) {
        legacyApp(c.query("appId"), "status");
        pins.put(c.query("msisdn"), code(4));
        return json("status", "SUCCESS");
    }

    private Object validatePin(Call c) {
        String pin = pins.get(s(c.body, "msisdn"));
        if (pin == null || !pin.equals(s(c.body, "pin"))) {
            return json("status", "INCORRECT_PIN");
        }
        pins.remove(s(c.body, "msisdn"));
        return json("status", "SUCCESS");
    }

    private Object subscribeSms(Call c) {
        legacyApp(s(c.body, "appId"), "status");
        legacy.put("sms|" + s(c.body, "appId") + "|" + s(c.body, "msisdn"), c.body);
        return json("status", "SUCCESS");
    }

    private Object legacyCheckout(Call c) {
        legacyApp(s(c.body, "appId"), "status");
        for (String itemId : strings(a(c.body, "itemIds"))) {
            product(itemId);
        }
        String id = s(c.body, "trxId").isEmpty() ? UUID.randomUUID().toString() : s(c.body, "trxId");
        legacy.put("order|" + id, put(c.body, "trxId", id));
        return json("status", "SUCCESS", "transactionId", id);
    }

    private Object contactInfo(Call c) {
        return json("statusCode", "SUCCESS", "deliverySupportedAreas", a(legacyApp(c.query("appId"), "statusCode"), "deliveryAreas"));
    }

    private Object updateProfile(Call c) {
        legacyApp(s(c.body, "appId"), "status");
        legacy.put("profile|" + s(c.body, "msisdn"), c.body);
        return json("status", "SUCCESS");
    }

    // ------------------------------------------------------------------ stamp cards

    private Object rewards(Call c) {
        String user = key(c.user());
        JsonArray list = new JsonArray();
        for (JsonElement element : campaigns) {
            JsonObject campaign = element.getAsJsonObject().deepCopy();
            for (JsonObject item : objects(a(campaign, "rewardItems"))) {
                JsonArray choices = new JsonArray();
                for (String productId : strings(a(item, "productIds"))) {
                    choices.add(product(productId));
                }
                item.add("products", choices);
            }
            list.add(campaign);
        }
        return json("campaigns", list, "stampCards", cardsOf(user));
    }

    private JsonObject cardsOf(String user) {
        return stampCards.computeIfAbsent(user, k -> json("onGoingCards", new JsonArray(), "redeemableCards", new JsonArray()));
    }

    private Object reserveStampCard(Call c) {
        JsonObject card = find(a(cardsOf(key(c.user())), "redeemableCards"), "id", s(c.body, "stampCardId"));
        failIf(card == null || "RESERVE".equals(s(card, "status")), 400, "ESC0101", "This stamp card cannot be redeemed");
        card.addProperty("status", "RESERVE");
        card.addProperty("reserveId", "reserve-" + UUID.randomUUID());
        card.add("reservedRewards", a(c.body, "rewards"));
        return reservation(card);
    }

    private Object cancelStampCard(Call c) {
        JsonObject card = find(a(cardsOf(key(c.user())), "redeemableCards"), "reserveId", s(c.body, "reserveId"));
        failIf(card == null, 404, "ESC0102", "No such reservation");
        JsonObject answer = reservation(card);
        card.remove("status");
        card.remove("reserveId");
        card.remove("reservedRewards");
        return answer;
    }

    private JsonObject reservation(JsonObject card) {
        JsonObject campaign = find(campaigns, "id", s(card, "campaignId"));
        return json("reserveId", s(card, "reserveId"), "campaign",
                json("name", s(campaign, "title"), "bannerImageUrl", s(campaign, "bannerImageUrl")));
    }

    // ------------------------------------------------------------------ topics and inbox

    private JsonObject topicsOf(String systemUserId, String appId) {
        Set<String> subscribed = subscriptionsOf(systemUserId);
        JsonArray all = new JsonArray();
        JsonArray mine = new JsonArray();
        for (JsonObject topic : objects(topics)) {
            if (s(topic, "appId").equals(appId)) {
                JsonObject view = json("id", s(topic, "id"), "name", s(topic, "name"),
                        "description", s(topic, "description"), "selected", subscribed.contains(s(topic, "id")));
                all.add(view);
                if (subscribed.contains(s(topic, "id"))) {
                    mine.add(view);
                }
            }
        }
        return json("systemUserId", systemUserId, "topics", all, "subscribeTopics", mine);
    }

    private Set<String> subscriptionsOf(String systemUserId) {
        return subscriptions.computeIfAbsent(systemUserId, k -> new LinkedHashSet<>());
    }

    private Object subscribe(Call c, boolean on) {
        String systemUserId = c.systemUserId();
        JsonObject topic = find(topics, "id", s(c.body, "topicId"));
        failIf(topic == null || !s(topic, "appId").equals(s(c.body, "appId")), 404, "ET0101", "No such topic: " + s(c.body, "topicId"));
        if (on) {
            subscriptionsOf(systemUserId).add(s(c.body, "topicId"));
        } else {
            subscriptionsOf(systemUserId).remove(s(c.body, "topicId"));
        }
        return topicsOf(systemUserId, s(c.body, "appId"));
    }

    private Object notifications(Call c) {
        JsonObject user = c.optionalUser();
        String systemUserId = c.header("X-System-User-Id");
        Set<String> subscribed = systemUserId == null ? Collections.<String>emptySet() : subscriptionsOf(systemUserId);
        JsonArray entries = new JsonArray();
        for (JsonObject entry : objects(inbox)) {
            boolean forUser = s(entry, "user").isEmpty() || (user != null && s(entry, "user").equalsIgnoreCase(key(user)));
            boolean forTopic = s(entry, "topicId").isEmpty() || subscribed.contains(s(entry, "topicId"));
            if (s(entry, "appId").equals(s(c.body, "appId")) && forUser && forTopic) {
                entries.add(entry);
            }
        }
        return json("consumerInboxEntries", entries);
    }

    // ------------------------------------------------------------------ postal codes and geocoding

    private Object postalCode(String path) {
        String[] parts = path.replaceAll("^/+", "").split("/");
        JsonObject postal = parts.length < 2 ? null : postalCodes.get(parts[0].toUpperCase() + "/" + parts[1]);
        if (postal == null) {
            throw new ApiError(404, new JsonObject());
        }
        return postal;
    }

    private Object geocode(Map<String, String> query) {
        Matcher components = Pattern.compile("(?i)country:([^|]*)\\|postal_code:([^|]*)").matcher(query.getOrDefault("components", ""));
        JsonObject postal = components.find() ? postalCodes.get(components.group(1).toUpperCase() + "/" + components.group(2)) : null;
        JsonArray results = new JsonArray();
        for (JsonObject place : objects(a(postal, "places"))) {
            results.add(json("formatted_address", s(place, "place name") + ", " + s(place, "state abbreviation") + " "
                    + s(postal, "post code") + ", " + s(postal, "country"), "geometry", json("location",
                    json("lat", d(place, "latitude"), "lng", d(place, "longitude")))));
        }
        return json("results", results, "status", results.size() > 0 ? "OK" : "ZERO_RESULTS");
    }

    // ------------------------------------------------------------------ seed

    private void load() {
        JsonObject seed = readSeed();
        stores.clear();
        JsonObject business = o(seed, "business");
        stores.put(s(business, "businessId"), business);
        for (JsonElement element : a(seed, "stores")) {
            JsonObject store = business.deepCopy();
            for (Map.Entry<String, JsonElement> field : element.getAsJsonObject().entrySet()) {
                store.add(field.getKey(), field.getValue());
            }
            stores.put(s(store, "businessId"), store);
        }
        categories = a(seed, "categories");
        products.clear();
        stock.clear();
        for (JsonObject product : objects(a(seed, "products"))) {
            products.put(s(product, "productId"), product);
            for (JsonObject type : objects(a(o(product, "variants"), "types"))) {
                stock.put(s(product, "productId") + "|" + s(type, "sku"), (int) d(type, "stock"));
            }
        }
        accounts.clear();
        for (JsonObject account : objects(a(seed, "accounts"))) {
            accounts.put(key(account), account);
        }
        promoCodes.clear();
        for (JsonObject promo : objects(a(seed, "promoCodes"))) {
            promo.add("usedBy", new JsonArray());
            promoCodes.put(s(promo, "code").toUpperCase(), promo);
        }
        campaigns = a(seed, "campaigns");
        stampCards.clear();
        for (Map.Entry<String, JsonElement> entry : o(seed, "stampCards").entrySet()) {
            stampCards.put(entry.getKey().toLowerCase(), entry.getValue().getAsJsonObject());
        }
        topics = a(seed, "topics");
        inbox = a(seed, "inbox");
        postalCodes.clear();
        for (JsonObject postal : objects(a(seed, "postalCodes"))) {
            postalCodes.put(s(postal, "country abbreviation").toUpperCase() + "/" + s(postal, "post code"), postal);
        }
        for (Map<?, ?> map : new Map<?, ?>[]{tokens, pins, purchases, promoReservations, subscriptions, cards, legacy}) {
            map.clear();
        }
    }

    /** stubs/backend/seed.json from the working directory, else seed.json next to this class. */
    private static JsonObject readSeed() {
        File file = new File("stubs/backend/seed.json");
        try (InputStream in = file.exists() ? new FileInputStream(file) : BackendServer.class.getResourceAsStream("seed.json");
             Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader).getAsJsonObject();
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("Cannot read the backend seed stubs/backend/seed.json", e);
        }
    }

    // ------------------------------------------------------------------ HTTP and JSON helpers

    private static JsonObject readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        String text = out.toString("UTF-8").trim();
        JsonElement body = text.isEmpty() ? null : new JsonParser().parse(text);
        return body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
    }

    /** Query values are form-decoded, as servers do: a '+' is a space, a plus comes as %2B. */
    private static Map<String, String> query(String raw) {
        Map<String, String> values = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] parts = pair.split("=", 2);
                try {
                    values.put(parts[0], parts.length < 2 ? "" : URLDecoder.decode(parts[1], "UTF-8"));
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return values;
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static JsonObject error(String code, String message) {
        return json("code", code, "message", message, "additionalErrorDetails", message, "errorMessages", new JsonArray());
    }

    private static ApiError fail(int status, String code, String message) {
        return new ApiError(status, error(code, message));
    }

    private static void failIf(boolean condition, int status, String code, String message) {
        if (condition) {
            throw fail(status, code, message);
        }
    }

    /** A JSON object of key, value pairs; JSON values are kept as they are. */
    private static JsonObject json(Object... pairs) {
        return put(new JsonObject(), pairs);
    }

    private static JsonObject put(JsonObject object, Object... pairs) {
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            object.add((String) pairs[i], value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value));
        }
        return object;
    }

    private static String s(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static double d(JsonObject object, String key) {
        String value = s(object, key);
        return value.isEmpty() ? 0 : Double.parseDouble(value);
    }

    private static boolean b(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value != null && !value.isJsonNull() && value.getAsBoolean();
    }

    private static JsonObject o(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value != null && value.isJsonObject() ? value.getAsJsonObject() : null;
    }

    private static JsonArray a(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value != null && value.isJsonArray() ? value.getAsJsonArray() : new JsonArray();
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : array) {
            list.add(element.getAsJsonObject());
        }
        return list;
    }

    private static List<String> strings(JsonArray array) {
        List<String> list = new ArrayList<>();
        for (JsonElement element : array) {
            list.add(element.getAsString());
        }
        return list;
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonObject element : objects(array)) {
            if (s(element, key).equals(value)) {
                return element;
            }
        }
        return null;
    }

    /** The amount of a {"price": {"amount": n}} field. */
    private static double price(JsonObject object) {
        return d(o(object, "price"), "amount");
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static String now() {
        return new SimpleDateFormat(DATE_FORMAT).format(new Date());
    }

    // ------------------------------------------------------------------ small types

    private interface Handler {
        Object handle(Call call);
    }

    /** An error answer: the HTTP status and the ErrorResponse body. */
    private static class ApiError extends RuntimeException {
        final int status;
        final JsonObject body;

        ApiError(int status, JsonObject body) {
            super(s(body, "code") + " " + s(body, "message"));
            this.status = status;
            this.body = body;
        }
    }

    private static class Bill {
        JsonObject quote;
        final Map<String, Integer> stock = new LinkedHashMap<>();
        String promoReservation;
    }

    private static class Purchase {
        String user;
        String store;
        String gateway;
        String promoCode;
        boolean paid;
        Map<String, Integer> stock;
        JsonObject json;
    }

    /** One request: path parameters, JSON body, query, and the caller. */
    private class Call {
        final HttpExchange exchange;
        final String base;
        final List<String> params;
        final JsonObject body;

        Call(HttpExchange exchange, String base, List<String> params, JsonObject body) {
            this.exchange = exchange;
            this.base = base;
            this.params = params;
            this.body = body;
        }

        String param(int index) {
            return params.get(index);
        }

        String query(String name) {
            return BackendServer.query(exchange.getRequestURI().getRawQuery()).getOrDefault(name, "");
        }

        String header(String name) {
            String value = exchange.getRequestHeaders().getFirst(name);
            return value == null || value.trim().isEmpty() ? null : value.trim();
        }

        /** The business or store named by the first path parameter. */
        JsonObject store() {
            JsonObject store = stores.get(param(0));
            failIf(store == null, 404, "E2101", "No such business: " + param(0));
            return store;
        }

        /** The signed-in account; 401 E1001 without a known token. */
        JsonObject user() {
            JsonObject user = optionalUser();
            failIf(user == null, 401, "E1001", "Authentication failed");
            return user;
        }

        /** Null without a token; 401 E1001 for a token the server never issued. */
        JsonObject optionalUser() {
            String token = header("Authorization");
            if (token == null) {
                return null;
            }
            String user = tokens.get(token.replaceFirst("(?i)^Bearer\\s+", ""));
            failIf(user == null || !accounts.containsKey(user), 401, "E1001", "Authentication failed");
            return accounts.get(user);
        }

        /** The X-System-User-Id header, or a new id when the caller has none yet. */
        String systemUserId() {
            String id = header("X-System-User-Id");
            return id != null ? id : "su-" + UUID.randomUUID();
        }
    }
}
