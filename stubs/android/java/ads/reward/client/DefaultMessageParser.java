package ads.reward.client;

/**
 * Stand-in for the ads SDK's protobuf-lite DefaultInstanceBasedParser: parses into a new instance
 * of the default instance's message.
 */
public final class DefaultMessageParser<T extends LiteMessage<T, ?>> implements MessageParser<T> {
    private final T defaultInstance;

    public DefaultMessageParser(T defaultInstance) {
        this.defaultInstance = defaultInstance;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T parseFrom(byte[] data) throws InvalidMessageException {
        T message = (T) defaultInstance.dispatch(LiteMessage.NEW_MUTABLE_INSTANCE, null, null);
        try {
            message.dispatch(LiteMessage.MERGE_FROM_STREAM, new MessageReader(data), ExtensionTable.EMPTY);
        } catch (RuntimeException e) {
            if (e.getCause() instanceof InvalidMessageException) {
                throw (InvalidMessageException) e.getCause();
            }
            throw e;
        }
        // No IS_INITIALIZED check runs before returning, so unlike protobuf-lite's parseFrom, a
        // message that lacks required fields is not rejected.
        message.dispatch(LiteMessage.MAKE_IMMUTABLE, null, null);
        message.unknownFields.isMutable = false;
        return message;
    }
}
