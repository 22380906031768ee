// Stand-in for the closed Baidu location SDK (no Maven artifact): the listener a LocationClient
// reports fixes to, so the app's code runs.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
