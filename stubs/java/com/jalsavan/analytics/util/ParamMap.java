/*
 * Stand-in for the analytics SDK's event parameter map (its internals are not in the tree).
 */
package com.jalsavan.analytics.util;

import java.util.HashMap;

public class ParamMap extends HashMap<String, String> {
}
