/*
 * Handles a broadcast tied to a notification: it dismisses that notification and, when the intent
 * names a file, opens the file with another app. The file is taken from the app's file directory
 * by its FileName extra and must lie inside that directory. The FilePath extra supplies only the
 * extension that picks the MIME type and the name shown in a message. APK files go straight to the
 * package installer; other files get read and write URI grants for every matching app, followed by
 * a chooser.
 */
package com.valmeto.echeckform.service;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.valmeto.echeckform.mfmc.R;

import app.core.BrieFormUtil;

import util.log.Logger;

import java.io.File;
import java.io.IOException;
import java.util.List;
import common.text.StringUtils;

public class NotificationReceiver extends BroadcastReceiver {
    public final String tag = getClass().getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {

        String strAction = intent.getAction();
        String strFilePath = intent.getStringExtra("FilePath");
        String strFileName = intent.getStringExtra("FileName");
        // An absent NotificationId reads as 0; id 0 is still cancelled, and then the method stops.
        int nNotificationId = intent.getIntExtra("NotificationId", 0);

        Logger.verbose("NotificationReceiver", "onReceive() - strAction = " + strAction);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.cancel(nNotificationId);

        if (nNotificationId == 0) return;

        if (strFilePath == null) return;
        if (strFilePath.length() == 0) return;
        StringUtils.logText("strFileName : ", strFileName, tag);
        Logger.debug(tag, "strFilePath : " + strFilePath);

        Intent intentView = new Intent(Intent.ACTION_VIEW);
        intentView.addCategory(Intent.CATEGORY_DEFAULT);
        intentView.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        File file = new File(strFilePath);
        String path = file.getAbsolutePath();
        // The extension is whatever follows the last dot; with no dot, the whole path is used. For
        // example, "/x/report.PDF" gives "PDF", which is matched case-insensitively below.
        String strExtension = path.substring(path.lastIndexOf(".") + 1, path.length());
        String strType = null;

        // The shared file is rebuilt from FileName under the app file directory, not from
        // FilePath.
        File sharedFile = new File(BrieFormUtil.getFileDir(), strFileName);
        // Stops when FileName resolves outside the file directory, for example a name with ../
        // segments.
        if (!isInDirectory(new File(BrieFormUtil.getFileDir(), "."), sharedFile)) {
            Logger.debug(tag, "File outside of file dir : " + strFileName);
            return;
        }
        // The content URI comes from the FileProvider registered under the package name plus
        // ".provider", which must cover the file directory for getUriForFile to succeed.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", sharedFile);

        if (strExtension.equalsIgnoreCase("doc") || strExtension.equalsIgnoreCase("docx")) {
            strType = "application/msword";
        } else if (strExtension.equalsIgnoreCase("hwp")) {
            strType = "application/haansofthwp";
        } else if (strExtension.equalsIgnoreCase("pdf")) {
            strType = "application/pdf";
        } else if (strExtension.equalsIgnoreCase("ppt") || strExtension.equalsIgnoreCase("pptx")) {
            strType = "application/vnd.ms-powerpoint";
        } else if (strExtension.equalsIgnoreCase("txt")) {
            strType = "text/*";
        } else if (strExtension.equalsIgnoreCase("xls") || strExtension.equalsIgnoreCase("xlsx")) {
            strType = "application/vnd.ms-excel";
        } else if (strExtension.equalsIgnoreCase("zip")) {
            strType = "multipart/x-zip";
        } else if (strExtension.equalsIgnoreCase("apk")) {
            // A fresh intent replaces intentView, so the category set above is dropped; the
            // installer is started directly, with no chooser and no grant loop.
            intentView = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive");
            // 리시버에서 시작하므로 새 태스크가 필요하고, 설치 화면이 파일을 읽을 수 있어야 한다
            intentView.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intentView);
            return;
        } else {
            Logger.debug(tag, "Undefined type file");
        }

        // For an unlisted extension, the intent keeps no data or type and is resolved as it
        // stands.
        if (strType != null) {
            intentView.setDataAndType(uri, strType);
        }

        // Every activity that can handle the intent gets read and write access to the URI, since
        // the chooser may pick any of them.
        List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intentView, PackageManager.GET_META_DATA);
        for (ResolveInfo resolveInfo : resInfoList) {
            context.grantUriPermission(resolveInfo.activityInfo.packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        // When no app handles the intent, a short toast names the file instead of opening a
        // chooser.
        if (resInfoList.size() == 0) {
            Toast.makeText(context, BrieFormUtil.getFileName(strFilePath) + context.getString(R.string.cant_find_app_connect_to), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intentChooser = Intent.createChooser(intentView, context.getString(R.string.choice_app));
        // A receiver context has no activity task, so the chooser needs NEW_TASK.
        intentChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intentChooser);
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links, and adds a separator to the
     * base so that a sibling such as /data/files2 does not pass as inside /data/files. Any
     * IOException counts as outside.
     */
    private static boolean isInDirectory(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.startsWith(prefix);
        } catch (IOException ex) {
            return false;
        }
    }
}
