// Stand-in for the Baidu map SDK's LocationListener, written here (the real SDK jar is not available).
package com.baidu.mapapi;

import android.location.Location;

public interface LocationListener {
	void onLocationChanged(Location location);
}
