/*
 * Stand-in for the stove cloud service (network/NordicaAPIService) and the weather service
 * (network/OpenWeatherAPIService), which can't be had here.
 *
 * The stove part is a plain in-memory stand-in: it keeps accounts, paired stoves and per-stove
 * state, alarms and cronos, and answers every /*.jsp call with the Result JSON the app's beans read.
 * It commands no real stove. The weather part answers GET /data/2.5/weather from the small data
 * file weather.csv (system property cloud.weather, else stubs/cloud/weather.csv relative to the
 * working directory), re-read on every request so that edits apply at once.
 *
 * JDK only. Run on its own:   java stubs/cloud/CloudService.java [port]     (default 18080)
 * In tests:                   CloudService s = CloudService.start(18080); ... s.stop();
 * It listens on the loopback address only.
 */
package cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CloudService {

    public static final int DEFAULT_PORT = 18080;

    // constant/ResultCode values
    static final int OK = 0, KO_WRONG_INPUT = -2, KO_WRONG_TOKEN = -3, KO_NO_RESULTS = -4,
            KO_ALREADY_EXISTS = -5, KO_WRONG_USERNAME = -8, KO_WRONG_PASSWORD = -9;
    // constant/StoveOpState values used here
    static final int OFF = 0, ON = 1;
    // 144 = slot off (StoveCrono.DISABLED_STEP_NUMBER); 249 = Constants.CRONO_NO_TEMP_VALUE
    static final int STEP_OFF = 144, CRONO_NO_TEMP = 249;

    /** Thrown by the request handlers to answer a Result with a non-OK code. */
    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        Fail(int code) { super(null, null, false, false); this.code = code; }
    }

    static class Account {
        String email, password, token, name, nation, city, lang;
    }

    static class Alarm {
        int code; String value; boolean enabled;
        Alarm(int code, String value) { this.code = code; this.value = value; }
    }

    static class Crono {
        int id, startTime, endTime; String name, days; double temp; boolean enabled;
        Crono(int id, String name, double temp, int start, int end, String days, boolean enabled) {
            this.id = id; this.name = name; this.temp = temp; this.startTime = start;
            this.endTime = end; this.days = days; this.enabled = enabled;
        }
    }

    static class Stove {
        String owner, mac, friendlyName, nation, city, codArt, registrationCode, serial;
        int machineState = OFF, targetPower = 3, power = 0, alarmMemoryCode = 0;
        double roomTemp = 19.5, smokeTemp = 20, waterTemp = 40, targetRoomTemp = 21, targetWaterTemp = 70;
        boolean idro;
        final List<Alarm> alarms = new ArrayList<>();   // [LOW_TEMP, HIGH_TEMP]
        final List<Crono> cronos = new ArrayList<>();   // ids 0..3, in order

        Stove() {
            alarms.add(new Alarm(0, "10")); // Constants.DEFAULT_LOW_TEMP_ALARM_VALUE
            alarms.add(new Alarm(1, "40")); // Constants.DEFAULT_HIGH_TEMP_ALARM_VALUE
            cronos.add(new Crono(0, "Morning", 21, 36, 54, "0,1,2,3,4", true));
            cronos.add(new Crono(1, "Evening", 22, 102, 132, "0,1,2,3,4,5,6", true));
            cronos.add(new Crono(2, "Program 3", CRONO_NO_TEMP, STEP_OFF, STEP_OFF, "", false));
            cronos.add(new Crono(3, "Program 4", CRONO_NO_TEMP, STEP_OFF, STEP_OFF, "", false));
        }

        /** The one rule tying power to the machine state: off means power 0, any other state runs at the target. */
        void syncPower() { power = machineState == OFF ? 0 : targetPower; }
    }

    private final HttpServer server;
    private final ExecutorService executor;
    private final boolean log;
    private final Map<String, Account> accounts = new LinkedHashMap<>(); // key: lower-case email
    private final Map<String, Stove> stoves = new LinkedHashMap<>();     // key: formatted mac

    private CloudService(int port, boolean log) throws IOException {
        this.log = log;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "cloud-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on 127.0.0.1:port and returns the running instance. */
    public static CloudService start(int port) {
        try {
            return new CloudService(port, false);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on 127.0.0.1:" + port, e);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0].trim()) : DEFAULT_PORT;
        new CloudService(port, true);
        System.out.println("Cloud stand-in listening on http://127.0.0.1:" + port
                + " (weather data: " + weatherFile().toAbsolutePath() + ")");
    }

    // ---- test hooks ---------------------------------------------------------------------------

    /** Puts a paired stove into a machine state (StoveOpState value) with an alarm memory code. */
    public synchronized void setStoveState(String mac, int machineState, int alarmMemoryCode) {
        Stove s = stoves.get(formatMac(mac));
        if (s == null) throw new IllegalArgumentException("no paired stove " + mac);
        s.machineState = machineState;
        s.alarmMemoryCode = alarmMemoryCode;
        s.syncPower();
    }

    /** Gives the account a new token, so the one the app holds becomes unknown (KO_WRONG_TOKEN). */
    public synchronized void expireToken(String email) {
        account(email).token = UUID.randomUUID().toString();
    }

    /** Changes the stored password, e.g. so the app's next automatic re-login gets KO_WRONG_PASSWORD. */
    public synchronized void setPassword(String email, String password) {
        account(email).password = password;
    }

    /** Deletes the account, e.g. from another phone: its token and a re-login both fail. */
    public synchronized void removeAccount(String email) {
        accounts.remove(key(account(email).email));
    }

    private Account account(String email) {
        Account a = email == null ? null : accounts.get(email.trim().toLowerCase(Locale.ROOT));
        if (a == null) throw new IllegalArgumentException("no account " + email);
        return a;
    }

    // ---- HTTP ---------------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            in.readAllBytes(); // the app sends an empty body; every parameter is in the query
        }
        String path = ex.getRequestURI().getPath();
        int status = 200;
        String body;
        try {
            Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery());
            // Unlike OpenWeather, which refuses a request without a valid appid key, this path
            // checks no key and reads only the q parameter.
            if (path.equals("/data/2.5/weather")) {
                String[] w = weather(q.get("q"));
                status = Integer.parseInt(w[0]);
                body = w[1];
            } else {
                try {
                    String data = stoveCall(path, q);
                    body = data == null ? null
                            : "{\"resultCode\":" + OK + (data.isEmpty() ? "" : ",\"data\":" + data) + "}";
                } catch (Fail f) {
                    body = "{\"resultCode\":" + f.code + "}";
                }
                if (body == null) {
                    status = 404;
                    body = "{\"cod\":\"404\",\"message\":\"no such path\"}";
                }
            }
        } catch (RuntimeException e) {
            status = 500;
            body = "{\"cod\":\"500\",\"message\":" + str(String.valueOf(e)) + "}";
        }
        if (log) System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status + " " + body);
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    // ---- stove service ------------------------------------------------------------------------

    /** Answers the data JSON of an OK Result ("" for none), throws Fail for a non-OK one, null for an unknown path. */
    private synchronized String stoveCall(String path, Map<String, String> q) {
        switch (path) {
            case "/user-register.jsp": {
                String email = req(q, "email").trim(), password = req(q, "password");
                if (!email.matches("[^@\\s]+@[^@\\s]+") || password.isEmpty()) throw new Fail(KO_WRONG_INPUT);
                if (accounts.containsKey(key(email))) throw new Fail(KO_ALREADY_EXISTS);
                Account a = new Account();
                a.email = email;
                a.password = password;
                a.token = UUID.randomUUID().toString();
                a.name = opt(q, "name", "");
                a.nation = opt(q, "nation", "");
                a.city = opt(q, "city", "");
                a.lang = opt(q, "lang", "");
                accounts.put(key(email), a);
                return userJson(a);
            }
            case "/user-login.jsp": {
                String email = req(q, "email"), password = req(q, "password");
                Account a = accounts.get(key(email));
                if (a == null) throw new Fail(KO_WRONG_USERNAME);
                if (!a.password.equals(password)) throw new Fail(KO_WRONG_PASSWORD);
                return userJson(a); // the account's current token; uuid, token_android and app_id are not needed here
            }
            case "/user-recover-password.jsp": {
                Account a = accounts.get(key(req(q, "email")));
                if (a == null) throw new Fail(KO_WRONG_INPUT);
                return userJson(a); // pretend a recovery mail was sent
            }
            case "/user-change-password.jsp": {
                Account a = auth(q);
                String password = req(q, "newPassword");
                if (password.isEmpty()) throw new Fail(KO_WRONG_INPUT);
                a.password = password;
                return userJson(a);
            }
            case "/user-get-details.jsp":
                return userJson(auth(q));
            case "/user-change-details.jsp": {
                Account a = auth(q);
                a.name = opt(q, "name", a.name);
                a.nation = opt(q, "nation", a.nation);
                a.city = opt(q, "city", a.city);
                a.lang = opt(q, "lang", a.lang);
                return userJson(a);
            }
            case "/stove-list.jsp":
                return stoveListJson(auth(q));
            case "/stove-pair.jsp": {
                Account a = auth(q);
                String mac = formatMac(req(q, "mac"));
                if (!mac.matches("([0-9A-F]{2}:){5}[0-9A-F]{2}")) throw new Fail(KO_WRONG_INPUT);
                if (stoves.containsKey(mac)) throw new Fail(KO_ALREADY_EXISTS);
                Stove s = new Stove();
                s.owner = a.email;
                s.mac = mac;
                s.friendlyName = opt(q, "stoveName", "");
                s.nation = opt(q, "nation", "");
                s.city = opt(q, "city", "");
                s.codArt = opt(q, "codArt", "");
                s.registrationCode = opt(q, "registrationCode", "");
                s.serial = opt(q, "serial", "");
                s.idro = s.codArt.toUpperCase(Locale.ROOT).startsWith("IDRO");
                stoves.put(mac, s);
                return stoveJson(s);
            }
            case "/stove-unpair.jsp": {
                Account a = auth(q);
                stoves.remove(owned(a, q).mac); // state, alarms and cronos go with it
                return stoveListJson(a);
            }
            case "/stove-change-details.jsp": {
                Stove s = owned(auth(q), q);
                s.friendlyName = opt(q, "stoveName", s.friendlyName);
                s.nation = opt(q, "nation", s.nation);
                s.city = opt(q, "city", s.city);
                return stoveJson(s);
            }
            case "/stove-get-state.jsp":
                return stateJson(owned(auth(q), q));
            case "/stove-set-parameter.jsp":
                setParameter(owned(auth(q), q), reqInt(q, "parameterId"), req(q, "parameterValue").trim());
                return ""; // Result<Void>: no data
            case "/stove-get-alarms.jsp":
                return alarmsJson(owned(auth(q), q));
            case "/stove-set-alarm.jsp": {
                Stove s = owned(auth(q), q);
                int code = reqInt(q, "alarmCode"), value = reqInt(q, "alarmValue");
                boolean enabled = reqFlag(q, "enabled");
                if (code < 0 || code > 1 || value < 0 || value > 100) throw new Fail(KO_WRONG_INPUT); // Constants.MIN/MAX_ALARM_TEMP
                Alarm al = s.alarms.get(code);
                al.value = Integer.toString(value);
                al.enabled = enabled;
                return alarmsJson(s);
            }
            case "/stove-get-cronos.jsp":
                return cronosJson(owned(auth(q), q));
            case "/stove-set-crono.jsp": {
                Stove s = owned(auth(q), q);
                int id = reqInt(q, "id"), temp = reqInt(q, "temp"), begin = reqInt(q, "begin"), end = reqInt(q, "end");
                boolean enabled = reqFlag(q, "enabled");
                String days = q.get("days");
                if (id < 0 || id > 3 || begin < 0 || begin > STEP_OFF || end < 0 || end > STEP_OFF
                        || (days != null && !days.matches("([0-6](,[0-6])*)?"))) throw new Fail(KO_WRONG_INPUT);
                Crono c = s.cronos.get(id);
                c.name = opt(q, "name", c.name);
                c.temp = temp;
                c.startTime = begin;
                c.endTime = end;
                if (days != null) c.days = days;
                c.enabled = enabled;
                return cronosJson(s);
            }
            default:
                return null;
        }
    }

    /** Parameters 0 (machine state "1"/"0"), 4 (room target), 5 (power 1..5), 6 (water target). */
    private static void setParameter(Stove s, int id, String v) {
        try {
            switch (id) {
                case 0:
                    if (!v.equals("1") && !v.equals("0")) throw new Fail(KO_WRONG_INPUT);
                    s.machineState = v.equals("1") ? ON : OFF;
                    break;
                case 4: s.targetRoomTemp = inRange(Double.parseDouble(v), 6, 41); break;   // Constants.MIN/MAX_AIR_TEMP
                case 5: s.targetPower = (int) inRange(Integer.parseInt(v), 1, 5); break;
                case 6: s.targetWaterTemp = inRange(Double.parseDouble(v), 65, 80); break; // Constants.MIN/MAX_IDRO_TEMP
                default: throw new Fail(KO_WRONG_INPUT);
            }
        } catch (NumberFormatException e) {
            throw new Fail(KO_WRONG_INPUT);
        }
        s.syncPower();
    }

    private static double inRange(double d, double min, double max) {
        if (!(d >= min && d <= max)) throw new Fail(KO_WRONG_INPUT);
        return d;
    }

    private Account auth(Map<String, String> q) {
        String token = req(q, "token");
        for (Account a : accounts.values()) if (token.equals(a.token)) return a;
        throw new Fail(KO_WRONG_TOKEN);
    }

    /** The stove named by the mac parameter, if the account has it paired. */
    private Stove owned(Account a, Map<String, String> q) {
        Stove s = stoves.get(formatMac(req(q, "mac")));
        if (s == null || !s.owner.equals(a.email)) throw new Fail(KO_NO_RESULTS);
        return s;
    }

    private static String key(String email) { return email.trim().toLowerCase(Locale.ROOT); }

    private static String req(Map<String, String> q, String name) {
        String v = q.get(name);
        if (v == null) throw new Fail(KO_WRONG_INPUT);
        return v;
    }

    private static String opt(Map<String, String> q, String name, String dflt) {
        String v = q.get(name);
        return v == null ? dflt : v;
    }

    private static int reqInt(Map<String, String> q, String name) {
        try {
            return Integer.parseInt(req(q, name).trim());
        } catch (NumberFormatException e) {
            throw new Fail(KO_WRONG_INPUT);
        }
    }

    private static boolean reqFlag(Map<String, String> q, String name) {
        int v = reqInt(q, name);
        if (v != 0 && v != 1) throw new Fail(KO_WRONG_INPUT);
        return v == 1;
    }

    /** As Stove.formatMacAddress: 12 hex digits (':' and '-' dropped) become AA:BB:CC:DD:EE:FF; anything else is left as is. */
    static String formatMac(String mac) {
        if (mac == null) return null;
        String m = mac.replace(":", "").replace("-", "").toUpperCase(Locale.ROOT);
        if (!m.matches("[0-9A-F]{12}")) return mac;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 12; i += 2) sb.append(i == 0 ? "" : ":").append(m, i, i + 2);
        return sb.toString();
    }

    // ---- JSON ---------------------------------------------------------------------------------

    private static String userJson(Account a) {
        return "{\"email\":" + str(a.email) + ",\"password\":" + str(a.password) + ",\"token\":" + str(a.token)
                + ",\"name\":" + str(a.name) + ",\"nation\":" + str(a.nation) + ",\"city\":" + str(a.city)
                + ",\"lang\":" + str(a.lang) + "}";
    }

    private static String stoveJson(Stove s) {
        return "{\"mac\":" + str(s.mac) + ",\"friendlyName\":" + str(s.friendlyName) + ",\"nation\":" + str(s.nation)
                + ",\"city\":" + str(s.city) + ",\"codArt\":" + str(s.codArt)
                + ",\"registrationCode\":" + str(s.registrationCode) + ",\"serial\":" + str(s.serial) + "}";
    }

    private String stoveListJson(Account a) {
        List<String> items = new ArrayList<>();
        for (Stove s : stoves.values()) if (s.owner.equals(a.email)) items.add(stoveJson(s));
        return "[" + String.join(",", items) + "]";
    }

    private static String stateJson(Stove s) {
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.US).format(new Date());
        return "{\"mac\":" + str(s.mac) + ",\"machineState\":" + s.machineState + ",\"roomTemp\":" + num(s.roomTemp)
                + ",\"smokeTemp\":" + num(s.smokeTemp) + ",\"waterTemp\":" + num(s.waterTemp)
                + ",\"targetRoomTemp\":" + num(s.targetRoomTemp) + ",\"waterTempAlterable\":" + s.idro
                + ",\"weekChronoEnabled\":false,\"envSensorType\":0,\"waterTempVisible\":" + s.idro
                + ",\"targetWaterTemp\":" + num(s.targetWaterTemp) + ",\"targetPower\":" + s.targetPower
                + ",\"power\":" + s.power + ",\"alarmMemoryCode\":" + s.alarmMemoryCode
                + ",\"creationDate\":" + str(date) + "}";
    }

    private static String alarmsJson(Stove s) {
        List<String> items = new ArrayList<>();
        for (Alarm a : s.alarms)
            items.add("{\"mac\":" + str(s.mac) + ",\"alarmCode\":" + a.code + ",\"alarmValue\":" + str(a.value)
                    + ",\"enabled\":" + a.enabled + "}");
        return "[" + String.join(",", items) + "]";
    }

    private static String cronosJson(Stove s) {
        List<String> items = new ArrayList<>();
        for (Crono c : s.cronos)
            items.add("{\"id\":" + c.id + ",\"mac\":" + str(s.mac) + ",\"name\":" + str(c.name) + ",\"temp\":" + num(c.temp)
                    + ",\"startTime\":" + c.startTime + ",\"endTime\":" + c.endTime + ",\"days\":" + str(c.days)
                    + ",\"enabled\":" + c.enabled + "}");
        return "[" + String.join(",", items) + "]";
    }

    static String num(double d) {
        return d == Math.rint(d) && Math.abs(d) < 1e15 ? Long.toString((long) d) : Double.toString(d);
    }

    static String str(String s) {
        if (s == null) return "null";
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20 || c == 0x2028 || c == 0x2029) sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    // ---- weather service ----------------------------------------------------------------------

    static Path weatherFile() {
        return Paths.get(System.getProperty("cloud.weather", "stubs/cloud/weather.csv"));
    }

    /**
     * q = "City,CC" (or just "City"), matched case-insensitively against weather.csv lines
     * "city,CC,conditionId,temp". Answers {status, body}: 200 as OpenWeather's current weather, or 404.
     */
    static String[] weather(String q) {
        if (q == null || q.trim().isEmpty())
            return new String[] {"400", "{\"cod\":\"400\",\"message\":\"Nothing to geocode\"}"};
        int comma = q.lastIndexOf(',');
        String city = (comma < 0 ? q : q.substring(0, comma)).trim();
        String cc = comma < 0 ? null : q.substring(comma + 1).trim();
        List<String> lines;
        try {
            lines = Files.readAllLines(weatherFile(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            System.err.println("CloudService: cannot read weather data " + weatherFile().toAbsolutePath() + ": " + e);
            lines = new ArrayList<>();
        }
        for (String line : lines) {
            String[] f = line.split(",");
            if (line.trim().startsWith("#") || f.length < 4) continue;
            if (!f[0].trim().equalsIgnoreCase(city) || (cc != null && !f[1].trim().equalsIgnoreCase(cc))) continue;
            try {
                int id = Integer.parseInt(f[2].trim());
                double temp = Double.parseDouble(f[3].trim());
                // The reply carries only weather[0].id, main.temp, name and cod, far fewer fields
                // than OpenWeather's. The temperature is the file's number as written, whatever
                // units the request asks for, where OpenWeather converts and defaults to Kelvin.
                return new String[] {"200", "{\"weather\":[{\"id\":" + id + "}],\"main\":{\"temp\":" + num(temp)
                        + "},\"name\":" + str(f[0].trim()) + ",\"cod\":200}"};
            } catch (NumberFormatException e) {
                System.err.println("CloudService: bad weather line: " + line);
            }
        }
        return new String[] {"404", "{\"cod\":\"404\",\"message\":\"city not found\"}"};
    }
}
