/*
 * Static helpers that Unity script calls on Android, covering notification alarms, the last
 * notification title, vibration, installed-app checks, image sharing and storage permission.
 * Scheduling wraps a broadcast intent for NotificationReciever, with the texts as extras, in a
 * PendingIntent whose request code is the numeric id, and hands it to AlarmManager. Cancelling
 * rebuilds a matching PendingIntent from the same id. Most methods read
 * UnityPlayer.currentActivity, so they need a live Unity activity. askForStoragePermission keeps
 * the Unity object and method names in static fields, and onRequestPermissionsResult later uses
 * them to send "true" or "false" back.
 */
package kog.binexsolutions.com.mylibrary;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.util.Calendar;

import me.leolin.shortcutbadger.ShortcutBadger;

public class PluginClass extends UnityPlayerActivity  {
    public  void SetContext(Context _context)
    {
        context = _context;
    }

    static Context context;

    /**
     * Request code that ties the requestPermissions calls to the case handled in
     * onRequestPermissionsResult.
     */
    final static int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 9010;
    static Resources res;


    public static void ShowScheduluedNotification(String id, String _title, String _body, String _ticker, int _year, int _month, int _day, int _hour, int _minute, int _sec)
    {

        // id must be a decimal integer string; otherwise parseInt throws NumberFormatException
        // before anything is scheduled.
        int idNum  = Integer.parseInt(id);
        Log.e("ShowScheduluedNotification","Notification TIme recieved:"+_title+" " +_body+" " +_ticker
                +" " +_year+" " +_month+" " +_day+" " +_hour+" " +_minute+" " +_sec
        );

        // Starts from the current time and overwrites every field down to seconds, so only the
        // milliseconds keep their current value.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, _year);
        // Callers pass a 1-based month, while Calendar.MONTH is 0-based; for example, 3 for March
        // is stored as 2.
        calendar.set(Calendar.MONTH, _month-1);
        calendar.set(Calendar.DAY_OF_MONTH, _day );
        calendar.set(Calendar.HOUR_OF_DAY, _hour);
        calendar.set(Calendar.MINUTE, _minute);
        calendar.set(Calendar.SECOND, _sec);

        Log.e("ShowScheduluedNotification","Notification TIme:"+calendar.getTime().toString());
        Intent intent = new Intent(UnityPlayer.currentActivity.getApplicationContext(), NotificationReciever.class);
        intent.putExtra("NotificationTitle", _title);
        intent.putExtra("NotificationContent", _body);
        intent.putExtra("NotificationTicker", _ticker);

        Log.e("ShowScheduluedNotification","NotificationTitle:"+_title);
        // Extras are not part of PendingIntent matching, so the id alone tells alarms apart;
        // FLAG_UPDATE_CURRENT puts the new texts on an alarm already scheduled with that id.
        PendingIntent pi = PendingIntent.getBroadcast(UnityPlayer.currentActivity.getApplicationContext(),idNum, intent,PendingIntent.FLAG_UPDATE_CURRENT );
        AlarmManager alarmManager = (AlarmManager) UnityPlayer.currentActivity.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP uses wall-clock time and wakes the device; a time already in the past fires
        // right away.
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);


    }


    static void showBadge(){
        // Always sets the launcher badge to 1 through ShortcutBadger, whatever number of alarms is
        // pending.
        int badgeCount = 1;
        ShortcutBadger.applyCount(UnityPlayer.currentActivity.getApplicationContext(), badgeCount);
    }

    public static void CancelNotification(String id)
    {

        int idNum  = Integer.parseInt(id);

        Intent intent = new Intent(UnityPlayer.currentActivity.getApplicationContext(), NotificationReciever.class);
        // The context, target class and request code are the same as when scheduling, and extras
        // play no part in matching, so this PendingIntent matches the scheduled one and cancel
        // removes that alarm.
        PendingIntent pi = PendingIntent.getBroadcast(UnityPlayer.currentActivity.getApplicationContext(),idNum, intent,0 );
        AlarmManager alarmManager = (AlarmManager) UnityPlayer.currentActivity.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pi);
        Log.e("ShowScheduluedNotification","Alrm has been canceld id:"+id);
    }

    public static String GetNotificationTitle()
    {
        // Returns an empty string until NotificationReciever has shown at least one notification.
        return UnityPlayer.currentActivity.getApplicationContext().getSharedPreferences("MyPref",
                Context.MODE_PRIVATE).getString("NotificationTitle", "");
    }


    public static void GenerateHapticFeedback(int length)
    {
        Log.e("GenerateHapticFeedback","GenerateHapticFeedback");

        Vibrator vb = (Vibrator) UnityPlayer.currentActivity.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        // length is the vibration time in milliseconds.
        vb.vibrate(length);

    }

    static int getINTFromString(String str)
    {
        StringBuilder sb = new StringBuilder();

        // Joins the decimal code of each character; for example, "AB" gives "6566", which is
        // halved as a long to 3283 and returned. An empty or long string makes Long.parseLong or
        // Integer.parseInt throw NumberFormatException.
        for(char c: str.toCharArray())
        {
            sb.append((int)c);
        }

        return Integer.parseInt(String.valueOf(Long.parseLong(sb.toString())/2));

    }

    public static boolean isAppInstalled(String packagename)
    {
        PackageManager pm = UnityPlayer.currentActivity.getApplicationContext().getPackageManager();
        boolean installed = false;
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, and that
            // turns into false.
            pm.getPackageInfo(packagename, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }


    public static void shareImage(String shareImagePAth,String shareDescription) {
        Log.e("Plugin","shareImage called");

        Log.e("Plugin","shareImagePAth:"+shareImagePAth);
        Uri uri;
        // From API 24, a file URI handed to another app can throw, so a content URI from the
        // FileProvider with this authority is used instead; the authority has to match the
        // provider declared in the manifest.
        if (Build.VERSION.SDK_INT >= 24) {

            uri = FileProvider.getUriForFile(UnityPlayer.currentActivity.getApplicationContext(), "kog.binexsolutions.com.mylibrary.provider", new File(shareImagePAth));
        } else {
            uri =Uri.fromFile(new File(shareImagePAth));
        }

        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, shareDescription);
        share.putExtra(Intent.EXTRA_STREAM, uri);

        share.setType("image/*");
        // NEW_TASK is needed because the chooser is started from the application context rather
        // than from an activity.
        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        UnityPlayer.currentActivity.getApplicationContext().startActivity(share);
    }

    public static boolean checkPermission()
    {
        // Only reports the grant state and never asks the user for the permission.
        int state =ContextCompat.checkSelfPermission(UnityPlayer.currentActivity.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

        return state == PackageManager.PERMISSION_GRANTED;
    }



    /**
     * Names the Unity object that receives the permission result; set by askForStoragePermission
     * and read in onRequestPermissionsResult.
     */
    static String gameObject;
    static String functionName;


    public static void askForStoragePermission(String unityGameObjectName,String unityFunctionName)
    {
        gameObject = unityGameObjectName;
        functionName = unityFunctionName;
        Log.e("Plugin","askForStoragePermission called: "+unityGameObjectName+unityFunctionName);

        // When the permission is already granted, nothing is requested and no message is sent back
        // to Unity.
        int state =ContextCompat.checkSelfPermission(UnityPlayer.currentActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (state != PackageManager.PERMISSION_GRANTED) {
            // If the user has refused before, a dialog explains the need first. Choosing no closes
            // it without a request, so Unity gets no reply.
            if (ActivityCompat.shouldShowRequestPermissionRationale(UnityPlayer.currentActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                new AlertDialog.Builder(UnityPlayer.currentActivity)
                        .setTitle("Warning")
                        .setMessage("You need to grant gallary permission to share.")
                        .setIcon(android.R.drawable.ic_dialog_alert) // for showing icon
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                ActivityCompat.requestPermissions(UnityPlayer.currentActivity,  new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);

                            }})
                        .setNegativeButton(android.R.string.no, null).show();
            } else {
                ActivityCompat.requestPermissions(UnityPlayer.currentActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {


        Log.e("Plugin","onRequestPermissionsResult called"+requestCode);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {




            // An empty grantResults, as happens when the request is interrupted, counts as denied.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Log.e("Plugin","Permission granted called:  sending message to unity: "+gameObject+functionName);
                    UnityPlayer.UnitySendMessage(gameObject, functionName, "true");


            }
            else
            {
                Log.e("Plugin","Permission Denied called:  sending message to unity: "+gameObject+functionName);
                UnityPlayer.UnitySendMessage(gameObject, functionName, "false");
            }


                break;
            }

        }

    }





}
