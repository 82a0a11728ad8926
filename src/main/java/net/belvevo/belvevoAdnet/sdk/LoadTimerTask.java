/*
 * Fires on the Timer's thread and only posts a LoadRunnable, so web view work runs on
 * BannerController.handler's thread.
 */
package net.belvevo.belvevoAdnet.sdk;

import java.util.TimerTask;

final class LoadTimerTask extends TimerTask {
    BannerThread owner;

    LoadTimerTask(BannerThread bannerThread) {
        owner = bannerThread;
    }

    @Override
    public final void run() {
        new StringBuilder("startLoadTimer(").append(owner.loadTime).append(") : run : ");
        BannerController.handler.post(new LoadRunnable(this));
    }
}
