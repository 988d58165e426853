/*
 * Stand-in for com.amap.api.services.district.DistrictItem of the AMap (Gaode) search SDK: one
 * area (country, province, city, district or street) a district search found, with its name,
 * adcode and, for the areas the keyword named, the areas one level down.
 */
package com.amap.api.services.district;

import java.util.ArrayList;

public class DistrictItem {

    private final String name;
    private final String adcode;
    private final ArrayList<DistrictItem> subDistrict;

    DistrictItem(String name, String adcode, ArrayList<DistrictItem> subDistrict) {
        this.name = name;
        this.adcode = adcode;
        this.subDistrict = subDistrict;
    }

    public String getName() {
        return name;
    }

    public String getAdcode() {
        return adcode;
    }

    /** The areas one level down; empty for a street, and for the areas listed as sub-districts. */
    public ArrayList<DistrictItem> getSubDistrict() {
        return subDistrict;
    }
}
