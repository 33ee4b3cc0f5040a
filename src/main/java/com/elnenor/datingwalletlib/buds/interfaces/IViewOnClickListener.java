/*
 * Single-method callback that hands the implementer the id of a clicked view.
 */
package com.elnenor.datingwalletlib.buds.interfaces;

public interface IViewOnClickListener {

    void onViewClicked(int viewId);
}
