/*
 * Single callback carrying the new int checked state of a flower checkbox.
 */
package com.elnenor.datingwalletlib.buds.interfaces.dating_buds;

public interface IFlowerCheckboxStateChangeListener {

    void onFlowerCheckboxStateChange(int checkedState);
}
