package cn.garmevio.materialcenter.ui.adapter;

import android.widget.ImageView;

import cn.garmevio.materialcenter.R;
import cn.garmevio.materialcenter.entity.MaterialInfo;

import com.bumptech.glide.k;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Single-layout tag grid. Every item uses item_grid_tag, showing its title and its thumbnail, with
 * mc_img_placeholder until the image loads.
 */
public class TagAdapter extends BaseQuickAdapter<MaterialInfo, BaseViewHolder> {
    private final k mGlide;

    public TagAdapter(List<MaterialInfo> data, k glide) {
        super(R.layout.item_grid_tag, data);
        mGlide = glide;
    }

    @Override
    protected void convert(BaseViewHolder helper, MaterialInfo item) {
        helper.setText(R.id.tag_item_tv, item.getTitle());
        mGlide.a(item.getThumbUrl())
                .a(R.drawable.mc_img_placeholder)
                .a((ImageView) helper.getView(R.id.tag_item_iv));
    }
}
