/*
 * Shows a splash screen with the app version, then opens CompassActivity from a background thread
 * after about three seconds. The thread and onDestroy share the volatile isRun flag, so leaving
 * early stops the loop.
 */
package testkotlin.app.rookie.com.arah_kiblat_android.feature.old;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import testkotlin.app.rookie.com.arah_kiblat_android.BuildConfig;
import testkotlin.app.rookie.com.arah_kiblat_android.R;
import testkotlin.app.rookie.com.arah_kiblat_android.feature.tes.CompassActivity;

public class SplashActivity extends Activity implements Runnable {

    private volatile boolean isRun = true;
    private int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        try {
            ((TextView) findViewById(R.id.tvVersionName)).setText("Version " + BuildConfig.VERSION_NAME);
        } catch (Exception e) {
            // not much we can do here
        }

        // The activity is itself the Runnable, so run executes on this new thread, not the main
        // one.
        new Thread(this).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The user left before the wait ended: the loop stops without opening CompassActivity.
        isRun = false;
    }

    @Override
    public void run() {
        // count reaches 4 on the fourth pass, after three one-second sleeps, so the switch comes
        // about three seconds after onCreate. The loop then sleeps once more before it sees isRun
        // as false and ends.
        while (isRun) {
            count++;
            if (count == 4) {
                isRun = false;
                Intent intent = new Intent(SplashActivity.this, CompassActivity.class);
                startActivity(intent);
                finish();
            }
            try {
                Thread.sleep(1000);
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }
}
