/*
 * A row of inflated material items whose look is set from parallel lists. addItemViews builds a
 * fixed pool of item views and adds them to the group; bindItems, which reads that pool and so
 * must come after it, fills each item with a title, an image, a download state and a new badge.
 * Pool items beyond the list length are hidden, so one pool can serve data sets of different
 * sizes. Both methods give outer items wider edge margins than the gaps between items.
 */
package cn.garmevio.pMix.material_center.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.R;

import com.bumptech.glide.Glide;

import frame.view.ClickGroup;

import java.util.ArrayList;
import java.util.List;

public class MaterialClickGroup extends ClickGroup {
    /**
     * Pool of inflated item views, in display order; created only by addItemViews.
     */
    private ArrayList<View> itemViews;
    private float smallMargin;
    private float largeMargin;

    public MaterialClickGroup(Context context) {
        super(context);

        initMargins(context);
    }

    private void initMargins(Context context) {
        smallMargin = context.getResources().getDimension(R.dimen.xx_15);
        largeMargin = context.getResources().getDimension(R.dimen.xx_45);
    }

    public MaterialClickGroup(Context context, AttributeSet attrs) {
        super(context, attrs);

        initMargins(context);
    }

    /**
     * Each call starts a fresh list holding itemSize newly inflated items.
     */
    public void addItemViews(int itemSize) {
        itemViews = new ArrayList<>();

        for (int i = 0; i < itemSize; i++) {
            View imageText = View.inflate(context, R.layout.mc_chosegroup_item, null);
            itemViews.add(imageText);
            LinearLayout material_root = imageText.findViewById(R.id.ll_materialchosegroup_root);
            // The cast requires the item root's layout params to be FrameLayout params in the
            // inflated layout.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) material_root.getLayoutParams();
            // The first item gets the wide margin on its left and the last on its right, so the
            // row has wider outer padding than inner gaps. With itemSize 1, only the first-item
            // branch runs, giving a wide left and a narrow right margin.
            if (i == 0) {
                layoutParams.leftMargin = (int) largeMargin;
                layoutParams.rightMargin = (int) smallMargin;
            } else if (i == itemSize - 1) {
                layoutParams.leftMargin = (int) smallMargin;
                layoutParams.rightMargin = (int) largeMargin;
            } else {
                layoutParams.leftMargin = (int) smallMargin;
                layoutParams.rightMargin = (int) smallMargin;
            }
            material_root.setLayoutParams(layoutParams);
            addView(imageText);
        }
    }

    public MaterialClickGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initMargins(context);
    }

    public enum MaterialType {
        DOWN,
        UNDOWN,
        DEFAULT
    }

    /**
     * titles drives the count; imgUrls, isDowns and isNews are read at the same indexes, so each
     * must be at least as long as the number of items bound.
     */
    public void bindItems(List<String> titles, List<String> imgUrls, List<MaterialType> isDowns, List<Boolean> isNews) {
        int group_childs_count = itemViews.size();
        // Example: 5 pooled views and 3 titles hide views 4 and 3 (zero-based) and bind only the
        // first 3. With more titles than views, only the pooled views are bound.
        if (titles.size() < itemViews.size()) {
            int c = itemViews.size() - titles.size();
            for (int i = 0; i < c; i++) {
                itemViews.get(itemViews.size() - i - 1).setVisibility(GONE);
            }
            group_childs_count = titles.size();
        }

        for (int i = 0; i < group_childs_count; i++) {
            View itemView = itemViews.get(i);
            itemView.setVisibility(VISIBLE);
            LinearLayout item_root = itemView.findViewById(R.id.ll_materialchosegroup_root);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) item_root.getLayoutParams();
            // Margins are set again because the last visible item depends on how many titles
            // arrived, not on the pool size.
            if (i == 0) {
                layoutParams.leftMargin = (int) largeMargin;
                layoutParams.rightMargin = (int) smallMargin;
            } else if (i == group_childs_count - 1) {
                layoutParams.leftMargin = (int) smallMargin;
                layoutParams.rightMargin = (int) largeMargin;
            } else {
                layoutParams.leftMargin = (int) smallMargin;
                layoutParams.rightMargin = (int) smallMargin;
            }
            item_root.setLayoutParams(layoutParams);
            TextView tv_name = itemView.findViewById(R.id.tv_materialchosegroup_item1);
            // Concatenating with an empty string shows a null title as the text "null" instead of
            // failing.
            tv_name.setText("" + titles.get(i));

            ImageView iv_isdown = itemView.findViewById(R.id.iv_materialchosegroup_isdown);
            TextView tv_isdown = itemView.findViewById(R.id.tv_materialchosegroup_isdown);
            View v_null = itemView.findViewById(R.id.v_materialchosegroup_null);


            switch (isDowns.get(i)) {
                case DOWN:
                    v_null.setVisibility(GONE);
                    tv_isdown.setText("已获取");
                    Glide.with(CoreApplication.getInstance()).load(R.drawable.mc_button_material_downn).into(iv_isdown);
                    break;
                case UNDOWN:
                    v_null.setVisibility(GONE);
                    tv_isdown.setText("下载");
                    Glide.with(CoreApplication.getInstance()).load(R.drawable.mc_button_material_undown).into(iv_isdown);
                    break;
                // DEFAULT only clears the label; v_null and the icon keep whatever an earlier bind
                // set.
                case DEFAULT:
                    tv_isdown.setText("");
                    break;
            }

            ImageView iv_isnew = itemView.findViewById(R.id.iv_isnew_materialchosegroup);
            if (isNews.get(i)) {
                iv_isnew.setVisibility(VISIBLE);
            } else {
                // INVISIBLE keeps the badge's space, so items with and without it stay the same
                // size.
                iv_isnew.setVisibility(INVISIBLE);
            }

            ImageView iv_item = itemView.findViewById(R.id.iv_materialchosegroup_item1);
            Glide.with(CoreApplication.getInstance()).load(imgUrls.get(i)).into(iv_item);
        }
    }
}
