package ads.reward.client;

/**
 * Stand-in for the ads SDK's rewarded video ad binder stub that LockedDelegate implements.
 */
public abstract class RewardedAdStub {
}
