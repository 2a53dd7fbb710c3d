/*
 * Unlike the library, getInstance needs no initialized FirebaseApp, since it takes the process's
 * application through ActivityThread. Only subscribeToTopic is here; the library also has
 * unsubscribeFromTopic, getToken and more.
 */
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Stand-in for com.google.firebase.messaging.FirebaseMessaging (firebase-messaging). Topic
 * subscriptions can't reach Google's servers, so they are kept on the device, in
 * SharedPreferences.
 */
public class FirebaseMessaging {
    private static final Pattern TOPIC_NAME = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");
    private static FirebaseMessaging instance;

    private final Context context;

    private FirebaseMessaging(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging(applicationContext());
        }
        return instance;
    }

    /** Keeps the topic among the subscribed ones; the task completes at once. */
    public Task<Void> subscribeToTopic(String topic) {
        if (topic != null && topic.startsWith("/topics/")) {
            topic = topic.substring("/topics/".length());
        }
        if (topic == null || !TOPIC_NAME.matcher(topic).matches()) {
            throw new IllegalArgumentException("Invalid topic name: " + topic
                    + " does not match the allowed format [a-zA-Z0-9-_.~%]{1,900}");
        }
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        synchronized (FirebaseMessaging.class) {
            SharedPreferences prefs = context.getSharedPreferences("com.google.firebase.messaging.standin", Context.MODE_PRIVATE);
            Set<String> topics = new HashSet<>(prefs.getStringSet("topics", new HashSet<String>()));
            topics.add(topic);
            prefs.edit().putStringSet("topics", topics).commit();
        }
        source.setResult(null);
        return source.getTask();
    }

    /** The application, as FirebaseApp would have it from its init provider. */
    private static Context applicationContext() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app != null) {
                return (Context) app;
            }
        } catch (ReflectiveOperationException e) {
            // handled below
        }
        throw new IllegalStateException("Default FirebaseApp is not initialized in this process.");
    }
}
