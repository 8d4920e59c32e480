// Stand-in for the Baidu map SDK's MKDrivingRouteResult, written here (the real SDK jar is not available).
// The app uses it only as a type, so it has no members.
package com.baidu.mapapi;

public class MKDrivingRouteResult {
}
