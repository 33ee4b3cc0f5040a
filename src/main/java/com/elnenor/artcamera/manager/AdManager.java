package com.elnenor.artcamera.manager;

/**
 * Hub between the background work and the screens of the older copy. When the bundled materials
 * are unpacked (or a material is added or deleted) a service calls listener.onChanged(true): the
 * application records that the app can be used (onResult), the waiting guide goes on
 * (onFinished) and the home screen reloads its icons (onRefresh).
 */
public class AdManager {
    private static final AdManager instance = new AdManager();

    public static AdManager getInstance() {
        return instance;
    }

    private AdListener resultListener;
    private AdListener finishListener;
    private OnRefreshListener refreshListener;
    private OnConfirmListener confirmListener;

    public final AdListener listener = new AdListener() {
        @Override
        public void onChanged(boolean changed) {
            if (resultListener != null) resultListener.onResult(changed);
            if (finishListener != null) finishListener.onFinished(changed);
            if (refreshListener != null) refreshListener.onRefresh(changed);
        }
    };

    public void setListener(AdListener l) {
        resultListener = l;
    }

    public void setAdListener(AdListener l) {
        finishListener = l;
    }

    public void setRefreshListener(OnRefreshListener l) {
        refreshListener = l;
    }

    public void setConfirmListener(OnConfirmListener l) {
        confirmListener = l;
    }

    public OnConfirmListener getConfirmListener() {
        return confirmListener;
    }

    public abstract static class AdListener {
        public void onResult(boolean result) {
        }

        public void onFinished(boolean canPlayApp) {
        }

        public void onChanged(boolean changed) {
        }
    }

    public interface OnRefreshListener {
        void onRefresh(boolean refresh);
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
