// Stand-in for the in-house GPUImage fork (no registry serves it): a plain CPU stand-in, called members only.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageManager {
    public enum ScaleType { CENTER_INSIDE, CENTER_CROP }
}
