/*
 * Handler-side refresh: swaps the visible view, loads the next banner now when no load task
 * exists, and schedules the next cycle.
 */
package net.belvevo.belvevoAdnet.sdk;

final class RefreshRunnable implements Runnable {
    private RefreshTimerTask timerTask;

    RefreshRunnable(RefreshTimerTask refreshTimerTask) {
        timerTask = refreshTimerTask;
    }

    @Override
    public final void run() {
        timerTask.owner.switchBanner();
        if (timerTask.owner.loadTime <= 0)
            timerTask.owner.loadBanner();
        timerTask.owner.scheduleTimers();
    }
}
