// Stand-in for the app's business server: the in-memory data, seeded from the plain JSON files
// in stubs/server/data/, plus the small JSON helpers the handlers share.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Everything the server knows. Handlers run one at a time (StubServer synchronises on this). */
final class Store {
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    private static final SecureRandom RANDOM = new SecureRandom();

    /** One logged-in client. otpOk stays false until mobile.otp passes for users with OTP_YN=Y. */
    static final class Session {
        final String id;
        final String memberId;
        final String deviceUuid;
        boolean otpOk;
        boolean keyChecked;

        Session(String id, String memberId, String deviceUuid, boolean otpOk) {
            this.id = id;
            this.memberId = memberId;
            this.deviceUuid = deviceUuid;
            this.otpOk = otpOk;
        }
    }

    /** A file sent through mobile/file.upload. */
    static final class Upload {
        final String key;
        final String owner;
        final String name;
        final byte[] data;
        String reportIdx = "";

        Upload(String key, String owner, String name, byte[] data) {
            this.key = key;
            this.owner = owner;
            this.name = name;
            this.data = data;
        }
    }

    final Path dataDir;
    final JsonObject app;
    final JsonObject customer;
    final Map<String, JsonObject> users = new LinkedHashMap<>();
    final JsonArray menus;
    final JsonArray settingMenus;
    final JsonArray templateGroups;
    final Map<String, JsonObject> templates = new LinkedHashMap<>();
    final JsonObject receivers;
    final JsonArray approvalLines;
    final List<JsonObject> notices = new ArrayList<>();
    final Map<String, Set<String>> noticeReads = new HashMap<>();
    /** Wrong OTP codes in a row, by MEMBER_ID (across log-ins). */
    final Map<String, Integer> otpFails = new HashMap<>();
    final List<JsonObject> manuals = new ArrayList<>();
    final List<JsonObject> schedules = new ArrayList<>();
    final JsonArray staticsGroups;
    final List<JsonObject> staticsForms = new ArrayList<>();
    final List<JsonObject> facilities = new ArrayList<>();
    final Map<String, JsonObject> orders = new LinkedHashMap<>();

    final Map<String, JsonObject> reports = new LinkedHashMap<>();
    final Map<String, Upload> uploads = new HashMap<>();
    final Map<String, JsonObject> approvals = new LinkedHashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    private int reportSeq = 0, uploadSeq = 0, approvalSeq = 0, deviceSeq = 0;

    Store(Path dataDir) throws Exception {
        this.dataDir = dataDir;
        app = read("app.json").getAsJsonObject();
        JsonObject u = read("users.json").getAsJsonObject();
        customer = u.getAsJsonObject("CUSTOMER");
        for (JsonElement e : u.getAsJsonArray("USERS")) {
            JsonObject user = e.getAsJsonObject();
            if (!user.has("DEVICES")) user.add("DEVICES", new JsonArray());
            for (JsonElement d : user.getAsJsonArray("DEVICES")) {
                d.getAsJsonObject().addProperty("SEQ", String.valueOf(++deviceSeq));
            }
            users.put(s(user, "MEMBER_ID"), user);
        }
        JsonObject m = read("menus.json").getAsJsonObject();
        menus = m.getAsJsonArray("MENU");
        settingMenus = m.getAsJsonArray("SETTING_MENU");
        JsonObject t = read("templates.json").getAsJsonObject();
        templateGroups = t.getAsJsonArray("GROUPS");
        for (JsonElement e : t.getAsJsonArray("TEMPLATES")) templates.put(s(e.getAsJsonObject(), "TEMPLATE_CODE"), e.getAsJsonObject());
        JsonObject r = read("receivers.json").getAsJsonObject();
        receivers = r.getAsJsonObject("RECEIVERS");
        approvalLines = r.getAsJsonArray("APPROVAL_LINES");
        for (JsonElement e : read("notices.json").getAsJsonObject().getAsJsonArray("NOTICES")) notices.add(e.getAsJsonObject());
        for (JsonElement e : read("manuals.json").getAsJsonObject().getAsJsonArray("MANUALS")) manuals.add(e.getAsJsonObject());
        LocalDate today = LocalDate.now();
        for (JsonElement e : read("schedules.json").getAsJsonObject().getAsJsonArray("SCHEDULES")) {
            JsonObject sc = e.getAsJsonObject();
            // START_DAY_OFFSET/END_DAY_OFFSET place a schedule relative to the day the server starts.
            for (String k : new String[] {"START", "END"}) {
                if (sc.has(k + "_DAY_OFFSET")) {
                    String day = today.plusDays(sc.get(k + "_DAY_OFFSET").getAsLong()).format(DateTimeFormatter.BASIC_ISO_DATE);
                    sc.addProperty(k + "_DATE_TIME", day + s(sc, k + "_TIME"));
                }
            }
            for (JsonElement rc : sc.getAsJsonArray("RECEIVERS")) {
                JsonObject o = rc.getAsJsonObject();
                if (!o.has("CONFIRM_YN")) o.addProperty("CONFIRM_YN", "N");
                o.addProperty("REPORT_IDX", "");
                o.addProperty("REPORT_STATE", "");
            }
            schedules.add(sc);
        }
        JsonObject st = read("statics.json").getAsJsonObject();
        staticsGroups = st.getAsJsonArray("GROUPS");
        for (JsonElement e : st.getAsJsonArray("FORMS")) staticsForms.add(e.getAsJsonObject());
        for (JsonElement e : read("facilities.json").getAsJsonObject().getAsJsonArray("FACILITIES")) facilities.add(e.getAsJsonObject());
        for (JsonElement e : read("orders.json").getAsJsonObject().getAsJsonArray("ORDERS")) {
            JsonObject o = e.getAsJsonObject();
            if (!o.has("STATUS")) o.addProperty("STATUS", "1");
            o.addProperty("ORDER_REPORT_SQNC", "");
            orders.put(s(o, "ORDER_SQNC"), o);
        }
    }

