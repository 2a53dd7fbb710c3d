/*
 * Starts a download of the viewed report in the format picked in the popup. The index the popup
 * holds chooses both the file extension and the type label, so the two constant arrays must line
 * up index by index. The request is enqueued, and DownloadCallback takes the file name, save
 * directory and the code 81002.
 */
package app.form.listener;

import android.view.View;

import com.valmeto.echeckform.scene.SceneReportView;

import app.core.BrieFormUtil;
import app.core.ReportConstants;
import app.network.callback.DownloadCallback;
import app.network.callback.DownloadNotifier;
import app.popup.PopUpDownload;
import app.request.ReportModeParams;
import common.text.StringUtils;

public class ReportViewSubmitListener implements View.OnClickListener {

    public final SceneReportView scene;
    public final PopUpDownload dialog;

    public ReportViewSubmitListener(SceneReportView scene, PopUpDownload dialog) {
        this.scene = scene;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The popup is closed before the index check, so it closes even when nothing is
        // downloaded.
        dialog.dismiss();
        SceneReportView scene = this.scene;
        int selectedIndex = dialog.selection;
        int initialState = SceneReportView.INITIAL_STATE;
        // Index 0 and negative values start no download.
        if (selectedIndex < 1) {
            return;
        }

        // Example: title "T", sender "S" and a date beginning "ABCDEFGHIJKL" give
        // "T_SABCDEFGHIJKL" plus the extension. No separator comes between sender and date, and a
        // date shorter than 12 characters makes substring throw.
        String fileName = StringUtils.newBuilder("")
                .append(scene.reportTitle).append("_").append(scene.reportSender)
                .append(scene.reportDate.substring(0, 12))
                .append(ReportConstants.fileExtensions[selectedIndex])
                .toString();
        // The second argument is always "N" here.
        ReportModeParams reportModeParams = new ReportModeParams(
                ReportConstants.typeLabels[selectedIndex], "N");
        DownloadNotifier downloader = scene.presenter;
        String reportUrl = scene.reportUrl;
        String savePath = BrieFormUtil.getDownloadDir();
        downloader.apiClient.service.postFormToUrl(reportModeParams, reportUrl).enqueue(
                new DownloadCallback(downloader, fileName, savePath,
                        81002));
    }
}
