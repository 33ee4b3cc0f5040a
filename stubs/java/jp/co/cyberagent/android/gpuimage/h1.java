// Stand-in for the in-house GPUImage fork (no registry serves it; a renderer is not rebuilt): called members only.
// The fork's two-input blend: the CPU pass lays the second input over the first.
package jp.co.cyberagent.android.gpuimage;

public class h1 extends i2 {
}
