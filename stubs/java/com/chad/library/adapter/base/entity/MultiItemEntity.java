// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library), which no registry serves: called members only.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
