/*
 * Checks how AdnetUtils.getDeviceKey derives the device key: the Sha256Hasher hash of the Android
 * ID, or of the Wi-Fi MAC address when that Android ID is not used.
 */
package net.belvevo.belvevoAdnet.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.shadows.ShadowWifiInfo;

import net.belvevo.belvevoAdnet.AdnetTestBase;
import net.belvevo.belvevoAdnet.db.AdnetDatabase;
import net.belvevo.belvevoAdnet.sdk.Sha256Hasher;

public class AdnetUtilsTest extends AdnetTestBase {

    private void setAndroidId(final String androidId) {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
    }

    @Test
    public void deviceKeyIsTheHashedAndroidIdKeptInTheDatabase() {
        setAndroidId("0123456789abcdef");
        final String key = AdnetUtils.getDeviceKey(activity);
        assertEquals(new Sha256Hasher().hash("0123456789abcdef"), key);
        assertEquals(key, AdnetDatabase.getInstance(activity).selectDeviceKey());

        // Changing the Android ID afterwards leaves the key as it was, because the key stored in
        // the database on the first call is returned.
        setAndroidId("fedcba9876543210");
        assertEquals(key, AdnetUtils.getDeviceKey(activity));
    }

    @Test
    public void brokenAndroidIdFallsBackToTheMacAddress() {
        // This Android ID is passed over for the key; the expected value is the hash of the Wi-Fi
        // MAC set below.
        setAndroidId("9774d56d682e549c");
        final WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("0a:1b:2c:3d:4e:5f");
        shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);

        assertEquals(new Sha256Hasher().hash("0a:1b:2c:3d:4e:5f"), AdnetUtils.getDeviceKey(activity));
    }
}
