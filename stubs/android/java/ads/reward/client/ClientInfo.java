package ads.reward.client;

/**
 * Stand-in for the ads SDK's client version info, handed to RewardedAdManager.
 */
public class ClientInfo {
}
