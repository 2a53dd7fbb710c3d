// Tests of the stand-in for the app's business server: the rules the app's jobs rest on (reports
// and their lists, drafts, delete/rollback, approvals, password change, uploads, orders, pages).
package stub.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static stub.server.Store.obj;
import static stub.server.Store.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class RulesTest {
    private StubServer server;
    private AppClient inspector;
    private AppClient manager;

    @Before
    public void start() throws Exception {
        server = AppClient.start();
        inspector = AppClient.loggedIn(server, "inspector1");
        manager = AppClient.loggedIn(server, "manager1");
    }

    @After
    public void stop() {
        server.stop();
    }

    static JsonArray receivers(String... ids) {
        JsonArray a = new JsonArray();
        for (String id : ids) a.add(obj("RECEIVER_ID", id, "RECEIVER_NAME", id));
        return a;
    }

    static JsonArray answer(String seq, String type, String value, String text, String uploadKey) {
        JsonArray subs = new JsonArray();
        JsonArray answers = new JsonArray();
        answers.add(obj("REPORT_SUB_VALUE", value, "REPORT_SUB_VALUE_TEXT", text, "UPLOAD_KEY", uploadKey));
        subs.add(obj("REPORT_SUB_SEQ", seq, "TEMPLATE_SEQ", seq, "REPORT_SUB_TYPE", type, "REPORT_SUB_TITLE", "t", "REPORT_SUB_ANSWER", answers));
        return subs;
    }

    /** mobile/report.save as SceneMakeNativeReport sends it (REPORT_TYPE is the template code). */
    static JsonObject save(AppClient c, String temp, String idx, JsonArray subs, JsonArray to) throws Exception {
        return c.post("mobile/report.save", "REPORT_TYPE", "T001", "REPORT_TITLE", "Round 1", "TEMPORARILY", temp, "REPORT_IDX", idx,
                "RECEIVER", to, "REPORT_SUB", subs);
    }

    static JsonArray list(AppClient c, String path, String key, Object... kv) throws Exception {
        JsonObject r = c.post(path, kv);
        return r.has(key) ? r.getAsJsonArray(key) : new JsonArray();
    }

    static boolean has(JsonArray rows, String key, String value) {
        for (JsonElement e : rows) if (s(e.getAsJsonObject(), key).equals(value)) return true;
        return false;
    }

    @Test
    public void savedReportShowsInSendersSentAndReceiversReceivedList() throws Exception {
        String idx = s(save(inspector, "N", "", answer("1", "A", "", "Lobby", ""), receivers("manager1")), "REPORT_IDX");
        JsonArray sent = list(inspector, "mobile/report.list", "REPORT", "REPORT_TYPE", "1", "GROUP_TYPE", "0");
        JsonArray received = list(manager, "mobile/report.list", "REPORT", "REPORT_TYPE", "2", "GROUP_TYPE", "1");
        assertTrue(has(sent, "REPORT_SQNC", idx));
        assertTrue(has(received, "REPORT_SQNC", idx));
        assertEquals("N", s(received.get(0).getAsJsonObject(), "READ_YN"));
        assertEquals("1", s(manager.post("mobile/report.detail", "REPORT_SQNC", idx), "Result"));
        assertTrue(has(list(manager, "mobile/report.list", "REPORT", "REPORT_TYPE", "2", "GROUP_TYPE", "2"), "REPORT_SQNC", idx));
        assertEquals("2", s(list(inspector, "mobile/report.list", "REPORT", "REPORT_TYPE", "1").get(0).getAsJsonObject(), "READ_STATUS"));
        assertEquals("-1", s(save(inspector, "N", "", answer("1", "A", "", "x", ""), new JsonArray()), "Result"));
    }

    @Test
    public void tempSaveShowsInTempListUntilSent() throws Exception {
        String idx = s(save(inspector, "Y", "", answer("1", "A", "", "Draft", ""), new JsonArray()), "REPORT_IDX");
        assertTrue(has(list(inspector, "mobile/report.temp", "REPORT", "TEMPLATE_CODE", "T001", "GROUP_TYPE", "0"), "REPORT_IDX", idx));
        assertEquals(0, list(inspector, "mobile/report.list", "REPORT", "REPORT_TYPE", "1").size());
        JsonObject form = inspector.post("mobile/template.detail", "TEMPLATE_CODE", "T001", "REPORT_IDX", idx);
        assertEquals("Draft", s(form.getAsJsonArray("REPORT_SUB").get(0).getAsJsonObject(), "REPORT_SUB_DEFAULT_TEXT"));
        assertEquals("1", s(save(inspector, "N", idx, answer("1", "A", "", "Final", ""), receivers("manager1")), "Result"));
        assertEquals(0, list(inspector, "mobile/report.temp", "REPORT", "GROUP_TYPE", "0").size());
        assertTrue(has(list(inspector, "mobile/report.list", "REPORT", "REPORT_TYPE", "1"), "REPORT_SQNC", idx));
    }

    @Test
    public void deleteRemovesAndRollbackReturns() throws Exception {
        String idx = s(save(inspector, "N", "", answer("1", "A", "", "x", ""), receivers("manager1")), "REPORT_IDX");
        assertEquals("1", s(inspector.post("mobile/report.delete", "REPORT_IDX", idx, "DEL_YN", "Y"), "Result"));
        assertEquals(0, list(inspector, "mobile/report.list", "REPORT", "REPORT_TYPE", "1", "GROUP_TYPE", "0").size());
        assertEquals(0, list(manager, "mobile/report.list", "REPORT", "REPORT_TYPE", "2").size());
        assertTrue(has(list(inspector, "mobile/report.list", "REPORT", "REPORT_TYPE", "1", "GROUP_TYPE", "3"), "REPORT_SQNC", idx));
        assertEquals("-1", s(manager.post("mobile/report.delete", "REPORT_IDX", idx, "DEL_YN", "N"), "Result"));
        assertEquals("1", s(inspector.post("mobile/report.delete", "REPORT_IDX", idx, "DEL_YN", "N"), "Result"));
        assertTrue(has(list(inspector, "mobile/report.list", "REPORT", "REPORT_TYPE", "1", "GROUP_TYPE", "0"), "REPORT_SQNC", idx));
        assertTrue(has(list(manager, "mobile/report.list", "REPORT", "REPORT_TYPE", "2"), "REPORT_SQNC", idx));
    }

    @Test
    public void sentApprovalReachesTheInboxAndConfirmingChangesTheOutboxState() throws Exception {
        String idx = s(save(inspector, "N", "", answer("1", "A", "", "x", ""), receivers("manager1")), "REPORT_IDX");
        JsonObject sent = inspector.post("mobile/approval/send", "REPORT_IDX", idx, "TITLE", "Please approve", "CONTENTS", "c",
                "REPORT_TITLE", "Round 1", "APPROVAL_KEY", "L01", "GRANT_IDS", receivers("director1"), "APPROVAL_SIGN", "data:image/png;base64,AA==",
                "SIGN_OFF_HOLD_YN", "N", "APPROVAL_ATTACH_YN", "Y");
        String seq = s(sent, "SEQ");
        assertEquals("WAIT", s(list(inspector, "mobile/approval/send.list", "SIGN_OFF_LIST", "APPROVAL_TYPE", "ALL").get(0).getAsJsonObject(), "APPROVAL_TYPE"));
        JsonObject todo = list(manager, "mobile/approval/receiver.list", "SIGN_OFF_LIST", "APPROVAL_TYPE", "ING").get(0).getAsJsonObject();
        assertEquals(seq, s(todo, "SEQ"));
        JsonObject detail = manager.post("mobile/approval/receiver.detail", "APPROVAL_GB", s(todo, "APPROVAL_GB"), "SEQ", seq);
        assertEquals("Y", s(detail, "APPROVAL_OPEN_YN"));
        assertEquals("1", s(manager.post("mobile/approval/receiver.confirm", "APPROVAL_SEQ", seq, "IDX", s(detail, "IDX"),
                "APPROVAL_SIGN", "data:image/png;base64,AA==", "RECEIVER_RESULT", "Y", "COMMENT", "Looks good"), "Result"));
        assertEquals("ING", s(list(inspector, "mobile/approval/send.list", "SIGN_OFF_LIST", "APPROVAL_TYPE", "ALL").get(0).getAsJsonObject(), "APPROVAL_TYPE"));
        AppClient director = AppClient.loggedIn(server, "director1");
        JsonObject d = director.post("mobile/approval/receiver.detail", "APPROVAL_GB", "1", "SEQ", seq);
        director.post("mobile/approval/receiver.confirm", "APPROVAL_SEQ", seq, "IDX", s(d, "IDX"), "APPROVAL_SIGN", "", "RECEIVER_RESULT", "N", "COMMENT", "Missing photos");
        JsonObject out = inspector.post("mobile/approval/send.detail", "SEQ", seq);
        assertEquals("REJECT", s(out, "APPROVAL_TYPE"));
        assertEquals("SUCCESS", s(out.getAsJsonArray("RECEIVER_LIST").get(1).getAsJsonObject(), "RECEIVER_RESULT"));
    }

    @Test
    public void passwordChangeTakesEffectAtTheNextLogin() throws Exception {
        assertEquals("-1", s(inspector.post("mobile.pass", "TYPE", "2", "MEMBER_PASS", "wrong", "MEMBER_PASS_NEW", "newpass9"), "Result"));
        assertEquals("1", s(inspector.post("mobile.pass", "TYPE", "2", "MEMBER_PASS", "pass1234", "MEMBER_PASS_NEW", "newpass9"), "Result"));
        AppClient again = new AppClient(server);
        assertEquals("-1", s(again.login("inspector1", "pass1234"), "Result"));
        assertEquals("1", s(again.login("inspector1", "newpass9"), "Result"));
    }

    @Test
    public void uploadReturnsAKeyThatAReportRefersTo() throws Exception {
        byte[] photo = {(byte) 0xff, (byte) 0xd8, 1, 2, 3};
        JsonObject up = inspector.post("mobile/file.upload", "FILE_DATA", Base64.getEncoder().encodeToString(photo), "FILE_NAME", "p.jpg",
                "TEMPLATE_SEQ", "7", "TEMPLATE_CODE", "T001", "DELETE_YN", "N");
        String key = s(up, "UPLOAD_KEY");
        assertTrue(!key.isEmpty());
        assertEquals("-1", s(save(inspector, "Y", "", answer("7", "D", "/sdcard/p.jpg", "", "NO-SUCH-KEY"), new JsonArray()), "Result"));
        assertEquals("-1", s(save(manager, "Y", "", answer("7", "D", "/sdcard/p.jpg", "", key), new JsonArray()), "Result"));
        String idx = s(save(inspector, "Y", "", answer("7", "D", "/sdcard/p.jpg", "front", key), new JsonArray()), "REPORT_IDX");
        JsonObject form = inspector.post("mobile/template.detail", "TEMPLATE_CODE", "T001", "REPORT_IDX", idx);
        JsonObject file = form.getAsJsonArray("REPORT_SUB").get(6).getAsJsonObject().getAsJsonArray("TEMPLATE_DETAIL_UPLOAD").get(0).getAsJsonObject();
        assertEquals(key, s(file, "FILE_UPLOAD_IDX"));
        inspector.send(s(file, "FILE_UPLOAD_PATH").substring(server.baseUrl().length()), null, null);
        assertEquals(200, inspector.status);
        assertEquals(photo.length, inspector.raw.length);
    }

    @Test
    public void orderReportWaitsForTheOrderSendersApproval() throws Exception {
        JsonObject r = inspector.post("mobile/report/order.save", "ORDER_SQNC", "1", "REPORT_TYPE", "T002", "REPORT_TITLE", "Extinguisher",
                "TEMPORARILY", "N", "RECEIVER", new JsonArray(), "REPORT_SUB", answer("6", "A", "", "ok", ""));
        assertEquals("2", s(list(inspector, "mobile/order.list", "ORDER_LIST", "OPTION_TYPE", "receive").get(1).getAsJsonObject(), "STATUS"));
        assertEquals("-1", s(inspector.post("mobile/order.approval", "ORDER_REPORT_SQNC", s(r, "REPORT_SQNC"), "CONFIRM_YN", "Y"), "Result"));
        assertEquals("1", s(manager.post("mobile/order.approval", "ORDER_REPORT_SQNC", s(r, "REPORT_SQNC"), "CONFIRM_YN", "Y", "COMMENT", "ok"), "Result"));
        assertEquals("5", s(list(manager, "mobile/order.list", "ORDER_LIST", "OPTION_TYPE", "send").get(0).getAsJsonObject(), "STATUS"));
    }

    @Test
    public void webFormPageSavesAndTheReportPageDownloads() throws Exception {
        String formUrl = s(list(inspector, "mobile/template.list", "REPORT", "TEMPLATE_GROUP", "G02").get(0).getAsJsonObject(), "EDITFORM_URL");
        String page = new String(inspector.send(formUrl.substring(server.baseUrl().length()), "application/x-www-form-urlencoded",
                AppClient.encrypt("{\"KEY\":\"MOBILE\",\"TEMPORARILY\":\"Y\"}").getBytes(StandardCharsets.US_ASCII)), StandardCharsets.UTF_8);
        assertTrue(page.contains("function mobileSave"));
        String saved = new String(inspector.send("page/report/form.save", "application/x-www-form-urlencoded",
                "TEMPLATE_CODE=T003&TEMPORARILY=N&REPORT_TITLE=Pump&RECEIVER=manager1&i1=Leak&i2=3".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        assertTrue(saved.contains("\"TYPE\":\"SAVE\""));
        JsonObject row = list(manager, "mobile/report.list", "REPORT", "REPORT_TYPE", "2").get(0).getAsJsonObject();
        String view = s(row, "REPORT_URL").substring(server.baseUrl().length());
        assertTrue(new String(manager.send(view, "text/plain", AppClient.encrypt("{\"TEMPORARILY\":\"N\"}").getBytes()), StandardCharsets.UTF_8).contains("Leak"));
        byte[] pdf = manager.send(view, "text/plain", AppClient.encrypt("{\"reportMode\":\"pdf\",\"TEMPORARILY\":\"N\"}").getBytes());
        assertTrue(new String(pdf, 0, 5, StandardCharsets.US_ASCII).equals("%PDF-"));
        AppClient stranger = new AppClient(server);
        assertTrue(new String(stranger.send(view, "text/plain", new byte[0]), StandardCharsets.UTF_8).contains("SESSION_EXPIRED"));
    }
}
