/*
 * Shows a horizontal, page-by-page strip of images and videos from a list of MediaData, with a row
 * of indicator dots drawn over its bottom edge. initViews builds a RecyclerView driven by
 * PagerLayoutManager and RecyclerAdapter, attaches a RecyclerViewChangeHelper, and adds the dot
 * row after the list so it sits on top. setImageUrl copies the data, rebuilds the dots and resets
 * to page 0. Scroll callbacks keep currentPosition in step and stop a video once it is mostly
 * scrolled out, while the helper's selection callback moves the checked dot. Dot style setters
 * only take effect at the next refreshDots, which setImageUrl triggers.
 */
package com.elnenor.socialitylib.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.garmevio.imagecore.ImageProcessJni;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.bean.mine.MediaData;
import com.elnenor.socialitylib.media.ImageSize;
import com.elnenor.socialitylib.ui.widget.cardgroupview.RecyclerViewChangeHelper;
import com.elnenor.socialitylib.util.ViewUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.ArrayList;

public class ScrollViewPager extends RelativeLayout{
    RecyclerView recyclerView;
    PagerLayoutManager layoutManager;
    RecyclerAdapter adapter;

    LayoutInflater inflater;
    LinearLayout dotLayout;

    RecyclerViewChangeHelper changeHelper;

    /**
     * The pager's own copy of the pages; the adapter, dots and scrollToPage all index into it, and
     * it is only replaced as a whole through setImageUrl.
     */
    ArrayList<MediaData> mediaList = new ArrayList<MediaData>();

    //滑动切换时需要同步更改小圆点
    int currentPosition = 0;
    /**
     * Index of the dot currently drawn as checked; updateDotSelection unchecks it, checks
     * currentPosition, then copies currentPosition into it.
     */
    int lastPosition = 0;
    boolean selectionPending = false;//标志位，用来表征当前是否正在选择状态

    boolean dotsHidden = false;//小圆点是否隐藏

    /**
     * Default dot size and margins in pixels, converted from dp once per instance; setDotStyle and
     * setDotResources overwrite them.
     */
    int dotWidth = ViewUtils.dpToPx(10);
    int dotHeight = ViewUtils.dpToPx(10);
    int dotBottomMargin = ViewUtils.dpToPx(20);
    int dotSpacing = ViewUtils.dpToPx(7);
    //小圆点资源
    int checkedDotRes = R.drawable.meet_banner_dot_check;
    int uncheckedDotRes = R.drawable.meet_banner_dot_uncheck;

    /**
     * Optional; while it is null, taps on pages are ignored.
     */
    OnPageClickListener pageClickListener;//点击图片监听


    public ScrollViewPager(Context context) {
        super(context);
        initViews();
    }

    public ScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    //外部调用接口, 设置图片的路径
    public void setImageUrl(ArrayList<MediaData> list){
        // Positions are reset before refreshDots so that the first dot, which refreshDots always
        // draws checked, agrees with currentPosition and lastPosition.
        currentPosition = 0;
        lastPosition = 0;
        mediaList.clear();
        // The entries are copied into mediaList, so later changes to the caller's list do not
        // reach the pager until setImageUrl is called again.
        mediaList.addAll(list);
        refreshDots();
        adapter.notifyDataSetChanged();//通知重绘
        recyclerView.scrollToPosition(0);//滚动到最初
    }

    /*
    * 对外接口设定，是否显示小圆点
    * */
    public void setDotVisible(boolean visible){
        // This only lasts until the next refreshDots, which sets the row to INVISIBLE for zero or
        // one page and VISIBLE otherwise, overriding this choice.
        if(visible){
            dotLayout.setVisibility(VISIBLE);
        }else{
            dotLayout.setVisibility(GONE);
        }
    }

    /**
     * 设置小圆点样式
     * @param size          圆点宽高
     * @param bottomMargin  底部间隔
     * @param spacing       圆点间隔
     * @param checkRes      选中资源
     * @param uncheckRes    未选中资原
     */
    public void setDotStyle(int size, int bottomMargin, int spacing, int checkRes, int uncheckRes) {
        // Values are only stored; dots already on screen keep their old look until refreshDots
        // rebuilds them.
        this.dotWidth = size;
        this.dotHeight = size;
        this.dotBottomMargin = bottomMargin;
        this.dotSpacing = spacing;
        // Passing -1 for either resource keeps the one already set.
        if (checkRes != -1) {
            this.checkedDotRes = checkRes;
        }
        if (uncheckRes != -1) {
            this.uncheckedDotRes = uncheckRes;
        }
    }

