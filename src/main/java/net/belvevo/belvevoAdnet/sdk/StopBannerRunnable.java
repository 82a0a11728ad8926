/*
 * Teardown posted by stopBanner: blanks and hides each web view that exists, and, while the host
 * still holds a banner thread, clears the shared static settings and drops that reference, so
 * repeated stops skip that step.
 */
package net.belvevo.belvevoAdnet.sdk;

final class StopBannerRunnable implements Runnable {
    private BannerThread owner;

    StopBannerRunnable(BannerThread bannerThread) {
        owner = bannerThread;
    }

    @Override
    public final void run() {
        if (owner.host.webView != null)
            BannerThread.deleteBannerView(owner.host.webView);
        if (owner.host.secondWebView != null)
            BannerThread.deleteBannerView(owner.host.secondWebView);
        if (owner.host.bannerThread != null) {
            BelvevoAdnetStaticData.setXmlSettings(null);
            owner.host.bannerThread = null;
        }
    }
}
