package com.quabevik.aqua.launcher;

import com.quabevik.aqua.homepackbuzz.apps.service.client.AbstractHomepackbuzzAppsServiceClient;
import com.quabevik.aqua.homepackbuzz.apps.service.client.HomepackbuzzAppsServiceClient;
import com.quabevik.aqua.homepackbuzz.client.android.HomepackbuzzLauncherClient;
import com.quabevik.aqua.homepackbuzz.client.UserToken;
import com.quabevik.aqua.homepackbuzz.server.StandInServer;
import com.quabevik.aqua.launcher.app.LauncherApplication;

import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.util.MultiValueMap;

import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server in tests: the app's client pointed at it, a user who signs up and in
 * (password grant), and a homepack's maker who uploads it through the app's own client, as the
 * app's uploader sends one.
 */
public final class StandInMaker {

    /**
     * The stand-in on its fixed ports (the search, card and weather URLs are string resources).
     * Test classes run side by side in separate JVMs: while one holds the ports, the next waits.
     */
    public static StandInServer startOnFixedPorts() throws Exception {
        // Up to 600 retries of 500 ms each, about five minutes. The failure after that rethrows
        // the BindException.
        for (int i = 0; ; i++) {
            StandInServer server = new StandInServer(StandInServer.DEFAULT_HTTP_PORT, StandInServer.DEFAULT_HTTPS_PORT);
            try {
                return server.start();
            } catch (BindException e) {
                // Each attempt builds a new server, and the one that failed is stopped first.
                server.stop();
                if (i == 600)
                    throw e;
                Thread.sleep(500);
            }
        }
    }

    /** Points the app's Homepackbuzz client at the stand-in; the client. */
    public static HomepackbuzzLauncherClient pointClientAt(StandInServer server) {
        // The client is the application's own, so the host and ports stay set for later code in
        // this JVM.
        HomepackbuzzLauncherClient client = LauncherApplication.getInstance().getHomepackbuzzClient();
        client.setHost("localhost");
        client.setPort(server.getHttpPort());
        client.setSslPort(server.getHttpsPort());
        return client;
    }

    /** Points the app's apps server client (recommendations, kinds, categories, stats) at the stand-in. */
    public static void pointAppsClientAt(StandInServer server) {
        HomepackbuzzAppsServiceClient.ServerConfiguration config = ((AbstractHomepackbuzzAppsServiceClient)
                LauncherApplication.getInstance().getAppsServiceClient()).getServerConfiguration();
        config.setHttpPort(server.getHttpPort());
        config.setHttpsPort(server.getHttpsPort());
    }

    /** The user signs up and signs in on the stand-in (password grant); the access token. */
    public static String signIn(StandInServer server, String user) throws Exception {
        // The client id and secret registered here are the same pair the Authorization header
        // below sends.
        server.registerClient(user + "-app", "secret");
        server.signUp(user, "pw", user);
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + server.getHttpPort() + "/oauth/token").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((user + "-app:secret").getBytes(StandardCharsets.UTF_8)));
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream os = c.getOutputStream()) {
            // The password grant's form body. Its password is the one signUp gave.
            os.write(("grant_type=password&username=" + user + "&password=pw").getBytes(StandardCharsets.UTF_8));
        }
        return (String) new ObjectMapper().readValue(c.getInputStream(), Map.class).get("access_token");
    }

    /** The maker signs in and uploads the homepack's parts; the server's new homepack id. */
    public static long upload(StandInServer server, MultiValueMap<String, Object> parts) throws Exception {
        HomepackbuzzLauncherClient client = LauncherApplication.getInstance().getHomepackbuzzClient();
        // The token makes the upload run as maker; no refresh token is given.
        client.getUserTokenStore().store(new UserToken(signIn(server, "maker"), null));
        client.getApi().uploadHomepack(parts, null);
        // The token is removed so that later calls are not made as maker.
        client.getUserTokenStore().remove();
        List<Long> ids = server.getHomepackIds();
        // The last id the server lists is taken as the new homepack's.
        return ids.get(ids.size() - 1);
    }

    /** A part sent as a file of that name. */
    public static ByteArrayResource file(final String name, byte[] data) {
        // Without a file name, ByteArrayResource's getFilename gives null and the part is not sent
        // as a file.
        return new ByteArrayResource(data) {
            @Override
            public String getFilename() {
                return name;
            }
        };
    }
}
