package ads.reward.client;

/**
 * Stand-in for the ads SDK's callback that CallbackRunnable runs.
 */
public interface CallbackTarget {
    void handle();
}
