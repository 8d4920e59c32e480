// Stand-in for the Baidu location SDK's LocServiceMode, written here (the real SDK jar is not available).
package com.baidu.location;

public enum LocServiceMode {
	Background
}
