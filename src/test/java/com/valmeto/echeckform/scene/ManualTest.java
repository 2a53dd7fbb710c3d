/*
 * After login, taps the manual list row titled App user guide and checks that the started activity
 * is the manual viewer. In the viewer it waits for a drawn page and compares the page count with
 * the /Count of the PDF's page tree, read from the stub server's file. It then checks that the
 * page image has dark pixels, scrolls to the end, and expects a later page image and a page label
 * showing the last page number.
 */
package com.valmeto.echeckform.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.server.StubServer;

/** A PDF manual picked in the manual list opens in the viewer with its pages drawn, later ones as it scrolls. */
@RunWith(RobolectricTestRunner.class)
public class ManualTest extends SceneServerSupport
{
    @Test
    public void pickedManualOpensWithItsPages() throws Exception
    {
        assertTrue(login("inspector1", "pass1234"));
        SceneManual list = open(SceneManual.class, new Intent(context, SceneManual.class));
        waitFor(() -> list.manuals.size() > 0);
        int row = -1;
        // The last matching index wins. If no title matches, row stays -1, no view holder is found
        // and the test fails on the click.
        for (int i = 0; i < list.manuals.size(); i++) if (list.manuals.get(i).getManualTitle().equals("App user guide")) row = i;
        list.manualList.measure(0, 0);
        list.manualList.layout(0, 0, 1080, 1920);
        list.manualList.findViewHolderForAdapterPosition(row).itemView.performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(SceneManualDetail.class.getName(), intent.getComponent().getClassName());

        SceneManualDetail detail = open(SceneManualDetail.class, intent);
        waitFor(() -> detail.pdfView.getPageCount() > 0 && drawnPage(detail.pdfView) != null);
        String file = Files.readString(StubServer.repoRoot().resolve("stubs/server/data/files/manual_app.pdf"));
        // The greedy .* stays on one line and takes the last /Count after /Type /Pages. For "/Type
        // /Pages /Kids [3 0 R 4 0 R] /Count 2", group 1 is "2".
        Matcher count = Pattern.compile("/Type /Pages .*/Count (\\d+)").matcher(file);
        assertTrue(count.find());
        assertEquals(Integer.parseInt(count.group(1)), detail.pdfView.getPageCount());

        // the page's text is drawn: some of its pixels are dark
        Bitmap page = drawnPage(detail.pdfView);
        int dark = 0;
        // Every second pixel in each direction is sampled, a quarter of the page; a pixel counts
        // as dark when its red channel is below 128.
        for (int y = 0; y < page.getHeight(); y += 2) {
            for (int x = 0; x < page.getWidth(); x += 2) if (Color.red(page.getPixel(x, y)) < 128) dark++;
        }
        assertTrue(dark > 0);

        // scrolling to the manual's end draws its last page and reports the page change
        ScrollView scroll = (ScrollView) detail.pdfView.getChildAt(0);
        // The scroll can only move once the content is taller than the view.
        waitFor(() -> scroll.getChildAt(0).getHeight() > scroll.getHeight());
        // Scrolling past the content's height is clamped to the bottom.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        waitFor(() -> ((ImageView) ((ViewGroup) scroll.getChildAt(0)).getChildAt(3)).getDrawable() != null);
        // The label in the viewer's second child must read the page count parsed from the file,
        // such as "2".
        assertEquals(count.group(1), ((TextView) ((ViewGroup) detail.pdfView.getChildAt(1)).getChildAt(0)).getText().toString());
    }

    /** The first page image the view shows, or null while none is drawn. */
    private static Bitmap drawnPage(View view)
    {
        // Searches depth-first in child order and stops at the first ImageView holding a
        // BitmapDrawable. For a view that is not a group, the loop below ends at once.
        if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
            return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Bitmap b = drawnPage(((ViewGroup) view).getChildAt(i));
            if (b != null) return b;
        }
        return null;
    }
}
