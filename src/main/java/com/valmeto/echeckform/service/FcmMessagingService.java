/*
 * Turns an incoming Firebase message into a system notification when its data entry "message"
 * holds JSON whose TYPE is one of a fixed set of codes. The type number serves as notification id,
 * pending-intent request code and channel id, so each type keeps one notification that a newer
 * message of the same type replaces. Tapping the notification opens SceneHome when the stored
 * LoggedIn flag is set and SceneLogin otherwise, with the raw JSON and the id as extras.
 */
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

import androidx.core.app.NotificationCompat;

import common.text.StringUtils;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONException;
import org.json.JSONObject;
import util.log.Logger;

public class FcmMessagingService extends FirebaseMessagingService {
    public final String tag = getClass().getSimpleName();

    public NotificationManager notificationManager;
    public NotificationCompat.Builder    notificationBuilder;
    /**
     * Preference store read for the LoggedIn flag when choosing the screen to open.
     */
    public PreferenceStore sessionManager = null;

    public FcmMessagingService() {
        sessionManager = new PreferenceStore(this);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Logger.debug(tag, "onMessageReceived From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Logger.debug(tag, " onMessageReceived Message data payload: " + remoteMessage.getData());
        }
        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            StringUtils.appendAndLog(StringUtils.newBuilder("Message Notification title: "), remoteMessage.getNotification().getTitle(), tag);
            StringUtils.appendAndLog(StringUtils.newBuilder("Message Notification Body: "), remoteMessage.getNotification().getBody(), tag);
        }
        // 메시지를 받으면 사용자의 단말로 푸시가 오도록 처리
        Logger.debug(tag, "sendNotification getData().get(\"message\") : " + remoteMessage.getData().get("message"));
        // The JSON arrives in the data entry named message; the title and body come from the
        // notification part and stay null when there is none.
        String strMsg = remoteMessage.getData().get("message");
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        String strTitle = notification != null ? notification.getTitle() : null;
        String strBody = notification != null ? notification.getBody() : null;
        StringUtils.logText("Noti: ", strMsg, tag);

        // BADGE_CNT defaults to "1" when the JSON lacks it. Text that is not valid JSON makes the
        // method return without posting anything.
        String strType = null, strBadgeCnt = "1";
        try {
            JSONObject json = new JSONObject(strMsg);
            if (json.has("TYPE")) strType = json.getString("TYPE");
            if (json.has("BADGE_CNT")) strBadgeCnt = json.getString("BADGE_CNT");
        } catch (JSONException ex) {
            return;
        }
        Logger.debug(tag, "BADGE_CNT : " + strBadgeCnt);

        int nNotiId;

        // Only types 11 to 16 and 31 to 34 go on; any other TYPE, or a missing one, ends the
        // method here. For example, TYPE "13" passes and gives id 13.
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
        // parseInt is reached only for the listed strings, which are all plain digits.
        nNotiId = Integer.parseInt(strType);

        Intent intent = null;
        if (sessionManager.getBooleanPref("LoggedIn")) {
            intent = new Intent(this, SceneHome.class);
        } else {
            intent = new Intent(this, SceneLogin.class);
        }

        Logger.debug(tag, "strMsg to SceneHome : " + strMsg);
        // The target screen gets the raw JSON under PushMessage and the type number under
        // NotificationId.
        intent.putExtra("PushMessage", strMsg);

        intent.putExtra("NotificationId", nNotiId);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Request code nNotiId keeps one pending intent per type. FLAG_UPDATE_CURRENT replaces its
        // extras with this message's, so the notification opens with the newest JSON of that type.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, nNotiId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Android 8.0 and later need a channel, so one is created per type with the name PUSH, at
        // high importance, with badges on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Logger.debug(tag, "Build.VERSION 8.0 이상");
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(String.valueOf(nNotiId), "PUSH", importance);
            mChannel.setShowBadge(true);
            notificationManager.createNotificationChannel(mChannel);
            notificationBuilder = new NotificationCompat.Builder(this, String.valueOf(nNotiId));
        } else {
            Logger.debug(tag, "Build.VERSION 8.0 미만");
            // Older versions have no channels, so the builder is given none.
            notificationBuilder = new NotificationCompat.Builder(this, (String) null);
        }
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        notificationBuilder.setContentTitle(strTitle);
        notificationBuilder.setAutoCancel(true);
        // The vibration pattern alternates off and on durations in milliseconds, starting with a
        // 500 ms wait.
        notificationBuilder.setVibrate(new long[]{500, 500, 500, 500, 1000});
        notificationBuilder.setSound(defaultSoundUri);
        notificationBuilder.setContentText(strBody);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setBadgeIconType(1);
        notificationBuilder.setChannelId(String.valueOf(nNotiId));
        // BADGE_CNT is parsed as an integer and set as the number shown with the badge.
        notificationBuilder.setNumber(Integer.valueOf(strBadgeCnt));

        // Posting with the type id replaces any notification of the same type that is still
        // showing.
        notificationManager.notify(/* ID of notification */nNotiId, notificationBuilder.build());
    }
}
