/*
 * Runs a banner that rotates between two web views. run() on this thread reads the settings and
 * posts BannerInitTask; after that a daemon Timer fires LoadTimerTask and RefreshTimerTask, which
 * post back to BannerController.handler to load a banner and swap views. These fields and
 * host.bannerSwitchFlag are touched from this thread, the timer thread and the handler thread.
 */
package net.belvevo.belvevoAdnet.sdk;

import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;

import net.belvevo.belvevoAdnet.web.BrowserDialog;
import net.belvevo.belvevoAdnet.util.AdnetUtils;
import net.belvevo.belvevoAdnet.webview.listener.WebViewLegacyScaleListener;

import java.util.Timer;
import java.util.TimerTask;

final class BannerThread extends Thread {
    BannerController host;
    /**
     * Ms from scheduling to the load task; zero or less schedules none, and RefreshRunnable loads
     * at switch time instead.
     */
    int loadTime;
    /**
     * Refresh period in ms, the settings value times 1000.
     */
    int refreshTime;
    /**
     * scheduleTimers schedules nothing while this is false; stopBanner clears it.
     */
    boolean active;
    TimerTask loadTask;
    TimerTask refreshTask;
    Timer timer;

    BannerThread(BannerController controller) {
        host = controller;
    }

    private String applyUserInfo(String adHtml) {
        new StringBuilder("addUserInfo : adHtml is ").append(adHtml);
        String html = adHtml;
        BelvevoAdnetUserInfo userInfo = BelvevoAdnetUserInfo.getInstance(host.context);
        if (userInfo != null)
            html = adHtml.replaceAll("%%age%%", userInfo.getAgeWithString()).replaceAll("%%gen%%", userInfo.getGenderWithString());
        return html;
    }

