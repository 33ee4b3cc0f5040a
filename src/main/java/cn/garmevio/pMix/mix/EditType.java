/*
 * Editing modes; the title bar's home handler sets NULL while preparing output for saving.
 */
package cn.garmevio.pMix.mix;

public enum EditType {
    FRONT, BACK, ERASER, MASK, NULL
}
