// Stand-in for the closed Baidu map SDK (BaiduLBS, no Maven artifact): the pop-up window type (the app only declares a field of it).
package com.baidu.mapapi.map;

public class InfoWindow {
}
