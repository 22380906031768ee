// Stand-in for the closed Baidu map SDK (BaiduLBS, no Maven artifact): a marker image (a drawable resource).
package com.baidu.mapapi.map;

public class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
