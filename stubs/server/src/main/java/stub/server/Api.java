// Stand-in for the app's business server: the JSON paths for the account, menus, settings,
// devices, notices, manuals, statistics lists, templates and facility look-ups
// (app.api2.ApiService and the legacy app.api clients). Reports and approvals are in Reports.
package stub.server;

import static stub.server.Store.arr;
import static stub.server.Store.obj;
import static stub.server.Store.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Maps each request path to a Route that pairs an Access level with a Handler. Each handler reads
 * a decrypted Call and returns a JSON object whose Result is "1" on success, "0" when nothing was
 * found and "-1" on failure, with "F0" and "E1" for the version and OTP cases. Handlers edit the
 * Store's JsonObjects in place, so a change such as a new password or device shows in every later
 * call on the same Store.
 */
final class Api {
    /** One decrypted request. */
    static final class Call {
        /**
         * Decrypted request parameters; p reads one of them by key through Store.s.
         */
        final JsonObject body;
        final Store.Session session;
        /**
         * Prefix for every absolute URL a handler builds, e.g. base + "files/upload/" + key;
         * version also puts it in front of a relative DOWN_APP_URL.
         */
        final String base;
        /**
         * Stays null unless login sets it to the new session's cookie; no other handler here
         * writes it.
         */
        String setCookie;

        Call(JsonObject body, Store.Session session, String base) {
            this.body = body;
            this.session = session;
            this.base = base;
        }

        String p(String key) { return s(body, key); }

        /**
         * The member id that keys st.users and st.otpFails and that the report ownership checks
         * compare against.
         */
        String me() { return session.memberId; }
    }

    interface Handler { JsonObject handle(Call c); }

    /** OPEN: no session; LOGIN: a session that may still wait for its OTP; FULL: a complete session. */
    enum Access { OPEN, LOGIN, FULL }

    /**
     * Api stores the access level with the handler but never reads it itself; checking it before a
     * call is up to the code that looks up the route.
     */
    record Route(Access access, Handler handler) {}

    /**
     * Keys must match exactly, and the paths mix two styles, e.g. "mobile.ver" next to
     * "mobile/menu".
     */
    final Map<String, Route> routes = new HashMap<>();
    final Store st;
    final Reports reports;

    Api(Store st) {
        this.st = st;
        on("mobile.ver", Access.OPEN, this::version);
        on("mobile.login", Access.OPEN, this::login);
        on("mobile.otp", Access.LOGIN, this::otp);
        on("mobile.push", Access.LOGIN, this::push);
        on("mobile.logout", Access.LOGIN, this::logout);
        on("mobile.pass", Access.FULL, this::password);
        on("mobile.setting", Access.FULL, this::setting);
        on("mobile/menu", Access.FULL, this::menu);
        on("mobile/menu/setting", Access.FULL, this::menuSetting);
        on("mobile.autoservice", Access.FULL, this::autoService);
        on("mobile/mobiledevice/service", Access.FULL, this::deviceRegister);
        on("mobile/mobiledevice/service/securitykey/check", Access.FULL, this::deviceKeyCheck);
        on("mobile/mobiledevice/service/detail", Access.FULL, this::deviceDetail);
        on("mobile/mobiledevice/service/update", Access.FULL, this::deviceUpdate);
        on("mobile/mobiledevice/service/delete", Access.FULL, this::deviceDelete);
        on("mobile/notice.list", Access.FULL, this::noticeList);
        on("mobile/notice.detail", Access.FULL, this::noticeDetail);
        on("mobile/manual", Access.FULL, this::manual);
        on("mobile/statics.group", Access.FULL, this::staticsGroup);
        on("mobile/statics.list", Access.FULL, this::staticsList);
        on("mobile/template.group", Access.FULL, this::templateGroup);
        on("mobile/template.list", Access.FULL, this::templateList);
        on("mobile/template.detail", Access.FULL, this::templateDetail);
        on("mobile/report.scan", Access.FULL, this::scan);
        on("mobile/facility.info", Access.FULL, this::facility);
        // Built last, after st is set and this constructor's routes are registered, and handed
        // this Api.
        reports = new Reports(this);
    }

    /**
     * A second call with the same path replaces the earlier route, because HashMap.put overwrites
     * the entry.
     */
    void on(String path, Access access, Handler h) { routes.put(path, new Route(access, h)); }

    // ---- result shapes (app.api2.ResponseHandler reads Result / ResultMessage) ---------------

    static JsonObject ok(String message, Object... kv) {
        // kv goes through obj first, so the Result and ResultMessage added afterwards override any
        // keys of the same name in kv.
        JsonObject o = obj(kv);
        o.addProperty("Result", "1");
        o.addProperty("ResultMessage", message);
        return o;
    }

