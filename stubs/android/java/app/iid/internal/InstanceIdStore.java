package app.iid.internal;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Stand-in for the firebase-iid internal store: SharedPreferences with keys "<subtype>|S|<key>"
 * for key pairs ("|P|", "|K|"), creation time ("cre") and tokens ("|T|..."), and the app version
 * the entries were made under.
 */
public final class InstanceIdStore {
    public final Context context;
    public final SharedPreferences preferences;

    public InstanceIdStore(Context context, String name) {
        this.context = context;
        this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String storeKey(String subtype, String key) {
        return String.valueOf(subtype).concat("|S|").concat(key);
    }

    public synchronized void removeByPrefix(String prefix) {
        SharedPreferences.Editor edit = preferences.edit();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            if (entry.getKey().startsWith(prefix)) {
                edit.remove(entry.getKey());
            }
        }
        edit.commit();
    }

    /** True while the entries were made under the app version InstanceIdProvider last read. */
    public synchronized boolean isValidVersion() {
        String stored = preferences.getString(storeKey("", "appVersion"), null);
        return stored != null && stored.equals(InstanceIdProvider.appVersion);
    }

    public synchronized void storeAppVersion() {
        preferences.edit().putString(storeKey("", "appVersion"), InstanceIdProvider.appVersion).commit();
    }
}
