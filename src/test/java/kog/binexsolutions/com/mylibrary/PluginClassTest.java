/*
 * Robolectric tests of PluginClass's static plug-in calls and of NotificationReciever, each run
 * against a freshly launched game activity. Every call's effect is read back from Robolectric
 * shadows: scheduled alarms, posted notifications, started activities, broadcasts, permission
 * requests and vibration. Messages meant for Unity are read as log lines under the tag "Unity",
 * which the UnityPlayer stub writes in the form "object.method(message)". Scheduled notifications
 * are checked in two steps: first the alarm and the texts it carries, then the notification that
 * appears once that alarm fires.
 */
package kog.binexsolutions.com.mylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import tracker.usm.connie.multidexenabledunityplugin.MultiDexUnityApplication;

@RunWith(RobolectricTestRunner.class)
public class PluginClassTest {
    /**
     * Used both to grant the permission and to match the permission the plug-in requests.
     */
    static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    Application app;
    PluginClass activity;

    @Before
    public void launch() throws Exception {
        // The application and activity are rebuilt before every test, so alarms, notifications and
        // logs from one test do not carry over to the next.
        app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The activity class comes from the manifest's launcher intent. asSubclass fails unless it
        // extends UnityPlayerActivity, and the cast fails unless it is PluginClass. setup() runs
        // onCreate, where the stub sets UnityPlayer.currentActivity.
        activity = (PluginClass) Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(UnityPlayerActivity.class), launcher)
                .setup().get();
    }

    ScheduledAlarm alarm() {
        // peek leaves the alarm scheduled, so repeated calls within one test return the same
        // alarm, or null when none is left.
        return shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
    }

    Notification posted() {
        // The tests expect every notification to be posted under id 1; this returns null if none
        // has been posted.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
    }

    String unityMessage() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
        // Gives the newest Unity message, or null if nothing has been sent yet.
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    @Test
    public void startsTheApplicationAndTheUnityActivity() {
        assertTrue(app instanceof MultiDexUnityApplication);
        assertTrue(UnityPlayer.currentActivity == activity);
    }

    @Test
    public void schedulesAnAlarmAtTheLocalTimeWithTheTexts() {
        // The month is 1-based: 3 is compared with Calendar.MARCH below, so this sets 4 March 2031
        // at 05:06:07 local time.
        PluginClass.ShowScheduluedNotification("7", "Title", "Body", "Ticker", 2031, 3, 4, 5, 6, 7);
        Calendar at = Calendar.getInstance();
        at.set(2031, Calendar.MARCH, 4, 5, 6, 7);
        // Calendar.getInstance carries the current milliseconds, so they are zeroed here, and the
        // check below allows the trigger time to be 0 to 999 ms later.
        at.set(Calendar.MILLISECOND, 0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm().getType());
        long late = alarm().getTriggerAtMs() - at.getTimeInMillis();
        assertTrue(late >= 0 && late < 1000);
        // The texts are read from the intent held inside the alarm's PendingIntent.
        Intent sent = shadowOf(alarm().operation).getSavedIntent();
        assertEquals("Title", sent.getStringExtra("NotificationTitle"));
        assertEquals("Body", sent.getStringExtra("NotificationContent"));
        assertEquals("Ticker", sent.getStringExtra("NotificationTicker"));
        // The id must parse as an integer, so "seven" throws.
        assertThrows(NumberFormatException.class,
                () -> PluginClass.ShowScheduluedNotification("seven", "T", "B", "K", 2031, 3, 4, 5, 6, 7));
    }

    @Test
    public void theAlarmPostsTheNotification() throws Exception {
        PluginClass.ShowScheduluedNotification("7", "Old", "Old", "Old", 2031, 3, 4, 5, 6, 7);
        // Scheduling the same id a second time must replace the texts; the posted notification
        // shows "Title", not "Old".
        PluginClass.ShowScheduluedNotification("7", "Title", "Body", "Ticker", 2031, 3, 4, 5, 6, 7);
        UnityPlayer.currentActivity = null; // the game's process was killed before the alarm fired
        alarm().operation.send();
        // Idling the main looper runs the receiver for the broadcast before the checks below.
        shadowOf(Looper.getMainLooper()).idle();
        // The launched activity is put back before the remaining checks.
        UnityPlayer.currentActivity = activity;
        Notification n = posted();
        assertEquals("Title", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Body", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Ticker", n.tickerText);
        // getIdentifier gives 0 for a drawable that does not exist, so the next line rules out
        // both sides being 0.
        assertEquals(app.getResources().getIdentifier("crown_white", "drawable", app.getPackageName()),
                n.getSmallIcon().getResId());
        assertTrue(n.getSmallIcon().getResId() != 0);
        // Tapping the notification must open UnityPlayerActivity.
        assertEquals(UnityPlayerActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals("Title", PluginClass.GetNotificationTitle());
    }

    @Test
    public void postsANotificationNow() {
        // Posts at once, without an alarm; the texts must be set before ShowNotification.
        NotificationReciever.getInstance().SetNotificationTextDetails("Now", "Text", "Tick");
        NotificationReciever.getInstance().ShowNotification();
        assertEquals("Now", posted().extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Text", posted().extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void cancelsOnlyTheAlarmWithThatId() {
        PluginClass.ShowScheduluedNotification("7", "A", "B", "C", 2031, 3, 4, 5, 6, 7);
        PluginClass.ShowScheduluedNotification("8", "A", "B", "C", 2031, 3, 4, 5, 6, 7);
        PluginClass.CancelNotification("7");
        // Each id becomes a PendingIntent request code, so cancelling 7 leaves 8 as the next
        // alarm, and cancelling 8 leaves none.
        assertEquals(8, shadowOf(alarm().operation).getRequestCode());
        PluginClass.CancelNotification("8");
        assertNull(alarm());
    }

    @Test
    public void readsTheLastNotificationsTitle() {
        // Before any notification has been posted, the title is an empty string, not null.
        assertEquals("", PluginClass.GetNotificationTitle());
        NotificationReciever.getInstance().SetNotificationTextDetails("X", "Y", "Z");
        NotificationReciever.getInstance().ShowNotification();
        assertEquals("X", PluginClass.GetNotificationTitle());
    }

    @Test
    public void vibratesForTheGivenTime() {
        PluginClass.GenerateHapticFeedback(250);
        assertEquals(250, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());
    }

    @Test
    public void tellsWhetherAnAppIsInstalled() {
        assertTrue(PluginClass.isAppInstalled(app.getPackageName()));
        // An unknown package gives false rather than an exception.
        assertFalse(PluginClass.isAppInstalled("no.such.app"));
    }

    @Test
    public void sharesAnImageThroughTheFileProvider() throws Exception {
        File image = new File(app.getFilesDir(), "shot.png");
        // createNewFile returns false if the file already exists; each test starts with an empty
        // files directory.
        assertTrue(image.createNewFile());
        PluginClass.shareImage(image.getPath(), "Look");
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        assertEquals("Look", share.getStringExtra(Intent.EXTRA_TEXT));
        // The URI is the provider authority, then the files/ path that the provider maps to
        // getFilesDir(), then the file name.
        assertEquals(Uri.parse("content://kog.binexsolutions.com.mylibrary.provider/files/shot.png"),
                share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void checksTheStoragePermission() {
        // Robolectric starts with no runtime permissions granted.
        assertFalse(PluginClass.checkPermission());
        shadowOf(app).grantPermissions(STORAGE);
        assertTrue(PluginClass.checkPermission());
    }

    @Test
    public void asksForThePermissionAndTellsUnityTheAnswer() {
        PluginClass.askForStoragePermission("Player", "OnPermission");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(9010, request.requestCode);
        assertEquals(STORAGE, request.requestedPermissions[0]);
        // Robolectric does not answer permission requests, so the test passes the result to the
        // activity by hand.
        activity.onRequestPermissionsResult(9010, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals("Player.OnPermission(true)", unityMessage());
    }

    @Test
    public void aDeniedOrEmptyAnswerIsFalseAndOtherCodesAreIgnored() {
        PluginClass.askForStoragePermission("Player", "OnPermission");
        // Any request code other than 9010 is ignored, so nothing reaches Unity.
        activity.onRequestPermissionsResult(1, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertNull(unityMessage());
        activity.onRequestPermissionsResult(9010, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("Player.OnPermission(false)", unityMessage());
        // Clearing the log means the next check sees only the message for the empty answer, not
        // the previous "(false)".
        ShadowLog.clear();
        // Empty arrays, as when a request is interrupted, count as a denial.
        activity.onRequestPermissionsResult(9010, new String[0], new int[0]);
        assertEquals("Player.OnPermission(false)", unityMessage());
    }

    @Test
    public void theRationaleDialogRequestsOnItsPositiveButton() {
        // When a rationale should be shown, the plug-in shows a dialog first and makes no request
        // until its positive button is pressed.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        PluginClass.askForStoragePermission("Player", "OnPermission");
        assertNull(shadowOf(activity).getLastRequestedPermission());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the click, so the request is made before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(9010, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void badgesTheLauncherIcon() {
        ResolveInfo launcher = new ResolveInfo();
        // A receiver for the badge action is registered, so the plug-in finds a launcher to
        // broadcast to.
        launcher.activityInfo = shadowOf(app.getPackageManager())
                .addReceiverIfNotPresent(new android.content.ComponentName("a.launcher", "a.launcher.Badge"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("android.intent.action.BADGE_COUNT_UPDATE"), launcher);
        PluginClass.showBadge();
        Intent badge = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", badge.getAction());
        // getIntExtra falls back to 0, so a missing count fails the check.
        assertEquals(1, badge.getIntExtra("badge_count", 0));
    }

    @Test
    public void turnsAStringIntoANumber() {
        assertEquals(3283, PluginClass.getINTFromString("AB"));
        // A string of letters still gives a number, but an empty string throws.
        assertThrows(NumberFormatException.class, () -> PluginClass.getINTFromString(""));
    }
}
