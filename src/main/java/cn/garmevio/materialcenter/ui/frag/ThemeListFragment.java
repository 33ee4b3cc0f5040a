/*
 * Shows one author's materials in a two-column grid. The author id travels in the arguments,
 * onCreateView builds the list and asks for the first page, and a tap sends the tapped item to
 * RouterHelper. mData belongs to the fragment and is shared with each new adapter, so it outlives
 * a rebuilt view.
 */
package cn.garmevio.materialcenter.ui.frag;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import cn.garmevio.materialcenter.api.McInternalReq;
import cn.garmevio.materialcenter.api.listener.ReqListenerAdapter;
import cn.garmevio.materialcenter.entity.MaterialInfo;
import cn.garmevio.materialcenter.entity.MaterialInfos;
import cn.garmevio.materialcenter.router.RouterHelper;
import cn.garmevio.materialcenter.ui.adapter.TagAdapter;
import retrofit2.Call;

/**
 * The author's themes, in a grid; a tap opens the item.
 */
public class ThemeListFragment extends Fragment {

    private static final String ARG_AUTHOR_ID = "author_id";

    private final List<MaterialInfo> mData = new ArrayList<>();
    private TagAdapter mAdapter;

    public static ThemeListFragment newInstance(String authorId) {
        return withAuthor(new ThemeListFragment(), authorId);
    }

    /**
     * This is generic so a subclass gets the same author argument and comes back as its own type.
     * Arguments must be set this way, since onCreateView reads them without a null check.
     */
    static <F extends ThemeListFragment> F withAuthor(F fragment, String authorId) {
        Bundle args = new Bundle();
        args.putString(ARG_AUTHOR_ID, authorId);
        fragment.setArguments(args);
        return fragment;
    }

    /** Asks for the author's first page of items. */
    void load(String authorId, ReqListenerAdapter<MaterialInfos> listener) {
        // A subclass can override load to fill the same grid from another list; here McInternalReq
        // is asked for page 1 of the author's themes.
        McInternalReq.getThemesByAuthorId(getContext(), authorId, 1, listener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new GridLayoutManager(inflater.getContext(), 2));
        mAdapter = new TagAdapter(mData, Glide.with(this));
        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter holds mData itself, so a position from the grid indexes the same
                // list.
                RouterHelper.uJumpIJumpWeJump(getContext(), mData.get(position));
            }
        });
        load(getArguments().getString(ARG_AUTHOR_ID), new ReqListenerAdapter<MaterialInfos>() {
            @Override
            public void onComplete(int resultType, MaterialInfos infos, int code, String msg, Call call, Throwable throwable) {
                // Items are added only on success, only while an adapter exists and only into an
                // empty list. A rebuilt view reuses the kept mData, so its page is not added
                // twice.
                if (resultType == RESULT_SUCCESS && infos.getList() != null && mAdapter != null && mData.isEmpty()) {
                    mAdapter.addData(infos.getList());
                }
            }
        });
        return recyclerView;
    }
}
