// Stands in for the shop's webservice (the paths of services.api.Endpoints), which can't be had
// here: a small HTTP server on the JDK's com.sun.net.httpserver that answers from stubs/shop.json
// through Shop, and serves the placeholder images of stubs/img.
package shopserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Listens on a free port of 127.0.0.1 and makes itself the JVM's HTTP proxy, so every request to
 * http://webservice.shop.example/... reaches it with its path intact. Query parameters, form parts
 * and the JSON body all become fields of one request object for Shop.
 */
public class ShopServer {

    private static final Pattern PART = Pattern.compile("name=\"([^\"]+)\"[^\\r\\n]*\\r\\n(?:[^\\r\\n]+\\r\\n)*\\r\\n(.*?)\\r\\n--", Pattern.DOTALL);

    private final HttpServer server;
    private final Shop shop;
    private final Gson gson = new Gson();

    private ShopServer(Shop shop) throws IOException {
        this.shop = shop;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Reads stubs/shop.json from the working directory, which must be the project root.
     */
    public static ShopServer start() {
        try {
            String json = new String(Files.readAllBytes(Paths.get("stubs", "shop.json")), StandardCharsets.UTF_8);
            ShopServer shopServer = new ShopServer(new Shop(JsonParser.parseString(json).getAsJsonObject()));
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(shopServer.server.getAddress().getPort()));
            return shopServer;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        server.stop(0);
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
