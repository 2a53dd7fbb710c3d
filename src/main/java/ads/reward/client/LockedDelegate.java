/*
 * Wraps a RewardedAdManager built with the default ad format and serializes all access to it.
 * Every method takes the same private lock before touching the manager, so calls from different
 * threads never overlap. Several methods take an ObjectHandle without reading it; setContext is
 * the only one that uses its handle.
 */
package ads.reward.client;

import android.content.Context;

import vendor.services.ads.reward.Checks;
import vendor.services.ads.reward.app.webview.BaseAdManager;
import vendor.services.ads.reward.app.webview.ManagerDependencies;
import vendor.services.ads.reward.wrapper.ObjectHandle;
import vendor.services.ads.reward.wrapper.ObjectUnwrapper;

@Retained
public final class LockedDelegate extends RewardedAdStub {
    public final Object lock = new Object();
    public final RewardedAdManager delegate;

    public LockedDelegate(Context context, ManagerDependencies dependencies, AdapterSource adapterSource, ClientInfo clientInfo) {
        this.delegate = new RewardedAdManager(context, dependencies, AdFormats.defaultFormat(), adapterSource, clientInfo);
    }

    public final void setUserId(String str) {
        synchronized (this.lock) {
            BaseAdManager manager = this.delegate;
            // The main-thread check runs while the lock is held, and the user id is written
            // straight into the manager's state.
            Checks.checkMainThread("setUserId must be called on the main UI thread.");
            manager.state.userId = str;
        }
    }

    public final void destroy() {
        synchronized (this.lock) {
            this.delegate.destroy();
        }
    }

    public final void pause(ObjectHandle handle) {
        synchronized (this.lock) {
            this.delegate.pause();
        }
    }

    public final void setContext(ObjectHandle handle) {
        Context context;
        synchronized (this.lock) {
            try {
                // A null handle or a failed unwrap leaves the current context in place; an unwrap
                // failure is only logged.
                if (handle == null) {
                    context = null;
                } else {
                    context = (Context) ObjectUnwrapper.unwrap(handle);
                }
                if (context != null) {
                    this.delegate.updateContext(context);
                }
            } catch (Exception e) {
                Checks.logThrowable("Unable to extract updated context.", e);
            }
            // Resume runs even when no new context was applied.
            this.delegate.resume();
        }
    }

    public final void close(ObjectHandle handle) {
        synchronized (this.lock) {
            // Closing does the same as destroy.
            this.delegate.destroy();
        }
    }

    /**
     * Read under the lock so that it cannot interleave with setUserId.
     */
    public final String getUserId() {
        String userId;
        synchronized (this.lock) {
            userId = this.delegate.getUserId();
        }
        return userId;
    }

    public final void setEventListener(RewardedEventListener rewardedEventListener) {
        synchronized (this.lock) {
            this.delegate.setEventListener(rewardedEventListener);
        }
    }

    public final void setMuted(boolean muted) {
        synchronized (this.lock) {
            this.delegate.setMuted(muted);
        }
    }
}
