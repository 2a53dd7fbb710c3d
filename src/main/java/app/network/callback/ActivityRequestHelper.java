/*
 * Holds per-activity request state for AppVersionCallback, which reads it through its owner field.
 * That state is the activity, its handler, an ApiClient built on both, and a ResponseHandler. The
 * class also reads the installed app's version code.
 */
package app.network.callback;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;

import app.api2.ApiClient;
import app.api2.ResponseHandler;
import util.log.Logger;

import java.util.ArrayList;

/**
 * Per-activity request helper. It owns the API client and response handler that AppVersionCallback
 * calls back through.
 */
public class ActivityRequestHelper {
    public ApiClient apiClient;
    public Activity activity;
    public Handler handler;

    public ResponseHandler responseHandler;

    public final String tag = ActivityRequestHelper.class.getSimpleName();

    public ActivityRequestHelper(Activity activity, Handler handler) {
        new ArrayList<>();
        this.activity = activity;
        this.handler = handler;

        this.apiClient = new ApiClient(this.activity, this.handler);
        this.responseHandler = new ResponseHandler(this.activity);
    }

    /**
     * Reads versionCode from this package's PackageInfo and returns it as decimal text. If the
     * package manager cannot find the package name, it logs the error and returns an empty string.
     */
    public String getVersionCode() {
        String versionCode;
        PackageManager pMgr = activity.getPackageManager();
        try {
            versionCode = String.valueOf(pMgr.getPackageInfo(activity.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException error) {
            Logger.debug(tag, "NameNotFoundException : " + error);
            versionCode = "";
        }
        return versionCode;
    }

}
