/*
 * Builds image-server URIs from the host that Env's config provider gives.
 */
package com.draronia.abwangpu;

import android.net.Uri;

/**
 * Addresses on the image server (setting server.image.host).
 */
public final class AbwangpuConfig {

	private AbwangpuConfig() {}

	/**
	 * The head icon picture: {image host}/pic/headicon/?picid=ID&type=TYPE&flag=FLAG, where type
	 * picks the size, as for the business pictures.
	 */
	public static Uri getHeadIcon(String iconId, int type, int flag) {
		// Only iconId is URL-encoded, since type and flag are plain ints. Example: id "a b", type
		// 2, flag 0 gives {host}/pic/headicon/?picid=a%20b&type=2&flag=0.
		return Uri.parse(Env.getConfigProvider().getImageServer() + "/pic/headicon/?picid="
				+ Uri.encode(iconId) + "&type=" + type + "&flag=" + flag);
	}
}
