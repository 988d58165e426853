/*
 * Stand-in for com.amap.api.location.AMapLocation of the AMap (Gaode) location SDK: one location
 * fix, a Location with an error code (0 when the fix is good) and the fix's address, whole and
 * by province, city and district.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    /** No fix: the location setting is off. */
    static final int ERROR_CODE_NO_LOCATION = 12;

    private int errorCode;
    private String address = "";
    private String province = "";
    private String city = "";
    private String district = "";

    AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return errorCode;
    }

    void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getAddress() {
        return address;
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

    void setAddress(String address, String province, String city, String district) {
        this.address = address;
        this.province = province;
        this.city = city;
        this.district = district;
    }
}
