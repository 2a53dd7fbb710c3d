package ads.reward.client;

import android.content.Context;

import vendor.services.ads.reward.app.webview.BaseAdManager;
import vendor.services.ads.reward.app.webview.ManagerDependencies;

/**
 * Stand-in for the ads SDK's rewarded video ad manager. No ads can be loaded here; it keeps the
 * state that LockedDelegate sets and reads: context, user id, listener, muted, paused, destroyed.
 */
public class RewardedAdManager extends BaseAdManager {
    private Context context;
    private final ManagerDependencies dependencies;
    private final String format;
    private final AdapterSource adapterSource;
    private final ClientInfo clientInfo;
    private RewardedEventListener eventListener;
    private boolean muted;
    private boolean paused;
    private boolean destroyed;

    public RewardedAdManager(Context context, ManagerDependencies dependencies, String format, AdapterSource adapterSource, ClientInfo clientInfo) {
        this.context = context;
        this.dependencies = dependencies;
        this.format = format;
        this.adapterSource = adapterSource;
        this.clientInfo = clientInfo;
    }

    public void destroy() {
        destroyed = true;
        eventListener = null;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void updateContext(Context context) {
        this.context = context;
    }

    public String getUserId() {
        return state.userId;
    }

    public void setEventListener(RewardedEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }
}
