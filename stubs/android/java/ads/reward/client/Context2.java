package ads.reward.client;

import android.content.Context;

import java.lang.reflect.Method;
import java.util.concurrent.Future;

/**
 * Stand-in for the ads SDK's signal context that BaseTask and AdInfoLoader use: the Android
 * context, the settings (and the future that loads them), and the lookup of signal methods by
 * class and method name.
 */
public class Context2 {
    public final Context androidContext;
    public Future<?> settingsFuture;
    public AdInfo settings;

    public Context2(Context androidContext) {
        this.androidContext = androidContext;
    }

    /** The static method of that name in that class, or null when there is none. */
    public Method getMethod(String className, String methodName) {
        try {
            for (Method method : Class.forName(className).getDeclaredMethods()) {
                if (method.getName().equals(methodName)) {
                    method.setAccessible(true);
                    return method;
                }
            }
        } catch (ClassNotFoundException | LinkageError | SecurityException e) {
            return null;
        }
        return null;
    }
}
