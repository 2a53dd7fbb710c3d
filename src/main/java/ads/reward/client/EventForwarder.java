/*
 * Bridge listener that ignores the message object and map and reports each message to the owner's
 * controller through onAdEvent.
 */
package ads.reward.client;

import app.webview.bridge.MessageListener;

import java.util.Map;

public final class EventForwarder implements MessageListener {

    public AdPresenter owner;

    public EventForwarder(AdPresenter owner) {
        this.owner = owner;
    }

    @Override
    public final void onMessage(Object obj, Map map) {
        this.owner.controller.onAdEvent();
    }
}
