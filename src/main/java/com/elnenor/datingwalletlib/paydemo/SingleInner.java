/*
 * Keeps one SingleInner in a nested holder, created on first getInstance call; the public
 * constructor still allows extra logged instances.
 */
package com.elnenor.datingwalletlib.paydemo;

import android.util.Log;

public class SingleInner {

    public  static class InnerSingleHandler {
        private  static SingleInner mSingleInner=new SingleInner("内部类");
    }

    public SingleInner(String type) {
        Log.i("今晚打老虎", "SingleInner: "+type);
    }

    public static SingleInner getInstance(){
        return InnerSingleHandler.mSingleInner;
    }
}
