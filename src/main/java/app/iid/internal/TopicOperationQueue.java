/*
 * Keeps topic operations as one comma-separated string in the store's preferences; enqueueTopic
 * appends an entry and peekTopic reads the first one without removing it.
 */
package app.iid.internal;

import android.text.TextUtils;

public final class TopicOperationQueue {
    /**
     * Static, so every instance serializes its reads and writes of the preference on one lock.
     */
    public static final Object queueLock = new Object();
    public final InstanceIdStore store;

    public TopicOperationQueue(InstanceIdStore store) {
        this.store = store;
    }

    public final String peekTopic() {
        synchronized (queueLock) {
            String string = store.preferences.getString("topic_operaion_queue", null);
            if (string == null) {
                return null;
            }
            // Example: enqueueing "a" then "b" into an empty queue gives ",a,b", which splits to
            // ["", "a", "b"], so index 1 yields "a".
            String[] split = string.split(",");
            // An empty value splits to a single element, so there is no first entry and null is
            // returned.
            if (split.length <= 1 || TextUtils.isEmpty(split[1])) {
                return null;
            }
            string = split[1];
            return string;
        }
    }

    public final void enqueueTopic(String topic) {
        synchronized (queueLock) {
            String string = store.preferences.getString("topic_operaion_queue", "");
            // apply writes to disk asynchronously, but the in-memory preferences hold the new
            // value at once.
            store.preferences.edit().putString("topic_operaion_queue", new StringBuilder(((String.valueOf(",").length() + String.valueOf(string).length()) + String.valueOf(topic).length())).append(string).append(",").append(topic).toString()).apply();
        }
    }
}
