package app.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and session store: the SharedPreferences file "eCheckForm" (private mode).
 * Screens write values under their keys with putString/setStringPref and putBoolean/
 * setBooleanPref, and read them back with the typed getters below, which read the same keys.
 * Missing strings read as "", missing booleans as false, missing numbers as 0.
 *
 * Keys: ServerIp (server base URL, ends with "/"), SessionId (session cookie "NAME=value" of the
 * login reply), LoggedIn, MenuSet (menu JSON), FcmRandomKey, SignOffYn, UserID, Password,
 * UserName, CustomerCode (CUSTOMER_NUMBER of the login), CustomerName, SetAutoLogin, SaveId,
 * HomeDefaultTab, the badge counts and flags of the home screen, and others the screens name.
 */
public class PreferenceStore {
    public static final String PREFS_NAME = "eCheckForm";

    public static final String KEY_SERVER_IP = "ServerIp";
    public static final String KEY_SESSION_ID = "SessionId";
    public static final String KEY_USER_ID = "UserID";
    public static final String KEY_PASSWORD = "Password";
    public static final String KEY_USER_NAME = "UserName";
    public static final String KEY_CUSTOMER_CODE = "CustomerCode";
    public static final String KEY_CUSTOMER_NAME = "CustomerName";
    public static final String KEY_AUTO_LOGIN = "SetAutoLogin";
    public static final String KEY_SAVE_ID = "SaveId";

    public Context context;
    public SharedPreferences preferences;

    /** A service builds its store in its constructor, before it has a context: the file opens on first use. */
    public PreferenceStore(Context context) {
        this.context = context;
    }

    /**
     * The file opens on first use, not in the constructor, and every accessor goes through here.
     */
    private SharedPreferences preferences() {
        if (preferences == null) {
            preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        return preferences;
    }

    // ---------------------------------------------------------------- by key

    public String getString(String key) {
        // A missing key reads as "", never null. A key stored as another type throws
        // ClassCastException.
        return preferences().getString(key, "");
    }

    public void putString(String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so a read right
        // after already sees the value. A null value removes the key, so it reads back as "".
        preferences().edit().putString(key, value).apply();
    }

    /**
     * getStringPref, setValue, setStringPref, setPreference and getValue are aliases of getString
     * and putString over the same keys.
     */
    public String getStringPref(String key) {
        return getString(key);
    }

    public void setValue(String key, String value) {
        putString(key, value);
    }

    public void setStringPref(String key, String value) {
        putString(key, value);
    }

    public void setPreference(String key, String value) {
        putString(key, value);
    }

    public String getValue(String key) {
        return getString(key);
    }

    public boolean getBooleanPref(String key) {
        // A missing key reads as false, so an unset flag counts as off.
        return preferences().getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public void setBooleanPref(String key, boolean value) {
        putBoolean(key, value);
    }

    public int getIntPref(String key) {
        // A missing key reads as 0. getInt is an alias.
        return preferences().getInt(key, 0);
    }

    public int getInt(String key) {
        return getIntPref(key);
    }

    public void removePref(String key) {
        // After removal the typed getters return their defaults again ("", false, 0).
        preferences().edit().remove(key).apply();
    }

    // ---------------------------------------------------------------- server and session

    /** The server base URL (pref ServerIp); R.string.server_main until SceneIntro has set it. */
    public String getServerIpPref() {
        String serverIp = getString(KEY_SERVER_IP);
        // An empty stored value counts as unset, so the resource URL is used until a non-empty
        // ServerIp is written.
        return serverIp.length() > 0 ? serverIp : context.getString(com.valmeto.echeckform.mfmc.R.string.server_main);
    }

    /** The session cookie kept from the login reply (pref SessionId). */
    public String getSessionId() {
        return getString(KEY_SESSION_ID);
    }

    /**
     * getSessionCookie, getCookie and getCookieValue all return the same stored SessionId string,
     * "" when no login has stored one.
     */
    public String getSessionCookie() {
        return getSessionId();
    }

    public String getCookie() {
        return getSessionId();
    }

    public String getCookieValue() {
        return getSessionId();
    }

    /** The URL the session cookie is set for in a WebView: the server base URL. */
    public String getCookieUrl() {
        // Includes the fallback of getServerIpPref, so it is never empty while the resource is
        // set.
        return getServerIpPref();
    }

    // ---------------------------------------------------------------- member

    /** The MEMBER_ID: the login id (pref UserID). */
    public String getUserId() {
        return getString(KEY_USER_ID);
    }

    /**
     * getMemberId, getMemberName, isAutoLoginSet, isSaveIdSet and getCustomerNumber are aliases of
     * the getter above each.
     */
    public String getMemberId() {
        return getUserId();
    }

    public String getPassword() {
        return getString(KEY_PASSWORD);
    }

    public String getUserName() {
        return getString(KEY_USER_NAME);
    }

    public String getMemberName() {
        return getUserName();
    }

    public boolean isAutoLogin() {
        return getBooleanPref(KEY_AUTO_LOGIN);
    }

    public boolean isAutoLoginSet() {
        return isAutoLogin();
    }

    public boolean isSaveId() {
        return getBooleanPref(KEY_SAVE_ID);
    }

    public boolean isSaveIdSet() {
        return isSaveId();
    }

    // ---------------------------------------------------------------- customer

    /** The CUSTOMER_NUMBER sent with every request (pref CustomerCode, set at login). */
    public String getCustomerCode() {
        return getString(KEY_CUSTOMER_CODE);
    }

    public String getCustomerNumber() {
        return getCustomerCode();
    }

    public void setCustomerName(String customerName) {
        putString(KEY_CUSTOMER_NAME, customerName);
    }
}
