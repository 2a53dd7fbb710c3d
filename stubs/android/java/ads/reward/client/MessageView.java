package ads.reward.client;

/**
 * Stand-in for the ads SDK's protobuf-lite "message or builder" marker interface.
 */
public interface MessageView {
}
