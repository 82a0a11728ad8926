/*
 * Resizes a WebView once, after its content is first drawn. On the first picture callback it sets
 * the layout height to fill the parent and turns on overlaid vertical scrollbars.
 */
package net.belvevo.belvevoAdnet.webview.listener;

import android.graphics.Picture;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * WebViewのコンテンツを描画したあとにWebViewのサイズを変更するListener。
 * @hide
 */
public final class WebViewFullHeightListener implements WebView.PictureListener {

	private static final String TAG = "WebViewDrawListener";
	
	/**
	 * Set after the first resize, so later picture callbacks from redraws leave the layout
	 * untouched.
	 */
	private boolean resized = false;

	/* (非 Javadoc)
	 * @see android.webkit.WebView.PictureListener#onNewPicture(android.webkit.WebView, android.graphics.Picture)
	 */
	@Override
	public final void onNewPicture(final WebView webview, final Picture picture) {
		// 描画後に一度だけ高さを変える
		if (!resized) {
			new StringBuilder(String.valueOf(picture.getHeight())).append(":").
		                     append(webview.getLayoutParams().height);
			ViewGroup.LayoutParams wvlp = webview.getLayoutParams();
			wvlp.height = android.view.ViewGroup.LayoutParams.FILL_PARENT;
			webview.setLayoutParams(wvlp);
			webview.setVerticalScrollbarOverlay(true);
			resized = true;
		}
	}
}
