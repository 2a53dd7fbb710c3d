package ads.reward.client;

/**
 * Stand-in for the ads SDK's device signals (the hashed device id and the extra values beside
 * it), read by AdInfoLoader.
 */
public final class AdInfo {
    public String hashedId;
    public Long firstExtra;
    public Long secondExtra;
    public Long thirdExtra;
    public Long fourthExtra;

    public AdInfo(String hashedId) {
        this.hashedId = hashedId;
    }
}
