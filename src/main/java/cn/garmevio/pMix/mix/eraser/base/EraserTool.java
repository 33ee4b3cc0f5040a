/*
 * Base for eraser helpers that store the view width and height and report changes to an optional
 * ToolListener; notifyChanged does nothing when no listener is set.
 */
package cn.garmevio.pMix.mix.eraser.base;

public abstract class EraserTool {
    protected int width, height;
    public ToolListener listener;

    protected void notifyChanged() {
        if (listener != null) {
            listener.onChanged();
        }
    }

    public EraserTool(ToolListener listener) {
        this.listener = listener;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public abstract void onResize(int width, int height);
}
