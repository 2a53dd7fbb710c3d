package com.valmeto.echeckform.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.valmeto.echeckform.mfmc.R;
import com.valmeto.echeckform.scene.SceneHome;
import com.valmeto.echeckform.scene.SceneLogin;

import app.core.PreferenceStore;

import d.g.b.i_2;

import e.a.a.a.a;
import e.d.c.g.b;

import org.json.JSONException;
import org.json.JSONObject;

public class FcmMessagingService extends FirebaseMessagingService {
    public final String tag = getClass().getSimpleName();

    public NotificationManager notificationManager;
    public i_2    notificationBuilder;
    public PreferenceStore sessionManager = null;

    public FcmMessagingService() {
        sessionManager = new PreferenceStore(this);
    }

    @Override
    public void e(b remoteMessage) {
        e.d.b.b.a.Z(tag, "onMessageReceived From: " + remoteMessage.b.getString("from"));

        // Check if message contains a data payload.
        if (remoteMessage.k().size() > 0) {
            e.d.b.b.a.Z(tag, " onMessageReceived Message data payload: " + remoteMessage.k());
        }
        // Check if message contains a notification payload.
        if (remoteMessage.m() != null) {
            a.G(a.v("Message Notification title: "), remoteMessage.m().a, tag);
            a.G(a.v("Message Notification Body: "), remoteMessage.m().b, tag);
        }
        // 메시지를 받으면 사용자의 단말로 푸시가 오도록 처리
        e.d.b.b.a.Z(tag, "sendNotification getData().get(\"message\") : " + remoteMessage.k().get("message"));
        String strMsg = (String) remoteMessage.k().get("message");
        String strTitle = remoteMessage.m().a;
        String strBody = remoteMessage.m().b;
        a.D("Noti: ", strMsg, tag);

        String strType = null, strBadgeCnt = "1";
        try {
            JSONObject json = new JSONObject(strMsg);
            if (json.has("TYPE")) strType = json.getString("TYPE");
            if (json.has("BADGE_CNT")) strBadgeCnt = json.getString("BADGE_CNT");
        } catch (JSONException ex) {
            return;
        }
        e.d.b.b.a.Z(tag, "BADGE_CNT : " + strBadgeCnt);

        int nNotiId;

        if (!"11".equals(strType)) {
            if (!"12".equals(strType)) {
                if (!"13".equals(strType)) {
                    if (!"14".equals(strType)) {
                        if (!"15".equals(strType)) {
                            if (!"16".equals(strType)) {
                                if (!"31".equals(strType)) {
                                    if (!"32".equals(strType)) {
                                        if (!"33".equals(strType)) {
                                            if (!"34".equals(strType))
                                                return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        nNotiId = Integer.parseInt(strType);

        Intent intent = null;
        if (sessionManager.getBooleanPref("LoggedIn")) {
            intent = new Intent(this, SceneHome.class);
        } else {
            intent = new Intent(this, SceneLogin.class);
        }

        e.d.b.b.a.Z(tag, "strMsg to SceneHome : " + strMsg);
        intent.putExtra("PushMessage", strMsg);

        intent.putExtra("NotificationId", nNotiId);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            e.d.b.b.a.Z(tag, "Build.VERSION 8.0 이상");
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(String.valueOf(nNotiId), "PUSH", importance);
            mChannel.setShowBadge(true);
            notificationManager.createNotificationChannel(mChannel);
            notificationBuilder = new i_2(this, String.valueOf(nNotiId));
        } else {
            e.d.b.b.a.Z(tag, "Build.VERSION 8.0 미만");
            notificationBuilder = new i_2(this, null);
        }
        notificationBuilder.q.icon = R.mipmap.ic_launcher;
        notificationBuilder.e(strTitle);
        notificationBuilder.c(true);
        notificationBuilder.q.vibrate = new long[]{500, 500, 500, 500, 1000};
        notificationBuilder.f(defaultSoundUri);
        notificationBuilder.d(strBody);
        notificationBuilder.g = pendingIntent;
        notificationBuilder.o = 1;
        notificationBuilder.n = String.valueOf(nNotiId);
        notificationBuilder.h = Integer.valueOf(strBadgeCnt);

        notificationManager.notify(/* ID of notification */nNotiId, notificationBuilder.a());
    }
}
