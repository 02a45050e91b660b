/*
 * Callbacks the presenter uses to bind widgets, then attach listeners.
 */
package testkotlin.app.rookie.com.arah_kiblat_android.feature.compass;

import android.view.View;

public interface CompassView {
    public void initView(View view);
    public void initListener();
}
