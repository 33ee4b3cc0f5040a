/*
 * Marks a material as free in the local Icons table when the unlock-success broadcast arrives,
 * keyed by the id extra.
 */
package com.elnenor.artcamera.BroadcastReciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elnenor.artcamera.ArtCameraApplication;
import com.elnenor.artcamera.bean.beanMaterials.Icons;
import com.elnenor.artcamera.bean.greendao.IconsDao;

public class UnlockedBroadcastReceiver extends BroadcastReceiver {
    public static final String TAG = UnlockedBroadcastReceiver.class.getSimpleName();

    private String actionUnlockSuccess = "cn.garmevio.materialcenter.ui.aty.MaterialDetailActivity.action_unlock_success";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Comparing with the constant first keeps a null action from throwing; other actions are
        // ignored.
        if (actionUnlockSuccess.equals(action)) {
            String id = intent.getStringExtra("id");
            // A null or empty id stops here without a database query.
            if (!TextUtils.isEmpty(id)) {
                // The material is unlocked from now on: its icon no longer asks for a share.
                IconsDao dao = ArtCameraApplication.getDaoSession().getIconsDao();
                Icons icons = dao.load(id);
                // An id with no stored Icons row changes nothing.
                if (icons != null) {
                    icons.setIsFree("free");
                    dao.update(icons);
                }
            }
        }
    }
}
