// Stand-in for the app's business server: the JSON paths for uploads, reports (save, lists,
// detail, delete/rollback, temp list, stars), schedules, the legacy orders and approvals.
package stub.server;

import static stub.server.Api.fail;
import static stub.server.Api.list;
import static stub.server.Api.ok;
import static stub.server.Api.yn;
import static stub.server.Store.arr;
import static stub.server.Store.obj;
import static stub.server.Store.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

final class Reports {
    private final Store st;

    Reports(Api api) {
        st = api.st;
        api.on("mobile/file.upload", Api.Access.FULL, this::upload);
        api.on("mobile/report.save", Api.Access.FULL, c -> save(c, c.body));
        api.on("mobile/report/order.save", Api.Access.FULL, c -> c.p("ORDER_SQNC").isEmpty() ? fail("No order.") : save(c, c.body));
        api.on("mobile/report.list", Api.Access.FULL, this::reportList);
        api.on("mobile/report.detail", Api.Access.FULL, this::reportDetail);
        api.on("mobile/report.delete", Api.Access.FULL, this::reportDelete);
        api.on("mobile/report.temp", Api.Access.FULL, this::tempList);
        api.on("mobile.option", Api.Access.FULL, this::option);
        api.on("mobile/schedule.list", Api.Access.FULL, this::scheduleList);
        api.on("mobile/schedule.detail", Api.Access.FULL, this::scheduleDetail);
        api.on("mobile/schedule.confirm", Api.Access.FULL, this::scheduleConfirm);
        api.on("mobile/order.list", Api.Access.FULL, this::orderList);
        api.on("mobile/order.approval", Api.Access.FULL, this::orderApproval);
        api.on("mobile/approval/linereceiver", Api.Access.FULL, this::lineReceiver);
        api.on("mobile/approval/send", Api.Access.FULL, this::approvalSend);
        api.on("mobile/approval/send.list", Api.Access.FULL, this::sendList);
        api.on("mobile/approval/send.detail", Api.Access.FULL, this::sendDetail);
        api.on("mobile/approval/sendback", Api.Access.FULL, this::sendBack);
        api.on("mobile/approval/receiver.list", Api.Access.FULL, this::receiverList);
        api.on("mobile/approval/receiver.detail", Api.Access.FULL, this::receiverDetail);
        api.on("mobile/approval/receiver.confirm", Api.Access.FULL, this::receiverConfirm);
    }

    // ---- answers ---------------------------------------------------------------------------

    static JsonArray answersFor(JsonObject report, String itemSeq) {
        for (JsonElement e : arr(report, "REPORT_SUB")) {
            JsonObject sub = e.getAsJsonObject();
            if (s(sub, "TEMPLATE_SEQ").equals(itemSeq)) return arr(sub, "REPORT_SUB_ANSWER");
        }
        return new JsonArray();
    }

    /** The text an answer shows: its text, else its value. */
    static String answerText(JsonObject a) {
        return s(a, "REPORT_SUB_VALUE_TEXT").isEmpty() ? s(a, "REPORT_SUB_VALUE") : s(a, "REPORT_SUB_VALUE_TEXT");
    }

    /** Whether an answer is a chosen one (check lists send every option with N for unchecked). */
    static boolean chosen(JsonObject a) {
        String v = s(a, "REPORT_SUB_VALUE");
        return !v.equals("N") && !v.equalsIgnoreCase("false") && !answerText(a).isEmpty();
    }

    static boolean optionChosen(JsonObject opt, JsonArray answers) {
        for (JsonElement e : answers) {
            JsonObject a = e.getAsJsonObject();
            if (!chosen(a)) continue;
            String v = s(a, "REPORT_SUB_VALUE");
            if (!v.isEmpty() && v.equals(s(opt, "REPORT_SUB_OPTION_VALUE"))) return true;
            if (s(a, "REPORT_SUB_VALUE_TEXT").equals(s(opt, "REPORT_SUB_OPTION_TITLE"))) return true;
        }
        return false;
    }

    // ---- uploads ---------------------------------------------------------------------------

    /** DELETE_YN Y deletes FILE_UPLOAD_IDX (an empty slot deletes nothing); an empty FILE_DATA keeps one's own FILE_UPLOAD_IDX (no FILE_UPLOAD_IDX: stores nothing). */
    JsonObject upload(Api.Call c) {
        Store.Upload u = st.uploads.get(c.p("FILE_UPLOAD_IDX"));
        boolean mine = u != null && u.owner.equals(c.me());
        if ("Y".equals(c.p("DELETE_YN"))) {
            if (c.p("FILE_UPLOAD_IDX").isEmpty()) return ok("nothing to delete", "UPLOAD_KEY", "");
            if (!mine) return fail("No such file.");
            st.uploads.remove(u.key);
            return ok("deleted", "UPLOAD_KEY", "");
        }
        byte[] data;
        try {
            data = Base64.getMimeDecoder().decode(c.p("FILE_DATA"));
        } catch (IllegalArgumentException e) {
            return fail("FILE_DATA is not Base64.");
        }
        if (data.length == 0 && mine) return ok("kept", "UPLOAD_KEY", u.key, "FILE_UPLOAD_PATH", c.base + "files/upload/" + u.key);
        if (data.length == 0 && c.p("FILE_UPLOAD_IDX").isEmpty()) return ok("nothing to store", "UPLOAD_KEY", "");
        if (data.length == 0) return fail("The file is empty.");
        String name = c.p("FILE_NAME").isEmpty() ? "file.jpg" : c.p("FILE_NAME").replaceAll("[\\\\/]", "_");
        u = new Store.Upload(st.nextUploadKey(), c.me(), name, data);
        st.uploads.put(u.key, u);
        return ok("uploaded", "UPLOAD_KEY", u.key, "FILE_UPLOAD_PATH", c.base + "files/upload/" + u.key);
    }

