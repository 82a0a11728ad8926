/*
 * Calls init with the stored context on this thread, then, if settings exist afterwards, publishes
 * them statically and registers their conversion URLs and browser-open URL.
 */
package net.belvevo.belvevoAdnet.sdk;

final class WebExecuteThread extends Thread {
    private BelvevoAdnetWebExecute execute;

    WebExecuteThread(BelvevoAdnetWebExecute webExecute) {
        execute = webExecute;
    }

    @Override
    public final void run() {
        execute.init(execute.context);
        if (execute.xmlSettings != null) {
            BelvevoAdnetWebExecute.setXmlSettings(execute.xmlSettings);
            execute.setConversion(execute.context, execute.xmlSettings.getConvUrls(), execute.xmlSettings.getBrowserOpenUrl());
        }
    }
}
