package app.iid.internal;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the firebase-iid internal legacy RPC: the registration request is started as the
 * com.google.android.c2dm.intent.REGISTER service of com.google.android.gms, and the answer (an
 * Intent sent back to a Messenger) is awaited for 30 seconds. Without Play services on the device
 * it fails with MISSING_INSTANCEID_SERVICE.
 */
public final class LegacyRpcClient {
    private static int nextId;

    public final Context context;

    public LegacyRpcClient(Context context) {
        this.context = context;
    }

    public Bundle sendRequest(Bundle extras) throws IOException {
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IOException("MISSING_INSTANCEID_SERVICE");
        }
        final String id;
        synchronized (LegacyRpcClient.class) {
            id = Integer.toString(nextId++);
        }
        final BlockingQueue<Intent> answers = new LinkedBlockingQueue<>();
        HandlerThread thread = new HandlerThread("FirebaseInstanceId-rpc");
        thread.start();
        try {
            Messenger messenger = new Messenger(new Handler(thread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.obj instanceof Intent) {
                        answers.offer((Intent) msg.obj);
                    }
                }
            });
            Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER");
            intent.setPackage("com.google.android.gms");
            intent.putExtras(extras);
            intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
            intent.putExtra("kid", "|ID|" + id + "|");
            intent.putExtra("google.messenger", messenger);
            if (context.startService(intent) == null) {
                throw new IOException("MISSING_INSTANCEID_SERVICE");
            }
            long deadline = System.currentTimeMillis() + 30000;
            while (true) {
                long left = deadline - System.currentTimeMillis();
                Intent answer = left > 0 ? answers.poll(left, TimeUnit.MILLISECONDS) : null;
                if (answer == null) {
                    Log.w("FirebaseInstanceId", "No response");
                    throw new IOException("TIMEOUT");
                }
                String registrationId = answer.getStringExtra("registration_id");
                if (registrationId == null) {
                    registrationId = answer.getStringExtra("unregistered");
                }
                String kid = registrationId != null && registrationId.startsWith("|") ? registrationId : answer.getStringExtra("kid");
                if (kid != null && !kid.startsWith("|ID|" + id + "|")) {
                    continue; // an answer to another request
                }
                Bundle bundle = answer.getExtras();
                return bundle != null ? bundle : new Bundle();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("TIMEOUT");
        } catch (SecurityException | IllegalStateException e) {
            throw new IOException("MISSING_INSTANCEID_SERVICE");
        } finally {
            thread.quit();
        }
    }
}
