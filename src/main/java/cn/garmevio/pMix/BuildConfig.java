package cn.garmevio.pMix;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
