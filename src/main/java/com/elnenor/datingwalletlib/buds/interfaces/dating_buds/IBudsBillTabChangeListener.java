/*
 * Single-method callback receiving the int position of a newly selected page.
 */
package com.elnenor.datingwalletlib.buds.interfaces.dating_buds;

public interface IBudsBillTabChangeListener {

    void onPageSelected(int position);

}
