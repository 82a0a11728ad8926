/*
 * Static helpers for the ad SDK. They build the ad request URL from a configurable base, the
 * manifest media ID, the locale and the time zone. They also check network permissions and
 * connectivity, derive and store a hashed device key, and load localized messages from asset
 * property files. getDeviceKey opens the database through openDatabase and closes it before
 * returning.
 */
package net.belvevo.belvevoAdnet.util;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import java.net.URLEncoder;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;

import net.belvevo.belvevoAdnet.config.AdnetComponent;
import net.belvevo.belvevoAdnet.db.AdnetDatabase;
import net.belvevo.belvevoAdnet.sdk.Sha256Hasher;

/**
 * ユーティリティ。<BR>
 * SDK用のユーティリティを保有する。<br/>
 * @hide
 */
public final class AdnetUtils implements AdnetComponent {
	/**
	 * Shared by every getMessage call. Each call loads a file into it again, so keys from earlier
	 * loads remain and keys with the same name are overwritten.
	 */
	private static Properties messageProperties = new Properties();
	private static final String TAG = "AdnetSdkUtil";

	/**
	 * 広告取得URLを構築する。<br/>
	 * @param ctx Application context
	 * @param mediaId
	 * @return Ad url
	 */
	public static String buildAdUrl(final Context ctx, String mediaId) {
		// The base comes from the system property belvevo.adnet.url when it is set, otherwise from
		// the built-in default. AD_XML_PATH from AdnetComponent is appended before the
		// placeholders are replaced.
		final StringBuilder url = new StringBuilder(System.getProperty("belvevo.adnet.url", "https://ads.example/sp/xml/"));
		// Every occurrence of each placeholder is replaced with a URL-encoded value. A null
		// mediaId falls back to getMediaId, which may give an empty string. For example, the time
		// zone Asia/Tokyo becomes Asia%2FTokyo.
		final String translatedUrl =
			url.append(AD_XML_PATH).toString().replaceAll("%%MEDIA_ID%%", URLEncoder.encode(mediaId==null ? getMediaId(ctx) : mediaId)).
			    replaceAll("%%lang%%", URLEncoder.encode(Locale.getDefault().toString())).
			    replaceAll("%%area%%", URLEncoder.encode(TimeZone.getDefault().getID()));
		return translatedUrl;

	}
	
	/**
	 * 必要なパーミッションが無い場合、警告メッセージを表示する。
	 * @param ctx
	 * @param parent 警告を追加するView
	 */
	public static void showPermissionWarning(final Context ctx, final ViewGroup parent) {
		final PackageManager pm = ctx.getPackageManager();
		final String pkgName = ctx.getPackageName(); 
		boolean sdkCondition = true;
		// The warning appears if either INTERNET or ACCESS_NETWORK_STATE is denied to the host
		// package; both must be granted to skip it.
		if (pm.checkPermission(Manifest.permission.INTERNET, pkgName) == PackageManager.PERMISSION_DENIED
			|| pm.checkPermission(Manifest.permission.ACCESS_NETWORK_STATE, pkgName) == PackageManager.PERMISSION_DENIED) {
			sdkCondition = false;
		}
		if (!sdkCondition) {
			TextView tv = new TextView(ctx);
			// The text is "[1003]" followed by the localized message, or an empty string if the
			// message file cannot be read.
			tv.setText(AdnetUtils.getMessage(ctx, "1003"));
			tv.setTextColor(Color.RED);
			parent.addView(tv);
		}
	}
	
	/**
	 * ネットワークが接続されているかを返す。
	 * @return boolean
	 */
	public static boolean isNetworkConnected(Context ctx) {
		final ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
		return (null != netInfo && netInfo.isConnected());
	}

	/**
	 * データベースからデバイスキーを取得する。<br/>
	 * DB値が無い場合はANDROID_ID（無効ならMACアドレス）から生成して保存する。生成できない場合はnullを返す。
	 * @param ctx
	 * @return deviceKey
	 */
	public static synchronized String getDeviceKey(Context ctx) {
		// Synchronized on the class, so two threads cannot both miss the stored key and generate
		// and insert it at the same time.
		final AdnetDatabase dbHelper = openDatabase(ctx);
		String deviceKey = dbHelper.selectDeviceKey();
		try {
			if (null == deviceKey) {
				String androidId =Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
				// An ANDROID_ID that is null, empty or equal to this fixed value is not used, and
				// the Wi-Fi MAC address is tried instead.
				if (null == androidId || "".equals(androidId) || "9774d56d682e549c".equals(androidId)) {
					WifiManager wifiMan = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
					WifiInfo wifiInf = wifiMan.getConnectionInfo();
					androidId = wifiInf.getMacAddress();
					if (null == androidId || "".equals(androidId)) { 
						// Nothing is stored on this path, so the next call tries again; the
						// finally block still closes the database.
						return null; 
					}
				}
				// Only the hash is stored and returned, never the raw identifier, so later calls
				// find it through selectDeviceKey.
				deviceKey = new Sha256Hasher().hash(androidId);
				final ContentValues values = new ContentValues();
				values.put("devicekey", deviceKey);
				dbHelper.insertOrUpdate("tbl_devicekey", null, values, "devicekey= ?", new String[] {deviceKey});
				return deviceKey;
			} else {
				return deviceKey;
			}
		} finally {
			if (null != dbHelper) {
				dbHelper.closeDatabase();
			}
		}
	}
	
