/*
 * Mutable holder for one ad configuration, filled through its setters and read by the banner code.
 * BannerThread treats getRefreshTime as seconds by multiplying it by 1000, subtracts getLoadTime
 * from that millisecond value, and treats null or empty getAdHtml as nothing to show. No setter
 * validates or copies its argument.
 */
package net.belvevo.belvevoAdnet.sdk.settings;

import java.util.ArrayList;

public final class AdSettings {
    private int browser;
    private int loadTime;
    private int type;
    private int refreshTime;
    private String mode;
    private String browserOpenUrl;
    private String adHtml;
    /**
     * Stays null until setConvUrls is called, so getConvUrls can return null.
     */
    private ArrayList convUrls = null;
    /**
     * Starts as an empty list, so addErrorMessage works before any other call.
     */
    private ArrayList errorMessages = new ArrayList();
    private String label;

    private void setErrorMessages(ArrayList aErrorMessages) {
        errorMessages = aErrorMessages;
    }

    private void setType(int aType) {
        type = aType;
    }

    private void setLabel(String aLabel) {
        label = aLabel;
    }

    private String getLabel() {
        return label;
    }

    private String getMode() {
        return mode;
    }

    private int getType() {
        return type;
    }

    private ArrayList getErrorMessages() {
        return errorMessages;
    }

    public final int getBrowser() {
        return browser;
    }

    public final void setBrowser(int aBrowser) {
        browser = aBrowser;
    }

    public final void setAdHtml(String aAdHtml) {
        adHtml = aAdHtml;
    }

    public final void setConvUrls(ArrayList aConvUrls) {
        convUrls = aConvUrls;
    }

    public final int getRefreshTime() {
        return refreshTime;
    }

    public final void setRefreshTime(int aRefreshTime) {
        refreshTime = aRefreshTime;
    }

    public final void setMode(String aMode) {
        mode = aMode;
    }

    public final int getLoadTime() {
        return loadTime;
    }

    public final void setLoadTime(int aLoadTime) {
        loadTime = aLoadTime;
    }

    public final void setBrowserOpenUrl(String aBrowserOpenUrl) {
        browserOpenUrl = aBrowserOpenUrl;
    }

    /**
     * Appends to and returns the held list itself, so callers that change the result change this
     * object's messages.
     */
    public final ArrayList addErrorMessage(String aErrorMessage) {
        errorMessages.add(aErrorMessage);
        return errorMessages;
    }

    public final ArrayList getConvUrls() {
        return convUrls;
    }

    public final String getBrowserOpenUrl() {
        return browserOpenUrl;
    }

    public final String getAdHtml() {
        return adHtml;
    }
}
