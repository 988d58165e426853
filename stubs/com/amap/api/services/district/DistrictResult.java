/*
 * Stand-in for com.amap.api.services.district.DistrictResult of the AMap (Gaode) search SDK: the
 * answer of a district search, the areas found (upper levels first; empty when the keyword names
 * none) and its outcome as an AMapException whose code is 1000 on success.
 */
package com.amap.api.services.district;

import com.amap.api.services.core.AMapException;

import java.util.ArrayList;

public class DistrictResult {

    private final ArrayList<DistrictItem> district;
    private final AMapException aMapException;

    DistrictResult(ArrayList<DistrictItem> district, AMapException aMapException) {
        this.district = district;
        this.aMapException = aMapException;
    }

    public ArrayList<DistrictItem> getDistrict() {
        return district;
    }

    public AMapException getAMapException() {
        return aMapException;
    }
}
