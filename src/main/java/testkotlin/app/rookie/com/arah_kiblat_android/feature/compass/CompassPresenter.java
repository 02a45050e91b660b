/*
 * Keeps the view and a context, and on createView has the view bind its widgets, then attach
 * listeners, in that order.
 */
package testkotlin.app.rookie.com.arah_kiblat_android.feature.compass;

import android.content.Context;
import android.view.View;

public class CompassPresenter {
    private CompassView mView;
    private Context context;

    public CompassPresenter(CompassView mView) {
        this.mView = mView;
    }

    public void onCreate(Context context) {
        this.context = context;
    }

    public void createView(View view) {
         mView.initView(view);
         mView.initListener();
    }
}
