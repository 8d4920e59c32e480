/*
 * Wraps a city name used as the key for grouping stores. Equality is by name, and a constant name
 * stands for all stores together.
 */
package com.draronia.abwangpu.types;

public class City implements AbType {
    String mCityName;

    public static final String ALLSTORE = "全部分店";

    public City(String city) {
        mCityName = city;
    }

    public String getName() {
        return mCityName;
    }

    public void setName(String cityName) {
        mCityName = cityName;
    }

    @Override
    public boolean equals(Object o) {
        boolean ret = false;
        if (o != null && o instanceof City) {
            City city = (City) o;
            ret = city.getName().equals(mCityName);
        }
        return ret;
    }

    /**
     * Every City returns the same hash, so hashed collections fall back on equals, which compares
     * names.
     */
    @Override
    public int hashCode() {
        return 0;
    }

    public boolean isAllAllStores() {
        return ALLSTORE.equals(this.mCityName);
    }

}
