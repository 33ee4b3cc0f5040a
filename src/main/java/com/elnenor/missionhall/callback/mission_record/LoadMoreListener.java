/*
 * Single-method callback, onLoadMore, invoked with no arguments or result.
 */
package com.elnenor.missionhall.callback.mission_record;

public interface LoadMoreListener {
    void onLoadMore();
}
