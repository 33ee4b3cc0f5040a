/*
 * Binds material entries to one of two row layouts chosen by item type. Type 1 shows one poster
 * with its title, and type 2 shows the first two sub-entries side by side. Every image loads
 * through the caller's Glide RequestManager and shows a placeholder until it is ready.
 */
package cn.garmevio.materialcenter.ui.adapter;

import android.widget.ImageView;

import cn.garmevio.materialcenter.R;
import cn.garmevio.materialcenter.entity.MaterialInfo;

import com.bumptech.glide.RequestManager;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CategoryAdapter extends BaseMultiItemQuickAdapter<MaterialInfo, BaseViewHolder> {

    private final RequestManager mGlide;

    public CategoryAdapter(List<MaterialInfo> data, RequestManager requestManager) {
        super(data);
        // Each type number registered here must match a case in convert, which switches on the
        // same getItemType value.
        addItemType(1, R.layout.item_list_feature_poster);
        addItemType(2,
                R.layout.item_list_feature_small_poster);
        mGlide = requestManager;
    }

    @Override
    protected void convert(BaseViewHolder helper, MaterialInfo item) {
        switch (item.getItemType()) {
        case 1:
            helper.setText(R.id.feature_poster_item_tv, item.getTitle());
            mGlide.load(item.getThumbUrl()).placeholder(R.drawable.mc_img_placeholder)
                    .into((ImageView) helper.getView(R.id.feature_poster_item_iv));
            break;
        // Reads subs at indexes 0 and 1, so a type-2 item needs at least two sub-entries, or get
        // throws.
        case 2:
            helper.setText(R.id.feature_small_poster_item_tv1,
                    item.getSubs().get(0).getTitle());
            mGlide.load(item.getSubs().get(0).getThumbUrl())
                    .placeholder(R.drawable.mc_img_placeholder)
                    .into((ImageView) helper.getView(R.id.feature_small_poster_item_iv1));
            helper.setText(R.id.feature_small_poster_item_tv2,
                    item.getSubs().get(1).getTitle());
            mGlide.load(item.getSubs().get(1).getThumbUrl())
                    .placeholder(R.drawable.mc_img_placeholder)
                    .into((ImageView) helper.getView(R.id.feature_small_poster_item_iv2));
            break;
        }
    }
}
