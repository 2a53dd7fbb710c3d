package ads.reward.client;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

/**
 * Stand-in for the ads SDK's signal task: looks up its signal method (class and method name) in
 * the context, then collects its signal into signals.
 */
public abstract class BaseTask implements Callable<Void> {
    public final Context2 context;
    public final String className;
    public final String methodName;
    public final ConfigSettings configSettings;
    public final int actType;
    public final int taskType;
    public final AdInfo signals = new AdInfo(null);
    public Method method;

    public BaseTask(Context2 context, String className, String methodName, ConfigSettings configSettings, int actType, int taskType) {
        this.context = context;
        this.className = className;
        this.methodName = methodName;
        this.configSettings = configSettings;
        this.actType = actType;
        this.taskType = taskType;
    }

    public abstract void loadAdInfo();

    @Override
    public Void call() {
        method = context.getMethod(className, methodName);
        if (method != null) {
            loadAdInfo();
        }
        return null;
    }
}
