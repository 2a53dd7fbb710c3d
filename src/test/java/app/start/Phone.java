package app.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The device the app runs on under Robolectric, set up the way a real phone has it (release-keys
 * build, Play services installed, an ANDROID_ID), and the user's side of the screens: wait for the
 * server's answers, follow each screen the app starts, read what a screen shows.
 */
public final class Phone
{
    public Activity screen;
    /** What the app asked other apps to do (market page, installer, settings). */
    public final List<Intent> outside = new ArrayList<>();
    /** The screens passed, in order. */
    public final List<String> path = new ArrayList<>();
    /**
     * Entries are {screen below, intent that opened the one above, request code}, pushed by follow
     * and popped by back.
     */
    private final java.util.ArrayDeque<Object[]> stack = new java.util.ArrayDeque<>();

    private Phone()
    {
    }

    /** A phone as shipped: release-keys build, Google Play services installed, its own ANDROID_ID. */
    public static void setUp(boolean playServices, String androidId)
    {
        Application app = RuntimeEnvironment.getApplication();
        ShadowBuild.setTags("release-keys");
        if (playServices) {
            PackageInfo gms = new PackageInfo();
            gms.packageName = "com.google.android.gms";
            gms.versionCode = 243731000;
            gms.applicationInfo = new ApplicationInfo();
            gms.applicationInfo.packageName = gms.packageName;
            gms.applicationInfo.enabled = true;
            shadowOf(app.getPackageManager()).installPackage(gms);
        }
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        sharedStorage();
        // the app as installed: a signed package
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("308201a53082010ea00302010202045c1f0a7e")};
    }

    /**
     * Shared storage that holds the public folders (Download, ...), as on a phone. Each test has
     * its own folders where a phone has one, so FileProvider forgets the roots it kept.
     */
    public static void sharedStorage()
    {
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        try {
            // FileProvider's private static cache of path roots; a missing field fails the test
            // rather than keep roots of the old folders.
            java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the app from its launcher screen. */
    public static Phone launch(Class<? extends Activity> first)
    {
        Phone phone = new Phone();
        phone.screen = Robolectric.buildActivity(first).setup().get();
        phone.path.add(first.getSimpleName());
        return phone;
    }

    /** Starts one screen with the given intent (a step the flow reaches without SceneIntro). */
    public static Phone open(Class<? extends Activity> cls, Intent intent)
    {
        Phone phone = new Phone();
        phone.screen = Robolectric.buildActivity(cls, intent).setup().get();
        phone.path.add(cls.getSimpleName());
        return phone;
    }

    /**
     * Lets the app run until it waits for the user: follows each screen it starts and waits for the
     * server's answers; done after quietMs without a new screen or dialog once past the given time
     * (or when a dialog shows), at most 20 s.
     */
    public Phone settle()
    {
        long end = System.currentTimeMillis() + 20000;
        long quietSince = System.currentTimeMillis();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ShadowActivity.PermissionsRequest answered = null;
        while (System.currentTimeMillis() < end) {
            // Runs main-thread work that is due, including delays up to 50 ms of the looper clock.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
            if (next != null) {
                // An explicit component is an app screen and is opened; any other intent is for
                // another app and only recorded.
                if (next.intent.getComponent() != null) {
                    follow(next.intent, next.requestCode);
                } else {
                    outside.add(next.intent);
                }
                quietSince = System.currentTimeMillis();
                continue;
            }
            // A finishing screen with nothing below it stays as screen, so settle can end on it.
            if (screen.isFinishing() && !stack.isEmpty()) {
                back();
                quietSince = System.currentTimeMillis();
                continue;
            }
            ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
            // The last request stays readable after it is answered, so answered keeps the same one
            // from being granted twice.
            if (asked != null && asked != answered) {
                // the user allows what the system dialog asks for
                answered = asked;
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
                // A zero-filled array: 0 is PackageManager.PERMISSION_GRANTED, so every permission
                // reads as allowed.
                int[] granted = new int[asked.requestedPermissions.length];
                screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
                quietSince = System.currentTimeMillis();
                continue;
            }
            Dialog latest = ShadowDialog.getLatestDialog();
            if (latest != dialog) {
                dialog = latest;
                quietSince = System.currentTimeMillis();
            }
            // Done after more than 1 s with no new screen, finish, permission request or dialog,
            // or at the 20 s limit.
            if (System.currentTimeMillis() - quietSince > 1000) {
                break;
            }
            try {
                // A real pause so work on other threads, such as server calls, can move on.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        return this;
    }

    /** Opens the screen the app asked for, as the system would. */
    @SuppressWarnings("unchecked")
    public void follow(Intent next, int requestCode)
    {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            // Pushed before the new screen is built, so back() can restore this one and its
            // request code.
            stack.push(new Object[] {screen, next, requestCode});
            screen = Robolectric.buildActivity(cls, next).setup().get();
            path.add(cls.getSimpleName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The finished screen is gone: the one below comes back, with the result it asked for. */
    private void back()
    {
        Object[] below = stack.pop();
        Activity done = screen;
        screen = (Activity) below[0];
        // Only startActivityForResult has a request code of 0 or more; a plain startActivity is
        // recorded as -1 and gets no result.
        if ((Integer) below[2] >= 0) {
            shadowOf(screen).receiveResult((Intent) below[1], shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        }
        // A return is recorded too, so the path shows the screen below a second time.
        path.add(screen.getClass().getSimpleName());
    }

    /** The dialog on top, if one is showing. */
    public static Dialog dialog()
    {
        Dialog latest = ShadowDialog.getLatestDialog();
        // A dismissed latest dialog counts as none.
        return latest != null && latest.isShowing() ? latest : null;
    }

    /** The visible texts of the screen, then of the dialog on top (EditText hints when empty). */
    public List<String> texts()
    {
        List<String> out = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), out);
        Dialog dialog = dialog();
        if (dialog != null) {
            out.add("[dialog]");
            collect(dialog.getWindow().getDecorView(), out);
        }
        return out;
    }

    private static void collect(View view, List<String> out)
    {
        // A hidden view is skipped with all its children.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence value = text.getText();
            // An empty field shows its hint in parentheses: hint "Password" gives "(Password)".
            if ((value == null || value.length() == 0) && view instanceof EditText && text.getHint() != null) {
                value = "(" + text.getHint() + ")";
            }
            if (value != null && value.toString().trim().length() > 0) {
                out.add(value.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
