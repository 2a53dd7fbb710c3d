package ads.reward.client;

/**
 * Stand-in for the ads SDK's ad size/format helper: the format a rewarded ad manager is made for.
 */
public final class AdFormats {
    private AdFormats() {}

    public static String defaultFormat() {
        return "reward_mb";
    }
}
