// Stand-in for the Baidu location SDK's LocationChangedListener, written here (the real SDK jar is not available).
package com.baidu.location;

/**
 * 位置变了；要结果时再调LocationClient.getLocation()。
 */
public interface LocationChangedListener {
	void onLocationChanged();
}
