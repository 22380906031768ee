// Stand-in for the closed Baidu map SDK (BaiduLBS, no Maven artifact): the map model behind a MapView:
// it keeps the markers and the status (centre, zoom) it is given and has its view redrawn.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    final List<MarkerOptions> markers = new ArrayList<>();
    MapStatusUpdate status;
    boolean myLocationEnabled;
    private final MapView mView;

    BaiduMap(MapView view) {
        mView = view;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void addOverlay(OverlayOptions options) {
        if (options instanceof MarkerOptions) {
            markers.add((MarkerOptions) options);
            mView.redraw();
        }
    }

    public void setMapStatus(MapStatusUpdate update) {
        status = update;
        mView.redraw();
    }

    void clear() {
        markers.clear();
        mView.redraw();
    }
}
