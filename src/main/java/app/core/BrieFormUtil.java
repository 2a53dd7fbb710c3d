package app.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Base64;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;

import java.io.File;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import util.log.Logger;

/**
 * The app-wide static helpers: dates, toasts, permissions, files, versions and device ids.
 *
 * Dates travel to and from the server as digits: yyyyMMddHHmmss for a date and time, yyyyMMdd for
 * a date, HHmmss for a time. The format* methods turn those digits into display text and return
 * the input unchanged when it is too short to hold a date.
 */
public final class BrieFormUtil {
    public static final String TAG = "BrieFormUtil";

    /** The package name of the dev build (server choice at start, test page, root allowed). */
    public static final String DEV_PACKAGE_NAME = "com.valmeto.echeckform.dev";

    /** Request code of the permission request made by checkAllPermissions. */
    public static final int REQUEST_ALL_PERMISSIONS = 8000;
    /** Request code of the location permission request made by checkLocationPermission. */
    public static final int REQUEST_LOCATION_PERMISSION = 70108;
    /** Request codes of checkPermissionsForRequest: storage, NFC and camera. */
    public static final int REQUEST_STORAGE = 8002;
    public static final int REQUEST_NFC = 8005;
    public static final int REQUEST_CAMERA = 8006;

    private BrieFormUtil() {
    }

    // ---------------------------------------------------------------- dates

    /** Now as yyyyMMddHHmmss, the date-time form the server sends and receives. */
    public static String getCurrentDateTime() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    /** Today as yyyyMMdd. */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /** The time of day as HHmmss (the time half of yyyyMMddHHmmss). */
    public static String getCurrentTime8() {
        return new SimpleDateFormat("HHmmss", Locale.US).format(new Date());
    }

    /** The moment of a result or an error, as yyyyMMddHHmmss. */
    public static String getCurrentTime() {
        return getCurrentDateTime();
    }

    public static String getNow() {
        return getCurrentDateTime();
    }

    public static String getTimestamp() {
        return getCurrentDateTime();
    }

    public static String getTimeStamp() {
        return getCurrentDateTime();
    }

    /**
     * A server date (yyyyMMddHHmmss, yyyyMMddHHmm or yyyyMMdd; other characters are skipped) as
     * display text: the date as yyyy.MM.dd (MM.dd without the year), then the time as HH:mm.
     * For example ("20240315093000", true, true, true) gives "2024.03.15 09:30",
     * (.., true, false, true) "03.15 09:30" and (.., true, true, false) "2024.03.15".
     */
    public static String formatDateTime(String source, boolean withDate, boolean withYear, boolean withTime) {
        String digits = digitsOf(source);
        if (digits.length() < 8) {
            return source == null ? "" : source;
        }

        StringBuilder builder = new StringBuilder();
        if (withDate) {
            if (withYear) {
                builder.append(digits, 0, 4).append('.');
            }
            builder.append(digits, 4, 6).append('.').append(digits, 6, 8);
        }
        if (withTime && digits.length() >= 12) {
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(digits, 8, 10).append(':').append(digits, 10, 12);
        }
        return builder.toString();
    }

    /**
     * A yyyyMMdd date (a longer date-time is cut to its date) as "yyyy년 MM월 dd일" when korean is
     * true, else as yyyy.MM.dd.
     */
    public static String formatDate(String date, boolean korean) {
        String digits = digitsOf(date);
        if (digits.length() < 8) {
            return date == null ? "" : date;
        }
        if (korean) {
            return digits.substring(0, 4) + "년 " + digits.substring(4, 6) + "월 " + digits.substring(6, 8) + "일";
        }
        return digits.substring(0, 4) + "." + digits.substring(4, 6) + "." + digits.substring(6, 8);
    }

    /**
     * The date part of a server date: yyyy.MM.dd when dotted is true, else yyyy-MM-dd.
     */
    public static String formatShortDate(String date, boolean dotted) {
        String digits = digitsOf(date);
        if (digits.length() < 8) {
            return date == null ? "" : date;
        }
        String separator = dotted ? "." : "-";
        return digits.substring(0, 4) + separator + digits.substring(4, 6) + separator + digits.substring(6, 8);
    }

