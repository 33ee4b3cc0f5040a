/*
 * Binds AlbumActivity's seven view fields to views found by id, and unbind sets them back to null.
 * Each lookup is required, so a missing or wrongly typed view makes the constructor fail instead
 * of leaving a null field.
 */
package cn.garmevio.pMix.album.output;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.garmevio.pMix.R;

import frame.view.SingleChoseImageView;
import frame.view.alpha.AlphaRelativeLayout;

public class AlbumActivity_ViewBinding implements Unbinder {
    private AlbumActivity target;

    @UiThread
    public AlbumActivity_ViewBinding(AlbumActivity target) {
        // Without an explicit root, the whole window's decor view is searched.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AlbumActivity_ViewBinding(AlbumActivity target, View source) {
        this.target = target;

        // The string names the field in the error raised when the id is absent or the view has
        // another type.
        target.mIvTitleBack = Utils.findRequiredViewAsType(source, R.id.iv_title_back, "field 'mIvTitleBack'", ImageView.class);
        target.mTvTitleText = Utils.findRequiredViewAsType(source, R.id.tv_title_text, "field 'mTvTitleText'", TextView.class);
        target.mIvTitleAlbum = Utils.findRequiredViewAsType(source, R.id.iv_title_album, "field 'mIvTitleAlbum'", SingleChoseImageView.class);
        target.rvGridPhoto = Utils.findRequiredViewAsType(source, R.id.rv_grid_photo, "field 'rvGridPhoto'", RecyclerView.class);
        target.rvListPhoto = Utils.findRequiredViewAsType(source, R.id.rv_list_photo, "field 'rvListPhoto'", RecyclerView.class);
        target.rlTitleText = Utils.findRequiredViewAsType(source, R.id.rl_title_text, "field 'rlTitleText'", AlphaRelativeLayout.class);
        target.rlTitleBar = Utils.findRequiredViewAsType(source, R.id.rl_title_bar, "field 'rlTitleBar'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AlbumActivity target = this.target;
        // A second unbind is rejected, because target was cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvTitleBack = null;
        target.mTvTitleText = null;
        target.mIvTitleAlbum = null;
        target.rvGridPhoto = null;
        target.rvListPhoto = null;
        target.rlTitleText = null;
        target.rlTitleBar = null;
    }
}
