/*
 * Binds a grid of sub-theme tiles (type 820) and a trailing "more" entry (any other type, in
 * practice 821). Each tile shows a title and a thumbnail. Once loaded, the thumbnail is cached as
 * a transition source under its URL. A click on a tile or on the more entry is handed to
 * RouterHelper with the bound item.
 */
package cn.garmevio.materialcenter.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import cn.garmevio.materialcenter.R;
import cn.garmevio.materialcenter.entity.MaterialInfo;
import cn.garmevio.materialcenter.router.RouterHelper;
import cn.garmevio.materialcenter.toolbox.glide.TransitionCacheHelper;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SubThemeAdapter extends BaseMultiItemQuickAdapter<MaterialInfo, BaseViewHolder> {


    private final Context mContext;
    private final RequestManager mGlide;

    public SubThemeAdapter(Context context, List<MaterialInfo> data, RequestManager glide) {
        super(data);
        mContext = context;
        mGlide = glide;
        // Type 820 is a sub-theme tile and 821 is the "more" entry; convert() checks only for 820.
        this.addItemType(820, R.layout.item_grid_feature_theme_sub);
        this.addItemType(821, R.layout.item_grid_feature_theme_all);
    }

    @Override
    protected void convert(BaseViewHolder helper, final MaterialInfo item) {
        if(item.getItemType() == 820) {
            helper.setText(R.id.feature_theme_sub_item_tv, item.getTitle());

            ImageView iv = helper.getView(R.id.feature_theme_sub_item_iv);
            mGlide.load(item.getThumbUrl())
                    .asBitmap()
                    .placeholder(R.drawable.mc_img_placeholder)
                    .into(new BitmapImageViewTarget(iv) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            super.onResourceReady(resource, glideAnimation);

                            TransitionCacheHelper.cacheTransitionSrcBitmap(mContext, resource, item.getThumbUrl());
                        }
                    });
            helper.getView(R.id.feature_theme_sub_item_ll_root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clicked view goes along with the item, unlike the "more" click, which
                    // passes only the item.
                    RouterHelper.uJumpIJumpWeJumpWithOpt(mContext, item, v);
                }
            });
        } else {
            //点击"更多"
            helper.getView(R.id.feature_theme_all_item_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RouterHelper.uJumpIJumpWeJump(mContext, item);
                }
            });
        }
    }
}
