// Stand-in for Baidu location SDK's BDLocation (com.baidu.location): a fix with its geocoded address.
package com.baidu.location;

public class BDLocation {

    // Like the SDK, a failed fix keeps Double.MIN_VALUE and no address.
    double latitude = Double.MIN_VALUE;
    double longitude = Double.MIN_VALUE;
    String province;
    String city;
    String district;
    String addrStr;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
