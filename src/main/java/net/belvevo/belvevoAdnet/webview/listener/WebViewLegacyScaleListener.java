/*
 * Sets a WebView's height once to the drawn content height times its scale, but only on OS
 * releases whose version string starts with 1.5, 1.6 or 2.1. On any other release the callback
 * does nothing.
 */
package net.belvevo.belvevoAdnet.webview.listener;

import android.graphics.Picture;
import android.os.Build;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * WebViewのコンテンツを描画したあとにWebViewのサイズを変更するListener。
 * @hide
 */
public final class WebViewLegacyScaleListener implements WebView.PictureListener {

	private static final String TAG = "WebViewDrawListener";
	
	private boolean resized = false;

	/* (非 Javadoc)
	 * @see android.webkit.WebView.PictureListener#onNewPicture(android.webkit.WebView, android.graphics.Picture)
	 */
	@Override
	public final void onNewPicture(final WebView webview, final Picture picture) {
		// 旧バージョンのOSでは描画内容の高さに合わせてWebViewの高さを変える
		String version=Build.VERSION.RELEASE;
		// Prefix match on the release string: 2.1-update1 matches, while 2.2 or 2.10 do not.
		if (version.startsWith("1.5") || version.startsWith("1.6")
				|| version.startsWith("2.1")) {
			if (!resized) {
				new StringBuilder(String.valueOf(picture.getHeight())).append(":").
			                     append(webview.getLayoutParams().height);
				ViewGroup.LayoutParams wvlp = webview.getLayoutParams();
				// A zero-height picture leaves resized false, so a later picture with content can
				// still set the height.
				if (0 != picture.getHeight()) {
					// For example, a picture height of 400 at scale 1.5 gives 600; the cast drops
					// any fraction.
					wvlp.height = (int) (picture.getHeight() * webview.getScale());
					webview.setLayoutParams(wvlp);
					webview.setVerticalScrollbarOverlay(true);
					resized = true;
				}
			}
		}
	}
}
