/*
 * Stand-in for the analytics SDK's home-key callback (its internals are not in the tree).
 */
package com.jalsavan.analytics.util;

public interface HomeKeyListener {
    void onHomePressed();

    void onHomeLongPressed();
}
