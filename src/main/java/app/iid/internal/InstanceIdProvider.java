/*
 * Manages instance ID providers, one per subtype, each owning an RSA key pair kept in shared
 * preferences, and uses that pair to sign and send token registration requests. getInstance
 * creates the shared store and legacy RPC client on first use, refreshes the static app version,
 * and caches one provider per subtype. getKeyPair loads the pair from the store, or generates and
 * saves a new one. requestToken fills a Bundle with device, app and key data, signs it, and sends
 * it over Messenger IPC or the legacy RPC, then turns the reply into a token or an IOException.
 * clearKeys, resetIfStale and deleteToken remove stored entries under the provider's subtype
 * prefix.
 */
package app.iid.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

public final class InstanceIdProvider {
    /**
     * Cache of providers keyed by subtype, with a null subtype stored under the empty string; only
     * getInstance reads and writes it, inside the class lock.
     */
    public static Map<String, InstanceIdProvider> instances = new ArrayMap<>();
    /**
     * Overwritten on every getInstance call, so it reflects the last context passed in.
     */
    public static String appVersion;
    /**
     * Store and transport are created together on the first getInstance call and shared by every
     * provider; both are null until then.
     */
    public static InstanceIdStore store;
    public static LegacyRpcClient transport;

    /**
     * Cached pair; null until getKeyPair loads or generates it, and reset to null by clearKeys.
     */
    public KeyPair keyPair;
    /**
     * Empty string means the default provider; requestToken then uses the sender ID as the
     * subtype.
     */
    public String subtype = "";

    public InstanceIdProvider(Context context, String subtype) {
        context.getApplicationContext();
        this.subtype = subtype;
    }

    public static synchronized InstanceIdProvider getInstance(Context context) {
        return getInstance(context, null);
    }

    /**
     * Example: getInstance(ctx, null) and getInstance(ctx, "") return the same cached provider,
     * because null is mapped to "" before the lookup.
     */
    public static InstanceIdProvider getInstance(Context context, String subtype) {
        synchronized (InstanceIdProvider.class) {
            String subtype1 = subtype == null ? "" : subtype;
            Context applicationContext = context.getApplicationContext();
            if (store == null) {
                store = new InstanceIdStore(applicationContext, "com.google.android.gms.appid");
                transport = new LegacyRpcClient(applicationContext);
            }
            InstanceIdProvider.appVersion = Integer.toString(FirebaseInstanceId.e(applicationContext, applicationContext.getPackageName()));
            InstanceIdProvider instanceIDProvider = (InstanceIdProvider) ((SimpleArrayMap) instances).getOrDefault(subtype1, null);
            if (instanceIDProvider == null) {
                instanceIDProvider = new InstanceIdProvider(applicationContext, subtype1);
                ((SimpleArrayMap) instances).put(subtype1, instanceIDProvider);
            }
            return instanceIDProvider;
        }
    }

