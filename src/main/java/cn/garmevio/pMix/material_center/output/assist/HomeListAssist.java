/*
 * Runs the material center home list: `init` binds the RecyclerView with placeholder data, the
 * scroll listener and a pull-to-refresh header, and registers for id changes on the
 * `TemplateManager` singleton. A pull (or `requestData`) registers this object as
 * `TemplateManager`'s data listener, which starts the home load; `onDataLoaded` or `onDataFailed`
 * then ends the refresh spinner and updates the adapter or shows a toast. Group taps capture the
 * tapped view's size, position and bitmap into a `TransitionInfo` and launch the details page,
 * with the `clicking` flag ignoring further taps for 350 ms. `release` undoes the
 * `TemplateManager` registrations and drops the activity.
 */
package cn.garmevio.pMix.material_center.output.assist;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.R;
import cn.garmevio.pMix.statistics.StatisticsManager;
import cn.garmevio.pMix.material_center.adapter.HomeListAdapter;
import cn.garmevio.pMix.material_center.output.MaterialCenterDetailsActivity;
import cn.garmevio.pMix.material_center.output.MaterialCenterHomeActivity;
import cn.garmevio.pMix.material_center.output.MaterialCenterMoreActivity;
import cn.garmevio.pMix.material_center.output.bean.HomeDataBean;
import cn.garmevio.pMix.material_center.output.bean.TemplateListAllBean;
import cn.garmevio.pMix.material_center.output.bean.TemplateListBean;
import cn.garmevio.pMix.material_center.view.MixRefreshHeader;
import cn.garmevio.pMix.mix.output.enumerate.MixChannel;

import com.elnenor.frame.util.LogUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import frame.toast.ToastUtils;
import frame.util.BitmapUtils;
import frame.view.transition.TransitionInfo;

import java.util.List;

public class HomeListAssist implements TemplateManager.HomeDataListener, HomeListAdapter.OnHomeActionListener, TemplateManager.IdsChangeListener {
    private static final String TAG = "HomeListAssist";

    private HomeListAdapter adapter;
    private MaterialCenterHomeActivity activity;
    private RecyclerView recyclerView;
    private RecyclerViewScrollListener scrollListener = new RecyclerViewScrollListener();
    private RefreshLayout refreshLayout;
    private HomeOffsetCallback listener;
    /**
     * Debounce flag for `onGroupClick`: set on entry, cleared 350 ms after a launch, or at once
     * when nothing is launched.
     */
    private boolean clicking = false;

    public class RecyclerViewScrollListener extends RecyclerView.OnScrollListener {
        /**
         * Running sum of the negated `dy` deltas, so scrolling down gives a negative value.
         */
        public int offset = 0;

        public void reset() {
            offset = 0;
            if (listener != null) {
                listener.onOffsetChanged(offset);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Example: scrolling down by 30 and then by 10 gives an offset of -40; scrolling back
            // up by 40 returns it to 0.
            offset -= dy;
            if (listener != null) {
                listener.onOffsetChanged(offset);
            }
        }
    }

    private void initAdapter() {
        // The adapter starts with default placeholder data and is filled in later by
        // `onDataLoaded`.
        HomeDataBean homeDataBean = new HomeDataBean();
        homeDataBean.initDefaultData();
        // The adapter holds whatever ids list object `getIds` returns now, which is null if
        // `setTemplates` has not run.
        adapter = new HomeListAdapter(activity, homeDataBean, TemplateManager.getInstance().getIds(), this);
        recyclerView.setAdapter(adapter);

    }

    public void requestData() {
        // Registering the listener is what starts the load, so every call issues a new home
        // request.
        TemplateManager.getInstance().setDataListener(this);
    }

    public void finishRefresh() {
        // Calls `autoRefresh`, which triggers the refresh listener set in `init` and so
        // `requestData`.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onIdsChanged(String id) {
        LogUtils.log(TAG, "onIdsChanged: " + id);
        // Any single id change redraws the whole list.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onMoreClick(String typeId) {
        // More is opened only for a non-empty type id once home data has been loaded.
        if (!TextUtils.isEmpty(typeId) && TemplateManager.getInstance().getHomeData() != null) {
            StatisticsManager.getInstance().recordEvent("P320_B02_M03_P01_L1_F02");
            MaterialCenterMoreActivity.start(activity, typeId);
        }
    }

