package com.google.firebase.iid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.util.Log;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * Stand-in for com.google.firebase.iid.FirebaseInstanceId (firebase-iid). Google's servers can't
 * be reached, so the instance id and the token are made on the device the first time they are
 * asked for and kept in SharedPreferences. The id is derived from an RSA key pair as the library
 * derives it. Also the legacy static helpers that R8 left on this class and that
 * app.iid.internal.InstanceIdProvider calls: e(Context,String), l(byte[]), d(KeyPair), and a() /
 * c().
 */
public class FirebaseInstanceId {
    private static final String TAG = "FirebaseInstanceId";
    private static final String PREFS = "com.google.firebase.iid.standin";
    private static final String ACTION_INSTANCE_ID_EVENT = "com.google.firebase.INSTANCE_ID_EVENT";
    private static FirebaseInstanceId instance;

    private final Context context;

    private FirebaseInstanceId(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId(applicationContext());
        }
        return instance;
    }

    /** The name R8 gave getInstance(); InstanceIdProvider calls a().c(). */
    public static FirebaseInstanceId a() {
        return getInstance();
    }

    /** The instance id: made from the kept key pair, as d(KeyPair). */
    public String getId() {
        return d(keyPair());
    }

    /** The token kept on the device; made once as "<id>:APA91b<random>". */
    public synchronized String getToken() {
        SharedPreferences prefs = prefs();
        String token = prefs.getString("token", null);
        // Unlike the library, which asks Google's servers and gives null until a token arrives,
        // this makes one on the device at once.
        if (token == null) {
            token = newToken();
            prefs.edit().putString("token", token).commit();
        }
        return token;
    }

    /**
     * Run after the legacy IID store was reset: the kept token is replaced by a new one and the
     * app's FirebaseInstanceIdService is told (onTokenRefresh).
     */
    public void c() {
        synchronized (this) {
            prefs().edit().putString("token", newToken()).commit();
        }
        Intent intent = new Intent(ACTION_INSTANCE_ID_EVENT);
        intent.setPackage(context.getPackageName());
        try {
            context.startService(intent);
        } catch (RuntimeException e) {
            Log.w(TAG, "Failed to start the instance id service: " + e);
        }
    }

    /** versionCode of the given package, 0 when it is not installed. */
    public static int e(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            String valueOf = String.valueOf(e);
            Log.w(TAG, "Failed to find package " + valueOf);
            return 0;
        }
    }

    /** Base64, URL safe, without wrapping and padding. */
    public static String l(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    /** The instance id of a key pair: SHA-1 of the public key, first byte 0x70 + its low nibble, 8 bytes in base64. */
    public static String d(KeyPair keyPair) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA1").digest(keyPair.getPublic().getEncoded());
            digest[0] = (byte) ((digest[0] & 0x0F) + 0x70);
            return Base64.encodeToString(digest, 0, 8, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (NoSuchAlgorithmException e) {
            Log.w(TAG, "Unexpected error, device missing required algorithms");
            return null;
        }
    }

    private String newToken() {
        byte[] random = new byte[105];
        new SecureRandom().nextBytes(random);
        return getId() + ":APA91b" + l(random);
    }

    private synchronized KeyPair keyPair() {
        SharedPreferences prefs = prefs();
        String pub = prefs.getString("pub", null);
        String priv = prefs.getString("priv", null);
        if (pub != null && priv != null) {
            try {
                KeyFactory factory = KeyFactory.getInstance("RSA");
                return new KeyPair(
                        factory.generatePublic(new X509EncodedKeySpec(Base64.decode(pub, Base64.URL_SAFE))),
                        factory.generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(priv, Base64.URL_SAFE))));
            } catch (Exception e) {
                Log.w(TAG, "Invalid key stored " + e);
            }
        }
        KeyPair keyPair;
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            keyPair = generator.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        }
        prefs.edit()
                .putString("pub", l(keyPair.getPublic().getEncoded()))
                .putString("priv", l(keyPair.getPrivate().getEncoded()))
                .commit();
        return keyPair;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The application, as FirebaseApp would have it from its init provider. */
    private static Context applicationContext() {
        try {
            // Taken from ActivityThread, so this works without FirebaseApp being initialized; the
            // library throws unless the default FirebaseApp exists.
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
