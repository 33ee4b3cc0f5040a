package com.elnenor.socialitylib.sdk;

import com.elnenor.socialitylib.util.ViewUtils;

/** Prepares the library's folders when the social centre opens. */
public class SdkInitializer {
    public static void init() { ViewUtils.prepare(); }
}
