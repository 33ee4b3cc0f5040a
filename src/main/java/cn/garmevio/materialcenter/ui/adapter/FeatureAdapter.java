/*
 * Binds the feature list as five kinds of rows keyed by item type: 9 is a self-turning page
 * carousel, 1 is a single poster, 2 is a pair of shadowed small posters, and 3 and 4 are theme
 * rows that nest a horizontal, bouncing list of sub-themes. Poster rows register child click ids
 * with the base adapter. Rows 2 and 3 copy each loaded bitmap into TransitionCacheHelper, keyed by
 * its URL. Carousel views are collected so the owner can reach them through getMarilyns.
 */
package cn.garmevio.materialcenter.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cn.garmevio.materialcenter.R;
import cn.garmevio.materialcenter.entity.MaterialInfo;
import cn.garmevio.materialcenter.router.RouterHelper;
import cn.garmevio.materialcenter.toolbox.glide.TransitionCacheHelper;
import cn.garmevio.materialcenter.toolbox.shadow.ShadowProperty;
import cn.garmevio.materialcenter.toolbox.shadow.ShadowViewDrawable;
import cn.garmevio.materialcenter.toolbox.viewpagertransformation.MarilynZoomOutSlideTransformer;
import cn.garmevio.materialcenter.util.McUtils;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.markchan.marilyn.Marilyn;
import com.markchan.marilyn.MarilynViewPager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FeatureAdapter extends BaseMultiItemQuickAdapter<MaterialInfo, BaseViewHolder> {

    private Context mContext;
    private final RequestManager mGlide;
    private boolean mItemDecorationAdded;
    /**
     * Hash codes of nested RecyclerViews that already have their decoration, layout manager and
     * bounce effect. Row views are recycled, so a view seen again only gets a new adapter.
     */
    private Set<Integer> mItemDecorationAddedSet = new HashSet<>();
    private Set<Integer> mMarilynSet = new HashSet<>();
    /**
     * Carousel views bound so far, each listed once, handed out by getMarilyns.
     */
    private List<Marilyn> mMarilyns = new ArrayList<>();

    public FeatureAdapter(Context context, List<MaterialInfo> data, RequestManager requestManager) {
        super(data);
        mContext = context;
        addItemType(9, R.layout.item_list_feature_marilyn);
        addItemType(1, R.layout.item_list_feature_poster);
        addItemType(2,
                R.layout.item_list_feature_small_poster);
        addItemType(3,
                R.layout.item_list_feature_visualize_theme);
        addItemType(4, R.layout.item_list_feature_theme);
        mGlide = requestManager;
    }

    @Override
    protected void convert(BaseViewHolder helper, MaterialInfo item) {
        switch (item.getItemType()) {
        case 1:
            helper.setText(R.id.feature_poster_item_tv, item.getTitle());
            mGlide.load(item.getThumbUrl()).placeholder(R.drawable.mc_img_placeholder)
                    .into((ImageView) helper.getView(R.id.feature_poster_item_iv));
            // 添加点击事件
            helper.addOnClickListener(R.id.feature_poster_item_iv);
            break;
        case 2:
            View root1 = helper.getView(R.id.feature_small_poster_item_root1);
            View root2 = helper.getView(R.id.feature_small_poster_item_root2);
            // Both halves share one white shadow drawable that is built anew on every bind. The
            // colour 0x33000000 is black at about 20% opacity.
            ShadowProperty shadowProperty = new ShadowProperty()
                    .setShadowColor(0x33000000)
                    .setShadowRadius(McUtils.dp2IntegerPx(2.5f))
                    .setShadowDy(McUtils.dp2IntegerPx(2.5f))
                    .setShadowSide(0x1111);
            ShadowViewDrawable shadowViewDrawable = new ShadowViewDrawable(shadowProperty, Color.WHITE, 0, 0);
            ViewCompat.setBackground(root1, shadowViewDrawable);
            // Each half is switched to a software layer, so its shadowed background is drawn in
            // software rather than by the hardware renderer.
            ViewCompat.setLayerType(root1, ViewCompat.LAYER_TYPE_SOFTWARE, null);
            ViewCompat.setBackground(root2, shadowViewDrawable);
            ViewCompat.setLayerType(root2, ViewCompat.LAYER_TYPE_SOFTWARE, null);
            helper.setText(R.id.feature_small_poster_item_tv1,
                    item.getSubs().get(0).getTitle())
                    .addOnClickListener(R.id.feature_small_poster_item_iv1);
            // Held in a final local so the load target below caches the bitmap under the same URL
            // it loaded.
            final String url1 = item.getSubs().get(0).getThumbUrl();
            mGlide.load(url1)
                    .asBitmap()
                    .placeholder(R.drawable.mc_img_placeholder)
                    .into(new BitmapImageViewTarget((ImageView) helper
                            .getView(R.id.feature_small_poster_item_iv1)) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                            // The super call puts the bitmap into the ImageView, and only then is
                            // it cached.
                            super.onResourceReady(resource, transition);
                            TransitionCacheHelper.cacheTransitionSrcBitmap(mContext, resource, url1);
                        }
                    });
            helper.setText(R.id.feature_small_poster_item_tv2,
                    item.getSubs().get(1).getTitle())
                    .addOnClickListener(R.id.feature_small_poster_item_iv2);
            final String url2 = item.getSubs().get(1).getThumbUrl();
            mGlide.load(url2)
                    .asBitmap()
                    .placeholder(R.drawable.mc_img_placeholder)
                    .into(new BitmapImageViewTarget((ImageView) helper
                            .getView(R.id.feature_small_poster_item_iv2)) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                            super.onResourceReady(resource, transition);
                            TransitionCacheHelper.cacheTransitionSrcBitmap(mContext, resource, url2);
                        }
                    });

            break;
        case 3:
            helper.addOnClickListener(R.id.feature_v_theme_item_iv)
                    .setText(R.id.feature_v_theme_item_tv_title, item.getTitle())
                    .setText(R.id.feature_v_theme_item_tv_desc, item.getDesc());
            final String thumbUrl = item.getThumbUrl();
            mGlide.load(thumbUrl)
                    .asBitmap()
                    .placeholder(R.drawable.mc_img_placeholder)
                    .into(new BitmapImageViewTarget((ImageView) helper
                            .getView(R.id.feature_v_theme_item_iv)) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                            super.onResourceReady(resource, transition);
                            TransitionCacheHelper.cacheTransitionSrcBitmap(mContext, resource, item.getThumbUrl());
                        }
                    });
            // Declared here and reused by case 4, since every case shares the switch's scope. A
            // null or empty list leaves the nested list as the recycled view had it.
            List<MaterialInfo> subs = item.getSubs();
            if (subs != null && subs.size() > 0) {
                RecyclerView recyclerView = (RecyclerView) helper
                        .getView(R.id.feature_v_theme_item_rv);
                LinearLayoutManager layoutManager = new LinearLayoutManager(mContext,
                        LinearLayoutManager.HORIZONTAL, false);
                // 同一个 RecyclerView 只配置一次，避免重复添加 ItemDecoration
                if (!mItemDecorationAddedSet.contains(recyclerView.hashCode())) {
                    mItemDecorationAddedSet.add(recyclerView.hashCode());
                    recyclerView.addItemDecoration(new VisualizeThemeDecoration());
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setHasFixedSize(true);
                    new me.everything.android.ui.overscroll.HorizontalOverScrollBounceEffectDecorator(
                            new me.everything.android.ui.overscroll.adapters.RecyclerViewOverScrollDecorAdapter(recyclerView),
                            2.f, 1.0f, -2.0f);

                }
                // A new SubThemeAdapter is set on every bind, so the nested list shows this item's
                // subs even when the view was first set up for another item.
                recyclerView.setAdapter(new SubThemeAdapter(mContext, subs, mGlide));
            }
            break;
        case 4:
            helper.addOnClickListener(R.id.feature_theme_item_rl)
                    .setText(R.id.feature_theme_item_tv_title, item.getTitle())
                    .setText(R.id.feature_theme_item_tv_desc, item.getDesc());
            subs = item.getSubs();
            if (subs != null && subs.size() > 0) {
                // Unlike case 3, this path has no once-only guard. Each bind sets a new layout
                // manager and adapter and creates a new bounce decorator on the same view. No
                // spacing decoration is added here.
                RecyclerView recyclerView = (RecyclerView) helper
                        .getView(R.id.feature_theme_item_rv);
                recyclerView.setLayoutManager(new LinearLayoutManager(mContext,
                        LinearLayoutManager.HORIZONTAL, false));
                recyclerView.setHasFixedSize(true);
                recyclerView.setAdapter(new SubThemeAdapter(mContext, subs, mGlide));
                new me.everything.android.ui.overscroll.HorizontalOverScrollBounceEffectDecorator(
                        new me.everything.android.ui.overscroll.adapters.RecyclerViewOverScrollDecorAdapter(recyclerView),
                        2.f, 1.0f, -2.0f);
            }
            break;
        case 9:
            Marilyn marilyn = helper.getView(R.id.feature_marilyn_item_marilyn);
            // Asks the pager to keep three off-screen pages on each side, so neighbours stay built
            // while the transformer moves them.
            marilyn.getViewPager().setOffscreenPageLimit(3);
            // contains compares with equals on the view, so a recycled carousel is listed only
            // once.
            if (!mMarilyns.contains(marilyn)) {
                mMarilyns.add(marilyn);
            }
            // The creator returns a new MarilynViewHolder sharing this adapter's Glide manager.
            // The pages come from the item's subs, the same list the click listener indexes into.
            marilyn.setPages(new com.markchan.marilyn.HolderCreator<MaterialInfo>() {
                @Override
                public com.markchan.marilyn.Holder<MaterialInfo> createHolder() {
                    return new MarilynViewHolder(mGlide);
                }
            }, item.getSubs())
                    .setPointViewVisible(false)
                    .setPageTransformer(new MarilynZoomOutSlideTransformer(mContext))
                    .setOnItemClickListener(new com.markchan.marilyn.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // item is captured at this bind, so a click looks up the sub-entry in
                            // the list of the item bound when the listener was set. The pager is
                            // passed along with that entry.
                            MarilynViewPager viewPager = marilyn.getViewPager();
                            RouterHelper.uJumpIJumpWeJumpWithOpt(mContext, item.getSubs().get(position), viewPager);
                        }
                    });
            marilyn.setScrollDuration(500);
            // Guarded by isRunning() so a rebind does not restart the turning.
            if (!marilyn.isRunning()) {
                // stop is called before start(5000L), so start always runs on a stopped carousel.
                marilyn.stop();
                marilyn.start(5000L);
            }
            break;
        }
    }


    /**
     * Returns the live list, not a copy. It only grows as new carousel views are bound.
     */
    public List<Marilyn> getMarilyns() {
        return mMarilyns;
    }

    /**
     * Gives every child of a type-3 nested list a right gap of mc_sub_theme_space, including the
     * last child. As an inner class it reads the adapter's mContext.
     */
    private class VisualizeThemeDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            // Read on every call. The cast drops any fraction, so 12.75 px becomes 12.
            int dimension = (int) mContext.getResources().getDimension(R.dimen.mc_sub_theme_space);
            outRect.right = dimension;
        }
    }

}
