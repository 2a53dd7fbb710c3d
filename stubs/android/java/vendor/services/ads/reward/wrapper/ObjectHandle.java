package vendor.services.ads.reward.wrapper;

/**
 * Stand-in for the ads SDK's object wrapper (IObjectWrapper): holds an object handed across.
 */
public class ObjectHandle {
    final Object value;

    public ObjectHandle(Object value) {
        this.value = value;
    }
}
