/*
 * Single-method callback that hands a string result to its caller.
 */
package com.elnenor.frame.callback;

public interface ResultCallback {

    void onResult(String result);


}
