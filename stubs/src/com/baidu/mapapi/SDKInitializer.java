// Stand-in for the closed Baidu map SDK (BaiduLBS, no Maven artifact): there is no map engine to
// start, so initialize only logs; the map stand-in (MapView, BaiduMap) needs nothing from it.
package com.baidu.mapapi;

import android.content.Context;
import android.util.Log;

public class SDKInitializer {

    public static void initialize(Context context) {
        Log.d("BaiduMapStandIn", "SDKInitializer.initialize " + context.getPackageName());
    }
}