    // ---- saving ----------------------------------------------------------------------------

    /** report.save and report/order.save (and the web form's save): new report, or update of one's temp report. */
    JsonObject save(Api.Call c, JsonObject b) {
        JsonObject t = st.templates.get(s(b, "REPORT_TYPE"));
        if (t == null) return fail("Unknown template (REPORT_TYPE).");
        boolean temp = "Y".equals(s(b, "TEMPORARILY"));
        JsonObject report = null;
        if (!s(b, "REPORT_IDX").isEmpty()) {
            report = st.reports.get(s(b, "REPORT_IDX"));
            if (report == null || !s(report, "SENDER_ID").equals(c.me())) return fail("No such report.");
            if (!"Y".equals(s(report, "TEMPORARILY"))) return fail("This report was already sent.");
        }
        JsonObject order = null;
        if (!s(b, "ORDER_SQNC").isEmpty()) {
            order = st.orders.get(s(b, "ORDER_SQNC"));
            if (order == null || !Store.contains(arr(order, "RECEIVERS"), c.me())) return fail("No such order.");
        }
        Set<String> ids = new LinkedHashSet<>();
        for (JsonElement e : arr(b, "RECEIVER")) {
            String id = e.isJsonObject() ? s(e.getAsJsonObject(), "RECEIVER_ID") : e.getAsString();
            if (!st.users.containsKey(id)) return fail("Unknown receiver " + id + ".");
            ids.add(id);
        }
        if (order != null) ids.add(s(order, "SENDER_ID"));
        ids.remove(c.me());
        if (!temp && ids.isEmpty() && "Y".equals(s(t, "RECEIVER_YN"))) return fail("Choose at least one receiver.");
        JsonArray subs = arr(b, "REPORT_SUB");
        for (JsonElement e : subs) {
            for (JsonElement a : arr(e.getAsJsonObject(), "REPORT_SUB_ANSWER")) {
                String key = s(a.getAsJsonObject(), "UPLOAD_KEY");
                Store.Upload u = key.isEmpty() ? null : st.uploads.get(key);
                if (!key.isEmpty() && (u == null || !u.owner.equals(c.me()))) return fail("Unknown upload key " + key + ".");
            }
        }
        JsonObject schedRcv = null;
        if (!s(b, "SCHEDULE_SEQ").isEmpty()) {
            schedRcv = scheduleReceiver(s(b, "SCHEDULE_SEQ"), s(b, "SCHEDULE_RECEIVER_IDX"), c.me());
            if (schedRcv == null) return fail("No such schedule.");
        }
        String now = Store.now();
        if (report == null) {
            report = obj("REPORT_IDX", st.nextReportIdx(), "SENDER_ID", c.me(), "INSERT_DATE", now, "DEL_YN", "N", "IMPORTANT_YN", "N");
            st.reports.put(s(report, "REPORT_IDX"), report);
        }
        String idx = s(report, "REPORT_IDX");
        String title = s(b, "REPORT_TITLE").isEmpty() ? s(t, "REPORT_TITLE") : s(b, "REPORT_TITLE");
        JsonArray rcv = new JsonArray();
        for (String id : ids) rcv.add(obj("RECEIVER_ID", id, "RECEIVER_NAME", st.userName(id), "OPEN_YN", "N", "IMPORTANT_YN", "N"));
        Store.put(report, "TEMPLATE_CODE", s(t, "TEMPLATE_CODE"));
        Store.put(report, "REPORT_TITLE", title);
        Store.put(report, "TEMPORARILY", temp ? "Y" : "N");
        Store.put(report, "DEL_YN", "N");
        Store.put(report, "UPDATE_DATE", now);
        Store.put(report, "SEND_DATE", temp ? "" : now);
        Store.put(report, "RECEIVER", rcv);
        Store.put(report, "REPORT_SUB", subs.deepCopy());
        for (String k : new String[] {"GPS_LATITUDE", "GPS_LONGITUDE", "SCHEDULE_SEQ", "SCHEDULE_RECEIVER_IDX", "ORDER_SQNC", "SCAN_CODE"}) Store.put(report, k, s(b, k));
        for (JsonElement e : subs) {
            for (JsonElement a : arr(e.getAsJsonObject(), "REPORT_SUB_ANSWER")) {
                String key = s(a.getAsJsonObject(), "UPLOAD_KEY");
                if (!key.isEmpty()) st.uploads.get(key).reportIdx = idx;
            }
        }
        if (schedRcv != null) {
            schedRcv.addProperty("REPORT_IDX", idx);
            schedRcv.addProperty("REPORT_STATE", temp ? "TEMP" : "SENT");
        }
        if (order != null) {
            order.addProperty("ORDER_REPORT_SQNC", idx);
            if (!temp) order.addProperty("STATUS", "2");
        }
        return ok(temp ? "Saved temporarily." : "The report was sent.", "REPORT_IDX", idx, "REPORT_SQNC", idx);
    }

    // ---- lists and detail ------------------------------------------------------------------

