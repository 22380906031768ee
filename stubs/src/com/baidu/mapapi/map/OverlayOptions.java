// Stand-in for the closed Baidu map SDK (BaiduLBS, no Maven artifact): what BaiduMap.addOverlay is given.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
