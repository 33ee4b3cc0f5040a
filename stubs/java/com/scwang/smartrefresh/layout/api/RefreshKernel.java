// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves: called members only.
package com.scwang.smartrefresh.layout.api;

/** What the layout hands its header on attach. */
public interface RefreshKernel {
    RefreshLayout getRefreshLayout();
}
