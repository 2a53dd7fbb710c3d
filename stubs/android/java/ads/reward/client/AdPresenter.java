package ads.reward.client;

/**
 * Stand-in for the ads SDK's ad presenter whose controller EventForwarder tells of ad events.
 */
public class AdPresenter {
    public final Controller controller;

    public AdPresenter(Controller controller) {
        this.controller = controller;
    }

    public interface Controller {
        void onAdEvent();
    }
}
