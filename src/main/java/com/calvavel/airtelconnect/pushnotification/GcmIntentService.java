/*
 * Turns an incoming push intent into a status-bar notification. onHandleIntent reads the "payload"
 * extra and tries to parse it as JSON, using aps.alert as the text when it parses. It then passes
 * the text to generateNotification twice: once directly on the worker thread, and once through
 * mHandler on the thread that built the service. A tap on the notification opens
 * ActivityPushNotificationClicked with the text in the "msg" extra.
 */
package com.calvavel.airtelconnect.pushnotification;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.calvavel.airtelconnect.R;
import com.calvavel.airtelconnect.ui.ActivityPushNotificationClicked;

import org.json.JSONObject;

public class GcmIntentService extends IntentService {
    Handler mHandler;
    NotificationCompat.Builder mBuilder;
    NotificationManager mNotificationManager;
	private String toUser, msgType;
	/**
	 * Fixed notification ID, so a newer push replaces the shown notification instead of adding
	 * another.
	 */
	private int notificationID = 101;
    public GcmIntentService() {
        super("GcmIntentService");
        // The handler binds to the thread running the constructor, so runnables posted to it run
        // there and not on onHandleIntent's worker thread.
        mHandler = new Handler();
    }
    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        String message = extras.getString("payload");
        if (!extras.isEmpty()) { // has effect of unparcelling Bundle
            Log.e("PUSH RECEIVED", "Success" + message);
        	try{
        		JSONObject msgObject = new JSONObject(message);
        		// For {"aps":{"alert":"Hi"}} this yields "Hi". A missing alert gives "". A missing
        		// aps makes the cast value null, so the call throws, the catch swallows it, and
        		// message keeps the raw payload.
        		message = ((JSONObject) msgObject.opt("aps")).optString("alert");
        		
        	}catch(Exception e){
        		
        	}
            DisplayToast dt= new DisplayToast(getApplicationContext(),
                    message);
            // Both calls post with notificationID 101, so the second notification replaces the
            // first.
            dt.run();
            mHandler.post(new DisplayToast(GcmIntentService.this, message));
        }
        // Reached whether or not extras were present, so every delivered intent ends in the
        // receiver's completion call.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }
    /**
     * Despite its name, the runnable posts a notification for its stored text rather than a toast.
     */
    public class DisplayToast implements Runnable {
        private final Context mContext;
        String mText;
        public DisplayToast(Context mContext, String text) {
            this.mContext = mContext;
            mText = text;
        }
        public void run() {
        	generateNotification(mContext, mText);
        }
    }
    private void generateNotification(Context context, String message) {
        // A null message, such as when the payload extra is absent, posts nothing.
        if (message != null) {
            Log.e("chat_message", "" + message);
            mBuilder = new NotificationCompat.Builder(context);
            mBuilder.setSmallIcon(R.drawable.ic_launcher);
            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mBuilder.setContentTitle(context.getString(R.string.app_name));
           
            mBuilder.setContentText(message).build();
            mBuilder.setWhen(System.currentTimeMillis());
            mBuilder.setStyle(new NotificationCompat.BigTextStyle()
                    .bigText(message));
            Intent resultIntent = new Intent(getApplicationContext(),
                    ActivityPushNotificationClicked.class);
            resultIntent.putExtra("msg", message);
            resultIntent
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
            NotificationManager mNotificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // With request code 0 and FLAG_UPDATE_CURRENT, the one pending intent is reused and
            // its "msg" extra replaced by the latest text.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                    resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(pendingIntent);
            // Lights, vibration and sound defaults are OR-ed into a single flag set.
            int defaults = 0;
            defaults = defaults | Notification.DEFAULT_LIGHTS;
            defaults = defaults | Notification.DEFAULT_VIBRATE;
            defaults = defaults | Notification.DEFAULT_SOUND;
            mBuilder.setDefaults(defaults);
            // Auto-cancel removes the notification once it is tapped.
            mBuilder.setAutoCancel(true);
            mNotificationManager.notify(notificationID, mBuilder.build());
        }
    }}
