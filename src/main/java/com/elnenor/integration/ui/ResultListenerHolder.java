package com.elnenor.integration.ui;

/**
 * Keeps a single ResultListener for the whole process. Setting a new one replaces the old, and
 * passing null clears it.
 */
public class ResultListenerHolder {

    private static ResultListenerHolder instance;
    private ResultListener listener;

    public static ResultListenerHolder getInstance() {
        if (instance == null) {
            synchronized (ResultListenerHolder.class) {
                if (instance == null) {
                    instance = new ResultListenerHolder();
                }
            }
        }
        return instance;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public ResultListener getListener() {
        return listener;
    }

    /**
     * Both point values are passed as strings.
     */
    public interface ResultListener {
        void onResult(String usefulPoint, String totalPoint);

        /** A page opened or closed: action ("开启" or "关闭") and page name. */
        void onPageEvent(String action, String page);

        /** Same as onPageEvent, for the rules page. */
        void logInfo(String action, String page);
    }
}
