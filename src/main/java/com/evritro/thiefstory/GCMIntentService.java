/*
 * Handles push-messaging callbacks from GCMBaseIntentService. An incoming RECEIVE message becomes
 * a notification that opens WebViewActivity with the payload's "ud" value. A successful
 * registration is reported to a server by an HTTP GET whose path carries the app ID, device type,
 * version, device ID, token and user ID. The debug or production server is chosen from
 * WebViewActivity's debug mode.
 */
package com.evritro.thiefstory;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.pelsatro.webview.WebViewActivity;
import com.google.android.gcm.GCMBaseIntentService;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GCMIntentService extends GCMBaseIntentService {

	static String mPushProjectId_dev = "YOUR_GCM_SENDER_ID"; // PUSH生成時のご指定のId;
	static String mPushProjectId_dep = "YOUR_GCM_SENDER_ID"; // PUSH生成時のご指定のId;
	
	final String mUrl = "http://dev-server.example/apiPush/addUser"; 
	final String mUrlProduct = "https://prod-server.example/apiPush/addUser"; 
	final String mAppId = "103";
	final String mVersion = "1.0.0";
	
	private String TAG = "GCMIntentService";
	

	public GCMIntentService() {
		// The sender ID passed to the base class is what registration is performed against.
		super(mPushProjectId_dep);
	}

	// Register Error Callback
	@Override
	protected void onError(Context context, String errorId) {

	}

	// Receive Push Message
	@Override
	protected void onMessage(Context context, Intent intent) {

		// com.google.android.c2dm.intent.RECEIVE ?
		if (intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE")) {

			// Only the RECEIVE action produces a notification; other actions are ignored.
			showMessage(context, intent);

		}

	}

	private void showMessage(Context context, Intent intent) {

		String title = intent.getStringExtra("title");
		String msg = intent.getStringExtra("msg");
		String ticker = intent.getStringExtra("ticker");
		String ud = intent.getStringExtra("ud");

		Intent i = new Intent(context, WebViewActivity.class);

		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		i.putExtra("RemotePushLaunched", true);
		// The payload's "ud" value is forwarded to WebViewActivity under a different key,
		// RemotePushMessage.
		i.putExtra("RemotePushMessage", ud);

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification = new Notification();
		notification.icon = R.drawable.app_icon;
		notification.tickerText = ticker;
		notification.when = System.currentTimeMillis();

		// The pattern alternates wait and vibrate durations in milliseconds: wait 500, vibrate
		// 100, wait 500, vibrate 100.
		notification.vibrate = new long[] { 500, 100, 500, 100 };
		notification.sound = Uri.parse("/system/media/audio/notifications/20_Cloud.ogg");
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		notification.setLatestEventInfo(context, title, msg, pendingIntent);
		// Every push uses id 0, so each new message replaces the one already shown.
		notificationManager.notify(0, notification);
	}

	public String getPhoneNumber() {
		TelephonyManager mgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		return mgr.getLine1Number();
	}

	public String getDeviceId_2() {
		TelephonyManager mgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		return mgr.getDeviceId();
	}

	// Register ID Acquisition Callback
	@Override
	protected void onRegistered(Context context, String registrationId) {

		// Server Addresses
		String url;
		
		if(WebViewActivity.GetDebugMode()){
		
			url = mUrl;
		
		}else{
		 		
			url = mUrlProduct;
		}
		
		//用户数据URL：apiPush/addUser/{appId}/{device_type}/{version}/{device_id}/{token}/{user_id}
		String appId = mAppId;
		String version = WebViewActivity.getInstance().GetAppVersion();
		String deviceType = "A";
		String deviceId = WebViewActivity.getInstance().getUniqueID();
		String token = registrationId;
		String userId = WebViewActivity.UserID;

		// For example, the production URL becomes
		// prod-server.example/apiPush/addUser/103/A/1.0.0/{deviceId}/{token}/{userId}; none of the
		// segments is URL-encoded.
		String url_request = url + "/" + appId + "/" + deviceType + "/" + version + "/" + deviceId + "/" + token + "/" + userId;

		Log.i("Net", url);
		
		try {
			// リクエストクエリ作成
			URL u = new URL(url_request);
			// リクエスト
			HttpURLConnection http = (HttpURLConnection) u.openConnection();
			
			// レスポンス取得
			InputStream isText = http.getInputStream();
			// Only a single read into a 2 KB buffer is performed, so a longer response is logged
			// only in part.
			byte[] bText = new byte[2 * 1024];

			int readSize = isText.read(bText);
			Log.i("Net","readSize = "+readSize);
			// read returns -1 on an empty stream; Math.max clamps the length to 0 so the String
			// constructor does not throw.
			Log.i("Net","bText = "+new String(bText, 0, Math.max(readSize, 0)));

			isText.close();
			http.disconnect();
			

		} catch (Exception e) {

			// Any network or parse failure is logged and swallowed; this method makes no second
			// attempt.
			Log.e("Net", "", e);
		}

	}

	// Unregister ID Acquisition Callback
	@Override
	protected void onUnregistered(Context context, String registrationId) {

	}
}
