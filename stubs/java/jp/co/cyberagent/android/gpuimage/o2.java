// Stand-in for the in-house GPUImage fork (no registry serves it; a renderer is not rebuilt): called members only.
// The fork's one-input filter: the CPU pass hands the input on.
package jp.co.cyberagent.android.gpuimage;

public class o2 extends d0 {
}
