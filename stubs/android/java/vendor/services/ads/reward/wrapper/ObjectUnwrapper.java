package vendor.services.ads.reward.wrapper;

/**
 * Stand-in for the ads SDK's ObjectWrapper.unwrap: the object held by an ObjectHandle.
 */
public final class ObjectUnwrapper {
    private ObjectUnwrapper() {}

    public static Object unwrap(ObjectHandle handle) {
        return handle.value;
    }
}
