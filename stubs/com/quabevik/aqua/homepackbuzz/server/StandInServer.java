/*
 * A small working replacement for the Homepackbuzz servers the launcher talks to, which can't be
 * had here: the Homepackbuzz REST API with its OAuth sign-in and token calls, the apps server
 * (/api/v1/...) and the stats server (/event). It runs on localhost with the JDK's
 * com.sun.net.httpserver, plain HTTP on one port and HTTPS on another (0 = any free port; the
 * client sends relative "https:/..." paths to its SSL port). The HTTPS key is a self-signed
 * localhost certificate made with the JDK's keytool at start; installClientTrust() makes
 * HttpsURLConnection trust it. Nothing is canned: it keeps what it is sent (users who sign up,
 * sessions, codes and tokens, uploaded homepacks and their icons and files, downloads, apply
 * actions, push registrations, referrers, stats events) and answers from that. What no call of
 * the app sends (app versions, notifications, app preferences, app categories, stats policy,
 * country default homepacks, app kinds) is given to it by the test or the start command through
 * the public methods below; asked for something it doesn't have, it answers 404.
 *
 * Run alone: java ... com.quabevik.aqua.homepackbuzz.server.StandInServer [httpPort [httpsPort
 * [oauthClientId oauthClientSecret]]]
 * (defaults 18089 and 18443, the ports the string resources homepackbuzz_service_*,
 * homepackbuzz_stats_service_* and apps_service_* name).
 */
package com.quabevik.aqua.homepackbuzz.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.codehaus.jackson.map.ObjectMapper;

public class StandInServer {
    public static final int DEFAULT_HTTP_PORT = 18089;
    public static final int DEFAULT_HTTPS_PORT = 18443;
    private static final String DEVICE_ID_HEADER = "X-BUZZ-DEVICE-ID";
    private static final String SESSION_COOKIE = "HPBSESSION";
    private static final char[] KEY_PASSWORD = "standin".toCharArray();

    private final ObjectMapper json = new ObjectMapper();
    private final AtomicLong ids = new AtomicLong(1);
    private final int requestedHttpPort;
    private final int requestedHttpsPort;
    private HttpServer http;
    private HttpsServer https;
    private SSLContext sslContext;
    private long accessTokenLifetimeMs = 60L * 60L * 1000L;

    // what it has been sent
    private final Map<String, String> clients = new LinkedHashMap<String, String>();
    private final Map<Long, User> users = new LinkedHashMap<Long, User>();
    private final Map<String, Long> sessions = new LinkedHashMap<String, Long>();
    private final Map<String, Code> codes = new LinkedHashMap<String, Code>();
    private final Map<String, Token> accessTokens = new LinkedHashMap<String, Token>();
    private final Map<String, Long> refreshTokens = new LinkedHashMap<String, Long>();
    private final List<String> deviceIds = new ArrayList<String>();
    private final Map<Long, Homepack> homepacks = new LinkedHashMap<Long, Homepack>();
    private final Map<Long, Part> myicons = new LinkedHashMap<Long, Part>();
    private final List<Map<String, Object>> homepackActions = new ArrayList<Map<String, Object>>();
    private final Map<String, Object> pushRegistrations = new LinkedHashMap<String, Object>();
    private final List<Map<String, String>> referrers = new ArrayList<Map<String, String>>();
    private final List<Object> statsEvents = new ArrayList<Object>();
    private final List<Object> appStats = new ArrayList<Object>();
    private final Map<String, Map<String, Object>> appVersions = new LinkedHashMap<String, Map<String, Object>>();
    private final List<Map<String, Object>> notifications = new ArrayList<Map<String, Object>>();
    private final List<Map<String, Object>> appPreferences = new ArrayList<Map<String, Object>>();
    private final Map<String, String> appCategories = new LinkedHashMap<String, String>();
    private final ContentStandIn content = new ContentStandIn();
    private final Map<Long, Map<String, Object>> screenEffects = new LinkedHashMap<Long, Map<String, Object>>();
    private final Map<String, byte[]> screenEffectImages = new LinkedHashMap<String, byte[]>();
    private final Map<String, Map<String, Object>> iconStyles = new LinkedHashMap<String, Map<String, Object>>();
    private final Map<String, byte[]> iconStyleImages = new LinkedHashMap<String, byte[]>();
    private final Map<Long, String> myiconApps = new LinkedHashMap<Long, String>();
    private Object statsPolicy;
    private final Map<String, String> shortUrls = new LinkedHashMap<String, String>();
    private final List<Map<String, Object>> themeWizardTemplates = new ArrayList<Map<String, Object>>();

    public StandInServer(int httpPort, int httpsPort) {
        this.requestedHttpPort = httpPort;
        this.requestedHttpsPort = httpsPort;
    }

    public static void main(String[] args) throws Exception {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_HTTP_PORT;
        int httpsPort = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_HTTPS_PORT;
        StandInServer server = new StandInServer(httpPort, httpsPort).start();
        if (args.length > 3)
            server.registerClient(args[2], args[3]);
        System.out.println("Homepackbuzz stand-in on http://localhost:" + server.getHttpPort()
                + " and https://localhost:" + server.getHttpsPort());
    }

