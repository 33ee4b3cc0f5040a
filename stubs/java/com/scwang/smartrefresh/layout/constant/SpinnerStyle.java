// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves: called members only.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate, Scale, FixedBehind
}
