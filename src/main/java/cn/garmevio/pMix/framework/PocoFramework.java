/*
 * Registers PocoFramework as the AppRunTracker returned by getInstance; both lifecycle overrides
 * only call super.
 */
package cn.garmevio.pMix.framework;

import cn.garmevio.framework2.AppRunTracker;

public class PocoFramework extends AppRunTracker {

    public static AppRunTracker getFramework() {
        return getInstance(PocoFramework.class);
    }

    @Override
    public void onAppExit() {
        super.onAppExit();
    }

    @Override
    public void onAppForeground() {
        super.onAppForeground();
    }
}
