/*
 * Draws one dot per page inside a container that holds up and down arrows and a dot layout, and
 * marks the dot of the current page. attach finds those children, rebuilds the dots and hides the
 * whole container when there is at most one page. selectPoint then enables only the dot at the
 * given position. attach must run before selectPoint whenever the count is above one, since
 * selectPoint reads pointLayout.
 */
package cn.garmevio.pMix.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.garmevio.pMix.R;

/***
 * 分页指示器
 */
public class PageIndicator {

    private static PageIndicator instance;

    private ViewGroup container;

    private ImageView upArrow;
    private LinearLayout pointLayout;
    private ImageView downArrow;

    /**
     * Page count from the last attach; selectPoint loops over this many children.
     */
    private int pointCount;

    private PageIndicator() {
        // 私有构造
    }

    public static PageIndicator getInstance() {
        if (instance == null) {
            synchronized (PageIndicator.class) {
                if (instance == null) {
                    instance = new PageIndicator();
                }
            }
        }
        return instance;
    }

    /**
     * 绑定点布局
     *
     * @param root 父布局
     * @param count 点的个数
     */
    public void attach(ViewGroup root, int count) {
        container = root;
        pointCount = count;

        initIndicator(pointCount);
        // A single page or no page needs no indicator, so the container is hidden.
        container.setVisibility(count<=1?View.GONE:View.VISIBLE);
    }


    private void initIndicator(int pageCount) {
        upArrow = (ImageView) container.findViewById(R.id.iv_up_arrow);
        pointLayout = (LinearLayout) container.findViewById(R.id.ll_point);
        downArrow = (ImageView) container.findViewById(R.id.iv_down_arrow);

        // Clearing first keeps dots from earlier attaches from piling up.
        pointLayout.removeAllViews();

        //初始化指示点
        for(int i=0; i<pageCount; i++){
            View pointView = createPointView();
            pointLayout.addView(pointView);
        }
    }

    /**
     * 创建点view
     */
    private View createPointView() {
        // Each dot gets equal top and bottom margins taken from xx_10.
        LinearLayout.LayoutParams pointLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pointLp.bottomMargin = (int) container.getContext().getResources()
                .getDimension(R.dimen.xx_10);
        pointLp.topMargin = (int) container.getContext().getResources()
                .getDimension(R.dimen.xx_10);
        ImageView pointView = new ImageView(container.getContext());
        pointView.setBackgroundResource(R.drawable.main_page_point);
        pointView.setLayoutParams(pointLp);
        return pointView;
    }

    public void release() {
        container = null;
        upArrow = null;
        pointLayout = null;
        downArrow = null;
    }

    public void selectPoint(int position) {
        // With one page or fewer the container is hidden, and with zero pages there are no dots,
        // so nothing is touched.
        if (pointCount <= 1) {
            return;
        }
        //切换点的状态
        for(int i=0; i<pointCount; i++){
            // All dots share the main_page_point background; the selected dot differs only in its
            // enabled state.
            if(i==position){
                pointLayout.getChildAt(i).setEnabled(true);
            }else{
                pointLayout.getChildAt(i).setEnabled(false);
            }
        }
    }
}
