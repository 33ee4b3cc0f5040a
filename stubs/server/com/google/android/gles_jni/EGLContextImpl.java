package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

/**
 * Stand-in for the framework's EGL context handle (com.google.android.gles_jni.EGLContextImpl),
 * which makes the native GL binding whose library the host lacks. EGL10 makes one of these for its
 * EGL_NO_CONTEXT constant as soon as the code reads EGL_DEFAULT_DISPLAY; like EGLImpl beside it,
 * it is ahead of android-all on every test run's class path. It holds the handle; no GL behind it.
 */
public class EGLContextImpl extends EGLContext {
    long mEGLContext;

    public EGLContextImpl(long context) {
        mEGLContext = context;
    }

    @Override
    public GL getGL() {
        throw new UnsupportedOperationException("GL not stood in");
    }
}
