/*
 * Fires on the Timer's thread, cancels both pending tasks (clearing the owner's task fields), then
 * posts a RefreshRunnable to BannerController.handler.
 */
package net.belvevo.belvevoAdnet.sdk;

import java.util.TimerTask;

final class RefreshTimerTask extends TimerTask {
    BannerThread owner;

    RefreshTimerTask(BannerThread bannerThread) {
        owner = bannerThread;
    }

    @Override
    public final void run() {
        new StringBuilder("startRefreshTimer(").append(owner.refreshTime).append(") : run : ");
        owner.cancelTimers();
        BannerController.handler.post(new RefreshRunnable(this));
    }
}
