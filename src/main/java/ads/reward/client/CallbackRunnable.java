/*
 * Adapts a CallbackTarget to Runnable: each run calls the target's handle method once.
 */
package ads.reward.client;

public final class CallbackRunnable implements Runnable {
    public CallbackTarget target;

    public CallbackRunnable(CallbackTarget target) {
        this.target = target;
    }

    @Override
    public final void run() {
        this.target.handle();
    }
}
