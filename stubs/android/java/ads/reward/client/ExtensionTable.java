package ads.reward.client;

/**
 * Stand-in for the ads SDK's protobuf-lite ExtensionRegistryLite (no extensions are known).
 */
public final class ExtensionTable {
    public static final ExtensionTable EMPTY = new ExtensionTable();

    private ExtensionTable() {}
}
