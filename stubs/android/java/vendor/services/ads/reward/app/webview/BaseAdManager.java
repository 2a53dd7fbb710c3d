package vendor.services.ads.reward.app.webview;

/**
 * Stand-in for the ads SDK's base ad manager: the state that ads.reward.client.LockedDelegate
 * reads and writes (the user id).
 */
public class BaseAdManager {
    public final State state = new State();

    public static final class State {
        public String userId;
    }
}
