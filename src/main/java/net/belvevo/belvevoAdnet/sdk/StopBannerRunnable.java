package net.belvevo.belvevoAdnet.sdk;

final class StopBannerRunnable implements Runnable {
    private BannerController2 owner;

    StopBannerRunnable(BannerController2 controller) {
        owner = controller;
    }

    @Override
    public final void run() {
        if (owner.host.webView != null)
            BannerController2.deleteBannerView(owner.host.webView);
        if (owner.host.secondWebView != null)
            BannerController2.deleteBannerView(owner.host.secondWebView);
        if (owner.host.bannerThread != null) {
            BelvevoAdnetStaticData.setXmlSettings(null);
            owner.host.bannerThread = null;
        }
    }
}
