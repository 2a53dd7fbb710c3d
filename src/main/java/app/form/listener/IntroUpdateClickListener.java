/*
 * Handles the confirm button of the intro's update dialog in one of two ways, chosen by action.
 * "Y" opens the app's store page through a market URI and finishes the intro. Any other action
 * downloads an APK from url with the system DownloadManager into the public Downloads folder,
 * registering the scene's downloadReceiver and recording the download id in scene.downloadIds. A
 * null or empty url does nothing beyond closing the dialog.
 */
package app.form.listener;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import app.core.BrieFormUtil;
import app.popup.MessageDialog;
import com.valmeto.echeckform.mfmc.R;
import com.valmeto.echeckform.scene.SceneIntro;

public class IntroUpdateClickListener implements View.OnClickListener {
    public final SceneIntro scene;
    public final MessageDialog dialog;
    public final String action;
    public final String url;
    public final String versionName;

    public IntroUpdateClickListener(SceneIntro scene, MessageDialog dialog, String action, String url, String versionName){
        this.scene = scene;
        this.dialog = dialog;
        this.action = action;
        this.url = url;
        this.versionName = versionName;
    }
    @Override
    public void onClick(View view) {
        dialog.dismiss();
        if(action.compareTo("Y") == 0){
            try {
                scene.startActivity(new Intent("android.intent.action.VIEW",
                        Uri.parse("market://details?id=" + scene.getPackageName())));
                scene.finish();
            } catch (ActivityNotFoundException e) {
                // nothing handles the market URI; the intro stays open
            }
        }
        else{
            // download the update apk into the public downloads folder
            if(url != null && url.length() > 0){
                // The name joins the version and a timestamp, so versionName 1.2 gives a name
                // ending in _1.2_<timestamp>.apk and repeated downloads get distinct files.
                scene.apkName = "/eCheckForm_" + versionName + "_" + BrieFormUtil.getTimeStamp() + ".apk";
                DownloadManager downloadManager = (DownloadManager) scene.getSystemService(Context.DOWNLOAD_SERVICE);
                Uri uri = Uri.parse(url);
                // The receiver is registered before the download is queued, so the completion
                // broadcast cannot come before it is listening. The id list is cleared so that it
                // holds only this download.
                scene.registerReceiver(scene.downloadReceiver, new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE"));
                scene.downloadIds.clear();
                DownloadManager.Request request = new DownloadManager.Request(uri);
                // 3 is NETWORK_MOBILE (1) OR NETWORK_WIFI (2), so either network is allowed; the
                // next line still forbids roaming.
                request.setAllowedNetworkTypes(3);
                request.setAllowedOverRoaming(false);
                request.setTitle(scene.getString(R.string.app_name));
                request.setDescription(scene.getString(R.string.app_name) + scene.getString(R.string.app_downloading));
                request.setVisibleInDownloadsUi(true);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, scene.apkName);
                long enqueue = downloadManager.enqueue(request);
                scene.downloadIds.add(Long.valueOf(enqueue));
            }
        }
    }
}