    /** "0": nothing found; the list keys are still present (empty). */
    static JsonObject none(String message, Object... kv) {
        // Starts from ok and overwrites Result with "0", so the message and the extra keys stay;
        // e.g. none("x") gives Result "0" with ResultMessage "x".
        JsonObject o = ok(message, kv);
        o.addProperty("Result", "0");
        return o;
    }

    /**
     * Result "-1" with only a message; it carries no list keys.
     */
    static JsonObject fail(String message) { return obj("Result", "-1", "ResultMessage", message); }

    static JsonObject list(String key, List<JsonObject> rows, String emptyMessage, Object... kv) {
        // The list key is added even when rows is empty, so the client always finds the array;
        // empty rows choose none with emptyMessage, any rows choose ok with "success".
        JsonObject o = rows.isEmpty() ? none(emptyMessage, kv) : ok("success", kv);
        o.add(key, Store.toArray(rows));
        return o;
    }

    /**
     * Returns the stored user object itself, so the properties handlers add to it change the
     * stored user.
     */
    JsonObject user(Call c) { return st.users.get(c.me()); }

    // ---- version, login, OTP, push, logout, password ---------------------------------------

    JsonObject version(Call c) {
        // An empty APP_HASHES list lets every build through; otherwise APP_HASH must be one of the
        // listed values, or the reply is Result "F0".
        JsonArray hashes = arr(st.app, "APP_HASHES");
        if (hashes.size() > 0 && !Store.contains(hashes, c.p("APP_HASH"))) {
            return obj("Result", "F0", "ResultMessage", "This app is not a registered build.");
        }
        String down = s(st.app, "DOWN_APP_URL");
        // A relative value such as "app.apk" becomes base + "app.apk"; any value that contains
        // "://" is sent unchanged.
        if (!down.isEmpty() && !down.contains("://")) down = c.base + down;
        // APP_ID echoes the request's value when one is sent and falls back to the configured one;
        // APP_HASH_PASS_YN is always Y here because a failing hash has already returned.
        return ok("success", "APP_ID", c.p("APP_ID").isEmpty() ? s(st.app, "APP_ID") : c.p("APP_ID"),
                "VER_NUM", s(st.app, "VER_NUM"), "CODE_VER", s(st.app, "CODE_VER"),
                "DOWN_APP_URL", down, "MARKET_YN", s(st.app, "MARKET_YN"), "APP_HASH_PASS_YN", "Y");
    }

    JsonObject login(Call c) {
        JsonObject u = st.users.get(c.p("MEMBER_ID"));
        // An unknown id and a wrong password give the same fail reply.
        if (u == null || !s(u, "MEMBER_PASS").equals(c.p("MEMBER_PASS"))) {
            return fail("The ID or password is incorrect.");
        }
        // Each successful login adds a new session; this handler does not remove the member's
        // earlier sessions.
        String id = Store.randomHex(16);
        boolean otp = "Y".equals(s(u, "OTP_YN"));
        // The last argument is !otp, so a member without OTP starts with the flag that otp
        // otherwise sets once a code is accepted.
        st.sessions.put(id, new Store.Session(id, s(u, "MEMBER_ID"), c.p("SECURITY_KEY"), !otp));
        c.setCookie = "JSESSIONID=" + id + "; Path=/; HttpOnly";
        // DEVICE_SERVICE_CODE is computed with the request's SECURITY_KEY as the device id, the
        // same value that is passed into the session.
        return ok("success", "CUSTOMER_NUMBER", s(st.customer, "CUSTOMER_NUMBER"),
                "CUSTOMER_NAME", s(st.customer, "CUSTOMER_NAME"), "USER_NAME", s(u, "USER_NAME"),
                "OTP_YN", otp ? "Y" : "N", "DEVICE_SERVICE_CODE", deviceServiceCode(u, c.p("SECURITY_KEY")),
                "DEVICE_COUNT", String.valueOf(arr(u, "DEVICES").size()), "MENU_TYPE", s(u, "MENU_TYPE"));
    }

    /** 00 not used, 01 enrol first device, 02 may add, 03 cannot add, 04 main device, 05 not main. */
    static String deviceServiceCode(JsonObject u, String uuid) {
        // Example: two devices, the id is not among them and DEVICE_MAX is "3", so 2 < 3 gives
        // "02"; with three devices it gives "03". A known id returns "04" or "05" before the count
        // is checked, even when the limit has been reached.
        if (!"Y".equals(s(u, "DEVICE_SERVICE_YN"))) return "00";
        JsonArray devices = arr(u, "DEVICES");
        for (JsonElement e : devices) {
            if (s(e.getAsJsonObject(), "DEVICE_UUID").equals(uuid)) {
                return "Y".equals(s(e.getAsJsonObject(), "DEVICE_MAIN_YN")) ? "04" : "05";
            }
        }
        if (devices.size() == 0) return "01";
        return devices.size() < Store.intOr(s(u, "DEVICE_MAX"), 3) ? "02" : "03";
    }

