/*
 * Keeps one process-wide AdSettings value that SDK classes read and replace through static
 * accessors. A second getter parses settings fresh from a URL and returns them without storing
 * them.
 */
package net.belvevo.belvevoAdnet.sdk;

import net.belvevo.belvevoAdnet.sdk.settings.AdSettings;
import net.belvevo.belvevoAdnet.xml.AdResponseParser;

public abstract class BelvevoAdnetStaticData {

    private static final String TAG = "BelvevoAdnetStaticData";

    private static AdSettings xmlSettings = null;

    public static AdSettings getXmlSettings() {
        return xmlSettings;
    }

    public static AdSettings getXmlSettings(final String url) {

        new StringBuilder("getXmlSettings : url is ").append(url);

        return AdResponseParser.fetchAdSettings(url);
    }

    public static void setXmlSettings(final AdSettings aXmlSettings) {

        new StringBuilder("setXmlSettings : xmlSettings is ").append(aXmlSettings);

        xmlSettings = aXmlSettings;
    }

}
