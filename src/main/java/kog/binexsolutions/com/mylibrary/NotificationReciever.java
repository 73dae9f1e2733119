/*
 * Posts a status-bar notification when a scheduled alarm broadcast arrives, using the title, body
 * and ticker texts carried as intent extras. onReceive copies those extras and the application
 * context into fields, then calls ShowNotification. ShowNotification builds a notification that
 * reopens the Unity activity when tapped, and it saves the title to shared preferences.
 * SetNotificationTextDetails fills the same fields from the current Unity activity, so
 * ShowNotification can also be driven through getInstance. Either way, the static res and
 * appContext must be set by one of these two paths before ShowNotification runs.
 */
package kog.binexsolutions.com.mylibrary;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class NotificationReciever extends WakefulBroadcastReceiver   {


    int notificationID = 0;
    String notificationTitle;
    String ticker;
    String notificationBody;

    /**
     * Created on the first getInstance call and returned again on every later call.
     */
    private static NotificationReciever instance = null;
    private  void NotificationReciever(){}

    public static NotificationReciever getInstance() {
        if (instance == null) {
            instance = new NotificationReciever();
        }
        return instance;
    }

    public  void SetNotificationTextDetails(String _title, String _body, String _ticker)
    {
        res = UnityPlayer.currentActivity.getResources();
        appContext = UnityPlayer.currentActivity.getApplicationContext();
        notificationTitle = _title;
        notificationBody = _body;
        ticker = _ticker;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // These keys match the extras put by PluginClass.ShowScheduluedNotification; a missing
        // extra leaves the field null.
        notificationTitle = intent.getStringExtra("NotificationTitle");
        notificationBody = intent.getStringExtra("NotificationContent");
        ticker = intent.getStringExtra("NotificationTicker");
        // Uses the receiver's own context, as the alarm may fire after the game's process was killed
        // and UnityPlayer.currentActivity is null.
        appContext = context.getApplicationContext();
        res = appContext.getResources();
        ShowNotification();
    }


    static Resources res;
    static Context appContext;

    public void ShowNotification() {
        Log.e("onReceive","1");
             NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Log.e("onReceive","2");

        Intent notificationIntent = new Intent(appContext, UnityPlayerActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Log.e("onReceive","3");
        // Every notification uses request code 100 with FLAG_UPDATE_CURRENT, so they all share one
        // PendingIntent. Tapping any of them opens UnityPlayerActivity with CLEAR_TOP.
        PendingIntent pendingIntent = PendingIntent.getActivity(appContext, 100, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext);

        Log.e("onReceive","4");
        // The small icon is looked up by the name crown_white among the app package's drawables;
        // getIdentifier returns 0 when no such drawable exists.
        Notification notification = builder.setContentTitle(notificationTitle)
                .setContentText(notificationBody)
                .setTicker(ticker)
                .setSmallIcon(res.getIdentifier("crown_white","drawable", appContext.getPackageName())).setContentIntent(pendingIntent).build();



        // Because the id is fixed at 1, each new notification replaces the one still shown instead
        // of adding a second.
        notificationManager.notify(1, notification);
        // Stores the last shown title so the game can read it back through
        // PluginClass.GetNotificationTitle.
        appContext.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().putString("NotificationTitle", notificationTitle).apply();


        Log.e("onReceive","5");
    }
}
