package ads.reward.client;

/**
 * Stand-in for the ads SDK's protobuf-lite Parser.
 */
public interface MessageParser<T> {
    T parseFrom(byte[] data) throws InvalidMessageException;
}
