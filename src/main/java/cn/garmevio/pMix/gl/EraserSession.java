package cn.garmevio.pMix.gl;

/**
 * Tracks whether the picture being mixed has edits that are not saved yet: any stroke, move,
 * turn, layer or filter change counts; init starts clean and a save clears it. The back key
 * asks hasChanges before leaving the editor.
 */
public class EraserSession {
    private static final EraserSession instance = new EraserSession();

    private boolean changed;

    public static EraserSession getInstance() {
        return instance;
    }

    public void init() {
        changed = false;
    }

    /** The picture or mask is replaced. */
    public void reset() {
        changed = true;
    }

    /** A brush stroke or slider drag ends. */
    public void finish() {
        changed = true;
    }

    /** A filter is changed. */
    public void finishSession() {
        changed = true;
    }

    /** An eraser step is made. */
    public void commit() {
        changed = true;
    }

    /** The front picture is turned. */
    public void notifyChanged() {
        changed = true;
    }

    /** The layer is moved, zoomed or rotated. */
    public void onTransform() {
        changed = true;
    }

    public void markModified() {
        changed = true;
    }

    public void markSaved() {
        changed = false;
    }

    public boolean hasChanges() {
        return changed;
    }
}
