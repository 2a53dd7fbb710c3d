package ads.reward.client;

/**
 * Stand-in for the switch map that R8 made for AdSettings.dispatch: for each method number minus
 * one (IS_INITIALIZED, VISIT, MERGE_FROM_STREAM, MAKE_IMMUTABLE, NEW_MUTABLE_INSTANCE, NEW_BUILDER,
 * GET_DEFAULT_INSTANCE, GET_PARSER) the case of the generated switch.
 */
public final class AdSettingsMethodMap {
    public static final int[] indices = {2, 5, 6, 3, 1, 4, 7, 8};

    private AdSettingsMethodMap() {}
}