    /**
     * 设置小圆点资源
     * @param checkedDotRes      选中资源
     * @param uncheckedDotRes    未选中资原
     * @param dotBottomMargin  底部间隔
     * @param dotSpacing      圆点间隔
     */
    public void setDotResources(int checkedDotRes, int uncheckedDotRes, int dotBottomMargin, int dotSpacing) {
        // -1 keeps the current resource, as in setDotStyle.
        if (checkedDotRes != -1) {
            this.checkedDotRes = checkedDotRes;
        }
        if (uncheckedDotRes != -1) {
            this.uncheckedDotRes = uncheckedDotRes;
        }
        // Dot width and height come from the checked drawable's intrinsic size, so both dot states
        // are drawn at that size; nothing changes on screen until refreshDots runs.
        Drawable drawable = getContext().getResources().getDrawable(this.checkedDotRes);
        dotWidth = drawable.getIntrinsicWidth();
        dotHeight = drawable.getIntrinsicHeight();
        this.dotSpacing = dotSpacing;
        this.dotBottomMargin = dotBottomMargin;
    }
    //初始化控件
    private void initViews(){
        inflater = LayoutInflater.from(getContext());
        // Light grey shows behind pages that have not finished loading or do not fill the width.
        setBackgroundColor(0xfff0f0f0);

        //创建一个横向滑动的recyclerview
        recyclerView = new RecyclerView(getContext());
        layoutManager = new PagerLayoutManager(getContext());//用于控制recyclerview的滑动
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // setFastScroll sets the speed that smoothScrollToPosition will use; it reads the context
        // field, which the PagerLayoutManager constructor has already set.
        layoutManager.setFastScroll();
        recyclerView.setLayoutManager(layoutManager);

        changeHelper = new RecyclerViewChangeHelper();//用于监听选中图片
        changeHelper.attachToRecyclerView(recyclerView);

        adapter = new RecyclerAdapter();
        recyclerView.setAdapter(adapter);
        LayoutParams lps = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        // The list is added before dotLayout; RelativeLayout draws later children on top, so the
        // dots stay visible over the pages.
        addView(recyclerView, lps);

        dotLayout = new LinearLayout(getContext());
        dotLayout.setOrientation(LinearLayout.HORIZONTAL);
        lps = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        lps.addRule(ALIGN_PARENT_BOTTOM);
        lps.addRule(CENTER_HORIZONTAL);
        addView(dotLayout, lps);
        setupListeners();
    }