    public synchronized StandInServer start() throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        sslContext = createSslContext();
        http = HttpServer.create(new InetSocketAddress(loopback, requestedHttpPort), 0);
        https = HttpsServer.create(new InetSocketAddress(loopback, requestedHttpsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        HttpHandler handler = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        };
        for (HttpServer server : new HttpServer[] { http, https }) {
            server.createContext("/", handler);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        return this;
    }

    public synchronized void stop() {
        if (http != null)
            http.stop(0);
        if (https != null)
            https.stop(0);
    }

    public int getHttpPort() {
        return http.getAddress().getPort();
    }

    public int getHttpsPort() {
        return https.getAddress().getPort();
    }

    /** Makes HttpsURLConnection (which the clients' RestTemplates use) trust this server's certificate. */
    public void installClientTrust() {
        HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
    }

    // ---- what the test or the start command gives it ----

    public synchronized void registerClient(String clientId, String clientSecret) {
        clients.put(clientId, clientSecret);
    }

    public synchronized long signUp(String username, String password, String fullName) {
        return createUser(username, password, fullName).id;
    }

    public synchronized void setAccessTokenLifetimeMillis(long millis) {
        accessTokenLifetimeMs = millis;
    }

    public synchronized void publishAppVersion(String packageName, int versionCode, String versionName, String url) {
        Map<String, Object> version = new LinkedHashMap<String, Object>();
        version.put("versionCode", versionCode);
        version.put("versionName", versionName);
        version.put("url", url);
        appVersions.put(packageName, version);
    }

    /** A notification for every device (userId null) or for one user's list. */
    public synchronized void sendNotification(Long userId, String title, String text, String link) {
        Map<String, Object> n = new LinkedHashMap<String, Object>();
        n.put("id", (int) ids.getAndIncrement());
        n.put("type", 0);
        n.put("title", title);
        n.put("text", text);
        n.put("ticker", title);
        n.put("link", link);
        n.put("when", System.currentTimeMillis());
        n.put("dateCreated", System.currentTimeMillis());
        n.put("userId", userId);
        n.put("read", false);
        notifications.add(n);
    }

    public synchronized void addAppPreference(String kind, String title) {
        Map<String, Object> p = new LinkedHashMap<String, Object>();
        p.put("kind", kind);
        p.put("title", title);
        appPreferences.add(p);
    }

    /** The store category the apps server knows for a package (e.g. "PHOTOGRAPHY"). */
    public synchronized void setAppCategory(String packageName, String category) {
        appCategories.put(packageName, category);
    }

    /**
     * A screen effect the service offers (launcher-effect list): its fields as that list carries
     * them (id, type, menuTitleEn, typeValues, ...) and its main and sub images by name, which it
     * lists under images and imagesSub and serves from its image path (/thumb/{size}/?fname=name).
     */
    public synchronized void publishScreenEffect(Map<String, Object> effect, Map<String, byte[]> images, Map<String, byte[]> subImages) {
        Map<String, Object> published = new LinkedHashMap<String, Object>(effect);
        published.put("images", new ArrayList<String>(images.keySet()));
        published.put("imagesSub", new ArrayList<String>(subImages.keySet()));
        screenEffectImages.putAll(images);
        screenEffectImages.putAll(subImages);
        screenEffects.put(((Number) effect.get("id")).longValue(), published);
    }

    /**
     * A theme wizard template built on an uploaded homepack: its name, its panels as the service
     * lists them (index and methods: a photo cell's grid "x,y,spanX,spanY", or none for the panel
     * background, hasCroppedImage and the filters as data of type and params) and the resources
     * (image URLs that merge filters name by position).
     */
    public synchronized void publishThemeWizardTemplate(long homepackId, String name, List<?> panels, String... resources) {
        Homepack homepack = homepack(String.valueOf(homepackId));
        Map<String, Object> t = new LinkedHashMap<String, Object>();
        t.put("id", ids.getAndIncrement());
        t.put("name", name);
        t.put("description", homepack.fields.get("description"));
        t.put("homepackId", homepack.id);
        t.put("homepackThumbnailFilename", null);
        t.put("homepackThumbnailColor", "#ffffff");
        t.put("dateUpdated", System.currentTimeMillis());
        t.put("panels", panels);
        List<String> list = new ArrayList<String>();
        Collections.addAll(list, resources);
        t.put("resources", list);
        themeWizardTemplates.add(t);
    }

    // ---- floating button decorations (quick access host's getLiveDecorations) ----
    private final List<Object> decorations = new ArrayList<Object>();
    private final Map<String, byte[]> decorationImages = new LinkedHashMap<String, byte[]>();

    /**
     * A floating button decoration on offer, with its images by kind (STANDARD, STANDARD_LEFT,
     * MOVING, EXTEND), listed by /api/getLiveDecorations and served under /decoration/{id}/.
     */
    public synchronized void publishDecoration(long id, Map<String, byte[]> images) {
        Map<String, Object> d = new LinkedHashMap<String, Object>();
        d.put("id", id);
        d.put("name", "decoration " + id);
        d.put("version", 1);
        d.put("image_base_url", "https://localhost:" + getHttpsPort() + "/decoration/" + id);
        Map<String, Object> files = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, byte[]> image : images.entrySet()) {
            String name = id + "_" + image.getKey().toLowerCase() + ".png";
            decorationImages.put("/decoration/" + id + "/" + name, image.getValue());
            Map<String, Object> file = new LinkedHashMap<String, Object>();
            file.put("decoration_image_type", image.getKey());
            file.put("image_filename", name);
            files.put(image.getKey(), file);
        }
        d.put("images", files);
        decorations.add(d);
    }

    /** The search, card and weather content it serves (see ContentStandIn). */
    /**
     * Publishes an icon style (its icon place and scale in percent of the frame) with its images
     * by kind ("title", "base", "mask", "overlay"), served under /iconstyle/{id}/{kind}.png.
     */
    public synchronized void publishIconStyle(String id, int position, double iconX, double iconY, double iconScale, Map<String, byte[]> images) {
        Map<String, Object> style = new LinkedHashMap<String, Object>();
        style.put("id", id);
        style.put("version", 1);
        style.put("position", position);
        style.put("dateUpdated", System.currentTimeMillis());
        style.put("iconX", iconX);
        style.put("iconY", iconY);
        style.put("iconScale", iconScale);
        for (Map.Entry<String, byte[]> image : images.entrySet()) {
            String path = "/iconstyle/" + id + "/" + image.getKey() + ".png";
            iconStyleImages.put(path, image.getValue());
            style.put(image.getKey() + "Image", path);
        }
        iconStyles.put(id, style);
    }

    /**
     * Publishes a my-icon (a PNG) made for an app's package: recommended for that app's items and
     * served at /myicon/{id}/file. Returns its id.
     */
    public synchronized long publishMyIcon(String packageName, byte[] png) {
        Part part = new Part();
        part.name = "myicon";
        part.contentType = "image/png";
        part.data = png;
        long id = ids.getAndIncrement();
        myicons.put(id, part);
        myiconApps.put(id, packageName);
        return id;
    }

    // ---- animated my-icons: an APNG animating a still my-icon, recommended for an app ----
    private final Map<Long, byte[]> animatedMyicons = new LinkedHashMap<Long, byte[]>();
    private final Map<Long, Long> animatedStills = new LinkedHashMap<Long, Long>();
    private final Map<Long, String> animatedApps = new LinkedHashMap<Long, String>();

    /**
     * Publishes an animated my-icon (an APNG) with its still PNG for an app's package: recommended
     * for that app's items (recommendAnimatedMyicon) and served at /animatedmyicon/{id}/file, the
     * still at /myicon/{id}/file. Returns the animated icon's id.
     */
    public synchronized long publishAnimatedMyIcon(String packageName, byte[] png, byte[] apng) {
        long stillId = publishMyIcon(packageName, png);
        myiconApps.remove(stillId); // recommended only as the animation's still
        long id = ids.getAndIncrement();
        animatedMyicons.put(id, apng);
        animatedStills.put(id, stillId);
        animatedApps.put(id, packageName);
        return id;
    }

    // ---- apps in the store: their info and the apps recommended in place of others ----
    private final Map<String, Map<String, Object>> storeApps = new LinkedHashMap<String, Map<String, Object>>();
    private final Map<String, List<String>> storeAppRecommendedFor = new LinkedHashMap<String, List<String>>();

    /** An app in the store (free, rated 4): its info, and recommended in place of each app named after it. */
    public synchronized void publishStoreApp(String packageName, String title, String kind, String... recommendedFor) {
        Map<String, Object> app = new LinkedHashMap<String, Object>();
        app.put("application", packageName);
        app.put("packageName", packageName);
        app.put("title", title);
        app.put("kind", kind);
        app.put("price", "0");
        app.put("ratingValue", 4.0);
        storeApps.put(packageName, app);
        storeAppRecommendedFor.put(packageName, java.util.Arrays.asList(recommendedFor));
    }

