// Stand-in for the closed Baidu location SDK (no Maven artifact): what a LocationClient reports.
package com.baidu.location;

public class LocationClientOption {

    boolean isNeedAddress;
    int scanSpan;

    /** With true, fixes carry the city and the address. */
    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    /** Milliseconds between fixes; below 1000 the client reports once per start(). */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
