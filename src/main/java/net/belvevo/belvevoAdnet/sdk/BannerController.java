/*
 * Holds the state for one banner ad slot and starts a BannerThread that drives it. A caller gets
 * an instance from create(), may set the media id, and then calls startBanner with a context and a
 * container view. start() takes the same path but passes a null container. While a thread
 * reference is held, later starts only replace container and context, and stop() forwards to that
 * thread's stopBanner.
 */
package net.belvevo.belvevoAdnet.sdk;

import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;
import android.webkit.WebView;

import net.belvevo.belvevoAdnet.config.AdnetComponent;
import net.belvevo.belvevoAdnet.sdk.settings.AdSettings;

/**
 * バナーコントローラ
 */
public final class BannerController extends BelvevoAdnetStaticData implements AdnetComponent {

    String mediaId;

    WebView webView = null;
    WebView secondWebView = null;
    /**
     * Copied once when the controller is constructed, so it stays null if no settings were stored
     * before create() and does not follow later setXmlSettings calls.
     */
    AdSettings xmlSettings = BelvevoAdnetStaticData.getXmlSettings();

    Context context;

    /**
     * One handler is shared by every controller; the no-argument constructor binds it to the
     * looper of the thread that first loads this class.
     */
    static final Handler handler = new Handler();

    BannerThread bannerThread = null;
    ViewGroup container = null;
    boolean bannerSwitchFlag;
    private static final String TAG = "BelvevoAdnetBanner";
    String settingUrl;

    private BannerController() {
    }

    public static BannerController create() {
        return new BannerController();
    }

    public final void start(final Context aContext) {
        this.startBanner(aContext, null);
    }

    public final void startBanner(final Context aContext, final ViewGroup aContainer) {

        this.container = aContainer;
        this.context = aContext;

        this.startBannerThread();
    }

    /**
     * 全パターンで通る startメソッドのメッセージ送信時には必ずstartBannerThreadを通る
     */
    private void startBannerThread() {

        new StringBuilder("startBannerThread : mBannerThread is ").append(this.bannerThread);

        // The null check stops repeated starts from spawning a second banner thread.
        if (this.bannerThread == null) {

            this.bannerSwitchFlag = false;

            this.bannerThread = new BannerThread(this);
            // The banner thread runs two steps above normal priority.
            this.bannerThread.setPriority(Thread.NORM_PRIORITY + 2);
            this.bannerThread.start();

        }
    }

    public final void setMediaId(final String aMediaId) {
        new StringBuilder("setMediaId : mediaId is ").append(aMediaId);

        this.mediaId = aMediaId;
    }

    public final void stop() {
        if (this.bannerThread != null) {
            this.bannerThread.stopBanner();
        }
    }

}
