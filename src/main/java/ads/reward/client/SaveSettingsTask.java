/*
 * Background task that stores a settings JSON string and its update time in the private "admob"
 * shared preferences.
 */
package ads.reward.client;

import android.content.Context;
import android.content.SharedPreferences;

public final class SaveSettingsTask extends BackgroundTask {
    public Context context;
    public String settingsJson;
    public long lastUpdateMs;

    public SaveSettingsTask(Context context, String settingsJson, long lastUpdateMs) {
        super(null);
        this.context = context;
        this.settingsJson = settingsJson;
        this.lastUpdateMs = lastUpdateMs;
    }

    @Override
    public final void runTask() {
        // Both keys go through one editor so they are committed together; apply saves
        // asynchronously and does not report failure.
        SharedPreferences.Editor edit = this.context.getSharedPreferences("admob", 0).edit();
        edit.putString("app_settings_json", this.settingsJson);
        edit.putLong("app_settings_last_update_ms", this.lastUpdateMs);
        edit.apply();
    }
}
