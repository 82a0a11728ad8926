/*
 * Handler-side step of the load timer: loads the next banner through the owning BannerThread.
 */
package net.belvevo.belvevoAdnet.sdk;

final class LoadRunnable implements Runnable {
    private LoadTimerTask timerTask;

    LoadRunnable(LoadTimerTask loadTimerTask) {
        timerTask = loadTimerTask;
    }

    @Override
    public final void run() {
        timerTask.owner.loadBanner();
    }
}