    private JsonElement read(String name) throws Exception {
        return JsonParser.parseString(Files.readString(dataDir.resolve(name), StandardCharsets.UTF_8));
    }

    // ---- ids and time ----------------------------------------------------------------------

    String nextReportIdx() { return String.valueOf(++reportSeq); }

    String nextApprovalSeq() { return String.valueOf(++approvalSeq); }

    String nextDeviceSeq() { return String.valueOf(++deviceSeq); }

    String nextUploadKey() { return "UP" + (++uploadSeq) + "-" + randomHex(6); }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static String now() { return LocalDateTime.now().format(STAMP); }

    // ---- lookups ---------------------------------------------------------------------------

    String userName(String memberId) {
        JsonObject u = users.get(memberId);
        return u == null ? memberId : s(u, "USER_NAME");
    }

    /** Ids the member may send reports to (and name as approval referrers). */
    List<String> receiverIds(String memberId) {
        List<String> ids = new ArrayList<>();
        JsonArray a = receivers.has(memberId) ? receivers.getAsJsonArray(memberId) : receivers.getAsJsonArray("*");
        if (a != null) for (JsonElement e : a) if (!e.getAsString().equals(memberId) && users.containsKey(e.getAsString())) ids.add(e.getAsString());
        return ids;
    }

    JsonObject approvalLine(String key) {
        for (JsonElement e : approvalLines) if (s(e.getAsJsonObject(), "APPROVAL_KEY").equals(key)) return e.getAsJsonObject();
        return null;
    }

    JsonObject facility(String code) {
        for (JsonObject f : facilities) if (s(f, "CODE").equalsIgnoreCase(code)) return f;
        return null;
    }

    boolean noticeRead(String sqnc, String memberId) {
        return noticeReads.getOrDefault(sqnc, Set.of()).contains(memberId);
    }

    void markNoticeRead(String sqnc, String memberId) {
        noticeReads.computeIfAbsent(sqnc, k -> new HashSet<>()).add(memberId);
    }

    // ---- JSON helpers ----------------------------------------------------------------------

    /** The member as text, "" when absent or null. */
    static String s(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) return "";
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static JsonArray arr(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    /** Builds an object from key/value pairs; values may be strings, numbers, booleans or JSON. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    static void put(JsonObject o, String k, Object v) {
        if (v instanceof JsonElement) o.add(k, (JsonElement) v);
        else if (v instanceof Number) o.add(k, new JsonPrimitive((Number) v));
        else if (v instanceof Boolean) o.add(k, new JsonPrimitive((Boolean) v));
        else o.addProperty(k, v == null ? "" : v.toString());
    }

    static JsonArray toArray(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) a.add(o);
        return a;
    }

    static boolean contains(JsonArray a, String value) {
        for (JsonElement e : a) if (e.isJsonPrimitive() && e.getAsString().equals(value)) return true;
        return false;
    }

    static int intOr(String text, int dflt) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return dflt;
        }
    }

    /** The app pages with LAST_SEQ = index of the next row (0 or "" for the first page). */
    static <T> List<T> page(List<T> all, String lastSeq, String listSize) {
        int from = Math.max(0, intOr(lastSeq, 0));
        int size = intOr(listSize, 20);
        if (size <= 0) size = 20;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }
}
