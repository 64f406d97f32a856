/*
 * Stand-in for 签到通's backend (the API under /api/) and its update server (version.json and the
 * APK), which can't be had here. It keeps everything in memory and does the real work of each route
 * the app calls, answering in the backend's {code, message, data} envelope (code 0 = success).
 * Its log stands in for the SMS gateway: a sent code is printed there.
 *
 *   java stubs/QdtStandIn.java [port] [versionCode versionName apkFile]
 *
 * The app is pointed at it with -Dqdt.api.baseUrl=http://127.0.0.1:PORT/api/ and
 * -Dqdt.update.host=http://127.0.0.1:PORT (and mock mode off in 我的).
 */

package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public final class QdtStandIn {
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final AtomicLong ids = new AtomicLong(1000);
    private final int versionCode;
    private final String versionName;
    private final byte[] apk;

    /** Codes sent per phone, and each phone's stable user id. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, String> userIds = new ConcurrentHashMap<>();
    /** Activities by id, as the app sent them plus id, shortCode, status and createdAt. */
    public final Map<Long, Map<String, Object>> activities = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Every submitted check-in, with its recordId and late flag. */
    public final List<Map<String, Object>> checkins = new CopyOnWriteArrayList<>();
    /** Members per activity. */
    public final Map<Long, List<Map<String, Object>>> members = new ConcurrentHashMap<>();
    /** Report tasks by id, and the files they wrote. */
    public final Map<String, Map<String, Object>> tasks = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Uploaded photos by photoKey. */
    public final Map<String, byte[]> photos = new ConcurrentHashMap<>();

    public QdtStandIn(int port, int versionCode, String versionName, byte[] apk) throws IOException {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.apk = apk;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        int code = args.length > 2 ? Integer.parseInt(args[1]) : 10001;
        String name = args.length > 2 ? args[2] : "1.0.1";
        byte[] apk = args.length > 3 ? Files.readAllBytes(Path.of(args[3])) : "stand-in apk".getBytes(StandardCharsets.UTF_8);
        QdtStandIn standIn = new QdtStandIn(port, code, name, apk);
        System.out.println("QdtStandIn listening on " + standIn.baseUrl() + " (api " + standIn.apiBaseUrl() + ")");
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public String apiBaseUrl() {
        return baseUrl() + "/api/";
    }

    public void stop() {
        server.stop(0);
    }

    // ---------------- routing ----------------

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            String method = ex.getRequestMethod();
            log(method + " " + ex.getRequestURI());
            if (path.equals("/upload/android/version.json")) {
                send(ex, 200, "application/json", Json.write(versionJson()).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.equals("/upload/android/app.apk")) {
                send(ex, 200, "application/vnd.android.package-archive", apk);
                return;
            }
            if (path.startsWith("/files/") && files.containsKey(path)) {
                send(ex, 200, "text/csv; charset=utf-8", files.get(path));
                return;
            }
            if (!path.startsWith("/api/")) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String route = method + " " + path.substring("/api/".length());
            byte[] body = ex.getRequestBody().readAllBytes();
            Object data = switch (route) {
                case "POST auth/sendCode" -> sendCode(json(body));
                case "POST auth/login" -> login(json(body));
                case "POST activity/create" -> createActivity(json(body));
                case "POST activity/update" -> updateActivity(json(body));
                case "GET activity/list" -> listActivities(query);
                case "POST activity/delete" -> deleteActivity(query);
                case "POST checkin/submit" -> submitCheckin(json(body));
                case "GET dashboard/summary" -> summary(query);
                case "GET member/list" -> Map.of("list", membersOf(number(query.get("activityId"))));
                case "POST member/add" -> addMember(json(body));
                case "POST member/remove" -> removeMember(json(body));
                case "POST report/export" -> exportReport(json(body));
                case "GET report/task" -> task(query);
                case "POST photo/upload" -> uploadPhoto(ex, body);
                default -> throw new Refused(40400, "接口不存在: " + route);
            };
            reply(ex, 0, "ok", data);
        } catch (Refused r) {
            reply(ex, r.code, r.getMessage(), null);
        } catch (RuntimeException e) {
            reply(ex, 40000, "请求无效: " + e.getMessage(), null);
        }
    }

    // ---------------- auth ----------------

    private Object sendCode(Map<String, Object> req) {
        String phone = phone(req);
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(phone, code);
        log("SMS to " + phone + ": 验证码 " + code);
        return Map.of();
    }

    private Object login(Map<String, Object> req) {
        String phone = phone(req);
        String expected = smsCodes.get(phone);
        if (expected == null || !expected.equals(req.get("code"))) throw new Refused(40101, "验证码错误或已过期");
        smsCodes.remove(phone);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("token", "tk-" + Long.toHexString(random.nextLong()));
        result.put("userId", userId(phone));
        result.put("nickname", "用户" + phone.substring(phone.length() - 4));
        return result;
    }

    private String userId(String phone) {
        return userIds.computeIfAbsent(phone, p -> "u" + ids.incrementAndGet());
    }

    private static String phone(Map<String, Object> req) {
        Object phone = req.get("phone");
        if (!(phone instanceof String p) || !p.matches("\\d{11}")) throw new Refused(40001, "请输入 11 位手机号");
        return p;
    }

    // ---------------- activities ----------------

    private Object createActivity(Map<String, Object> req) {
        requireTitle(req);
        long id = ids.incrementAndGet();
        StringBuilder shortCode = new StringBuilder();
        for (int i = 0; i < 8; i++) shortCode.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
        Map<String, Object> activity = new LinkedHashMap<>(req);
        activity.put("id", id);
        activity.put("shortCode", shortCode.toString());
        activity.put("status", 1);
        activity.put("createdAt", System.currentTimeMillis());
        activities.put(id, activity);
        return Map.of("id", id, "shortCode", shortCode.toString());
    }

    private Object updateActivity(Map<String, Object> req) {
        requireTitle(req);
        Map<String, Object> stored = activity(number(req.get("id")));
        synchronized (stored) {
            req.forEach((k, v) -> {
                if (!k.equals("id")) stored.put(k, v);
            });
        }
        return Map.of();
    }

    private Object listActivities(Map<String, String> q) {
        int page = Math.max(1, (int) numberOr(q.get("page"), 1));
        int size = Math.max(1, (int) numberOr(q.get("size"), 20));
        List<Map<String, Object>> all = new ArrayList<>();
        synchronized (activities) {
            for (Map<String, Object> a : activities.values()) {
                if (q.get("status") == null || number(q.get("status")) == number(a.get("status"))) all.add(a);
            }
        }
        int from = Math.min(all.size(), (page - 1) * size);
        return Map.of("list", all.subList(from, Math.min(all.size(), from + size)), "total", all.size());
    }

    private Object deleteActivity(Map<String, String> q) {
        long id = number(q.get("id"));
        if (activities.remove(id) == null) throw new Refused(40401, "活动不存在");
        return Map.of();
    }

    private Map<String, Object> activity(long id) {
        Map<String, Object> activity = activities.get(id);
        if (activity == null) throw new Refused(40401, "活动不存在");
        return activity;
    }

    private static void requireTitle(Map<String, Object> req) {
        if (!(req.get("title") instanceof String t) || t.isBlank()) throw new Refused(40002, "活动名称不能为空");
    }

    // ---------------- check-in and dashboard ----------------

    private Object submitCheckin(Map<String, Object> req) {
        Map<String, Object> activity = activity(number(req.get("activityId")));
        long recordId = ids.incrementAndGet();
        // The app's own rule: a check-in after the window opens is late.
        boolean late = number(req.get("checkinTime")) > number(activity.get("checkinStart"));
        long riskFlags = riskFlags(activity, req);
        Map<String, Object> record = new LinkedHashMap<>(req);
        record.put("recordId", recordId);
        record.put("late", late);
        record.put("riskFlags", riskFlags);
        checkins.add(record);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("recordId", recordId);
        result.put("late", late);
        result.put("riskFlags", riskFlags);
        result.put("voucherUrl", baseUrl() + "/voucher/" + recordId + ".png");
        return result;
    }

    /**
     * The backend's own judgement, in RiskRuleEngine's bits: out of fence (0x01), one device under
     * several identities (0x04), mock location (0x10).
     */
    private long riskFlags(Map<String, Object> activity, Map<String, Object> req) {
        long flags = 0;
        if (req.get("latitude") instanceof Number lat && req.get("longitude") instanceof Number lng
                && distanceMeters(activity, lat.doubleValue(), lng.doubleValue()) > number(activity.get("radiusM"))) {
            flags |= 0x01;
        }
        if (checkinsOf(number(req.get("activityId"))).stream().anyMatch(c ->
                Objects.equals(c.get("deviceId"), req.get("deviceId")) && !Objects.equals(c.get("identityId"), req.get("identityId")))) {
            flags |= 0x04;
        }
        if (Boolean.TRUE.equals(req.get("mockLocation"))) flags |= 0x10;
        return flags;
    }

    /** Haversine distance in metres from the activity's centre. */
    private static double distanceMeters(Map<String, Object> activity, double lat, double lng) {
        double centerLat = Math.toRadians(((Number) activity.get("latitude")).doubleValue());
        double centerLng = Math.toRadians(((Number) activity.get("longitude")).doubleValue());
        double dLat = Math.toRadians(lat) - centerLat;
        double dLng = Math.toRadians(lng) - centerLng;
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(centerLat) * Math.cos(Math.toRadians(lat)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6_371_000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private List<Map<String, Object>> checkinsOf(long activityId) {
        return checkins.stream().filter(c -> number(c.get("activityId")) == activityId).toList();
    }

    private Object summary(Map<String, String> q) {
        long activityId = number(q.get("activityId"));
        List<Map<String, Object>> records = checkinsOf(activityId);
        int checked = records.size();
        int total = Math.max(membersOf(activityId).size(), checked);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("total", total);
        result.put("checked", checked);
        result.put("late", records.stream().filter(r -> Boolean.TRUE.equals(r.get("late"))).count());
        result.put("risk", records.stream().filter(r -> numberOr(r.get("riskFlags"), 0) != 0).count());
        result.put("absent", total - checked);
        return result;
    }

    // ---------------- members ----------------

    public List<Map<String, Object>> membersOf(long activityId) {
        return members.computeIfAbsent(activityId, id -> new CopyOnWriteArrayList<>());
    }

    private Object addMember(Map<String, Object> req) {
        String phone = phone(req);
        List<Map<String, Object>> list = membersOf(number(req.get("activityId")));
        String userId = userId(phone);
        if (list.stream().anyMatch(m -> userId.equals(m.get("userId")))) throw new Refused(40901, "该成员已在活动中");
        Map<String, Object> member = new LinkedHashMap<>();
        member.put("userId", userId);
        member.put("phone", phone);
        member.put("nickname", null);
        member.put("role", numberOr(req.get("role"), 2));
        member.put("joinedAt", System.currentTimeMillis());
        list.add(member);
        return Map.of();
    }

    private Object removeMember(Map<String, Object> req) {
        List<Map<String, Object>> list = membersOf(number(req.get("activityId")));
        Object userId = req.get("userId");
        if (!list.removeIf(m -> m.get("userId").equals(userId))) throw new Refused(40402, "成员不存在");
        return Map.of();
    }

    // ---------------- reports and photos ----------------

    @SuppressWarnings("unchecked")
    private Object exportReport(Map<String, Object> req) {
        long activityId = number(req.get("activityId"));
        List<String> fields = (List<String>) req.get("fields");
        if (fields == null || fields.isEmpty()) throw new Refused(40003, "至少选择一个字段");
        boolean mask = Boolean.TRUE.equals(req.get("maskPhone"));
        String taskId = "t" + ids.incrementAndGet();
        Map<String, Object> task = new ConcurrentHashMap<>(Map.of("taskId", taskId, "status", "PENDING"));
        tasks.put(taskId, task);
        Thread worker = new Thread(() -> {
            task.put("status", "RUNNING");
            StringBuilder csv = new StringBuilder(String.join(",", fields)).append('\n');
            for (Map<String, Object> r : checkinsOf(activityId)) {
                List<String> cells = new ArrayList<>();
                for (String f : fields) cells.add(csvCell(f, r, mask));
                csv.append(String.join(",", cells)).append('\n');
            }
            String path = "/files/report-" + taskId + ".csv";
            files.put(path, csv.toString().getBytes(StandardCharsets.UTF_8));
            task.put("downloadUrl", baseUrl() + path);
            task.put("status", "DONE");
        });
        worker.start();
        return Map.copyOf(task);
    }

    private static String csvCell(String field, Map<String, Object> r, boolean mask) {
        Object value = switch (field) {
            case "photoUrl" -> r.get("photoKey");
            case "phone" -> {
                Object p = r.get("phone");
                yield mask && p instanceof String s && s.length() == 11 ? s.substring(0, 3) + "****" + s.substring(7) : p;
            }
            default -> r.get(field);
        };
        String text = value == null ? "" : value instanceof Double d && d == Math.rint(d) ? String.valueOf(d.longValue()) : value.toString();
        return text.contains(",") || text.contains("\"") ? "\"" + text.replace("\"", "\"\"") + "\"" : text;
    }

    private Object task(Map<String, String> q) {
        Map<String, Object> task = tasks.get(q.get("taskId"));
        if (task == null) throw new Refused(40403, "任务不存在");
        return Map.copyOf(task);
    }

    private Object uploadPhoto(HttpExchange ex, byte[] body) {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("boundary=")) throw new Refused(40004, "需要 multipart 上传");
        byte[] photo = multipartPart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), "photo");
        if (photo == null || photo.length == 0) throw new Refused(40005, "缺少照片");
        String key = "photos/" + ids.incrementAndGet() + ".jpg";
        photos.put(key, photo);
        return Map.of("photoKey", key);
    }

    /** The bytes of the part named [name] in a multipart/form-data body. */
    private static byte[] multipartPart(byte[] body, String boundary, String name) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        for (String part : text.split(java.util.regex.Pattern.quote(delimiter))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0 || !part.substring(0, headerEnd).contains("name=\"" + name + "\"")) continue;
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            return content.getBytes(StandardCharsets.ISO_8859_1);
        }
        return null;
    }

    // ---------------- update server ----------------

    private Map<String, Object> versionJson() {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("versionCode", versionCode);
        v.put("versionName", versionName);
        v.put("update", true);
        v.put("force", false);
        v.put("updateDesc", "版本 " + versionName + " 更新");
        // Relative: the app puts its update host in front.
        v.put("downloadUrl", "/upload/android/app.apk");
        try {
            v.put("md5", HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(apk)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        v.put("fileSize", apk.length);
        return v;
    }

    // ---------------- plumbing ----------------

    private static final class Refused extends RuntimeException {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private void reply(HttpExchange ex, int code, String message, Object data) throws IOException {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("code", code);
        envelope.put("message", message);
        envelope.put("data", data);
        send(ex, 200, "application/json; charset=utf-8", Json.write(envelope).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void log(String line) {
        System.out.println("[stand-in] " + line);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> json(byte[] body) {
        Object value = Json.read(new String(body, StandardCharsets.UTF_8));
        if (!(value instanceof Map)) throw new Refused(40000, "请求体须为 JSON 对象");
        return (Map<String, Object>) value;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static long number(Object value) {
        if (value instanceof Number n) return n.longValue();
        if (value instanceof String s) return Long.parseLong(s);
        throw new IllegalArgumentException("缺少数字参数");
    }

    private static long numberOr(Object value, long fallback) {
        return value == null ? fallback : number(value);
    }

    /** Just enough JSON: objects, arrays, strings, numbers (as Double or Long), booleans, null. */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object read(String text) {
            Json p = new Json(text);
            Object value = p.value();
            p.space();
            if (p.i != text.length()) throw new IllegalArgumentException("JSON 末尾有多余内容");
            return value;
        }

        private void space() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        private Object value() {
            space();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                i++;
                space();
                if (s.charAt(i) == '}') { i++; return map; }
                while (true) {
                    space();
                    String key = string();
                    space();
                    expect(':');
                    map.put(key, value());
                    space();
                    if (s.charAt(i) == ',') { i++; continue; }
                    expect('}');
                    return map;
                }
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                i++;
                space();
                if (s.charAt(i) == ']') { i++; return list; }
                while (true) {
                    list.add(value());
                    space();
                    if (s.charAt(i) == ',') { i++; continue; }
                    expect(']');
                    return list;
                }
            }
            if (c == '"') return string();
            if (s.startsWith("true", i)) { i += 4; return true; }
            if (s.startsWith("false", i)) { i += 5; return false; }
            if (s.startsWith("null", i)) { i += 4; return null; }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String number = s.substring(start, i);
            if (number.isEmpty()) throw new IllegalArgumentException("无法解析的 JSON");
            return number.matches("-?\\d+") ? (Object) Long.parseLong(number) : (Object) Double.parseDouble(number);
        }

        private void expect(char c) {
            if (s.charAt(i) != c) throw new IllegalArgumentException("JSON 需要 '" + c + "'");
            i++;
        }

        private String string() {
            expect('"');
            StringBuilder out = new StringBuilder();
            while (true) {
                char c = s.charAt(i++);
                if (c == '"') return out.toString();
                if (c != '\\') { out.append(c); continue; }
                char e = s.charAt(i++);
                switch (e) {
                    case 'n' -> out.append('\n');
                    case 't' -> out.append('\t');
                    case 'r' -> out.append('\r');
                    case 'b' -> out.append('\b');
                    case 'f' -> out.append('\f');
                    case 'u' -> { out.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; }
                    default -> out.append(e);
                }
            }
        }

        static String write(Object v) {
            StringBuilder out = new StringBuilder();
            write(v, out);
            return out.toString();
        }

        private static void write(Object v, StringBuilder out) {
            if (v == null) out.append("null");
            else if (v instanceof String str) {
                out.append('"');
                for (char c : str.toCharArray()) {
                    if (c == '"' || c == '\\') out.append('\\').append(c);
                    else if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
                    else out.append(c);
                }
                out.append('"');
            } else if (v instanceof Map<?, ?> map) {
                out.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> e : map.entrySet()) {
                    if (!first) out.append(',');
                    first = false;
                    write(String.valueOf(e.getKey()), out);
                    out.append(':');
                    write(e.getValue(), out);
                }
                out.append('}');
            } else if (v instanceof List<?> list) {
                out.append('[');
                for (int k = 0; k < list.size(); k++) {
                    if (k > 0) out.append(',');
                    write(list.get(k), out);
                }
                out.append(']');
            } else out.append(v);
        }
    }
}
