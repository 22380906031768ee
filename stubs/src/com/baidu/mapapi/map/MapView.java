// Stand-in for the closed Baidu map SDK (BaiduLBS, no Maven artifact): a plain FrameLayout (inflatable
// from XML) whose first child draws the kept markers around the map status' centre on a plain
// background, and whose second child stands for the zoom buttons (the app removes it).
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ZoomControls;

public class MapView extends FrameLayout {

    private final BaiduMap mMap = new BaiduMap(this);
    private final Surface mSurface;
    private boolean mPaused;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurface = new Surface(context);
        addView(mSurface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ZoomControls zoom = new ZoomControls(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = android.view.Gravity.BOTTOM | android.view.Gravity.END;
        addView(zoom, lp);
    }

    public BaiduMap getMap() {
        return mMap;
    }

    public void onPause() {
        mPaused = true;
    }

    public void onResume() {
        mPaused = false;
        redraw();
    }

    public void onDestroy() {
        mMap.clear();
    }

    void redraw() {
        mSurface.invalidate();
    }

    private class Surface extends View {
        Surface(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (mPaused) {
                return;
            }
            canvas.drawColor(Color.rgb(0xF2, 0xEF, 0xE9));
            if (mMap.status == null) {
                return;
            }
            // Pixels per degree at this zoom, as on a 256-pixel world tile.
            double ppd = 256 * Math.pow(2, mMap.status.zoom) / 360.0;
            for (MarkerOptions m : mMap.markers) {
                if (m.position == null || m.icon == null) {
                    continue;
                }
                float x = (float) (getWidth() / 2 + (m.position.longitude - mMap.status.target.longitude) * ppd);
                float y = (float) (getHeight() / 2 - (m.position.latitude - mMap.status.target.latitude) * ppd);
                Drawable d = getContext().getResources().getDrawable(m.icon.resourceId, null);
                int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : 32;
                int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : 32;
                d.setBounds((int) x - w / 2, (int) y - h, (int) x + w / 2, (int) y);
                d.draw(canvas);
            }
        }
    }
}
