package vendor.services.ads.reward.app.webview;

/**
 * Stand-in for the ads SDK's manager dependencies, handed to ads.reward.client.RewardedAdManager.
 */
public class ManagerDependencies {
}