    /** A yyyyMM or yyyyMMdd value as "yyyy년 MM월". */
    public static String formatYearMonthKorean(String date) {
        String digits = digitsOf(date);
        if (digits.length() < 6) {
            return date == null ? "" : date;
        }
        return digits.substring(0, 4) + "년 " + digits.substring(4, 6) + "월";
    }

    /** An HHmmss (or HHmm) time as "오전 hh:mm" / "오후 hh:mm", e.g. "134500" gives "오후 01:45". */
    public static String formatAmPmTime(String time) {
        String digits = digitsOf(time);
        if (digits.length() < 4) {
            return time == null ? "" : time;
        }
        int hour = Integer.parseInt(digits.substring(0, 2));
        String minute = digits.substring(2, 4);
        String half = hour < 12 ? "오전" : "오후";
        int hour12 = hour % 12 == 0 ? 12 : hour % 12;
        return String.format(Locale.US, "%s %02d:%s", half, hour12, minute);
    }

    /** A play time in milliseconds as mm:ss, or h:mm:ss from one hour on. */
    public static String formatDuration(int millis) {
        int totalSeconds = millis / 1000;
        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds % 3600) / 60;
        int seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * How long ago a server date was, for list rows: "방금 전", "n분 전", "n시간 전", "n일 전", and
     * from seven days on the date as yyyy.MM.dd. Text that holds no date comes back unchanged.
     */
    public static String getElapsedTime(String date) {
        Date then = parseServerDate(date);
        if (then == null) {
            return date == null ? "" : date;
        }

        long minutes = (System.currentTimeMillis() - then.getTime()) / 60000L;
        if (minutes < 1) {
            return "방금 전";
        }
        if (minutes < 60) {
            return minutes + "분 전";
        }
        long hours = minutes / 60;
        if (hours < 24) {
            return hours + "시간 전";
        }
        long days = hours / 24;
        if (days < 7) {
            return days + "일 전";
        }
        return formatDateTime(date, true, true, false);
    }

    private static Date parseServerDate(String date) {
        String digits = digitsOf(date);
        String pattern;
        if (digits.length() >= 14) {
            digits = digits.substring(0, 14);
            pattern = "yyyyMMddHHmmss";
        } else if (digits.length() >= 12) {
            digits = digits.substring(0, 12);
            pattern = "yyyyMMddHHmm";
        } else if (digits.length() >= 8) {
            digits = digits.substring(0, 8);
            pattern = "yyyyMMdd";
        } else {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(digits);
        } catch (ParseException e) {
            return null;
        }
    }

    private static String digitsOf(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9') {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    // ---------------------------------------------------------------- toasts

    /** Shows the message; short is Toast.LENGTH_SHORT, otherwise LENGTH_LONG. */
    public static void showToast(Context context, String message, boolean isShort) {
        Toast.makeText(context, message, isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }

    public static void showToastRes(Context context, int resId, boolean isShort) {
        showToast(context, context.getString(resId), isShort);
    }

    // ---------------------------------------------------------------- permissions

    /**
     * True when camera, location and (below Android 13) storage are granted; otherwise asks for
     * the missing ones with request code 8000 and returns false.
     */
    public static boolean checkAllPermissions(Activity activity) {
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.CAMERA);
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        addStoragePermissions(permissions);
        return requestMissing(activity, permissions, REQUEST_ALL_PERMISSIONS);
    }

    /**
     * True when the permission behind the request code is granted (8006 camera, 8005 NFC, 8002
     * storage); otherwise asks for it with that request code and returns false.
     */
    public static boolean checkPermissionsForRequest(Activity activity, int requestCode) {
        ArrayList<String> permissions = new ArrayList<>();
        switch (requestCode) {
            case REQUEST_CAMERA:
                permissions.add(Manifest.permission.CAMERA);
                break;
            case REQUEST_NFC:
                permissions.add(Manifest.permission.NFC);
                break;
            case REQUEST_STORAGE:
                addStoragePermissions(permissions);
                break;
            default:
                return checkAllPermissions(activity);
        }
        return requestMissing(activity, permissions, requestCode);
    }

    public static boolean checkPermission(Activity activity, int requestCode) {
        return checkPermissionsForRequest(activity, requestCode);
    }

    /**
     * True when fine location is granted; otherwise asks for fine and coarse location with
     * request code 70108 and returns false.
     */
    public static boolean checkLocationPermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        activity.requestPermissions(new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION_PERMISSION);
        return false;
    }

