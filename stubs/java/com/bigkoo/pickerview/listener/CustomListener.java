/* Stand-in for Android-PickerView's CustomListener (not on Maven Central): binds the custom layout. */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