    static JsonObject receiverOf(JsonObject report, String memberId) {
        for (JsonElement e : arr(report, "RECEIVER")) if (s(e.getAsJsonObject(), "RECEIVER_ID").equals(memberId)) return e.getAsJsonObject();
        return null;
    }

    static boolean sent(JsonObject r) { return "N".equals(s(r, "TEMPORARILY")) && !"Y".equals(s(r, "DEL_YN")); }

    static int unreadReceived(Store st, String me) {
        int n = 0;
        for (JsonObject r : st.reports.values()) {
            JsonObject rc = receiverOf(r, me);
            if (sent(r) && rc != null && !"Y".equals(s(rc, "OPEN_YN"))) n++;
        }
        return n;
    }

    static String reportUrl(String base, JsonObject r) { return base + "page/report/view/" + s(r, "REPORT_IDX"); }

    static List<JsonObject> newestFirst(Iterable<JsonObject> rows, String key) {
        List<JsonObject> l = new ArrayList<>();
        rows.forEach(l::add);
        l.sort(Comparator.comparingInt((JsonObject o) -> Store.intOr(s(o, key), 0)).reversed());
        return l;
    }

    /** REPORT_TYPE 1 sent, 2 received; GROUP_TYPE 0 all, 1 unread, 2 read, 3 deleted (sent only). */
    JsonObject reportList(Api.Call c) {
        boolean sentList = "1".equals(c.p("REPORT_TYPE"));
        String group = c.p("GROUP_TYPE");
        String kw = c.p("KEY_WORD").toLowerCase(Locale.ROOT);
        List<JsonObject> match = new ArrayList<>();
        for (JsonObject r : newestFirst(st.reports.values(), "REPORT_IDX")) {
            if (!"N".equals(s(r, "TEMPORARILY"))) continue;
            boolean deleted = "Y".equals(s(r, "DEL_YN"));
            JsonObject mine = receiverOf(r, c.me());
            if (sentList ? !s(r, "SENDER_ID").equals(c.me()) || deleted != "3".equals(group) : mine == null || deleted || "3".equals(group)) continue;
            boolean read = sentList ? unread(r) == 0 : "Y".equals(s(mine, "OPEN_YN"));
            if (("1".equals(group) && read) || ("2".equals(group) && !read)) continue;
            if (!kw.isEmpty() && !(s(r, "REPORT_TITLE") + " " + st.userName(s(r, "SENDER_ID"))).toLowerCase(Locale.ROOT).contains(kw)) continue;
            match.add(r);
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : Store.page(match, c.p("LAST_SEQ"), c.p("LIST_SIZE"))) rows.add(listRow(c, r, sentList));
        return list("REPORT", rows, "No reports.", "LAST_SEQ", String.valueOf(Store.intOr(c.p("LAST_SEQ"), 0) + rows.size()));
    }

    static int unread(JsonObject r) {
        int n = 0;
        for (JsonElement e : arr(r, "RECEIVER")) if (!"Y".equals(s(e.getAsJsonObject(), "OPEN_YN"))) n++;
        return n;
    }

    JsonObject listRow(Api.Call c, JsonObject r, boolean sentList) {
        JsonObject mine = receiverOf(r, c.me());
        int unread = unread(r);
        JsonObject t = st.templates.get(s(r, "TEMPLATE_CODE"));
        return obj("REPORT_SQNC", s(r, "REPORT_IDX"), "REPORT_TITLE", s(r, "REPORT_TITLE"), "REPORT_URL", reportUrl(c.base, r),
                "EDITFORM_YN", t == null ? "N" : s(t, "EDITFORM_YN"), "REPORT_SENDER_ID", s(r, "SENDER_ID"),
                "REPORT_SENDER_NAME", st.userName(s(r, "SENDER_ID")), "REPORT_START_DATE", s(r, "SEND_DATE"),
                "READ_STATUS", unread == 0 ? "2" : "1", "READ_NOT_CNT", String.valueOf(unread),
                "READ_YN", sentList ? yn(unread == 0) : s(mine, "OPEN_YN"),
                "REPORT_IMPORTANT_YN", sentList ? s(r, "IMPORTANT_YN") : s(mine, "IMPORTANT_YN"), "REPORT_RECEIVER", receiverRows(r));
    }

    static JsonArray receiverRows(JsonObject r) {
        JsonArray a = new JsonArray();
        for (JsonElement e : arr(r, "RECEIVER")) {
            JsonObject o = e.getAsJsonObject();
            a.add(obj("REPORT_RECEIVER_ID", s(o, "RECEIVER_ID"), "REPORT_RECEIVER_NAME", s(o, "RECEIVER_NAME"), "REPORT_RECEIVER_OPEN_YN", s(o, "OPEN_YN")));
        }
        return a;
    }

    /** Opening a received report marks it read for the receiver. */
    JsonObject reportDetail(Api.Call c) {
        JsonObject r = st.reports.get(c.p("REPORT_SQNC").isEmpty() ? c.p("REPORT_IDX") : c.p("REPORT_SQNC"));
        JsonObject mine = r == null ? null : receiverOf(r, c.me());
        if (r == null || (!s(r, "SENDER_ID").equals(c.me()) && (mine == null || !sent(r)))) return fail("No such report.");
        if (mine != null) mine.addProperty("OPEN_YN", "Y");
        return ok("success", "REPORT_SQNC", s(r, "REPORT_IDX"), "REPORT_TITLE", s(r, "REPORT_TITLE"), "REPORT_TYPE", s(r, "TEMPLATE_CODE"),
                "REPORT_SENDER_ID", s(r, "SENDER_ID"), "REPORT_SENDER_NAME", st.userName(s(r, "SENDER_ID")),
                "REPORT_START_DATE", s(r, "SEND_DATE"), "REPORT_URL", reportUrl(c.base, r), "REPORT_RECEIVER", receiverRows(r),
                "REPORT_SUB", arr(r, "REPORT_SUB"));
    }

