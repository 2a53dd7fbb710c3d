package ads.reward.client;

/**
 * Stand-in for the ads SDK's rewarded ad event listener, set on RewardedAdManager.
 */
public interface RewardedEventListener {
}
