package ads.reward.client;

/**
 * Stand-in for the ads SDK's (Tink) key status, a KeyHolder constructor argument.
 */
public enum EntryStatus {
    ENABLED, DISABLED, DESTROYED
}
