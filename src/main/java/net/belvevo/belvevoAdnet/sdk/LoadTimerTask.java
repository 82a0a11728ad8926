package net.belvevo.belvevoAdnet.sdk;

import java.util.TimerTask;

final class LoadTimerTask extends TimerTask {
    BannerController2 owner;

    LoadTimerTask(BannerController2 controller) {
        owner = controller;
    }

    @Override
    public final void run() {
        new StringBuilder("startLoadTimer(").append(owner.loadTime).append(") : run : ");
        BannerController.handler.post(new LoadRunnable(this));
    }
}
