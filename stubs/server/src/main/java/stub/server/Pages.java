// Stand-in for the app's business server: the pages it hands out as URLs (web report form,
// report view, statistics search pages with drill-down) and the file downloads (report PDF/sheet,
// uploads, manual PDF, approval attachment). Pages talk to the app through its JS bridge
// "mEDitForm.callbackWebToApp" and answer its calls mobileSave/mobileTempSave/mobileSend.
package stub.server;

import static stub.server.Store.arr;
import static stub.server.Store.obj;
import static stub.server.Store.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Pages {
    /** An HTTP answer that is not an encrypted JSON reply. */
    record Reply(int status, String type, byte[] body, String fileName) {
        static Reply html(String html) { return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8), null); }

        static Reply notFound() { return new Reply(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8), null); }
    }

    private final Store st;
    private final Reports reports;

    Pages(Store st, Reports reports) {
        this.st = st;
        this.reports = reports;
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    /** A page; onLoad is JSON for mEDitForm.callbackWebToApp calls made when it has loaded. */
    static String doc(String title, String body, String... onLoad) {
        StringBuilder js = new StringBuilder();
        for (String o : onLoad) js.append("app(").append(o).append(");");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title><style>body{font-family:sans-serif;margin:12px}table{border-collapse:collapse;width:100%}"
                + "td,th{border:1px solid #ccc;padding:4px;text-align:left;vertical-align:top}img{max-width:240px}</style>"
                + "<script>function app(o){try{mEDitForm.callbackWebToApp(JSON.stringify(o));}catch(e){}}"
                + "window.onload=function(){" + js + "};</script></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
    }

    static Reply sessionExpired() {
        return Reply.html(doc("Session expired", "<p>Please log in again.</p>", "{\"TYPE\":\"SESSION_EXPIRED\"}"));
    }

    static String date(String stamp) {
        if (stamp.length() < 12) return stamp;
        return stamp.substring(0, 4) + "-" + stamp.substring(4, 6) + "-" + stamp.substring(6, 8) + " " + stamp.substring(8, 10) + ":" + stamp.substring(10, 12);
    }

    // ---- dispatch --------------------------------------------------------------------------

    /**
     * path: below "page/"; params: the decrypted JSON body (app posts) or the form fields (page
     * posts), both as a JSON object; form: the raw form fields (repeated keys kept).
     */
    Reply page(String path, Store.Session session, String base, JsonObject params, Map<String, List<String>> form) {
        if (session == null || !session.otpOk) return sessionExpired();
        String me = session.memberId;
        String[] p = path.split("/");
        if (p.length == 3 && p[0].equals("report") && p[1].equals("view")) return reportView(p[2], me, params);
        if (p.length == 2 && p[0].equals("report") && p[1].equals("form.save")) return formSave(session, base, form);
        if (p.length >= 3 && p[0].equals("report") && p[1].equals("form")) return form(p[2], p.length > 3 ? p[3] : "", me, params);
        if (p.length >= 2 && p[0].equals("statics")) return statics(p, base, params);
        return Reply.notFound();
    }

    /** GET serves to anyone holding the link (viewers carry no cookie); POST needs a session. */
    Reply file(String path, Store.Session session, boolean post) throws Exception {
        if (post && (session == null || !session.otpOk)) return new Reply(401, "text/plain; charset=utf-8", "session expired".getBytes(StandardCharsets.UTF_8), null);
        String[] p = path.split("/", 2);
        if (p.length < 2) return Reply.notFound();
        switch (p[0]) {
            case "upload": {
                Store.Upload u = st.uploads.get(p[1]);
                return u == null ? Reply.notFound() : new Reply(200, contentType(u.name), u.data, u.name);
            }
            case "manual": {
                for (JsonObject m : st.manuals) {
                    if (s(m, "MANUAL_ID").equals(p[1]) && "02".equals(s(m, "MANUAL_TYPE"))) {
                        return new Reply(200, "application/pdf", Files.readAllBytes(dataFile(s(m, "FILE"))), s(m, "FILE"));
                    }
                }
                return Reply.notFound();
            }
            case "approval": {
                JsonObject a = st.approvals.get(p[1].replace(".pdf", ""));
                if (a == null || !"Y".equals(s(a, "ATTACH_YN"))) return Reply.notFound();
                JsonObject r = st.reports.get(s(a, "REPORT_IDX"));
                List<String> lines = r != null ? reportLines(r) : List.of("Page: " + s(a, "REPORT_VIEW"), "Parameters: " + s(a, "REPORT_PARAM"));
                return new Reply(200, "application/pdf", Docs.pdf(s(a, "TITLE"), lines), s(a, "FILE_NAME") + ".pdf");
            }
            case "app": {
                Path f = dataFile(p[1]);
                return Files.isRegularFile(f) ? new Reply(200, "application/vnd.android.package-archive", Files.readAllBytes(f), p[1]) : Reply.notFound();
            }
            default:
                return Reply.notFound();
        }
    }

    Path dataFile(String name) {
        Path f = st.dataDir.resolve("files").resolve(name).normalize();
        if (!f.startsWith(st.dataDir.resolve("files"))) throw new IllegalArgumentException("bad file name");
        return f;
    }

    static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".pdf")) return "application/pdf";
        if (n.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }

    // ---- report view and download ----------------------------------------------------------

    boolean canSee(JsonObject r, String me) {
        if (s(r, "SENDER_ID").equals(me) || (Reports.sent(r) && Reports.receiverOf(r, me) != null)) return true;
        for (JsonObject a : st.approvals.values()) {
            if (!s(a, "REPORT_IDX").equals(s(r, "REPORT_IDX"))) continue;
            if (s(a, "SENDER_ID").equals(me) || Reports.step(a, me) != null || Store.contains(arr(a, "REFS"), me)) return true;
        }
        return false;
    }

    /** The report as HTML; with a reportMode in the body (ReportModeParams) the report as a file: "pdf" a PDF, any other a sheet. */
    Reply reportView(String idx, String me, JsonObject params) {
        JsonObject r = st.reports.get(idx);
        if (r == null || !canSee(r, me)) return Reply.html(doc("Report", "<p>No such report.</p>", "{\"TYPE\":\"PROGRESS_OFF\"}"));
        String mode = s(params, "reportMode").toLowerCase();
        if (!mode.isEmpty()) {
            String name = s(r, "REPORT_TITLE");
            if (mode.contains("pdf")) return new Reply(200, "application/pdf", Docs.pdf(name, reportLines(r)), name + ".pdf");
            return new Reply(200, "text/tab-separated-values; charset=utf-8", Docs.sheet(name, reportLines(r)), name + ".tsv");
        }
        return Reply.html(doc(s(r, "REPORT_TITLE"), reportBody(r), "{\"TYPE\":\"PROGRESS_OFF\"}"));
    }

    String reportBody(JsonObject r) {
        StringBuilder b = new StringBuilder("<p>From: " + esc(st.userName(s(r, "SENDER_ID"))) + " &middot; " + esc(date(s(r, "SEND_DATE").isEmpty() ? s(r, "UPDATE_DATE") : s(r, "SEND_DATE"))) + "</p><p>To: ");
        for (JsonElement e : arr(r, "RECEIVER")) {
            JsonObject o = e.getAsJsonObject();
            b.append(esc(s(o, "RECEIVER_NAME"))).append("Y".equals(s(o, "OPEN_YN")) ? " (read) " : " (unread) ");
        }
        b.append("</p><table>");
        for (JsonElement e : arr(r, "REPORT_SUB")) {
            JsonObject sub = e.getAsJsonObject();
            b.append("<tr><th>").append(esc(s(sub, "REPORT_SUB_TITLE"))).append("</th><td>");
            for (JsonElement a : arr(sub, "REPORT_SUB_ANSWER")) {
                JsonObject an = a.getAsJsonObject();
                String key = s(an, "UPLOAD_KEY");
                if (!key.isEmpty()) b.append("<img src=\"/files/upload/").append(esc(key)).append("\"> ");
                if (s(an, "REPORT_SUB_VALUE").startsWith("data:image/")) b.append("<img src=\"").append(esc(s(an, "REPORT_SUB_VALUE"))).append("\"> ");
                else if (Reports.chosen(an) && !isUploadPath(an)) b.append(esc(Reports.answerText(an))).append("<br>");
            }
            b.append("</td></tr>");
        }
        return b.append("</table>").toString();
    }

    /** A photo answer carries the phone's local path as its value; that is not shown. */
    static boolean isUploadPath(JsonObject an) {
        return !s(an, "UPLOAD_KEY").isEmpty() && s(an, "REPORT_SUB_VALUE_TEXT").isEmpty();
    }

    List<String> reportLines(JsonObject r) {
        List<String> lines = new ArrayList<>();
        lines.add("From\t" + st.userName(s(r, "SENDER_ID")));
        lines.add("Date\t" + date(s(r, "SEND_DATE").isEmpty() ? s(r, "UPDATE_DATE") : s(r, "SEND_DATE")));
        for (JsonElement e : arr(r, "REPORT_SUB")) {
            JsonObject sub = e.getAsJsonObject();
            List<String> ans = new ArrayList<>();
            for (JsonElement a : arr(sub, "REPORT_SUB_ANSWER")) {
                JsonObject an = a.getAsJsonObject();
                if (!s(an, "UPLOAD_KEY").isEmpty()) ans.add("[file " + s(an, "UPLOAD_KEY") + "]");
                else if (Reports.chosen(an) && !s(an, "REPORT_SUB_VALUE").startsWith("data:")) ans.add(Reports.answerText(an));
            }
            lines.add(s(sub, "REPORT_SUB_TITLE") + "\t" + String.join(", ", ans));
        }
        return lines;
    }

    // ---- web report form -------------------------------------------------------------------

    private static final String FORM_JS = "<script>"
            + "function submitForm(t,title){var f=document.forms[0];f.TEMPORARILY.value=t;if(title)f.REPORT_TITLE.value=title;f.submit();}"
            + "function mobileSave(o){submitForm('N',o&&o.TITLE);}"
            + "function mobileTempSave(){submitForm('Y');}"
            + "function mobileNext(){app({TYPE:'NEXT',MESSAGE:'This form has one page.'});}"
            + "function mobilePrev(){app({TYPE:'PREV',MESSAGE:'This form has one page.'});}"
            + "function mobileSend(o){if(o.TARGET_CODE){var c=document.getElementById(o.TARGET_CODE);if(c)c.value=o.CODE||'';}"
            + "if(o.TARGET_VALUE){var v=document.getElementById(o.TARGET_VALUE);if(v)v.value=o.VALUE||'';}}"
            + "</script>";

    /** The form for a template (EDITFORM_URL); with a report index, the draft's answers filled in. */
    Reply form(String code, String idx, String me, JsonObject params) {
        JsonObject t = st.templates.get(code);
        JsonObject draft = idx.isEmpty() ? null : st.reports.get(idx);
        if (t == null || (draft != null && (!s(draft, "SENDER_ID").equals(me) || !"Y".equals(s(draft, "TEMPORARILY"))))) {
            return Reply.html(doc("Report", "<p>No such form.</p>", "{\"TYPE\":\"ESS\",\"MESSAGE\":\"No such form.\"}"));
        }
        StringBuilder b = new StringBuilder(FORM_JS + "<form method=\"post\" action=\"/page/report/form.save\">");
        Map<String, String> hidden = new LinkedHashMap<>();
        hidden.put("TEMPLATE_CODE", code);
        hidden.put("REPORT_IDX", idx);
        hidden.put("TEMPORARILY", "Y");
        hidden.put("REPORT_TITLE", draft == null ? s(t, "REPORT_TITLE") : s(draft, "REPORT_TITLE"));
        hidden.put("SCHEDULE_SEQ", draft == null ? s(params, "SCHEDULE_SEQ") : s(draft, "SCHEDULE_SEQ"));
        hidden.put("SCHEDULE_RECEIVER_IDX", draft == null ? s(params, "SCHEDULE_RECEIVER_IDX") : s(draft, "SCHEDULE_RECEIVER_IDX"));
        hidden.put("SCAN_CODE", draft == null ? s(params, "SCAN_CODE") : s(draft, "SCAN_CODE"));
        for (Map.Entry<String, String> h : hidden.entrySet()) b.append(input("hidden", h.getKey(), h.getKey(), h.getValue()));
        if ("Y".equals(s(t, "RECEIVER_YN"))) {
            b.append("<fieldset><legend>Receivers</legend>");
            for (String id : st.receiverIds(me)) {
                boolean on = draft != null && Reports.receiverOf(draft, id) != null;
                b.append("<label><input type=\"checkbox\" name=\"RECEIVER\" value=\"").append(esc(id)).append('"').append(on ? " checked" : "")
                        .append("> ").append(esc(st.userName(id))).append("</label><br>");
            }
            b.append("</fieldset>");
        }
        for (JsonElement e : arr(t, "REPORT_SUB")) b.append(formItem(e.getAsJsonObject(), draft, params));
        b.append("</form>");
        return Reply.html(doc(s(t, "REPORT_TITLE"), b.toString(), "{\"TYPE\":\"PAGE\",\"MESSAGE\":\"1 / 1\"}", "{\"TYPE\":\"PROGRESS_OFF\"}"));
    }

    static String input(String type, String name, String id, String value) {
        return "<input type=\"" + type + "\" name=\"" + esc(name) + "\" id=\"" + esc(id) + "\" value=\"" + esc(value) + "\">";
    }

    static String button(String label, String json) {
        return " <button type=\"button\" onclick='app(" + json.replace("'", "&#39;") + ")'>" + esc(label) + "</button>";
    }

    String formItem(JsonObject item, JsonObject draft, JsonObject params) {
        String seq = s(item, "REPORT_SUB_SEQ"), type = s(item, "REPORT_SUB_TYPE"), name = "i" + seq;
        JsonArray answers = draft == null ? new JsonArray() : Reports.answersFor(draft, seq);
        String text = answers.size() > 0 ? Reports.answerText(answers.get(0).getAsJsonObject()) : s(item, "REPORT_SUB_DEFAULT_TEXT");
        StringBuilder b = new StringBuilder("<p><b>" + esc(s(item, "REPORT_SUB_TITLE")) + ("Y".equals(s(item, "REPORT_SUB_REQUIRED_YN")) ? " *" : "") + "</b><br>");
        switch (type) {
            case "B":
                b.append("<select name=\"").append(name).append("\">");
                for (JsonElement o : arr(item, "REPORT_SUB_OPTION")) {
                    JsonObject opt = o.getAsJsonObject();
                    b.append("<option value=\"").append(esc(s(opt, "REPORT_SUB_OPTION_VALUE"))).append('"')
                            .append(Reports.optionChosen(opt, answers) ? " selected" : "").append('>').append(esc(s(opt, "REPORT_SUB_OPTION_TITLE"))).append("</option>");
                }
                b.append("</select>");
                break;
            case "I": case "ID": case "C": case "CD":
                for (JsonElement o : arr(item, "REPORT_SUB_OPTION")) {
                    JsonObject opt = o.getAsJsonObject();
                    boolean on = draft == null ? "Y".equals(s(opt, "REPORT_SUB_DEFAULT_CHECK_YN")) : Reports.optionChosen(opt, answers);
                    b.append("<label><input type=\"").append(type.startsWith("C") ? "checkbox" : "radio").append("\" name=\"").append(name)
                            .append("\" value=\"").append(esc(s(opt, "REPORT_SUB_OPTION_VALUE"))).append('"').append(on ? " checked" : "")
                            .append("> ").append(esc(s(opt, "REPORT_SUB_OPTION_TITLE"))).append("</label><br>");
                }
                break;
            case "G":
                b.append(esc(s(item, "REPORT_SUB_DEFAULT_TEXT")));
                break;
            case "R": case "Z":
                b.append("<textarea name=\"").append(name).append("\" id=\"").append(name).append("\">").append(esc(text)).append("</textarea>");
                break;
            case "O": case "F":
                b.append(input("text", name, name, text)).append(button("Pick", "{\"TYPE\":\"" + (type.equals("O") ? "DATE" : "DATETIME") + "\",\"TARGET_VALUE\":\"" + name + "\",\"VALUE\":\"" + name + "\"}"));
                break;
            case "E":
                b.append(input("hidden", name, name, answers.size() > 0 ? s(answers.get(0).getAsJsonObject(), "REPORT_SUB_VALUE") : ""))
                        .append(button("Sign", "{\"TYPE\":\"SIGN\",\"TARGET_VALUE\":\"" + name + "\"}"));
                break;
            case "M": case "T": {
                String scanned = answers.size() > 0 ? s(answers.get(0).getAsJsonObject(), "REPORT_SUB_VALUE") : s(params, "SCAN_CODE");
                JsonObject f = st.facility(scanned);
                String info = answers.size() > 0 ? text : f == null ? "" : s(f, "INFO");
                String link = s(item, "REPORT_SUB_SERVER_LINK");
                b.append(input("text", name + "_code", name + "_code", scanned)).append(input("text", name, name, info))
                        .append(button("Scan", "{\"TYPE\":\"BARCODE\",\"TARGET_CODE\":\"" + name + "_code\",\"TARGET_VALUE\":\"" + name + "\",\"URL\":\"" + link + "\"}"));
                if (type.equals("M")) b.append(button("NFC", "{\"TYPE\":\"NFC\",\"TARGET_CODE\":\"" + name + "_code\",\"TARGET_VALUE\":\"" + name + "\",\"URL\":\"" + link + "\"}"));
                b.append(button("Search", "{\"TYPE\":\"SEARCH\",\"TARGET_CODE\":\"" + name + "_code\",\"TARGET_VALUE\":\"" + name + "\",\"URL\":\"" + link
                        + "\",\"SCAN_SEARCH_TYPE\":\"" + (s(item, "SCAN_SEARCH_TYPE").isEmpty() ? "02" : s(item, "SCAN_SEARCH_TYPE")) + "\"}"));
                break;
            }
            default:
                b.append(input("text", name, name, text));
        }
        return b.append("</p>").toString();
    }

    /** The form posts here (mobileSave / mobileTempSave); the answer page tells the app SAVE or TEMP. */
    Reply formSave(Store.Session session, String base, Map<String, List<String>> form) {
        JsonObject t = st.templates.get(first(form, "TEMPLATE_CODE"));
        if (t == null) return Reply.html(doc("Report", "<p>No such form.</p>", "{\"TYPE\":\"ESS\",\"MESSAGE\":\"No such form.\"}"));
        JsonArray rcv = new JsonArray(), subs = new JsonArray();
        for (String id : form.getOrDefault("RECEIVER", List.of())) rcv.add(obj("RECEIVER_ID", id));
        for (JsonElement e : arr(t, "REPORT_SUB")) {
            JsonObject item = e.getAsJsonObject();
            String seq = s(item, "REPORT_SUB_SEQ"), type = s(item, "REPORT_SUB_TYPE");
            JsonArray answers = new JsonArray();
            for (String v : form.getOrDefault("i" + seq, List.of())) {
                if (type.matches("B|I|ID|C|CD")) {
                    String title = v;
                    for (JsonElement o : arr(item, "REPORT_SUB_OPTION")) if (s(o.getAsJsonObject(), "REPORT_SUB_OPTION_VALUE").equals(v)) title = s(o.getAsJsonObject(), "REPORT_SUB_OPTION_TITLE");
                    answers.add(obj("REPORT_SUB_VALUE", v, "REPORT_SUB_VALUE_TEXT", title, "UPLOAD_KEY", ""));
                } else if (type.matches("M|T")) {
                    answers.add(obj("REPORT_SUB_VALUE", first(form, "i" + seq + "_code"), "REPORT_SUB_VALUE_TEXT", v, "UPLOAD_KEY", ""));
                } else if (type.equals("E")) {
                    if (!v.isEmpty()) answers.add(obj("REPORT_SUB_VALUE", v, "REPORT_SUB_VALUE_TEXT", "", "UPLOAD_KEY", ""));
                } else if (!v.isEmpty()) {
                    answers.add(obj("REPORT_SUB_VALUE", "", "REPORT_SUB_VALUE_TEXT", v, "UPLOAD_KEY", ""));
                }
            }
            subs.add(obj("REPORT_SUB_SEQ", seq, "TEMPLATE_SEQ", seq, "SORT_NUM", s(item, "REPORT_SUB_SORT_NUM"), "REPORT_SUB_TYPE", type,
                    "REPORT_SUB_TITLE", s(item, "REPORT_SUB_TITLE"), "REPORT_SUB_ANSWER", answers));
        }
        boolean temp = !"N".equals(first(form, "TEMPORARILY"));
        JsonObject body = obj("REPORT_TYPE", s(t, "TEMPLATE_CODE"), "REPORT_TITLE", first(form, "REPORT_TITLE"), "TEMPORARILY", temp ? "Y" : "N",
                "REPORT_IDX", first(form, "REPORT_IDX"), "SCHEDULE_SEQ", first(form, "SCHEDULE_SEQ"),
                "SCHEDULE_RECEIVER_IDX", first(form, "SCHEDULE_RECEIVER_IDX"), "SCAN_CODE", first(form, "SCAN_CODE"), "RECEIVER", rcv, "REPORT_SUB", subs);
        JsonObject res = reports.save(new Api.Call(body, session, base), body);
        String msg = s(res, "ResultMessage");
        if (!"1".equals(s(res, "Result"))) {
            return Reply.html(doc("Report", "<p>" + esc(msg) + "</p>", obj("TYPE", "ESS", "MESSAGE", msg).toString()));
        }
        return Reply.html(doc("Report", "<p>" + esc(msg) + "</p>", obj("TYPE", temp ? "TEMP" : "SAVE", "MESSAGE", msg, "VALUE", s(res, "REPORT_IDX")).toString()));
    }

    static String first(Map<String, List<String>> form, String key) {
        List<String> v = form.get(key);
        return v == null || v.isEmpty() ? "" : v.get(0);
    }

    // ---- statistics pages ------------------------------------------------------------------

    /**
     * statics/SEQ (a search page: its form posts SEARCH_FROM/SEARCH_TO back to it, or a sign-off's
     * APPROVAL_REPORT_URL carries them as its query, which counts the reports sent in those days),
     * statics/SEQ/template/CODE, statics/SEQ/report/IDX,
     * statics/SEQ/item/CODE/ITEM.
     */
    Reply statics(String[] p, String base, JsonObject params) {
        JsonObject form = null;
        for (JsonObject f : st.staticsForms) if (s(f, "SEQ").equals(p[1])) form = f;
        if (form == null) return Reply.notFound();
        String root = "/page/statics/" + p[1];
        String title = s(form, "STATICS_NAME");
        StringBuilder b = new StringBuilder();
        if (p.length == 2) {
            String from = s(params, "SEARCH_FROM"), to = s(params, "SEARCH_TO");
            b.append("<form method=\"post\" action=\"").append(root).append("\">").append("From ").append(input("date", "SEARCH_FROM", "SEARCH_FROM", from))
                    .append(" to ").append(input("date", "SEARCH_TO", "SEARCH_TO", to)).append(" <button type=\"submit\">Search</button></form>");
            b.append("<table><tr><th>Form</th><th>Reports sent</th><th>Last sent</th></tr>");
            for (JsonElement c : arr(form, "TEMPLATES")) {
                JsonObject t = st.templates.get(c.getAsString());
                if (t == null) continue;
                List<JsonObject> rs = new ArrayList<>();
                for (JsonObject r : sentReports(c.getAsString())) {
                    String day = s(r, "SEND_DATE").substring(0, 8);
                    if ((from.isEmpty() || day.compareTo(from.replace("-", "")) >= 0) && (to.isEmpty() || day.compareTo(to.replace("-", "")) <= 0)) rs.add(r);
                }
                b.append("<tr><td><a href=\"").append(root).append("/template/").append(esc(c.getAsString())).append("\">").append(esc(s(t, "REPORT_TITLE")))
                        .append("</a></td><td>").append(rs.size()).append("</td><td>").append(rs.isEmpty() ? "" : esc(date(s(rs.get(0), "SEND_DATE")))).append("</td></tr>");
            }
            b.append("</table>");
            String param = "STATICS_SEQ=" + p[1] + (from.isEmpty() ? "" : "&SEARCH_FROM=" + from) + (to.isEmpty() ? "" : "&SEARCH_TO=" + to);
            return Reply.html(doc(title, b.toString(), obj("TYPE", "PAGE", "MESSAGE", title, "REPORT_PARAM", param, "REPORT_VIEW", base + "page/statics/" + p[1]).toString(),
                    "{\"TYPE\":\"PROGRESS_OFF\"}"));
        }
        if (p.length == 4 && p[2].equals("template")) {
            JsonObject t = st.templates.get(p[3]);
            if (t == null) return Reply.notFound();
            title = s(t, "REPORT_TITLE");
            b.append("<h4>Reports</h4><table><tr><th>Sent</th><th>From</th><th>Title</th></tr>");
            for (JsonObject r : sentReports(p[3])) {
                b.append("<tr><td>").append(esc(date(s(r, "SEND_DATE")))).append("</td><td>").append(esc(st.userName(s(r, "SENDER_ID"))))
                        .append("</td><td><a href=\"").append(root).append("/report/").append(esc(s(r, "REPORT_IDX"))).append("\">").append(esc(s(r, "REPORT_TITLE"))).append("</a></td></tr>");
            }
            b.append("</table><h4>Items</h4><ul>");
            for (JsonElement e : arr(t, "REPORT_SUB")) {
                JsonObject item = e.getAsJsonObject();
                b.append("<li><a href=\"").append(root).append("/item/").append(esc(p[3])).append('/').append(esc(s(item, "REPORT_SUB_SEQ"))).append("\">")
                        .append(esc(s(item, "REPORT_SUB_TITLE"))).append("</a></li>");
            }
            b.append("</ul>");
        } else if (p.length == 4 && p[2].equals("report")) {
            JsonObject r = st.reports.get(p[3]);
            if (r == null || !Reports.sent(r)) return Reply.notFound();
            title = s(r, "REPORT_TITLE");
            b.append(reportBody(r));
        } else if (p.length == 5 && p[2].equals("item")) {
            JsonObject item = null;
            JsonObject t = st.templates.get(p[3]);
            for (JsonElement e : arr(t, "REPORT_SUB")) if (s(e.getAsJsonObject(), "REPORT_SUB_SEQ").equals(p[4])) item = e.getAsJsonObject();
            if (item == null) return Reply.notFound();
            title = s(item, "REPORT_SUB_TITLE");
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (JsonObject r : sentReports(p[3])) {
                for (JsonElement a : Reports.answersFor(r, p[4])) {
                    JsonObject an = a.getAsJsonObject();
                    if (Reports.chosen(an) && s(an, "UPLOAD_KEY").isEmpty()) counts.merge(Reports.answerText(an), 1, Integer::sum);
                }
            }
            b.append("<table><tr><th>Answer</th><th>Count</th></tr>");
            counts.forEach((k, v) -> b.append("<tr><td>").append(esc(k)).append("</td><td>").append(v).append("</td></tr>"));
            b.append("</table>");
        } else {
            return Reply.notFound();
        }
        return Reply.html(doc(title, b.toString(), "{\"TYPE\":\"PROGRESS_OFF\"}"));
    }

    List<JsonObject> sentReports(String templateCode) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : Reports.newestFirst(st.reports.values(), "REPORT_IDX")) {
            if (Reports.sent(r) && s(r, "TEMPLATE_CODE").equals(templateCode)) rows.add(r);
        }
        return rows;
    }
}
