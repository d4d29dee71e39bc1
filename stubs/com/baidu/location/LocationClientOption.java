// Stand-in for Baidu location SDK's LocationClientOption (com.baidu.location), with its LocationMode.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    boolean openGps;
    int scanSpan;
    String addrType;

    /** Hight_Accuracy is the only mode: every provider of the LocationManager is asked. */
    public void setLocationMode(LocationMode mode) {
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /** Coordinates stay as the LocationManager gives them (WGS84); no datum shift is made. */
    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }
}
