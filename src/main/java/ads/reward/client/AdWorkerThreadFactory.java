/*
 * Creates plain threads named with a fixed prefix and a counter that starts at 1 and is shared
 * across calls, so the first thread ends in "#1" and the next in "#2".
 */
package ads.reward.client;

import vendor.support.text.util.TextConcat;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class AdWorkerThreadFactory implements ThreadFactory {

    public final AtomicInteger threadCounter = new AtomicInteger(1);

    @Override
    public final Thread newThread(Runnable runnable) {
        return new Thread(runnable, TextConcat.of(42, "AdWorker(SCION_TASK_EXECUTOR) #", this.threadCounter.getAndIncrement()));
    }
}
