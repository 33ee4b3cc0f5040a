/*
 * Runs the "more" page's two-column grid of templates for one group: `init` takes a
 * caller-supplied RecyclerView, lays out a full-width header with items below it, fills the
 * adapter from `TemplateManager`'s entry for the group, and registers for id changes. Scroll
 * deltas are summed into an offset reported to the optional `MoreOffsetCallback`. Item taps look
 * the id up in the home data, build a `TransitionInfo` from the tapped view and launch the details
 * page, with `clicking` blocking repeat taps for 350 ms. `release` unregisters from
 * `TemplateManager`.
 */
package cn.garmevio.pMix.material_center.output.assist;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.statistics.StatisticsManager;
import cn.garmevio.pMix.material_center.adapter.MoreListAdapter;
import cn.garmevio.pMix.material_center.output.MaterialCenterDetailsActivity;
import cn.garmevio.pMix.material_center.output.MaterialCenterMoreActivity;
import cn.garmevio.pMix.material_center.output.bean.TemplateListAllBean;
import cn.garmevio.pMix.material_center.output.bean.TemplateListBean;
import cn.garmevio.pMix.mix.output.enumerate.MixChannel;

import com.elnenor.frame.util.LogUtils;

import frame.util.BitmapUtils;
import frame.view.transition.TransitionInfo;

public class MoreListAssist implements MoreListAdapter.OnMoreItemClickListener, TemplateManager.IdsChangeListener {
    private static final String TAG = "MoreListAssist";

    private MoreListAdapter adapter;
    private RecyclerViewScrollListener scrollListener = new RecyclerViewScrollListener();
    private RecyclerView recyclerView;
    private MoreOffsetCallback listener;


    private String groupId;
    private MaterialCenterMoreActivity activity;
    /**
     * Debounce flag for `onItemClick`, with the same 350 ms rule as the home list.
     */
    private boolean clicking = false;

    public class RecyclerViewScrollListener extends RecyclerView.OnScrollListener {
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
            // Same sign rule as the home list: downward scrolling makes the offset negative.
            offset -= dy;
            if (listener != null) {
                listener.onOffsetChanged(offset);
            }
        }
    }

    public MoreListAssist() {

    }

    public void release() {
        TemplateManager.getInstance().removeIdListener(this);
        activity = null;
    }

    public void init(MaterialCenterMoreActivity activity, String groupId, RecyclerView recyclerView) {
        this.activity = activity;
        this.groupId = groupId;
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(scrollListener);
        // Reports a zero offset, if a listener is already set at this point.
        scrollListener.reset();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2);
        //设置头部空间占2个格子
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0 is the header and spans both columns; each other item takes one. So
                // positions 1 and 2 share the first row under the header.
                if (position == 0) {
                    return 2;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        // Passes the list entry whose art id equals `groupId`; this is null when home data is not
        // loaded yet or nothing matches.
        adapter = new MoreListAdapter(activity, TemplateManager.getInstance().findTemplateByArtId(groupId), this);
        recyclerView.setAdapter(adapter);
        TemplateManager.getInstance().addIdListener(this);
    }

    @Override
    public void onIdsChanged(String id) {
        // `adapter` is only created in `init`, just before this listener is registered.
        adapter.notifyDataSetChanged();
    }

    public void addItem(TemplateListBean.DataBean.RetDataBean.ListBean bean) {
        // This needs `init` to have run first, since `adapter` is created there.
        adapter.setListBean(bean);
    }

    public void setListener(MoreOffsetCallback listener){
        this.listener=listener;
    }

    public interface MoreOffsetCallback{
        void onOffsetChanged(int offset);
    }

    @Override
    public void onItemClick(final View view, String id) {
        if (clicking) {
            return;
        }
        clicking = true;
        if (TemplateManager.getInstance().getHomeData() != null) {
            TemplateListAllBean.DataBean.RetDataBean.ListBean detailById = TemplateManager.getInstance().getHomeData().getDetailById(id);
            if (detailById != null) {
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                TransitionInfo transitionInfo = new TransitionInfo();
                transitionInfo.width = view.getWidth();
                transitionInfo.height = view.getHeight();
                // Unlike the home list, these are absolute screen coordinates with no content-view
                // offset subtracted.
                transitionInfo.left = location[0];
                transitionInfo.top = location[1];
                transitionInfo.bitmap = BitmapUtils.captureView(view);
                StatisticsManager.getInstance().recordEvent("P320_B02_M03_P03_L1_F01");
                MaterialCenterDetailsActivity.launch(activity, id, detailById.getSearch_key(), MixChannel.NORMAL, transitionInfo);
                // Clears the debounce flag 350 ms after a launch, on the main handler.
                CoreApplication.getInstance().mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clicking = false;
                    }
                }, 350);
            } else {
                LogUtils.log(TAG, "getFaild");
                // No detail for this id, so the flag is reset at once and the tap is only logged.
                clicking = false;
            }
        } else {
            LogUtils.log(TAG, "getFaild");
            clicking = false;
        }

    }

    public void onLoadMoreRequested() {}
}
