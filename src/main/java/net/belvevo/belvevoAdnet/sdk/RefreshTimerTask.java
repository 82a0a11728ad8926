package net.belvevo.belvevoAdnet.sdk;

import java.util.TimerTask;

final class RefreshTimerTask extends TimerTask {
    BannerController2 owner;

    RefreshTimerTask(BannerController2 controller) {
        owner = controller;
    }

    @Override
    public final void run() {
        new StringBuilder("startRefreshTimer(").append(owner.refreshTime).append(") : run : ");
        owner.cancelTimers();
        BannerController.handler.post(new RefreshRunnable(this));
    }
}
