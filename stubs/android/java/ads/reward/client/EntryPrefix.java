package ads.reward.client;

/**
 * Stand-in for the ads SDK's (Tink) output prefix type, a KeyHolder constructor argument.
 */
public enum EntryPrefix {
    TINK, LEGACY, RAW, CRUNCHY
}
