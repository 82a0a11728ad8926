/*
 * Drives BelvevoAdnetView against the test server: each test builds a view for media 123, runs the
 * main looper until the view has children, then checks the ad request and which of the view's two
 * WebViews shows what HTML. Tests that set server.answer replace the default ad, which refreshes
 * every 3 seconds and carries age and gender placeholders.
 */
package net.belvevo.belvevoAdnet.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;

import net.belvevo.belvevoAdnet.AdnetTestBase;

public class BannerTest extends AdnetTestBase {

    @Test
    public void showsTheServedAdWithTheUserInfo() throws Exception {
        // Both defaults reach the request: en_US becomes lang, and the zone id becomes area with
        // its slash encoded as %2F.
        Locale.setDefault(Locale.US);
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        BelvevoAdnetUserInfo.getInstance(activity).setAge(30);
        BelvevoAdnetUserInfo.getInstance(activity).setGender(BelvevoAdnetUserInfo.GENDER_FEMALE);

        final BelvevoAdnetView view = new BelvevoAdnetView(activity, "123");
        show(view);
        waitFor("the ad", () -> view.getChildCount() == 2);

        assertEquals("/sp/xml/ad.xml?mid=123&lang=en_US&area=Asia%2FTokyo", server.requests.get(0));
        final WebView webView = (WebView) view.getChildAt(0);
        assertEquals(View.VISIBLE, webView.getVisibility());
        // The served HTML ends with the age and gender placeholders, so this checks they were
        // filled from the user info, with the female gender appearing as 1.
        assertTrue(shown(webView), shown(webView).endsWith("Belvevo ad for media 123</a> (age 30, gender 1)"));
    }

    @Test
    public void rotatesOnTheRefreshTime() throws Exception {
        // A one-second refresh time makes the view switch WebViews well within the ten-second
        // wait.
        server.answer = "<ad><refreshTime>1</refreshTime><loadTime>500</loadTime><adHtml>rotating ad</adHtml></ad>";
        final BelvevoAdnetView view = new BelvevoAdnetView(activity, "123");
        show(view);
        waitFor("the ad", () -> view.getChildCount() == 2);
        final WebView first = (WebView) view.getChildAt(0);
        final WebView second = (WebView) view.getChildAt(1);
        assertEquals(View.GONE, second.getVisibility());

        // Rotation shows the hidden WebView with the new ad and hides the one that was showing.
        waitFor("the other WebView", () -> second.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, first.getVisibility());
        assertEquals("rotating ad", shown(second));
    }

    @Test
    public void stopsWhenGoneAndStartsAgainWhenVisible() throws Exception {
        final BelvevoAdnetView view = new BelvevoAdnetView(activity, "123");
        show(view);
        waitFor("the ad", () -> view.getChildCount() == 2);
        final WebView first = (WebView) view.getChildAt(0);
        final WebView second = (WebView) view.getChildAt(1);

        // Hiding the window empties both WebViews and hides the second.
        view.dispatchWindowVisibilityChanged(View.GONE);
        waitFor("empty WebViews", () -> "".equals(shown(first)) && second.getVisibility() == View.GONE);
        assertEquals("", shown(second));

        view.dispatchWindowVisibilityChanged(View.VISIBLE);
        waitFor("the ad again", () -> shown(first).contains("Belvevo ad"));
        // One ad request each time the view became visible, and restarting adds no WebViews.
        assertEquals(2, requests("/sp/xml/"));
        assertEquals(2, view.getChildCount());
    }

    @Test
    public void warnsWithoutTheNetworkPermissions() throws Exception {
        Locale.setDefault(Locale.US);
        // Only INTERNET is requested, so the view finds a network permission missing and shows a
        // red warning instead of an ad; the US locale fixes the warning's language.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .requestedPermissions = new String[] {Manifest.permission.INTERNET};
        final BelvevoAdnetView view = new BelvevoAdnetView(activity, "123");
        waitFor("the warning", () -> view.getChildCount() > 0);

        final TextView warning = (TextView) view.getChildAt(0);
        assertTrue(warning.getText().toString(), warning.getText().toString().startsWith("[1003]The app lacks"));
        assertEquals(Color.RED, warning.getCurrentTextColor());
    }

    @Test
    public void showsNoAdForAnEmptyAdOrNoAnswer() throws Exception {
        server.answer = "<ad><refreshTime>1</refreshTime><adHtml></adHtml></ad>";
        final BelvevoAdnetView empty = new BelvevoAdnetView(activity, "123");
        waitFor("the ad request", () -> requests("/sp/xml/") == 1);
        // Nothing listens on port 1 of the loopback address, so the second view's request fails.
        System.setProperty("belvevo.adnet.url", "http://127.0.0.1:1/sp/xml/");
        final BelvevoAdnetView unanswered = new BelvevoAdnetView(activity, "123");
        // Neither view is shown, yet the first one's request still reaches the server; the sleep
        // and idle let both requests finish and post their results before checking that no WebView
        // was added.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, empty.getChildCount());
        assertEquals(0, unanswered.getChildCount());
    }
}
