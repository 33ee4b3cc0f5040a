/*
 * Binds the three row kinds of a material detail list (cover, description, detail images), picking
 * the layout from each item's getItemType(). The cover row hands its views to the
 * PullZoomRecyclerView for pull-to-zoom. It shows a low-resolution bitmap at once and loads the
 * full image with Glide over it. Each cover load event notifies the optional Callback, and a
 * loaded cover bitmap is cached under the material id. Detail rows start square with a random
 * colour placeholder, then resize to the loaded image's aspect ratio.
 */
package cn.garmevio.materialcenter.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.garmevio.materialcenter.R;
import cn.garmevio.materialcenter.entity.MaterialInfo;
import cn.garmevio.materialcenter.toolbox.glide.GlideCircleTransform;
import cn.garmevio.materialcenter.toolbox.glide.TransitionCacheHelper;
import cn.garmevio.materialcenter.util.McUtils;
import cn.garmevio.materialcenter.widget.pullzoomrecyclerview.PullZoomRecyclerView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 资源详情页的适配器，包含封面，描述，详情
 */
public class MaterialDetailAdapter extends BaseMultiItemQuickAdapter<MaterialInfo, BaseViewHolder> {

    /**
     * Own context field, used for the screen width, for resources and for the transition cache.
     */
    private Context mContext;
    private final RequestManager mGlide;
    /**
     * Low-resolution cover passed in by the caller; it may be null, in which case the cover falls
     * back to a drawable placeholder.
     */
    private Bitmap mCoverSmallBitmap;
    private PullZoomRecyclerView mRecyclerView;
    public static final int TYPE_COVER = 704;
    public static final int TYPE_DESC = 705;
    public static final int TYPE_DETAIL = 706;
    /**
     * Seven colour resources for detail placeholders, filled once in the constructor;
     * getPlaceHolderIndex() picks the index.
     */
    private final List<Integer> mDetailPlaceHolders;
    /**
     * Key under which the full cover bitmap is cached once it loads.
     */
    private String mMaterialId;

    /**
     * Called from the cover load's start, success and failure, so it can fire more than once for a
     * single bind.
     */
    public interface Callback {
        void onPostResourceReady();
    }

    private Callback mCallback;

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Shorter form that passes null for the recycler view, the small cover bitmap and the material
     * id.
     */
    public MaterialDetailAdapter(Context context, List<MaterialInfo> data, RequestManager glide) {
        this(null, context, data, glide, null, null);
    }

