/*
 * Looks up the area names for a city in a JSON asset that maps each city name to an array of area
 * strings, and wraps each name in a Place.
 */
package com.draronia.wbwangpu.persistant;

import android.content.Context;
import android.content.res.AssetManager;

import com.draronia.abwangpu.types.Place;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataProvider {
    private Context mContext;
    public DataProvider(Context context) {
        mContext = context;
    }
    
    public List<Place> getArea(String city) {
        List<Place> list = new ArrayList<Place>();
        AssetManager assets = mContext.getAssets();
        InputStream is;
        try {
            is = assets.open("city_area");
            int size = is.available();

            // The whole asset is read into one buffer sized from available() and then decoded as
            // UTF-8.
            byte[] buffer = new byte[size];

            new DataInputStream(is).readFully(buffer);
            is.close();
            String text = new String(buffer, "utf8");
            JSONObject root = new JSONObject(text);
            // A city that is not in the JSON gives an empty list. Any exception is caught and the
            // list is returned as built so far, so callers never get null.
            if (root.has(city)) {
                JSONArray areas = root.getJSONArray(city);
                for (int i = 0; i < areas.length(); i++) {
                    Place place = new Place();
                    place.setArea(areas.optString(i));
                    list.add(place);
                }
            }
        } catch (Exception e) {
        }
        return list;
    }
}
