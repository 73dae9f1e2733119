/*
 * Walks through the plug-in the way a game would use it and prints each result instead of
 * asserting it. The steps are: launch the activity named by the manifest, schedule a notification,
 * fire its alarm, read back the posted notification, then share an image file. Each step reads its
 * result from the Robolectric shadows.
 */
package kog.binexsolutions.com.mylibrary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

/** Starts the plug-in as Android and a Unity game script would: `mvn test -Dtest=PluginExample`. */
@RunWith(RobolectricTestRunner.class)
public class PluginExample {
    @Test
    public void run() throws Exception {
        // Android's part: launch the activity that the manifest's launcher intent names.
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class is cast only to Activity, so the example runs whatever class the launcher
        // names.
        Activity game = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        System.out.println("Application: " + app.getClass().getName() + ", activity: " + game.getClass().getName());

        // The game script's part: schedule a notification, and let its alarm fire.
        PluginClass.ShowScheduluedNotification("1", "Daily reward", "Your crown is waiting", "Reward", 2031, 1, 2, 9, 30, 0);
        // get, unlike peek, removes the alarm from the shadow's list once it is read.
        ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        // Printed in the default time zone: the call above asks for 2 January 2031, 09:30:00,
        // since months are 1-based.
        System.out.println("Alarm at: " + new Date(alarm.getTriggerAtMs()));
        alarm.operation.send();
        // Idling lets the broadcast receiver post the notification before id 1 is read.
        shadowOf(Looper.getMainLooper()).idle();
        Notification posted = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
        System.out.println("Notification: " + posted.extras.getString(Notification.EXTRA_TITLE)
                + " / " + posted.extras.getString(Notification.EXTRA_TEXT));

        // Share an image file that the game wrote.
        File image = new File(app.getFilesDir(), "screenshot.png");
        // An empty file is enough, since sharing needs only an existing path.
        new FileOutputStream(image).close();
        PluginClass.shareImage(image.getPath(), "My score");
        System.out.println("Shared: " + shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
