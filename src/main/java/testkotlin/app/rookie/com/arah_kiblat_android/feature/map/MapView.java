/*
 * Callbacks the presenter calls in order: initView with the root view, then initListener.
 */
package testkotlin.app.rookie.com.arah_kiblat_android.feature.map;

import android.view.View;

public interface MapView {
    void initView(View view);
    void initListener();
}
