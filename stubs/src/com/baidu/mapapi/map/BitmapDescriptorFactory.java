// Stand-in for the closed Baidu map SDK (BaiduLBS, no Maven artifact): makes marker images.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
