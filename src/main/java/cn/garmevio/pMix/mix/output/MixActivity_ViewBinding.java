/*
 * Binds the seven @BindView fields of MixActivity to views under source through ButterKnife's
 * Utils, which throws if a view is missing or has the wrong type.
 */
package cn.garmevio.pMix.mix.output;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.garmevio.pMix.R;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class MixActivity_ViewBinding<T extends MixActivity> implements Unbinder {
    protected T target;

    /**
     * All lookups happen here, so every field is set as soon as the binding object exists.
     */
    @UiThread
    public MixActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mGpuImageView = Utils.findRequiredViewAsType(source, R.id.gpuimage_edit, "field 'mGpuImageView'", GPUImageView.class);
        target.rlWorkspaceEdit = Utils.findRequiredViewAsType(source, R.id.rl_workspace_edit, "field 'rlWorkspaceEdit'", RelativeLayout.class);
        target.mBigGpuImageView = Utils.findRequiredViewAsType(source, R.id.biggpuimage_edit, "field 'mBigGpuImageView'", GPUImageView.class);
        target.rlRootMix = Utils.findRequiredViewAsType(source, R.id.rl_root_mix, "field 'rlRootMix'", RelativeLayout.class);
        target.flEdittool = Utils.findRequiredViewAsType(source, R.id.fl_edittool_edit, "field 'flEdittool'", FrameLayout.class);
        target.mPreGpuImageView = Utils.findRequiredViewAsType(source, R.id.pregpuimage_edit, "field 'mPreGpuImageView'", GPUImageView.class);
        target.rlPrespaceEdit = Utils.findRequiredViewAsType(source, R.id.rl_prespace_edit, "field 'rlPrespaceEdit'", RelativeLayout.class);

    }

    /**
     * Clears every bound field and the target; a second call throws IllegalStateException because
     * target is already null.
     */
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mGpuImageView = null;
        target.rlWorkspaceEdit = null;
        target.mBigGpuImageView = null;
        target.rlRootMix = null;
        target.flEdittool = null;
        target.mPreGpuImageView = null;
        target.rlPrespaceEdit = null;
        this.target = null;
    }
}
