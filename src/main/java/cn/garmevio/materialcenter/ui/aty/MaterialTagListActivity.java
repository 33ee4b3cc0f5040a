/*
 * Lists materials carrying one tag in a two-column grid: the tag comes from the Intent's "sort"
 * extra and is shown as the title, initData requests the first page for it, and each successful
 * response is appended to the adapter. Tapping an item passes the matching MaterialInfo from mData
 * to RouterHelper. The refresh spinner is on from initView until the first response arrives.
 */
package cn.garmevio.materialcenter.ui.aty;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import retrofit2.Call;

import butterknife.BindView;

import cn.garmevio.materialcenter.R;
import cn.garmevio.materialcenter.R2;
import cn.garmevio.materialcenter.api.listener.ReqListenerAdapter;
import cn.garmevio.materialcenter.api.req.McReq;
import cn.garmevio.materialcenter.entity.MaterialInfo;
import cn.garmevio.materialcenter.entity.MaterialInfos;
import cn.garmevio.materialcenter.entity.adapter.MaterialInfoAdapter;
import cn.garmevio.materialcenter.router.RouterHelper;
import cn.garmevio.materialcenter.toolbox.recyclerview.GridSpacingItemDecoration;
import cn.garmevio.materialcenter.ui.adapter.TagAdapter;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签列表页面
 */

public class MaterialTagListActivity extends McBaseActivity {

    @BindView(R2.id.mat_cat_list_srl)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R2.id.mat_cat_list_tv_title)
    TextView mTitleView;

    @BindView(R2.id.mat_cat_list_rv)
    RecyclerView mRecyclerView;

    private String mTag;
    /**
     * Page number passed to getMaterialsByTag, starting at 1.
     */
    private int mPage = 1;
    /**
     * List handed to the adapter in initAdapter; the click handler looks items up here by adapter
     * position.
     */
    private List<MaterialInfo> mData;
    private TagAdapter mAdapter;

    @Override
    protected void onPreSetContentView() {
        mTag = getIntent().getStringExtra("sort");
    }

    @Override
    protected int provideLayoutResId() {
        return R.layout.activity_material_tag_list;
    }

    @Override
    protected void initView() {
        mTitleView.setText(mTag);

        mSwipeRefreshLayout.setRefreshing(true);

        // Pull-to-refresh does nothing here
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
        });

        mRecyclerView.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        // The first argument matches the grid's span count of 2 so the decoration spaces the same
        // columns the layout manager draws.
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, (int) getResources().getDimension(R.dimen.mc_material_space), true));

        initAdapter();

        // Registered after initAdapter, since the handler reads mData, which initAdapter creates.
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                RouterHelper.uJumpIJumpWeJump(MaterialTagListActivity.this, mData.get(position));
            }
        });
    }

    @Override
    protected void initData() {
        getMaterialsByTag(mPage);
    }

    private void initAdapter() {
        mData = new ArrayList<>();
        mAdapter = new TagAdapter(mData, Glide.with(this));
        mRecyclerView.setAdapter(mAdapter);
    }

    private void getMaterialsByTag(int page) {
        McReq.getMaterialsByTag(mTag, page, new ReqListenerAdapter<MaterialInfos>() {
            @Override
            public void onComplete(int code, MaterialInfos result, int httpCode, String msg, Call response, Throwable throwable) {
                // The spinner stops on any outcome that reaches onComplete, success or not.
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }

                // Only a success code with a non-empty list adds rows; a null or empty list, or
                // any other code, leaves the grid as it is.
                if (code == RESULT_SUCCESS) {
                    List<MaterialInfo> data = result.getList();
                    if (data != null && !data.isEmpty()) {
                        // Each batch goes through MaterialInfoAdapter.convert before addData
                        // appends it after the rows already shown.
                        MaterialInfoAdapter.convert(data);
                        mAdapter.addData(data);
                    }
                }
            }
        });
    }
}
