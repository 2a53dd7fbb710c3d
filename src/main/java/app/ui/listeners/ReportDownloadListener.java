/*
 * Starts a report file download from ViewReport: reads the format chosen in PopUpDownload,
 * AES-encrypts a small JSON request and Base64-encodes it as the query parameter, builds a file
 * name from the report's title, sender and date, and runs a ProgressTask reporting to
 * ReportDownloadCallback.
 */
package app.ui.listeners;

import android.util.Base64;
import android.view.View;

import app.api.ProgressTask;
import app.core.AesCipher;
import app.core.BrieFormUtil;
import app.core.ReportConstants;
import util.log.Logger;
import app.popup.PopUpDownload;
import common.text.StringUtils;

import com.valmeto.echeckform.activity.ViewReport;
import com.valmeto.echeckform.mfmc.R;

import java.io.File;
import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class ReportDownloadListener implements View.OnClickListener {
    private final PopUpDownload dialog;
    private final ViewReport report;

    public ReportDownloadListener(final ViewReport report, final PopUpDownload dialog) {
        this.report = report;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();

        // Start download file
        ProgressTask fileDownload;
        final JSONObject viewKey = new JSONObject();
        String url = "";
        String queryParam = "";
        String fileName = "";
        int reportMode = this.dialog.selection;
        Logger.log(report.logTag, "downloadFile debug (1) start nFileType :" + String.valueOf(reportMode));
        // Selection 0 or below ends the click with no download; any positive value must be a valid
        // index into typeNames, typeLabels and fileExtensions.
        if(reportMode < 1) {
            return;
        }

        String strTypeName = ReportConstants.typeNames[reportMode];
        try {
            viewKey.put("KEY", "MOBILE");
            viewKey.put("reportMode", ReportConstants.typeLabels[reportMode]);
            viewKey.put("TEMPORARILY", "N");

            Logger.log(report.logTag, "viewKey.toJSONString() : " + viewKey.toString());
            String output = viewKey.toString();
            
            String aesKey = report.getString(R.string.aes_key);
            // The resource is Base64-decoded; its first 16 characters become the IV and its UTF-8
            // bytes, cut or zero-filled to 16, the key, both stored in static AesCipher fields.
            // Under 16 characters makes substring throw and the outer catch ends the click.
            byte[] bytesArr = Base64.decode(aesKey, 0);
            aesKey = new String(bytesArr);
            
            AesCipher.iv = aesKey.substring(0, 16);
            byte[] keyBytes = new byte[16];
            try {
                byte[] b = aesKey.getBytes("UTF-8");
                int len = b.length;
                if (len > keyBytes.length) {
                    len = keyBytes.length;
                }
                System.arraycopy(b, 0, keyBytes, 0, len);
                AesCipher.secretKey = new SecretKeySpec(keyBytes, "AES");
            } catch (UnsupportedEncodingException e1) {
                Logger.log("AESSecurity", "AESSecurity error");
            }

            final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // AES needs a 16-byte IV, so getBytes() in the default charset must give one byte per
            // IV character or init throws.
            cipher.init(Cipher.ENCRYPT_MODE, AesCipher.secretKey, new
                    IvParameterSpec
                    (AesCipher.iv.getBytes()));
            byte[] encrypted = cipher.doFinal(output.getBytes
                    ("UTF-8"));
            String queryParamEnc = new String(org.apache.commons.codec.binary.Base64.encodeBase64(encrypted));

            url = report.reportUrl;
            queryParam = queryParamEnc;
        } catch (Exception e) {
            StringUtils.logException("Exception : ", e, report.logTag);
            return;
        }

        // The sender is wrapped in underscores for the file name, e.g. "ABC" becomes "_ABC_", and
        // a null sender becomes "_"; the result is written back to report.reportSender.
        if (report.reportSender != null) {
            report.reportSender = StringUtils.appendAll(StringUtils.newBuilder("_"), report.reportSender, "_");
        } else {
            report.reportSender = "_";
        }

        // Example: title "Check" and sender "_ABC_" give "Check_ABC_", then the first 12
        // reportDate characters, then the extension; a reportDate shorter than 12 throws here,
        // outside the try.
        fileName = StringUtils.newBuilder("")
                .append(report.reportTitle)
                .append(report.reportSender)
                .append(report.reportDate.substring(0, 12))
                .append(ReportConstants.fileExtensions[reportMode]).toString();

        Logger.log(report.logTag, "downloadFile debug(3) + strFileName : " + fileName);

        new File(BrieFormUtil.getDownloadPath(), fileName);
        // The cast keeps only the low 32 bits of the millisecond clock, so the id may be negative;
        // the callback reuses it for its notifications.
        int downloadId = (int) System.currentTimeMillis();
        String filePath = BrieFormUtil.getDownloadPath();

        fileDownload = new ProgressTask(downloadId, url, queryParam, filePath, fileName);
        fileDownload.listener = new ReportDownloadCallback(this.report, downloadId, fileName);
        fileDownload.execute();
    }
}
