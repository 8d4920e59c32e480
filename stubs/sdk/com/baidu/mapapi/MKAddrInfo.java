// Stand-in for the Baidu map SDK's MKAddrInfo, written here (the real SDK jar is not available).
package com.baidu.mapapi;

/**
 * 反地理检索的结果：地址全文、所在点和城市。
 */
public class MKAddrInfo {
	public String strAddr;
	public GeoPoint geoPt;
	public AddressComponents addressComponents = new AddressComponents();

	public static class AddressComponents {
		public String city;
	}
}
