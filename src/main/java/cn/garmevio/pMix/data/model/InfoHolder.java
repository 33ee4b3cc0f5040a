package cn.garmevio.pMix.data.model;

/**
 * Holder of the information a download dialog shows; the dialog keeps a reference but reads none
 * of it.
 */
public class InfoHolder {
}
