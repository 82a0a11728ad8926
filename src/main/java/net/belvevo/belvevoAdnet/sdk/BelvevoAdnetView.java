/*
 * Embeds a banner in a RelativeLayout. Each constructor takes an optional media id (from the
 * MEDIA_ID attribute when inflated from XML) and calls init. init opens the database, creates a
 * BannerController and starts it with this view as its container. After that, window visibility
 * drives the controller: GONE stops it, and every VISIBLE after the first restarts it and lets the
 * in-app browser dialog open again.
 */
package net.belvevo.belvevoAdnet.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import net.belvevo.belvevoAdnet.config.AdnetComponent;
import net.belvevo.belvevoAdnet.db.AdnetDatabase;
import net.belvevo.belvevoAdnet.web.BrowserDialog;

public class BelvevoAdnetView extends RelativeLayout implements AdnetComponent {

	private BannerController banner = null;

	private AdnetDatabase storage;

	/**
	 * Set to true by BrowserDialog when the user sends the current page to the external browser.
	 */
	public static boolean browserOpened = false;

	/**
	 * The first VISIBLE event does not restart the banner, because init has already started it.
	 */
	private boolean isFirstVisibility = true;

	private String mediaId;
	private String pendingId;

	public BelvevoAdnetView(final Context context, final AttributeSet attr) {
		super(context, attr);
		// A null namespace looks the attribute up without a namespace, so the layout XML must
		// write MEDIA_ID with no prefix.
		mediaId = attr.getAttributeValue(null, "MEDIA_ID");
		init(context, mediaId);
	}

	public BelvevoAdnetView(final Context context) {
		super(context);
		init(context, null);
	}

	public BelvevoAdnetView(final Context context, final String aMediaId) {
		super(context);
		mediaId = aMediaId;
		init(context, mediaId);
	}

	public void init(final Context aContext, final String aMediaId) {
		new StringBuilder("init : mediaId is ").append(aMediaId);

		try {

			// データベースのインスタンスを取得
			if (this.storage == null) {
				// ここでコネクションを開いた場合は
				// 必ず最後にcloseすること
				this.storage = AdnetDatabase.open(aContext);
			}

			this.banner = BannerController.create();
			if (aMediaId != null) {
				banner.setMediaId(aMediaId);
			}
			// Any Throwable from setup is caught below, so the constructor never propagates a
			// banner failure to the layout.
			banner.startBanner(aContext, this);

		} catch (Throwable t) {
			new StringBuilder("init : Throwable is ").append(t);
		} finally {
			// コネクションを閉じる
			// close()のタイミング要注意
			if (this.storage != null) {
				this.storage.close();
			}
		}

	}

	@Override
	protected void onWindowVisibilityChanged(final int visibility) {

		new StringBuilder("onWindowVisibilityChanged : visibility is ").append(visibility);

		try {
			if (visibility == View.GONE) {

				try {

					this.banner.stop();

				} catch (Throwable t) {
					new StringBuilder("onWindowVisibilityChanged : Throwable is ").append(t);
				}

			} else if (visibility == View.VISIBLE) {

				try {

					if (!isFirstVisibility) {
						this.banner.start(this.getContext());
					} else {
						isFirstVisibility = false;
					}

					// ダイアログ表示可否フラグのクリア
					BrowserDialog.setCanShowDialog(true);

				} catch (Throwable t) {
					new StringBuilder("onWindowVisibilityChanged : Throwable is ").append(t);
				}

			}
		} finally {
			this.storage.close();
		}
	}

}
