/*
 * Callback an EraserTool invokes through notifyChanged after it changes state.
 */
package cn.garmevio.pMix.mix.eraser.base;

public interface ToolListener {
    void onChanged();
}
