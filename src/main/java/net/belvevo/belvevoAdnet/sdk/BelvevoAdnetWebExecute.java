/*
 * Sends ad conversions through one process-wide instance. setConversion(Context) starts a
 * WebExecuteThread only while the stored conversion status is 0. The package-level setConversion
 * either sends a GET for each conversion URL, with the device key substituted, or opens a browser
 * URL. On success it stores status 1, which stops later work. init parses settings from the ad URL
 * into this instance's own field.
 */
package net.belvevo.belvevoAdnet.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

import net.belvevo.belvevoAdnet.config.AdnetComponent;
import net.belvevo.belvevoAdnet.db.AdnetDatabase;
import net.belvevo.belvevoAdnet.sdk.settings.AdSettings;
import net.belvevo.belvevoAdnet.util.AdnetUtils;
import net.belvevo.belvevoAdnet.web.HttpAccess;

public class BelvevoAdnetWebExecute extends BelvevoAdnetStaticData implements
        AdnetComponent {

    private static final String TAG = "BelvevoAdnetWebExecute";

    private static BelvevoAdnetWebExecute instance = new BelvevoAdnetWebExecute();

    /** 設定データ */
    AdSettings xmlSettings = BelvevoAdnetWebExecute.getXmlSettings();
    Context context = null;

    private WebExecuteThread conversionThread = null;

    private BelvevoAdnetWebExecute() {
    }

    public static BelvevoAdnetWebExecute getInstance() {
        return instance;
    }

    final void init(final Context aContext) {
        final String url = AdnetUtils.buildAdUrl(aContext, null);

        new StringBuilder("init : Start DOM:").append(url);

        // Replaces the copy taken at construction with freshly parsed settings; the shared static
        // value is left as it was.
        xmlSettings = BelvevoAdnetStaticData.getXmlSettings(url);

        new StringBuilder("init : End DOM:").append(url);
    }

    /**
     * set conversions
     *
     * @param aContext
     * @param aAdUrlConversion
     * @param aBrowserOpenUrl
     */
    final void setConversion(final Context aContext,
            final ArrayList aAdUrlConversion, final String aBrowserOpenUrl) {

        new StringBuilder("setConversion : browserOpenUrl is ").append(aBrowserOpenUrl);

        final AdnetDatabase storage = AdnetUtils.openDatabase(aContext);
        // Starts true, so the browser branch, which sets nothing, counts as success.
        boolean conversionSuccess = true;

        // When neither a URL list nor a browser URL is given, nothing is sent and the stored
        // status stays as it was.
        if ((aAdUrlConversion != null) || (aBrowserOpenUrl != null)) {
            try {
                // UUID取得
                final String trackingKey = AdnetUtils.getDeviceKey(aContext);

                // AdNetコンバージョンを呼ぶ
                if ((trackingKey != null)
                        && (((aAdUrlConversion != null) && (aAdUrlConversion.size() != 0)) || (aBrowserOpenUrl != null))) {
                    // Reached only with a device key and something to send. A non-empty URL list
                    // wins over the browser URL: a list [a] plus a browser URL sends one GET to a
                    // and opens nothing.
                    if ((aAdUrlConversion != null) && (0 < aAdUrlConversion.size())) {

                        final HttpAccess httpAccess = new HttpAccess();

                        // If any single request fails, the whole batch counts as failed and the
                        // status is not written.
                        conversionSuccess = httpAccess.doGetRequests(
                                aAdUrlConversion, "did=1", trackingKey);
                    } else if ((aBrowserOpenUrl != null)
                            && AdnetUtils.isNetworkConnected(aContext)) {
                        // ブラウザ起動
                        final Uri uri = Uri.parse(aBrowserOpenUrl);
                        final Intent intent = new Intent(
                                Intent.ACTION_VIEW, uri);
                        aContext.startActivity(intent);
                    } else {
                        // Reached only when there is a browser URL but no network connection, so
                        // the conversion is not marked done.
                        conversionSuccess = false;
                    }

                    // 成功時
                    // フラグの初期化
                    if (conversionSuccess) {
                        // Status 1 makes later setConversion(Context) calls do nothing. The else
                        // branch below also stores it when there is no device key, or when the
                        // list is empty and there is no browser URL, so such conversions are not
                        // retried.
                        storage.setConversionStatus(1);
                    }
                } else {
                    // フラグの初期化
                    storage.setConversionStatus(1);
                }
            } catch (Throwable t) {
                new StringBuilder("setConversion : Throwable iis ").append(t);
            } finally {
                if (storage != null) {
                    storage.close();
                }

            }
        } else {
            if (storage != null) {
                storage.close();
            }
        }

    }

    /**
     * コンバージョンスレッドへの参照を破棄する
     */
    public void destory() {

        // Clearing the reference lets the next setConversion(Context) start a new thread; the
        // running thread is not stopped.
        if (this.conversionThread != null) {
            this.conversionThread = null;
        }
    }

    /**
     * 自動的にコンバージョンを発行したい場合に呼ぶユーティリティメソッド
     *
     * @param aContext
     */
    public void setConversion(final Context aContext) {

        final AdnetDatabase storage = AdnetUtils.openDatabase(aContext);

        try {

            // Only status 0 starts work, so once a conversion is marked 1 this method only opens
            // and closes the database.
            if (storage.getConversionStatus() == 0) {
                this.context = aContext;
                AdnetUtils.getDeviceKey(aContext);

                // The reference is kept until destory() clears it, so repeated calls in between
                // start at most one thread.
                if (this.conversionThread == null) {
                    this.conversionThread = new WebExecuteThread(this);
                    this.conversionThread.start();
                }
            }
        } finally {
            if (storage != null) {
                storage.close();
            }
        }
    }

}
