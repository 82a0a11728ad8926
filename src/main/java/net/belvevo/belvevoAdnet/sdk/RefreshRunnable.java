package net.belvevo.belvevoAdnet.sdk;

final class RefreshRunnable implements Runnable {
    private RefreshTimerTask owner;

    RefreshRunnable(RefreshTimerTask refreshtimertask) {
        owner = refreshtimertask;
    }

    @Override
    public final void run() {
        owner.owner.switchBanner();
        if (owner.owner.loadTime <= 0)
            owner.owner.loadBanner();
        owner.owner.scheduleTimers();
    }
}
