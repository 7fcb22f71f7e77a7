// Stand-in for the Baidu map SDK: the map's view, a FrameLayout holding a BaiduMap and, as the SDK's
// view does, its children in order: the map surface (no tiles), the logo and the scale bar (empty).
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap();

    public MapView(Context context) {
        super(context);
        addChildren();
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addChildren();
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addChildren();
    }

    private void addChildren() {
        for (int i = 0; i < 3; i++) {
            addView(new View(getContext()));
        }
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
