/*
 * Stand-in for com.amap.api.services.district.DistrictSearchQuery of the AMap (Gaode) search
 * SDK: what a district search asks for, a keyword (an area's name or adcode; empty for the
 * country). Each area found comes with its areas one level down.
 */
package com.amap.api.services.district;

public class DistrictSearchQuery {

    private String keywords;

    public DistrictSearchQuery() {
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    String getKeywords() {
        return keywords;
    }
}
