/*
 * Checks the download path from the receiver's side. A report sent to manager1 is seeded under the
 * sender's own session. The receiver then logs in through the app, opens the received list and its
 * first row, and asks the report viewer for a PDF. The test passes once the completion toast shows
 * and the saved file starts with the PDF header bytes.
 */
package com.valmeto.echeckform.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.valmeto.echeckform.mfmc.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.core.BrieFormUtil;
import app.popup.PopUpDownload;
import app.start.Phone;

/** A report opened from the received list shows the download button, which saves it as a PDF in Download. */
@RunWith(RobolectricTestRunner.class)
public class ReportDownloadTest extends SceneServerSupport
{
    @Test
    public void receivedReportIsDownloadedAsPdf() throws Exception
    {
        Phone.sharedStorage();
        seed(seedLogin("inspector1"), "mobile/report.save", "{\"REPORT_TYPE\":\"T004\",\"REPORT_TITLE\":\"Pump room log\","
                + "\"TEMPORARILY\":\"N\",\"RECEIVER\":[{\"RECEIVER_ID\":\"manager1\"}],\"REPORT_SUB\":[]}");
        assertTrue(login("manager1", "pass1234"));
        SceneReportListReceived received = open(SceneReportListReceived.class, new Intent(context, SceneReportListReceived.class));
        waitFor(() -> received.reports.size() > 0);
        received.recyclerView.measure(0, 0);
        received.recyclerView.layout(0, 0, 1080, 1920);
        received.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The viewer intent is only started after the row click is handled, so the test waits for
        // it, then builds the viewer as a real activity from that same intent.
        waitFor(() -> shadowOf(received).peekNextStartedActivity() != null);

        SceneReportView view = open(SceneReportView.class, shadowOf(received).getNextStartedActivity());
        // The title bar's right button is the download button; isShown also requires every parent
        // to be visible.
        View download = view.findViewById(R.id.btn_titlebar_right);
        assertTrue(download.isShown());
        download.performClick();
        // The download button shows a dialog; picking the PDF option and then the right button
        // confirms the format.
        PopUpDownload popup = (PopUpDownload) Phone.dialog();
        popup.tvPdf.performClick();
        popup.findViewById(R.id.btn_dialog_right).performClick();

        waitFor(() -> context.getString(R.string.download_complete).equals(ShadowToast.getTextOfLatestToast()));
        // The expected file name joins the report title, the sender's name and the first 12
        // characters of the viewer's report date, with a .pdf suffix.
        File pdf = new File(BrieFormUtil.getDownloadDir(), "Pump room log_Kim Minsu" + view.reportDate.substring(0, 12) + ".pdf");
        // ISO-8859-1 maps each byte to exactly one char, so the first four chars are the file's
        // first four bytes.
        assertEquals("%PDF", new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").substring(0, 4));
    }
}
