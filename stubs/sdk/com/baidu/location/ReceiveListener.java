// Stand-in for the Baidu location SDK's ReceiveListener, written here (the real SDK jar is not available).
package com.baidu.location;

/**
 * 收到定位结果，json形如
 * {"content":{"point":{"x":"经度","y":"纬度"},"addr":{"city":"城市","detail":"详细地址"}}}。
 */
public interface ReceiveListener {
	void onReceive(String json);
}
