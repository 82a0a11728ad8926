/*
 * Posted by BannerThread.run once settings arrive; it prepares both web views, loads the first
 * banner, shows the first view and starts refresh timing.
 */
package net.belvevo.belvevoAdnet.sdk;

import android.view.View;

import java.util.Timer;

final class BannerInitTask implements Runnable {
    private BannerThread owner;

    BannerInitTask(BannerThread bannerThread) {
        owner = bannerThread;
    }

    @Override
    public final void run() {
        if (owner.host.webView == null && owner.host.secondWebView == null)
            owner.createWebViews();
        owner.initBannerView(owner.host.webView);
        owner.initBannerView(owner.host.secondWebView);
        owner.loadBanner();
        owner.host.webView.setVisibility(View.VISIBLE);
        // With no positive refresh time no timer is created, so the first banner stays up.
        if (owner.refreshTime > 0) {
            owner.timer = new Timer(true);
            owner.scheduleTimers();
        }
    }
}
