/*
 * Binds the rows of a theme detail list, switching on item types 5, 2, 647 and 648. Type 5 is the
 * zoomable header with title, description, optional author and a cover loaded over a small bitmap;
 * its load events notify the Callback, and a loaded cover is cached under the theme id. Type 2
 * lays out one or two shadowed posters from the item's subs. Type 648 fills up to two entries from
 * its ext subs. Type 647 has a layout but no binding code. Binding the header also stores its
 * description layout, which the host reads through getDescRootLinearLayout().
 */
package cn.garmevio.materialcenter.ui.adapter;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.garmevio.materialcenter.R;
import cn.garmevio.materialcenter.entity.MaterialInfo;
import cn.garmevio.materialcenter.toolbox.glide.TransitionCacheHelper;
import cn.garmevio.materialcenter.toolbox.shadow.ShadowProperty;
import cn.garmevio.materialcenter.toolbox.shadow.ShadowViewDrawable;
import cn.garmevio.materialcenter.util.McUtils;
import cn.garmevio.materialcenter.widget.pullzoomrecyclerview.PullZoomRecyclerView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 主题详情页的适配器
 */
public class ThemeAdapter extends BaseMultiItemQuickAdapter<MaterialInfo, BaseViewHolder> {

    /**
     * Fired on each header load start, success and failure, so it can run several times per bind.
     */
    private Callback mCallback;
    private final RequestManager mGlide;
    private final PullZoomRecyclerView mRecyclerView;
    /**
     * Small header image supplied by the caller; null switches the placeholder to a drawable.
     */
    private Bitmap mHeaderSmallImageBitmap;
    /**
     * Cache key for the full header bitmap; null when the short constructor is used.
     */
    private String mThemeId;
    /**
     * Set only when a header row is bound, so it stays null until then.
     */
    private LinearLayout mDescRootLinearLayout;

    public interface Callback {
        void onPostResourceReady();
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Passes null for the small header bitmap and the theme id.
     */
    public ThemeAdapter(PullZoomRecyclerView recyclerView, List<MaterialInfo> data, RequestManager glide) {
        this(recyclerView, data, glide, null, null);
    }

