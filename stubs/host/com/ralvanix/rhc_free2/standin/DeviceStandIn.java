// Stand-in for the thermostat device's REST service (base http://<host>[:port]/sd/index.php,
// the endpoints of retrofit/ApiService). A plain in-memory stand-in on loopback (127.0.0.1 unless
// given another) for tests and the start: it keeps settings, sensors, programs and recorded
// temperatures and answers every ApiService endpoint from that state. Basic auth: user "root"
// with the device password.
package com.ralvanix.rhc_free2.standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DeviceStandIn {

    public static final String HOST = "127.0.0.1";
    public static final String BASE_PATH = "/sd/index.php";
    /** Minutes one recorded reading stands for in the statistics (the device logs every 10 min). */
    public static final int READING_MINUTES = 10;

    private static final String DATETIME = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE = "yyyy-MM-dd";

    private final ObjectMapper mapper = new ObjectMapper();
    private final Map<String, String> settings = new LinkedHashMap<>();
    private final Map<String, Date> settingDates = new LinkedHashMap<>();
    private final List<ObjectNode> sensors = new ArrayList<>();
    private final List<Reading> readings = new ArrayList<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private JsonNode programs;
    private String password = "arduino";
    private String pushToken;
    private int rebootCount;
    private HttpServer server;

    private static class Reading {
        Date date;
        float temp;
        float desired;
        int systemOn;
    }

    public DeviceStandIn() {
        String[][] defaults = {
                {"work_mode", "manual"}, {"desired_temp", "21.0"}, {"client_desired_temp", ""},
                {"last_command_client", ""}, {"master_node", "1"}, {"system_on", "1"}, {"heating", "0"},
                {"min_temp", "17.0"}, {"max_temp", "22.0"}, {"hysteresis", "0.5"}, {"calibration", "0.0"},
                {"relay_is_high_level", "0"}, {"active_program", "1"}, {"startup_finished", "1"},
                {"version_script_php", "1"}, {"yun_sketch_version", "1"},
                {"alarm_master_sensor_problem_enabled", "0"}, {"alarm_master_sensor_problem_threshold", "30"},
                {"alarm_yun_offline_enabled", "0"}, {"alarm_yun_offline_threshold", "30"},
                {"alarm_temp_not_increasing_enabled", "0"}, {"alarm_temp_not_increasing_threshold", "60"}};
        for (String[] kv : defaults) {
            setSetting(kv[0], kv[1]);
        }
        addSensor(101, 1, 21.5f, "wired", null);
        addSensor(102, 2, 20.0f, "radio", 1);
        addSensor(103, 3, 19.5f, "radio", 1);
        programs = defaultPrograms();
    }

    private void addSensor(long id, long sensorId, float temp, String type, Integer sketchVersion) {
        ObjectNode s = mapper.createObjectNode();
        s.put("id", id);
        s.put("sensorId", sensorId);
        s.put("temp", temp);
        s.put("date", format(DATETIME, new Date()));
        s.put("type", type);
        s.put("sketchVersion", sketchVersion);
        s.put("master", false);
        sensors.add(s);
    }

    /** One active program "Default": every day 17.0 at night, 21.0 from 07:00 to 21:59 (shape of programs2.json). */
    private JsonNode defaultPrograms() {
        ObjectNode root = mapper.createObjectNode();
        ObjectNode program = root.putArray("programs").addObject();
        program.put("name", "Default");
        program.put("active", 1);
        ArrayNode days = program.putArray("days");
        String[][] periods = {{"00:00", "06:59", "17.0"}, {"07:00", "21:59", "21.0"}, {"22:00", "23:59", "17.0"}};
        for (int day = 0; day < 7; day++) {
            ArrayNode dayPeriods = days.addObject().putArray("periods");
            for (String[] p : periods) {
                ObjectNode period = dayPeriods.addObject();
                period.put("id_program", 1);
                period.put("week_day", day);
                period.put("start", p[0]);
                period.put("end", p[1]);
                period.put("desired_temp", Float.parseFloat(p[2]));
                period.put("active", 1);
            }
        }
        return root;
    }

    // ---- accessors for tests and the start ----

    /** On a loopback address: HOST, or the one where the wizard's device answers SSH. */
    public synchronized DeviceStandIn start(String host) throws IOException {
        server = HttpServer.create(new InetSocketAddress(host, 0), 0);
        server.createContext(BASE_PATH, this::handle);
        server.start();
        return this;
    }

    /** Not synchronized: HttpServer.stop waits for a running handler, which may need the lock. */
    public void stop() {
        HttpServer running;
        synchronized (this) {
            running = server;
            server = null;
        }
        if (running != null) {
            running.stop(0);
        }
    }

    public String host() {
        return server.getAddress().getAddress().getHostAddress();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public synchronized void setPassword(String password) {
        this.password = password;
    }

    public synchronized String setting(String key) {
        return settings.get(key);
    }

    public synchronized void setSetting(String key, String value) {
        settings.put(key, value);
        settingDates.put(key, new Date());
    }

    public synchronized String programsJson() {
        return programs.toString();
    }

    /** Replaces the programs with the given JSON (e.g. the content of programs2.json). */
    public synchronized void setProgramsJson(String json) throws IOException {
        programs = mapper.readTree(json);
    }

    public synchronized String pushToken() {
        return pushToken;
    }

    public synchronized int rebootCount() {
        return rebootCount;
    }

    public synchronized void setSensorTemp(long sensorId, float temp) {
        for (ObjectNode s : sensors) {
            if (s.get("sensorId").asLong() == sensorId) {
                s.put("temp", temp);
                s.put("date", format(DATETIME, new Date()));
            }
        }
    }

    /** Records one temperature reading (one row of tempsBetween; READING_MINUTES in the stats). */
    public synchronized void addReading(Date date, float temp, float desiredTemp, int systemOn) {
        Reading r = new Reading();
        r.date = date;
        r.temp = temp;
        r.desired = desiredTemp;
        r.systemOn = systemOn;
        readings.add(r);
        Collections.sort(readings, (a, b) -> a.date.compareTo(b.date));
    }

    /** "METHOD path" of every request received, the path after /sd/index.php, e.g. "GET /getAll". */
    public List<String> requests() {
        return requests;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(BASE_PATH.length());
            requests.add(ex.getRequestMethod() + " " + path);
            if (!authorized(ex.getRequestHeaders().getFirst("Authorization"))) {
                send(ex, 401, null);
                return;
            }
            String[] p = path.split("/");
            String name = p.length > 1 ? p[1] : "";
            // The app labels its bodies "Content-Encoding: gzip" but sends them plain.
            byte[] body = ex.getRequestBody().readAllBytes();
            synchronized (this) {
                send(ex, 200, answer(name, p, body));
            }
        } catch (Exception e) {
            send(ex, 500, null);
        } finally {
            ex.close();
        }
    }

    private synchronized boolean authorized(String header) {
        if (header == null || !header.startsWith("Basic ")) {
            return false;
        }
        try {
            byte[] decoded = Base64.getDecoder().decode(header.substring(6).trim());
            return new String(decoded, StandardCharsets.UTF_8).equals("root:" + password);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** Returns the JSON answer, "" for Void endpoints, null for an unknown endpoint (404). */
    private String answer(String name, String[] p, byte[] body) throws IOException, ParseException {
        switch (name) {
            case "getAll":
                return allData();
            case "getSettings":
                return settingsJson().toString();
            case "getSensors":
                return sensorsJson().toString();
            case "updateSettings":
                Iterator<Map.Entry<String, JsonNode>> it = mapper.readTree(body).fields();
                while (it.hasNext()) {
                    Map.Entry<String, JsonNode> e = it.next();
                    setSetting(e.getKey(), e.getValue().isNull() ? null : e.getValue().asText());
                }
                return allData();
            case "relayType":
                setSetting("relay_is_high_level", p[2]);
                return "";
            case "power":
                setSetting("system_on", p[2]);
                setSetting("last_command_client", p[3]);
                return "";
            case "workMode":
                setSetting("work_mode", p[2]);
                return allData();
            case "publishDesiredTemp":
                setSetting("desired_temp", String.valueOf(Float.parseFloat(p[2])));
                return allData();
            case "clientDesiredTemp":
                setSetting("client_desired_temp", p[2]);
                setSetting("last_command_client", p[2]);
                return "";
            case "tempsBetween":
                return tempsBetween(parse(DATETIME, p[2]), parse(DATETIME, p[3]));
            case "statsPerDay":
                return grouped(Calendar.DAY_OF_MONTH);
            case "statsGrouped":
                int field = p[2].equals("W") ? Calendar.WEEK_OF_YEAR
                        : p[2].equals("m") ? Calendar.MONTH : p[2].equals("Y") ? Calendar.YEAR : -1;
                return field == -1 ? null : grouped(field);
            case "updateUser":
                JsonNode token = mapper.readTree(body).get("registration_id");
                pushToken = token == null || token.isNull() ? null : token.asText();
                return "";
            case "reboot":
                rebootCount++;
                return "";
            case "getPrograms2":
                return programs.toString();
            case "savePrograms2":
                programs = mapper.readTree(body);
                return "";
            default:
                return null;
        }
    }

    private String allData() {
        ObjectNode all = mapper.createObjectNode();
        all.set("settings", settingsJson());
        all.set("sensors", sensorsJson());
        return all.toString();
    }

    private ArrayNode settingsJson() {
        ArrayNode list = mapper.createArrayNode();
        for (Map.Entry<String, String> e : settings.entrySet()) {
            ObjectNode s = list.addObject();
            s.put("key", e.getKey());
            s.put("value", e.getValue());
            s.put("setting_date", format(DATETIME, settingDates.get(e.getKey())));
        }
        return list;
    }

    private ArrayNode sensorsJson() {
        ArrayNode list = mapper.createArrayNode();
        for (ObjectNode s : sensors) {
            ObjectNode copy = s.deepCopy();
            copy.put("master", String.valueOf(s.get("sensorId").asLong()).equals(settings.get("master_node")));
            list.add(copy);
        }
        return list;
    }

    private String tempsBetween(Date start, Date end) {
        ArrayNode list = mapper.createArrayNode();
        for (Reading r : readings) {
            if (!r.date.before(start) && !r.date.after(end)) {
                ObjectNode t = list.addObject();
                t.put("temperature_date", format(DATETIME, r.date));
                t.put("sensor0", r.temp);
                t.put("desired_temperature", r.desired);
                t.put("system_on", r.systemOn);
            }
        }
        return list.toString();
    }

    /**
     * Minutes with the system on and minutes heating (system on and below the desired
     * temperature) per day, week (from Monday), month or year, keyed by the group's first day.
     */
    private String grouped(int field) {
        Map<Date, float[]> groups = new TreeMap<>();
        for (Reading r : readings) {
            Calendar c = Calendar.getInstance();
            c.setTime(r.date);
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            if (field == Calendar.WEEK_OF_YEAR) {
                c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
            } else if (field == Calendar.MONTH) {
                c.set(Calendar.DAY_OF_MONTH, 1);
            } else if (field == Calendar.YEAR) {
                c.set(Calendar.DAY_OF_YEAR, 1);
            }
            float[] sums = groups.computeIfAbsent(c.getTime(), k -> new float[2]);
            if (r.systemOn == 1) {
                sums[1] += READING_MINUTES;
                if (r.temp < r.desired) {
                    sums[0] += READING_MINUTES;
                }
            }
        }
        ArrayNode list = mapper.createArrayNode();
        for (Map.Entry<Date, float[]> g : groups.entrySet()) {
            ObjectNode point = list.addObject();
            point.put("date", format(DATE, g.getKey()));
            point.put("heating", g.getValue()[0]);
            point.put("system_on", g.getValue()[1]);
        }
        return list.toString();
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        if (status == 200 && body == null) {
            status = 404;
        }
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        if (status == 401) {
            ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"device\"");
        }
        if (bytes.length > 0) {
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        }
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern).format(date);
    }

    private static Date parse(String pattern, String text) throws ParseException {
        return new SimpleDateFormat(pattern).parse(text.replace('+', ' '));
    }
}
