package testkotlin.app.rookie.com.arah_kiblat_android.helper;

import android.os.Build;

/**
 * Tells which Android version the device runs.
 */
public class VersionHelper {

    /**
     * The API level, for example 29 on Android 10.
     */
    public static int sdk() {
        return Build.VERSION.SDK_INT;
    }
}