    private void setupListeners(){
        //添加recyclerView的滚动监听
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    //更新recyclerview显示的位置
                    currentPosition = layoutManager.findFirstVisibleItemPosition();
                    selectionPending = false;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //当滑出一半时，可以停止播放
                Rect rect = new Rect();
                RecyclerView.ViewHolder holder = ScrollViewPager.this.recyclerView.
                        findViewHolderForAdapterPosition(currentPosition);
                // A null holder, for a page not laid out, fails the instanceof check, so nothing
                // happens.
                if(holder instanceof RecyclerAdapter.VideoViewHolder){
                    ListVideoView videoView = ((RecyclerAdapter.VideoViewHolder) holder).videoView;
                    videoView.getLocalVisibleRect(rect);
                    float halfWidth = (float)videoView.getWidth()/2;
                    // getLocalVisibleRect gives the part of the view still on screen; for a
                    // 1080-pixel-wide video view, playback stops once fewer than 540 pixels remain
                    // visible.
                    if(rect.width() < halfWidth){
                        videoView.stopPlayback();
                    }
                }
            }
        });
        //添加recyclerView目标选择监听
        changeHelper.setOnSelectListener(new RecyclerViewChangeHelper.OnSelectListener() {
            @Override
            public void onSelected() {
                //更新小圆点
                selectionPending = false;
                // Moves the checked dot from lastPosition to whatever currentPosition holds when
                // the helper reports a selection.
                updateDotSelection();
            }
        });
    }
    /*
    * 自定义的线性布局管理器
    * */
    class PagerLayoutManager extends LinearLayoutManager {
        /**
         * Stored as milliseconds per pixel times density; calculateSpeedPerPixel divides by
         * density again, leaving a plain per-pixel time. With setFastScroll on a density-3 screen
         * the field is 0.45, giving 0.15 ms per pixel, so a 1080-pixel page takes about 162 ms.
         */
        private float MILLISECONDS_PER_INCH = 0.03F;
        private Context context;

        public PagerLayoutManager(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            // A new LinearSmoothScroller per call, aimed at the target position; it asks this
            // manager for the scroll direction and uses the tuned per-pixel speed.
            LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()){
                @Override
                public PointF computeScrollVectorForPosition(int targetPosition) {
                    return PagerLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                }
                //重写该方法，控制滑动速度
                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    return MILLISECONDS_PER_INCH /displayMetrics.density;
                }
            };
            scroller.setTargetPosition(position);
            startSmoothScroll(scroller);
        }
        //滑动定位的方式设置快滑
        public void setFastScroll(){
            MILLISECONDS_PER_INCH = 0.15F * context.getResources().getDisplayMetrics().density;
        }
        //设置慢滑
        public void setSlowScroll(){
            MILLISECONDS_PER_INCH = 0.03F * context.getResources().getDisplayMetrics().density;
        }
    }

    /*
    * 适配器
    * */
    class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

       /**
        * getItemViewType maps MediaData.type 2 to videoType and every other type to imageType.
        */
       final int imageType = 1;
       final int videoType = 2;
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Any viewType other than imageType gets the inflated video layout.
            if(viewType == imageType){
                ImageView imageView = new ImageView(getContext());
                ViewGroup.LayoutParams rparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                imageView.setLayoutParams(rparams);
                return new ImageViewHolder(imageView);
            }else{
                View itemView = inflater.inflate(R.layout.mine_viewpager_item, null);
                itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                return new VideoViewHolder(itemView);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // position is captured by the click listeners below, so the index they report is the
            // one from bind time.
            final MediaData mediaData = mediaList.get(position);
            if(holder.getItemViewType() == videoType){
                //视频view
                final VideoViewHolder videoHolder = ((ScrollViewPager.RecyclerAdapter.VideoViewHolder) holder);
                //加载视频view对应的封面
                Glide.with(getContext())
                        .load(mediaData.photo_url).asBitmap()
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(new SimpleTarget() {
                            @Override
                            public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                                // The cast holds because the request asked for asBitmap.
                                applyBitmap((Bitmap) resource, glideAnimation);
                            }
                            //添加封面后，对封面做一下模糊处理
                            public void applyBitmap(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                // The blur step is handed a mutable ARGB_8888 copy rather than the
                                // bitmap Glide delivered.
                                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                                bitmap = ImageProcessJni.fakeGlass(bitmap, 0);//仿玻璃效果
                                videoHolder.coverImage.setImageBitmap(bitmap);
                            }
                        });
                //设置视频播放view的大小
                ImageSize imageSize = computeImageSize(mediaData.width, mediaData.height);
                // The cast needs lvVideoView's parent in mine_viewpager_item to be a
                // RelativeLayout; the size comes from computeImageSize.
                RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) videoHolder.videoView.getLayoutParams();
                lps.width = imageSize.width;
                lps.height = imageSize.height;
                videoHolder.videoView.setLayoutParams(lps);


                //设置播放视频view的第一帧画面
                String firstFrame = TextUtils.isEmpty(mediaData.raw_photo_url )
                        ? mediaData.photo_url : mediaData.raw_photo_url;
                // The first frame uses raw_photo_url when it is non-empty and falls back to
                // photo_url.
                videoHolder.videoView.setFirstFrame(firstFrame);

                //把视频路径添加进videoplayer中
                videoHolder.videoView.setPath(mediaData.video_url);

                //视频view的点击事件
                videoHolder.videoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        videoHolder.videoView.addTextureView();
                    }
                });

                // Taps on the cover report the page to pageClickListener, while taps on the video
                // view call addTextureView instead.
                videoHolder.coverImage.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //判断是否设置了监听
                        if(pageClickListener != null){
                            pageClickListener.onPageClick(position);
                        }
                    }
                });
            }else{
                //图片view
                final ImageViewHolder imageHolder = (ImageViewHolder) holder;
                // Image pages load the same photo_url with no blur step.
                Glide.with(getContext()).load(mediaData.photo_url).asBitmap()
                        .crossFade().diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(new SimpleTarget() {
                            @Override
                            public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                                applyBitmap((Bitmap) resource, glideAnimation);
                            }

                            public void applyBitmap(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                imageHolder.imageView.setImageBitmap(bitmap);
                            }
                        });
                imageHolder.imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //判断是否设置了监听
                        if(pageClickListener != null){
                            pageClickListener.onPageClick(position);
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return mediaList.size();
        }

        @Override
        public int getItemViewType(int position) {
            MediaData media = mediaList.get(position);
            return media.type == 2 ? videoType : imageType;
        }

        public class ImageViewHolder extends RecyclerView.ViewHolder{
            ImageView imageView;
            public ImageViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView;
                // CENTER_CROP fills the whole page and trims whatever does not fit its aspect.
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }

        public class VideoViewHolder extends RecyclerView.ViewHolder{
            ImageView coverImage;//封面图片
            ListVideoView videoView;
            public VideoViewHolder(View itemView) {
                super(itemView);
                coverImage = (ImageView) itemView.findViewById(R.id.ivGSImg);
                videoView = (ListVideoView) itemView.findViewById(R.id.lvVideoView);
            }
        }
    }


    //根据图片数量，重建小圆点
    protected void refreshDots() {
        // One dot per page is built from the current style fields; the first is checked and each
        // later one gets dotSpacing on its left, so three pages give three dots with two gaps.
        dotLayout.removeAllViews();

        for (int i = 0; i < mediaList.size(); i++) {
            LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(dotWidth,dotHeight);
            if (i > 0) {
                lps.leftMargin = dotSpacing;
            }
            lps.bottomMargin = dotBottomMargin;
            View dotView = new View(getContext());
            if (i == 0) {
                dotView.setBackgroundResource(checkedDotRes);
            }else {
                dotView.setBackgroundResource(uncheckedDotRes);
            }
            dotLayout.addView(dotView, lps);
        }

        // With zero or one page the row is INVISIBLE, which still keeps its space, rather than
        // GONE.
        if (dotLayout.getChildCount() <= 1) {
            dotLayout.setVisibility(INVISIBLE);
        }else {
            dotLayout.setVisibility(VISIBLE);
        }
    }

    //更新小圆点的选中状态
    private void updateDotSelection(){
        // Both indexes must name existing dots, because getChildAt returns null for an index
        // outside the row.
        dotLayout.getChildAt(lastPosition).setBackgroundResource(uncheckedDotRes);
        dotLayout.getChildAt(currentPosition).setBackgroundResource(checkedDotRes);
        lastPosition = currentPosition;
    }


    //对外提供接口，滚动到指定的页面
    public void scrollToPage(int pageIndex){
        // With one page or none, or an index outside the list, the call does nothing.
        // scrollToPosition jumps without animation, so the dots are updated here directly.
        if(pageIndex < mediaList.size() && pageIndex >= 0 && mediaList.size() > 1){
            recyclerView.scrollToPosition(pageIndex);
            currentPosition = pageIndex;
            updateDotSelection();
        }
    }

    /**
     * Sizes a video view from the media's pixel size: portrait media gets a fixed 3:4 height plus
     * 5 and a width from the aspect ratio, other media fills the screen width.
     */
    public ImageSize computeImageSize(int width,int height){
        ImageSize imageSize = new ImageSize();
        // Float division: width 0 with height above 0 gives an infinite ratio and a width of 5;
        // both 0 give NaN, which takes the else branch and yields height 0.
        float ratio = height * 1F /width;
        // On a 1080-pixel-wide screen, 720x1280 gives ratio 1.778, height 1440+5 = 1445 and width
        // (int)(1445/1.778)+5 = 817; 1920x1080 gives width 1080 and height (int)(1080*0.5625) =
        // 607.
        if(height > width){
            //标准尺寸为3：4，另加5px
            imageSize.height = (int) (ViewUtils.screenWidth * 4F/3) + 5;
            imageSize.width = (int) (imageSize.height / ratio) +5;
        }else{
            imageSize.width = ViewUtils.screenWidth;
            imageSize.height = (int) (imageSize.width * ratio);
        }
        return imageSize;
    }

    public void setOnPageClickListener(OnPageClickListener pageClickListener) {
        this.pageClickListener = pageClickListener;
    }

    //对外接口，停止播放当前视频
    public void pauseCurrentVideo(){
        // This lookup returns null when that page is not laid out, and then nothing is stopped.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(currentPosition);
        if(holder instanceof RecyclerAdapter.VideoViewHolder){
            ((RecyclerAdapter.VideoViewHolder) holder).videoView.stopPlayback();
        }
    }

    //对外提供接口，获取当前显示页面的位置
    public int getCurPosition(){
        // Updated when scrolling settles and by scrollToPage, so mid-drag it still names the page
        // being left.
        return currentPosition;
    }

    public interface OnPageClickListener{
        void onPageClick(int position);
    }
}
