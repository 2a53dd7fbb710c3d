package app.core;

import android.content.Context;

/**
 * The server address of the legacy network clients, read from pref ServerIp (the base URL that
 * SceneIntro or the dev server choice stored; it ends with "/"). Request paths such as
 * "mobile/report.list" are appended to it directly.
 */
public class UrlProvider {
    public Context context;
    public PreferenceStore preferences;

    public UrlProvider(Context context) {
        this.context = context;
        // Goes through PreferenceStore, so an unset or empty ServerIp falls back to
        // R.string.server_main.
        this.preferences = new PreferenceStore(context);
    }

    public String getServerIp() {
        return preferences.getServerIpPref();
    }

    public String getServerUrl() {
        // getServerUrl, getBaseUrl and getUrl are aliases of getServerIp.
        return getServerIp();
    }

    public String getBaseUrl() {
        return getServerIp();
    }

    public String getUrl() {
        return getServerIp();
    }
}
