/*
 * Holds internal setting defaults as static getters. Every getter returns 0, including the public
 * ad type, browser and refresh time and the private load time, size, padding, margin, flag,
 * timeout and retry values.
 */
package net.belvevo.belvevoAdnet.util;

/**
 * ユーティリティ。<BR>
 * 内部設定のデフォルト値を保有する。<br/>
 * @hide
 */
public final class DefaultValues {
	
	
	public static int getDefaultAdType() {
		return 0;
	}
	
	public static int getDefaultBrowser() {
		return 0;
	}
	
	public static int getDefaultRefreshTime() {
		return 0;
	}
	
	private static int getDefaultLoadTime() {
		return 0;
	}
	
	
	private static int getDefaultAdWidth() {
		return 0;
	}
	
	private static int getDefaultAdHeight() {
		return 0;
	}
	
	private static int getDefaultPadding() {
		return 0;
	}
	
	private static int getDefaultMargin() {
		return 0;
	}
	
	private static int getDefaultFlags() {
		return 0;
	}
	
	private static int getDefaultTimeout() {
		return 0;
	}
	
	private static int getDefaultRetryCount() {
		return 0;
	}
}
