/*
 * Shows the featured materials in a RecyclerView with pull-to-refresh, an error label and spacing
 * set per row. onCreateView binds the views, sets up the list in initView and starts the first
 * getFeatures request with the spinner already showing; a pull hides the error label and repeats
 * the request after 400 ms. Results replace the contents of mData, the list FeatureAdapter draws
 * from, and each child click maps the clicked view id to a RouterHelper jump. onResume and onPause
 * start and stop the adapter's Marilyn objects, and FeatureItemDecoration sets vertical gaps from
 * view id, view type and position.
 */
package cn.garmevio.materialcenter.ui.frag;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import retrofit2.Call;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.garmevio.materialcenter.R;
import cn.garmevio.materialcenter.R2;
import cn.garmevio.materialcenter.api.listener.ReqListenerAdapter;
import cn.garmevio.materialcenter.api.req.McReq;
import cn.garmevio.materialcenter.entity.MaterialInfo;
import cn.garmevio.materialcenter.entity.MaterialInfos;
import cn.garmevio.materialcenter.entity.adapter.MaterialInfoAdapter;
import cn.garmevio.materialcenter.router.RouterHelper;
import cn.garmevio.materialcenter.ui.adapter.FeatureAdapter;
import cn.garmevio.materialcenter.util.McUtils;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.markchan.marilyn.Marilyn;

import java.util.ArrayList;
import java.util.List;

public class FeatureListFragment extends Fragment{

