package net.belvevo.belvevoAdnet;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import net.belvevo.belvevoAdnet.db.AdnetDatabase;
import net.belvevo.belvevoAdnet.sdk.BelvevoAdnetUserInfo;
import net.belvevo.belvevoAdnet.sdk.BelvevoAdnetWebExecute;
import stubs.AdServer;

/** Runs each test against a fresh stand-in ad server, from an app's Activity. */
@RunWith(RobolectricTestRunner.class)
public abstract class AdnetTestBase {

    protected AdServer server;
    protected Activity activity;
    private ActivityController<Activity> controller;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port. url() reports the port actually bound, so the
        // property is set again for every test.
        server = new AdServer(0);
        System.setProperty("belvevo.adnet.url", server.url());
        controller = Robolectric.buildActivity(Activity.class).create();
        activity = controller.get();
    }

    /** Shows the view in the Activity, as an app's layout does; Robolectric's window sends no visibility, so do as it would. */
    protected void show(final View view) {
        activity.setContentView(view);
        controller.start().resume().visible();
        view.dispatchWindowVisibilityChanged(View.VISIBLE);
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        // the SDK's singletons outlive the test's app: drop them, as a new process would
        for (Field field : new Field[] {AdnetDatabase.class.getDeclaredField("instance"),
                BelvevoAdnetUserInfo.class.getDeclaredField("mInstance")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
        BelvevoAdnetWebExecute.getInstance().destory();
    }

    /** Lets the main looper run, as the app's would, until done or ten seconds pass. */
    protected static void waitFor(final String what, final BooleanSupplier done) throws InterruptedException {
        // Sleeps in real time because the SDK's threads and the server run outside the looper.
        // idleFor also advances the looper's clock, so delayed posts come due.
        final long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            // The condition is checked before the deadline, so a condition that is already true
            // passes even on a slow run.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** The HTML the WebView was last given. */
    protected static String shown(final WebView webView) {
        // Robolectric gives null here for a WebView that never got data, so this call would then
        // throw.
        return shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    /** The requests the server got whose path starts with prefix. */
    protected long requests(final String prefix) {
        return server.requests.stream().filter(r -> r.startsWith(prefix)).count();
    }
}
