package ads.reward.client;

/**
 * Stand-in for the ads SDK's mediation adapter source, handed to RewardedAdManager.
 */
public class AdapterSource {
}
