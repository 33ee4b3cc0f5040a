/*
 * Binds the views of SaveActivity by id. The constructor looks up each view in the given root and
 * stores it in the matching package-visible field, covering all 15 @BindView fields. unbind()
 * nulls those fields and then the target. ButterKnife.bind(this) in SaveActivity reaches this
 * class, and it runs before any bound field is read.
 */
package cn.garmevio.pMix.mix.output;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.garmevio.pMix.R;

public class SaveActivity_ViewBinding<T extends SaveActivity> implements Unbinder {
    protected T target;

    @UiThread
    public SaveActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mIvSave = Utils.findRequiredViewAsType(source, R.id.iv_save, "field 'mIvSave'", ImageView.class);
        target.mIvLastTool = Utils.findRequiredViewAsType(source, R.id.iv_lasttool_save, "field 'mIvLastTool'", ImageView.class);
        target.mRlShare = Utils.findRequiredViewAsType(source, R.id.rl_share_edit, "field 'mRlShare'", RelativeLayout.class);
        target.rlTitlebarEdit = Utils.findRequiredViewAsType(source, R.id.rl_titlebar_save, "field 'rlTitlebarEdit'", RelativeLayout.class);
        target.ivBackgroundShare = Utils.findRequiredViewAsType(source, R.id.iv_background_share, "field 'ivBackgroundShare'", ImageView.class);
        target.tvToastSave = Utils.findRequiredViewAsType(source, R.id.tv_toast_save, "field 'tvToastSave'", TextView.class);
        target.ivLoadingSave = Utils.findRequiredViewAsType(source, R.id.iv_loading_save, "field 'ivLoadingSave'", ImageView.class);
        target.ivTitlebackSave = Utils.findRequiredViewAsType(source, R.id.iv_titleback_save, "field 'ivTitlebackSave'", ImageView.class);
        target.ivTitlehomeSave = Utils.findRequiredViewAsType(source, R.id.iv_titlehome_save, "field 'ivTitlehomeSave'", ImageView.class);
        target.ivTitlesaveEdit = Utils.findRequiredViewAsType(source, R.id.iv_titlesave_save, "field 'ivTitlesaveEdit'", ImageView.class);
        target.mIvShare1 = Utils.findRequiredViewAsType(source, R.id.iv_share1_save, "field 'mIvShare1'", ImageView.class);
        target.mIvShare2 = Utils.findRequiredViewAsType(source, R.id.iv_share2_save, "field 'mIvShare2'", ImageView.class);
        target.mIvShare3 = Utils.findRequiredViewAsType(source, R.id.iv_share3_save, "field 'mIvShare3'", ImageView.class);
        target.mIvShare4 = Utils.findRequiredViewAsType(source, R.id.iv_share4_save, "field 'mIvShare4'", ImageView.class);
        target.mIvShare5 = Utils.findRequiredViewAsType(source, R.id.iv_share5_save, "field 'mIvShare5'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;

        target.mIvSave = null;
        target.mIvLastTool = null;
        target.mRlShare = null;
        target.rlTitlebarEdit = null;
        target.ivBackgroundShare = null;
        target.tvToastSave = null;
        target.ivLoadingSave = null;
        target.ivTitlebackSave = null;
        target.ivTitlehomeSave = null;
        target.ivTitlesaveEdit = null;
        target.mIvShare1 = null;
        target.mIvShare2 = null;
        target.mIvShare3 = null;
        target.mIvShare4 = null;
        target.mIvShare5 = null;

        this.target = null;
    }
}
