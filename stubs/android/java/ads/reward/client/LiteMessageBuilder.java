package ads.reward.client;

/**
 * Stand-in for the ads SDK's protobuf-lite GeneratedMessageLite.Builder: a mutable copy of a
 * message that other messages are merged into.
 */
public abstract class LiteMessageBuilder<M extends LiteMessage<M, B>, B extends LiteMessageBuilder<M, B>> implements MessageView {
    private final M defaultInstance;
    private M instance;
    private boolean isBuilt;

    @SuppressWarnings("unchecked")
    protected LiteMessageBuilder(M defaultInstance) {
        this.defaultInstance = defaultInstance;
        this.instance = (M) defaultInstance.dispatch(LiteMessage.NEW_MUTABLE_INSTANCE, null, null);
    }

    @SuppressWarnings("unchecked")
    public B mergeFrom(M other) {
        copyOnWrite();
        instance.dispatch(LiteMessage.VISIT, MergeVisitor.INSTANCE, other);
        return (B) this;
    }

    public M buildPartial() {
        if (!isBuilt) {
            instance.dispatch(LiteMessage.MAKE_IMMUTABLE, null, null);
            instance.unknownFields.isMutable = false;
            isBuilt = true;
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    private void copyOnWrite() {
        if (isBuilt) {
            M copy = (M) defaultInstance.dispatch(LiteMessage.NEW_MUTABLE_INSTANCE, null, null);
            copy.dispatch(LiteMessage.VISIT, MergeVisitor.INSTANCE, instance);
            instance = copy;
            isBuilt = false;
        }
    }
}
