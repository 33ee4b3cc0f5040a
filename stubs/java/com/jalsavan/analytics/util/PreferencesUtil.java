/*
 * Stand-in for the analytics SDK's second name of its preference store (its internals are not in
 * the tree): the same store as PrefsUtil, so the send switch HvtAgent reads is the one DataSender
 * reads.
 */
package com.jalsavan.analytics.util;

public class PreferencesUtil extends PrefsUtil {
}
