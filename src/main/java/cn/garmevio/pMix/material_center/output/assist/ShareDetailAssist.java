/*
 * Wires the share icon on the material detail screen to a MaterialShareDialog. The constructor
 * only stores the activity. init finds the icon, creates the dialog and makes a click show it, so
 * setData must come after init. release drops the activity and releases the dialog's context.
 */
package cn.garmevio.pMix.material_center.output.assist;

import android.view.View;
import android.widget.ImageView;

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.material_center.output.MaterialCenterDetailsActivity;
import cn.garmevio.pMix.material_center.output.bean.ArticleInfoBean;
import cn.garmevio.pMix.material_center.view.MaterialShareDialog;

public class ShareDetailAssist {
    private MaterialCenterDetailsActivity activity;
    private ImageView shareButton;
    private MaterialShareDialog shareDialog;
    private String shareId;


    public ShareDetailAssist(MaterialCenterDetailsActivity activity) {
        this.activity = activity;
    }

    /**
     * Dismisses only an existing, showing dialog, so it also works before init.
     */
    public void dismissDialog() {
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
    }

    public void init(String shareId) {
        this.shareId = shareId;
        shareButton = activity.findViewById(R.id.iv_share_detail_material);
        shareDialog = new MaterialShareDialog(activity);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.show();
            }
        });
    }

    public void setData(ArticleInfoBean.DataBean.RetDataBean.ListBean bean) {
        shareDialog.setShareInfo(bean);
    }

    public void release() {
        activity = null;
        shareDialog.releaseContext();
    }
}