    @BindView(R2.id.feature_list_frag_srl)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R2.id.feature_list_frag_rv)
    RecyclerView mRecyclerView;
    @BindView(R2.id.feature_list_frag_tv_error)
    TextView mErrorTextView;

    private List<MaterialInfo> mData;
    private List<MaterialInfo> mHeaderData;

    private FeatureAdapter mAdapter;

    /**
     * Bound to the Looper of the thread that constructs the fragment; it is used only to delay the
     * refresh request.
     */
    private Handler mHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_feature_list, container, false);
        ButterKnife.bind(this, rootView);

        initView();

        mSwipeRefreshLayout.setRefreshing(true);
        initData();

        return rootView;
    }

    private void initView() {
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.mc_purple));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The label is hidden as soon as a refresh begins; it returns only on an invalid
                // network, or on a failure when there are no rows to show.
                mErrorTextView.setVisibility(View.INVISIBLE);
                // The request starts 400 ms after the pull, and the spinner stays visible until
                // onComplete turns it off.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getFeatures();
                    }
                }, 400);
            }
        });

        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new FeatureItemDecoration());

        mData = new ArrayList<>();
        mAdapter = new FeatureAdapter(getContext(), mData, Glide.with(this));
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void SimpleOnItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                MaterialInfo item = null;
                try {
                    item = mData.get(position);
                } catch (IndexOutOfBoundsException e) {
                }

                if (item != null) {
                    int id = view.getId();
                    // The large poster and the theme row open the row's own item. The small-poster
                    // images open sub-item 0 or 1, and the vertical theme image opens the row's
                    // item; these three go through the WithOpt variant, which also gets the
                    // clicked view.
                    if (id == R.id.feature_poster_item_iv) {
                        RouterHelper.uJumpIJumpWeJump(getContext(), item);
                    } else if (id == R.id.feature_small_poster_item_iv1) {
                        List<MaterialInfo> subList = item.getSubs();
                        if (subList != null && !subList.isEmpty()) {
                            MaterialInfo headerItem = null;
                            try {
                                headerItem = subList.get(0);
                            } catch (IndexOutOfBoundsException e) {
                            }

                            RouterHelper.uJumpIJumpWeJumpWithOpt(getContext(), headerItem, view);
                        }
                    } else if (id == R.id.feature_small_poster_item_iv2) {
                        List<MaterialInfo> subList = item.getSubs();
                        if (subList != null && !subList.isEmpty()) {
                            MaterialInfo headerItem = null;
                            try {
                                headerItem = subList.get(1);
                            } catch (IndexOutOfBoundsException e) {
                            }

                            RouterHelper.uJumpIJumpWeJumpWithOpt(getContext(), headerItem, view);
                        }
                    } else if (id == R.id.feature_v_theme_item_iv){
                        RouterHelper.uJumpIJumpWeJumpWithOpt(getContext(), item, view);
                    } else if (id == R.id.feature_theme_item_rl) {
                        RouterHelper.uJumpIJumpWeJump(getContext(), item);
                    }
                }
            }
        });
    }

    private void initData() {
        getFeatures();
    }

    private void getFeatures() {
        McReq.getFeatures(new ReqListenerAdapter<MaterialInfos>() {
            @Override
            public void networkInvalid() {
                mErrorTextView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onComplete(int statusCode, MaterialInfos data, int errorCode, String errorMsg, Call resp, Throwable throwable) {
                // The spinner is stopped on every outcome, before the status is checked.
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }

                // 0 means the request succeeded
                if (statusCode == RESULT_SUCCESS) {
                    // A missing or empty list keeps the previous rows; otherwise the converted
                    // items replace mData in place.
                    List<MaterialInfo> newList = data.getList();
                    if (newList != null && !newList.isEmpty()) {
                        MaterialInfoAdapter.convert(newList);
                        mData.clear();
                        mData.addAll(newList);
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    // mData is already created in initView, so in practice only the emptiness test
                    // matters; a failed refresh over existing rows keeps them on screen with no
                    // error label.
                    if (mData == null || mData.isEmpty()) {
                        mErrorTextView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each Marilyn the adapter holds that is not running is started with 5000 on resume, and
        // onPause stops each running one, so they run only while the fragment is in the
        // foreground.
        List<Marilyn> marilyns = mAdapter.getMarilyns();
        if (marilyns != null && !marilyns.isEmpty()){
            for (Marilyn m : marilyns) {
                if (!m.isRunning()) m.start(5000);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        List<Marilyn> marilyns = mAdapter.getMarilyns();
        if (marilyns != null && !marilyns.isEmpty()){
            for (Marilyn m : marilyns) {
                if (m.isRunning()) m.stop();
            }
        }
    }

    /**
     * Sets vertical spacing in dp converted to pixels. Small-poster roots and view type 9 get 5 dp
     * above and below, and other rows get 10 dp. The first and last row checks come after these
     * and override them.
     */
    private class FeatureItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The adapter position is used both for the view-type lookup and for detecting the
            // first and last rows.
            int adapterPosition = parent.getChildAdapterPosition(view);
            if (view.getId() == R.id.feature_small_poster_item_ll_root) {
                outRect.top = McUtils.dp2IntegerPx(5);
                outRect.bottom = McUtils.dp2IntegerPx(5);
            } else {
                if (mAdapter.getItemViewType(adapterPosition) == 9) {
                    outRect.top = McUtils.dp2IntegerPx(5);
                    outRect.bottom = McUtils.dp2IntegerPx(5);
                } else {
                    outRect.top = McUtils.dp2IntegerPx(10);
                    outRect.bottom = McUtils.dp2IntegerPx(10);
                }
            }

            // For example, if a single-row list holds a small poster of another view type, the
            // general pass gives 5/5. Position 0 then sets the top to 20 dp, and since the row is
            // also the last one, the bottom becomes 15 dp.
            if (adapterPosition == 0) {
                if (mAdapter.getItemViewType(adapterPosition) == 9) {
                    outRect.top = McUtils.dp2IntegerPx(15);
                } else {
                    outRect.top = McUtils.dp2IntegerPx(20);
                }
            }
            if (adapterPosition == mAdapter.getItemCount() - 1) {
                if (view.getId() == R.id.feature_small_poster_item_ll_root) {
                    outRect.bottom = McUtils.dp2IntegerPx(15);
                } else {
                    outRect.bottom = McUtils.dp2IntegerPx(20);
                }
            }
        }
    }
}