	/**
	 * ロケールに応じたメッセージファイルから、指定キーのメッセージを取得する。
	 * @param ctx
	 * @param id メッセージキー
	 * @return "[キー]メッセージ"。読み込みに失敗した場合は空文字。
	 */
	private static String getMessage(final Context ctx, final String id) {
		
		new StringBuilder("getMessage: key is ").append(id);

		String msg = "";
		try {
			// Only an exact match with ja_JP selects the Japanese file. Any other default locale,
			// including plain ja, uses the English file.
			if (Locale.getDefault().equals(Locale.JAPAN)) {
				messageProperties.load(ctx.getResources().getAssets().open("belvevo_adnet_message_jp.properties"));
			} else {
				messageProperties.load(ctx.getResources().getAssets().open("belvevo_adnet_message_en.properties"));
			}

			// A key missing from the loaded properties still yields "[id]" with nothing after it.
			msg = "[" + id + "]" + (null != messageProperties.getProperty(id) ? messageProperties.getProperty(id) : "");
		} catch (Exception e) {
			// Any failure, such as a missing asset file, leaves msg empty.
			new StringBuilder("2002:").append(e.getMessage());
		}
		return msg;
	}
	
	/**
	 * Adnetのデータベースをオープンする。
	 * @param ctx
	 * @return Adnetデータベースヘルパ
	 */
	public static AdnetDatabase openDatabase(final Context ctx) {
		AdnetDatabase dbHelper = AdnetDatabase.getInstance(ctx);
		// The helper from getInstance is opened only when it is not already open, so repeated
		// calls reuse an open database.
		if (!dbHelper.isDatabaseOpen()) {
			dbHelper.openDatabase();
		}
		return dbHelper;
	}
	
	/**
	 * 接続しているネットワークのタイプを返す。
	 * 3GあるいはWiFiのみ対応。
	 * @return 3G、あるいはWiFi。それ以外は空文字を返す。
	 */
	private static String getNetworkType(Context ctx) {
		final ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
		if (null == netInfo) {
			return "";
		}
		// Type names are compared in lower case: WIFI gives wifi, MOBILE gives 3g, and any other
		// type, such as ETHERNET, gives an empty string.
		return (netInfo.getTypeName().toLowerCase().equals("wifi")
				? "wifi" : (netInfo.getTypeName().toLowerCase().equals("mobile") ? "3g" : ""));
	}
	
	/**
	 * メディアIDを取得する。
	 * 取得できなかった場合は空文字を返す。
	 * @param ctx
	 * @return メディアID。
	 */
	private static String getMediaId(final Context ctx) {
		String applicationMediaId = "";
		try {
			final PackageManager packageManager = ctx.getPackageManager(); 
		    final String packageName= ctx.getPackageName(); 
		    final ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA); 
		    final Object mediaIdReal = appInfo.metaData.get("MEDIA_ID");
		    // A null metaData throws and is caught, giving an empty string. An integer value of
		    // 123 becomes 0000000123. A non-integer value makes String.format throw, which also
		    // ends in the empty string.
		    if (null != mediaIdReal) {
		    	// ゼロパディングを付加する
		    	applicationMediaId = String.format("%1$010d", mediaIdReal);
		    }
		} catch (Throwable t) {
			new StringBuilder("getMediaId : Throwable is ").append(t);
		}
		
		return applicationMediaId;
		
	}
	
	/**
	 * Returns versionName of the host package, or an empty string when it is null or the lookup
	 * throws.
	 */
	private static String getApplicationVersion(final Context ctx) {
		String applicationVersion = "";
		try {
			final PackageManager packageManager = ctx.getPackageManager(); 
		    final String packageName= ctx.getPackageName(); 
		    final PackageInfo appInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
		    if (null != appInfo.versionName) {
		    	applicationVersion = appInfo.versionName.toString();
		    }
		} catch (Throwable t) {
			new StringBuilder("getApplicationVersion : Throwable is ").append(t);
		}
		return applicationVersion;
	}
	
}
