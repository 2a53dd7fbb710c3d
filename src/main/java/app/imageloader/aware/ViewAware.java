/*
 * Holds a view through a weak reference, so a pending image load does not keep the view alive.
 * Drawables are set only from the main thread. The target is identified by the view's hash code.
 */
package app.imageloader.aware;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import app.imageloader.util.Logger;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public abstract class ViewAware implements ImageAware {
    public Reference<View> viewRef;
    public boolean hasView;

    public ViewAware(View _view) {
        if (_view == null) throw new IllegalArgumentException("view must not be null");

        // Because the reference is weak, every later viewRef.get() can return null once the view
        // is collected.
        this.viewRef = new WeakReference(_view);
        hasView = true;
    }

    public boolean setImageDrawableSafely(Drawable drawable) {
        // From any other thread, a message is logged at priority 5 and false is returned without
        // touching the view.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            View view = viewRef.get();
            if (view != null) {
                ((ImageView) view).setImageDrawable(drawable);
                if (drawable instanceof AnimationDrawable) {
                    ((AnimationDrawable) drawable).start();
                }
                return true;
            }
        } else {
            Logger.printLog(5, null, "Can't set a drawable into view. You should call ImageLoader on UI thread for it.");
        }
        return false;
    }

    public int getViewHash() {
        View viewHash = viewRef.get();
        // Once the view is gone, this falls back to the wrapper's own Object hash.
        return (viewHash == null) ? super.hashCode() : viewHash.hashCode();
    }
}
