/*
 * Single callback carrying the new int state of a switch view.
 */
package com.elnenor.datingwalletlib.buds.interfaces.dating_buds;

public interface ISwitchViewStateChangeListener {

    void onSwitchViewStateChange(int state);

}
