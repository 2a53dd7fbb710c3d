package ads.reward.client;

import java.io.IOException;

/**
 * Stand-in for the ads SDK's protobuf-lite InvalidProtocolBufferException.
 */
public class InvalidMessageException extends IOException {
    public InvalidMessageException(String message) {
        super(message);
    }
}
