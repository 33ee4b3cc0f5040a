package cn.garmevio.framework;

import java.io.File;

/**
 * Sets up the resource libraries once per process: keeps their config, and in the main process
 * makes the resource folder.
 */
public class ResourceSetup {

    /** Where the resource libraries keep what they download. */
    public static class Config {
        public final String resDir;

        public Config(String resDir) {
            this.resDir = resDir;
        }
    }

    private static Config config;
    private static boolean mainProcess;

    public static synchronized void init(Config cfg, boolean isMainProcess) {
        config = cfg;
        mainProcess = isMainProcess;
        if (isMainProcess && cfg != null && cfg.resDir != null) {
            new File(cfg.resDir).mkdirs();
        }
    }

    public static Config getConfig() {
        return config;
    }

    public static boolean isMainProcess() {
        return mainProcess;
    }
}
