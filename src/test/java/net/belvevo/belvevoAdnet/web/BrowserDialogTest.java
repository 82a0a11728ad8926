/*
 * Checks where a tapped ad link opens: a dialog holding an in-app WebView, or an ACTION_VIEW
 * intent to another app. Taps call the banner WebView's client directly, and the dialog's buttons
 * are found by their position in its layout, so reordering that layout breaks these tests.
 */
package net.belvevo.belvevoAdnet.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import net.belvevo.belvevoAdnet.AdnetTestBase;
import net.belvevo.belvevoAdnet.sdk.BelvevoAdnetView;
import net.belvevo.belvevoAdnet.util.AdnetUtils;

public class BrowserDialogTest extends AdnetTestBase {

    /** Shows a banner and returns its WebView, whose client gets the taps. */
    private WebView banner() throws Exception {
        final BelvevoAdnetView view = new BelvevoAdnetView(activity, "123");
        show(view);
        waitFor("the ad", () -> view.getChildCount() == 2);
        return (WebView) view.getChildAt(0);
    }

    /** The WebView taps the link: the banner's WebViewClient decides where it opens. */
    private static void tap(final WebView webView, final String url) {
        // Calls the client directly instead of simulating a touch; its return value is not
        // checked.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    /** The dialog's layout: buttons line, WebView, back/forward/reload/browser line. */
    private static ViewGroup layout(final Dialog dialog) {
        // The content frame's first child is the dialog's own root layout.
        return (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    private String nextOpened() {
        // Takes the next Intent the Activity started; each call consumes one.
        final Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void opensOneInAppBrowserWithTheDeviceKey() throws Exception {
        final WebView webView = banner();
        tap(webView, server.url() + "click?did=1");

        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        final WebView page = (WebView) layout(dialog).getChildAt(1);
        // The dialog loads the link with its did value replaced by the device key.
        assertEquals(server.url() + "click?did=" + AdnetUtils.getDeviceKey(activity), shadowOf(page).getLastLoadedUrl());

        // While a dialog is showing, another tap opens no second one.
        tap(webView, server.url() + "other");
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        ((ViewGroup) layout(dialog).getChildAt(0)).getChildAt(0).performClick();
        assertFalse(dialog.isShowing());
        tap(webView, server.url() + "other");
        assertEquals(2, ShadowDialog.getShownDialogs().size());

        ShadowDialog.getLatestDialog().onBackPressed();
        // Back also dismisses it; idling lets queued work run before the next tap.
        shadowOf(Looper.getMainLooper()).idle();
        tap(webView, server.url() + "other");
        assertEquals(3, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void opensTheExternalBrowserForModeOneBrOneAndMarket() throws Exception {
        final WebView webView = banner();
        // A br=1 parameter sends the link to another app unchanged, and a market: link does the
        // same.
        tap(webView, server.url() + "click?a=b&br=1");
        assertEquals(server.url() + "click?a=b&br=1", nextOpened());
        tap(webView, "market://details?id=net.example");
        assertEquals("market://details?id=net.example", nextOpened());

        // With browser set to 1, even a plain link opens outside; a second banner is built so it
        // reads this answer.
        server.answer = "<ad><browser>1</browser><adHtml>ad</adHtml></ad>";
        tap(banner(), server.url() + "click");
        assertEquals(server.url() + "click", nextOpened());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void dialogSendsMarketLinksAndItsPageOutAndCloses() throws Exception {
        final WebView webView = banner();
        tap(webView, server.url() + "click");
        Dialog dialog = ShadowDialog.getLatestDialog();
        final WebView page = (WebView) layout(dialog).getChildAt(1);
        // A market: link inside the dialog's page goes to another app and closes the dialog.
        tap(page, "market://details?id=net.example");
        assertEquals("market://details?id=net.example", nextOpened());
        assertFalse(dialog.isShowing());

        tap(webView, server.url() + "page");
        dialog = ShadowDialog.getLatestDialog();
        ((ViewGroup) layout(dialog).getChildAt(2)).getChildAt(3).performClick();
        assertEquals(server.url() + "page", nextOpened());
        assertFalse(dialog.isShowing());
    }
}