    /**
     * Leaves the view hidden and transparent with JavaScript on, and adds it to the container when
     * there is one.
     */
    void initBannerView(WebView webview) {
        new StringBuilder("initAdBanner : webView is ").append(webview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setVerticalScrollbarOverlay(true);
        webview.setPictureListener(new WebViewLegacyScaleListener());
        webview.setVisibility(View.GONE);
        webview.setBackgroundColor(Color.TRANSPARENT);
        if (host.container != null)
            host.container.addView(webview);
    }

    void createWebViews() {
        host.webView = new WebView(host.context);
        host.secondWebView = new WebView(host.context);
    }

    /**
     * Blanks the content, drops focus and hides the view; the view stays in its container.
     */
    static void deleteBannerView(WebView webview) {
        new StringBuilder("deleteAdBanner : webView is ").append(webview);
        webview.loadDataWithBaseURL(null, "", "text/html", "UTF-8", null);
        webview.clearFocus();
        webview.setVisibility(View.GONE);
    }

    /**
     * Targets webView when bannerSwitchFlag is false and secondWebView when true, the same mapping
     * switchBanner uses to pick which view to show.
     */
    void loadBanner() {
        new StringBuilder("loadAdBanner : mBannerSwitchFlg is ").append(host.bannerSwitchFlag);
        WebView webview;
        if (!host.bannerSwitchFlag)
            webview = host.webView;
        else
            webview = host.secondWebView;
        webview.setWebViewClient(new BrowserDialog(host.xmlSettings));
        String adHtml;
        String html;
        // Placeholders are replaced only when both appear and user info is available; otherwise
        // the HTML loads unchanged.
        if (host.xmlSettings.getAdHtml().indexOf("%%age%%") != -1 && host.xmlSettings.getAdHtml().indexOf("%%gen%%") != -1) {
            adHtml = host.xmlSettings.getAdHtml();
            new StringBuilder("addUserInfo : adHtml is ").append(adHtml);
            html = adHtml;
            BelvevoAdnetUserInfo userInfo = BelvevoAdnetUserInfo.getInstance(host.context);
            if (userInfo != null)
                html = adHtml.replaceAll("%%age%%", userInfo.getAgeWithString()).replaceAll("%%gen%%", userInfo.getGenderWithString());
        } else {
            html = host.xmlSettings.getAdHtml();
        }
        webview.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    /**
     * Tasks are one-shot, so each refresh must call this again; the load task is skipped when
     * loadTime is zero or negative.
     */
    void scheduleTimers() {
        new StringBuilder("setTimer : LoadTime is ").append(loadTime).append(" RefreshTime is ").append(refreshTime).append(" mActive is ").append(active);
        if (active) {
            if (loadTime > 0) {
                loadTask = new LoadTimerTask(this);
                timer.schedule(loadTask, loadTime);
            }
            refreshTask = new RefreshTimerTask(this);
            timer.schedule(refreshTask, refreshTime);
        }
    }

    private void scheduleLoadTimer() {
        loadTask = new LoadTimerTask(this);
        timer.schedule(loadTask, loadTime);
    }

    private void scheduleRefreshTimer() {
        refreshTask = new RefreshTimerTask(this);
        timer.schedule(refreshTask, refreshTime);
    }

    /**
     * Shows the view loadBanner targets for the current flag, hides the other, then flips the flag
     * so the next load goes to the view just hidden.
     */
    void switchBanner() {
        new StringBuilder("switchAdBanner : mBannerSwitchFlg is ").append(host.bannerSwitchFlag);
        if (host.bannerThread != null) {
            if (host.bannerThread.getPriority() != Thread.NORM_PRIORITY)
                host.bannerThread.setPriority(Thread.NORM_PRIORITY);
            if (!host.bannerSwitchFlag) {
                host.webView.setVisibility(View.VISIBLE);
                host.secondWebView.setVisibility(View.GONE);
                host.bannerSwitchFlag = true;
            } else {
                host.secondWebView.setVisibility(View.VISIBLE);
                host.webView.setVisibility(View.GONE);
                host.bannerSwitchFlag = false;
            }
        } else {
            if (!host.bannerSwitchFlag) {
                host.webView.setVisibility(View.VISIBLE);
                host.secondWebView.setVisibility(View.GONE);
                host.bannerSwitchFlag = true;
            } else {
                host.secondWebView.setVisibility(View.VISIBLE);
                host.webView.setVisibility(View.GONE);
                host.bannerSwitchFlag = false;
            }
        }
    }

    /**
     * Cancels and nulls both tasks but leaves the timer running for reuse; called on the timer
     * thread by RefreshTimerTask and by stopBanner.
     */
    final void cancelTimers() {
        if (loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
    }

    /**
     * Clearing active first means a refresh already posted to the handler schedules nothing
     * further.
     */
    public final void stopBanner() {
        active = false;
        cancelTimers();
        BannerController.handler.post(new StopBannerRunnable(this));
    }

    /**
     * Empty or missing HTML, or no settings at all, stops the banner instead of posting
     * BannerInitTask.
     */
    @Override
    public final void run() {
        active = true;
        AdnetUtils.showPermissionWarning(host.context, host.container);
        host.settingUrl = AdnetUtils.buildAdUrl(host.context, host.mediaId);
        host.xmlSettings = BannerController.getXmlSettings(host.settingUrl);
        if (host.xmlSettings != null)
            if (host.xmlSettings.getAdHtml() != null && !host.xmlSettings.getAdHtml().equals("")) {
                // For example, 30 becomes 30000 ms; with a load time of 5000 the load task fires
                // at 25000 ms, and a load time above 30000 gives a negative value that schedules
                // no load task.
                refreshTime = host.xmlSettings.getRefreshTime() * 1000;
                loadTime = host.xmlSettings.getLoadTime();
                // the next banner is loaded this many ms before the refresh
                if (loadTime != 0)
                    loadTime = refreshTime - loadTime;
                BannerController.handler.post(new BannerInitTask(this));
            } else
                stopBanner();
        else {
            new StringBuilder("run : mSettingXml is null mSettingUrl is ").append(host.settingUrl);
            stopBanner();
        }
    }
}
