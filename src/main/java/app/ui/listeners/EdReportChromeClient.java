/*
 * Connects the report WebView to its activity. It hides the progress indicator once loading
 * reaches 100 and finishes the activity when the page closes its window. It answers a page's
 * file-input request with a chooser that offers both an image picker and the camera. The page's
 * callback and the camera photo's target URI are stored on the activity before the chooser is
 * launched with request code 9000.
 */
package app.ui.listeners;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import app.core.BrieFormUtil;
import com.valmeto.echeckform.activity.Ed_ViewReport;
import com.valmeto.echeckform.mfmc.R;

import java.io.File;
import util.log.Logger;
import common.text.StringUtils;

public class EdReportChromeClient extends WebChromeClient {
    public final Ed_ViewReport reportActivity;

    public EdReportChromeClient(Ed_ViewReport activity) {
        reportActivity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        // Progress values below 100 are ignored, so the indicator stays up until the page reports
        // a full load.
        if (progress >= 100) reportActivity.hideProgress();
    }

    @Override
    public void onCloseWindow(WebView window) {
        super.onCloseWindow(window);
        Logger.debug(reportActivity.TAG, "onCloseWindow");
        // Closing the page's window ends the whole activity, not just the WebView.
        reportActivity.finish();
    }

    @Override
    public boolean onShowFileChooser(
            WebView webView, ValueCallback<Uri[]> filePathCallback,
            FileChooserParams fileChooserParams) {
        Logger.debug(reportActivity.TAG, "onShowFileChooser");
        // The callback is stored first, so it is set on the activity even if building the intents
        // below throws.
        reportActivity.mUploadMessages = filePathCallback;

        Intent takePictureIntent = null;

        try {
            File imageFile = new File(BrieFormUtil.getImageDir(reportActivity), BrieFormUtil.makeImageFileName());
            takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The authority is the package name plus ".provider" and must match a FileProvider
            // declared for the app; otherwise getUriForFile throws, and the catch below only logs
            // it.
            reportActivity.imageUri =
                    FileProvider.getUriForFile(
                            reportActivity, reportActivity.getPackageName() + ".provider", imageFile);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, reportActivity.imageUri);
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            Intent chooserIntent = Intent.createChooser(intent, reportActivity.getString(R.string.choice_app));
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{takePictureIntent});
            reportActivity.startActivityForResult(chooserIntent, 9000);
        } catch (Exception ex) {
            StringUtils.logException("Exception : ", ex, reportActivity.TAG);
        }

        // True is returned on every path, including after a caught exception, so the WebView
        // treats the file request as handled by this client.
        return true;
    }
}
