/*
 * Application class that installs MultiDex as soon as the base context is attached, so classes in
 * secondary dex files can load.
 */
package tracker.usm.connie.multidexenabledunityplugin;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

public class MultiDexUnityApplication extends MultiDexApplication {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);

    }


}
