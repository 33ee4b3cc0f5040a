/*
 * Binds each tag item to one grid layout, showing its title and its thumbnail loaded through
 * Glide.
 */
package cn.garmevio.materialcenter.ui.adapter;

import android.widget.ImageView;

import cn.garmevio.materialcenter.R;
import cn.garmevio.materialcenter.entity.MaterialInfo;

import com.bumptech.glide.RequestManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class TagAdapter extends BaseQuickAdapter<MaterialInfo, BaseViewHolder> {
    private final RequestManager mGlide;

    public TagAdapter(List<MaterialInfo> data, RequestManager glide) {
        super(R.layout.item_grid_tag, data);
        mGlide = glide;
    }

    @Override
    protected void convert(BaseViewHolder helper, MaterialInfo item) {
        helper.setText(R.id.tag_item_tv, item.getTitle());
        // A generic placeholder fills the image view until the thumbnail loads.
        mGlide.load(item.getThumbUrl())
                .placeholder(R.drawable.mc_img_placeholder)
                .into((ImageView) helper.getView(R.id.tag_item_iv));
    }
}
