/*
 * Stand-in for the monitor SDK's user profile (its internals are not in the tree).
 */
package com.lorvatec.monitor.imp;

public class EGUser {
    public String userId;
}
