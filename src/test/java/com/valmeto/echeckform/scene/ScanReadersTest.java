/*
 * Feeds each of the two readers on the scan report screen its real kind of input: an NDEF message
 * for the NFC reader and a generated QR picture for the scanner. The setup logs in and opens the
 * scan screen through Phone. Each test then clicks a reader and hands it its input. template()
 * waits for the scan screen to list the template the server maps the code to.
 */
package com.valmeto.echeckform.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.valmeto.echeckform.activity.NFCReader;
import com.valmeto.echeckform.mfmc.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNfcAdapter;

import app.start.Phone;

/**
 * Through the scan report screen: the NFC reader returns the text of a tag's NDEF text
 * record, the scanner the text of a QR code picture; the screen lists the template of that code.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanReadersTest extends SceneServerSupport
{
    /**
     * Set again by the setup before every test, so each test starts on a freshly opened scan
     * screen.
     */
    private Phone phone;

    @Before
    public void scanScreen()
    {
        Phone.setUp(true, "5c1f0a7e3b9d2468");
        // Makes the shadow adapter report NFC hardware as present before the scan screen opens.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        assertTrue(login("inspector1", "pass1234"));
        phone = Phone.open(SceneQrReport.class, new Intent(context, SceneQrReport.class)).settle();
    }

    @Test
    public void nfcTagTextListsItsTemplate()
    {
        phone.screen.findViewById(R.id.ll_call_nfc_report).performClick();
        phone.settle();
        // The URI record comes first, so the reader has to find the text record instead of taking
        // the first record.
        NdefMessage ndef = new NdefMessage(NdefRecord.createUri("https://example.com/eq"), NdefRecord.createTextRecord("en", "EQ-1001"));
        ((NFCReader) phone.screen).onNewIntent(new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_TAG, ShadowNfcAdapter.createMockTag())
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[] {ndef}));
        // The text "EQ-1001" must lead to this template title.
        assertEquals("Daily safety checklist", template());
    }

    @Test
    public void qrPictureTextListsItsTemplate() throws Exception
    {
        phone.screen.findViewById(R.id.ll_call_qr_report).performClick();
        phone.settle();
        // The last intent sent outside the app is the picture request the QR button launched; its
        // result carries the PNG's URI as data.
        Intent pick = phone.outside.get(phone.outside.size() - 1);
        shadowOf(phone.screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(qrPicture("EQ-3003")));
        assertEquals("Repair request", template());
    }

    /** Back on the scan report screen: the template it lists once the server answered. */
    private String template()
    {
        // Settles first, so phone.screen is read only after the reader screen has handed control
        // back.
        phone.settle();
        SceneQrReport scene = (SceneQrReport) phone.screen;
        waitFor(() -> scene.reports.size() > 0);
        return scene.reports.get(0).getTitle();
    }

    /** A PNG of the QR code of the text, as a camera would see the label. */
    private Uri qrPicture(String text) throws Exception
    {
        // Asks for a 240 by 240 matrix; each set bit marks a dark module pixel.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        for (int y = 0; y < code.getHeight(); y++) {
            // Row-major packing: pixel (x, y) goes to index y times width plus x, e.g. x 3, y 2 in
            // a 240-wide image lands at 483; set bits become opaque black and clear bits opaque
            // white.
            for (int x = 0; x < code.getWidth(); x++) pixels[y * code.getWidth() + x] = code.get(x, y) ? 0xff000000 : 0xffffffff;
        }
        // The file lives in the app's cache dir, so a file URI can point at it.
        File file = new File(context.getCacheDir(), "label.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 has no effect on the output.
            Bitmap.createBitmap(pixels, code.getWidth(), code.getHeight(), Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }
}