    public final KeyPair getKeyPair() {
        KeyPair keyPair;
        // First try to rebuild the pair from the stored public and private key strings; if either
        // is missing, keyPair stays null and the generation branch below runs.
        if (this.keyPair == null) {
            InstanceIdStore keyPairStore = store;
            String subtype = this.subtype;
            synchronized (keyPairStore) {
                keyPair = null;
                String pub = keyPairStore.preferences.getString(InstanceIdStore.storeKey(subtype, "|P|"), null);
                String priv = keyPairStore.preferences.getString(InstanceIdStore.storeKey(subtype, "|K|"), null);
                if (pub != null && priv != null) {
                    try {
                        // Stored keys are Base64 text: the public key in X.509 encoding, the
                        // private key in PKCS#8.
                        byte[] publicBytes = Base64.decode(pub, 8);
                        byte[] keyBytes = Base64.decode(priv, 8);
                        KeyFactory instance = KeyFactory.getInstance("RSA");
                        PublicKey publicKey = instance.generatePublic(new X509EncodedKeySpec(publicBytes));
                        keyPair = new KeyPair(publicKey, instance.generatePrivate(new PKCS8EncodedKeySpec(keyBytes)));
                    } catch (InvalidKeySpecException e) {
                        String valueOf = String.valueOf(e);
                        Log.w("InstanceID/Store", new StringBuilder(String.valueOf(valueOf).length() + 19).append("Invalid key stored ").append(valueOf).toString());
                        // A stored key that can't be decoded triggers resetIfStale on the
                        // default-subtype provider, not necessarily this one; keyPair stays null,
                        // so a fresh pair is generated below.
                        getInstance(keyPairStore.context).resetIfStale();
                    } catch (NoSuchAlgorithmException e) {
                        String valueOf = String.valueOf(e);
                        Log.w("InstanceID/Store", new StringBuilder(String.valueOf(valueOf).length() + 19).append("Invalid key stored ").append(valueOf).toString());
                        getInstance(keyPairStore.context).resetIfStale();
                    }
                }
            }
            this.keyPair = keyPair;
        }
        // Reached on first use, after a missing or unreadable stored pair, or after clearKeys.
        if (this.keyPair == null) {
            InstanceIdStore keyPairStore = store;
            String subtype2 = this.subtype;
            synchronized (keyPairStore) {
                try {
                    KeyPairGenerator instance2 = KeyPairGenerator.getInstance("RSA");
                    instance2.initialize(2048);
                    keyPair = instance2.generateKeyPair();
                } catch (NoSuchAlgorithmException e2) {
                    // Turns a missing RSA provider into an unchecked error, so getKeyPair declares
                    // no checked exception.
                    throw new AssertionError(e2);
                }
                long currentTimeMillis = System.currentTimeMillis();
                SharedPreferences.Editor edit = keyPairStore.preferences.edit();
                edit.putString(InstanceIdStore.storeKey(subtype2, "|P|"), FirebaseInstanceId.l(keyPair.getPublic().getEncoded()));
                edit.putString(InstanceIdStore.storeKey(subtype2, "|K|"), FirebaseInstanceId.l(keyPair.getPrivate().getEncoded()));
                // Along with both keys, the creation time in milliseconds is saved under "cre".
                edit.putString(InstanceIdStore.storeKey(subtype2, "cre"), Long.toString(currentTimeMillis));
                // commit writes synchronously, so the new pair is persisted before it is returned
                // and used to sign.
                edit.commit();
            }
            this.keyPair = keyPair;
        }
        return this.keyPair;
    }

    /**
     * Passes subtype + "|" as the prefix for the store to remove, then drops the cached pair so
     * the next getKeyPair loads or generates again.
     */
    public final void clearKeys() {
        InstanceIdStore keyPairStore = store;
        String subtype = this.subtype;
        synchronized (keyPairStore) {
            keyPairStore.removeByPrefix(String.valueOf(subtype).concat("|"));
        }
        this.keyPair = null;
    }

    public final void resetIfStale() {
        // Nothing happens while the store reports a valid version; otherwise keys are cleared, the
        // current app version is stored, and a FirebaseInstanceId call follows.
        if (!store.isValidVersion()) {
            clearKeys();
            store.storeAppVersion();
            FirebaseInstanceId.a().c();
        }
    }

