/*
 * Robolectric tests of BrieFormUtil and NotificationReceiver: current dates come as fixed-length
 * digit strings and format back to dotted display text, the package is not reported as a dev
 * build, and a downloaded-file notification opens a viewer chooser only for a file inside the
 * download folder.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import androidx.core.content.FileProvider;

import com.valmeto.echeckform.service.NotificationReceiver;

import app.start.Phone;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules of the shared helper that jobs rest on: server dates, the build kind, the download folder. */
@RunWith(RobolectricTestRunner.class)
public class BrieFormUtilTest
{
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void datesGoToTheServerAsDigitsAndComeBackAsDisplayText()
    {
        // Fourteen digits hold the date and the time to the second, eight hold the date alone,
        // with no separators in either.
        assertTrue(BrieFormUtil.getCurrentDateTime().matches("\\d{14}"));
        assertTrue(BrieFormUtil.getCurrentDate().matches("\\d{8}"));
        assertEquals("2024.03.15 09:30", BrieFormUtil.formatDateTime("20240315093000", true, true, true));
        // With the second flag false, the year is left out.
        assertEquals("03.15 09:30", BrieFormUtil.formatDateTime("20240315093000", true, false, true));
        // An 8-digit, date-only input gives just the date, with no time part.
        assertEquals("2024.03.15", BrieFormUtil.formatDateTime("20240315", true, true, true));
    }

    @Test
    public void thisPackageIsNotTheDevBuild()
    {
        // A dev build would pick its server and allow rooted phones (SceneIntro).
        assertFalse(BrieFormUtil.isDBuild(app));
    }

    @Test
    public void aDownloadedReportOpensFromTheDownloadFolderAndNothingOutsideIt() throws Exception
    {
        // Resets the external storage root and FileProvider's cached roots, so that this test's
        // download folder is the one in use.
        Phone.sharedStorage();
        String dir = BrieFormUtil.getDownloadDir();
        // The folder ends in a separator, so a file name can be appended to it directly.
        assertTrue(dir.endsWith(File.separator));
        new FileOutputStream(dir + "report.pdf").close();

        ResolveInfo pdfApp = new ResolveInfo();
        pdfApp.activityInfo = new ActivityInfo();
        pdfApp.activityInfo.packageName = "viewer.pdf";
        pdfApp.activityInfo.name = "Viewer";
        // a viewer that would open either file, so only the folder rule keeps the second one shut
        for (String path : new String[] {dir + "report.pdf", dir + "../secret.pdf"}) {
            Intent viewer = new Intent(Intent.ACTION_VIEW).addCategory(Intent.CATEGORY_DEFAULT).setDataAndType(
                    FileProvider.getUriForFile(app, app.getPackageName() + ".provider", new File(path)), "application/pdf");
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(viewer, pdfApp);
        }

        new NotificationReceiver().onReceive(app, open(dir + "report.pdf", "report.pdf"));
        // The receiver starts a chooser that wraps the view intent, and the intent's type shows
        // the file was taken as a PDF.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertNotNull(chooser);
        assertEquals("application/pdf", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        new NotificationReceiver().onReceive(app, open(dir + "../secret.pdf", "../secret.pdf"));
        // This path climbs out of the download folder with "..", so nothing is started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private Intent open(String path, String name)
    {
        // Builds the "DownloadFile" broadcast that the receiver handles, carrying the path, the
        // shown file name and a notification id.
        return new Intent("DownloadFile").putExtra("FilePath", path).putExtra("FileName", name).putExtra("NotificationId", 7);
    }
}
