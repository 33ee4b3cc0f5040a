/*
 * Holds a shared key-to-event-name map that Stats.trackKey reads.
 */
package cn.garmevio.pMix.stat;

import java.util.HashMap;

public class StatConfig {

    public static HashMap<String, String> params = new HashMap<String, String>();

    public static void reset() {
    }

}
