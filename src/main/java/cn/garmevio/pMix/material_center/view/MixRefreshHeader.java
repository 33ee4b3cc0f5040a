/*
 * A pull-to-refresh header for the refresh layout library that shows a single frame-animated
 * loading icon. While the user drags or releases, onPulling and onReleasing resize and vertically
 * centre the icon from the current offset using three heights read from dimension resources. The
 * refresh layout calls onStartAnimator when refreshing begins and onFinish when it ends, which
 * start and stop the same animation. Every constructor runs initView, so the icon and the
 * animation exist before any callback.
 */
package cn.garmevio.pMix.material_center.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garmevio.pMix.R;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class MixRefreshHeader extends RelativeLayout implements RefreshHeader {
    private ImageView imageView;
    private RelativeLayout container;
    private AnimationDrawable animation;
    private static final String TAG = "MixRefreshHeader";
    private int headerHeight;
    /**
     * Offset below which the icon is hidden; the icon grows from zero height at this offset.
     */
    private int minHeight;
    /**
     * Offset at which the icon reaches its full headerHeight and stops growing.
     */
    private int maxHeight;

    public MixRefreshHeader(Context context) {
        super(context);
        initView(context);

    }

    private void initView(Context context) {
        headerHeight = (int) getResources().getDimension(R.dimen.xx_63);
        minHeight = (int) getResources().getDimension(R.dimen.xx_40);
        maxHeight = (int) getResources().getDimension(R.dimen.xx_118);

        imageView = new ImageView(context);
        // The MATCH_PARENT height is only a starting value; the pull callbacks overwrite height
        // and top margin.
        LayoutParams relativeParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        imageView.setLayoutParams(relativeParams);
        addView(imageView);

        imageView.setImageResource(R.drawable.loading_anim_60fps);
        // The cast requires the loading drawable to be an animation list; animation is shared by
        // the start and finish callbacks.
        animation = (AnimationDrawable) imageView.getDrawable();
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Scale makes the refresh layout stretch the header with the drag, which the offset-based
        // sizing below relies on.
        return SpinnerStyle.Scale;
    }

    /**
     * Colors from the refresh layout are ignored; the icon keeps its drawable's own frames.
     */
    @Override
    public void setPrimaryColors(int... colors) {

    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int offsetMax) {

    }

    @Override
    public void onPulling(float percent, int offset, int height, int extendHeight) {  //按偏移缩放并居中加载图标
        // Below minHeight the icon is hidden but keeps its place in the layout.
        if (offset < minHeight) {
            imageView.setVisibility(INVISIBLE);
        } else if (offset < maxHeight) {
            imageView.setVisibility(VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            // The 1.0f forces float division; integer division would give 0 for every offset below
            // maxHeight. Example with minHeight 40, maxHeight 118, headerHeight 63 and offset 79:
            // (79-40)/78 is 0.5, times 63 is 31.5, truncated to 31.
            layoutParams.height = (int) (1.0f * (offset - minHeight) / (maxHeight - minHeight) * headerHeight);
            // Centres the icon within the pulled-open height: (79-31)/2 gives a top margin of 24
            // in the same example.
            layoutParams.topMargin = (int) ((offset - layoutParams.height) * 1.0f / 2);
            imageView.setLayoutParams(layoutParams);
        } else {
            imageView.setVisibility(VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.height = headerHeight;
            // Past maxHeight the margin is pinned to maxHeight, so the full-size icon stops moving
            // while the header keeps stretching; with the example numbers, (118-63)/2 truncates to
            // 27.
            layoutParams.topMargin = (int) ((maxHeight - layoutParams.height) * 1.0f / 2);
            imageView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Same scaling as onPulling, so both callbacks put the icon in the same size and place for a given
     * offset.
     */
    @Override
    public void onReleasing(float percent, int offset, int height, int extendHeight) { //按偏移缩放并居中加载图标
        if (offset < minHeight) {
            imageView.setVisibility(INVISIBLE);
        } else if (offset < maxHeight) {
            imageView.setVisibility(VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.height = (int) (1.0f * (offset - minHeight) / (maxHeight - minHeight) * headerHeight);
            layoutParams.topMargin = (int) ((offset - layoutParams.height) * 1.0f / 2);
            imageView.setLayoutParams(layoutParams);
        } else {
            imageView.setVisibility(VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.height = headerHeight;
            layoutParams.topMargin = (int) ((maxHeight - layoutParams.height) * 1.0f / 2);
            imageView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        // Horizontal drag is declined, which matches the empty onHorizontalDrag.
        return false;
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int extendHeight) {  //开始刷新
        // The icon shows a still frame until this call starts the animation.
        animation.start();
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int extendHeight) {

    }

    /**
     * Stops the frame animation that onStartAnimator started when refreshing began.
     */
    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) { //刷新完成
        animation.stop();
        // The refresh layout treats the return value as a delay in milliseconds before collapsing
        // the header; 0 collapses it at once.
        return 0;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
    }

    public MixRefreshHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MixRefreshHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
