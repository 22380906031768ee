// Stand-in for the closed Baidu location SDK (no Maven artifact): one location fix.
package com.baidu.location;

public class BDLocation {

    private final double latitude;
    private final double longitude;
    private final String city;
    private final String addrStr;

    BDLocation(double latitude, double longitude, String city, String addrStr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.addrStr = addrStr;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Null unless the client's option asked for the address (setIsNeedAddress(true)). */
    public String getCity() {
        return city;
    }

    /** Null unless the client's option asked for the address (setIsNeedAddress(true)). */
    public String getAddrStr() {
        return addrStr;
    }
}