    /**
     * Storage permissions only exist up to Android 12; from Android 13 on they are never granted,
     * and the app's own files and the Download folder need none.
     */
    private static void addStoragePermissions(ArrayList<String> permissions) {
        if (Build.VERSION.SDK_INT < 33) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    private static boolean requestMissing(Activity activity, ArrayList<String> permissions, int requestCode) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        return false;
    }

    /** True when a network is connected. */
    public static boolean checkConnection(Activity activity) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    // ---------------------------------------------------------------- files

    /**
     * The public Download folder (created when missing), without a trailing separator. Update
     * APKs and downloaded report files are saved here.
     */
    public static String getDownloadPath() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** The public Download folder with a trailing separator, so dir + fileName is a path. */
    public static String getDownloadDir() {
        return getDownloadPath() + File.separator;
    }

    /** The folder whose files the download notification may open: the Download folder. */
    public static String getFileDir() {
        return getDownloadPath();
    }

    /**
     * The app's temp folder (cache/temp, created when missing) with a trailing separator, so
     * dir + fileName is a path. Camera shots, signatures, maps and edited images go here;
     * clearTempDir empties it.
     */
    public static String getTempDir(Context context) {
        File dir = new File(context.getCacheDir(), "temp");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /** The folder for camera shots of the web report: the temp folder. */
    public static String getImageDir(Activity activity) {
        return getTempDir(activity);
    }

    /** Deletes the files in the temp folder. */
    public static void clearTempDir(Context context) {
        File[] files = new File(getTempDir(context)).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && !file.delete()) {
                Logger.debug(TAG, "clearTempDir : cannot delete " + file.getName());
            }
        }
    }

    /** A new image file name: "eCheckForm_" + the current time in milliseconds + ".jpg". */
    public static String createImageFileName() {
        return "eCheckForm_" + System.currentTimeMillis() + ".jpg";
    }

    public static String makeImageFileName() {
        return createImageFileName();
    }

    /** The last path segment, e.g. "/a/b/photo.jpg" gives "photo.jpg"; null gives "". */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    // ---------------------------------------------------------------- app and device

    public static int getVersionCode(Activity activity) {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(TAG, "getVersionCode : " + e);
            return 0;
        }
    }

    public static String getVersionName(Activity activity) {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(TAG, "getVersionName : " + e);
            return "";
        }
    }

    /**
     * The APP_HASH sent with the version check: SHA-1 of the first signing certificate, Base64
     * without line breaks. "" when the package or its signature cannot be read.
     */
    public static String getAppSignatureHash(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest digest = MessageDigest.getInstance("SHA");
                digest.update(signature.toByteArray());
                return Base64.encodeToString(digest.digest(), Base64.NO_WRAP);
            }
        } catch (Exception e) {
            Logger.error(TAG, "getAppSignatureHash : " + e);
        }
        return "";
    }

    /** The dev build is told apart by its package name. */
    public static boolean isDBuild(Context context) {
        return context.getPackageName().compareTo(DEV_PACKAGE_NAME) == 0;
    }

    public static boolean isDevBuild(Context context) {
        return isDBuild(context);
    }

    /** The device id sent at login and device registration: Settings.Secure.ANDROID_ID. */
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The DEVICE_UUID of the device service: the same id as getAndroidId. */
    public static String getDeviceUuid(Context context) {
        return getAndroidId(context);
    }

    // ---------------------------------------------------------------- values

    public static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    public static String toSafeString(String value) {
        return nullToEmpty(value);
    }

    public static int safeInt(int value) {
        return value;
    }

    /** Scan flag "Y": the barcode lookup is posted as JSON instead of sent as a GET query. */
    public static boolean isScanned(String scanYn) {
        return "Y".equals(scanYn);
    }

    public static String toJson(Object value) {
        return new Gson().toJson(value);
    }

    public static String toJsonString(Object value) {
        return toJson(value);
    }
}