    JsonObject otp(Call c) {
        JsonObject u = user(c);
        // A session that has already passed OTP gets success without a new code check, so repeated
        // calls never count as failures.
        if (c.session.otpOk) return ok("success");
        // The time is passed in whole seconds since the epoch.
        if (Totp.verify(s(u, "OTP_SECRET"), c.p("OTP_CODE"), System.currentTimeMillis() / 1000)) {
            c.session.otpOk = true;
            st.otpFails.remove(c.me());
            return ok("success");
        }
        // Failures are counted per member, not per session, so logging in again does not reset the
        // count; only a correct code or the fifth failure clears it.
        int fails = st.otpFails.merge(c.me(), 1, Integer::sum);
        if (fails >= 5) {
            st.otpFails.remove(c.me());
            // Ending the session forces a fresh login, and clearing the counter just before means
            // that login starts again at 0/5.
            st.sessions.remove(c.session.id);
            return obj("Result", "E1", "ResultMessage", "The code was wrong 5 times. Please log in again.");
        }
        return fail("The code is wrong (" + fails + "/5).");
    }

    JsonObject push(Call c) {
        if (c.p("PUSH_KEY").isEmpty()) return fail("No push key.");
        // Stores PUSH_KEY and OS_GUBUN on the user; OS_GUBUN is saved as sent, even when it is
        // empty.
        user(c).addProperty("PUSH_KEY", c.p("PUSH_KEY"));
        user(c).addProperty("OS_GUBUN", c.p("OS_GUBUN"));
        return ok("success");
    }

    JsonObject logout(Call c) {
        // Removes only the calling session; the member's other sessions stay valid.
        st.sessions.remove(c.session.id);
        return ok("Logged out.");
    }

    JsonObject password(Call c) {
        JsonObject u = user(c);
        // The current password has to match, and the new one needs at least 4 characters; the
        // session stays valid after the change.
        if (!s(u, "MEMBER_PASS").equals(c.p("MEMBER_PASS"))) return fail("The current password is incorrect.");
        String next = c.p("MEMBER_PASS_NEW");
        if (next.length() < 4) return fail("The new password is too short.");
        u.addProperty("MEMBER_PASS", next);
        return ok("The password was changed.");
    }

    /** With SET_TYPE: change one alarm setting; without: list them. */
    JsonObject setting(Call c) {
        // SETTINGS is treated as a map from setting name to "Y" or "N".
        JsonObject settings = user(c).getAsJsonObject("SETTINGS");
        if (!c.p("SET_TYPE").isEmpty()) {
            // SET_TYPE has to name a key that already exists, so this handler can change settings
            // but never add new ones.
            if (!settings.has(c.p("SET_TYPE"))) return fail("Unknown setting.");
            if (!c.p("SET_VALUE").matches("[YN]")) return fail("SET_VALUE must be Y or N.");
            settings.addProperty(c.p("SET_TYPE"), c.p("SET_VALUE"));
            return ok("saved");
        }
        List<JsonObject> rows = new ArrayList<>();
        // Each value is read with getAsString, so every stored setting value has to be a JSON
        // primitive.
        for (Map.Entry<String, JsonElement> e : settings.entrySet()) rows.add(obj("SET_TYPE", e.getKey(), "SET_VALUE", e.getValue().getAsString()));
        return list("SETTING", rows, "No settings.");
    }

    // ---- menus and badge counts ------------------------------------------------------------

