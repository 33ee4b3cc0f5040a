/*
 * Points an intent at the activity a BaseActivitySite subclass names: setClass builds the subclass
 * through its no-argument constructor, sets the intent's target class and stores the site class as
 * an extra; any failure is only printed.
 */
package cn.garmevio.framework2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import java.io.Serializable;

public abstract class BaseActivitySite implements Serializable {
    public abstract Class<? extends Activity> getActivityClass();
    
    public static void setClass(@NonNull Intent intent, @NonNull Context context, @NonNull Class<? extends BaseActivitySite> cls) {
        try {
            BaseActivitySite obj = cls.newInstance();
            intent.setClass(context, obj.getActivityClass());
            intent.putExtra("framework2.site.class", cls);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
