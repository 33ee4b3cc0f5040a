package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Stand-in for the device's EGL (the framework's native com.google.android.gles_jni.EGLImpl,
 * whose library the host lacks). Robolectric loads javax.microedition.khronos.egl.EGLContext
 * outside its sandbox, so no shadow reaches the EGL it makes; this class, ahead of android-all on
 * every test run's class path, is what EGLContext.getEGL() answers. Only the calls the code makes
 * (AgreementActivity.getMaxTextureSize): one default display with one config whose largest
 * pbuffer is 4096 x 4096, as a phone's GPU reports. Other calls are not stood in.
 */
public class EGLImpl implements EGL10 {
    static final int MAX_SIZE = 4096;
    private static final EGLDisplay DISPLAY = new EGLDisplay() {
    };
    private static final EGLConfig CONFIG = new EGLConfig() {
    };

    @Override
    public EGLDisplay eglGetDisplay(Object nativeDisplay) {
        return DISPLAY;
    }

    @Override
    public boolean eglInitialize(EGLDisplay display, int[] version) {
        if (version != null) {
            // Always reports EGL 1.4, whatever the host; the device's EGL reports its own version
            // here.
            version[0] = 1;
            version[1] = 4;
        }
        return display == DISPLAY;
    }

    @Override
    public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int size, int[] count) {
        // With no array given, the device's EGL counts every config it has; this one always counts
        // exactly one.
        count[0] = configs == null ? 1 : Math.min(1, size);
        if (count[0] > 0 && configs != null) {
            configs[0] = CONFIG;
        }
        return display == DISPLAY;
    }

    @Override
    public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
        if (display != DISPLAY || config != CONFIG) {
            return false;
        }
        // The pbuffer limits are fixed at 4096, and every other attribute reads 0; the device's
        // EGL reads each value from the config itself.
        value[0] = attribute == EGL_MAX_PBUFFER_WIDTH || attribute == EGL_MAX_PBUFFER_HEIGHT ? MAX_SIZE : 0;
        return true;
    }

    @Override
    public boolean eglTerminate(EGLDisplay display) {
        return display == DISPLAY;
    }

    private static UnsupportedOperationException notStoodIn() {
        return new UnsupportedOperationException("EGL call not stood in");
    }

    @Override public boolean eglChooseConfig(EGLDisplay d, int[] a, EGLConfig[] c, int s, int[] n) { throw notStoodIn(); }
    @Override public boolean eglCopyBuffers(EGLDisplay d, EGLSurface s, Object p) { throw notStoodIn(); }
    @Override public EGLContext eglCreateContext(EGLDisplay d, EGLConfig c, EGLContext s, int[] a) { throw notStoodIn(); }
    @Override public EGLSurface eglCreatePbufferSurface(EGLDisplay d, EGLConfig c, int[] a) { throw notStoodIn(); }
    @Override public EGLSurface eglCreatePixmapSurface(EGLDisplay d, EGLConfig c, Object p, int[] a) { throw notStoodIn(); }
    @Override public EGLSurface eglCreateWindowSurface(EGLDisplay d, EGLConfig c, Object w, int[] a) { throw notStoodIn(); }
    @Override public boolean eglDestroyContext(EGLDisplay d, EGLContext c) { throw notStoodIn(); }
    @Override public boolean eglDestroySurface(EGLDisplay d, EGLSurface s) { throw notStoodIn(); }
    @Override public EGLContext eglGetCurrentContext() { throw notStoodIn(); }
    @Override public EGLDisplay eglGetCurrentDisplay() { throw notStoodIn(); }
    @Override public EGLSurface eglGetCurrentSurface(int which) { throw notStoodIn(); }
    @Override public int eglGetError() { throw notStoodIn(); }
    @Override public boolean eglMakeCurrent(EGLDisplay d, EGLSurface w, EGLSurface r, EGLContext c) { throw notStoodIn(); }
    @Override public boolean eglQueryContext(EGLDisplay d, EGLContext c, int a, int[] v) { throw notStoodIn(); }
    @Override public String eglQueryString(EGLDisplay d, int name) { throw notStoodIn(); }
    @Override public boolean eglQuerySurface(EGLDisplay d, EGLSurface s, int a, int[] v) { throw notStoodIn(); }
    @Override public boolean eglReleaseThread() { throw notStoodIn(); }
    @Override public boolean eglSwapBuffers(EGLDisplay d, EGLSurface s) { throw notStoodIn(); }
    @Override public boolean eglWaitGL() { throw notStoodIn(); }
    @Override public boolean eglWaitNative(int engine, Object bindTarget) { throw notStoodIn(); }
}
