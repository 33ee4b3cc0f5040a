package cn.garmevio.apiManage;

/**
 * A request run on its own thread; the caller may stop it, after which it hands on no result.
 */
public abstract class RequestTask implements Runnable {
    private volatile boolean stop;

    public void stop() {
        stop = true;
    }

    public boolean isStop() {
        return stop;
    }
}