    public ThemeAdapter(PullZoomRecyclerView recyclerView, List<MaterialInfo> data, RequestManager glide, Bitmap headerSmallImageBitmap,
                        String themeId) {
        super(data);
        // Type 5 is the header, 2 a poster pair, 647 the more-fun heading and 648 a more-fun pair;
        // convert() has no case for 647.
        this.addItemType(5, R.layout.item_list_theme_header);
        this.addItemType(2, R.layout.item_list_theme_small_poster);
        this.addItemType(647, R.layout.item_list_theme_more_fun_header);
        this.addItemType(648, R.layout.item_list_theme_more_fun);

        mRecyclerView = recyclerView;
        mGlide = glide;
        mHeaderSmallImageBitmap = headerSmallImageBitmap;
        mThemeId = themeId;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final MaterialInfo item) {
        switch (item.getItemType()) {
            case 5: {
                // 处理封面
                View coverImageView = helper.getView(R.id.theme_header_item_iv);
                ViewGroup zoomView = (ViewGroup)helper.getView(R.id.theme_header_item_rl_root);
                // Square header: its height equals the screen width. mContext here is the field
                // inherited from the base adapter, since this class declares none.
                zoomView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        McUtils.getScreenWidth(mContext)));
                // The recycler view zooms this image and container when the list is pulled.
                mRecyclerView.setZoomView(coverImageView);
                mRecyclerView.setHeaderContainer(zoomView);

                // 初始化描述区域的按钮容器位置
                mDescRootLinearLayout = helper.getView(R.id.theme_header_item_ll);

                // 初始化描述区域
                helper.setText(R.id.theme_header_item_tv_title, item.getTitle())
                        .setText(R.id.theme_header_item_tv_desc, item.getDesc());
                // With an author, the author block is shown and its avatar view is loaded from the
                // item's thumb URL; with no author, the block is hidden.
                if (!TextUtils.isEmpty(item.getAuthor())) {
                    helper.setVisible(R.id.theme_header_item_rl_author, true)
                            .setText(R.id.theme_header_item_tv_author, item.getAuthor());
                    mGlide.load(item.getThumbUrl())
                            .placeholder(R.drawable.mc_img_placeholder)
                            .into((ImageView) helper.getView(R.id.theme_header_item_iv_avatar));
                } else {
                    helper.setVisible(R.id.theme_header_item_rl_author, false);
                }

                // 首先显示占位图
                final Resources r = mContext.getResources();
                Drawable placeholder;
                // The small bitmap doubles as placeholder and error drawable, so the header never
                // drops back to blank while loading or on failure.
                if (mHeaderSmallImageBitmap == null) {
                    placeholder = ResourcesCompat.getDrawable(r, R.drawable.mc_img_placeholder, null);
                } else {
                    placeholder = new BitmapDrawable(r, mHeaderSmallImageBitmap);
                }

                // 异步加载大图
                ImageView iv = helper.getView(R.id.theme_header_item_iv);
                mGlide.load(item.getThumbUrl())
                        .asBitmap()
                        .placeholder(placeholder)
                        .error(placeholder)
                        .dontAnimate()
                        .into(new BitmapImageViewTarget(iv) {

                            @Override
                            public void onLoadStarted(Drawable placeholder) {
                                // The base call shows the placeholder before the callback is told.
                                super.onLoadStarted(placeholder);
                                // 在占位图显示时，加载结束，触发动画
                                if (mCallback != null) {
                                    mCallback.onPostResourceReady();
                                }
                            }

                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                super.onResourceReady(resource, glideAnimation);
                                // 当图片加载完成时，再次触发动画
                                if (mCallback != null) {
                                    mCallback.onPostResourceReady();
                                }

                                // cache dest bitmap
                                TransitionCacheHelper.cacheTransitionDestBitmap(mContext, resource, mThemeId);
                            }

                            @Override
                            public void onLoadFailed(final Exception e, final Drawable errorDrawable) {
                                // Unlike onLoadStarted, this runs the base call so the error
                                // drawable is shown, then notifies the callback.
                                super.onLoadFailed(e, errorDrawable);
                                // 加载失败也触发动画
                                if (mCallback != null) {
                                    mCallback.onPostResourceReady();
                                }
                            }
                        });
                break;
            }
            case 2: {
                View root1 = helper.getView(R.id.theme_small_poster_item_root1);
                View root2 = helper.getView(R.id.theme_small_poster_item_root2);

                // 设置阴影
                ShadowProperty sp = new ShadowProperty()
                        .setShadowColor(0x33000000)
                        .setShadowRadius(McUtils.dp2IntegerPx(2.5f))
                        .setShadowDy(McUtils.dp2IntegerPx(2.5f))
                        .setShadowSide(0x1111);
                ShadowViewDrawable sd = new ShadowViewDrawable(sp, 0xffffffff, 0, 0);
                ViewCompat.setBackground(root1, sd);
                // Software layers are set on both roots, alongside the shadow drawable.
                ViewCompat.setLayerType(root1, View.LAYER_TYPE_SOFTWARE, null);

                ViewCompat.setBackground(root2, sd);
                ViewCompat.setLayerType(root2, View.LAYER_TYPE_SOFTWARE, null);

                // 填充标题和图片
                helper.setText(R.id.theme_small_poster_item_tv1, item.getSubs().get(0).getTitle())
                        .addOnClickListener(R.id.theme_small_poster_item_iv1);
                mGlide.load(item.getSubs().get(0).getThumbUrl())
                        .placeholder(R.drawable.mc_img_placeholder)
                        .into((ImageView) helper.getView(R.id.theme_small_poster_item_iv1));

                // With two or more subs the second poster is shown, and only the first two are
                // used. It is set VISIBLE each time because a recycled holder may still be
                // INVISIBLE from an earlier bind.
                if(item.getSubs().size() >= 2) {
                    root2.setVisibility(View.VISIBLE);
                    helper.setText(R.id.theme_small_poster_item_tv2, item.getSubs().get(1).getTitle())
                            .addOnClickListener(R.id.theme_small_poster_item_iv2);
                    mGlide.load(item.getSubs().get(1).getThumbUrl())
                            .placeholder(R.drawable.mc_img_placeholder)
                            .into((ImageView) helper.getView(R.id.theme_small_poster_item_iv2));
                } else {
                    // INVISIBLE, not GONE, so the empty slot keeps its space in the row.
                    helper.getView(R.id.theme_small_poster_item_root2).setVisibility(View.INVISIBLE);
                }
                break;
            }
            case 648: {
                List<MaterialInfo> extSubs = item.getExtSubs();
                // Null or empty ext subs end the bind with nothing set.
                if(extSubs == null || extSubs.isEmpty()) {
                    return;
                }

                MaterialInfo materialInfo1 = null;
                MaterialInfo materialInfo2 = null;

                // extSubs.get(x)越界时捕获异常，只显示已取到的内容
                try {
                    materialInfo1 = extSubs.get(0);
                    materialInfo2 = extSubs.get(1);
                } catch (IndexOutOfBoundsException e) {
                    // ignore
                }
                if(materialInfo1 != null) {
                    // addOnClickListener routes taps on the image to the adapter's child-click
                    // listener.
                    helper.setText(R.id.theme_more_fun_item_title1, materialInfo1.getTitle())
                            .setText(R.id.theme_more_fun_item_desc1, materialInfo1.getDesc())
                            .addOnClickListener(R.id.theme_more_fun_item_iv1);
                    mGlide.load(materialInfo1.getThumbUrl())
                            .placeholder(R.drawable.mc_img_placeholder)
                            .into((ImageView) helper.getView(R.id.theme_more_fun_item_iv1));
                }
                if(materialInfo2 != null) {
                    helper.setText(R.id.theme_more_fun_item_title2, materialInfo2.getTitle())
                            .setText(R.id.theme_more_fun_item_desc2, materialInfo2.getDesc())
                            .addOnClickListener(R.id.theme_more_fun_item_iv2);
                    mGlide.load(materialInfo2.getThumbUrl())
                            .placeholder(R.drawable.mc_img_placeholder)
                            .into((ImageView) helper.getView(R.id.theme_more_fun_item_iv2));
                }
                break;
            }
        }
    }

    /**
     * Returns the header's description layout, or null before any header row has been bound.
     */
    public LinearLayout getDescRootLinearLayout() {
        return mDescRootLinearLayout;
    }
}
