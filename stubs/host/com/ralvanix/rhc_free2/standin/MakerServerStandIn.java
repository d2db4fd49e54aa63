// Stand-in for the maker's server at Global.serverUrl (retrofit/ApiServiceHellDesk through
// RestClientHellDesk, retrofit2/ApiServiceHellDeskR2 through RestClientHellDesk2): a small working
// replacement on 127.0.0.1 for tests and the start. It keeps first-use records by device id,
// the push token sent to registerUser, answers /ip with the caller's address and
// currentForecast from the forecasts the run gives it. Basic auth as RestClientHellDesk sends it.
package com.ralvanix.rhc_free2.standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MakerServerStandIn {

    private static final String HOST = "127.0.0.1";
    /** The credentials RestClientHellDesk's RequestInterceptor sends. */
    private static final String USER = "YOUR_USERNAME";
    private static final String PASSWORD = "YOUR_PASSWORD";

    /** One first-use record, as served by /registerFirstUse. */
    public static class FirstUse {
        public final long id;
        public final String deviceId;
        public volatile Date created;

        FirstUse(long id, String deviceId, Date created) {
            this.id = id;
            this.deviceId = deviceId;
            this.created = created;
        }
    }

    private final ObjectMapper mapper = new ObjectMapper();
    private final Map<String, FirstUse> firstUses = new LinkedHashMap<>();
    private final List<double[]> forecasts = new ArrayList<>();
    private String registeredToken;
    private HttpServer server;

    public synchronized MakerServerStandIn start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(HOST, 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    /** Forgets every record, token and forecast, as a newly set-up server would. */
    public synchronized void reset() {
        firstUses.clear();
        forecasts.clear();
        registeredToken = null;
    }

    /** Value for Global.serverUrl, e.g. "http://127.0.0.1:40123". */
    public String baseUrl() {
        return "http://" + HOST + ":" + server.getAddress().getPort();
    }

    public synchronized FirstUse firstUse(String deviceId) {
        return firstUses.get(deviceId);
    }

    /** Sets (or creates) the first-use record's creation date, e.g. to age a trial. */
    public synchronized void setFirstUseCreated(String deviceId, Date created) {
        FirstUse record = register(deviceId);
        record.created = created;
    }

    public synchronized String registeredToken() {
        return registeredToken;
    }

    /** currentForecast/{lat}/{lon} answers {"main":{"temp":tempCelsius}} within 0.01 degrees. */
    public synchronized void setForecast(double lat, double lon, double tempCelsius) {
        forecasts.add(0, new double[]{lat, lon, tempCelsius});
    }

    private FirstUse register(String deviceId) {
        FirstUse record = firstUses.get(deviceId);
        if (record == null) {
            record = new FirstUse(firstUses.size() + 1, deviceId, new Date());
            firstUses.put(deviceId, record);
        }
        return record;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String expected = "Basic " + Base64.getEncoder().encodeToString(
                    (USER + ":" + PASSWORD).getBytes(StandardCharsets.UTF_8));
            if (!expected.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
                send(ex, 401, "{\"message\":\"unauthorized\"}");
                return;
            }
            String[] p = path.split("/");
            String name = p.length > 1 ? p[1] : "";
            synchronized (this) {
                if (name.equals("registerFirstUse")) {
                    String deviceId = query(ex.getRequestURI().getRawQuery(), "device_id");
                    if (deviceId == null || deviceId.isEmpty()) {
                        send(ex, 400, "{\"message\":\"device_id missing\"}");
                        return;
                    }
                    FirstUse record = register(deviceId);
                    ObjectNode json = mapper.createObjectNode();
                    json.put("id", record.id);
                    json.put("device_id", record.deviceId);
                    json.put("created", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(record.created));
                    send(ex, 200, json.toString());
                } else if (name.equals("registerUser")) {
                    JsonNode token = mapper.readTree(ex.getRequestBody().readAllBytes()).get("registration_id");
                    registeredToken = token == null || token.isNull() ? null : token.asText();
                    send(ex, 200, "");
                } else if (name.equals("ip")) {
                    send(ex, 200, ex.getRemoteAddress().getAddress().getHostAddress() + "\n");
                } else if (name.equals("currentForecast") && p.length == 4) {
                    double lat = Double.parseDouble(p[2]);
                    double lon = Double.parseDouble(p[3]);
                    for (double[] f : forecasts) {
                        if (Math.abs(f[0] - lat) <= 0.01 && Math.abs(f[1] - lon) <= 0.01) {
                            ObjectNode json = mapper.createObjectNode();
                            json.putObject("main").put("temp", f[2]);
                            send(ex, 200, json.toString());
                            return;
                        }
                    }
                    send(ex, 404, "{\"message\":\"no forecast\"}");
                } else {
                    send(ex, 404, "{\"message\":\"not found\"}");
                }
            }
        } catch (Exception e) {
            send(ex, 500, "{\"message\":\"server error\"}");
        } finally {
            ex.close();
        }
    }

    private static String query(String rawQuery, String key) throws IOException {
        if (rawQuery == null) {
            return null;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(key)) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        if (status == 401) {
            ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"server\"");
        }
        if (bytes.length > 0) {
            ex.getResponseHeaders().set("Content-Type",
                    body.startsWith("{") ? "application/json; charset=UTF-8" : "text/plain; charset=UTF-8");
        }
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