    /** DEL_YN Y deletes (sent or temp report of one's own), N rolls a deleted one back. */
    JsonObject reportDelete(Api.Call c) {
        JsonObject r = st.reports.get(c.p("REPORT_IDX"));
        if (r == null || !s(r, "SENDER_ID").equals(c.me())) return fail("No such report.");
        boolean del = !"N".equals(c.p("DEL_YN"));
        if ("Y".equals(s(r, "DEL_YN")) == del) return fail(del ? "The report is already deleted." : "The report is not deleted.");
        r.addProperty("DEL_YN", del ? "Y" : "N");
        return ok(del ? "deleted" : "restored");
    }

    /** The sender's temp reports; GROUP_TYPE 0 drafts, 3 deleted drafts; TEMPLATE_CODE narrows. */
    JsonObject tempList(Api.Call c) {
        boolean deleted = "3".equals(c.p("GROUP_TYPE"));
        List<JsonObject> match = new ArrayList<>();
        for (JsonObject r : newestFirst(st.reports.values(), "REPORT_IDX")) {
            if (!s(r, "SENDER_ID").equals(c.me()) || !"Y".equals(s(r, "TEMPORARILY")) || "Y".equals(s(r, "DEL_YN")) != deleted) continue;
            if (!c.p("TEMPLATE_CODE").isEmpty() && !c.p("TEMPLATE_CODE").equals(s(r, "TEMPLATE_CODE"))) continue;
            match.add(r);
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : Store.page(match, c.p("LAST_SEQ"), c.p("LIST_SIZE"))) {
            JsonObject t = st.templates.get(s(r, "TEMPLATE_CODE"));
            boolean web = t != null && "Y".equals(s(t, "EDITFORM_YN"));
            rows.add(obj("REPORT_IDX", s(r, "REPORT_IDX"), "TEMPLATE_CODE", s(r, "TEMPLATE_CODE"), "REPORT_TITLE", s(r, "REPORT_TITLE"),
                    "REPORT_URL", web ? c.base + "page/report/form/" + s(r, "TEMPLATE_CODE") + "/" + s(r, "REPORT_IDX") : reportUrl(c.base, r),
                    "INSERT_DATE", s(r, "INSERT_DATE"), "UPDATE_DATE", s(r, "UPDATE_DATE"), "EDITFORM_YN", yn(web),
                    "TEMPORARILY", "Y", "RECEIVER_YN", t == null ? "N" : s(t, "RECEIVER_YN")));
        }
        return list("REPORT", rows, "No saved drafts.");
    }

    /** TYPE 1: the receiver list; OPTION_TYPE REPORT_SEND_IMPORTANT / REPORT_RECEIVE_IMPORTANT: the star. */
    JsonObject option(Api.Call c) {
        String type = c.p("OPTION_TYPE");
        if (type.isEmpty()) {
            List<JsonObject> rows = new ArrayList<>();
            for (String id : st.receiverIds(c.me())) rows.add(obj("RECEIVER_ID", id, "RECEIVER_NAME", st.userName(id)));
            return list("RECEIVER", rows, "No receivers.");
        }
        JsonObject r = st.reports.get(c.p("REPORT_SEQ"));
        String v = c.p("SET_VALUE");
        if (r == null || !v.matches("[YN]")) return fail("No such report.");
        if (type.equals("REPORT_SEND_IMPORTANT") && s(r, "SENDER_ID").equals(c.me())) r.addProperty("IMPORTANT_YN", v);
        else if (type.equals("REPORT_RECEIVE_IMPORTANT") && receiverOf(r, c.me()) != null) receiverOf(r, c.me()).addProperty("IMPORTANT_YN", v);
        else return fail("No such report.");
        return ok("saved");
    }

    // ---- schedules -------------------------------------------------------------------------

    JsonObject scheduleReceiver(String seq, String idx, String me) {
        for (JsonObject sc : st.schedules) {
            if (!s(sc, "SEQ").equals(seq)) continue;
            for (JsonElement e : arr(sc, "RECEIVERS")) {
                JsonObject r = e.getAsJsonObject();
                if (s(r, "MEMBER_ID").equals(me) && (idx.isEmpty() || s(r, "IDX").equals(idx))) return r;
            }
        }
        return null;
    }

    static int unconfirmedSchedules(Store st, String me) {
        int n = 0;
        for (JsonObject sc : st.schedules) {
            for (JsonElement e : arr(sc, "RECEIVERS")) {
                JsonObject r = e.getAsJsonObject();
                if (s(r, "MEMBER_ID").equals(me) && !"Y".equals(s(r, "CONFIRM_YN"))) n++;
            }
        }
        return n;
    }

    /** 01 to confirm; without a form 00 confirmed; with a form 02 to write, 03 draft saved, 04 report sent. */
    static String reportFlag(JsonObject sc, JsonObject r) {
        if (!"Y".equals(s(r, "CONFIRM_YN"))) return "01";
        if (s(sc, "TEMPLATE_CODE").isEmpty()) return "00";
        switch (s(r, "REPORT_STATE")) {
            case "SENT": return "04";
            case "TEMP": return "03";
            default: return "02";
        }
    }

