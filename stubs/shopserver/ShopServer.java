// Stands in for the shop's webservice (the paths of services.api.Endpoints), which can't be had
// here: a small HTTP server on the JDK's com.sun.net.httpserver that answers from stubs/shop.json
// through Shop, and serves the placeholder images of stubs/img. The app's https requests reach the
// same answers through a CONNECT tunnel to an HTTPS server whose certificate keytool makes for the
// shop's host names in target/shop-tls.p12, which the JVM is then told to trust.
package shopserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Listens on a free port of 127.0.0.1 and makes itself the JVM's HTTP proxy, so every request to
 * http://webservice.shop.example/... reaches it with its path intact. It is the HTTPS proxy too: a
 * CONNECT to https://webservice.shop.example is tunnelled to its HTTPS server, whose certificate
 * (for the webservice and webtest hosts of shop.example and client.example) is the one trust store
 * the JVM is given. Query parameters, form parts and the JSON body all become fields of one
 * request object for Shop.
 */
public class ShopServer {

    private static final Pattern PART = Pattern.compile("name=\"([^\"]+)\"[^\\r\\n]*\\r\\n(?:[^\\r\\n]+\\r\\n)*\\r\\n(.*?)\\r\\n--", Pattern.DOTALL);

    private static final Path KEYS = Paths.get("target", "shop-tls.p12").toAbsolutePath();
    private static final String PASSWORD = "shopserver";

    private final HttpServer server;
    private final HttpsServer secure;
    private final ServerSocket tunnels;
    private final Shop shop;
    private final Gson gson = new Gson();

    private ShopServer(Shop shop) throws IOException, GeneralSecurityException {
        this.shop = shop;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(KEYS)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD.toCharArray());
        // The first provider's TLS, as the app's: under Robolectric that is Conscrypt, which the JDK's
        // own TLS server fails against once Conscrypt serves the algorithms.
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        secure.setHttpsConfigurator(new HttpsConfigurator(tls));
        secure.createContext("/", this::handle);
        secure.start();
        tunnels = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        daemon(this::tunnel);
    }

    /**
     * Reads stubs/shop.json from the working directory, which must be the project root.
     */
    public static ShopServer start() {
        try {
            String json = new String(Files.readAllBytes(Paths.get("stubs", "shop.json")), StandardCharsets.UTF_8);
            makeKeys();
            ShopServer shopServer = new ShopServer(new Shop(JsonParser.parseString(json).getAsJsonObject()));
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(shopServer.server.getAddress().getPort()));
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(shopServer.tunnels.getLocalPort()));
            System.setProperty("javax.net.ssl.trustStore", KEYS.toString());
            System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
            return shopServer;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        server.stop(0);
        secure.stop(0);
        try {
            tunnels.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * A self-signed key and certificate for the shop's host names, made once into target/.
     */
    private static synchronized void makeKeys() throws IOException, InterruptedException {
        if (Files.exists(KEYS)) return;
        Files.createDirectories(KEYS.getParent());
        Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-keystore", KEYS.toString(), "-storetype", "PKCS12", "-storepass", PASSWORD,
                "-alias", "shop", "-keyalg", "RSA", "-validity", "3650", "-dname", "CN=webservice.shop.example", "-ext",
                "san=dns:webservice.shop.example,dns:webtest.shop.example,dns:webservice.client.example,dns:webtest.client.example")
                .redirectErrorStream(true).start();
        if (keytool.waitFor() != 0) throw new IOException("keytool could not make " + KEYS);
    }

    /**
     * The HTTPS proxy: each CONNECT is read up to its blank line and answered, then the bytes are
     * relayed both ways between the client and the HTTPS server.
     */
    private void tunnel() {
        try {
            while (true) {
                Socket client = tunnels.accept();
                daemon(() -> {
                    try (Socket open = client; Socket target = new Socket("127.0.0.1", secure.getAddress().getPort())) {
                        InputStream in = open.getInputStream();
                        for (int last = 0, c; last != 0x0d0a0d0a; last = last << 8 | c) if ((c = in.read()) < 0) return;
                        open.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                        daemon(() -> relay(target, open));
                        relay(open, target);
                    } catch (IOException e) {
                        // the client left before its tunnel was up
                    }
                });
            }
        } catch (IOException closed) {
            // stop() closed the proxy's socket
        }
    }

    private static void daemon(Runnable task) {
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        thread.start();
    }

    private static void relay(Socket from, Socket to) {
        try (Socket in = from; Socket out = to) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.getInputStream().read(buffer)) > 0; ) out.getOutputStream().write(buffer, 0, n);
        } catch (IOException closed) {
            // the other side ended the connection
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/img/")) {
            Path file = Paths.get("stubs", "img", path.substring(5));
            boolean exists = !path.contains("..") && Files.isRegularFile(file);
            send(exchange, exists ? 200 : 404, "image/png", exists ? Files.readAllBytes(file) : new byte[0]);
            return;
        }
        JsonObject request = request(exchange);
        int status = 200;
        JsonElement answer;
        if (path.equals("/app/load/TokenController.php")) {
            boolean known = shop.knowsToken(Shop.str(request, "utoken"));
            status = known ? 200 : 403;
            answer = known ? shop.clientIds() : Shop.answer(false, Shop.UNKNOWN_TOKEN, null);
        } else if (!shop.knowsToken(Shop.str(request, "token"))) {
            answer = Shop.answer(false, Shop.UNKNOWN_TOKEN, null);
        } else if (path.equals("/app/load/LoadController.php")) {
            answer = shop.load(request);
        } else if (path.equals("/app/customer/CustomerController.php")) {
            answer = shop.customer(request);
        } else if (path.equals("/app/order/OrderController.php")) {
            answer = shop.order(request);
        } else if (path.equals("/app/order/RealexConfirmOrderController.php")) {
            answer = Shop.answer(false, "The card payment has not been made.", null);
        } else if (path.equals("/app/notification/PushNotificationController.php")) {
            answer = shop.push(request);
        } else {
            status = 404;
            answer = Shop.answer(false, "Not found: " + path, null);
        }
        send(exchange, status, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject request(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        }
        String body = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        JsonObject request = body.trim().startsWith("{") ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject();
        Map<String, String> fields = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] keyValue = pair.split("=", 2);
                fields.put(URLDecoder.decode(keyValue[0], "UTF-8"), keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
            }
        }
        Matcher part = PART.matcher(body);
        while (part.find()) fields.put(part.group(1), part.group(2));
        for (Map.Entry<String, String> field : fields.entrySet()) request.addProperty(field.getKey(), field.getValue());
        return request;
    }

    private void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
