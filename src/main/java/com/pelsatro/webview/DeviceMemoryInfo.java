/*
 * Returns the bytes StatFs reports as available to the app on the filesystem holding the given
 * path.
 */
package com.pelsatro.webview;

import android.os.StatFs;

public class DeviceMemoryInfo {

	// 指定パスでアプリが使える空き容量（バイト）を取得する
	public static long getFreeSpace(String path) {
		StatFs stat = new StatFs(path);
		return stat.getAvailableBytes();
	}
}