    /** /api/v1/app/package/{pkg}/info and /api/v1/app/matching_list/{pkg}/items, or null. */
    private Object storeAppAnswer(String[] seg) {
        if (seg.length != 6 || !seg[2].equals("app"))
            return null;
        if (seg[3].equals("package") && seg[5].equals("info")) {
            if (!storeApps.containsKey(seg[4]))
                throw new Reply(404, "no such app");
            return storeApps.get(seg[4]);
        }
        if (!seg[3].equals("matching_list") || !seg[5].equals("items"))
            return null;
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (Map.Entry<String, List<String>> e : storeAppRecommendedFor.entrySet())
            if (e.getValue().contains(seg[4]))
                items.add(storeApps.get(e.getKey()));
        return Collections.singletonMap("items", items);
    }

    // ---- my-icons under another user's copyright: the homepack each came from ----
    private final Map<Long, Long> prohibitedMyicons = new LinkedHashMap<Long, Long>();

    /** The my-icon myiconId is the copyright of the maker of homepack originalHomepackId. */
    public synchronized void publishProhibitedMyicon(long myiconId, long originalHomepackId) {
        prohibitedMyicons.put(myiconId, originalHomepackId);
    }

    /** POST /api/v0/getProhibitedMyicons (id=...): those of the asked my-icons under copyright, each with its homepack. */
    private Object prohibitedMyicons(Request r) {
        List<Object> list = new ArrayList<Object>();
        for (String id : r.params("id"))
            if (isNumber(id) && prohibitedMyicons.containsKey(Long.valueOf(id))) {
                Map<String, Object> icon = new LinkedHashMap<String, Object>();
                icon.put("myiconId", Long.valueOf(id));
                icon.put("originalHomepackId", prohibitedMyicons.get(Long.valueOf(id)));
                list.add(icon);
            }
        return list;
    }

    // ---- the install wizard's country default homepacks and the apps server's app kinds ----
    private final List<Map<String, Object>> countryDefaults = new ArrayList<Map<String, Object>>();
    private final Map<String, String> appKinds = new LinkedHashMap<String, String>();

    /**
     * A homepack the service offers as a country default (getCountryDefaultHomepacks), made by the
     * user makerId of its files (homepack.xml, files.zip) and listed with its panel screenshots,
     * each served at /homepack/screenshot/{homepack}_{screenshot}.jpg. Returns its id.
     */
    public synchronized long publishCountryDefaultHomepack(long makerId, Map<String, byte[]> files, byte[]... screenshots) {
        Homepack homepack = new Homepack();
        homepack.id = ids.getAndIncrement();
        homepack.userId = makerId;
        homepack.dateCreated = System.currentTimeMillis();
        for (Map.Entry<String, byte[]> file : files.entrySet()) {
            Part part = new Part();
            part.name = part.filename = file.getKey();
            part.data = file.getValue();
            homepack.parts.add(part);
        }
        homepacks.put(homepack.id, homepack);
        List<String> urls = new ArrayList<String>();
        List<Long> screenshotIds = new ArrayList<Long>();
        for (byte[] screenshot : screenshots) {
            long id = ids.getAndIncrement();
            panelScreenshots.put(id, screenshot);
            urls.add("/homepack/screenshot/" + homepack.id + "_" + id + ".jpg");
            screenshotIds.add(id);
        }
        Map<String, Object> entry = new LinkedHashMap<String, Object>();
        entry.put("homepackId", homepack.id);
        entry.put("screenshotUrls", urls);
        entry.put("screenshotIds", screenshotIds);
        countryDefaults.add(entry);
        return homepack.id;
    }

    /** The kind the apps server knows for a package's apps (e.g. "EMAIL"; /api/v1/appkind/of/components). */
    public synchronized void publishAppKind(String packageName, String kind) {
        appKinds.put(packageName, kind);
    }

    public ContentStandIn getContent() {
        return content;
    }

    public synchronized void setStatsPolicy(Object policy) {
        statsPolicy = policy;
    }

    // ---- what it keeps, for the test to look at ----

    public synchronized List<Long> getHomepackIds() {
        return new ArrayList<Long>(homepacks.keySet());
    }

    public synchronized Map<String, byte[]> getHomepackFiles(long homepackId) {
        Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
        Homepack homepack = homepacks.get(homepackId);
        if (homepack != null)
            for (Part part : homepack.parts)
                files.put(part.name, part.data);
        return files;
    }

    public synchronized List<Map<String, Object>> getHomepackActions() {
        return new ArrayList<Map<String, Object>>(homepackActions);
    }

    public synchronized Map<String, Object> getPushRegistrations() {
        return new LinkedHashMap<String, Object>(pushRegistrations);
    }

    public synchronized List<Map<String, String>> getReferrers() {
        return new ArrayList<Map<String, String>>(referrers);
    }

    public synchronized List<Object> getStatsEvents() {
        return new ArrayList<Object>(statsEvents);
    }

    public synchronized List<Object> getAppStats() {
        return new ArrayList<Object>(appStats);
    }

    public synchronized List<String> getDeviceIds() {
        return new ArrayList<String>(deviceIds);
    }

    public synchronized boolean isAccessTokenValid(String accessToken) {
        Token token = accessTokens.get(accessToken);
        return token != null && token.expires > System.currentTimeMillis();
    }

    // ---- the requests ----

    private static class User {
        long id;
        String username;
        String password;
        String fullName;
        final Map<Long, Long> downloads = new LinkedHashMap<Long, Long>(); // homepack id -> time
    }

    private static class Code {
        long userId;
        String clientId;
        String redirectUri;
    }

    private static class Token {
        long userId;
        long expires;
    }

    private static class Part {
        String name;
        String filename;
        String contentType;
        byte[] data;
    }

    private static class Homepack {
        long id;
        long userId;
        long dateCreated;
        final Map<String, String> fields = new LinkedHashMap<String, String>();
        final List<Part> parts = new ArrayList<Part>();
        final List<Long> myiconIds = new ArrayList<Long>();
        int applyCount;
    }

    private static class Reply extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final String location;

        Reply(int status, String message) {
            this(status, message, null);
        }

