/*
 * Single-method interface through which an Intent is handed to the implementer.
 */
package com.elnenor.datingwalletlib.buds.interfaces.dating_buds;

import android.content.Intent;

public interface IIntentPoster {

    void setIntent(Intent intent);

}