    public MaterialDetailAdapter(PullZoomRecyclerView recyclerView, Context context,
                                 List<MaterialInfo> data, RequestManager glide, Bitmap coverSmallBitmap, String materialId) {
        super(data);
        // Each item type is tied to its layout here; convert() switches on the same three
        // constants.
        this.addItemType(TYPE_COVER, R.layout.item_list_mat_cover);
        this.addItemType(TYPE_DESC, R.layout.item_list_mat_desc);
        this.addItemType(TYPE_DETAIL, R.layout.item_list_mat_detail);
        mContext = context;
        mGlide = glide;
        mCoverSmallBitmap = coverSmallBitmap;
        mMaterialId = materialId;
        mRecyclerView = recyclerView;
        mDetailPlaceHolders = new ArrayList<>();
        mDetailPlaceHolders.add(R.color.mc_material_detail_placeholder_0);
        mDetailPlaceHolders.add(R.color.mc_material_detail_placeholder_1);
        mDetailPlaceHolders.add(R.color.mc_material_detail_placeholder_2);
        mDetailPlaceHolders.add(R.color.mc_material_detail_placeholder_3);
        mDetailPlaceHolders.add(R.color.mc_material_detail_placeholder_4);
        mDetailPlaceHolders.add(R.color.mc_material_detail_placeholder_5);
        mDetailPlaceHolders.add(R.color.mc_material_detail_placeholder_6);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final MaterialInfo item) {
        switch (item.getItemType()) {
            case TYPE_COVER: {
                // 封面
                View coverImageView = helper.getView(R.id.mat_cover_item_iv);
                ViewGroup zoomView = (ViewGroup)helper.getView(R.id.mat_cover_item_fl);
                // The header container is as tall as the screen is wide, giving a square cover; on
                // a 1080 px wide screen it is 1080 x 1080.
                zoomView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        McUtils.getScreenWidth(mContext)));

                // The recycler view scales the cover image and its container when the list is
                // pulled down.
                mRecyclerView.setZoomView(coverImageView);
                mRecyclerView.setHeaderContainer(zoomView);

                // The fake image view shows the small bitmap right away, without waiting on Glide.
                if(mCoverSmallBitmap != null) {
                    helper.setImageBitmap(R.id.mat_cover_item_iv_fake, mCoverSmallBitmap);
                }

                Resources r = mContext.getResources();
                Drawable placeholder;
                // The same drawable serves as placeholder and error image, so the small cover
                // stays visible while loading and after a failure.
                if (mCoverSmallBitmap == null) {
                    placeholder = ResourcesCompat.getDrawable(r, R.drawable.mc_img_md_placeholder, null);
                } else {
                    placeholder = new BitmapDrawable(r, mCoverSmallBitmap);
                }

                ImageView iv = helper.getView(R.id.mat_cover_item_iv);
                mGlide.load(item.getThumbUrl())
                        .asBitmap()
                        .placeholder(placeholder)
                        .error(placeholder)
                        .into(new BitmapImageViewTarget(iv) {

                            @Override
                            public void onLoadStarted(Drawable placeholder) {
                                // The base call runs first, so the placeholder is on screen before
                                // the callback fires.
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
                                TransitionCacheHelper.cacheTransitionDestBitmap(mContext,resource, mMaterialId);
                            }

                            @Override
                            public void onLoadFailed(final Exception e, final Drawable errorDrawable) {
                                // 加载失败也触发动画
                                if (mCallback != null) {
                                    mCallback.onPostResourceReady();
                                }
                            }
                        });

                break;
            }
            case TYPE_DESC: {
                // 描述
                helper.setText(R.id.mat_desc_item_tv_author, item.getAuthor())
                        .setText(R.id.mat_desc_item_tv_author_intro, item.getAuthorIntro())
                        .setText(R.id.mat_desc_item_tv_desc, item.getDesc());
                // The avatar is cropped to a circle by the transform.
                mGlide.load(item.getAuthorAvatarUrl())
                        .bitmapTransform(new BitmapTransformation[]{new GlideCircleTransform(mContext)})
                        .into((ImageView) helper.getView(R.id.mat_desc_item_iv_avatar));
                break;
            }
            case TYPE_DETAIL: {
                // 详情， 宽度撑满屏幕，按照原图比例设置
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        McUtils.getScreenWidth(mContext));
                final ImageView detailImageView = helper.getView(R.id.mat_detail_item_iv);
                detailImageView.setLayoutParams(layoutParams);

                mGlide.load(item.getThumbUrl())
                        .asBitmap()
                        .placeholder(mDetailPlaceHolders.get(getPlaceHolderIndex()).intValue())
                        .into(new BitmapImageViewTarget(detailImageView) {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                // Height comes from the bitmap's width-to-height ratio; for an 800
                                // x 1200 bitmap the ratio is about 0.667, so on a 1080 px screen
                                // the height is 1080 / 0.667 = 1620.
                                final int drawableHeight = resource.getHeight();
                                final int drawableWidth = resource.getWidth();
                                final float ratio = drawableWidth * 1.0f / drawableHeight;
                                final int width = McUtils.getScreenWidth(mContext);
                                final int height = (int) (width / ratio);
                                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                        height);
                                // The new size is applied before the base call, so the bitmap is
                                // drawn into the resized view.
                                detailImageView.setLayoutParams(layoutParams);
                                super.onResourceReady(resource, glideAnimation);
                            }
                        });

                break;
            }
        }
    }

    /**
     * 返回随机的图片占位图
     * @return 随机返回数组位置
     */
    private int getPlaceHolderIndex() {
        // nextInt(6) yields 0 to 5, and % 7 leaves that unchanged, so the result always lies from
        // 0 to 5. A new Random is made on each call, so rebinding the same row may pick a
        // different colour.
        int seed = 0;
        Random r = new Random();
        return seed + r.nextInt(6) % 7;
    }
}