    /**
     * Blocks the calling thread until a reply or failure; extras is modified in place and becomes
     * the request payload.
     */
    public final String requestToken(String senderId, String scope, Bundle extras) throws IOException {
        if (scope != null) {
            extras.putString("scope", scope);
        }
        extras.putString("sender", senderId);
        // Example: with subtype "" and sender "1234", the request's subtype is "1234"; with
        // subtype "news" it stays "news".
        extras.putString("subtype", !"".equals(subtype) ? subtype : senderId);
        LegacyRpcClient rpcClient = transport;
        KeyPair keyPair = getKeyPair();
        int gmsVersion = FirebaseInstanceId.e(rpcClient.context, "com.google.android.gms");
        extras.putString("gmsv", Integer.toString(gmsVersion));
        extras.putString("osv", Integer.toString(Build.VERSION.SDK_INT));
        extras.putString("app_ver", Integer.toString(FirebaseInstanceId.e(rpcClient.context, rpcClient.context.getPackageName())));
        Bundle response = null;
        Context context2 = rpcClient.context;
        String versionName;
        try {
            versionName = context2.getPackageManager().getPackageInfo(context2.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e2) {
            String valueOf = String.valueOf(e2);
            Log.w("FirebaseInstanceId", new StringBuilder(String.valueOf(valueOf).length() + 38).append("Never happens: can't find own package ").append(valueOf).toString());
            // A failed lookup only logs; the request still goes out with a null app_ver_name.
            versionName = null;
        }
        extras.putString("app_ver_name", versionName);
        extras.putString("cliv", "fiid-11717000");
        extras.putString("appid", FirebaseInstanceId.d(keyPair));
        String publicKey = FirebaseInstanceId.l(keyPair.getPublic().getEncoded());
        extras.putString("pub2", publicKey);
        // The signed text is the package name, a newline, then the same encoded public key sent as
        // pub2.
        String[] signedParts = {rpcClient.context.getPackageName(), publicKey};
        // errorMessage tracks the stage reached, so the log says whether encoding or signing
        // failed.
        String errorMessage = "Unable to encode string";
        String signature;
        try {
            byte[] bytes = TextUtils.join("\n", signedParts).getBytes("UTF-8");
            errorMessage = "Unable to sign registration request";
            PrivateKey privateKey = keyPair.getPrivate();
            // Keys from getKeyPair are RSA, so this path uses SHA256withRSA.
            Signature instance = Signature.getInstance(privateKey instanceof RSAPrivateKey ? "SHA256withRSA" : "SHA256withECDSA");
            instance.initSign(privateKey);
            instance.update(bytes);
            signature = FirebaseInstanceId.l(instance.sign());
        } catch (UnsupportedEncodingException | GeneralSecurityException e3) {
            Log.e("FirebaseInstanceId", errorMessage, e3);
            // A signing failure doesn't stop the request; it is sent with a null sig.
            signature = null;
        }
        extras.putString("sig", signature);
        // Newer Play services take the request over Messenger IPC; older ones use the legacy RPC.
        if (gmsVersion >= 12000000) {
            MessengerIpcClient ipcClient = MessengerIpcClient.getInstance(rpcClient.context);
            int requestId;
            synchronized (ipcClient) {
                // Ids are taken under the client's lock and post-incremented, so concurrent
                // callers get distinct ids starting at 1.
                requestId = ipcClient.nextRequestId++;
            }
            Task task = ipcClient.enqueue(new IpcMessage(requestId, extras));
            try {
                // Tasks.await blocks, so this must not run on the main thread.
                response = (Bundle) Tasks.await(task);
            } catch (InterruptedException | ExecutionException e4) {
                if (Log.isLoggable("FirebaseInstanceId", 3)) {
                    String valueOf = String.valueOf(e4);
                    Log.d("FirebaseInstanceId", new StringBuilder(valueOf.length() + 22).append("Error making request: ").append(valueOf).toString());
                }
                // Only an IpcException with code 4 falls back to the legacy RPC; any other failure
                // leaves response null and ends in SERVICE_NOT_AVAILABLE.
                if (e4.getCause() instanceof IpcException && ((IpcException) e4.getCause()).errorCode == 4) {
                    response = rpcClient.sendRequest(extras);
                }
            }
        } else {
            response = rpcClient.sendRequest(extras);
        }
        if (response == null) {
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
        // Reply keys are checked in order: registration_id, then unregistered, then error; the
        // first one present decides the result.
        String token = response.getString("registration_id");
        if (token != null) {
            return token;
        }
        String unregistered = response.getString("unregistered");
        if (unregistered != null) {
            return unregistered;
        }
        String error = response.getString("error");
        if (error != null) {
            throw new IOException(error);
        }
        String valueOf2 = String.valueOf(response);
        // The Throwable only adds a stack trace to the log; the caller still gets
        // SERVICE_NOT_AVAILABLE.
        Log.w("FirebaseInstanceId", new StringBuilder(valueOf2.length() + 20).append("Unexpected response ").append(valueOf2).toString(), new Throwable());
        throw new IOException("SERVICE_NOT_AVAILABLE");
    }

    public final void deleteToken() {
        InstanceIdStore keyPairStore = store;
        String subtype = this.subtype;
        synchronized (keyPairStore) {
            // Uses the narrower prefix subtype + "|T|" and leaves the cached key pair in memory.
            keyPairStore.removeByPrefix(String.valueOf(subtype).concat("|T|"));
        }
        FirebaseInstanceId.a().c();
    }
}
