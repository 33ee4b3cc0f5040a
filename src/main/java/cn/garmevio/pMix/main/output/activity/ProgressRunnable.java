package cn.garmevio.pMix.main.output.activity;

/**
 * Turns the demo's ring: while the bar runs, moves its start angle on and redraws it about sixty
 * times a second, until the bar stops or the thread is interrupted.
 */
class ProgressRunnable implements Runnable {
    private final DemoActivity.ProgressBar bar;

    ProgressRunnable(DemoActivity.ProgressBar bar) {
        this.bar = bar;
    }

    @Override
    public void run() {
        while (bar.running && !bar.stopRequested && !Thread.currentThread().isInterrupted()) {
            bar.startAngle = (bar.startAngle + 6) % 360;
            bar.postInvalidate();
            try {
                Thread.sleep(16);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
