package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

/**
 * Stand-in for com.google.android.gms.common.GoogleApiAvailability (play-services-base), with the
 * members of GoogleApiAvailabilityLight that the app calls. It answers from the device's installed
 * packages: whether com.google.android.gms is installed, enabled and recent enough.
 */
public class GoogleApiAvailability {
    public static final String GOOGLE_PLAY_SERVICES_PACKAGE = "com.google.android.gms";
    /** The client version of play-services-basement 17.0.0. */
    public static final int GOOGLE_PLAY_SERVICES_VERSION_CODE = 12451000;

    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    GoogleApiAvailability() {}

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    /**
     * Unlike the library, which also verifies the package's signing certificate and throws when
     * the app's manifest lacks the com.google.android.gms.version meta-data, this stub checks only
     * that the package is present, enabled and recent enough, so it never returns SERVICE_INVALID
     * or SERVICE_UPDATING.
     */
    public int isGooglePlayServicesAvailable(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info;
        try {
            info = pm.getPackageInfo(GOOGLE_PLAY_SERVICES_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
        ApplicationInfo app = info.applicationInfo;
        if (app != null && !app.enabled) {
            return ConnectionResult.SERVICE_DISABLED;
        }
        // Play services version codes carry the client version in their leading digits
        // (the last three digits are the build variant).
        if (info.versionCode / 1000 < GOOGLE_PLAY_SERVICES_VERSION_CODE / 1000) {
            return ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED;
        }
        return ConnectionResult.SUCCESS;
    }

    public boolean isUserResolvableError(int errorCode) {
        switch (errorCode) {
            case ConnectionResult.SERVICE_MISSING:
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
            case ConnectionResult.SERVICE_DISABLED:
            case ConnectionResult.SERVICE_INVALID:
                return true;
            default:
                return false;
        }
    }

    /** The intent that lets the user fix the error: the store page, or the app's settings page. */
    public Intent getErrorResolutionIntent(Context context, int errorCode, String trackingSource) {
        switch (errorCode) {
            case ConnectionResult.SERVICE_MISSING:
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                StringBuilder campaign = new StringBuilder("gcore_").append(GOOGLE_PLAY_SERVICES_VERSION_CODE).append("-");
                if (trackingSource != null) {
                    campaign.append(trackingSource);
                }
                campaign.append("-");
                if (context != null) {
                    campaign.append(context.getPackageName());
                }
                Uri uri = Uri.parse("market://details").buildUpon()
                        .appendQueryParameter("id", GOOGLE_PLAY_SERVICES_PACKAGE)
                        .appendQueryParameter("pcampaignid", campaign.toString())
                        .build();
                Intent market = new Intent(Intent.ACTION_VIEW, uri);
                market.setPackage("com.android.vending");
                market.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                return market;
            case ConnectionResult.SERVICE_DISABLED:
                Intent settings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                settings.setData(Uri.fromParts("package", GOOGLE_PLAY_SERVICES_PACKAGE, null));
                return settings;
            default:
                return null;
        }
    }

    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        return getErrorDialog(activity, errorCode, requestCode, null);
    }

    /** A dialog that explains the error and, when it can be resolved, starts the resolution. */
    public Dialog getErrorDialog(final Activity activity, int errorCode, final int requestCode,
                                 DialogInterface.OnCancelListener cancelListener) {
        if (errorCode == ConnectionResult.SUCCESS) {
            return null;
        }
        // The messages and button labels are fixed English text, where the library takes them from
        // its localized string resources.
        String message;
        String button = null;
        switch (errorCode) {
            case ConnectionResult.SERVICE_MISSING:
                message = "This app won't run without Google Play services, which are missing from your device.";
                button = "Install";
                break;
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                message = "This app won't run unless you update Google Play services.";
                button = "Update";
                break;
            case ConnectionResult.SERVICE_DISABLED:
                message = "This app won't work unless you enable Google Play services.";
                button = "Enable";
                break;
            case ConnectionResult.SERVICE_UPDATING:
                message = "Google Play services is updating.";
                break;
            default:
                message = "This app is having trouble with Google Play services.";
                break;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(message);
        final Intent intent = getErrorResolutionIntent(activity, errorCode, "d");
        if (button != null && intent != null) {
            builder.setPositiveButton(button, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        activity.startActivityForResult(intent, requestCode);
                    } catch (ActivityNotFoundException e) {
                        // nothing on this device can resolve it
                    }
                    dialog.dismiss();
                }
            });
        }
        if (cancelListener != null) {
            builder.setOnCancelListener(cancelListener);
        }
        return builder.create();
    }

    /** True while the Play services package is being installed or updated. */
    public boolean isPlayServicesPossiblyUpdating(Context context, int errorCode) {
        if (errorCode == ConnectionResult.SERVICE_UPDATING) {
            return true;
        }
        if (errorCode == ConnectionResult.SERVICE_MISSING) {
            try {
                for (PackageInstaller.SessionInfo session : context.getPackageManager().getPackageInstaller().getAllSessions()) {
                    if (GOOGLE_PLAY_SERVICES_PACKAGE.equals(session.getAppPackageName())) {
                        return true;
                    }
                }
            } catch (RuntimeException e) {
                return false;
            }
        }
        return false;
    }
}
