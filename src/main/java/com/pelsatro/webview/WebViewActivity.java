/*
 * Extends the Unity native activity with a WebView overlay, Google Analytics tracking, push
 * registration, scheduled local notifications, SNS sharing and device queries. onCreate builds the
 * views once: a FrameLayout holding the hidden WebView and a thin progress bar, then a separate
 * LinearLayout on top that is used to block touches. updateWebView then controls loading, margins
 * and visibility, and posts each view change to the UI thread. Pages pass strings back through the
 * JavaScript interface queue, which pollWebViewMessage drains. Results that arrive later, such as
 * share outcomes, URL-scheme hits and the advertising ID, go back through
 * UnityPlayer.UnitySendMessage to a GameObject and method name stored earlier by
 * InstallPlatformName, shareListener or getAdvertisersID.
 */
package com.pelsatro.webview;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerNativeActivity;
import com.evritro.localpush.NotificationPublisher;
import com.evritro.sharesns.ShareSns;
import com.evritro.thiefstory.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.SynchronousQueue;

public class WebViewActivity extends UnityPlayerNativeActivity {

	/**
	 * Keys for the tracker cache in getTracker; every call in this class asks for APP_TRACKER.
	 */
	public enum TrackerName {
		APP_TRACKER, // Tracker used only in this app.
		GLOBAL_TRACKER, // Tracker used by all the apps from a company. eg:
						// roll-up tracking.
		ECOMMERCE_TRACKER, // Tracker used by all ecommerce transactions from a
							// company.
	}

	/**
	 * Created in onCreate, so every method that touches it needs onCreate to have run first.
	 */
	private WebView mWebView;
	private JSInterface mJSInterface;
	/**
	 * Stays false until the first URL is scheduled, so updateWebView loads the first non-null URL
	 * even when loadRequest is false.
	 */
	private boolean mInitialLoad;
	private ProgressBar mProgress;
	/**
	 * Last margins applied to the WebView, starting at 0; updateWebView compares against them to
	 * skip layout updates when nothing changed.
	 */
	private int mLeftMargin, mTopMargin, mRightMargin, mBottomMargin;

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////
	private static WebViewActivity instance = null;

	/**
	 * Returns the activity stored by onCreate; a bare object is constructed here only if onCreate
	 * has not run yet.
	 */
	public static WebViewActivity getInstance() {
		if (instance == null) {
			instance = new WebViewActivity();
		}
		return instance;
	}

	public static int GENERAL_TRACKER = 0;

	/**
	 * Lazily filled cache holding one Tracker per TrackerName, guarded by the synchronized
	 * getTracker.
	 */
	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();
	public static String UnicUserID = "";

	private static final String PROPERTY_ID = "UA-XXXXXXXX-X";

