// Stand-in for the Marilyn carousel library (com.markchan.marilyn), which no registry serves: called members only.
package com.markchan.marilyn;

import android.content.Context;
import android.view.View;

public interface Holder<T> {
    View createView(Context context);

    void updateUi(Context context, int position, T data);
}
