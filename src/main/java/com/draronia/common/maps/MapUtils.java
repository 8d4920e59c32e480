/*
 * Builds a fixed default map centre, scaling degrees by 1E6 into the integer microdegrees a
 * GeoPoint takes, so 39.90923 becomes 39909230.
 */
package com.draronia.common.maps;

import com.baidu.mapapi.GeoPoint;

public class MapUtils {
    
    /**
     * 获得地图的中心地点 北京的天安门 如果需要其他地点，自己写一个方法
     */
    public static GeoPoint getDefaultPoint() {
        /** 使用天安门的经纬度作为中心 天安门:116.397428,39.90923 */
        double lat = 39.90923; // 39
        double lon = 116.397428; // 116
        return new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));
    }
}
