/*
 * Keeps the view and the context passed to onCreate. createView hands the root view to the view's
 * initView and then calls initListener, in that order.
 */
package testkotlin.app.rookie.com.arah_kiblat_android.feature.map;

import android.content.Context;
import android.view.View;

public class MapPresenter {

    private MapView mView;
    private Context context;

    public MapPresenter(MapView view){
        mView = view;
    }

    public void onCreate(Context context){
        this.context = context;
    }

    public void createView(View view){
        mView.initView(view);
        mView.initListener();
    }
}