    /** SCHEDULE_DATE yyyyMM (or yyyyMMdd: its month); GROUP_TYPE 0 all, 1 not confirmed, 2 confirmed. */
    JsonObject scheduleList(Api.Call c) {
        String month = c.p("SCHEDULE_DATE").length() >= 6 ? c.p("SCHEDULE_DATE").substring(0, 6) : "";
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject sc : st.schedules) {
            if (!month.isEmpty() && !s(sc, "START_DATE_TIME").startsWith(month)) continue;
            for (JsonElement e : arr(sc, "RECEIVERS")) {
                JsonObject r = e.getAsJsonObject();
                if (!s(r, "MEMBER_ID").equals(c.me())) continue;
                boolean conf = "Y".equals(s(r, "CONFIRM_YN"));
                if (("1".equals(c.p("GROUP_TYPE")) && conf) || ("2".equals(c.p("GROUP_TYPE")) && !conf)) continue;
                rows.add(obj("SEQ", s(sc, "SEQ"), "IDX", s(r, "IDX"), "TITLE", s(sc, "TITLE"), "SENDER_ID", s(sc, "SENDER_ID"),
                        "SENDER_NAME", st.userName(s(sc, "SENDER_ID")), "PUSH_DATE", s(sc, "START_DATE_TIME"),
                        "SCHEDULE_TYPE", s(sc, "SCHEDULE_TYPE"), "REPORT_FLAG", reportFlag(sc, r)));
            }
        }
        rows.sort(Comparator.comparing((JsonObject o) -> s(o, "PUSH_DATE")));
        return list("SCHEDULE", rows, "No schedules this month.");
    }

    JsonObject scheduleDetail(Api.Call c) {
        JsonObject r = scheduleReceiver(c.p("SEQ"), c.p("IDX"), c.me());
        if (r == null) return fail("No such schedule.");
        JsonObject sc = null;
        for (JsonObject x : st.schedules) if (s(x, "SEQ").equals(c.p("SEQ"))) sc = x;
        JsonObject t = st.templates.get(s(sc, "TEMPLATE_CODE"));
        boolean web = t != null && "Y".equals(s(t, "EDITFORM_YN"));
        String url = "";
        if (web) url = c.base + "page/report/form/" + s(t, "TEMPLATE_CODE") + ("TEMP".equals(s(r, "REPORT_STATE")) ? "/" + s(r, "REPORT_IDX") : "");
        JsonObject info = obj("TITLE", s(sc, "TITLE"), "START_DATE_TIME", s(sc, "START_DATE_TIME"), "END_DATE_TIME", s(sc, "END_DATE_TIME"),
                "SENDER_ID", s(sc, "SENDER_ID"), "SENDER_NAME", st.userName(s(sc, "SENDER_ID")), "CONTENTS", s(sc, "CONTENTS"),
                "SCHEDULE_TYPE", s(sc, "SCHEDULE_TYPE"), "REPORT_FLAG", reportFlag(sc, r),
                "REPORT_IDX", "TEMP".equals(s(r, "REPORT_STATE")) ? s(r, "REPORT_IDX") : "", "TEMPLATE_CODE", s(sc, "TEMPLATE_CODE"),
                "EDITFORM_YN", yn(web), "RECEIVER_YN", t == null ? "N" : s(t, "RECEIVER_YN"), "REPORT_URL", url,
                "REPORT_TITLE", t == null ? "" : s(t, "REPORT_TITLE"), "TEMPORARILY_YN", yn("TEMP".equals(s(r, "REPORT_STATE"))));
        return ok("success", "SCHEDULE", info);
    }

    JsonObject scheduleConfirm(Api.Call c) {
        JsonObject r = scheduleReceiver(c.p("SEQ"), c.p("IDX"), c.me());
        if (r == null) return fail("No such schedule.");
        r.addProperty("CONFIRM_YN", "Y");
        return ok("confirmed");
    }

    // ---- legacy orders ---------------------------------------------------------------------

    static int newOrders(Store st, String me) {
        int n = 0;
        for (JsonObject o : st.orders.values()) if (Store.contains(arr(o, "RECEIVERS"), me) && "1".equals(s(o, "STATUS"))) n++;
        return n;
    }

    /** OPTION_TYPE receive / send; GROUP_TYPE 0 all, else the STATUS (1 ordered, 2 reported, 4 rejected, 5 approved). */
    JsonObject orderList(Api.Call c) {
        boolean send = "send".equals(c.p("OPTION_TYPE"));
        String kw = c.p("KEY_WORD").toLowerCase(Locale.ROOT);
        List<JsonObject> match = new ArrayList<>();
        for (JsonObject o : newestFirst(st.orders.values(), "ORDER_SQNC")) {
            if (send ? !s(o, "SENDER_ID").equals(c.me()) : !Store.contains(arr(o, "RECEIVERS"), c.me())) continue;
            String g = c.p("GROUP_TYPE");
            if (!g.isEmpty() && !g.equals("0") && !g.equals(s(o, "STATUS"))) continue;
            if (!kw.isEmpty() && !s(o, "ORDER_TITLE").toLowerCase(Locale.ROOT).contains(kw)) continue;
            match.add(o);
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : Store.page(match, c.p("LAST_SEQ"), c.p("LIST_SIZE"))) {
            JsonArray rcv = new JsonArray();
            for (JsonElement e : arr(o, "RECEIVERS")) rcv.add(obj("RECEIVER_ID", e.getAsString(), "RECEIVER_NAME", st.userName(e.getAsString())));
            JsonObject t = st.templates.get(s(o, "TEMPLATE_CODE"));
            rows.add(obj("ORDER_SQNC", s(o, "ORDER_SQNC"), "ORDER_TITLE", s(o, "ORDER_TITLE"), "TEMPLATE_CODE", s(o, "TEMPLATE_CODE"),
                    "TEMPLATE_NAME", t == null ? "" : s(t, "REPORT_TITLE"), "SENDER_ID", s(o, "SENDER_ID"), "SENDER_NAME", st.userName(s(o, "SENDER_ID")),
                    "REG_DATE", s(o, "REG_DATE"), "STATUS", s(o, "STATUS"), "ORDER_REPORT_SQNC", s(o, "ORDER_REPORT_SQNC"), "RECEIVER", rcv,
                    // what the older order-detail popup reads off the order it is handed
                    "TITLE", s(o, "ORDER_TITLE"), "REG_DATETIME", s(o, "REG_DATE"), "COMMENT", s(o, "COMMENT"), "IMAGE", images(o)));
        }
        return list("ORDER_LIST", rows, "No orders.", "LAST_SEQ", String.valueOf(Store.intOr(c.p("LAST_SEQ"), 0) + rows.size()));
    }

    /** The order's pictures as IMAGE [IMAGE_URL] (paths under the server address). */
    static JsonArray images(JsonObject o) {
        JsonArray out = new JsonArray();
        for (JsonElement e : arr(o, "IMAGES")) out.add(obj("IMAGE_URL", e.getAsString()));
        return out;
    }

    /** The order's sender approves (CONFIRM_YN Y) or rejects the report written for it. */
    JsonObject orderApproval(Api.Call c) {
        JsonObject order = null;
        for (JsonObject o : st.orders.values()) {
            if (!s(o, "ORDER_REPORT_SQNC").isEmpty() && s(o, "ORDER_REPORT_SQNC").equals(c.p("ORDER_REPORT_SQNC"))) order = o;
        }
        if (order == null || !s(order, "SENDER_ID").equals(c.me())) return fail("No such order report.");
        if (!"2".equals(s(order, "STATUS"))) return fail("This order report is not waiting for approval.");
        order.addProperty("STATUS", "Y".equals(c.p("CONFIRM_YN")) ? "5" : "4");
        order.addProperty("COMMENT", c.p("COMMENT"));
        return ok("saved");
    }

    // ---- approvals (sign-off) --------------------------------------------------------------

    JsonObject lineReceiver(Api.Call c) {
        JsonArray lines = new JsonArray();
        for (JsonElement e : st.approvalLines) {
            JsonObject l = e.getAsJsonObject();
            JsonArray items = new JsonArray();
            for (JsonElement m : arr(l, "LINE")) {
                JsonObject u = st.users.get(m.getAsString());
                items.add(obj("LINE_ID", m.getAsString(), "LINE_MEMBER", st.userName(m.getAsString()), "CODE_DET_NAME", s(u, "POSITION")));
            }
            lines.add(obj("APPROVAL_KEY", s(l, "APPROVAL_KEY"), "TITLE", s(l, "TITLE"), "SIGN_OFF_LINE_ITEM", items));
        }
        JsonArray refs = new JsonArray();
        for (String id : st.receiverIds(c.me())) refs.add(obj("RECEIVER_ID", id, "RECEIVER_NAME", st.userName(id)));
        JsonObject r = lines.size() == 0 ? Api.none("No approval lines.") : ok("success");
        r.add("SIGN_OFF_LINE_LIST", lines);
        r.add("RECEIVER_LIST", refs);
        return r;
    }

    /** WAIT not begun, ING under way, SUCCESS approved, REJECT rejected, HOLD held by the sender. */
    static String state(JsonObject a) {
        if ("Y".equals(s(a, "HOLD_YN"))) return "HOLD";
        boolean any = false, all = true;
        for (JsonElement e : arr(a, "STEPS")) {
            String r = s(e.getAsJsonObject(), "RESULT");
            if (r.equals("REJECT")) return "REJECT";
            if (r.equals("SUCCESS")) any = true;
            else all = false;
        }
        return all ? "SUCCESS" : any ? "ING" : "WAIT";
    }

    static int approvalsToDo(Store st, String me) {
        int n = 0;
        for (JsonObject a : st.approvals.values()) {
            JsonObject step = step(a, me);
            if (step != null && "ING".equals(s(step, "RESULT"))) n++;
        }
        return n;
    }

    static JsonObject step(JsonObject a, String me) {
        for (JsonElement e : arr(a, "STEPS")) if (s(e.getAsJsonObject(), "MEMBER_ID").equals(me)) return e.getAsJsonObject();
        return null;
    }

    JsonObject approvalSend(Api.Call c) {
        JsonObject line = st.approvalLine(c.p("APPROVAL_KEY"));
        if (line == null || arr(line, "LINE").size() == 0) return fail("Choose an approval line.");
        if (c.p("TITLE").isEmpty()) return fail("Enter a title.");
        if (c.p("APPROVAL_SIGN").isEmpty()) return fail("Sign the request.");
        String view = c.p("REPORT_VIEW");
        if (!c.p("REPORT_IDX").isEmpty()) {
            JsonObject r = st.reports.get(c.p("REPORT_IDX"));
            if (r == null || !(s(r, "SENDER_ID").equals(c.me()) || receiverOf(r, c.me()) != null)) return fail("No such report.");
            view = reportUrl(c.base, r);
        } else if (view.isEmpty()) {
            return fail("Nothing to approve (no report and no page).");
        }
        boolean hold = "Y".equals(c.p("SIGN_OFF_HOLD_YN"));
        String seq = st.nextApprovalSeq();
        JsonArray steps = new JsonArray();
        int i = 0;
        for (JsonElement m : arr(line, "LINE")) {
            steps.add(obj("IDX", seq + "-" + (++i), "MEMBER_ID", m.getAsString(), "RESULT", i == 1 && !hold ? "ING" : "WAIT", "COMMENT", "", "SIGN", "", "DATE", ""));
        }
        JsonArray refs = new JsonArray();
        for (JsonElement g : arr(c.body, "GRANT_IDS")) {
            String id = g.isJsonObject() ? s(g.getAsJsonObject(), "RECEIVER_ID") : g.getAsString();
            if (!st.users.containsKey(id)) return fail("Unknown referrer " + id + ".");
            refs.add(id);
        }
        st.approvals.put(seq, obj("SEQ", seq, "APPROVAL_CODE", "SO-" + String.format("%05d", Integer.parseInt(seq)), "SENDER_ID", c.me(),
                "TITLE", c.p("TITLE"), "CONTENTS", c.p("CONTENTS"), "REPORT_IDX", c.p("REPORT_IDX"), "REPORT_VIEW", view,
                "REPORT_PARAM", c.p("REPORT_PARAM"), "FILE_NAME", c.p("REPORT_TITLE"), "APPROVAL_KEY", c.p("APPROVAL_KEY"),
                "SIGN", c.p("APPROVAL_SIGN"), "HOLD_YN", hold ? "Y" : "N", "ATTACH_YN", "Y".equals(c.p("APPROVAL_ATTACH_YN")) ? "Y" : "N",
                "INSERT_DATE", Store.now(), "STEPS", steps, "REFS", refs));
        return ok(hold ? "The request was saved (on hold)." : "The approval request was sent.", "SEQ", seq);
    }

    JsonObject outboxRow(JsonObject a) {
        return obj("SEQ", s(a, "SEQ"), "INSERT_DATE", s(a, "INSERT_DATE"), "APPROVAL_CODE", s(a, "APPROVAL_CODE"),
                "TITLE", s(a, "TITLE"), "APPROVAL_TYPE", state(a));
    }

    /** APPROVAL_TYPE ALL or one state. */
    JsonObject sendList(Api.Call c) {
        String f = c.p("APPROVAL_TYPE");
        List<JsonObject> match = new ArrayList<>();
        for (JsonObject a : newestFirst(st.approvals.values(), "SEQ")) {
            if (s(a, "SENDER_ID").equals(c.me()) && (f.isEmpty() || f.equals("ALL") || f.equals(state(a)))) match.add(outboxRow(a));
        }
        return list("SIGN_OFF_LIST", Store.page(match, c.p("LAST_SEQ"), c.p("LIST_SIZE")), "No approval requests.");
    }

    JsonArray people(JsonObject a) {
        JsonArray rows = new JsonArray();
        JsonObject sender = st.users.get(s(a, "SENDER_ID"));
        rows.add(obj("RECEIVER_NAME", s(sender, "USER_NAME"), "CODE_DET_NAME", s(sender, "POSITION"), "RECEIVER_RESULT", "FROM",
                "APPROVAL_SIGN", s(a, "SIGN"), "COMMENT", s(a, "CONTENTS"), "RECEIVER_RESULT_DATE", s(a, "INSERT_DATE")));
        for (JsonElement e : arr(a, "STEPS")) {
            JsonObject st0 = e.getAsJsonObject();
            JsonObject u = st.users.get(s(st0, "MEMBER_ID"));
            rows.add(obj("RECEIVER_NAME", s(u, "USER_NAME"), "CODE_DET_NAME", s(u, "POSITION"), "RECEIVER_RESULT", s(st0, "RESULT"),
                    "APPROVAL_SIGN", s(st0, "SIGN"), "COMMENT", s(st0, "COMMENT"), "RECEIVER_RESULT_DATE", s(st0, "DATE")));
        }
        return rows;
    }

    JsonArray files(Api.Call c, JsonObject a) {
        JsonArray f = new JsonArray();
        String name = s(a, "FILE_NAME").isEmpty() ? s(a, "TITLE") : s(a, "FILE_NAME");
        if ("Y".equals(s(a, "ATTACH_YN"))) f.add(obj("FILE_NAME", name + ".pdf", "FILE_LINK", c.base + "files/approval/" + s(a, "SEQ") + ".pdf"));
        return f;
    }

    /** The page approved, with the REPORT_PARAM it was asked with (a statistics search) as its query. */
    static String viewUrl(JsonObject a) {
        return s(a, "REPORT_PARAM").isEmpty() ? s(a, "REPORT_VIEW") : s(a, "REPORT_VIEW") + "?" + s(a, "REPORT_PARAM");
    }

    JsonObject sendDetail(Api.Call c) {
        JsonObject a = st.approvals.get(c.p("SEQ"));
        if (a == null || !s(a, "SENDER_ID").equals(c.me())) return fail("No such approval request.");
        JsonArray grants = new JsonArray();
        for (JsonElement g : arr(a, "REFS")) grants.add(obj("MEMBER_NAME", st.userName(g.getAsString()), "MEMBER_POSITION", s(st.users.get(g.getAsString()), "POSITION")));
        return ok("success", "SEQ", s(a, "SEQ"), "TITLE", s(a, "TITLE"), "INSERT_DATE", s(a, "INSERT_DATE"), "APPROVAL_TYPE", state(a),
                "APPROVAL_REPORT_URL", viewUrl(a), "APPROVAL_FILE_NAME", s(a, "FILE_NAME"), "APPROVAL_HOLD_YN", s(a, "HOLD_YN"),
                "APPROVAL_ATTACH_YN", s(a, "ATTACH_YN"), "RECEIVER_LIST", people(a), "GRANT_LIST", grants, "FILE_INFO", files(c, a));
    }

    /** Sends a held request on to its approval line. */
    JsonObject sendBack(Api.Call c) {
        JsonObject a = st.approvals.get(c.p("SEQ"));
        if (a == null || !s(a, "SENDER_ID").equals(c.me())) return fail("No such approval request.");
        if (!"Y".equals(s(a, "HOLD_YN"))) return fail("This request is not on hold.");
        a.addProperty("HOLD_YN", "N");
        if (arr(a, "STEPS").size() > 0) arr(a, "STEPS").get(0).getAsJsonObject().addProperty("RESULT", "ING");
        return ok("The approval request was sent.");
    }

    /** The inbox: requests naming me on their line (APPROVAL_GB 1) or as referrer (APPROVAL_GB 2, type REF). */
    JsonObject receiverList(Api.Call c) {
        String f = c.p("APPROVAL_TYPE");
        List<JsonObject> match = new ArrayList<>();
        for (JsonObject a : newestFirst(st.approvals.values(), "SEQ")) {
            if ("Y".equals(s(a, "HOLD_YN"))) continue;
            JsonObject step = step(a, c.me());
            String gb, type, idx;
            if (step != null) {
                gb = "1";
                type = s(step, "RESULT");
                idx = s(step, "IDX");
            } else if (Store.contains(arr(a, "REFS"), c.me())) {
                gb = "2";
                type = "REF";
                idx = "";
            } else continue;
            if (!f.isEmpty() && !f.equals("ALL") && !f.equals(type)) continue;
            match.add(obj("SEQ", s(a, "SEQ"), "IDX", idx, "TITLE", s(a, "TITLE"), "INSERT_DATE", s(a, "INSERT_DATE"),
                    "APPROVAL_GB", gb, "APPROVAL_TYPE", type, "APPROVAL_CODE", s(a, "APPROVAL_CODE")));
        }
        return list("SIGN_OFF_LIST", Store.page(match, c.p("LAST_SEQ"), c.p("LIST_SIZE")), "No approvals.");
    }

    JsonObject receiverDetail(Api.Call c) {
        JsonObject a = st.approvals.get(c.p("SEQ"));
        JsonObject step = a == null ? null : step(a, c.me());
        if (a == null || "Y".equals(s(a, "HOLD_YN")) || (step == null && !Store.contains(arr(a, "REFS"), c.me()))) return fail("No such approval.");
        return ok("success", "SEQ", s(a, "SEQ"), "IDX", s(step, "IDX"), "APPROVAL_SEQ", s(a, "SEQ"), "TITLE", s(a, "TITLE"),
                "INSERT_DATE", s(a, "INSERT_DATE"), "APPROVAL_REPORT_URL", viewUrl(a), "APPROVAL_FILE_NAME", s(a, "FILE_NAME"),
                "APPROVAL_OPEN_YN", yn(step != null && "ING".equals(s(step, "RESULT"))), "RECEIVER_LIST", people(a), "FILE_INFO", files(c, a));
    }

    /** RECEIVER_RESULT Y approves (the next member's turn begins), N rejects. */
    JsonObject receiverConfirm(Api.Call c) {
        JsonObject a = st.approvals.get(c.p("APPROVAL_SEQ"));
        JsonObject step = a == null ? null : step(a, c.me());
        if (step == null || (!c.p("IDX").isEmpty() && !c.p("IDX").equals(s(step, "IDX")))) return fail("No such approval.");
        if (!"ING".equals(s(step, "RESULT"))) return fail("It is not your turn to approve.");
        String res = c.p("RECEIVER_RESULT");
        if (!res.matches("[YN]")) return fail("RECEIVER_RESULT must be Y or N.");
        if (res.equals("Y") && c.p("APPROVAL_SIGN").isEmpty()) return fail("Sign the approval.");
        step.addProperty("RESULT", res.equals("Y") ? "SUCCESS" : "REJECT");
        step.addProperty("COMMENT", c.p("COMMENT"));
        step.addProperty("SIGN", c.p("APPROVAL_SIGN"));
        step.addProperty("DATE", Store.now());
        if (res.equals("Y")) {
            for (JsonElement e : arr(a, "STEPS")) {
                if ("WAIT".equals(s(e.getAsJsonObject(), "RESULT"))) {
                    e.getAsJsonObject().addProperty("RESULT", "ING");
                    break;
                }
            }
        }
        return ok(res.equals("Y") ? "Approved." : "Rejected.");
    }
}
