package net.belvevo.belvevoAdnet.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;

import net.belvevo.belvevoAdnet.AdnetTestBase;
import net.belvevo.belvevoAdnet.db.AdnetDatabase;
import net.belvevo.belvevoAdnet.util.AdnetUtils;

public class ConversionTest extends AdnetTestBase {

    private final BelvevoAdnetWebExecute execute = BelvevoAdnetWebExecute.getInstance();

    private int status() {
        return AdnetDatabase.getInstance(activity).getConversionStatus();
    }

    @Test
    public void reportsTheInstallOnce() throws Exception {
        final Bundle metaData = new Bundle();
        // The integer 123 from meta-data is sent zero-padded to ten digits, as 0000000123.
        metaData.putInt("MEDIA_ID", 123);
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData = metaData;

        execute.setConversion(activity);
        waitFor("the conversion", () -> status() == 1);
        assertEquals(1, requests("/sp/xml/ad.xml?mid=0000000123&"));
        assertEquals(1, requests("/conv?mid=0000000123&did=" + AdnetUtils.getDeviceKey(activity)));

        // The status is kept in the database, so a second setConversion sends nothing. The server
        // still holds only the first two requests.
        execute.destory();
        execute.setConversion(activity);
        Thread.sleep(500);
        assertEquals(2, server.requests.size());
    }

    @Test
    public void sendsAgainAfterAFailedRequest() throws Exception {
        // The conversion URL points at port 1 and fails, so the status stays 0 and the next
        // setConversion fetches the ad XML again.
        server.answer = "<ad><convUrls><url>http://127.0.0.1:1/conv?did=1</url></convUrls></ad>";
        execute.setConversion(activity);
        waitFor("the ad request", () -> requests("/sp/xml/") == 1);
        Thread.sleep(500);
        assertEquals(0, status());

        execute.destory();
        execute.setConversion(activity);
        waitFor("the second ad request", () -> requests("/sp/xml/") == 2);
    }

    @Test
    public void opensTheBrowserOpenUrlWhenThereAreNoUrls() throws Exception {
        // With no url elements, the browserOpenUrl is opened instead.
        server.answer = "<ad><convUrls><browserOpenUrl>{base}/open</browserOpenUrl></convUrls></ad>";
        execute.setConversion(activity);
        waitFor("the conversion", () -> status() == 1);

        final Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(server.url().replace("/sp/xml/", "/open"), intent.getDataString());

        // The three-argument form opens the given URL directly.
        execute.setConversion(activity, null, server.url() + "open");
        assertEquals(server.url() + "open", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