    public void init(MaterialCenterHomeActivity activity) {
        this.activity = activity;
        recyclerView = activity.findViewById(R.id.rv_list_material);
        recyclerView.addOnScrollListener(scrollListener);
        // Zeroes the offset and reports 0, if a listener is already set.
        scrollListener.reset();
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        initAdapter();
        TemplateManager.getInstance().addIdListener(this);
        //刷新
        refreshLayout = activity.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setRefreshHeader(new MixRefreshHeader(activity));
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setHeaderHeightPx((int) activity.getResources().getDimension(R.dimen.xx_118));
        // A pull-to-refresh goes through `requestData`, and that re-registers this object as the
        // data listener.
        refreshLayout.setOnRefreshListener((OnRefreshListener) layout -> requestData());
    }

    public void release() {
        // `TemplateManager` keeps one data listener, so this clears whichever object registered
        // last.
        TemplateManager.getInstance().clearListener();
        TemplateManager.getInstance().removeIdListener(this);
        activity = null;
    }

    public void setListener(HomeOffsetCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onDataLoaded(HomeDataBean data) {
        // The spinner is stopped on both success and failure.
        refreshLayout.finishRefresh();
        List<TemplateListBean.DataBean.RetDataBean.ListBean> list = data.getTemplateListBean().getData().getRet_data().getList();
        // An empty template list leaves the current data in place, whether placeholder or from an
        // earlier load.
        if (list.size() > 0) {
            adapter.setHomeData(data);
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onDataFailed(String msg) {
        refreshLayout.finishRefresh();
        // After `release`, `activity` is null and no toast is shown; otherwise it appears half of
        // `yy_1920` below the default position.
        if (activity != null) {
            float dimension = activity.getResources().getDimension(R.dimen.yy_1920);
            ToastUtils.showAtOffset(activity, "哎呀失败了，请再次刷新", 0, (int) (dimension / 2));
        }
    }


    @Override
    public void onGroupClick(View view, String groupId) {
        if (clicking) {
            return;
        }
        clicking = true;
        if (TemplateManager.getInstance().getHomeData() != null) {
            TemplateListAllBean.DataBean.RetDataBean.ListBean detailById = TemplateManager.getInstance().getHomeData().getDetailById(groupId);
            if (detailById != null) {
                // If `activity` is null this stays {0,0}, so `left` and `top` become raw screen
                // coordinates.
                int[] activityLocation = new int[2];
                if (activity != null) {
                    activity.getContentView().getLocationOnScreen(activityLocation);
                }
                int[] location = new int[2];
                view.getLocationOnScreen(location);

                TransitionInfo transitionInfo = new TransitionInfo();

                transitionInfo.width = view.getWidth();
                transitionInfo.height = view.getHeight();
                // Position relative to the content view. Example: a view at screen (300, 500) with
                // the content at (0, 80) gives left 300, top 420.
                transitionInfo.left = location[0] - activityLocation[0];
                transitionInfo.top = location[1] - activityLocation[1];
                transitionInfo.bitmap = BitmapUtils.captureView(view);

                StatisticsManager.getInstance().recordEvent("P320_B02_M03_P01_L1_F03");
                MaterialCenterDetailsActivity.launch(activity, groupId, detailById.getSearch_key(), MixChannel.NORMAL, transitionInfo);
                // Taps within 350 ms of a launch are dropped, so a double tap opens only one
                // details page.
                CoreApplication.getInstance().mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clicking = false;
                    }
                }, 350);
            } else {
                // No detail for this id, so nothing was launched; the flag is reset right away so
                // taps work again.
                clicking = false;
            }
        } else {
            clicking = false;
        }


    }

    /**
     * Implemented by the home page, which receives each new scroll offset.
     */
    public interface HomeOffsetCallback {
        void onOffsetChanged(int offset);
    }
}
