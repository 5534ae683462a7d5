// Stand-in for the ad server behind RequestManager, which can't be had here: an HTTPS server on
// 127.0.0.1:443 answering from ads.json beside it. Only JVM settings (pom.xml's argLine) point
// api.prod.example at it and make the client trust its key.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdServer {
    private static final String DATA = "stubs/adserver/ads.json";
    private static HttpsServer server;

    /** The raw query of the last request that reached the server. */
    public static volatile String lastQuery;

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/sdk/v4/", AdServer::handle);
        server.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        lastQuery = query;
        try {
            JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8));
            String user = data.getString("user") + ":" + data.getString("password");
            String expected = "Basic " + Base64.getEncoder().encodeToString(user.getBytes(StandardCharsets.UTF_8));
            JSONObject answer = new JSONObject();
            int status = 200;
            if (!expected.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                status = 401;
            } else if (exchange.getRequestURI().getPath().endsWith("/inhouse")) {
                answer.put("ads", data.getJSONArray("ads"));
            } else {
                answer = credentials(data.getJSONObject("credentials"), query);
            }
            byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
        } catch (JSONException e) {
            throw new IOException(e);
        } finally {
            exchange.close();
        }
    }

    // Keeps each network's settings only for the formats that the query asks for.
    private static JSONObject credentials(JSONObject all, String query) throws JSONException {
        Set<String> formats = new LinkedHashSet<>();
        for (String pair : query.split("&")) {
            if (pair.startsWith("format=")) {
                formats.add(pair.substring("format=".length()));
            }
        }
        JSONObject networks = all.getJSONObject("networks");
        JSONObject asked = new JSONObject();
        for (Iterator<String> names = networks.keys(); names.hasNext(); ) {
            String name = names.next();
            JSONObject types = networks.getJSONObject(name);
            JSONObject kept = new JSONObject();
            for (String format : formats) {
                if (types.has(format)) {
                    kept.put(format, types.get(format));
                }
            }
            if (kept.length() > 0) {
                asked.put(name, kept);
            }
        }
        return new JSONObject(all.toString()).put("networks", asked);
    }
}
