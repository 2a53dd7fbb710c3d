/*
 * Shows download notifications and holds the request state that a DownloadCallback reads. That
 * state is the context, the handler, an ApiClient built with an extra "TypeReportDown" argument,
 * and a ResponseHandler. Tapping a notification broadcasts a "DownloadFile" intent to
 * NotificationReceiver with the file path, file name and notification id.
 */
package app.network.callback;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import app.api2.ApiClient;
import app.api2.ResponseHandler;
import app.crypto.AesHelper;
import com.valmeto.echeckform.mfmc.R;
import com.valmeto.echeckform.service.NotificationReceiver;
import androidx.core.app.NotificationCompat;
import util.log.Logger;

public class DownloadNotifier {
    public ApiClient apiClient;
    public ResponseHandler responseHandler;
    public Context context;
    public Handler handler;
    public final String tag = DownloadNotifier.class.getSimpleName();

    /**
     * DownloadCallback sets this from the current time when a download body arrives; it stays 0
     * until then.
     */
    public int downloadStartTime = 0;

    public DownloadNotifier(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;

        this.apiClient = new ApiClient(this.context, handler, "TypeReportDown");
        this.responseHandler = new ResponseHandler(this.context);
        new AesHelper(context);
    }


    /**
     * One notification id drives three things: the PendingIntent request code, the channel id on
     * Android O and later, and the id passed to notify. Showing the same id again therefore
     * replaces the earlier notification.
     */
    public void showDownloadNotification(int notificationId, String filePath, String fileName, String contentText, String tickerText) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent callbackIntent = new Intent(context.getApplicationContext(),
                NotificationReceiver.class);
        callbackIntent.putExtra("FilePath", filePath);
        callbackIntent.putExtra("FileName", fileName);
        callbackIntent.putExtra("NotificationId", notificationId);
        callbackIntent.setAction("DownloadFile");

        PendingIntent intent;

        // The notification id is the request code, so each notification keeps its own PendingIntent;
        // FLAG_UPDATE_CURRENT only refreshes the extras when the same id is shown again.
        intent = PendingIntent.getBroadcast(context, notificationId, callbackIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);


        NotificationCompat.Builder builder;

        NotificationChannel notificationChannel;
        // From Android O a notification needs a channel. One is made per notification id with high
        // importance, and creating a channel id that already exists does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Logger.debug(tag, "Build.VERSION_CODES.O");
            notificationChannel = new NotificationChannel(String.valueOf(notificationId),
                    "Channel Name", NotificationManager.IMPORTANCE_HIGH);

            mNotificationManager.createNotificationChannel(notificationChannel);
            builder = new NotificationCompat.Builder(context, String.valueOf(notificationId));
        } else {
            Logger.debug(tag, "Build.VERSION_CODES.O less");
            // Before O, channels do not exist, so the builder gets a null channel id.
            builder = new NotificationCompat.Builder(context, (String) null);
        }

        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setContentText(contentText);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setTicker(tickerText);
        // Auto-cancel removes the notification once it is tapped.
        builder.setAutoCancel(true);
        builder.setContentIntent(intent);

        mNotificationManager.notify(notificationId, builder.build());
    }
}