	/**
	 * On the first request for a key, builds the tracker from the property ID, from the
	 * global_tracker XML resource, or from the given resource ID for any other key, then caches
	 * it; later calls return the cached instance. Synchronization stops two threads from each
	 * creating one.
	 */
	synchronized Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			Tracker tracker;
			if (trackerId == TrackerName.APP_TRACKER) {
				tracker = analytics.newTracker(PROPERTY_ID);
			} else if (trackerId == TrackerName.GLOBAL_TRACKER) {
				tracker = analytics.newTracker(R.xml.global_tracker);
			} else {
				tracker = analytics
						.newTracker(com.prime31.InAppBilling.R.layout.activity_main);
			}
			mTrackers.put(trackerId, tracker);
		}
		return mTrackers.get(trackerId);
	}

	@Override
	public void onStart() {
		// Each time the activity starts, sends an app-view hit with screen name "OnStart", with
		// advertising-ID collection and exception reporting turned on for the app tracker.
		super.onStart();

		Tracker t = getTracker(TrackerName.APP_TRACKER);
		t.enableAdvertisingIdCollection(true);
		t.enableExceptionReporting(true);
		t.setScreenName("OnStart");
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public int getProtection() {
		return protection;
	}

	int protection = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Stored here so that getInstance returns the live activity and not a new object.
		instance = this;

		Intent intent = getIntent();
		/** RemotePushLaunched, RemotePushMessage を設定 */
		boolean remotePushLaunched = intent.getBooleanExtra(
				"RemotePushLaunched", false);
		String remotePushMessage = intent.getStringExtra("RemotePushMessage");
		// When the activity was launched from a remote push, the push text is forwarded to the
		// GameManager object so the launch can be counted.
		if (remotePushLaunched) {
			UnityPlayer.UnitySendMessage("GameManager",
					"SendRemotePushLaunchCountToServer", remotePushMessage);
		}

		// WebViewを新規作成
		mWebView = new WebView(this);

		// 親レイアウトを新規作成（現在のユニティー画面＝自身）。
		FrameLayout layout = new FrameLayout(this);
		// addContentView stacks the layout on top of Unity's own view instead of replacing it.
		addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		// WebView追加
		layout.addView(mWebView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT, Gravity.NO_GRAVITY));

		// WebViewの設定
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setSupportZoom(false);	// ピンチで画面拡大、させない.
		webSettings.setJavaScriptEnabled(true);	// JavaScriptを有効化.
		mWebView.setWebViewClient(new WebViewClient() {
		});

		// プログレスバーを表示
		mProgress = new ProgressBar(this, null,
				android.R.attr.progressBarStyleHorizontal);
		// A full-width bar 5 pixels tall, placed at the top-left by FrameLayout's default gravity
		// and kept hidden at first.
		layout.addView(mProgress, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, 5));
		mProgress.setMax(100);
		mProgress.setVisibility(View.GONE);

		// 外部アプリ/WEB起動をするためのイベント処理.
		mWebView.setWebViewClient(new WebViewClient() {
			// URLスキーマの処理
			@Override
			public void onPageStarted(final WebView view, String url,
					Bitmap favicon) {
				if (url != "" && url != null && url.startsWith("etanal")) {
					String type = url.replace("etanal://type=", "");
					// _name and _method stay empty until InstallPlatformName sets them.
					UnityPlayer.UnitySendMessage(_name, _method, type);
				} else {
					super.onPageStarted(view, url, favicon);
				}
			}
		});

		// JSInterface を WebView に登録
		mJSInterface = new JSInterface();
		// Page scripts see the interface under the name "UnityInterface"; pushMessage hands each
		// string to pollWebViewMessage.
		mWebView.addJavascriptInterface(mJSInterface, "UnityInterface");

		// 表示をオフにし、requestFocusもしない
		mWebView.setVisibility(View.GONE);

		// Touchイベント停止View生成
		linearlayout = new LinearLayout(this);
		// Added after the WebView's frame, so it sits above both the WebView and the Unity view,
		// and any child it holds receives touches first.
		addContentView(linearlayout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private String _name = "";
	private String _method = "";

	// アプリ内からUnityへメッセージを送るためにGameObject名と関数名を使用
	public void InstallPlatformName(String name, String method) {
		_name = name;
		_method = method;
	}

	// 独自アプリ起動時は、他アプリのイベントを受け取れないため
	// 一時的にタッチを無効にする
	LinearLayout linearlayout;

	/**
	 * With true, adds a large spinner that fills the top overlay and consumes every touch. With
	 * false, removes all children so touches reach the views below again. Two true calls add two
	 * spinners, and a single false clears both.
	 */
	public void SetTouchMode(boolean flg) {

		// Activityないで切り替えが出来るか実験
		if (flg) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ProgressBar p = new ProgressBar(getApplication(), null,
							android.R.attr.progressBarStyleLarge);
					p.setLayoutParams(new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.FILL_PARENT));

					p.setOnTouchListener(new View.OnTouchListener() {
						public boolean onTouch(View arg0, MotionEvent arg1) {
							return true;
						}
					});

					linearlayout.addView(p);
				}
			});
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					linearlayout.removeAllViews();
				}
			});

		}

	} // TOUCHここまで

	// 今、アプリの空きメモリを取得する
	public long GetFreeHeapMemorySize() {
		// Returns ActivityManager.MemoryInfo.availMem, the memory available to the whole system in
		// bytes.
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);

		return mi.availMem;
	}

	// ---------------------------------------------------------------------------------
	public int GetBuildVersion() {
		return Build.VERSION.SDK_INT;
	} // GetBuildVersion

	// ---------------------------------------------------------------------------------
	// アプリ固有の情報を取得する
	// ---------------------------------------------------------------------------------
	// バージョンを取得
	public String GetAppVersion() {
		// Returns an empty string if the package lookup throws NameNotFoundException.
		String ver = "";

		try {
			PackageManager pm = getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
			ver = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}

		return ver;
	}

	public String getBundleId() {
		return getPackageName();
	}

	/** 画像をフォトライブラリ（MediaStore）に登録する */
	public void SaveImageToPhotoLibrary(String imagePaths) {
		// Registers the file path with MediaStore without copying the file, and labels it as JPEG
		// whatever its contents, with the current time in milliseconds as DATE_TAKEN.
		Log.d("TheifStory", "WebViewActivity : SaveImageToPhotoLibrary : imagePath = "
				+ imagePaths);
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		values.put(MediaStore.Images.Media.DATA, imagePaths);

		getContentResolver()
				.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	} // SaveImageToPhotoLibrary

	public boolean checkInstallApp(String packages) {
		// Expects semicolon-separated package names, such as "a.b;c.d", and returns true as soon
		// as any one is installed. An empty string splits to one empty name, which matches no
		// package.
		String[] packageNames = packages.split(";");

		List<ApplicationInfo> packs = getPackageManager()
				.getInstalledApplications(PackageManager.GET_META_DATA);

		for (ApplicationInfo app : packs) {
			for (String name : packageNames) {
				if (app.packageName.equals(name)) {
					return true;
				}
			}
		}

		return false;
	}

	public void runApp(String packageName) {
		Intent intent = getPackageManager().getLaunchIntentForPackage(
				packageName);
		// Does nothing when the package has no launchable activity.
		if (intent != null) {
			startActivity(intent);
		}
	}

	public void sendGAUserId(String userId) {
		Tracker t = getTracker(TrackerName.APP_TRACKER);
		// Setting "&uid" on the tracker makes later hits from it carry the same user ID as well,
		// not just this sign-in event.
		t.set("&uid", userId);
		t.send(new HitBuilders.EventBuilder().setCategory("UX")
				.setAction("User Sign In").build());
	}

	public void sendGAEvent(String category, String action, String label) {
		Tracker t = getTracker(TrackerName.APP_TRACKER);
		t.send(new HitBuilders.EventBuilder().setCategory(category)
				.setAction(action).setLabel(label).build());
	}

	public void sendGAEventValue(String category, String action, String label,
			float fValue) {

		// The cast truncates toward zero, so 2.9 becomes 2 and -1.5 becomes -1.
		long lValue = (long) fValue;

		Tracker t = getTracker(TrackerName.APP_TRACKER);
		t.send(new HitBuilders.EventBuilder().setCategory(category)
				.setAction(action).setLabel(label).setValue(lValue).build());
	}

	public void sendGAScreen(String screenName) {
		Tracker t = getTracker(TrackerName.APP_TRACKER);
		// The screen name stays on the tracker, so later hits from it are tagged with it too.
		t.setScreenName(screenName);
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	public static String UserID;

	// プッシュ通知のID設定
	public void setPushAppId(String appId) {
		// The ID is kept in the static UserID field so it can be read without an activity
		// instance.
		UserID = appId;

		// プッシュの準備
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);

		String regId = GCMRegistrar.getRegistrationId(this);

		// An empty registration ID means the device is not registered. Otherwise it is
		// unregistered first, so each call ends with a new registration request.
		if (regId.equals("")) {
			// 未登録
			GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
		} else {

			// 登録済み
			GCMRegistrar.unregister(this);
			GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
		}
	}

    // AppIDセット
    private static String mAppId = "";
    public void setAppId(String appId)
    {
        mAppId = appId;
        Log.d("Unit","mAppId = " + mAppId);
    }

	/**
	 * Static, so GetDebugMode can be read without an activity instance.
	 */
	private static boolean mIsDebug = false;

	public void setDebugMode(boolean isDebug) {
		mIsDebug = isDebug;
	}

	public static boolean GetDebugMode() {
		return mIsDebug;
	}

	public int getFreeSpaceAtMB(String path) {
		// Treats the value as bytes and floors it to whole megabytes; 5,767,168 bytes gives 5.
		return (int) (DeviceMemoryInfo.getFreeSpace(path) / 1024 / 1024);
	}

	// WebView
	private class JSInterface {
		/**
		 * A SynchronousQueue has no capacity: put blocks the calling page-script thread until
		 * pollWebViewMessage takes the string, and poll returns null when no sender is waiting. An
		 * interrupted put drops its message.
		 */
		public SynchronousQueue<String> mMessageQueue = new SynchronousQueue<String>();

		JSInterface() {

		}

		public void pushMessage(String message) {
			try {
				mMessageQueue.put(message);
			} catch (InterruptedException e) {
			}
		}
	}

	public void updateWebView(final String lastRequestedUrl, boolean loadRequest, boolean visibility, int leftMargin,
			int topMargin, int rightMargin, int bottomMargin) {

		// Loads when a URL is given and either a load is requested or nothing has been loaded yet.
		// mInitialLoad is set on the caller's thread right after posting, so a second call made
		// before the post runs still skips the load.
		if (lastRequestedUrl != null && (loadRequest || mInitialLoad == false)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mWebView.loadUrl(lastRequestedUrl);
				}
			});
			mInitialLoad = true;
		}

		if (leftMargin != mLeftMargin || topMargin != mTopMargin || rightMargin != mRightMargin
				|| bottomMargin != mBottomMargin) {

			// The fields are updated before posting, so the runnable applies whatever margins are
			// current when it runs.
			mLeftMargin = leftMargin;
			mTopMargin = topMargin;
			mRightMargin = rightMargin;
			mBottomMargin = bottomMargin;

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT,
							Gravity.NO_GRAVITY);
					params.setMargins(mLeftMargin, mTopMargin, mRightMargin, mBottomMargin);
					mWebView.setLayoutParams(params);
				}
			});

		}

		// 表示状態のステータスが異なる場合のみ更新
		if (visibility != (mWebView.getVisibility() == View.VISIBLE)) {

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (visibility) {
						mWebView.setVisibility(View.VISIBLE);
						mWebView.requestFocus();
					} else {
						mWebView.setVisibility(View.GONE);
					}
				}
			});
		}

	}

	public String pollWebViewMessage() {
		// Returns null when no page script is blocked in pushMessage at that moment.
		return mJSInterface.mMessageQueue.poll();
	}

	public void makeTransparentWebViewBackground() {
		mWebView.setBackgroundColor(Color.TRANSPARENT);
	}

	// get ADID
	public static String getADID(Context context) {
		String id = null;

		// Any of the four caught exceptions leaves id null.
		try {
			AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
			id = adInfo.getId();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (GooglePlayServicesRepairableException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (GooglePlayServicesNotAvailableException e) {
			e.printStackTrace();
		}

		// A null ID falls back to a random UUID, so each failing call returns a different value.
		if (id == null) {
			id = UUID.randomUUID().toString();
		}

		return id;
	}

	/** 独自IDを取得 */
	public String getUniqueID() {
		// Queries again on every call and overwrites the static UnicUserID, with no caching.
		UnicUserID = getADID(getApplicationContext()); // 独自のIDを取得する

		return UnicUserID;
	}

	/** ローカルPUSH. 1つしかできない */
	public void setLocalPush(String title, String message, String strDate) {
		// Always uses ID 0, so each call replaces the alarm set by the previous one.
		setLocalPushId(title, message, strDate, 0);
	}

	public void setLocalPushId(String title, String message, String strDate,
			int notificationId) {
		// The notification title is the app_name string resource, or empty when that resource does
		// not exist.
		String appName = "";
		int id = getResources().getIdentifier("app_name", "string",
				this.getPackageName());
		if (id != 0) {
			appName = getResources().getString(id);
		}

		// 設定用メソッド呼び出し
		settingLocalPushId(appName, message, strDate, notificationId);
	}

	public void settingLocalPushId(String title, String message,
			String strDate, int notificationId) {
		/* 日付オブジェクトに変換開始 */
		String strFormat = "yyyy/MM/dd HH:mm:ss";
		// strDate must match "yyyy/MM/dd HH:mm:ss" in the device's default time zone. Text that
		// does not parse is logged, and nothing is scheduled.
		SimpleDateFormat sdf = new SimpleDateFormat(strFormat);
		Date date;

		try {
			date = sdf.parse(strDate);
		} catch (ParseException pe) {
			pe.printStackTrace();
			return;
		}
		long when = date.getTime(); // 日付情報
		/* 日付オブジェクトに変換終了 */

		// AlarmManager取得、及び登録処理の準備
		Context context = this.getApplicationContext();
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(this, NotificationPublisher.class);
		String clsName = "com.pelsatro.webview.WebViewActivity";
		String strType = String.valueOf(notificationId);
		// The intent type is the ID as text. Because the type takes part in intent matching and
		// the ID is also the request code, alarms with different IDs stay separate, while reusing
		// an ID updates the existing PendingIntent.
		intent.setType(strType);
		intent.putExtra(NotificationPublisher.NOTIFICATION_CLASS, clsName);
		intent.putExtra(NotificationPublisher.NOTIFICATION_TITLE, title);
		intent.putExtra(NotificationPublisher.NOTIFICATION_MESSAGE, message);
		intent.putExtra(NotificationPublisher.NOTIFICATION_ID, strType);

		PendingIntent pendingIntent = PendingIntent
				.getBroadcast(this.getApplicationContext(), notificationId,
						intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// AlarmManagerに登録
		am.set(AlarmManager.RTC_WAKEUP, when, pendingIntent);
	}

	/** ローカルPUSHキャンセル */
	public void clearLocalPush() {
		clearLocalPushId(0);
	}

	public void clearLocalPushId(int notificationId) {
		NotificationManager notificationManager = (NotificationManager) this
				.getApplicationContext().getSystemService(
						Context.NOTIFICATION_SERVICE);
		// Removes every notification this app has shown, whatever ID was passed.
		notificationManager.cancelAll();

		// セットされたローカルPUSHをキャンセル
		Context context = this.getApplicationContext();
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(this, NotificationPublisher.class);
		// Uses the same component, type and request code as settingLocalPushId so the
		// PendingIntent matches the scheduled one; extras do not take part in matching.
		intent.setType(String.valueOf(notificationId));

		// 一意なIDを設定することで複数のAlarm設定をする
		PendingIntent pendingIntent = PendingIntent.getBroadcast(
				this.getApplicationContext(), notificationId, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		if (pendingIntent != null) {
			am.cancel(pendingIntent);
		}

	}

	/***********************************************************
	 * ソーシャル機能
	 ***********************************************************/
	private String snsObjName = null;
	private String snsMethodName = null;
	private String snsFailMethodName = null;

	/**
	 * Stores the GameObject and method names that onActivityResult and shareLine use to report
	 * share outcomes.
	 */
	public void shareListener(String objName, String methodName,
			String failMethodName) {
		snsObjName = objName;
		snsMethodName = methodName;
		snsFailMethodName = failMethodName;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only the two share request codes are handled; any other code is ignored. RESULT_OK calls
		// the success method. Otherwise the fail method is called if the share app is installed,
		// and the success method is called if it is not.
		switch (requestCode) {
		case ShareSns.FACEBOOK_ID: // Facebook
		{
			if (resultCode == Activity.RESULT_OK) {
				// 成功
				UnityPlayer.UnitySendMessage(snsObjName, snsMethodName,
						"Facebook");
			} else {
				// 失敗
				if (ShareSns.isShareAppInstall(this, ShareSns.FACEBOOK_ID)) {
					UnityPlayer.UnitySendMessage(snsObjName, snsFailMethodName,
							"Facebook");
				} else {
					UnityPlayer.UnitySendMessage(snsObjName, snsMethodName,
							"Facebook");
				}
			}
		}
			break;

		case ShareSns.TWITTER_ID: // Twitter
		{
			if (resultCode == Activity.RESULT_OK) {
				// 成功
				UnityPlayer.UnitySendMessage(snsObjName, snsMethodName,
						"Twitter");
			} else {
				// 失敗
				if (ShareSns.isShareAppInstall(this, ShareSns.TWITTER_ID)) {
					UnityPlayer.UnitySendMessage(snsObjName, snsFailMethodName,
							"Twitter");
				} else {
					UnityPlayer.UnitySendMessage(snsObjName, snsMethodName,
							"Twitter");
				}
			}
		}
			break;
		}
	}

	/** SNS：Facebookシェアを行う */
	public void shareFacebook(String text) {
		ShareSns.shareFB(this, text);
	}

	/** SNS：Twitterシェアを行う */
	public void shareTwitter(String text) {
		ShareSns.shareTwitter(this, text);
	}

	/** SNS：LINEシェアを行う */
	public void shareLine(String text) {
		// 戻り値falseの場合失敗
		if (!ShareSns.shareLine(this, text)) {
			UnityPlayer.UnitySendMessage(snsObjName, snsFailMethodName, "Line");
		}
	}
	
	// Advertisers ID
    static String advertisersTarget;
    static String advertisersFuncName;
    public String getAdvertisersID(String target, String funcName) {
        // The targets are static and read in onPostExecute on the UI thread. If a second call
        // comes before the first task finishes, both results go to the latest target.
        advertisersTarget = target;
        advertisersFuncName = funcName;
    	AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
    		@Override
    		protected String doInBackground(Void... params) {
    			AdvertisingIdClient.Info adInfo = null;
    			try {
    				adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
    			} catch (IOException e) {
    				Log.d("mt", String.valueOf(e.getMessage()));
    			} catch (GooglePlayServicesNotAvailableException e) {
    				Log.d("mt", String.valueOf(e.getMessage()));
    			} catch (IllegalStateException e) {
    				e.printStackTrace();
    				Log.d("mt", String.valueOf(e.getMessage()));
    			} catch (GooglePlayServicesRepairableException e) {
    				e.printStackTrace();
    				Log.d("mt", String.valueOf(e.getMessage()));
    			}
    			String advertId = "";
    			if (adInfo != null) {
    				advertId = adInfo.getId();
    			} else {
    				// 広告IDが取得出来ない例外が発生したとき
    				advertId = UUID.randomUUID().toString();
    			}
                return advertId;
    		}
    		
    		@Override
    		protected void onPostExecute(String adid) {
    			UnityPlayer.UnitySendMessage(advertisersTarget, advertisersFuncName, adid);
    		}
    	};
    	task.execute();
    	
    	// Always returns an empty string at once; the real ID arrives later through
    	// UnitySendMessage.
    	return "";
    }
    
    /**
     * Opens a connection to the URL in value[0], reads at most 2048 bytes of the response and
     * discards them. The result is always null, and failures are swallowed, so nothing reaches
     * onPostExecute.
     */
    public class AsyncJob extends AsyncTask<String, String, String> {
        private WebViewActivity _main;

        public AsyncJob(WebViewActivity main) {
           this._main = main;
        }

        @Override
        protected String doInBackground(String... value) {
           String registUrl = value[0];
           URL u;
           try{
        	   u = new URL(registUrl);
        	   HttpURLConnection http = (HttpURLConnection)u.openConnection();
        	   InputStream isText = http.getInputStream();
        	   byte[] bText = new byte[2048];
        	   isText.read(bText);
        	   isText.close();
        	   http.disconnect();
           }catch(Exception e){
              return null;
           }

           return null;
        }
        @Override
        protected void onProgressUpdate(String... values) {

        }
        @Override
        protected void onPostExecute(String result) {
        }
     }
}
