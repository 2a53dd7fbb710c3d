package ads.reward.client;

import java.io.IOException;

/**
 * Stand-in for the ads SDK's protobuf-lite serialization failure.
 */
public class SerializationException extends IOException {
    public SerializationException(String message) {
        super(message);
    }
}
