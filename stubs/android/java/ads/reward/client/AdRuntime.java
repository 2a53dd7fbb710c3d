package ads.reward.client;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the ads SDK's runtime singletons that InvalidRequestListener uses: the tracker of
 * ad requests, which records the ids of failed ones.
 */
public final class AdRuntime {
    public static final RequestTracker requestTracker = new RequestTracker();

    private AdRuntime() {}

    public static final class RequestTracker {
        private final Set<String> failed = Collections.synchronizedSet(new HashSet<String>());

        public void fail(String requestId) {
            failed.add(requestId);
        }
    }
}