        Reply(int status, String message, String location) {
            super(message);
            this.status = status;
            this.location = location;
        }
    }

    private static class Request {
        HttpExchange exchange;
        String method;
        String path;
        Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
        List<Part> parts = new ArrayList<Part>();
        byte[] body;

        String param(String name) {
            List<String> values = params.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        List<String> params(String name) {
            List<String> values = params.get(name);
            return values == null ? Collections.<String>emptyList() : values;
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            Request request = read(exchange);
            deviceId(exchange);
            Object result;
            synchronized (this) {
                result = route(request);
            }
            if (result instanceof String) {
                send(exchange, 200, "text/html;charset=UTF-8", ((String) result).getBytes(StandardCharsets.UTF_8));
            } else if (result instanceof byte[]) {
                send(exchange, 200, "application/octet-stream", (byte[]) result);
            } else if (result == null) {
                send(exchange, 200, null, new byte[0]);
            } else {
                send(exchange, 200, "application/json;charset=UTF-8", json.writeValueAsBytes(result));
            }
        } catch (Reply reply) {
            if (reply.location != null)
                exchange.getResponseHeaders().set("Location", reply.location);
            Map<String, Object> error = new LinkedHashMap<String, Object>();
            error.put("error", reply.getMessage());
            send(exchange, reply.status, "application/json;charset=UTF-8", json.writeValueAsBytes(error));
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        if (contentType != null)
            exchange.getResponseHeaders().set("Content-Type", contentType);
        boolean noBody = "HEAD".equals(exchange.getRequestMethod()) || status == 204 || status == 304;
        exchange.sendResponseHeaders(status, noBody ? -1 : body.length);
        if (!noBody) {
            OutputStream os = exchange.getResponseBody();
            os.write(body);
            os.close();
        }
    }

    /** A device that sends "NULL" gets an id, which the client keeps and sends from then on. */
    private synchronized void deviceId(HttpExchange exchange) {
        String sent = exchange.getRequestHeaders().getFirst(DEVICE_ID_HEADER);
        if (sent == null)
            return;
        if ("NULL".equals(sent) || !deviceIds.contains(sent)) {
            String id = "NULL".equals(sent) ? UUID.randomUUID().toString() : sent;
            deviceIds.add(id);
            exchange.getResponseHeaders().set(DEVICE_ID_HEADER, id);
        }
    }

    private Object route(Request r) throws Exception {
        String p = r.path;
        String m = r.method;
        String[] seg = p.substring(1).split("/");

        // sign-in
        if (p.equals("/user/signup"))
            return signUp(r);
        if (p.equals("/login"))
            return login(r);
        if (p.equals("/oauth/authorize"))
            return authorize(r);
        if (p.equals("/oauth/token"))
            return token(r);
        if (p.equals("/logout"))
            return logout(r);

        // homepacks and icons
        if (p.equals("/homepack/new") && m.equals("POST"))
            return uploadHomepack(r);
        if (seg.length == 2 && seg[0].equals("homepack") && isNumber(seg[1]))
            return homepackInfo(homepack(seg[1]));
        if (seg.length == 3 && seg[0].equals("homepack") && seg[2].equals("xml")) {
            Homepack homepack = homepack(seg[1]);
            if (!"false".equals(r.param("download")))
                recordDownload(r, homepack.id);
            return partNamed(homepack, "homepack.xml").data;
        }
        if (seg.length == 4 && seg[0].equals("homepack") && seg[2].equals("action"))
            return homepackAction(r, homepack(seg[1]), seg[3]);
        if (p.equals("/api/checkHomepackDownloadability"))
            return downloadability(homepack(r.param("homepack_id")), r.param("xml_version"));
        if (p.equals("/api/v0/getShareHomepackShortUrl"))
            return shortUrl(homepack(r.param("id")), r.param("medium"));
        if (seg.length == 2 && seg[0].equals("s"))
            return redirectShortUrl(seg[1]);
        if (p.equals("/api/v0/themewizard/templates"))
            return themeWizardTemplates;
        if (p.equals("/homepack/download/files"))
            return filesZip(homepack(r.param("id")));
        if (p.equals("/homepack/download/screenshot") || p.startsWith("/homepack/screenshot/"))
            return panelScreenshot(p.startsWith("/homepack/screenshot/") ? p.replaceAll(".*_|\\..*", "") : r.param("id"));
        if (p.equals("/homepack/download/thumbnail"))
            return screenshot(homepack(r.param("id")));
        if (seg.length >= 3 && seg[0].equals("myicon") && p.endsWith("/file"))
            return myicon(seg[1]).data;

        // screen effects and their images
        if (p.equals("/api/v0/launcher-effect")) {
            List<Object> list = new ArrayList<Object>();
            for (Map<String, Object> effect : screenEffects.values())
                list.add(Collections.singletonMap("effect", effect));
            return list;
        }
        if (seg[0].equals("thumb")) {
            byte[] image = screenEffectImages.get(r.param("fname"));
            if (image == null)
                throw new Reply(404, "no image " + r.param("fname"));
            return image;
        }
        // my-icons recommended for the app of componentName ("package/activity"), still and
        // animated
        if (p.equals("/api/v0/icon/recommend")) {
            List<Object> list = new ArrayList<Object>();
            String component = String.valueOf(r.param("componentName"));
            for (Map.Entry<Long, String> icon : myiconApps.entrySet()) {
                if (!icon.getValue().equals(component.split("/")[0]))
                    continue;
                list.add(recommendedIcon(icon.getKey(), myicons.get(icon.getKey()).data));
            }
            return page(r, list);
        }
        if (p.equals("/api/v0/icon/recommendAnimatedMyicon")) {
            List<Object> list = new ArrayList<Object>();
            for (Map.Entry<Long, Long> icon : animatedStills.entrySet()) {
                if (!animatedApps.get(icon.getKey()).equals(String.valueOf(r.param("componentName")).split("/")[0]))
                    continue;
                Map<String, Object> info = recommendedIcon(icon.getKey(), myicons.get(icon.getValue()).data);
                info.put("myIconId", icon.getValue());
                list.add(info);
            }
            return page(r, list);
        }
        if (seg.length >= 3 && seg[0].equals("animatedmyicon") && p.endsWith("/file") && isNumber(seg[1])
                && animatedMyicons.containsKey(Long.valueOf(seg[1])))
            return animatedMyicons.get(Long.valueOf(seg[1]));

        // icon styles: all of them when one changed after the time the client asks from
        if (p.equals("/api/v0/icon/styles")) {
            long since = r.param("dateUpdated") != null ? Long.parseLong(r.param("dateUpdated")) : 0;
            boolean updated = false;
            for (Map<String, Object> style : iconStyles.values())
                updated |= ((Long) style.get("dateUpdated")) > since;
            Map<String, Object> result = new LinkedHashMap<String, Object>();
            result.put("updated", updated);
            result.put("content", new ArrayList<Object>(iconStyles.values()));
            return result;
        }
        if (seg.length == 5 && p.startsWith("/api/v0/icon/style/")) {
            if (!iconStyles.containsKey(seg[4]))
                throw new Reply(404, "no icon style " + seg[4]);
            return iconStyles.get(seg[4]);
        }
        if (iconStyleImages.containsKey(p))
            return iconStyleImages.get(p);
        if (p.equals("/api/getLiveDecorations"))
            return page(r, decorations);
        if (decorationImages.containsKey(p))
            return decorationImages.get(p);

        // push and analytics
        if (p.equals("/gcm/addRegistrationId")) {
            pushRegistrations.put(r.param("id"), r.param("id"));
            return null;
        }
        if (p.equals("/gcm/removeRegistrationId") || p.equals("/api/v0/removeBaiduPushId")) {
            pushRegistrations.remove(r.param("id"));
            return null;
        }
        if (p.equals("/api/v0/updateGcmeExtraData") || p.equals("/api/v0/updateBaiduPushExtraData")) {
            Map<?, ?> data = json.readValue(r.body, Map.class);
            Object key = data.containsKey("registrationId") ? data.get("registrationId") : data.get("channelId");
            pushRegistrations.put(String.valueOf(key != null ? key : r.exchange.getRequestHeaders().getFirst(DEVICE_ID_HEADER)), data);
            return null;
        }
        if (p.equals("/api/v0/analytics/ReferrerInfo")) {
            Map<String, String> referrer = new LinkedHashMap<String, String>();
            referrer.put("device_id", r.param("device_id"));
            referrer.put("referrer", r.param("referrer"));
            referrers.add(referrer);
            return null;
        }
        if (p.equals("/api/v0/getPullingNotification"))
            return latestNotification();
        if (p.equals("/api/v0/getPulling")) {
            // The filtered form: the same notification with the filters it was sent with (none).
            @SuppressWarnings("unchecked") Map<String, Object> n = new LinkedHashMap<String, Object>((Map<String, Object>) latestNotification());
            n.put("filter", new ArrayList<Object>());
            return n;
        }
        if (p.equals("/api/checkAppUpdate"))
            return checkAppUpdate(r);

        // the signed-in user's things
        if (p.startsWith("/api/v0/auth/"))
            return authApi(r, p.substring("/api/v0/auth/".length()), user(r));

        // public lists
        if (p.equals("/api/v0/getStaffpickHomepacks") || p.equals("/api/v0/searchHomepacks")
                || p.equals("/api/v0/getCategoryHomepacks") || p.equals("/api/v0/getColorCategoryHomepacks")) {
            List<Object> list = new ArrayList<Object>();
            String query = r.param("q");
            String category = r.param("category");
            for (Homepack homepack : homepacks.values()) {
                String description = homepack.fields.get("description");
                if (query != null && (description == null || !description.contains(query)))
                    continue;
                if (category != null && !category.equals(homepack.fields.get("category")))
                    continue;
                list.add(homepackInfo(homepack));
            }
            return page(r, list);
        }
        if (p.equals("/api/v0/getHomepackMyIcons")) {
            List<Object> list = new ArrayList<Object>();
            for (Long id : homepack(r.param("id")).myiconIds)
                list.add(myiconInfo(id, homepack(r.param("id"))));
            return page(r, list);
        }
        if (p.equals("/api/v0/getProhibitedMyicons"))
            return prohibitedMyicons(r);
        if (p.equals("/api/v0/getCountryDefaultHomepacks"))
            return countryDefaults;
        if (p.equals("/api/v0/getHomepackAndMyIcons") || p.equals("/api/v0/getDetailedHomepack")) {
            List<Object> list = new ArrayList<Object>();
            List<String> wanted = new ArrayList<String>();
            for (String id : r.params("id"))
                Collections.addAll(wanted, id.split(","));
            for (String id : wanted)
                if (homepacks.containsKey(Long.valueOf(id)))
                    list.add(homepackInfo(homepacks.get(Long.valueOf(id))));
            return list;
        }

        // stats server and apps server
        if (p.equals("/event") && m.equals("POST")) {
            client(r);
            statsEvents.addAll((List<?>) json.readValue(r.body, Map.class).get("items"));
            return null;
        }
        if (p.equals("/api/v1/app/stats") && m.equals("POST")) {
            appStats.add(json.readValue(r.body, Object.class));
            return null;
        }
        if (p.equals("/api/v1/app/stats/policy")) {
            if (statsPolicy == null)
                throw new Reply(404, "no stats policy");
            return statsPolicy;
        }
        if (p.equals("/api/v1/apppreference/all"))
            return appPreferences;
        if (p.equals("/api/v1/appcategories") && m.equals("POST")) {
            // The category of each package asked for; null for one it doesn't know.
            Map<String, String> categories = new LinkedHashMap<String, String>();
            for (Object packageName : json.readValue(r.body, List.class))
                categories.put((String) packageName, appCategories.get(packageName));
            return categories;
        }
        if (p.equals("/api/v1/appkind/of/components") && m.equals("POST")) {
            // The kind of each component asked for ("package/class"), by its package; null for one it doesn't know.
            Map<String, String> kinds = new LinkedHashMap<String, String>();
            for (Object component : json.readValue(r.body, List.class))
                kinds.put((String) component, appKinds.get(((String) component).split("/")[0]));
            return kinds;
        }
        Object storeApp = storeAppAnswer(seg);
        if (storeApp != null)
            return storeApp;
        if (content.handles(p)) {
            Object answer = content.answer(p, m, r.params, r.body);
            if (answer != null)
                return answer;
        }

        throw new Reply(404, "not found: " + p);
    }

    // ---- sign-in ----

    private User createUser(String username, String password, String fullName) {
        for (User user : users.values())
            if (user.username.equals(username))
                throw new Reply(409, "username taken");
        User user = new User();
        user.id = ids.getAndIncrement();
        user.username = username;
        user.password = password;
        user.fullName = fullName != null ? fullName : username;
        users.put(user.id, user);
        return user;
    }

    private Object signUp(Request r) {
        if (r.param("username") == null || r.param("password") == null)
            throw new Reply(400, "username and password needed");
        User user = createUser(r.param("username"), r.param("password"), r.param("fullName"));
        startSession(r, user);
        throw new Reply(302, "signed up", "/user/signup/complete");
    }

    private Object login(Request r) {
        if (r.param("username") == null)
            return "<html><body><form method=\"post\" action=\"/login\">"
                    + "<input name=\"username\"/><input name=\"password\" type=\"password\"/>"
                    + "<button type=\"submit\">Sign in</button></form></body></html>";
        User user = findUser(r.param("username"), r.param("password"));
        if (user == null)
            throw new Reply(302, "bad credentials", "/login?error");
        startSession(r, user);
        throw new Reply(302, "signed in", "/");
    }

    private User findUser(String username, String password) {
        for (User user : users.values())
            if (user.username.equals(username) && user.password.equals(password))
                return user;
        return null;
    }

    private void startSession(Request r, User user) {
        String session = UUID.randomUUID().toString();
        sessions.put(session, user.id);
        r.exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + session + "; Path=/");
    }

    private Long sessionUser(Request r) {
        String cookies = r.exchange.getRequestHeaders().getFirst("Cookie");
        if (cookies != null)
            for (String cookie : cookies.split(";")) {
                String[] nameValue = cookie.trim().split("=", 2);
                if (nameValue.length == 2 && nameValue[0].equals(SESSION_COOKIE))
                    return sessions.get(nameValue[1]);
            }
        return null;
    }

    private Object authorize(Request r) {
        String clientId = r.param("client_id");
        String redirectUri = r.param("redirect_uri");
        if (!clients.containsKey(clientId))
            throw new Reply(302, "unknown client", "/oauth/error/unauthorized");
        Long userId = sessionUser(r);
        if (userId == null)
            throw new Reply(302, "sign in first", "/login");
        Code code = new Code();
        code.userId = userId;
        code.clientId = clientId;
        code.redirectUri = redirectUri;
        String value = UUID.randomUUID().toString();
        codes.put(value, code);
        // The request's response_type and state parameters are ignored, and the redirect carries
        // only the code, unlike OAuth 2.0, which requires response_type=code and returns any state
        // the client sent.
        throw new Reply(302, "authorized", redirectUri + (redirectUri.contains("?") ? "&" : "?") + "code=" + value);
    }

    /** The OAuth client from the Basic Authorization header; a wrong one is 401. */
    private String client(Request r) {
        String auth = r.exchange.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("Basic ")) {
            // The id and secret are compared exactly as decoded from Base64, unlike OAuth 2.0,
            // which form-urlencodes each of them before Basic encoding. Credentials sent as
            // client_id and client_secret form parameters are not read here and end in 401, though
            // OAuth 2.0 also allows that form.
            String[] idSecret = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
            if (idSecret.length == 2 && clients.containsKey(idSecret[0]) && clients.get(idSecret[0]).equals(idSecret[1]))
                return idSecret[0];
        }
        // This 401 carries no WWW-Authenticate header, unlike OAuth 2.0, which requires one when
        // the client authenticated with the Authorization header.
        throw new Reply(401, "unauthorized client");
    }

    private Object token(Request r) {
        String clientId = client(r);
        String grantType = r.param("grant_type");
        long userId;
        if ("authorization_code".equals(grantType)) {
            Code code = codes.remove(r.param("code"));
            if (code == null || !code.clientId.equals(clientId) || !String.valueOf(code.redirectUri).equals(r.param("redirect_uri")))
                throw new Reply(400, "invalid_grant");
            userId = code.userId;
        } else if ("refresh_token".equals(grantType)) {
            Long owner = refreshTokens.remove(r.param("refresh_token"));
            if (owner == null)
                throw new Reply(400, "invalid_grant");
            userId = owner;
            for (Token token : accessTokens.values())
                if (token.userId == userId)
                    token.expires = 0;
        } else if ("password".equals(grantType)) {
            User user = findUser(r.param("username"), r.param("password"));
            if (user == null)
                throw new Reply(400, "invalid_grant");
            userId = user.id;
        } else {
            throw new Reply(400, "unsupported_grant_type");
        }
        Token token = new Token();
        token.userId = userId;
        token.expires = System.currentTimeMillis() + accessTokenLifetimeMs;
        String accessToken = UUID.randomUUID().toString();
        String refreshToken = UUID.randomUUID().toString();
        accessTokens.put(accessToken, token);
        refreshTokens.put(refreshToken, userId);
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("access_token", accessToken);
        answer.put("token_type", "bearer");
        answer.put("refresh_token", refreshToken);
        answer.put("expires_in", accessTokenLifetimeMs / 1000L);
        answer.put("scope", "read write");
        return answer;
    }

    private String bearer(Request r) {
        String auth = r.exchange.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("Bearer "))
            return auth.substring(7).trim();
        return r.param("access_token");
    }

    /** The signed-in user (valid bearer token); 401 otherwise. */
    private User user(Request r) {
        String accessToken = bearer(r);
        Token token = accessToken == null ? null : accessTokens.get(accessToken);
        // The 401 carries the error only in the JSON body, with no WWW-Authenticate header, unlike
        // the OAuth 2.0 bearer token rules, which require that header on a rejected or missing
        // token.
        if (token == null || token.expires <= System.currentTimeMillis())
            throw new Reply(401, "invalid_token");
        return users.get(token.userId);
    }

    private Object logout(Request r) {
        String accessToken = bearer(r);
        Token token = accessToken == null ? null : accessTokens.remove(accessToken);
        if (token != null)
            refreshTokens.values().removeAll(Collections.singleton(token.userId));
        Long userId = sessionUser(r);
        if (userId != null)
            sessions.values().removeAll(Collections.singleton(userId));
        throw new Reply(302, "signed out", "/");
    }

    // ---- homepacks ----

    private Object uploadHomepack(Request r) {
        User user = user(r);
        Homepack homepack = new Homepack();
        homepack.id = ids.getAndIncrement();
        homepack.userId = user.id;
        homepack.dateCreated = System.currentTimeMillis();
        for (Part part : r.parts) {
            if (part.filename == null) {
                homepack.fields.put(part.name, new String(part.data, StandardCharsets.UTF_8));
                continue;
            }
            homepack.parts.add(part);
            if (part.contentType != null && part.contentType.startsWith("image/") && !part.name.startsWith("screenshot")) {
                long iconId = ids.getAndIncrement();
                myicons.put(iconId, part);
                homepack.myiconIds.add(iconId);
            }
        }
        if (homepack.parts.isEmpty())
            throw new Reply(400, "no files");
        keepPanelScreenshots(homepack);
        homepacks.put(homepack.id, homepack);
        throw new Reply(201, "created", "/homepack/" + homepack.id);
    }

    private Homepack homepack(String id) {
        Homepack homepack = id != null && isNumber(id) ? homepacks.get(Long.valueOf(id)) : null;
        if (homepack == null)
            throw new Reply(404, "no homepack " + id);
        return homepack;
    }

    private Part myicon(String id) {
        Part part = isNumber(id) ? myicons.get(Long.valueOf(id)) : null;
        if (part == null)
            throw new Reply(404, "no myicon " + id);
        return part;
    }

    private Part partNamed(Homepack homepack, String name) {
        for (Part part : homepack.parts)
            if (name.equals(part.name))
                return part;
        throw new Reply(404, "homepack " + homepack.id + " has no " + name);
    }

    private Map<String, Object> homepackInfo(Homepack homepack) {
        Map<String, Object> info = new LinkedHashMap<String, Object>();
        info.put("id", homepack.id);
        info.put("homepackId", homepack.id);
        info.put("description", homepack.fields.get("description"));
        Map<String, Object> creator = new LinkedHashMap<String, Object>();
        creator.put("id", homepack.userId);
        creator.put("fullName", users.get(homepack.userId).fullName);
        info.put("creator", creator);
        info.put("dateCreated", homepack.dateCreated);
        List<Object> icons = new ArrayList<Object>();
        for (Long iconId : homepack.myiconIds)
            icons.add(myiconInfo(iconId, homepack));
        info.put("myicons", icons);
        List<Object> screenshots = new ArrayList<Object>();
        for (Part part : homepack.parts)
            if (part.name.startsWith("screenshot")) {
                Map<String, Object> screenshot = new LinkedHashMap<String, Object>();
                screenshot.put("id", screenshots.size());
                screenshot.put("name", part.name);
                screenshots.add(screenshot);
            }
        info.put("screenshots", screenshots);
        return info;
    }

    private Map<String, Object> myiconInfo(long iconId, Homepack homepack) {
        Map<String, Object> icon = new LinkedHashMap<String, Object>();
        icon.put("id", iconId);
        icon.put("originalHomepackId", homepack.id);
        icon.put("name", myicons.get(iconId).name);
        return icon;
    }

    private void recordDownload(Request r, long homepackId) {
        String accessToken = bearer(r);
        Token token = accessToken == null ? null : accessTokens.get(accessToken);
        if (token != null && token.expires > System.currentTimeMillis())
            users.get(token.userId).downloads.put(homepackId, System.currentTimeMillis());
    }

    private Object homepackAction(Request r, Homepack homepack, String action) {
        if (!action.equals("apply") && !action.equals("cancel"))
            throw new Reply(404, "no action " + action);
        if (action.equals("apply"))
            homepack.applyCount++;
        Map<String, Object> record = new LinkedHashMap<String, Object>();
        record.put("homepackId", homepack.id);
        record.put("action", action);
        record.put("utm_campaign", r.param("utm_campaign"));
        record.put("utm_source", r.param("utm_source"));
        homepackActions.add(record);
        return null;
    }

    /** Downloadable when its homepack.xml format is one the asking client reads; its size is that of its files. */
    private Object downloadability(Homepack homepack, String clientXmlVersion) {
        String xml = new String(partNamed(homepack, "homepack.xml").data, StandardCharsets.UTF_8);
        java.util.regex.Matcher version = java.util.regex.Pattern.compile("<homepack[^>]*\\sversion=\"(\\d+)\"").matcher(xml);
        boolean newer = version.find() && isNumber(clientXmlVersion)
                && Integer.parseInt(version.group(1)) > Integer.parseInt(clientXmlVersion);
        long size = 0;
        for (Part part : homepack.parts)
            size += part.data.length;
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("backwardCompatible", newer ? "critical" : "pass");
        answer.put("homepackSize", size);
        answer.put("customMessage", null);
        return answer;
    }

    /** A short link per homepack and medium, kept; /s/{key} leads to the homepack's page. */
    private Object shortUrl(Homepack homepack, String medium) {
        String target = "/homepack/" + homepack.id + (medium != null ? "?medium=" + medium : "");
        for (Map.Entry<String, String> e : shortUrls.entrySet())
            if (e.getValue().equals(target))
                return "http://localhost:" + getHttpPort() + "/s/" + e.getKey();
        String key = Long.toString(ids.getAndIncrement(), 36);
        shortUrls.put(key, target);
        return "http://localhost:" + getHttpPort() + "/s/" + key;
    }

    private Object redirectShortUrl(String key) {
        if (!shortUrls.containsKey(key))
            throw new Reply(404, "no short url " + key);
        throw new Reply(302, "short url", shortUrls.get(key));
    }

    /** The files.zip the app uploaded, as it was sent; from single files, a zip of them. */
    private byte[] filesZip(Homepack homepack) throws IOException {
        for (Part part : homepack.parts)
            if (part.name.equals("files.zip"))
                return part.data;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        for (Part part : homepack.parts) {
            if (part.name.endsWith(".xml"))
                continue;
            zip.putNextEntry(new ZipEntry(part.name));
            zip.write(part.data);
            zip.closeEntry();
        }
        zip.close();
        return bytes.toByteArray();
    }

    private byte[] screenshot(Homepack homepack) {
        for (Part part : homepack.parts)
            if (part.name.startsWith("screenshot"))
                return part.data;
        throw new Reply(404, "homepack " + homepack.id + " has no screenshot");
    }

    /** A recommended icon's entry: its id, and the width and height from its PNG's IHDR chunk. */
    private static Map<String, Object> recommendedIcon(long id, byte[] png) {
        Map<String, Object> info = new LinkedHashMap<String, Object>();
        info.put("id", id);
        info.put("type", 0);
        info.put("width", ByteBuffer.wrap(png, 16, 4).getInt());
        info.put("height", ByteBuffer.wrap(png, 20, 4).getInt());
        return info;
    }

    // ---- panel screenshots (shared homepacks) ----

    private final Map<Long, byte[]> panelScreenshots = new LinkedHashMap<Long, byte[]>();

    /**
     * The uploader sends each panel's screenshot as the part named by the path of the panel's
     * screenshot uri ("scr:/0" is part "0"). Each is kept under a screenshot id, and homepack.xml then
     * names it by its address, "/homepack/screenshot/{homepack}_{screenshot}.jpg".
     */
    private void keepPanelScreenshots(Homepack homepack) {
        for (Part xml : homepack.parts) {
            if (!xml.name.equals("homepack.xml"))
                continue;
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("<screenshot>\\s*scr:/(\\w+)\\s*</screenshot>")
                    .matcher(new String(xml.data, StandardCharsets.UTF_8));
            StringBuffer kept = new StringBuffer();
            while (m.find())
                for (Part shot : homepack.parts)
                    if (shot.name.equals(m.group(1)) && shot.filename != null) {
                        long id = ids.getAndIncrement();
                        panelScreenshots.put(id, shot.data);
                        m.appendReplacement(kept, "<screenshot>/homepack/screenshot/" + homepack.id + "_" + id + ".jpg</screenshot>");
                        break;
                    }
            m.appendTail(kept);
            xml.data = kept.toString().getBytes(StandardCharsets.UTF_8);
        }
    }

    private byte[] panelScreenshot(String id) {
        byte[] image = id != null && isNumber(id) ? panelScreenshots.get(Long.valueOf(id)) : null;
        if (image == null)
            throw new Reply(404, "no screenshot " + id);
        return image;
    }

    // ---- the signed-in user's calls ----

    private Object authApi(Request r, String call, User user) throws Exception {
        if (call.equals("getUser")) {
            Map<String, Object> info = new LinkedHashMap<String, Object>();
            info.put("id", user.id);
            info.put("fullName", user.fullName);
            info.put("loginPhotoUrl", null);
            return info;
        }
        if (call.equals("addDownloadedHomepackIds")) {
            for (String id : r.params("id"))
                user.downloads.put(homepack(id).id, System.currentTimeMillis());
            return Boolean.TRUE;
        }
        if (call.equals("addDownloadedHomepackIdsAndDatetimes")) {
            for (Object o : json.readValue(r.body, List.class)) {
                Map<?, ?> data = (Map<?, ?>) o;
                Object time = data.get("datetime") != null ? data.get("datetime") : data.get("dateDownloaded");
                user.downloads.put(homepack(String.valueOf(data.get("homepackId") != null ? data.get("homepackId") : data.get("id"))).id,
                        time instanceof Number ? ((Number) time).longValue() : System.currentTimeMillis());
            }
            return Boolean.TRUE;
        }
        if (call.equals("deleteDownloadedHomepacks")) {
            boolean removed = false;
            for (String id : r.params("id"))
                removed |= user.downloads.remove(Long.valueOf(id)) != null;
            return removed;
        }
        if (call.equals("getDownloadedHomepacks") || call.equals("getMyIconsContainingDownloadedHomepacksByType")
                || call.equals("getPanelsContainingDownloadedHomepacks")) {
            List<Object> list = new ArrayList<Object>();
            for (Long id : user.downloads.keySet())
                if (homepacks.containsKey(id))
                    list.add(homepackInfo(homepacks.get(id)));
            return page(r, list);
        }
        if (call.equals("getDownloadedHomepackCountByUser"))
            return (long) user.downloads.size();
        if (call.equals("getHomepackCountByUser"))
            return (long) uploadsOf(user).size();
        if (call.equals("getMyHomepackStats")) {
            Map<String, Object> stats = new LinkedHashMap<String, Object>();
            stats.put("uploadCount", uploadsOf(user).size());
            stats.put("downloadCount", user.downloads.size());
            stats.put("buzzCount", 0);
            stats.put("likeCount", 0);
            return stats;
        }
        if (call.equals("getMyIconStats")) {
            long count = 0;
            for (Long id : user.downloads.keySet())
                if (homepacks.containsKey(id))
                    count += homepacks.get(id).myiconIds.size();
            Map<String, Object> stats = new LinkedHashMap<String, Object>();
            stats.put("downloadCount", count);
            return stats;
        }
        if (call.equals("getBoards")) {
            List<Object> boards = new ArrayList<Object>();
            List<String> seen = new ArrayList<String>();
            for (Homepack homepack : uploadsOf(user)) {
                String board = homepack.fields.get("board");
                if (board != null && isNumber(board) && !seen.contains(board)) {
                    seen.add(board);
                    Map<String, Object> b = new LinkedHashMap<String, Object>();
                    b.put("id", Long.valueOf(board));
                    b.put("label", board);
                    boards.add(b);
                }
            }
            return boards;
        }
        if (call.equals("getUserNotificationCount") || call.equals("getUserNotification")) {
            List<Object> list = new ArrayList<Object>();
            for (Map<String, Object> n : notifications)
                if (Long.valueOf(user.id).equals(n.get("userId")))
                    list.add(n);
            return call.equals("getUserNotification") ? page(r, list) : (Object) (long) list.size();
        }
        if (call.equals("getServiceNoticeCount")) {
            long count = 0;
            for (Map<String, Object> n : notifications)
                if (n.get("userId") == null)
                    count++;
            return count;
        }
        throw new Reply(404, "not found: /api/v0/auth/" + call);
    }

    private List<Homepack> uploadsOf(User user) {
        List<Homepack> list = new ArrayList<Homepack>();
        for (Homepack homepack : homepacks.values())
            if (homepack.userId == user.id)
                list.add(homepack);
        return list;
    }

    private Object latestNotification() {
        for (int i = notifications.size() - 1; i >= 0; i--)
            if (notifications.get(i).get("userId") == null)
                return notifications.get(i);
        throw new Reply(404, "no notification");
    }

    private Object checkAppUpdate(Request r) {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        Map<String, Object> version = appVersions.get(r.param("packageName"));
        if (version == null) {
            answer.put("status", "n/a");
            return answer;
        }
        int current = Integer.parseInt(r.param("versionCode"));
        answer.putAll(version);
        answer.put("status", ((Integer) version.get("versionCode")) > current ? "new" : "same");
        return answer;
    }

    /** One page of a list, as the client asks for it: page.page counts from 1. */
    private Map<String, Object> page(Request r, List<Object> all) {
        String pageParam = r.param("page.page");
        String sizeParam = r.param("page.size");
        int page = pageParam != null && isNumber(pageParam) ? Math.max(Integer.parseInt(pageParam) - 1, 0) : 0;
        int size = sizeParam != null && isNumber(sizeParam) ? Math.max(Integer.parseInt(sizeParam), 1) : 20;
        int from = (int) Math.min((long) page * size, all.size());
        int to = (int) Math.min((long) from + size, all.size());
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("content", new ArrayList<Object>(all.subList(from, to)));
        answer.put("number", page);
        answer.put("size", size);
        answer.put("totalElements", all.size());
        answer.put("totalPages", (all.size() + size - 1) / size);
        return answer;
    }

    private static boolean isNumber(String s) {
        if (s == null || s.isEmpty())
            return false;
        for (int i = 0; i < s.length(); i++)
            if (!Character.isDigit(s.charAt(i)))
                return false;
        return true;
    }

    // ---- reading requests ----

    private Request read(HttpExchange exchange) throws IOException {
        Request r = new Request();
        r.exchange = exchange;
        r.method = exchange.getRequestMethod();
        URI uri = exchange.getRequestURI();
        r.path = uri.getPath().replaceAll("/+$", "");
        if (r.path.isEmpty())
            r.path = "/";
        addParams(r.params, uri.getRawQuery());
        r.body = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            addParams(r.params, new String(r.body, StandardCharsets.ISO_8859_1));
        } else if (contentType != null && contentType.startsWith("multipart/form-data")) {
            r.parts = multipart(r.body, contentType);
            for (Part part : r.parts)
                if (part.filename == null)
                    add(r.params, part.name, new String(part.data, StandardCharsets.UTF_8));
        }
        return r;
    }

    private static void add(Map<String, List<String>> params, String name, String value) {
        List<String> values = params.get(name);
        if (values == null) {
            values = new ArrayList<String>();
            params.put(name, values);
        }
        values.add(value);
    }

    private static void addParams(Map<String, List<String>> params, String query) throws IOException {
        if (query == null || query.isEmpty())
            return;
        for (String pair : query.split("&")) {
            if (pair.isEmpty())
                continue;
            String[] nameValue = pair.split("=", 2);
            add(params, URLDecoder.decode(nameValue[0], "UTF-8"), nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0)
            out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static List<Part> multipart(byte[] body, String contentType) {
        List<Part> parts = new ArrayList<Part>();
        String boundary = null;
        for (String attribute : contentType.split(";")) {
            attribute = attribute.trim();
            if (attribute.startsWith("boundary="))
                boundary = attribute.substring("boundary=".length()).replace("\"", "");
        }
        if (boundary == null)
            throw new Reply(400, "multipart without boundary");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
                break;
            start += 2; // CRLF
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, headerEnd);
            if (headerEnd < 0 || next < 0)
                break;
            Part part = new Part();
            for (String line : new String(body, start, headerEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    part.name = attribute(line, "name");
                    part.filename = attribute(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    part.contentType = line.substring("content-type:".length()).trim();
                }
            }
            int dataStart = headerEnd + 4;
            int dataEnd = next - 2; // CRLF before the delimiter
            part.data = new byte[Math.max(dataEnd - dataStart, 0)];
            System.arraycopy(body, dataStart, part.data, 0, part.data.length);
            parts.add(part);
            pos = next;
        }
        return parts;
    }

    private static String attribute(String header, String name) {
        for (String attribute : header.split(";")) {
            attribute = attribute.trim();
            if (attribute.startsWith(name + "="))
                return attribute.substring(name.length() + 1).replace("\"", "");
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++)
                if (data[i + j] != pattern[j])
                    continue outer;
            return i;
        }
        return -1;
    }

    // ---- the HTTPS key ----

    private static SSLContext createSslContext() throws Exception {
        File keystoreFile = File.createTempFile("standin-server", ".p12");
        keystoreFile.delete();
        keystoreFile.deleteOnExit();
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA",
                "-keysize", "2048", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1",
                "-validity", "3650", "-storetype", "PKCS12", "-keystore", keystoreFile.getPath(),
                "-storepass", new String(KEY_PASSWORD), "-keypass", new String(KEY_PASSWORD))
                .redirectErrorStream(true).start();
        readAll(process.getInputStream());
        if (process.waitFor() != 0)
            throw new IOException("keytool failed");
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(keystoreFile);
        try {
            keyStore.load(in, KEY_PASSWORD);
        } finally {
            in.close();
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, KEY_PASSWORD);
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(keyStore);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        return context;
    }
}
