/*
 * Shows the material categories from the server in a RecyclerView with pull-to-refresh.
 * onCreateView binds the views, builds the list and adapter in initView, then shows the spinner
 * and starts the first request; every later pull calls the same getCategories. A response replaces
 * the contents of mData, the list FeatureAdapter draws from. A child-view click looks up its row
 * in that same list and opens the row's item, or its first or second sub-item, through
 * RouterHelper.
 */
package cn.garmevio.materialcenter.ui.frag;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class CategoryListFragment extends Fragment {

    @BindView(R2.id.category_list_frag_srl)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R2.id.category_list_frag_rv)
    RecyclerView mRecyclerView;

    /**
     * This is the same list instance handed to FeatureAdapter; it is cleared and refilled in place
     * and never reassigned, so the adapter always sees the current rows.
     */
    private List<MaterialInfo> mData;
    private FeatureAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_category_list, container, false);
        ButterKnife.bind(this, rootView);

        initView();

        // The spinner is turned on by hand because setRefreshing does not fire the refresh
        // listener; onComplete turns it off.
        mSwipeRefreshLayout.setRefreshing(true);
        initData();

        return rootView;
    }

    private void initView() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getCategories();
            }
        });

        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The divider thickness comes from the mc_material_space dimension, cut to whole pixels,
        // and is drawn in white.
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .size(((int) getContext().getResources().getDimension(R.dimen.mc_material_space)))
                .color(Color.WHITE)
                .build());

        mData = new ArrayList<>();
        mAdapter = new FeatureAdapter(getContext(), mData, Glide.with(this));
        mRecyclerView.setAdapter(mAdapter);

        // Clicks arrive through BaseQuickAdapter child-click handling and are keyed by the clicked
        // child's view id, so each image in a row can open a different item.
        mRecyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void SimpleOnItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A position outside mData leaves item null and the click is ignored; this can
                // happen, for example, after a refresh has shrunk the list.
                MaterialInfo item = null;
                try {
                    item = mData.get(position);
                } catch (IndexOutOfBoundsException e) {
                }

                if (item != null) {
                    int id = view.getId();
                    // The large poster opens the row's own item, and the two small-poster images
                    // open sub-items 0 and 1.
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

                            RouterHelper.uJumpIJumpWeJump(getContext(), headerItem);
                        }
                    } else if (id == R.id.feature_small_poster_item_iv2) {
                        List<MaterialInfo> subList = item.getSubs();
                        if (subList != null && !subList.isEmpty()) {
                            MaterialInfo headerItem = null;
                            try {
                                headerItem = subList.get(1);
                            } catch (IndexOutOfBoundsException e) {
                            }

                            RouterHelper.uJumpIJumpWeJump(getContext(), headerItem);
                        }
                    }
                }
            }
        });
    }

    private void initData() {
        getCategories();
    }

    /**
     * Handles both the first load and every pull-to-refresh, with a new listener object on each
     * call.
     */
    private void getCategories() {
        McReq.getCategories(new ReqListenerAdapter<MaterialInfos>() {
            @Override
            public void onComplete(int statusCode, MaterialInfos data, int errorCode, String errorMsg, Call resp, Throwable throwable) {
                // The spinner is stopped on every outcome, before the status is checked.
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }

                // 0 means the request succeeded
                if (statusCode == RESULT_SUCCESS) {
                    // A missing or empty list keeps the previous rows rather than blanking the
                    // screen; a non-success status changes nothing at all.
                    List<MaterialInfo> newList = data.getList();
                    if (newList != null && !newList.isEmpty()) {
                        // The new list goes through MaterialInfoAdapter.convert before it is
                        // copied into mData, so the adapter only ever holds converted items.
                        MaterialInfoAdapter.convert(newList);
                        mData.clear();
                        mData.addAll(newList);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }
}
