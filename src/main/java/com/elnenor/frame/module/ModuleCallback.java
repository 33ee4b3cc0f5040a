package com.elnenor.frame.module;

/**
 * Told the path of a crash log that the ModuleHelper wrote.
 */
public interface ModuleCallback {
    void onResult(String path);
}
