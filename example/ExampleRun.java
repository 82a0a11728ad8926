/*
 * Runs ExampleActivity under Robolectric and prints what its banner does against a live ad server.
 * It first puts MEDIA_ID into the package's manifest meta-data, then builds the activity and tells
 * the banner its window became visible. For eight seconds it polls the banner and prints each
 * newly visible WebView. It then takes the first link in that WebView's HTML and passes it to the
 * WebView's client as a tap. It reports whether the tap opened a dialog or an external intent,
 * prints the stored conversion status, and finally tells the banner its window is gone.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import net.belvevo.belvevoAdnet.db.AdnetDatabase;

/**
 * Runs ExampleActivity in its host, Robolectric, against the ad server that belvevo.adnet.url names:
 * does the host's part (the manifest's meta-data, the window, the looper, the WebView's tap) and prints
 * what the banner shows, what the tap opened and the conversion status.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final Bundle metaData = new Bundle();
        metaData.putInt("MEDIA_ID", 123);
        // MEDIA_ID must be in place before setupActivity, because the view is built in onCreate.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;

        final Activity activity = Robolectric.setupActivity(ExampleActivity.class);
        final ViewGroup banner = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        banner.dispatchWindowVisibilityChanged(View.VISIBLE);

        WebView shown = null;
        // 80 rounds of 100 ms make an eight-second window. The real sleep lets work off the main
        // thread progress, and idleFor runs main-looper tasks that fall due in that time.
        for (int tenth = 0; tenth < 80; tenth++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (int i = 0; i < banner.getChildCount(); i++) {
                final View child = banner.getChildAt(i);
                // Comparing with shown prints each switch of WebView once. For example, a change
                // seen at tenth 23 prints "2.3 s", with a 1-based child index.
                if (child instanceof WebView && child.getVisibility() == View.VISIBLE && child != shown) {
                    shown = (WebView) child;
                    System.out.printf("%.1f s: banner shows WebView %d: %s%n", tenth / 10.0, i + 1,
                            shadowOf(shown).getLastLoadDataWithBaseURL().data);
                }
            }
        }
        if (shown == null) {
            System.out.println("banner shows no ad");
            return;
        }

        final String html = shadowOf(shown).getLastLoadDataWithBaseURL().data;
        // Adding 6 skips the six characters of href=", so in <a href="x"> the link is x.
        final int href = html.indexOf("href=\"") + 6;
        final String link = html.substring(href, html.indexOf('"', href));
        System.out.println("tap: " + link);
        shadowOf(shown).getWebViewClient().shouldOverrideUrlLoading(shown, link);
        final Dialog dialog = ShadowDialog.getLatestDialog();
        final Intent intent = shadowOf(activity).getNextStartedActivity();
        // The dialog is checked first. Its layout is expected to hold the in-app browser's WebView
        // as its second child.
        if (dialog != null && dialog.isShowing()) {
            final ViewGroup layout = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
            System.out.println("tap opened the in-app browser on " + shadowOf((WebView) layout.getChildAt(1)).getLastLoadedUrl());
        } else if (intent != null) {
            System.out.println("tap opened the external browser on " + intent.getDataString());
        }

        System.out.println("conversion status: " + AdnetDatabase.getInstance(activity).getConversionStatus());
        banner.dispatchWindowVisibilityChanged(View.GONE);
    }
}