    JsonObject menu(Call c) {
        // Lists only categories that appear in both st.menus and the user's MENUS, in st.menus
        // order, each with a NEW_COUNT badge taken from newCount.
        JsonArray mine = arr(user(c), "MENUS");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : st.menus) {
            JsonObject m = e.getAsJsonObject();
            String code = s(m, "CATEGORY_CODE");
            if (!Store.contains(mine, code)) continue;
            rows.add(obj("CATEGORY_CODE", code, "CATEGORY_NAME", s(m, "CATEGORY_NAME"), "NEW_COUNT", String.valueOf(newCount(c.me(), code))));
        }
        return list("MENU_LIST", rows, "No menu.");
    }

    int newCount(String me, String code) {
        // Only M03, M05, M08 and M09 have counters; any other code, e.g. "M02", gives 0.
        switch (code) {
            case "M03": return Reports.unreadReceived(st, me);
            case "M05": return Reports.approvalsToDo(st, me);
            case "M08": return Reports.unconfirmedSchedules(st, me);
            case "M09":
                int n = 0;
                // M09 counts every notice that this member has not yet read.
                for (JsonObject no : st.notices) if (!st.noticeRead(s(no, "NOTICE_SQNC"), me)) n++;
                return n;
            default: return 0;
        }
    }

    JsonObject menuSetting(Call c) {
        // Items marked DEVICE_SERVICE_ONLY "Y" are hidden unless the user has the device service,
        // and groups left with no items are dropped.
        boolean devices = "Y".equals(s(user(c), "DEVICE_SERVICE_YN"));
        List<JsonObject> groups = new ArrayList<>();
        for (JsonElement e : st.settingMenus) {
            // deepCopy lets GROUP_ITEM be replaced on the copy without changing st.settingMenus
            // for later calls.
            JsonObject g = e.getAsJsonObject().deepCopy();
            JsonArray items = new JsonArray();
            for (JsonElement i : arr(g, "GROUP_ITEM")) {
                if (devices || !"Y".equals(s(i.getAsJsonObject(), "DEVICE_SERVICE_ONLY"))) items.add(i);
            }
            g.add("GROUP_ITEM", items);
            if (items.size() > 0) groups.add(g);
        }
        return list("MENU_LIST", groups, "No menu.");
    }

    /** Legacy badge counts and feature flags (BaseNetworkClient.fetchAutoServiceCounts). */
    JsonObject autoService(Call c) {
        JsonArray mine = arr(user(c), "MENUS");
        // Reuses newCount for M09, M03, M08 and M05. EDITFORM_YN is Y when any template at all has
        // EDITFORM_YN "Y", whoever the user is, and the other *_YN flags follow the user's MENUS.
        return ok("success", "NOTICE_NEW_CNT", String.valueOf(newCount(c.me(), "M09")),
                "REPORT_NEW_CNT", String.valueOf(newCount(c.me(), "M03")),
                "ORDER_NEW_CNT", String.valueOf(Reports.newOrders(st, c.me())),
                "EDITFORM_YN", yn(st.templates.values().stream().anyMatch(t -> "Y".equals(s(t, "EDITFORM_YN")))),
                "STATICS_YN", yn(Store.contains(mine, "M07")), "SCHEDULE_YN", yn(Store.contains(mine, "M08")),
                "SCHEDULE_NEW_COUNT", String.valueOf(newCount(c.me(), "M08")),
                "SIGN_OFF_YN", yn(Store.contains(mine, "M05")), "SIGN_OFF_NEW_COUNT", String.valueOf(newCount(c.me(), "M05")),
                "QRSCAN_YN", yn(Store.contains(mine, "M02")));
    }

    static String yn(boolean b) { return b ? "Y" : "N"; }

    // ---- device binding --------------------------------------------------------------------

    JsonObject deviceRegister(Call c) {
        JsonObject u = user(c);
        JsonArray devices = arr(u, "DEVICES");
        // The request's DEVICE_UUID takes priority; without one, the id kept on the session is
        // used.
        String uuid = c.p("DEVICE_UUID").isEmpty() ? c.session.deviceUuid : c.p("DEVICE_UUID");
        if (!"Y".equals(s(u, "DEVICE_SERVICE_YN"))) return fail("The device service is not used.");
        if (uuid.isEmpty()) return fail("No device id.");
        for (JsonElement e : devices) if (s(e.getAsJsonObject(), "DEVICE_UUID").equals(uuid)) return fail("This device is already registered.");
        // Only the first device can be added without a prior deviceKeyCheck; every later one needs
        // keyChecked set in this same session.
        if (devices.size() > 0 && !c.session.keyChecked) return fail("Confirm the security key first.");
        // The limit is DEVICE_MAX read through Store.intOr with 3 as its fallback argument, the
        // same expression deviceServiceCode uses.
        if (devices.size() >= Store.intOr(s(u, "DEVICE_MAX"), 3)) return fail("No more devices can be added.");
        // The first device is always made main; a later one becomes main only when DEVICE_MAIN_YN
        // is "Y", and every existing device is then set to "N" so the new one is the only main
        // device.
        boolean main = devices.size() == 0 || "Y".equals(c.p("DEVICE_MAIN_YN"));
        if (main) for (JsonElement e : devices) e.getAsJsonObject().addProperty("DEVICE_MAIN_YN", "N");
        devices.add(obj("SEQ", st.nextDeviceSeq(), "DEVICE_UUID", uuid,
                "DEVICE_NAME", c.p("DEVICE_NAME").isEmpty() ? "Device" : c.p("DEVICE_NAME"),
                "DEVICE_MAIN_YN", main ? "Y" : "N", "INSERT_DATE", Store.now()));
        return ok("The device was registered.");
    }

    JsonObject deviceKeyCheck(Call c) {
        // An empty key never matches, even when the user's SECURITY_KEY is empty as well. A
        // mismatch also clears a keyChecked set by an earlier call.
        boolean match = !c.p("DEVICE_SECURITY_KEY").isEmpty() && c.p("DEVICE_SECURITY_KEY").equals(s(user(c), "SECURITY_KEY"));
        c.session.keyChecked = match;
        // A mismatch still gets Result "1"; the outcome is carried in CONFIRM_YN.
        return ok(match ? "confirmed" : "The security key does not match.", "CONFIRM_YN", yn(match));
    }

    JsonObject deviceDetail(Call c) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : arr(user(c), "DEVICES")) rows.add(e.getAsJsonObject());
        // The rows are the stored device objects themselves, and the user's SECURITY_KEY is sent
        // alongside them.
        return list("DEVICE_LIST", rows, "No devices.", "SECURITY_KEY", s(user(c), "SECURITY_KEY"));
    }

    JsonObject findDevice(Call c) {
        for (JsonElement e : arr(user(c), "DEVICES")) {
            JsonObject d = e.getAsJsonObject();
            // A SEQ match takes priority; DEVICE_UUID is only compared when no SEQ was sent. The
            // first match is returned, or null when none matches.
            if (s(d, "SEQ").equals(c.p("SEQ")) || (c.p("SEQ").isEmpty() && s(d, "DEVICE_UUID").equals(c.p("DEVICE_UUID")))) return d;
        }
        return null;
    }

    /** Makes the chosen device the main one (DEVICE_MAIN_YN=Y). */
    JsonObject deviceUpdate(Call c) {
        JsonObject d = findDevice(c);
        if (d == null) return fail("No such device.");
        // Any DEVICE_MAIN_YN other than "N", including a missing one, makes this device the only
        // main one; "N" changes nothing and gives the same ok reply.
        if (!"N".equals(c.p("DEVICE_MAIN_YN"))) {
            for (JsonElement e : arr(user(c), "DEVICES")) e.getAsJsonObject().addProperty("DEVICE_MAIN_YN", "N");
            d.addProperty("DEVICE_MAIN_YN", "Y");
        }
        return ok("The main device was changed.");
    }

    JsonObject deviceDelete(Call c) {
        JsonObject d = findDevice(c);
        if (d == null) return fail("No such device.");
        // Nothing here picks a new main device after the deleted one.
        arr(user(c), "DEVICES").remove(d);
        return ok("The device was deleted.");
    }

    // ---- notices, manuals, statistics lists ------------------------------------------------

    JsonObject noticeList(Call c) {
        List<JsonObject> all = new ArrayList<>(st.notices);
        // Sorts a copy numerically by NOTICE_SQNC, highest first, so st.notices keeps its own
        // order.
        all.sort(Comparator.comparingInt((JsonObject n) -> Store.intOr(s(n, "NOTICE_SQNC"), 0)).reversed());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject n : Store.page(all, c.p("LAST_SEQ"), c.p("LIST_SIZE"))) {
            // Copied so that READ_YN is added only to the reply, not to the stored notice.
            JsonObject r = n.deepCopy();
            r.addProperty("READ_YN", yn(st.noticeRead(s(n, "NOTICE_SQNC"), c.me())));
            rows.add(r);
        }
        // The returned LAST_SEQ is the request's LAST_SEQ plus the rows sent, e.g. 20 + 10 = 30,
        // so it counts rows rather than naming a notice number.
        return list("NOTICE", rows, "No notices.", "LAST_SEQ", String.valueOf(Store.intOr(c.p("LAST_SEQ"), 0) + rows.size()));
    }

    JsonObject noticeDetail(Call c) {
        for (JsonObject n : st.notices) {
            if (s(n, "NOTICE_SQNC").equals(c.p("NOTICE_SQNC"))) {
                // Opening a notice marks it read before the reply is built, which lowers the M09
                // badge on later calls.
                st.markNoticeRead(s(n, "NOTICE_SQNC"), c.me());
                JsonObject r = ok("success");
                // Every notice field is copied onto the ok object afterwards, so a notice field
                // called Result or ResultMessage would override those values.
                for (Map.Entry<String, JsonElement> e : n.entrySet()) r.add(e.getKey(), e.getValue());
                return r;
            }
        }
        return fail("No such notice.");
    }

    /** Folder listing by MANUAL_ID (root MA0000000) or a title search over the PDFs. */
    JsonObject manual(Call c) {
        // Without MANUAL_ID the listing starts at the root folder.
        String id = c.p("MANUAL_ID").isEmpty() ? "MA0000000" : c.p("MANUAL_ID");
        String search = c.p("SEARCH_MANUAL_TITLE").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> rows = new ArrayList<>();
        String title, back;
        if (!search.isEmpty()) {
            for (JsonObject m : st.manuals) {
                // A search lists only type "02" entries, the ones manualRow gives a URL, from
                // every folder, matching titles by case-insensitive substring.
                if ("02".equals(s(m, "MANUAL_TYPE")) && s(m, "MANUAL_TITLE").toLowerCase(Locale.ROOT).contains(search)) rows.add(manualRow(c, m));
            }
            title = c.p("SEARCH_MANUAL_TITLE");
            // After a search, BACK_MANUAL_PARENT points to the folder the search was made from.
            back = id;
        } else {
            JsonObject folder = null;
            // If an id occurs more than once, the last entry wins.
            for (JsonObject m : st.manuals) if (s(m, "MANUAL_ID").equals(id)) folder = m;
            if (folder == null) return fail("No such folder.");
            for (JsonObject m : st.manuals) if (s(m, "MANUAL_PARENT").equals(id)) rows.add(manualRow(c, m));
            title = s(folder, "MANUAL_TITLE");
            // For the root, the back link is whatever MANUAL_PARENT the root entry holds.
            back = s(folder, "MANUAL_PARENT");
        }
        return list("MANUAL_LIST", rows, "No manuals found.", "TITLE", title, "BACK_MANUAL_PARENT", back);
    }

    JsonObject manualRow(Call c, JsonObject m) {
        // Only type "02" gets a file URL, base + "files/manual/" + MANUAL_ID; every other type
        // gets "".
        boolean pdf = "02".equals(s(m, "MANUAL_TYPE"));
        return obj("MANUAL_ID", s(m, "MANUAL_ID"), "MANUAL_PARENT", s(m, "MANUAL_PARENT"), "MANUAL_TITLE", s(m, "MANUAL_TITLE"),
                "MANUAL_TYPE", s(m, "MANUAL_TYPE"), "MANUAL_URL", pdf ? c.base + "files/manual/" + s(m, "MANUAL_ID") : "");
    }

    JsonObject staticsGroup(Call c) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : st.staticsGroups) rows.add(e.getAsJsonObject());
        return list("REPORT", rows, "No statistics.");
    }

    JsonObject staticsList(Call c) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject f : st.staticsForms) {
            if (!s(f, "STATICS_GROUP").equals(c.p("STATICS_GROUP"))) continue;
            // All three URLs come from one stem; with SEQ "7" they are base + "page/statics/7",
            // then that stem plus "/template" for REPORT_JSP and plus "/report" for SUB_MENU_JSP.
            String url = c.base + "page/statics/" + s(f, "SEQ");
            rows.add(obj("SEQ", s(f, "SEQ"), "STATICS_NAME", s(f, "STATICS_NAME"), "STATICS_SEARCH", url,
                    "REPORT_JSP", url + "/template", "SUB_MENU_JSP", url + "/report"));
        }
        return list("STATICS_NAME", rows, "No statistics in this group.");
    }

    // ---- templates and scans ---------------------------------------------------------------

    JsonObject templateGroup(Call c) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : st.templateGroups) {
            JsonObject g = e.getAsJsonObject();
            // Counts each group's templates by a full pass over all templates, so the work grows
            // with groups times templates.
            long n = st.templates.values().stream().filter(t -> s(t, "TEMPLATE_GROUP").equals(s(g, "TEMPLATE_GROUP"))).count();
            rows.add(obj("TEMPLATE_GROUP", s(g, "TEMPLATE_GROUP"), "TEMPLATE_GROUP_TITLE", s(g, "TEMPLATE_GROUP_TITLE"), "TEMPLATE_COUNT", String.valueOf(n)));
        }
        return list("REPORT", rows, "No template groups.");
    }

    JsonObject templateList(Call c) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : st.templates.values()) {
            if (!s(t, "TEMPLATE_GROUP").equals(c.p("TEMPLATE_GROUP"))) continue;
            String code = s(t, "TEMPLATE_CODE");
            // REPORT_TEMP_CNT counts only this member's drafts (TEMPORARILY "Y", not deleted) for
            // this template code.
            long temps = st.reports.values().stream().filter(r -> s(r, "SENDER_ID").equals(c.me()) && "Y".equals(s(r, "TEMPORARILY"))
                    && !"Y".equals(s(r, "DEL_YN")) && s(r, "TEMPLATE_CODE").equals(code)).count();
            rows.add(obj("REPORT_TYPE", code, "REPORT_CODE", code, "REPORT_TITLE", s(t, "REPORT_TITLE"), "EDITFORM_YN", s(t, "EDITFORM_YN"),
                    "EDITFORM_URL", "Y".equals(s(t, "EDITFORM_YN")) ? c.base + "page/report/form/" + code : "",
                    "REPORT_TEMP_CNT", String.valueOf(temps), "RECEIVER_YN", s(t, "RECEIVER_YN")));
        }
        return list("REPORT", rows, "No templates in this group.");
    }

    /**
     * Keys added with "" to every template item in templateDetail when the item does not already
     * have them.
     */
    static final String[] ITEM_KEYS = {"REPORT_SUB_DATE_TIME_TYPE", "REPORT_SUB_DEFAULT_TEXT", "REPORT_SUB_IMAGE_LIMIT",
            "REPORT_SUB_ORDER_YN", "REPORT_SUB_REPOTER_YN", "REPORT_SUB_SCAN_YN", "REPORT_SUB_SERVER_LINK",
            "REPORT_SUB_TEXT_MAX_SIZE", "REPORT_SUB_THEME", "SCAN_SEARCH_TYPE"};

    /** The template's items; with REPORT_IDX the saved answers of that temp report, with SCAN_CODE the scanned code. */
    JsonObject templateDetail(Call c) {
        JsonObject t = st.templates.get(c.p("TEMPLATE_CODE"));
        if (t == null) return fail("No such template.");
        JsonObject saved = null;
        if (!c.p("REPORT_IDX").isEmpty()) {
            saved = st.reports.get(c.p("REPORT_IDX"));
            // A draft that belongs to another member gets the same reply as a missing one.
            if (saved == null || !s(saved, "SENDER_ID").equals(c.me())) return fail("No such report.");
        }
        JsonArray items = new JsonArray();
        for (JsonElement e : arr(t, "REPORT_SUB")) {
            // Copied so that the defaults, the scan value and the saved answers never reach the
            // stored template.
            JsonObject item = e.getAsJsonObject().deepCopy();
            // Empty defaults that the scan code or overlay may replace below.
            item.add("TEMPLATE_DETAIL_UPLOAD", new JsonArray());
            item.add("TEMPLATE_DETAIL_WEATHER", new JsonArray());
            item.add("TEMPLATE_DETAIL_SCAN", obj("ANSWER_CODE", "", "ANSWER", ""));
            // Every item carries every key; the older screens read them without a default.
            for (String key : ITEM_KEYS) if (!item.has(key)) item.addProperty(key, "");
            if (!item.has("REPORT_SUB_OPTION")) item.add("REPORT_SUB_OPTION", new JsonArray());
            // Each option's pictures (ANSWER_SUB_TITLE, ANSWER_SUB_URL), empty where it has none.
            for (JsonElement o : arr(item, "REPORT_SUB_OPTION")) if (!o.getAsJsonObject().has("REPORT_SUB_OPTION_URL")) o.getAsJsonObject().add("REPORT_SUB_OPTION_URL", new JsonArray());
            String type = s(item, "REPORT_SUB_TYPE");
            // A scan code fills only items of type M or T; an unknown code keeps ANSWER_CODE and
            // leaves ANSWER empty.
            if (!c.p("SCAN_CODE").isEmpty() && (type.equals("M") || type.equals("T"))) {
                JsonObject f = st.facility(c.p("SCAN_CODE"));
                item.add("TEMPLATE_DETAIL_SCAN", obj("ANSWER_CODE", c.p("SCAN_CODE"), "ANSWER", f == null ? "" : s(f, "INFO")));
            }
            // Saved answers are applied after the scan value, so an M or T item that has answers
            // shows the saved value instead of the scanned one.
            if (saved != null) overlay(c, item, Reports.answersFor(saved, s(item, "REPORT_SUB_SEQ")));
            items.add(item);
        }
        // When a draft is opened, its own title replaces the template's.
        return ok("success", "REPORT_TYPE", s(t, "TEMPLATE_CODE"), "REPORT_TITLE", saved == null ? s(t, "REPORT_TITLE") : s(saved, "REPORT_TITLE"), "REPORT_SUB", items);
    }

    /** Puts saved answers back into a template item the way the app's item views read them. */
    void overlay(Call c, JsonObject item, JsonArray answers) {
        // With no answers, the item keeps the defaults set in templateDetail.
        if (answers.size() == 0) return;
        String type = s(item, "REPORT_SUB_TYPE");
        JsonObject first = answers.get(0).getAsJsonObject();
        switch (type) {
            // For choice types, each option's check flag is set from Reports.optionChosen.
            case "B": case "I": case "ID": case "C": case "CD":
                for (JsonElement o : arr(item, "REPORT_SUB_OPTION")) {
                    JsonObject opt = o.getAsJsonObject();
                    opt.addProperty("REPORT_SUB_DEFAULT_CHECK_YN", yn(Reports.optionChosen(opt, answers)));
                }
                break;
            case "D": case "E": case "H": {
                JsonArray files = new JsonArray();
                for (JsonElement a : answers) {
                    JsonObject an = a.getAsJsonObject();
                    String key = s(an, "UPLOAD_KEY");
                    // Only answers whose UPLOAD_KEY exists in st.uploads become file entries; the
                    // others are skipped.
                    if (key.isEmpty() || !st.uploads.containsKey(key)) continue;
                    files.add(obj("FILE_UPLOAD_IDX", key, "FILE_UPLOAD_PATH", c.base + "files/upload/" + key, "FILE_UPLOAD_VALUE", s(an, "REPORT_SUB_VALUE_TEXT")));
                }
                item.add("TEMPLATE_DETAIL_UPLOAD", files);
                break;
            }
            case "M": case "T":
                // Scan types show only the first answer.
                item.add("TEMPLATE_DETAIL_SCAN", obj("ANSWER_CODE", s(first, "REPORT_SUB_VALUE"), "ANSWER", s(first, "REPORT_SUB_VALUE_TEXT")));
                break;
            case "P": {
                JsonArray w = new JsonArray();
                // The P type keeps every answer, one entry each.
                for (JsonElement a : answers) w.add(obj("ANSWER_CODE", s(a.getAsJsonObject(), "REPORT_SUB_VALUE"), "ANSWER", s(a.getAsJsonObject(), "REPORT_SUB_VALUE_TEXT")));
                item.add("TEMPLATE_DETAIL_WEATHER", w);
                break;
            }
            default:
                // Every other type shows the first answer's text as the item's default text.
                item.addProperty("REPORT_SUB_DEFAULT_TEXT", Reports.answerText(first));
        }
    }

    JsonObject scan(Call c) {
        String code = c.p("SCAN_CODE").trim();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : st.templates.values()) {
            // An empty code after trimming matches no template.
            if (code.isEmpty() || !Store.contains(arr(t, "SCAN_CODES"), code)) continue;
            String tc = s(t, "TEMPLATE_CODE");
            rows.add(obj("RECEIVER_YN", s(t, "RECEIVER_YN"), "EDITFORM_YN", s(t, "EDITFORM_YN"), "TEMPLATE_CODE", tc,
                    "EDITFORM_URL", "Y".equals(s(t, "EDITFORM_YN")) ? c.base + "page/report/form/" + tc : "", "TITLE", s(t, "REPORT_TITLE")));
        }
        JsonObject r = list("SCAN_LIST", rows, "No form is linked to this code.");
        // SCAN_INFO is the first matching row, in st.templates iteration order; when nothing
        // matches, the key is left out.
        if (!rows.isEmpty()) r.add("SCAN_INFO", rows.get(0));
        return r;
    }

    // ---- facility look-up (REPORT_SUB_SERVER_LINK / page scan URL) ---------------------------

    /** With SEARCH_TYPE: search by code or name (SEARCH_LIST); without: the facility of one code. */
    JsonObject facility(Call c) {
        // The code is trimmed; with SEARCH_TYPE set and an empty code, findFacilities returns
        // every facility.
        String code = c.p("BARCODE").trim();
        if (!c.p("SEARCH_TYPE").isEmpty()) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject f : findFacilities(code)) rows.add(obj("SEARCH_CODE", s(f, "CODE"), "SEARCH_NAME", s(f, "NAME")));
            // facility_info is filled only when exactly one facility matched; with several matches
            // it is "".
            return list("SEARCH_LIST", rows, "No facility found.", "facility_info", rows.size() == 1 ? s(st.facility(s(rows.get(0), "SEARCH_CODE")), "INFO") : "");
        }
        JsonObject f = st.facility(code);
        // Result "0", still with an empty facility_info key.
        if (f == null) return none("No facility for this code.", "facility_info", "");
        return ok("success", "facility_info", s(f, "INFO"));
    }

    List<JsonObject> findFacilities(String text) {
        // Case-insensitive substring match on CODE or NAME; empty text matches every facility.
        String q = text.toLowerCase(Locale.ROOT);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject f : st.facilities) {
            if (q.isEmpty() || s(f, "CODE").toLowerCase(Locale.ROOT).contains(q) || s(f, "NAME").toLowerCase(Locale.ROOT).contains(q)) rows.add(f);
        }
        return rows;
    }

    /** Legacy MobileApi GET look-ups (plain JSON, RESULT_CODE "T"/"F"). */
    JsonObject facilityGet(Map<String, String> q) {
        // BARCODE takes priority over search_val, and unlike facility the value is not trimmed.
        String code = q.getOrDefault("BARCODE", q.getOrDefault("search_val", ""));
        List<JsonObject> found = findFacilities(code);
        JsonArray cust = new JsonArray(), list = new JsonArray();
        for (JsonObject f : found) {
            cust.add(obj("cust_info_seq", s(f, "CODE"), "cust_info_name", s(f, "NAME")));
            list.add(obj("PARAM1", s(f, "CODE"), "PARAM2", s(f, "NAME")));
        }
        // facility_info comes from an exact look-up of the code, separate from the substring
        // search results.
        JsonObject exact = st.facility(code);
        // Carries both result shapes, Result "1"/"0" and RESULT_CODE "T"/"F", set from the same
        // emptiness check.
        return obj("Result", found.isEmpty() ? "0" : "1", "ResultMessage", found.isEmpty() ? "No facility found." : "success",
                "RESULT_CODE", found.isEmpty() ? "F" : "T", "RESULT_NAME", found.isEmpty() ? "No facility found." : "success",
                "facility_info", exact == null ? "" : s(exact, "INFO"), "cust_info", cust, "array_list", list);
    }
}
