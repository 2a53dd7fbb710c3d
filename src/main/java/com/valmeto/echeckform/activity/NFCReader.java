/*
 * Reads an NDEF tag while this screen is in the foreground and returns its text to the calling
 * activity. onCreate builds the pending intent, filter and tech list. onResume and onPause turn
 * foreground dispatch on and off with them, so a tag scanned while the screen is resumed arrives
 * in onNewIntent. onNewIntent shows the tag and its text records, stores the decoded text under
 * the "nfc" extra as RESULT_OK, and finishes. decodeText does the text-record decoding for that
 * result.
 */
package com.valmeto.echeckform.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.widget.TextView;

import com.valmeto.echeckform.mfmc.R;

import java.util.Arrays;

public class NFCReader extends Activity {
    public NfcAdapter nfcAdapter;
    public PendingIntent pendingIntent;
    public IntentFilter[] intentFilters;
    /**
     * One tech list holding only NfcF, passed to enableForegroundDispatch alongside the NDEF
     * filter.
     */
    public String[][] techLists;
    public TextView infoView;

    @Override
    public void onNewIntent(Intent intent) {
        String action = intent.getAction();
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        // The display text starts with the action and the tag description, and each matching text
        // record is appended below it.
        String s = action + "\n\n" + tag.toString();

        // parse through all NDEF messages and their records and pick text type only
        Parcelable[] data = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        if (data != null) try {
            for (int i = 0; i < data.length; i++) {
                NdefRecord [] recs = ((NdefMessage) data[i]).getRecords();
                for (int j = 0; j < recs.length; j++) {
                    // Only records with a well-known TNF and the RTD_TEXT type are shown here; URI
                    // and other records are skipped in this pass.
                    if (recs[j].getTnf() == NdefRecord.TNF_WELL_KNOWN &&
                            Arrays.equals(recs[j].getType(), NdefRecord.RTD_TEXT)) {

                        byte[] payload = recs[j].getPayload();
                        // This uses the same status-byte layout as decodeText: octal 0200 is bit 7
                        // and 0077 masks bits 5 to 0. For example, status byte 0x02 with language
                        // "en" gives langCodeLen 2, so the text starts at index 3 and spans
                        // payload.length - 3 bytes.
                        String textEncoding = ((payload[0] & 0200) == 0) ? "UTF-8" : "UTF-16";
                        int langCodeLen = payload[0] & 0077;

                        s += ("\n\nNdefMessage["+i+"], NdefRecord["+j+"]:\n\"" +
                                new String(payload, langCodeLen + 1,
                                        payload.length - langCodeLen - 1, textEncoding) +
                                "\"");
                    }
                }
            }
        } catch (Exception e) {
            // Any exception stops the remaining records from being added, but the text built so
            // far is still shown below.
            Log.e("NFCReader", e.toString());
        }
        // show it on the display
        infoView.setText(s);

        // The messages are read again for the result pass. With no NDEF messages the method
        // returns before finish, so the reader stays open for another tag.
        Parcelable[] rawMessages =
                intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        if (rawMessages == null) { return; }

        for(int i = 0 ; i < rawMessages.length ; i++){
            NdefMessage message = (NdefMessage)rawMessages[i];
            NdefRecord[] records = message.getRecords();

            String info = "";
            String tx = "";

            for(int j = 0; j < records.length; j++){
                NdefRecord record = records[j];
                byte[] payload = record.getPayload();
                // Unlike the display pass, this checks only the record type and not the TNF.
                if (Arrays.equals(record.getType(), NdefRecord.RTD_TEXT)) {
                    tx = "Text: " + decodeText(payload);
                    Intent intent2 = new Intent();

                    Bundle bundle = new Bundle();
                    bundle.putString("nfc",decodeText(payload));
                    intent2.putExtras(bundle);
                    // -1 is RESULT_OK. Each text record replaces the previous result, so the
                    // caller receives the text of the last text record in the last message.
                    setResult(-1, intent2);
                } else if (Arrays.equals(record.getType(), NdefRecord.RTD_URI)) {
                    tx = "URI: " + new String(payload, 0, payload.length);
                }
                info = info + "\n\nNdefRecord["+j+"]:\n" + tx;

            }

            infoView.append(info);
        }
        // Finishing delivers the result set above, or the RESULT_CANCELED from onCreate when no
        // text record was found.
        finish();

    }

    /**
     * Returns the text part of a text-record payload by skipping the status byte and the language
     * code. On a decoding error it logs and returns the empty string.
     */
    public String decodeText(byte[] payload) {
        /*
         * payload[0] is the status byte of the text record.
         *
         * Bit 7 selects the text encoding: 0 means UTF-8, 1 means UTF-16.
         *
         * Bits 5 to 0 are the length of the language code that precedes the text.
         */
        String text = "";

        String textEncoding = ((payload[0] & 0200) == 0) ? "UTF-8" : "UTF-16";
        int languageCodeLength = payload[0] & 0077;

        try {
            text = new String(payload, languageCodeLength+1,
                    payload.length - languageCodeLength - 1, textEncoding);

        } catch (Exception e) {
            Log.d("tag1",e.toString());
        }
        return text;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 0 is RESULT_CANCELED, which the caller sees unless onNewIntent finds a text record.
        setResult(0);
        setContentView(R.layout.template_nfc_reader);
        infoView = (TextView) findViewById(R.id.tv_msg);

        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (nfcAdapter != null) {
            infoView.setText("Read an NFC tag");
        } else {
            infoView.setText("This phone is not NFC enabled.");
        }
        // SINGLE_TOP makes the dispatched tag intent return to this running instance through
        // onNewIntent instead of starting a new one.
        pendingIntent = PendingIntent.getActivity(
                this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        IntentFilter tech = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
        try {
            tech.addDataType("*/*");
            intentFilters = new IntentFilter[] {
                    tech,
            };
        } catch (Exception e) {
            Log.e("NFCReader", e.toString());
        }

        techLists = new String[][] { new String[] {
                NfcF.class.getName()
        }};
    }

    @Override
    public void onPause() {
        super.onPause();
        // Foreground dispatch is turned off as the activity leaves the foreground, pairing with
        // the enable in onResume.
        if (nfcAdapter != null) nfcAdapter.disableForegroundDispatch(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Dispatch is enabled only while the activity is resumed, so tags are routed here ahead of
        // other apps only while it is visible; with no adapter the phone has no NFC and nothing is
        // enabled.
        if (nfcAdapter != null) nfcAdapter.enableForegroundDispatch(
                this, pendingIntent, intentFilters, techLists);
    }
}
