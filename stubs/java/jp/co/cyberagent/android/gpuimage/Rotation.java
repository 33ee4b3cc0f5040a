// Stand-in for the in-house GPUImage fork (no registry serves it): a plain CPU stand-in, called members only.
package jp.co.cyberagent.android.gpuimage;

public enum Rotation { NORMAL, ROTATION_90, ROTATION_180, ROTATION_270 }
