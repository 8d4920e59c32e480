/*
 * Collects stores and indexes them by city so they can be listed per city or all together. putBiz
 * appends each store both to a flat list and to a per-city list in a HashMap keyed by City.
 * getCities builds the selection with the all-stores entry first. getBizAt answers a selection
 * either with a fresh copy of one city's list or, for the all-stores entry, with every city's
 * stores merged. Paging totals and an address are stored alongside.
 */
package com.draronia.abwangpu.types;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BizList implements AbType {
    private ArrayList<Biz> mList = new ArrayList<Biz>();

    private int mBizTotal;

    private int mTotalPage;

    private String mAddress;

    /**
     * Per-city buckets. City equality compares names, so stores with the same city string land in
     * the same list.
     */
    private HashMap<City, ArrayList<Biz>> mHashMap = new HashMap<City, ArrayList<Biz>>();

    public ArrayList<Biz> getList() {
        return mList;
    }

    public int getTotalPage() {
        return mTotalPage;
    }

    public void setBizTotal(int bizTotal) {
        mBizTotal = bizTotal;
    }

    public void setTotalPage(int totalPage) {
        mTotalPage = totalPage;
    }

    public void setAddr(String address) {
        mAddress = address;
    }

    /**
     * Must be used instead of getList().add, which fills only the flat list and leaves the store
     * out of the city index.
     */
    public void putBiz(Biz biz) {
        mList.add(biz);
        City city = new City(biz.getCity());
        if (!mHashMap.containsKey(city)) {
            mHashMap.put(city, new ArrayList<Biz>());
        }
        ArrayList<Biz> list = mHashMap.get(city);
        list.add(biz);
    }

    /**
     * The city must be the all-stores entry or a key added by putBiz, since an unknown city has no
     * list to copy. The result is a new list, so callers may change it without touching the index.
     */
    public ArrayList<Biz> getBizAt(City city) {
        ArrayList<Biz> list = null;
        if (city.isAllAllStores()) {
            list = getAllBizs();
        } else {
            list = new ArrayList<Biz>();
            list.addAll(mHashMap.get(city));
        }
        return list;
    }

    /**
     * Concatenates every city bucket in map iteration order, then logs each store name under the
     * tag temp.
     */
    private ArrayList<Biz> getAllBizs() {
        ArrayList<Biz> list = new ArrayList<Biz>();
        Set<Map.Entry<City, ArrayList<Biz>>> set = mHashMap.entrySet();
        Iterator<Map.Entry<City, ArrayList<Biz>>> it = set.iterator();
        while (it.hasNext()) {
            Map.Entry<City, ArrayList<Biz>> entry = it.next();
            list.addAll(entry.getValue());
        }
        for (int i = 0; i < list.size(); i++) {
            Log.d("temp", list.get(i).getName());
        }
        return list;
    }

    public List<City> getCities() {
        List<City> cities = new ArrayList<City>();
        cities.add(0, new City(City.ALLSTORE));
        Set<Map.Entry<City, ArrayList<Biz>>> set = mHashMap.entrySet();
        Iterator<Map.Entry<City, ArrayList<Biz>>> it = set.iterator();
        while (it.hasNext()) {
            Map.Entry<City, ArrayList<Biz>> entry = it.next();
            cities.add(entry.getKey());
        }
        return cities;
    }

}
