/*
 * Stand-in for the analytics SDK's data kinds (its internals are not in the tree); each kind keeps
 * its own device-info log.
 */
package com.jalsavan.analytics.util;

public enum DataType {
    HVT
}
