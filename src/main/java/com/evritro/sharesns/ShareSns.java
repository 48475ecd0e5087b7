/*
 * Sends text to a messaging or social app chosen by an integer ID that indexes two parallel
 * arrays, one of package names and one of URL prefixes. Each share method either targets the
 * installed app directly or opens a web or custom-scheme URL built by appending the text to the
 * prefix. isShareAppInstall decides which path to take by querying PackageManager for the package
 * at that index.
 */
package com.evritro.sharesns;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class ShareSns {
	// 共有先アプリのパッケージ名（IDで参照）
	private static final String[] sharePackages = new String[] { "com.google.android.gm", "jp.naver.line.android", "com.facebook.katana", "com.twitter.android", };

	// 共有用URL（末尾にテキストを付与）
	private static final String[] shareUrls = new String[] { "", "line://msg/text/", "https://www.facebook.com/sharer/sharer.php?u=", "https://twitter.com/intent/tweet?text=", };

	// フェイスブック
	public static final int FACEBOOK_ID = 2;
	// ライン
	public static final int LINE_ID = 1;
	// ツイッター
	public static final int TWITTER_ID = 3;

	// ライン
	public static Boolean shareLine(Activity activity, String lineText) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// The text is appended exactly as given to the prefix; Uri.parse does not encode it.
		intent.setData(Uri.parse(shareUrls[LINE_ID] + lineText));
		Boolean retVal = true;
		try {
			activity.startActivity(intent);
		} catch (Exception e) {
			// Any exception, including ActivityNotFoundException when nothing handles the scheme,
			// is reported as false instead of being thrown.
			retVal = false;
		}
		return retVal;
	}

	// フェイスブック
	public static void shareFB(Activity activity, String txt) {
		Intent intent;

		// If the app is installed, a plain-text ACTION_SEND is pinned to its package; otherwise
		// the web sharer URL is opened.
		if (isShareAppInstall(activity,FACEBOOK_ID)) {
			intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			intent.setPackage(sharePackages[FACEBOOK_ID]);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, txt);
			// The request code equals the share ID, so the caller's onActivityResult can tell
			// which share returned.
			activity.startActivityForResult(intent, FACEBOOK_ID); // ふぇいすぶっく2
		}else{
			String url = shareUrls[FACEBOOK_ID] + txt;
			Uri uri = Uri.parse(url);
			intent = new Intent(Intent.ACTION_VIEW, uri);
			activity.startActivityForResult(intent, FACEBOOK_ID); // ふぇいすぶっく2
		}

	}

	// ツイッター
	public static void shareTwitter(Activity activity, String txt) {

		Intent intent;
		if (isShareAppInstall(activity, TWITTER_ID)) {
			intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			intent.setPackage(sharePackages[TWITTER_ID]);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, txt);
			activity.startActivityForResult(intent, TWITTER_ID); // ツイッター3
		} else {
			String url = shareUrls[TWITTER_ID] + txt;
			Uri uri = Uri.parse(url);
			intent = new Intent(Intent.ACTION_VIEW, uri);
			activity.startActivityForResult(intent, TWITTER_ID); // ツイッター3
		}

	}

	// 指定のアプリがインストールされているか判定取得
	public static Boolean isShareAppInstall(Activity activity, int kind) {
		Boolean isInstall = false;
		try {
			PackageManager packageManager = activity.getPackageManager();
			// kind indexes sharePackages directly; a value outside 0–3 throws
			// ArrayIndexOutOfBoundsException, which is not caught here.
			packageManager.getApplicationInfo(sharePackages[kind], PackageManager.GET_META_DATA);
			isInstall = true;
		} catch (PackageManager.NameNotFoundException e) {
			isInstall = false;
		}
		return isInstall;
	}

	public interface LineCallback { // コールバック
		void lineError(); // コールバック
	}

}
