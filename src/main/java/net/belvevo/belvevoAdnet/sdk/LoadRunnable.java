package net.belvevo.belvevoAdnet.sdk;

final class LoadRunnable implements Runnable {
    private LoadTimerTask timerTask;

    LoadRunnable(LoadTimerTask loadtimertask) {
        timerTask = loadtimertask;
    }

    @Override
    public final void run() {
        timerTask.owner.loadBanner();
    }
}
